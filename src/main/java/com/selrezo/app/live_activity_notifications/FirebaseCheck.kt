/*
 * Holds an integer active flag and a list of property category strings.
 */
package com.selrezo.app.live_activity_notifications

import androidx.annotation.Keep

@Keep
data class FirebaseCheck(var active: Int = 0,
                         var propertyCategory: ArrayList<String> = arrayListOf())
