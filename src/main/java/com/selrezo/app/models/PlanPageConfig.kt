/*
 * Groups a version code, one item set each for commercial and residential, and two nullable URL
 * strings.
 */
package com.selrezo.app.models

data class PlanPageConfig(val versionCode : Int, val COMMERCIAL : PlanPageConfigItem, val RESIDENTIAL: PlanPageConfigItem, val TNCURL : String?, val SUCCESSPAGEURL : String?)
