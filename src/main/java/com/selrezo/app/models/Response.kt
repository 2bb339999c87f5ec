package com.selrezo.app.models

/**
 * The server's plain envelope, for calls whose data the app does not read.
 */
data class Response(
    val message: String? = null,
    val status: Int? = null,
    val statusCode: Int? = null
)
