package models

/**
 * One row of the services list: its text, the id reported when it is tapped, and its icon.
 */
data class ServiceItem(
    val title: String,
    val id: String,
    val icon: Int
)
