/*
 * Layout callback that stores each placed layout's size in the shimmer's shared state, so the
 * sweep and gradient follow the measured size.
 */
package app.calllogs.ui

import androidx.compose.runtime.MutableState
import units.SizeValue
import placement.PlacedLayout

class ShimmerSizeListener(
    private val offsetState: MutableState<SizeValue>,
) : Function1<PlacedLayout, Unit> {
    override fun invoke(it: PlacedLayout) {
        ShimmerModifier.setOffset(
            offsetState,
            it.size
        )
    }
}
