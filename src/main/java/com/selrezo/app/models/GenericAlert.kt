/*
 * Alert display settings; every property is read-only with a default, and no constructor parameter
 * sets them.
 */
package com.selrezo.app.models

class GenericAlert {
    val icon: String = ""
    val text: String = ""
    val backgroundColor: String = ""
    val visible = false
    val eventCategory: String = ""
    val eventName: String = ""
    val deeplink: String = ""
    val textSize: Int = 0
}
