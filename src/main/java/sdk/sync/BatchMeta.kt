/*
 * Describes a data batch; preferences, batchId, requestTime and userSession may be null, and
 * batchId and requestTime are var, so they can be set after construction.
 */
package sdk.sync

import model.DevicePreferences
import model.Integration
import session.UserSession

class BatchMeta(
    val preferences: DevicePreferences?,
    var batchId: String?,
    var requestTime: String?,
    val userSession: UserSession?,
    val isDeviceAddPending: Boolean,
    val integrations: List<Integration>
) {
    /**
     * The shorter constructor leaves the user session null and sets isDeviceAddPending to false.
     */
    constructor(
        preferences: DevicePreferences?,
        batchId: String?,
        requestTime: String?,
        integrations: List<Integration>
    ) : this(
        preferences, batchId, requestTime, null, false, integrations
    )
}
