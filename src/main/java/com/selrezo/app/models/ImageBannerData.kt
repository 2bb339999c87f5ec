/*
 * Holds the text, colour, image and Lottie settings for one image banner card. Every field is
 * mutable and nullable except the repeat count.
 */
package com.selrezo.app.models

/**
 * Every field has a default, so the class can be built with no arguments; only the two text
 * colours default to non-empty hex strings.
 */
class ImageBannerData(
    var title: String? = "",
    var subTitle: String? = "",
    var titleTextColor: String? = "#363636",
    var subTitleTextColor: String? = "#CB363636",
    var buttonText: String? = "",
    var buttonTextColor: String? = "",
    var buttonBgColor: String? = "",
    var bottomTagText: String? = "",
    var bottomTagTextColor: String? = "",
    var bottomTagImageUrl: String? = "",
    var rightIcon: String? = "",
    var rightTagIcon: String? = "",
    var cardBackground: String? = "",
    var lottieImageUrl: String? = "",
    var lottieRepeatCount: Int = 0,
    var headingLottie: String? = "",
    var cardBackgroundImage: String? = ""
)
