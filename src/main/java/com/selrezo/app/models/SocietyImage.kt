/*
 * Holds a single image url, which may be null; @Keep retains the class during code shrinking.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

@Keep
class SocietyImage(
    val url: String?
)
