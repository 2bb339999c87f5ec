/*
 * Holds optional image addresses for a list page's dynamic cards. Every field has a default, so an
 * instance can be built with no arguments and single fields overridden by name.
 */
package com.selrezo.app.models

/**
 * Most image fields default to null and a few carry a preset image address.
 * plotLegalAssistanceImageUrl is the only non-nullable field, so readers never need a null check
 * for it.
 */
data class ListPageDynamicCardConfig (
    val legalAssistanceImageUrl: String? = null,
    val rentalAgreementImageUrl: String? = "https://cdn.example/app_images/rental_agreement_2022.png",
    val buyPlanImageUrl: String? = null,
    val homeInteriorImageUrl: String? = null,
    val homePaintingImageUrl: String? = null,
    val homeCleaningImageUrl: String? = null,
    val homeLoanImageUrl: String? = null,
    val plotLegalAssistanceImageUrl: String = "https://cdn.example/app_images/plot_legal_assistance.png",
    val landLoanImageUrl: String? = "https://cdn.example/app_images/land_loan.png",
    val payRentImageUrl: String? = null,
    val packersMoversImageUrl: String? = null,
    val clickAndEarnImageUrl: String? = null,
    val nbEstimateImageUrl: String? = "https://cdn.example/app_images/Estimate.png",
    val newInterior: String? = "https://cdn.example/app_images/new_opening_hydrabad_28th_banner.png",
    val builderCardBuy:String?="https://cdn.example/app_images/builder_card_buyer.png"
)
