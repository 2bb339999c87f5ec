/*
 * Only contacted is required; phoneNumber and comet_chat_guid default to null.
 */
package com.selrezo.app.shortlist_prop_new.data

import androidx.annotation.Keep

@Keep
data class ContactedStatusDetails(val contacted:String, val phoneNumber: String?= null, val comet_chat_guid: String?= null)
