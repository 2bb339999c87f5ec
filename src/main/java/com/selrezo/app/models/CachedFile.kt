/*
 * Firebase-mapped record of a content type, stored under the content_type key, plus a list of file
 * strings.
 */
package com.selrezo.app.models

import java.util.ArrayList
import com.google.firebase.database.PropertyName

class CachedFile {
    @get:PropertyName("content_type")
    @set:PropertyName("content_type")
    var contentType: String = ""

    var files: List<String> = ArrayList()
}
