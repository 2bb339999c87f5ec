/*
 * Groups a list of ad view data with its ad type, serial number, auto-play, repeat and auto-scroll
 * settings.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

@Keep
data class DynamicAdServiceViewDataWrapper (
    var adType:String ="",
    var serialNumber: Int =0,
    var autoPlay: Boolean=false,
     var isRepeating: Boolean =false,
     var autoScrollDuration : Int =4,
    val dynamicAdServiceViewDataList: List<DynamicAdServiceViewData>,

) {

}
