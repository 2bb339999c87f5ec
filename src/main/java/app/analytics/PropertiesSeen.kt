/*
 * Holds a nullable property id and a position that only this class can change; equals, hashCode
 * and toString use property_id alone, so equal ids, including two nulls, make equal objects.
 */
package app.analytics

class PropertiesSeen(val property_id: String?) {

    var position : Int? = null
        private set

    @Suppress("Duplicates")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PropertiesSeen) return false

        if (property_id != other.property_id) return false

        return true
    }

    override fun hashCode(): Int {
        return property_id?.hashCode() ?: 0
    }

    override fun toString(): String = "PropertiesSeen(property_id=$property_id)"

}
