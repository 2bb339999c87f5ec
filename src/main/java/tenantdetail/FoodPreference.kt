package tenantdetail

/**
 * The tenant's food habit; value is the code sent as the request's foodPreference.
 */
enum class FoodPreference(val value: String) {
    VEg("VEG"),
    NonVeg("NON_VEG")
}
