/*
 * Wraps a nullable acre count, and @Keep stops code shrinking from removing the class.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

@Keep
class ProjectArea (val ACRE: Int? )
