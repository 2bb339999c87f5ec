package listing.viewholders

import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

@OptIn(ComposeCompilerApi::class)
internal class ComposeViewHolderLambda : Function2<Composer, Int, Unit> {

    fun render(
        composer: Composer,
        changed: Int
    ) {
        // Skips when inputs are unchanged; otherwise only emits trace events for the empty body
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Start and end are guarded separately, so each one reads isTraceInProgress at its own
            // call.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1640417130,
                    changed,
                    -1,
                    "com.selrezo.app.features.listingPage.viewholders.ComposableSingletons\$ComposeViewHolderKt.lambda-1.<anonymous> (ComposeViewHolder.kt:125)"
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    override fun invoke(composer: Composer, changed: Int) {
        render(composer, changed)
    }

    companion object {
        val instance = ComposeViewHolderLambda()
    }
}
