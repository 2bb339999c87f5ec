/*
 * Bundles the data points of one batch with its batch meta and SDK identifiers.
 */
package sdk.sync

import datapoint.DataPoint

class DataBatch(
    val dataPoints: List<DataPoint>,
    val batchMeta: BatchMeta,
    val sdkIdentifiers: SdkIdentifiers
)
