/*
 * Holds the plan page detail sections; alerts and contacts may be null, while the other three are
 * required.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
@Suppress("WildcardImport")

data class Details (
  val alerts: Alerts?,
  val contacts: Contacts?,
  val personalHelp: PersonalHelp,
  val premium: Premium,
  val rental: Rental
)
