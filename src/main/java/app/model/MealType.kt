/*
 * Three constants, each holding its name in title case as value.
 */
package app.model

enum class MealType(val value:String) {
    BREAKFAST("Breakfast"),
    LUNCH("Lunch"),
    DINNER("Dinner")

}
