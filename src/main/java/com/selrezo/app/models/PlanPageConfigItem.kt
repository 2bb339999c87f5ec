/*
 * Holds one non-null string each for buyer, owner, seller and tenant.
 */
package com.selrezo.app.models

data class PlanPageConfigItem(val BUYER : String, val OWNER : String, val SELLER: String, val TENANT: String)
