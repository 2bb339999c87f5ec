/*
 * Request body whose entity type, fetch type and note ID must all be supplied, since none has a
 * default.
 */
package com.selrezo.app.addnotes.data.model

import androidx.annotation.Keep

@Keep
    data class NoteFetchRequest(val entityType:String,val fetchType:String,val noteId:String)
