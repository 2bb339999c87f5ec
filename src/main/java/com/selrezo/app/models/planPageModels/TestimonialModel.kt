/*
 * Groups a nullable list of testimonial entries with an optional video link.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class TestimonialModel(
    val testimonialData: List<TestimonialData>?,
    val videoLink: String?
)
