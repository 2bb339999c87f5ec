/*
 * Reads the advertising id and saves it under "ad_id"; a null id or any thrown error leaves the
 * stored value unchanged.
 */
package com.selrezo.app.utilities

import com.selrezo.app.AppController
import com.google.android.gms.ads.identifier.AdvertisingIdClient

class AdIdFetchTask {

    fun run() {
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppController.getInstance())
            adInfo.id?.let { adId ->
                AppPreferences.putConfigurationString("ad_id", adId)
            }
        } catch (e: Throwable) {
        }
    }
}
