/*
 * Records a call-log carousel view as an analytics event through the shared AppUtilities2
 * instance.
 */
package app.calllogs.ui

import com.selrezo.app.utilities.AppUtilities2

class CarouselViewTracker {
    fun track() {
        AppUtilities2.getInstance()
            .trackEvent(
                "nb_call_log",
                "calllog_carousel_view"
            )
    }
}
