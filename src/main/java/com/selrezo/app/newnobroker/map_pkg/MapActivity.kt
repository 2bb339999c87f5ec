/*
 * Lets the user pick a point on a Google map and returns it to the calling screen as the activity
 * result. onCreate binds the views and checks location permissions. Once LocationFinder delivers
 * one fix, the map is requested, and onMapReady centres a marker on that fix and wires the camera,
 * tap and drag listeners. Each of those, and a place picked in the search box, writes the shared
 * latitude and longitude fields. geocodeCurrentPosition then reverse-geocodes those fields off the
 * main thread, and applyAddress and placeMarker refresh the address views and the marker. Tapping
 * the share card geocodes once more and finishes with lat, long and address extras, or finishes
 * with no result when either coordinate is 0.0.
 */
package com.selrezo.app.newnobroker.map_pkg

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import base.BaseActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.selrezo.app.R
import com.selrezo.app.adapters.PlaceAutocompleteAdapter
import com.selrezo.app.models.NBAutoCompletePrediction
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.setOnTextChangedListener
import app.address.LocationUtils
import app.databinding.FormLayoutBinding
import app.databinding.LinearItemBinding
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import java.util.Locale

/**
 * getMapAsync(this) in checkLocationPermissions is what delivers onMapReady, so the map listeners
 * exist only after a location fix has arrived.
 */
class MapActivity : BaseActivity(), OnMapReadyCallback {
    /**
     * Holds the single fix from LocationFinder and stays null until it arrives. While it is null,
     * updateAccuracyUi treats the accuracy as unknown.
     */
    private var lastLocation: Location? = null
    private lateinit var fusedClient: FusedLocationProviderClient
    private var googleMap: GoogleMap? = null

    /**
     * Together with latitude, this is the point currently chosen. A value of 0.0 also means
     * "nothing chosen" to the share click, so a point exactly on the equator or prime meridian
     * closes the screen without a result.
     */
    private var longitude: Double = 0.0
    private var latitude: Double = 0.0
    /**
     * Used as the result's address only when fullText is blank.
     */
    private var locality: String? = null
    private lateinit var shareLocationView: CardView
    private lateinit var accuracyText: TextView
    private lateinit var shareLocationText: TextView
    private lateinit var currentLocationTextView: TextView
    private lateinit var searchInput: AppCompatAutoCompleteTextView
    private lateinit var closeButton: AppCompatImageView
    private lateinit var fetchingLocationBanner: TextView
    private lateinit var placeholderMarker: AppCompatImageView
    private lateinit var subLocality: TextView
    private lateinit var addressLine: TextView
    private lateinit var nearByText: TextView
    private lateinit var locateMeTextView: TextView
    private lateinit var binding: FormLayoutBinding

    /**
     * Set when a search pick has already supplied both the coordinates and the address text. The
     * next camera-idle event reads it and skips its own reverse geocode. Every finished geocode
     * clears it.
     */
    private var suppressGeocode = false
    private var markerHandle: Marker? = null
    /**
     * Becomes the "address" extra. It can still hold an earlier pick's text if a later lookup
     * found nothing.
     */
    private var fullText: String = ""
    /**
     * Used as the marker title when placeMarker is called with isFinalSource true.
     */
    private var selectedAddress: String = ""

    companion object

    /**
     * Wires the autocomplete adapter and its item clicks. It runs after initPlaces in onCreate.
     */
    private fun setupSearchAutocomplete() {
        val adapter = PlaceAutocompleteAdapter(this, R.layout.list_row_layout_autofill)
        searchInput.setAdapter(adapter)

        searchInput.setOnItemClickListener { parent, _, position, _ ->
            val selectedPrediction = parent.getItemAtPosition(position) as NBAutoCompletePrediction
            // Emptying the text also fires the text listener below with a blank keyword, which
            // hides the close button and skips filtering.
            searchInput.setText("")
            searchInput.clearFocus()

            // The prediction's text is shown at once, before its coordinates are known.
            showPlace(selectedPrediction)
            searchInput.dismissDropDown()
            AppUtilities2.getInstance().hideKeyboard(searchInput)
            fullText = selectedPrediction.fullText

            // The coordinates arrive later through the callback. On failure nothing changes, so
            // the views keep the prediction text and the marker stays where it was.
            AppUtilities2.geocodePlacePrediction(
                selectedPrediction,
                object : AppUtilities2.GeocodeCallback() {
                    override fun onCoordinates(lat: Double, lng: Double) {
                        super.onCoordinates(lat, lng)
                        latitude = lat
                        longitude = lng
                        // Because placeMarker below moves the camera, the camera-idle handler runs
                        // next. It sees this flag, refreshes only the accuracy views, and
                        // finalizes the marker titled with selectedAddress.
                        suppressGeocode = true
                        placeMarker(latitude, longitude, true, false)
                    }

                    override fun onFailure() {}
                }
            )

        }

        // For a blank keyword the adapter is not filtered, so it keeps the results of the last
        // non-blank keyword.
        searchInput.setOnTextChangedListener { keyword ->
            closeButton.visibility = if (keyword.isNotBlank()) View.VISIBLE else View.GONE
            if (keyword.isNotBlank()) {
                adapter.filter.filter(keyword)
            }
        }
    }

