/*
 * Location helpers built on the Android location and Maps marker APIs. isSameLocation treats two
 * coordinates as one place when they match to four truncated decimals or lie within an
 * accuracy-based radius; that radius check uses distanceKm. bitmapDescriptorFromVector rasterises
 * a drawable into a marker, falling back to a pin resource. describeAddress builds a title and a
 * comma-joined subtitle from an Address. getCurrentLocation runs the suspending requestLocation on
 * the IO dispatcher and hands its single fix, or null, to a callback on the main thread.
 */
package app.address

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import androidx.core.content.ContextCompat
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Address
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.utilities.CrashLogger
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object LocationUtils {
    @JvmStatic
    fun isWithinRadius(lat1: Double, lon1: Double, lat2: Double, lon2: Double, accuracyInMeters: Double?): Boolean {
        val distanceKm = distanceKm(lat1, lon1, lat2, lon2)

        // Clamp accuracy to avoid an overly generous radius
        val radiusInKm = (accuracyInMeters?.coerceAtMost(150.0) ?: 20.0) / 1000.0

        // A null accuracy gives a 0.02 km radius. Accuracy 400 m is capped to 150 m, giving 0.15
        // km, so points 120 m apart count as within the radius (0.12 <= 0.15).
        return distanceKm <= radiusInKm
    }

    /**
     * Truncates toward zero instead of rounding. For example, 12.34567 and 12.34561 both become
     * 12.3456 and are equal, while 12.34569 and 12.34571 differ despite being 0.00002 apart. Both
     * sides have the same scale, so BigDecimal equality compares only the digits.
     */
    private fun equalsTruncated(d1: Double, d2: Double, scale: Int): Boolean {
        val bd1 = BigDecimal(d1).setScale(scale, RoundingMode.DOWN)
        val bd2 = BigDecimal(d2).setScale(scale, RoundingMode.DOWN)
        return bd1 == bd2
    }

    @JvmStatic
    fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): BitmapDescriptor {
        return try {
            val drawable = ContextCompat.getDrawable(context, vectorResId)
                ?: return BitmapDescriptorFactory.fromResource(R.drawable.pin)

            // Force full bounds measurement
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

            // A drawable with no intrinsic size reports -1, which makes createBitmap throw; the
            // catch below then returns the pin resource.
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmap)
            drawable.draw(canvas)

            BitmapDescriptorFactory.fromBitmap(bitmap)
        } catch (e: Throwable) {
            // Handles OOM and all draw issues
            CrashLogger.logInfo("bitmapDescriptorFromVector", e.localizedMessage ?: "")
            BitmapDescriptorFactory.fromResource(R.drawable.pin)
        }
    }


    @JvmStatic
    fun isSameLocation(lat1: Double?, lon1: Double?, lat2: Double?, lon2: Double?, accuracyInMeters: Double?): Boolean {
        // Each null coordinate is replaced by 0.0, so a null on both sides counts as a match for
        // that axis. The truncated comparison is tried first, and the radius check decides only
        // when it fails.
        return (equalsTruncated(lat1 ?: 0.0, lat2 ?: 0.0, 4) && equalsTruncated(lon1 ?: 0.0, lon2 ?: 0.0, 4)) ||
                isWithinRadius(lat1 ?: 0.0, lon1 ?: 0.0, lat2 ?: 0.0, lon2 ?: 0.0, accuracyInMeters)
    }

    /**
     * Calculates the distance between two geographic coordinates in **kilometers**.
     *
     * @param lat1 Latitude of the first point
     * @param lon1 Longitude of the first point
     * @param lat2 Latitude of the second point
     * @param lon2 Longitude of the second point
     * @return Distance in kilometers
     */
    private fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // The provider strings are only labels; only latitude and longitude feed the distance
        // calculation.
        val a = Location("Point 1").apply {
            latitude = lat1
            longitude = lon1
        }
        val b = Location("Point 2").apply {
            latitude = lat2
            longitude = lon2
        }

        // distanceTo yields metres as a Float, and dividing by 1000.0 widens the result to a
        // Double in kilometres.
        val distanceMeters = a.distanceTo(b)
        return distanceMeters / 1000.0
    }

    @JvmStatic
    fun formatAddress(address: Address?): String {
        return address?.let {
            val addressFragments = mutableListOf<String>()
            // When the address has no lines, maxAddressLineIndex is -1, so the range is empty and
            // the result is an empty string.
            for (i in 0..it.maxAddressLineIndex) {
                addressFragments.add(it.getAddressLine(i))
            }
            addressFragments.joinToString(", ")
        } ?: ""
    }

    @JvmStatic
    fun getCurrentLocation(onLocation: ((location: Location?) -> Unit)?) {
        // Fetch on the IO dispatcher, deliver the result on the main thread
        CoroutineScope(Dispatchers.IO).launch {
            val locs = requestLocation()
            withContext(Dispatchers.Main) {
                onLocation?.invoke(locs)
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun describeAddress(address: Address?, details: ((title: String, subtitle: String) -> Unit)? = null) {
        // For a null address the callback is not invoked at all, rather than being given empty
        // strings.
        if (address == null) return

        // Determine the most appropriate title
        val subLocality = address.subLocality
        val locality = address.locality
        val thoroughfare = address.thoroughfare
        val featureName = address.featureName
        val subAdminArea = address.subAdminArea
        val adminArea = address.adminArea
        val postalCode = address.postalCode
        val countryName = address.countryName

        // The first non-empty field in this order wins. For example, if subLocality is empty,
        // locality is null and thoroughfare is "Main St", the title is "Main St".
        val title = when {
            !subLocality.isNullOrEmpty() -> subLocality
            !locality.isNullOrEmpty() -> locality
            !thoroughfare.isNullOrEmpty() -> thoroughfare
            !featureName.isNullOrEmpty() -> featureName
            !subAdminArea.isNullOrEmpty() -> subAdminArea
            !adminArea.isNullOrEmpty() -> adminArea
            !postalCode.isNullOrEmpty() -> postalCode
            !countryName.isNullOrEmpty() -> countryName
            else -> ""
        }

        // Format the full address subtitle
        val subtitle = formatAddress(address)

        details?.invoke(title, subtitle)
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    suspend fun requestLocation(): Location? {
        // Waits up to 600,000 ms (ten minutes). On timeout the inner suspension is cancelled,
        // which removes the listener, and null is returned.
        val result = withTimeoutOrNull(600_000) {
            // Resumes with null unless either fine or coarse location permission is granted.
            suspendCancellableCoroutine<Location?> { continuation ->
                if (ContextCompat.checkSelfPermission(
                        AppController.getInstance(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        AppController.getInstance(),
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    continuation.resume(null)
                    return@suspendCancellableCoroutine
                }

                val locationManager = AppController.getInstance().getSystemService(Context.LOCATION_SERVICE) as? LocationManager

                if (null == locationManager) {
                    continuation.resume(null)
                    return@suspendCancellableCoroutine
                }

                // Only the GPS provider's enabled state is checked; if it is off, the result is
                // null and no other provider is tried.
                val isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

                if (isGPSEnabled) {
                    val criteria = Criteria()
                    criteria.accuracy = Criteria.ACCURACY_FINE

                    val listener = object : LocationListener {
                        override fun onLocationChanged(location: Location) {
                            continuation.resume(location)
                        }

                        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
                        }

                        override fun onProviderEnabled(provider: String) {
                        }

                        override fun onProviderDisabled(provider: String) {
                        }
                    }
                    // The single-update listener runs on the main looper, and its first fix
                    // resumes the suspended coroutine.
                    locationManager.requestSingleUpdate(criteria, listener, Looper.getMainLooper())
                    // This is registered after the request, so a timeout or a caller's
                    // cancellation unregisters the pending listener.
                    continuation.invokeOnCancellation { locationManager.removeUpdates(listener) }
                } else {
                    continuation.resume(null)
                }
            }
        }

        // Null covers a timeout, missing permission, no LocationManager or GPS being disabled.
        return result
    }
}
