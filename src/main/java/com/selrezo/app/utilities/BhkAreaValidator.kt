/*
 * Checks a property's area and bathroom count against fixed ranges for each BHK key, and asks the
 * user to confirm any value that falls outside them in a custom dialog. isAreaValid and
 * isBathroomCountValid call validateArea or validateBathrooms. They return true at once for values
 * in range; otherwise they show the dialog and return false, and the final answer comes through
 * the callback. The callback receives true when the user keeps the data and false when they choose
 * to change it. Unknown keys pass every check.
 */
package com.selrezo.app.utilities

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.selrezo.app.R
import kotlin.jvm.JvmStatic

object BhkAreaValidator {

    /**
     * Outcome of a range check: below the minimum, above the maximum, or within range (also used
     * when no range is known).
     */
    enum class ValidationResult {
        MIN,
        MAX,
        NONE
    }

    @JvmStatic
    fun isAreaValid(
        activity: Activity,
        bhk: String,
        area: Int,
        callback: (Boolean) -> Unit
    ): Boolean {

        // Example: bhk "BHK2" with area 500 is below 600, so the result is MIN and a "too small
        // for a 2 BHK" dialog appears.
        val result = validateArea(bhk, area)

        return when (result) {
            ValidationResult.MIN -> {
                showConfirmDialog(
                    activity,
                    "$area Sq. Ft. is too small for a ${getBhkLabel(bhk)}, Do you want to recheck this data?",
                    callback = callback
                )
                // False here means a dialog is now pending, and the user's decision arrives later
                // through the callback.
                false
            }
            ValidationResult.MAX -> {
                showConfirmDialog(
                    activity,
                    "$area Sq. Ft. is too big for a ${getBhkLabel(bhk)}, Do you want to recheck this data?",
                    callback = callback
                )
                false
            }
            ValidationResult.NONE -> true
        }
    }

    @JvmStatic
    fun isBathroomCountValid(
        activity: Activity,
        bhk: String,
        bathroom: Int,
        callback: (Boolean) -> Unit
    ): Boolean {

        val result = validateBathrooms(bhk, bathroom)

        return when (result) {
            ValidationResult.MIN -> {
                showConfirmDialog(
                    activity,
                    "Just $bathroom ${pluralBathroom(bathroom)} for your ${getBhkLabel(bhk)}. Is it true?",
                    callback = callback
                )
                false
            }
            ValidationResult.MAX -> {
                showConfirmDialog(
                    activity,
                    "You sure that your ${getBhkLabel(bhk)} has $bathroom ${pluralBathroom(bathroom)}!",
                    callback = callback
                )
                false
            }
            ValidationResult.NONE -> true
        }
    }

    /**
     * Only counts above 1 are plural, so 0 reads as "bathroom".
     */
    private fun pluralBathroom(i: Int): String =
        if (i > 1) "bathrooms" else "bathroom"

    private fun showConfirmDialog(
        activity: Activity,
        message: String,
        positiveButton: String = "The data is correct",
        negativeButton: String = "I want to change it",
        callback: (Boolean) -> Unit
    ) {

        // Inflated with a null parent because the AlertDialog attaches the view itself through
        // setView.
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.bhk_sq_ft_dialog_new, null)

        val tv = view.findViewById<TextView>(R.id.tv_data)
        val btnYes = view.findViewById<Button>(R.id.btn_right)
        btnYes.text = positiveButton

        val btnNo = view.findViewById<Button>(R.id.btn_left)
        btnNo.text = negativeButton

        tv.text = message

        val dialog = AlertDialog.Builder(activity)
            .setView(view)
            .create()

        btnYes.setOnClickListener {
            onConfirmClick(callback, dialog, it)
        }

        btnNo.setOnClickListener {
            onCancelClick(callback, dialog, it)
        }

        dialog.show()
    }

    private fun onConfirmClick(callback: (Boolean) -> Unit, dialog: AlertDialog, v: View) {
        // When showNoInternetIfOffline returns true, nothing else happens: the callback is not
        // called and the dialog stays open, so the user can tap again.
        if (!AppUtilities2.showNoInternetIfOffline()) {
            callback(true)
            dialog.dismiss()
        }
    }

    private fun onCancelClick(callback: (Boolean) -> Unit, dialog: AlertDialog, v: View) {
        // Cancel does not check connectivity; it always reports false and closes the dialog.
        callback(false)
        dialog.dismiss()
    }

    /**
     * Bounds are inclusive, so BHK1 at exactly 350 or 800 gives NONE. Keys other than the six
     * listed fall through to NONE.
     */
    fun validateArea(bhk: String, area: Int): ValidationResult {
        when (bhk) {
            "RK1" -> {
                if (area < 120) return ValidationResult.MIN
                if (area > 500) return ValidationResult.MAX
            }

            "BHK1" -> {
                if (area < 350) return ValidationResult.MIN
                if (area > 800) return ValidationResult.MAX
            }

            "BHK2" -> {
                if (area < 600) return ValidationResult.MIN
                if (area > 1400) return ValidationResult.MAX
            }

            "BHK3" -> {
                if (area < 1200) return ValidationResult.MIN
                if (area > 2200) return ValidationResult.MAX
            }

            "BHK4" -> {
                if (area < 1400) return ValidationResult.MIN
                if (area > 5000) return ValidationResult.MAX
            }

            "BHK4PLUS" -> {
                if (area < 1800) return ValidationResult.MIN
                if (area > 8000) return ValidationResult.MAX
            }
        }
        return ValidationResult.NONE
    }

    /**
     * Uses the same inclusive scheme as validateArea; for RK1 only exactly one bathroom passes,
     * and BHK4PLUS accepts 4 to 8.
     */
    fun validateBathrooms(bhk: String, bathroom: Int): ValidationResult {
        when (bhk) {
            "RK1" -> {
                if (bathroom < 1) return ValidationResult.MIN
                if (bathroom > 1) return ValidationResult.MAX
            }

            "BHK1" -> {
                if (bathroom < 1) return ValidationResult.MIN
                if (bathroom > 2) return ValidationResult.MAX
            }

            "BHK2" -> {
                if (bathroom < 1) return ValidationResult.MIN
                if (bathroom > 3) return ValidationResult.MAX
            }

            "BHK3" -> {
                if (bathroom < 2) return ValidationResult.MIN
                if (bathroom > 4) return ValidationResult.MAX
            }

            "BHK4" -> {
                if (bathroom < 3) return ValidationResult.MIN
                if (bathroom > 5) return ValidationResult.MAX
            }

            "BHK4PLUS" -> {
                if (bathroom < 4) return ValidationResult.MIN
                if (bathroom > 8) return ValidationResult.MAX
            }
        }
        return ValidationResult.NONE
    }

    /**
     * Turns a key into display text for the dialog messages; unknown keys are shown as given.
     */
    fun getBhkLabel(bhkKey: String): String {
        return when (bhkKey) {
            "RK1" -> "1 RK"
            "BHK1" -> "1 BHK"
            "BHK2" -> "2 BHK"
            "BHK3" -> "3 BHK"
            "BHK4" -> "4 BHK"
            "BHK4PLUS" -> "4+ BHK"
            else -> bhkKey
        }
    }
}
