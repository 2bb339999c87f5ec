/*
 * Holds an event type, a subtype and a map of free-form data sent as JSON, with equality, hashing
 * and a readable string written out by hand over all three fields.
 */
package com.selrezo.calrador.data.remote.requests

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LogEventRequest(
    val eventType: String,
    val eventSubType: String,
    val data: Map<String, Any>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogEventRequest) return false
        return this.eventType == other.eventType &&
                this.eventSubType == other.eventSubType &&
                this.data == other.data
    }

    /**
     * Combines the three hashes with the usual 31 multiplier so instances equal under equals hash
     * alike; the map contributes through its entries' hashes.
     */
    override fun hashCode(): Int {
        var result = eventType.hashCode()
        result = 31 * result + eventSubType.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String = StringBuilder()
        .apply {
            append("LogEventRequest(eventType=")
            append(this@LogEventRequest.eventType)
            append(", eventSubType=")
            append(this@LogEventRequest.eventSubType)
            append(", data=")
            append(this@LogEventRequest.data)
            append(')')
        }
        .toString()
}
