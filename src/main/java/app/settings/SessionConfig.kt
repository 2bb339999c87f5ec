/*
 * Immutable session settings made of an inactivity duration and a set of source identifiers.
 */
package app.settings

data class SessionConfig(
    val sessionInActiveDuration: Long, val sourceIdentifiers: Set<String>
)
