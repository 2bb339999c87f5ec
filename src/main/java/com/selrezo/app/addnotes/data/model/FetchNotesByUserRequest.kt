/*
 * Request body whose defaults set fetch type to USER_ID and entity type to PROPERTY.
 */
package com.selrezo.app.addnotes.data.model

import androidx.annotation.Keep

@Keep
    data class FetchNotesByUserRequest(val fetchType:String="USER_ID",val entityType:String="PROPERTY")
