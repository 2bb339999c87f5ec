/*
 * Two sync modes, one for an install and one for an update.
 */
package app.user.profile

enum class SyncMode {
    INSTALL,

    UPDATE
}
