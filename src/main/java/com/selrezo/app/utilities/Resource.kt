/*
 * Holds a value that consume returns only once; every later call returns null.
 */
package com.selrezo.app.utilities

class Resource<out T>(private val content: T) {
    private var consumed = false

    fun consume(): T? {
        return if (consumed) {
            null
        } else {
            consumed = true
            content
        }
    }
}
