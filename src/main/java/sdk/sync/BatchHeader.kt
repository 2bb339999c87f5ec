/*
 * Carries a batch id, a request time, device preferences and integrations, all as non-null values.
 */
package sdk.sync

import model.DevicePreferences
import model.Integration

class BatchHeader(
    val batchId: String,
    val requestTime: String,
    val devicePreferences: DevicePreferences,
    val integrations: List<Integration>
)
