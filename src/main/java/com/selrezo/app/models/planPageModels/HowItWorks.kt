/*
 * Groups lists of how-it-works steps by role, with one list each for tenant, owner, seller and
 * buyer.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
@Suppress("WildcardImport")
data class HowItWorks (
  val TENANT: List<HowItWorksModel>,
  val OWNER: List<HowItWorksModel>,
  val SELLER: List<HowItWorksModel>,
  val BUYER: List<HowItWorksModel>
)
