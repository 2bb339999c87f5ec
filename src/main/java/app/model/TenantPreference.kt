/*
 * Six constants with labels; the bachelor variants hold just Female or Male.
 */
package app.model

enum class TenantPreference(val value: String) {
    ANYONE("Anyone"),
    FAMILY("Family"),
    COMPANY("Company"),
    BACHELOR("Bachelor"),
    BACHELOR_FEMALE("Female"),
    BACHELOR_MALE("Male")
}
