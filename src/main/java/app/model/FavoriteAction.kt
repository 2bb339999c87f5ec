/*
 * Two constants, each holding a lowercase action string in value.
 */
package app.model

enum class FavoriteAction(val value: String) {
    MARK("mark"),
    UN_MARK("unmark" )
}
