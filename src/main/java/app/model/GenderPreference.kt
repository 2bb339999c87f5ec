/*
 * Three constants whose value strings are their names in title case.
 */
package app.model

enum class GenderPreference(val value: String) {
    MALE("Male"),
    FEMALE("Female"),
    BOTH("Both");
}