    private fun setupClickListeners() {
        shareLocationView.setOnClickListener {
            // With no chosen point, the screen closes without calling setResult.
            if (latitude == 0.0 || longitude == 0.0) {
                finish()
            } else {
                // With true, this call sets RESULT_OK and finishes even when the lookup finds no
                // address.
                geocodeCurrentPosition(true)
            }
        }

        closeButton.setOnClickListener {
            searchInput.setText("")
            // Keeps the cursor at a valid index once the text is empty.
            searchInput.setSelection(0)
        }
    }

    private fun initPlaces() {
        // Initialize Places SDK
        if (!Places.isInitialized()) {
            // Runs only once per process, guarded by isInitialized, using the key from resources
            // and the device locale.
            Places.initialize(applicationContext, getString(R.string.map_api_key), Locale.getDefault())
        }

        fusedClient = LocationServices.getFusedLocationProviderClient(this)
    }

    /**
     * Must run before anything else touches these fields. In onCreate it comes before
     * checkLocationPermissions, whose callbacks and dialogs use them.
     */
    private fun bindViews() {
        accuracyText = binding.hintText
        shareLocationView = binding.cardView
        searchInput = binding.autoCompleteInput
        closeButton = binding.iconImage
        fetchingLocationBanner = binding.captionText
        placeholderMarker = binding.closeIcon
        shareLocationText = binding.counterText
        currentLocationTextView = binding.footerText
        nearByText = binding.badgeText
        subLocality = binding.headerText
        addressLine = binding.labelText
        locateMeTextView = binding.valueText

        // set GPS banner visibility according to location readiness
        fetchingLocationBanner.visibility = if (isLocationReady()) View.VISIBLE else View.GONE
    }

    /**
     * Compares the chosen point with the last fix, using LocationUtils.isSameLocation and the
     * fix's accuracy. On a match it shows the accuracy line, hides the address views and returns
     * true. That true becomes applyAddress's hideBanner, so the address stays hidden. On no match
     * the accuracy lines are hidden and the current-location text is shown.
     */
    private fun updateAccuracyUi(): Boolean {
        val latitudeDouble = latitude
        val longitudeDouble = longitude
        val locationLat = lastLocation?.latitude
        val locationLong = lastLocation?.longitude
        val accuracyDouble = lastLocation?.accuracy?.toDouble()

        val sameLoc = LocationUtils.isSameLocation(
            latitudeDouble,
            longitudeDouble,
            locationLat,
            locationLong,
            accuracyDouble
        )

        if (sameLoc) {
            // The let block returns Unit when lastLocation exists, so the result is null only when
            // lastLocation is null. An accuracy of 12.7f reads "Accurate to 12 meters", because
            // toInt truncates.
            val locationAccuracyInMeters = lastLocation?.accuracy?.let { accuracy ->
                accuracyText.visibility = View.VISIBLE
                shareLocationText.visibility = View.VISIBLE
                currentLocationTextView.visibility = View.GONE
                // Also hide the address views
                subLocality.visibility = View.GONE
                addressLine.visibility = View.GONE
                accuracyText.text = "Accurate to ${accuracy.toInt()} meters"

            }

            // Even with no fix, the method still returns true after restoring the current-location
            // text.
            if (locationAccuracyInMeters == null) {
                accuracyText.visibility = View.GONE
                shareLocationText.visibility = View.GONE
                currentLocationTextView.visibility = View.VISIBLE
            }
            return true
        } else {
            accuracyText.visibility = View.GONE
            shareLocationText.visibility = View.GONE
            currentLocationTextView.visibility = View.VISIBLE
        }
        return false
    }

