/*
 * Open base class holding an AccountMeta; its toString embeds the meta's own text.
 */
package app.user.profile

open class BaseData(val accountMeta: AccountMeta) {

    override fun toString(): String {
        return "BaseData(accountMeta=$accountMeta)"
    }
}
