/*
 * Pairs a nullable ResponseBody with a required integer status code.
 */
package com.selrezo.app.models

data class UserProfileLiteResponse(val responseBody: ResponseBody?, val statusCode: Int)
