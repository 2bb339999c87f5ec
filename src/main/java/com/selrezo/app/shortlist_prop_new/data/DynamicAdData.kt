/*
 * A plain class, so two ads with the same image and link are still not equal.
 */
package com.selrezo.app.shortlist_prop_new.data

import androidx.annotation.Keep

@Keep
class DynamicAdData(val image: String, val link: String)
