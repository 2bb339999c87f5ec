package tracking

import listingactions.ListingActionsRepository

/**
 * Holds the repository that listing impressions are sent through.
 */
class ImpressionTracker(private val dataSource: ListingActionsRepository)
