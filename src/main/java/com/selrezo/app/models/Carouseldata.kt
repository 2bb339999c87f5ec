/*
 * Mutable holder of carousel card text, colors, image and navigation strings, each defaulting to
 * empty so it builds without arguments.
 */
package com.selrezo.app.models

class Carouseldata(
    var title: String = "",
    var titleTextColor:  String = "",
    var subtitleBold:  String = "",
    var subtitleBoldColor:  String = "",
    var subtitleNormal:  String = "",
    var subtitleNormalColor:  String = "",
    var cardBgColor:  String = "",
    var btnText:  String = "",
    var btnTextColo:  String = "",
    var btnBGColor:  String = "",
    var imgurl: String = "",
    var screenToOpen: String  = "",
    var weburl: String = "",
    var headingLottie: String = "",
)
