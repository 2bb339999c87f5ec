/*
 * Describes one ad to place: its card position, repeat flag, banner and link, tracking labels,
 * template and type, and ad space; position, repeat flag, ad-space fields and adId (default empty)
 * stay mutable.
 */
package com.selrezo.app.models.dynamic_ads

import androidx.annotation.Keep

@Keep
data class DynamicAdsRequiredData(
    var cardPosition: String,
    var isRepeating: Boolean,
    val adName: String,
    val bannerUrl: String,
    val redirectionLink: String,
    val contentType: String,
    val gaName: String,
    val gaCategory: String,
    val templateType: String,
    val adType: String,
    var adSpaceId: String,
    var adSpaceName: String,
    var adId: String = "",
    ) {

    /**
     * Prints every property, adId included, with string values in single quotes and isRepeating
     * bare.
     */
    override fun toString(): String {
        return "DynamicAdsRequiredData(cardPosition='$cardPosition', isRepeating=$isRepeating, adName='$adName', " +
            "bannerUrl='$bannerUrl', redirectionLink='$redirectionLink', contentType='$contentType', " +
            "gaName='$gaName', gaCategory='$gaCategory', templateType='$templateType', adType='$adType', " +
            "adSpaceId='$adSpaceId', adSpaceName='$adSpaceName', adId='$adId')"
    }
}
