/*
 * Latitude and longitude pair stored as doubles, with both values printed by toString.
 */
package app.user.profile

class GeoLocation( val latitude: Double, val longitude: Double) {
    override fun toString(): String {
        return "GeoLocation(latitude=$latitude, longitude=$longitude)"
    }
}
