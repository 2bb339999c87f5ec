/*
 * A title and five labels, each defaulting to empty yet still nullable.
 */
package app.pelvador

data class Tenants(
    val title: String? = "",
    val label1: String? = "",
    val label2: String? = "",
    val label3: String? = "",
    val label4: String? = "",
    val label5: String? = ""
)
