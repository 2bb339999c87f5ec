/*
 * Account data holder that carries only the AccountMeta it passes to BaseData.
 */
package app.user.profile

class AccountData(accountMeta: AccountMeta) : BaseData(accountMeta)
