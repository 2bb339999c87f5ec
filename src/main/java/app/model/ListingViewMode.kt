/*
 * Two field-less constants, told apart only by name and ordinal.
 */
package app.model

enum class ListingViewMode {
    LISTING_VIEW,
    MAP_VIEW
}
