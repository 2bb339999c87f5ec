package models

/**
 * One answer row of a feedback sheet: its text, its icon when not picked and when picked, and
 * the id reported when it is tapped.
 */
data class FeedbackQuestion(
    val title: String,
    val icon: Int,
    val selectedIcon: Int,
    val id: String
)
