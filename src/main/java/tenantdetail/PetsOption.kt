package tenantdetail

/**
 * Whether the tenant has pets; value is the code sent as the request's pet.
 */
enum class PetsOption(val value: String) {
    Yes("YES"),
    No("NO")
}
