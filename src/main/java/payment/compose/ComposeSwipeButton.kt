/*
 * Renders a swipe-to-pay control: a teal rounded box with a centered label, a Slider with
 * transparent tracks on top, and a shimmer overlay above both. The slider position is hoisted: it
 * is read from swipeState and every drag is forwarded through onProgressChange, so the thumb only
 * moves when the caller writes the new value back into that state. Each drag step also updates
 * local flags that drive the thumb's look, the shimmer and the label. On release the value is
 * snapped to 0 or 100, and a stored value above 99 calls onMakePayment.
 */
package payment.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Reads the stored slider value; inside the Slider callbacks this is whatever the caller has put
 * into swipeState, not the value passed to the callback.
 */
fun getProgressValue(progressState: State<Float>) = progressState.value

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun composeSwipeButton(
    progressRangeMax: Float,
    progressRangeMin: Float,
    title: String,
    swipeThreshold: Int,
    swipeState: State<Float>,
    buttonState: State<Boolean>,
    onProgressChange: (Float) -> Unit,
    onMakePayment: () -> Unit,
    thumb: @Composable (
        atStart: Boolean,
        swipeComplete: Boolean
    ) -> Unit
) {


    // remember keeps the first State object passed in, but reading its value still tracks later
    // changes; when false the slider is disabled and drawn at 0.
    val enabled = remember { buttonState }
    Box(
        modifier = Modifier
            .height(52.dp)
            .background(
                Color(0xFF009587),
                RoundedCornerShape(8.dp)
            )
            .clickable(
                enabled = false,
                onClick = { }
            )
            .padding(start = 6.dp, end = 6.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // Same object as swipeState, so progress.value is the caller's stored position.
        val progress = remember { swipeState }

        // These flags live only while this Box stays in composition and feed the thumb, shimmer
        // and label.
        val isSwipeComplete = remember {
            mutableStateOf(false)
        }
        val isAtStart = remember {
            mutableStateOf(true)
        }
        val isShimmerVisible = remember {
            mutableStateOf(true)
        }
        val buttonText = remember { mutableStateOf("Slide to Pay | ₹") }

        Text(
            text = buttonText.value + " " + title,
            modifier = Modifier.fillMaxSize(),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )


        // With a drag to 75 and a threshold of 60, isSwipeComplete becomes true (75 > 70) and
        // isAtStart false; shimmer and label read the stored value after onProgressChange has run.
        Slider(
            modifier = Modifier.fillMaxSize(),
            enabled = enabled.value,
            value = if (enabled.value) {
                progress.value
            } else 0f,
            onValueChange = {
                onProgressChange(it)
                setSwipeComplete(isSwipeComplete, it > 70f)
                setAtStart(isAtStart, it == 0f)
                setShimmerVisible(
                    isShimmerVisible,
                    getProgressValue(progress) < swipeThreshold
                )
                setText(
                    buttonText,
                    if (getProgressValue(progress) > 70f) "Paying ₹" else "Slide to Pay | ₹"
                )
            },
            valueRange = progressRangeMin..progressRangeMax,
            colors = SliderDefaults.colors(
                activeTrackColor = Color.Transparent,
                inactiveTrackColor = Color.Transparent
            ),
            thumb = {
                thumb(
                    getAtStart(isAtStart),
                    getSwipeComplete(isSwipeComplete)
                )

            },
            onValueChangeFinished = {
                // Snap to either end; a full swipe triggers the payment
                onProgressChange(if (getProgressValue(progress) > swipeThreshold) 100f else 0f)
                if (getProgressValue(progress) > 99f) {
                    // Releasing at 80 with a threshold of 60 sends 100 to onProgressChange, and
                    // payment runs only if progress then reads above 99; a release at or below the
                    // threshold sends 0 and never pays.
                    onMakePayment()
                }
            }
        )

        // Drawn above the slider, so it stays visible until the stored value reaches the
        // threshold.
        if (isShimmerVisible.value) {
            shimmerEffect(Modifier.fillMaxSize())
        }
    }
}

fun setShimmerVisible(isShimmerVisible: MutableState<Boolean>, b: Boolean) {
    isShimmerVisible.value = b
}


/**
 * The thumb lambda receives this flag and the at-start flag as its two arguments.
 */
fun getSwipeComplete(isSwipeComplete: MutableState<Boolean>) = isSwipeComplete.value

fun setSwipeComplete(isSwipeComplete: MutableState<Boolean>, b: Boolean) {
    isSwipeComplete.value = b
}

fun getAtStart(isAtStart: MutableState<Boolean>) = isAtStart.value

fun setAtStart(isAtStart: MutableState<Boolean>, b: Boolean) {
    isAtStart.value = b
}

/**
 * Sets the label prefix; the title is appended after a space when the Text is built.
 */
fun setText(buttonText: MutableState<String>, s: String) {
    buttonText.value =  s
}
