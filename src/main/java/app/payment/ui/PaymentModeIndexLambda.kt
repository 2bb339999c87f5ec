/*
 * Maps a list index to a value. Reading items[index] throws for an out-of-range index; any valid
 * index returns null.
 */
package app.payment.ui

/**
 * Extracted from LazyListScope.itemsIndexed
 */
internal class PaymentModeIndexLambda(val items: List<Any?>) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
