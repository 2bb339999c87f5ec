package tenantdetail

/**
 * The kind of tenant picked on the first step; value is the code sent as the request's tenantType.
 */
enum class TenantType(val value: String) {
    Family("FAMILY"),
    BACHELOR_MALE("BACHELOR_MALE"),
    BachelorFemale("BACHELOR_FEMALE"),
    COMPANY("COMPANY")
}
