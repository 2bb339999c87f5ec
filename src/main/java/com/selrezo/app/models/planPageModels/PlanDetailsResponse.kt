/*
 * Holds residential and commercial plan details keyed by string, plus optional testimonials, FAQs,
 * how-it-works, call assistance, header and footer sections.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class PlanDetailsResponse(
    val RESIDENTIAL: HashMap<String,PlanDetailsModel>,
    val COMMERCIAL: HashMap<String,PlanDetailsModel>,
    val TESTIMONIALS: TestimonialResponse?,
    val FAQS: FaqResponse?,
    val HOW_IT_WORKS: HowItWorks?,
    val Call_ASSISTANCE: Modal?,
    val HEADER: ModalHeaderFooter?,
    val FOOTER: ModalHeaderFooter?
)
