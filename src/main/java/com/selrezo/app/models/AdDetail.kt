/*
 * Ad identifiers whose string form wraps each value in single quotes.
 */
package com.selrezo.app.models

data class AdDetail(
    var adId: String,
    var adSpaceId: String,
    var adSpaceName: String
) {
    override fun toString(): String {
        return "AdDetail(adId='$adId', adSpaceId='$adSpaceId', adSpaceName='$adSpaceName')"
    }
}
