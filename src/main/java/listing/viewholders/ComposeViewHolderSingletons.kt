package listing.viewholders

import androidx.compose.runtime.Composer
import compose.ComposableLambdaFactory

/**
 * One shared lambda for all holders; the same key is passed to traceEventStart in
 * ComposeViewHolderLambda.
 */
object ComposeViewHolderSingletons {
    val composableLambda =
        ComposableLambdaFactory.create(
            -1640417130,
            false,
            ComposeViewHolderLambda.instance
        ) as Function2<Composer, Int, Unit>


}
