/*
 * Groups FAQ lists by property type and role, with one non-null list for each residential or
 * commercial tenant, owner, buyer and seller key.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
@Suppress("WildcardImport")

data class FaqResponse(
  val RESIDENTIAL_TENANT: List<Faq>,
  val COMMERCIAL_TENANT: List<Faq>,
  val RESIDENTIAL_OWNER: List<Faq>,
  val COMMERCIAL_OWNER: List<Faq>,
  val RESIDENTIAL_BUYER: List<Faq>,
  val COMMERCIAL_BUYER: List<Faq>,
  val RESIDENTIAL_SELLER: List<Faq>,
  val COMMERCIAL_SELLER: List<Faq>
)
