/*
 * Draws a diagonal highlight that moves across its area. shimmerEffect runs an infinite transition
 * that takes a float from 0 to 1 every 2000 ms and then restarts. It passes that value to five
 * shimmerItem children in a Column. Each shimmerItem paints a rounded rectangle with a linear
 * gradient whose brighter middle stop sits at the animated fraction. As the fraction grows, the
 * highlight sweeps from the top-left corner toward the bottom-right, then jumps back.
 */
package payment.compose

import android.graphics.LinearGradient
import android.graphics.RectF
import android.graphics.Shader
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.core.graphics.withSave

/**
 * progress is a 0..1 fraction used as the position of the gradient's middle stop.
 */
@Composable
fun shimmerItem(modifier: Modifier, progress: Float) {
    Box(
        modifier = modifier
    ) {
        Canvas(
            modifier = Modifier.fillMaxSize()
        ) {

            val width = size.width
            val height = size.height

            // Transparent-white-transparent gradient whose middle stop follows the animation progress
            val paint = Paint().asFrameworkPaint().apply {
                // The gradient runs from (0,0) to (width,height); at progress 0.25 the partly
                // transparent white peak sits a quarter of the way along that diagonal and fades
                // to transparent toward both corners.
                shader = LinearGradient(
                    0f, 0f, width, height,
                    intArrayOf(
                        Color.Transparent.toArgb(),
                        0x40FFFFFF,
                        Color.Transparent.toArgb(),
                    ),

                    floatArrayOf(0f, progress, 1f),
                    Shader.TileMode.CLAMP
                )
            }

            // withSave restores the native canvas state after the draw; the 8f corner radii are in
            // pixels, not dp.
            drawIntoCanvas { canvas ->
                canvas.nativeCanvas.withSave {
                    canvas.nativeCanvas.drawRoundRect(
                        RectF(
                            0f,
                            0f,
                            width,
                            height
                        ),
                        8f,
                        8f,
                        paint
                    )
                }
            }
        }
    }
}

@Composable
fun shimmerEffect(modifier: Modifier) {
    // The empty labels only name the animation for tooling and do not change its behaviour.
    val shimmerState = rememberInfiniteTransition(label = "")
    // Linear easing keeps the sweep speed constant: the value is 0.25 at 500 ms and 0.75 at 1500
    // ms, and Restart jumps from 1 straight back to 0.
    val progress = shimmerState.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 2000,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Restart
        ),
        label = ""
    )

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = androidx.compose.ui.Alignment.Start
    ) {
        // All five items read the same progress value, so their highlights move in step.
        repeat(5) {
            shimmerItem(modifier = Modifier.Companion.fillMaxSize(), progress = progress.value)
        }
    }
}
