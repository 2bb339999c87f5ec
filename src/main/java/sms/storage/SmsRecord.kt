/*
 * Serializable value holding a message's number, body and date, compared by content rather than by
 * identity.
 */
package sms.storage

import java.io.Serializable

class SmsRecord constructor(
    val number: String,
    val body: String,
    val date: Long
) : Serializable {

    /**
     * Two records are equal only when number, body and date all match, so duplicate messages count
     * as one in sets and as map keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmsRecord) return false

        if (number != other.number) return false
        if (body != other.body) return false
        if (date != other.date) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash mixes the same three fields with the multiplier 31, so equal records always get
        // equal hashes, as equals requires.
        var result = number.hashCode()
        result = 31 * result + body.hashCode()
        result = 31 * result + date.hashCode()
        return result
    }

    override fun toString(): String {
        return "DbGem(number=$number, body=$body, date=$date)"
    }
}
