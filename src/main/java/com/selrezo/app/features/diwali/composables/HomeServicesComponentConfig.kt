/*
 * Pairs three enabled flags with three optional wrappers, one each for rent, buy and commercial;
 * the flags default to false and the wrappers to null.
 */
package com.selrezo.app.features.diwali.composables

import androidx.annotation.Keep

@Keep
data class HomeServicesComponentConfig(
    val rentEnabled: Boolean? = false,
    val buyEnabled: Boolean? = false,
    val commercialEnabled: Boolean? = false,
    val homeServicesWrapperRent: HomeServicesWrapper? = null,
    val homeServicesWrapperBuy: HomeServicesWrapper? = null,
    val homeServicesWrapperCommercial: HomeServicesWrapper? = null
)
