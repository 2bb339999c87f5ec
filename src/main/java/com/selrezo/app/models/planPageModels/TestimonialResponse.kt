/*
 * Holds five nullable testimonial groups, one each for buyer, owner, seller, NRI and tenant.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class TestimonialResponse(
    val NOBROKER_BUYER_TESTIMONIALS: TestimonialModel?,
    val NOBROKER_OWNER_TESTIMONIALS: TestimonialModel?,
    val NOBROKER_SELLER_TESTIMONIALS: TestimonialModel?,
    val NOBROKER_NRI_TESTIMONIALS: TestimonialModel?,
    val NOBROKER_TENANT_TESTIMONIALS: TestimonialModel?
)
