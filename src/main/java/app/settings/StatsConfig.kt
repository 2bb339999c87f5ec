/*
 * Immutable holder for a single flag that says whether stats are enabled.
 */
package app.settings

data class StatsConfig(
    val isStatsEnabled: Boolean
)
