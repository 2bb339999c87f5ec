/*
 * Shows a system prompt that accepts a biometric or the device screen lock, but only after
 * checking that a secure lock exists. The caller's callback receives the authentication outcome,
 * while the returned string only says whether the prompt was launched.
 */
package com.selrezo.app.utilities

import android.app.KeyguardManager
import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricPrompt.PromptInfo
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

object BiometricAuthHelper {

    @JvmStatic
    fun showBiometricPrompt(
        activity: FragmentActivity,
        authenticationCallback: BiometricPrompt.AuthenticationCallback,
        title: String,
        subTitle: String
    ):String {
        // With no secure lock, the NO_LOCK marker is returned and no prompt is shown; an empty
        // string means the prompt started.
        if (!isDeviceSecure2(activity)) {
            return "NO_LOCK"
        }
        val mainExecutor = ContextCompat.getMainExecutor(activity)
        val biometricPrompt = BiometricPrompt(activity, mainExecutor, authenticationCallback)
        // An empty title or subtitle falls back to default text, and device credentials are
        // accepted as an alternative to biometrics.
        val promptInfo: PromptInfo = PromptInfo.Builder()
            .setTitle(
                if (title.isEmpty()) "Unlock NoBroker" else title
            )
            .setSubtitle(
                if (subTitle.isEmpty()) "Confirm your screen lock pattern, PIN or password" else subTitle
            )
            .setDeviceCredentialAllowed(true)
            .setConfirmationRequired(true)
            .build()
        biometricPrompt.authenticate(promptInfo)
        return ""
    }

    private fun isDeviceSecure2(context: Context): Boolean {
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return keyguardManager.isDeviceSecure
    }
}
