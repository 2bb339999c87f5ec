/*
 * Keeps an app identifier private and exposes it only through the toString text.
 */
package app.user.profile

class AccountMeta(private val appId: String) {
    override fun toString(): String {
        return "AccountMeta(appId='$appId')"
    }
}
