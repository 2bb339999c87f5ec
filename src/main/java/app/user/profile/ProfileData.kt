/*
 * Profile data holder that adds nothing beyond the AccountMeta in BaseData.
 */
package app.user.profile

class ProfileData(accountMeta: AccountMeta) : BaseData(accountMeta)