    /**
     * Place / move a marker.
     * @param isFinalSource - when true, the marker title shows the selected address
     */
    internal fun placeMarker(
        latitude: Double,
        longitude: Double,
        moveMarker: Boolean,
        isFinalSource: Boolean
    ) {
        // Called before onMapReady, googleMap is null and nothing is drawn. Otherwise map.clear()
        // removes every marker, so at most one marker exists after this call.
        val latLng = LatLng(latitude, longitude)
        val markerOptions = MarkerOptions()
            .position(latLng)
            .draggable(true)
            .title(if (isFinalSource) selectedAddress else "Fetching Address...")

        googleMap?.let { map ->
            map.clear()
            // The icon is set after the marker is added and its info window is shown.
            val bmp = LocationUtils.bitmapDescriptorFromVector(this@MapActivity, R.drawable.image_location)
            // create new marker
            val markerMaps = map.addMarker(markerOptions)?.also { marker->
                marker.showInfoWindow()
                marker.setIcon(bmp)
            }

            // This is null if addMarker returned null.
            markerHandle = markerMaps

            // moveCamera jumps to the point, then animateCamera zooms to level 16. Either way the
            // camera-idle listener fires again once the move ends.
            if (moveMarker) {
                map.moveCamera(CameraUpdateFactory.newLatLng(latLng))
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
            }
        }
    }

    /**
     * A null address hides both address views. With hideBanner true, the visibility set by
     * updateAccuracyUi is left alone. It always ends by redrawing the marker as final without
     * moving the camera.
     */
    private fun applyAddress(address: Address?, hideBanner: Boolean) {
        address?.let {
            if (!hideBanner) {
                subLocality.visibility = View.VISIBLE
                addressLine.visibility = View.VISIBLE

            }
            LocationUtils.describeAddress(address) { primary, fullAddress ->
                subLocality.text = primary
                addressLine.text = fullAddress
                // The marker placed below takes its title from selectedAddress as it stands when
                // placeMarker runs.
                selectedAddress = fullAddress
            }
        } ?: run {
            subLocality.visibility = View.GONE
            addressLine.visibility = View.GONE
        }

        // finalize marker for the address
        placeMarker(latitude, longitude, false, true)
    }

    /**
     * A null prediction shows empty texts but still makes both views visible.
     */
    private fun showPlace(place: NBAutoCompletePrediction?) {
        subLocality.visibility = View.VISIBLE
        addressLine.visibility = View.VISIBLE

        subLocality.text = place?.primaryText ?: ""
        addressLine.text = place?.fullText ?: ""
        selectedAddress = place?.fullText ?: ""
    }

