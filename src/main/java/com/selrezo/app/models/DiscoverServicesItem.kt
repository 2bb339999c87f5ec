/*
 * Describes one ad-backed service entry and its page and serial position. @Keep stops code
 * shrinking from removing or renaming it.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

@Keep
data class DiscoverServicesItem(
    val message:String?=null,
    val pageNumber:Int=0,
    val serialNumber:Int=0,
    val name: String,
    val adId: String,
    val adSpaceName: String,
    val adSpaceId: String,
    val gaName: String,
    val gaCategory: String
)
