/*
 * A title and description pair, with value-based equality from the data class.
 */
package app.payment.model

data class TermsAndCondition(
    val title: String,
    val description: String
)
