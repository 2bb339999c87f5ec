package listingmode

/**
 * Where the rent clone form stands on maintenance: nothing chosen yet, maintenance included in
 * the rent, or charged extra.
 */
enum class ListingMode {
    CLONE_SELECT,
    CLONE_MAINTENANCE_INCLUDED,
    CLONE_MAINTENANCE_EXTRA
}
