/*
 * Four constants with no fields, told apart only by name and ordinal.
 */
package app.model

enum class ListingAction {

    ShortListClicked,
    ContactOwnerClicked,
    RequestPhoto,
    OpenDetailsPage

}
