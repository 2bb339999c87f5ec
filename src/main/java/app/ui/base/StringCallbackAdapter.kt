package app.ui.base

import payment.flow.PaymentErrorHandler

/**
 * Forwards each string to the wrapped callback.
 */
internal class StringCallbackAdapter(
    private val callback: PaymentErrorHandler
) : (String) -> Unit {
    /**
     * Lets a PaymentErrorHandler be used wherever a (String) -> Unit is expected.
     */
    override fun invoke(message: String) {
        callback.invoke(message)
    }
}
