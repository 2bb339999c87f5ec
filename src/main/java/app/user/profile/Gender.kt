/*
 * Fixed set of three gender choices: male, female and other.
 */
package app.user.profile

enum class Gender {
    MALE,
    FEMALE,
    OTHER
}
