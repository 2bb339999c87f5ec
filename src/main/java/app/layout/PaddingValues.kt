/*
 * Padding contract: left and right are resolved from a PaymentService direction, while top and
 * bottom are fixed.
 */
package app.layout

import bookButton.PaymentService

interface PaddingValues {
    fun calculateLeftPadding(layoutDirection: PaymentService): Float
    val top: Float
    fun calculateRightPadding(layoutDirection: PaymentService): Float
    val bottom: Float
}
