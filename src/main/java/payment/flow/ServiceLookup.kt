/*
 * Gets Moshi's JSON adapter for a class with no annotations, passing the string as the field name.
 */
package payment.flow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

internal fun Moshi.lookupService(
    contract: Class<*>,
    qualifier: String?,
): JsonAdapter<Any> = adapter(contract, emptySet(), qualifier)
