/*
 * Holds a hybrid app's name, URL, invalidation time and key, sort order and pre-cache flag.
 */
package com.selrezo.app.models

class HybridApp {
    val name: String = ""
    val url: String = ""
    val invalidateTime: Long = System.currentTimeMillis()
    val lastInvalidateTimeKey: String = ""
    var sortOrder: Int = 0
        private set
    val preCache: Boolean = true
}
