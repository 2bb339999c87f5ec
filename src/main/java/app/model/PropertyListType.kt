/*
 * Twelve list kinds, plus a companion function that turns a kind into a short label string.
 */
package app.model

enum class PropertyListType {
    PREMIUM_PROPERTIES,
    BUILDER_PROPERTIES,
    TOP_SOCIETIES, TOP_PROJECTS,
    RECOMMENDED_PROPERTIES,
    SIMILAR_PROPERTIES,
    LOST_PROPERTIES,
    NOT_CONTACTED_PROPERTIES,
    HIGHER_BUDGET_PROPERTIES,
    RECOMMENDED,
    INFULENCER_RECOMMENDATION,
    POI_CARDS;

    // Maps a list type to its short label; empty for types without one
    companion object {
        /**
         * Takes a nullable type: null falls to the else branch and yields an empty string, as do
         * five kinds, BUILDER_PROPERTIES among them; TOP_PROJECTS, not BUILDER_PROPERTIES, gives
         * "builder".
         */
        fun toTrackingLabel(type: PropertyListType?): String {
            return when (type) {
                PREMIUM_PROPERTIES -> "premium"
                TOP_SOCIETIES -> "society"
                TOP_PROJECTS -> "builder"
                RECOMMENDED_PROPERTIES -> "reco"
                SIMILAR_PROPERTIES -> "similar"
                HIGHER_BUDGET_PROPERTIES -> "high_budget"
                LOST_PROPERTIES -> "lost_properties"
                else -> ""
            }
        }
    }
}
