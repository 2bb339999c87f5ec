/*
 * Three constants, each holding a text label; NOT_FURNISHED's is Unfurnished.
 */
package app.model

enum class Furnishing(val value: String) {
    FULLY_FURNISHED("Fully Furnished"),
    SEMI_FURNISHED("Semi Furnished"),
    NOT_FURNISHED("Unfurnished")
}
