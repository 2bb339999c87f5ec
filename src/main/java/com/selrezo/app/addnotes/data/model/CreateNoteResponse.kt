/*
 * Pairs a ResponseBody with an integer statusCode. @Keep prevents renaming.
 */
package com.selrezo.app.addnotes.data.model

import androidx.annotation.Keep

@Keep
data class CreateNoteResponse(
    val responseBody: ResponseBody,
    val statusCode: Int
)
