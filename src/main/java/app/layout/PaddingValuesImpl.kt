/*
 * Stores start, top, end and bottom padding and resolves start and end to left and right by a
 * PaymentService direction value; equality, hash and text form all go through Dp helpers on the
 * four sides.
 */
package app.layout

import bookButton.PaymentService
import androidx.compose.ui.unit.Dp

class PaddingValuesImpl(
    private val start: Float,
    override val top: Float,
    private val end: Float,
    override val bottom: Float
) : PaddingValues {
    /**
     * Ltr maps start to left and any other value maps end to left; e.g. start 8 and end 16 give 8
     * under Ltr and 16 otherwise.
     */
    override fun calculateLeftPadding(layoutDirection: PaymentService): Float =
        if (layoutDirection == PaymentService.Ltr) start else end

    override fun calculateRightPadding(layoutDirection: PaymentService): Float =
        if (layoutDirection == PaymentService.Ltr) end else start

    override fun equals(other: Any?): Boolean =
        other is PaddingValuesImpl &&
            Dp.h(this.start, other.start) &&
            Dp.h(this.top, other.top) &&
            Dp.h(this.end, other.end) &&
            Dp.h(this.bottom, other.bottom)

    override fun hashCode(): Int =
        (((Dp.i(this.start) * 31 + Dp.i(this.top)) * 31 +
            Dp.i(this.end)) * 31 +
            Dp.i(this.bottom))

    override fun toString(): String = "PaddingValues(" +
        "start=${Dp.j(this.start)}, " +
        "top=${Dp.j(this.top)}, " +
        "end=${Dp.j(this.end)}, " +
        "bottom=${Dp.j(this.bottom)})"
}
