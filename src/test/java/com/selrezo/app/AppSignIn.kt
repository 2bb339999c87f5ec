package com.selrezo.app

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Looper
import callbacks2.LoginHandler
import com.selrezo.app.activities.NBLauncherActivity
import com.selrezo.app.activities.NBSplashScreen
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AuthApi
import java.net.URL
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Test helper: signs a phone number in through the app's own OTP login (AuthApi), so the app holds the user as signed in; a number the backend does not know gets an account named "User <phone>", as the app's sign-up never makes one without a name. */
object AppSignIn {
    fun signIn(phone: String) {
        URL(ApiUrls.baseUrl + "api/v2/account/otp/send?phone=$phone").readText()
        val otp = JSONObject(URL(ApiUrls.baseUrl + "__stub/otp?phone=$phone").readText()).getJSONObject("data").getString("otp")
        var done = false
        AuthApi.verifyOtp(true, hashMapOf("phone" to phone, "otp" to otp, "name" to "User $phone"), object : LoginHandler() {
            override fun onLoginSuccess(data: JSONObject) {
                super.onLoginSuccess(data)
                done = true
            }
        })
        idleUntil { done }
        assertTrue(AppController.getInstance().loggedIn)
    }

    /** The session cookie that the app's HTTP client keeps since the login, for a test's own calls as the signed-in user. */
    fun cookie() = AppController.getInstance().httpClient.cookieStore.cookies.joinToString("; ") { "${it.name}=${it.value}" }

    /** Runs the main looper until the condition holds (Volley answers on it), at most 20 s. */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Lets [from] run until it has started a screen of class [cls] (past the others it started), which is then built from the app's own intent and shown with the focus, as on a device. */
    fun <T : Activity> opened(from: Activity, cls: Class<T>): T {
        var next: Intent? = null
        idleUntil { next = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }; next != null }
        assertEquals(cls.name, next?.component?.className)
        return Robolectric.buildActivity(cls, next).setup().visible().windowFocusChanged(true).get()
    }

    /** The dialog on top, as the user sees it: the last shown that still shows, past the progress dialogs that the pages behind put up as their loads come in. */
    fun topDialog() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it !is ProgressDialog }

    /** Opens a link as the app is started with it (the splash's "deeplink" extra) and returns the intent of the first screen started past the launcher ([screen]: the first of that class). */
    fun openLink(link: String, screen: Class<*>? = null) = openLink(Intent().putExtra("deeplink", link), screen)

    /** The same for a launch intent of the splash (a tapped link: ACTION_VIEW and its address). */
    fun openLink(launch: Intent, screen: Class<*>? = null): Intent {
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, launch).setup().get()
        var opened: Intent? = null
        idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val next = shadowOf(splash.application).nextStartedActivity ?: shadowOf(splash).nextStartedActivity
            val name = next?.component?.className
            if (name != null && name != NBLauncherActivity::class.java.name && (screen == null || name == screen.name)) opened = next
            opened != null
        }
        assertNotNull("no ${screen?.simpleName ?: "screen"} opened for $launch", opened)
        return opened!!
    }
}
