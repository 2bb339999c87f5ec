package app.payment.viewmodel

import app.payment.model.PayChannel

/**
 * UPI apps that are installed come first; within each group, lower priority first.
 */
class PaymentModeSort : Comparator<PayChannel> {
    override fun compare(o1: PayChannel, o2: PayChannel): Int =
        compareValuesBy(o1, o2, { !it.isInstalled }, { it.priority })
}
