/*
 * Contract for fetching properties given a PropertiesSeen record, and for loading the list of seen
 * keys.
 */
package app.sync.props

import app.analytics.PropertiesSeen

interface PropertyFetcher {

    suspend fun fetchProperties(propertiesSeen: PropertiesSeen)
    suspend fun loadSeenKeys(): List<String>
}
