package app.adid2

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import logging.Logger
import android.content.Context
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException

/**
 * Returns null on every failure path, so callers need to handle null but never an exception from
 * this method.
 */
object AdIdHelper {
    /**
     * Fetches the Google Ad ID and tracking preference.
     *
     * @param context Context used to query the AdvertisingIdClient.
     * @return AdIdInfo containing advertisingId and limitAdTrackingEnabled, or null when the id is missing or the lookup fails.
     */
    @JvmStatic
    fun getAdvertisementInfo(context: Context): AdIdInfo? {
        return try {
            // This blocking Play Services lookup must run off the main thread; an error from it,
            // such as a main-thread call, ends up in the last handler.
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            val id = adInfo.id ?: return null
            // An empty id is treated the same as a missing one.
            if (id.length == 0) return null

            AdIdInfo(
                advertisingId = id,
                limitAdTrackingEnabled = if (adInfo.isLimitAdTrackingEnabled) 1 else 0
            )
        } catch (e: GooglePlayServicesNotAvailableException) {
            // The Play Services cases are logged as plain messages; only other exceptions are
            // logged with the throwable.
            Logger.log(1) {
                "Core_AdIdHelper getAdvertisementInfo() : Google Play Services not found."
            }
            null
        } catch (e: GooglePlayServicesRepairableException) {
            Logger.log(1) {
                "Core_AdIdHelper getAdvertisementInfo() : Google Play Services repairing."
            }
            null
        } catch (e: Exception) {
            Logger.logError(1, e) {
                "Core_AdIdHelper getAdvertisementInfo() : "
            }
            null
        }
    }
}
