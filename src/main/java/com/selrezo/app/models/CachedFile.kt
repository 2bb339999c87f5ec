package com.selrezo.app.models

import X7.f_2
import java.util.ArrayList

/**
 * contentType defaults to an empty string, never null, until it is assigned.
 */
class CachedFile {
    @get:f_2("content_type")
    @set:f_2("content_type")
    var contentType: String = ""

    /**
     * Each instance starts with its own empty list rather than null.
     */
    var files: List<String> = ArrayList()
}
