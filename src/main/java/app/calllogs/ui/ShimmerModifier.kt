/*
 * Adds a bordered, rounded loading shimmer to a modifier: a five-stop gradient whose position
 * sweeps across the element on an infinitely repeating 1200 ms tween. The element's measured size
 * lives in a remembered state that ShimmerSizeListener fills from onGloballyPositioned. Both the
 * sweep range and the gradient span are derived from that size on each composition. Before the
 * first layout the size is zero, so the sweep range and gradient span start from zero until a
 * measured size arrives.
 */
package app.calllogs.ui

import androidx.compose.foundation.background
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import animation.AnimationSpecs
import animation.animateFloat
import animation.rememberInfiniteTransition
import borders.border
import geometry.FloatLerp
import graphics.ColorValue
import graphics.GradientBrush
import shapes.RoundedCornerFactory
import units.SizeValue

class ShimmerModifier {
    companion object {
        /**
         * A single shared instance is enough because the class holds no per-instance fields.
         */
        val instance: ShimmerModifier = ShimmerModifier()

        /**
         * Public write path for ShimmerSizeListener; the read and write helpers themselves stay
         * private.
         */
        fun setOffset(state: MutableState<SizeValue>, value: SizeValue) {
            writeOffset(state, value)
        }

        private fun readOffset(state: MutableState<SizeValue>): SizeValue {
            return state.value
        }

        private fun writeOffset(state: MutableState<SizeValue>, value: SizeValue) {
            state.value = value
        }

        private fun readProgress(state: State<Float>): Float {
            return state.value
        }
    }

    @Composable
    fun composeShimmer(modifier: Modifier): Modifier {
        // Remembered so the measured size survives recomposition; it starts at zero before the
        // first layout pass.
        val offsetState = remember {
            mutableStateOf(SizeValue.Zero)
        }


        // Alpha runs 0.3, 0.5, 1, 0.5, 0.3, so the band is most opaque in the middle and fades
        // evenly toward both edges.
        val shimmerColors = listOf(
            ColorValue.baseShade.copy(
                alpha = 0.3f
            ),
            ColorValue.midShade.copy(
                alpha = 0.5f
            ),
            ColorValue.baseShade.copy(
                alpha = 1f
            ),
            ColorValue.midShade.copy(
                alpha = 0.5f
            ),
            ColorValue.baseShade.copy(
                alpha = 0.3f
            )
        )
        val transition = rememberInfiniteTransition("")
        // The sweep runs from minus two to plus two widths; with a width of 100, the offset moves
        // from -200 to 200 each cycle.
        val animatedOffset = transition.animateFloat(
            -2f * readOffset(offsetState).width,
            2 * readOffset(
                offsetState
            ).width.toFloat(),
            AnimationSpecs.infiniteRepeatable(
                AnimationSpecs.tween(1200)
            ),
            ""
        )
        // The bordered modifier is the base of the result.
        val bordered = modifier.border(
            1.dp,
            ColorValue.borderShade,
            RoundedCornerFactory.roundedCorners(14.dp)
        )
        // The gradient endpoints come from (offset, 0) and (offset + width, height), a band one
        // element wide that slides with the offset. With width 100, height 50 and offset -200, it
        // spans (-200, 0) to (-100, 50).
        return bordered
            .background(
                GradientBrush.linearGradient(
                    shimmerColors,
                    FloatLerp.of(
                        readProgress(animatedOffset),
                        0f
                    ),
                    FloatLerp.of(
                        readProgress(
                            animatedOffset
                        ) + readOffset(offsetState).width,
                        readOffset(
                            offsetState
                        ).height.toFloat()
                    )
                ),
                RoundedCornerFactory.roundedCorners(14.dp)
            )
            .onGloballyPositioned(
                remember {
                    // Remembered so one listener bound to this offsetState is reused across
                    // recompositions.
                    ShimmerSizeListener(offsetState)
                }
            )
    }
}
