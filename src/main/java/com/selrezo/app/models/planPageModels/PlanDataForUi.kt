/*
 * Bundles the plan page's display content into one immutable value; every field is nullable, so
 * each section may be absent.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class PlanDataForUi(
    val plans: List<PlanModel>?,
    val header: String?,
    val footer: String?,
    val testimonial: TestimonialModel?,
    val faq: List<Faq>?,
    val howItWorks: List<HowItWorksModel>?,
    val currentPlan: CurrentPlan?,
    val currentSubPlan: CurrentRentPlan?,
    val callAssistNumber: String?
)
