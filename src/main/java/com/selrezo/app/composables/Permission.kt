/*
 * An immutable holder for a permission row's icon resource, title and subtitle.
 */
package com.selrezo.app.composables

import androidx.annotation.Keep

@Keep
data class Permission(val icon: Int, val title: String, val subTitle: String)
