/*
 * Carries a field's validation state; both properties are mutable and nullable.
 */
package app.pelvador.ui

data class CustomValidationField (
    var empty: Boolean? = false,
    var message: String? = null,
    )
