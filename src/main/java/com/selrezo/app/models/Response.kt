package com.selrezo.app.models

/**
 * The server's envelope: as it is for calls whose data the app does not read; responses that
 * carry data extend it.
 */
open class Response(
    val message: String? = null,
    val status: Int? = null,
    val statusCode: Int? = null
)
