/*
 * Callback reporting either a chosen UPI id with flag and activity, or dismissal.
 */
package payment.upi

interface UpiCallback {
    fun onUpiSelected(upiId: String, isUPI: Boolean, upiAppActivity: String)
    fun onDismiss()
}
