/*
 * Joins strings with single commas and no spaces; an empty list gives an empty string.
 */
package app.enums

fun List<String>.joinWithCommas(): String {
    var result = ""
    for (s in this) {
        result += "$s,"
    }
    return if (result.isNotEmpty()) result.substring(0, result.length - 1) else result
}