    /**
     * True only when both location permissions are granted and the GPS provider is enabled.
     */
    private fun isLocationReady(): Boolean {
        val lm = getSystemService(LOCATION_SERVICE) as LocationManager
        val isGpsOn = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val fine = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val coarse = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        return fine && coarse && isGpsOn
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. "Yes" opens location settings under
     * request code 1234, which onActivityResult handles by checking permissions again. "No" shows
     * a toast and finishes.
     */
    private fun showGpsDialog(activity: Activity, text: String) {
        if (isFinishing) return
        val builder = AlertDialog.Builder(activity)
            .setMessage(text)
            .setCancelable(false)
            .setPositiveButton("Yes") { dialog, _ ->
                dialog.dismiss()
                activity.startActivityForResult(
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                    1234
                )
            }
            .setNegativeButton("No") { dialog, _ ->
                AppUtilities2.getInstance().showToast(
                    activity.getString(R.string.oops_something_went_wrong),
                    activity
                )
                dialog.cancel()
                activity.finish()
            }
        builder.create().show()
    }

    /**
     * Has three outcomes: request both permissions, handle a missing fine permission, or fetch one
     * fix once fine is granted. It is re-entered from onRequestPermissionsResult and
     * onActivityResult until it reaches the last branch.
     */
    private fun checkLocationPermissions() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // With neither permission granted, both are requested, also after an earlier denial.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                101
            )
        } else if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The rationale flag is true after an earlier denial. In that case the dialog is shown
            // instead of a new request.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                showGpsDialog(this, "Need precise location permission,do you want to enable it?")
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    101
                )
            }
        } else {
            // A null location is ignored. The map is then never requested and onMapReady never
            // runs, so on this path lastLocation is always set before onMapReady.
            LocationFinder.getInstance().requestSingleLocation(this) { location ->
                location?.let {
                    this.lastLocation = it
                    (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?)?.getMapAsync(
                        this
                    )
                }
            }
        }
    }

    /**
     * Reverse geocoding runs on Dispatchers.Default because Geocoder.getFromLocation blocks. The
     * UI is updated only back on Main. If the lookup throws, the error is logged and no address is
     * applied; the result is still set and the activity finished when closeActivity is true.
     */
    private fun geocodeCurrentPosition(closeActivity: Boolean) {
        // Computed on the main thread before the lookup starts, using the coordinates as they are
        // at call time.
        val hideBanner=updateAccuracyUi()

        val geocoder = Geocoder(applicationContext, Locale.getDefault())
        // Copies of the coordinates, so the lookup and the result extras use the call-time point
        // even if a listener changes the fields meanwhile.
        val lat = latitude
        val lng = longitude
        // Each call launches its own coroutine. When several are in flight, the one that finishes
        // last writes the views.
        CoroutineScope(Dispatchers.Default + LogExceptionHandler()).launch {
            val addresses = try {
                // Asks for at most one address. The call may return null, which the safe call
                // below treats like an empty list.
                geocoder.getFromLocation(lat, lng, 1)
            } catch (e: Exception) {
                Log.i("getAddress", e.localizedMessage ?: "")
                emptyList<Address>()
            }
            withContext(Dispatchers.Main) {
                // With no address, the views and fullText stay as they were, but the closeActivity
                // branch still runs.
                if (addresses?.isNotEmpty() == true) {
                    if (::searchInput.isInitialized) {
                        searchInput.let {
                            it.clearFocus()
                            it.dismissDropDown()
                        }
                    }
                    fullText = addresses[0].getAddressLine(0)
                    locality = addresses[0].locality
                    applyAddress(addresses[0], hideBanner)
                    searchInput.clearFocus()
                    AppUtilities2.getInstance().hideKeyboard(searchInput)
                }
                if (closeActivity) {
                    val intent = Intent().apply {
                        putExtra("lat", lat)
                        putExtra("long", lng)
                        // A blank fullText falls back to locality. If both are missing, the extra
                        // is null.
                        putExtra("address", fullText.ifBlank { null } ?: locality)
                    }
                    setResult(RESULT_OK, intent)
                    finish()
                }

                // reset suppression after geocode
                suppressGeocode = false
            }
        }
    }

    /**
     * Catches anything thrown outside the try, such as in the Main block, and logs it under the
     * same tag. The coroutine then ends without further UI changes.
     */
    private class LogExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.i("getAddress", exception.localizedMessage ?: "")
        }
    }

    /**
     * Looks up two views in the map fragment by id. If found, it moves the second to the bottom
     * right with 30-pixel margins and sets its size to zero. locateMeTextView then forwards its
     * clicks to that view.
     */
    private fun styleLocateMeButton() {
        val mapFrag =
            (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?)?.view?.findViewById<View>(
                "1".toInt()
            )
        val locationButton = (mapFrag?.parent as? View)?.findViewById<View>("2".toInt())
        locationButton?.let {
            val rlp = it.layoutParams as RelativeLayout.LayoutParams
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            rlp.setMargins(0, 0, 30, 30)
            rlp.width = 0
            rlp.height = 0
        }
        locateMeTextView.visibility = View.VISIBLE

        locateMeTextView.setOnClickListener {
            // If the lookup found nothing, locationButton is null and the click does nothing.
            locationButton?.performClick()
        }
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        // If lastLocation is null, the map starts at 0.0, 0.0.
        latitude = lastLocation?.latitude ?: 0.0
        longitude = lastLocation?.longitude ?: 0.0

        // place initial marker using vector drawable
        val latLng = LatLng(latitude, longitude)
        val initial = MarkerOptions()
            .position(latLng)
            .draggable(true)
        val bmp = LocationUtils.bitmapDescriptorFromVector(this@MapActivity, R.drawable.image_location)
        // The initial marker has no title. The camera move below ends in the idle listener once
        // that listener is set.
        val markerMaps = map.addMarker(initial)?.also { marker ->
            marker.setIcon(bmp)
        }

        map.moveCamera(CameraUpdateFactory.newLatLng(latLng))
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))

        // hide address fields until location changes or geocoded result arrives
        subLocality.visibility = View.GONE
        addressLine.visibility = View.GONE

        styleLocateMeButton()
        updateAccuracyUi()
        // The banner is hidden once the map is ready, whatever bindViews chose.
        fetchingLocationBanner.visibility = View.GONE

        // geocode initial position so hint/address show up
        geocodeCurrentPosition(false)

        // googleMap is the map just received, so this block always runs.
        googleMap?.apply {
            // Runs after every camera move, whether from a gesture, from placeMarker, or from the
            // initial animation. The marker becomes final only when a search pick set
            // suppressGeocode. Otherwise it shows "Fetching Address..." until the lookup's
            // applyAddress redraws it.
            setOnCameraIdleListener {
                placeholderMarker.visibility = View.GONE
                val currentCameraPosition = cameraPosition
                latitude = currentCameraPosition.target.latitude
                longitude = currentCameraPosition.target.longitude
                val wasSuppressed = suppressGeocode
                // If geocode was suppressed (e.g. user selected address), don't geocode again
                if (wasSuppressed) {
                    updateAccuracyUi()
                    suppressGeocode = false
                } else {
                    geocodeCurrentPosition(false)
                }
                placeMarker(latitude, longitude, false, wasSuppressed)
            }

            // One inflated view is reused for every marker. Because getInfoWindow returns
            // non-null, the map uses it and never asks getInfoContents.
            setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
                private val infoBinding = LinearItemBinding.inflate(layoutInflater)
                override fun getInfoContents(p0: Marker): View = infoBinding.root
                override fun getInfoWindow(p0: Marker): View? {
                    val view: View = infoBinding.root
                    view.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    infoBinding.labelText.text = p0.title
                    return view
                }
            })

            // Every marker is removed while the camera moves. The placeholder image stands in
            // until the idle listener hides it.
            setOnCameraMoveStartedListener {
                clear()
                placeholderMarker.visibility = View.VISIBLE
            }

            if (ContextCompat.checkSelfPermission(
                    this@MapActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    this@MapActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // Enabled only when both permissions are granted.
                isMyLocationEnabled = true
            }

            // Geocodes the tapped point and moves the camera to it. When that move ends, the idle
            // listener runs, with suppressGeocode false, and looks the address up again.
            setOnMapClickListener {
                latitude = it.latitude
                longitude = it.longitude
                // When user taps map, we want to geocode and update marker
                suppressGeocode = false
                geocodeCurrentPosition(false)
                placeMarker(latitude, longitude, true, false)
            }

            setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
                override fun onMarkerDrag(p0: Marker) {}
                // The dropped position is treated like a map tap: geocode, then recentre the
                // camera on it.
                override fun onMarkerDragEnd(marker: Marker) {
                    latitude = marker.position.latitude
                    longitude = marker.position.longitude
                    // User moved marker manually; geocode current position and allow marker finalization
                    suppressGeocode = false
                    geocodeCurrentPosition(false)
                    placeMarker(latitude, longitude, true, false)
                }

                override fun onMarkerDragStart(p0: Marker) {}
            })
        }
    }

    override fun getScreenName(): String = "MapActivity"

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1234 is the code used by showGpsDialog's settings intent.
        if (requestCode == 1234) {
            // The banner can only be shown here, never hidden.
            if (isLocationReady()) fetchingLocationBanner.visibility = View.VISIBLE
            checkLocationPermissions()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before bindViews reads from it.
        binding = FormLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        bindViews()
        checkLocationPermissions()
        initPlaces()
        setupClickListeners()
        setupSearchAutocomplete()
        // Logs an analytics event each time the screen is created.
        AppUtilities2.getInstance().sendFirebaseContentEvent("chat_map_page_opened...")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 101 is the code of both permission requests. Only the first result is read, which is the
        // fine permission in both requests.
        if (requestCode == 101) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On a grant, the permission check runs again and moves to the next branch.
                checkLocationPermissions()
            } else {
                // Any denial, or an empty result, shows a toast and closes the screen without a
                // result.
                AppUtilities2.getInstance().showToast(getString(R.string.oops_something_went_wrong), this)
                finish()
            }
        }
    }
}
