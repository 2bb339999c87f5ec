/*
 * Holds a nullable set of note strings, and being a set it drops duplicate notes.
 */
package com.selrezo.app.models

data class ResponseBody(val notes : Set<String>?)
