/*
 * Declares an empty final class with no constants or other members.
 */
package app.geofence;

public final class GeofenceConstants {
}
