/*
 * Parcelable payment channel with mutable install and selection flags, and an icon address built
 * by appending icon to a fixed base.
 */
package app.payment.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PayChannel(
    val id: String,
    val name: String,
    val icon: String,
    val packageName: String,
    val priority: Int,
    var isInstalled: Boolean = true,
    var selected: Boolean = false
) : Parcelable {

    val iconUrl: String get() = "https://assets.payhub.example/public/checkout/$icon"
}
