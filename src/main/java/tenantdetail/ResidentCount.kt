package tenantdetail

/**
 * How many people will live in the home; value is the code sent as the request's residents.
 */
enum class ResidentCount(val value: String) {
    ONE("ONE"),
    TWO("TWO"),
    THREE("THREE"),
    FOUR("FOUR"),
    FOUR_PLUS("FOUR_PLUS")
}
