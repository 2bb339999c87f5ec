/*
 * A mutable Moshi record; only androidPackageName may be null, and priority is an Int.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PayChannelOptions(
    var channelId: String,
    var channelName: String,
    var iconUrl: String,
    var androidPackageName: String?,
    var priority: Int
)
