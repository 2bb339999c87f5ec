/*
 * Holds one testimonial's text and image URL, both non-null.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class TestimonialData(
    val data: String,
    val image_url: String
)
