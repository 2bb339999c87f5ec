/*
 * Holds the payload of a contact-owner reply. Every field is nullable and has a default, so it can
 * be built with no arguments, and the owner, premium, new_user and propertyId fields are var and
 * can be changed later.
 */
package com.selrezo.app.shortlist_prop_new.data

import androidx.annotation.Keep

@Keep
data class ContactOwnerData(

    val askDetails: Boolean? = false,
    val message: String?= null,
    var new_user: Boolean?= false,
    var owner_id: String? = null,
    var owner_name: String? = null,
    var premium: Boolean?= false,
    var propertyId: String?= null,
    val sent: String?= null,
    val userPlan: String?= null,
    val enrollBasic: Boolean?= null,
    val nriContactNumber : String ?= null
)
