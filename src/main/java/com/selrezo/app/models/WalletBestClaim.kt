/*
 * Serializable claim record; minTransactionAmount, expiryDate, title and description have
 * defaults, but termsAndConditions and active come after them, so skipping a default needs named
 * arguments.
 */
package com.selrezo.app.models

import java.io.Serializable

class WalletBestClaim(val id: String, val type: String, val targetService: List<String>, val redeemType: String, val claimValue: Double, val maxRedeemable: Double, val minTransactionAmount: Double = 0.0, val expiryDate: String = "", val title: String = "", val description: String = "", val termsAndConditions: String,
                      val active: Boolean) : Serializable
