package app.plot.scheduler

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.perf.network.FirebasePerfHttpClient
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.NBChoosePropertyOnMap
import com.selrezo.app.adapters.PlaceAutocompleteAdapter
import com.selrezo.app.fragments.RefreshableFragment
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.NBAutoCompletePrediction
import com.selrezo.app.plotlisting.NBPostPropertyActivityPlot
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.LocationHelper
import com.selrezo.app.utilities.ApiUrls
import app.address.LocationUtils
import plotpost.LocalityListener
import java.io.IOException
import java.util.LinkedList
import java.util.Locale
import org.apache.http.client.ClientProtocolException
import org.apache.http.client.methods.HttpGet
import org.apache.http.impl.client.DefaultHttpClient
import org.json.JSONException
import org.json.JSONObject
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions

/**
 * Implements OnItemSelectedListener, whose onItemSelected only hides the keyboard; refresh from
 * RefreshableFragment replays a Continue tap, so an outside refresh runs the full validate, verify
 * and submit path.
 */
class LocalityDetailsFragment : RefreshableFragment(), AdapterView.OnItemSelectedListener {
    /**
     * Center of the map as set by onMapReady; loadRegionBoundary and redrawBoundary draw the
     * fallback circle here, and redrawBoundary skips that circle when this latitude is zero or
     * below.
     */
    private var savedLatitude = 0.0
    private var savedLongitude = 0.0

    /**
     * These lateinit views are bound in onViewCreated (the two text fields also in
     * bindInputViews); reading one before that throws UninitializedPropertyAccessException.
     */
    lateinit var btnContinueLocality: Button
    lateinit var tvLocalityError: TextView
    private lateinit var etLandmark: EditText
    lateinit var llLandmark: LinearLayout
    lateinit var tvLandmarkError: TextView
    lateinit var etLocalityPlot: AutoCompleteTextViewWithRecentSearch

    private var rootView: View? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Coordinates of the last pick (suggestion, current location or map center). The locality
     * watcher zeroes them when the user edits the focused field, and validateInputs falls back on
     * them when there is no device fix.
     */
    private var selectedLatitude = 0.0
    private var selectedLongitude = 0.0

    private var googleMap: GoogleMap? = null
    /**
     * Sent to the map picker as DRAW_POLYGON. fetchRegionData sets it true before the boundary is
     * known; the circle paths set it back to false.
     */
    private var drawPolygon = false
    /**
     * Device fix from fetchCurrentLocation only, with 0.0 meaning none. validateInputs skips its
     * city check when either value is non-zero, and submitProperty sends
     * lastLatitude/lastLongitude instead of a 0.0 value.
     */
    private var latitude = 0.0
    private var longitude = 0.0

    lateinit var ivClearLocality: ImageView
    lateinit var loadingIndicatorPlot: ProgressBar
    lateinit var tvCurrentLocation: TextView
    lateinit var mapOverlayPlot: ImageView
    lateinit var markLocationPlot: Button

    // Group views, looked up nullably
    private var mapGroup: Group? = null
    /**
     * The two groups swap between locality entry and map view; findViewById leaves them null when
     * the layout lacks the id, and every use goes through ?. so nothing changes then.
     */
    private var localityGroup: Group? = null

    /**
     * Raw boundary response from fetchRegionData, written on the background thread and passed
     * unchanged to the map picker as MAP_DATA; it stays empty until a fetch finishes.
     */
    private var mapData = ""
    /**
     * status_code from the place-type response; 201 selects the establishment boundary URL over
     * the polygon one.
     */
    private var statusCode: Int = 0
    private val polyPoints = LinkedList<LatLng>()
    /**
     * Handler() with no Looper argument binds to the looper of the thread that creates the
     * fragment; scheduleBoundaryRedraw posts through it so map calls leave the download thread.
     */
    private val handler = Handler()

    /**
     * Set in onAttach; submitProperty calls onPageCompleted on it once the save request answers.
     */
    private lateinit var listener: LocalityListener

    // Property to track visibility
    private var visibleToUser = false

    // Pick on map button
    private var pickOnMapButton: Button? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be NBPostPropertyActivityPlot; any other activity makes this cast throw
        // ClassCastException, and the assignment compiles only because that class is a
        // LocalityListener.
        listener = context as NBPostPropertyActivityPlot
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_locality_details_nbpyp, container, false)
        pickOnMapButton = view?.findViewById(R.id.ivPickOnMapButton)

        // The groups are looked up before updateLocationVisibility runs, because it shows or hides
        // them.
        mapGroup = view?.findViewById(R.id.mapGroup)
        localityGroup = view?.findViewById(R.id.localityGroup)

        // Call updateLocationVisibility after view inflation
        updateLocationVisibility(view!!)

        // Initialize other view components from the inflated view
        bindInputViews(view)

        // Kept so onResume and setUserVisibleHint can rerun updateLocationVisibility; it is null
        // before the first inflation, and those calls are skipped then.
        this.rootView = view
        return view
    }

    // Copies the request params into formData
    private fun putCustomParams(paramsMap: Map<String, String>) {
        // Mirrors every request param into formData so a later restoreSavedState sees what was
        // sent; with no formData nothing is copied.
        if (AppController.getInstance().formData != null) {
            for ((key, value) in paramsMap) {
                AppController.getInstance().formData.put(key, value?.toString() ?: "")
            }
        }
    }

    /**
     * Adds the selected city name and the current locality text to the params, then logs the same
     * params under two actions, the literal locality_details_plot and EA_LOCALITY_DETAILS.
     */
    private fun sendLocalityAnalytics() {
        val params = AppController.getInstance().customParamForGA
        params["property_city"] = AppPreferences.getSelectedCity().name
        params["property_locality"] = etLocalityPlot.text.toString()
        AppUtilities2.getInstance().logEvent(
            GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
            "locality_details_plot",
            HashMap<String, String>(),
            params
        )
        AppUtilities2.getInstance().logEvent(
            GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
            GoogleAnalyticsEventAction.EA_LOCALITY_DETAILS,
            HashMap<String, String>(),
            params
        )
    }

    /**
     * Handles a picked location: stores it if it lies within the selected city
     * and reloads the map.
     *
     * @param latitude the geographical latitude of the picked location
     * @param longitude the geographical longitude of the picked location
     * @param placeId the place id of the picked location
     */
    private fun memberFunctionLocality(
        latitude: Double,
        longitude: Double,
        placeId: String
    ) {
        // The pick is recorded before the bounds check, so even a point outside the city leaves
        // selectedLatitude/selectedLongitude non-zero.
        selectedLatitude = latitude
        selectedLongitude = longitude

        // Inside the city's originBounds the point becomes the new map center through
        // lastLatitude/lastLongitude, which onMapReady reads when loadMap runs at the end.
        // Example: a point inside the bounds moves the marker and camera there; a point outside
        // leaves the center unchanged and only clears the text.
        if (AppPreferences.getSelectedCity().originBounds.contains(LatLng(latitude, longitude))) {
            AppController.getInstance().lastLatitude = latitude
            AppController.getInstance().lastLongitude = longitude
            // A blacklisted place clears the text and returns before loadMap, so the map is not
            // reloaded, although lastLatitude/lastLongitude were already moved to that point.
            if (AppUtilities2.getInstance().isBlackListedLocation(placeId)) {
                AppUtilities2.getInstance().showToastAtOffset(
                    getString(R.string.post_property_plot_black_listed_locality_locality_fragment),
                    context, 112
                )
                etLocalityPlot.setText("")
                return
            }
            // Writes the point into formData and moves the cursor to the end of the locality text.
            setLocationFields(latitude, longitude, AppController.getInstance().placeId)
            AppUtilities2.getInstance().hideKeyboard(requireActivity())
        } else {
            AppUtilities2.getInstance().showToastAtOffset(
                "Select a locality within the city.",
                activity, 112
            )
            // Clearing the text fires the locality watcher, which writes an empty formData
            // locality when the page is visible.
            etLocalityPlot.setText("")
        }
        // Reached for in-city and out-of-city points alike; onMapReady redraws from
        // lastLatitude/lastLongitude, which only the in-city branch changed.
        loadMap()
    }

    // Stores the coordinates in formData
    private fun setLocationFields(lat: Double, lng: Double, placeId: String) {
        // A 0.0 latitude writes "" for both keys, so setLocationFields(0.0, 0.0, "") from the
        // locality watcher blanks formData latitude and longitude; other values are stored as
        // their text form by putLocationValue.
        putLocationValue("latitude", if (lat != 0.0) lat else "")
        putLocationValue("longitude", if (lat != 0.0) lng else "")
        etLocalityPlot.setSelection(etLocalityPlot.text.length)
    }

    /**
     * Gets a device fix and, when it lies in the selected city, treats it like a pick, updating
     * map, circle, locality and street text and formData. Every failure path logs
     * current_location_no_data with the same property and city params.
     */
    private fun fetchCurrentLocation() {
        // Create map for GA parameters
        val params = HashMap<String, String>()
        params["property_id"] = AppController.getInstance().propertyId
        params["property_city"] = AppPreferences.getSelectedCity().name

        try {
            // Without location permission this call only requests it with request code 1 and
            // fetches nothing; a tap after the grant takes the else branch.
            if ((activity != null) && ContextCompat.checkSelfPermission(
                    requireContext(),
                    AppUtilities2.getLocationPermission()
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                val appUtilities = AppUtilities
                // When isAndroid13PlusFlag is true the whole locationPermissions array is
                // requested; otherwise only the single permission checked above.
                if (appUtilities.isAndroid13PlusFlag()) {
                    ActivityCompat.requestPermissions(
                        requireActivity(), appUtilities.locationPermissions,
                        1
                    )
                } else {
                    ActivityCompat.requestPermissions(
                        requireActivity(),
                        arrayOf(AppUtilities2.getLocationPermission()),
                        1
                    )
                }
            } else {
                LocationHelper.getLocation(activity, true, object : LocationHelper.LocationCallback {
                    override fun onSuccess(location: Location) {
                        // Stored before the bounds check, so a fix outside the city still fills
                        // latitude/longitude even though only a toast is shown.
                        latitude = location.latitude
                        longitude = location.longitude

                        // Store location data in parameters map
                        params["latitude"] = latitude.toString()
                        params["longitude"] = longitude.toString()
                        AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "use_current_location", HashMap<String, String>(), params)
                        if (!AppPreferences.getSelectedCity().originBounds.contains(LatLng(latitude, longitude))) {
                            AppUtilities2.getInstance().showToastAtOffset(
                                "Please select Locality as we are unable to get from your Location",
                                activity, 112)
                        } else {
                            // Clearing placeId makes loadRegionBoundary draw a circle instead of
                            // fetching a boundary, and gives memberFunctionLocality an empty id
                            // for its blacklist check.
                            AppController.getInstance().placeId = ""
                            memberFunctionLocality(latitude, longitude, "")
                            // Requires googleMap to have been set by an earlier onMapReady.
                            drawCircle(latitude, longitude)

                            // With no context the geocoder is null, every read below goes through
                            // ?., and the no-locality and no-street events are logged instead.
                            val geocoder = context?.let { Geocoder(it, Locale.getDefault()) }
                            var addresses: List<Address?>?

                            try {
                                // Asks for up to five addresses, but every read below uses only
                                // the first.
                                addresses = geocoder?.getFromLocation(latitude, longitude, 5)

                                // Handle locality/sublocality
                                val subLocality = addresses?.firstOrNull()?.subLocality
                                // A sub-locality decides whether the locality field is filled; the
                                // text comes from LocationUtils.formatAddress on the whole first
                                // address, the cursor goes to the start and any suggestion
                                // dropdown is closed.
                                if (subLocality != null) {
                                    etLocalityPlot.setText(LocationUtils.formatAddress(addresses?.get(0)))
                                    etLocalityPlot.setSelection(0)
                                    etLocalityPlot.dismissDropDown()
                                    tvCurrentLocation.visibility = View.GONE
                                } else {
                                    // Log missing locality
                                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_locality", HashMap<String, String>(), params)
                                }

                                // Handle street/thoroughfare
                                val street = addresses?.firstOrNull()?.thoroughfare
                                // The thoroughfare fills the landmark field; its watcher writes
                                // formData street only while that field has focus.
                                if (street != null) {
                                    etLandmark.setText(addresses!![0]?.thoroughfare)
                                } else {
                                    // Log missing street
                                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_street", HashMap<String, String>(), params)
                                }

                                // Save location data if available
                                if (AppController.getInstance().formData != null) {
                                    // locality is written only when a sub-locality exists, while
                                    // latitude and longitude are written in every case here.
                                    try {
                                        val locality = addresses?.firstOrNull()?.subLocality
                                        if (locality != null) {
                                            AppController.getInstance().formData.put("locality", addresses!![0]?.subLocality)
                                        }
                                        // Stores the raw doubles as text, unlike setLocationFields,
                                        // which turns 0.0 into "".
                                        AppController.getInstance().formData.put("latitude", latitude.toString())
                                        AppController.getInstance().formData.put("longitude", longitude.toString())
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                }
                            } catch (e: IOException) {
                                // A geocoder IO failure only logs; the map and formData changes
                                // made by memberFunctionLocality stay.
                                AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_data", HashMap<String, String>(), params)
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun onTimeout() {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.unable_to_fetch_location), activity, 112)
                        AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_data", HashMap<String, String>(), params)
                    }

                    override fun onFailure() {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.unable_to_fetch_location_failure), activity, 112)
                        AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_data", HashMap<String, String>(), params)
                    }
                }, 1)
            }
        } catch (e: Exception) {
            // Exceptions from the permission check or from starting the lookup are logged as a
            // no-data event and sent to CrashLogger.
            AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "current_location_no_data", HashMap<String, String>(), params)
            CrashLogger.logException(e)
        }
    }

    /**
     * Dismisses only the dialog currently held in progressDialog; errors during dismiss are logged
     * rather than thrown.
     */
    private fun dismissProgress() {
        try {
            if (progressDialog != null && progressDialog?.isShowing == true) {
                progressDialog?.dismiss()
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Draws a circle with a radius of 1800 around the given point on the map.
     *
     * @param lat the latitude parameter of the circle center point
     * @param lang the longitude parameter of the circle center point
     */
    private fun drawCircle(lat: Double, lang: Double) {
        // CircleOptions takes its radius in meters, so the ring spans 1800 m around the point with
        // a 3-pixel black outline and no fill.
        val circle = CircleOptions()
            .center(LatLng(lat, lang))
            .radius(1800.0)
            .strokeColor(Color.BLACK)
            .strokeWidth(3f)

        // googleMap!! requires onMapReady to have run first.
        googleMap!!.addCircle(circle)
    }

    /**
     * Draws the region boundary stored in polyPoints as a polyline on the map.
     */
    private fun drawPolyline() {
        // PolygonOptions closes the outline from the last vertex back to the first, so the
        // boundary is drawn as a closed black 3-pixel ring with no fill.
        val polylineOptions = PolygonOptions()
        polylineOptions.strokeColor(Color.BLACK)
        polylineOptions.strokeWidth(3F)
        // An empty list adds nothing, and googleMap?. also skips drawing when the map is not
        // ready.
        if (polyPoints.size > 0) {
            for (i in 0 until polyPoints.size) {
                polylineOptions.add(polyPoints[i])
            }
            googleMap?.addPolygon(polylineOptions)
        }
    }

    /**
     * Redraws the region boundary, or a circle around the saved position when
     * there are too few boundary points.
     */
    @Synchronized
    private fun redrawBoundary() {
        // Four or more vertices count as a boundary. Example: three parsed points fall through to
        // the circle at the saved center, and with savedLatitude at 0 or below nothing is drawn.
        if (polyPoints.size > 3) {
            //Redraw a boundary of lines
            drawPolyline()
        } else if (savedLatitude > 0) {
            //Redraw a circle on the map if the saved latitude exists
            drawPolygon = false
            drawCircle(savedLatitude, savedLongitude)
        }
    }

    private fun showProgress(text: String, cancelable: Boolean = true) {
        try {
            // Each call builds a new dialog and overwrites the field, so dismissProgress reaches
            // only the newest one.
            progressDialog = ProgressDialog(activity)
            progressDialog!!.setCancelable(cancelable)
            progressDialog!!.setMessage(text)
            progressDialog!!.show()
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Loads the region boundary of the current place on a background thread,
     * or draws a circle when there is no place id.
     */
    private fun loadRegionBoundary() {
        val placeId = AppController.getInstance().placeId
        // No place id (after a current-location fix, or before any suggestion) means no boundary
        // to fetch, so a circle marks the saved center.
        if (placeId.isEmpty()) {
            //If there is no place_id, use the saved latitude and longitude to draw a
            //circle instead of a line
            drawPolygon = false
            drawCircle(savedLatitude, savedLongitude)
        } else {
            // fetchRegionData does blocking HTTP through downloadText, which Android forbids on
            // the main thread, so it runs on a new thread; drawing returns to the main thread
            // through scheduleBoundaryRedraw.
            Thread {
                fetchRegionData()
            }.start()
        }
    }

    private fun fetchRegionData() {
        // The first request asks for the place type; its answer only chooses which boundary URL
        // the second request uses.
        val service = ApiUrls.localitiesV4AltUrl + AppController.getInstance().placeId + "/type"
        val message = downloadText(service)
        val typeToken = object : TypeToken<HashMap<String, String>?>() {}.type
        // A body that is not a JSON object of strings gives null here and falls to the polygon URL
        // below.
        val map: HashMap<String, String>? = try {
            Gson().fromJson(message, typeToken)
        } catch (e: JsonParseException) {
            null
        }
        // Set true before the boundary is known; redrawBoundary sets it back to false only when it
        // falls back to the circle.
        drawPolygon = true
        // Example: {"status_code":"201","message":"region"} takes the establishment URL, while
        // {"status_code":"200","message":"REGION"} or any body lacking either key takes the
        // polygon URL.
        if (!map.isNullOrEmpty() && map.containsKey("status_code") && map.containsKey("message") && map["message"]
                .equals("REGION", ignoreCase = true)
        ) {
            // A null status_code value gives 0, which selects the polygon URL.
            statusCode = map["status_code"]?.toInt() ?: 0
            mapData = if (statusCode == 201) {
                downloadText(ApiUrls.establishmentLocalitiesUrl + AppController.getInstance().placeId)
            } else {
                downloadText(ApiUrls.polygonLocalitiesUrl + AppController.getInstance().placeId)
            }
            parseRegionBoundary(mapData)
        } else {
            // Without a REGION answer the polygon URL is used; either way parseRegionBoundary then
            // schedules a redraw.
            mapData = downloadText(ApiUrls.polygonLocalitiesUrl + AppController.getInstance().placeId)
            parseRegionBoundary(mapData)
        }
    }

    private fun verifyStreet(street: String) {
        // This dialog is created directly rather than through showProgress and is dismissed in
        // both response handlers.
        progressDialog = ProgressDialog(activity).apply {
            setMessage("loading...")
        }
        progressDialog?.show()

        // The street travels in the JSON body, the property id in the URL query.
        val params = mapOf("street" to street)

        object : ApiRequestHandler() {
            override fun onJsonResponse(response: JSONObject) {
                progressDialog?.dismiss()
                try {
                    // optString returns a nested object as its JSON text and a string as it is, so
                    // data parses either way; a missing data field gives "", which JSONObject
                    // rejects, ending in the toast below.
                    val dataStr = response.optString("data")
                    val data = JSONObject(dataStr)
                    val valid = data.optBoolean("street")

                    // Only a true street flag moves on to submitProperty; false marks the landmark
                    // box red without a message, and a missing flag counts as false.
                    if (valid) {
                        submitProperty()
                        llLandmark.setBackgroundResource(R.drawable.bg_nb_edittext_plot)
                    } else {
                        llLandmark.setBackgroundResource(R.drawable.error_bg_nb_edittext_plot)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    AppUtilities2.getInstance().showToast(
                        "Unable to verify the street. Please try again.",
                        context2
                    )
                }
            }

            override fun onStringResponse(response: String) {}

            // propertyId from AppController is the only query parameter.
            override fun getUrl(): String =
                ApiUrls.discriptiveValueValidateUrl + "?propertyId=" + AppController.getInstance().propertyId

            override fun onError(error: VolleyError) {
                super.onError(error)
                try {
                    progressDialog?.dismiss()
                    AppUtilities2.getInstance().showToast(
                        getString(R.string.internet_not_available_msg_nb),
                        context2
                    )
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                }
            }
        }.postJson(Request.Method.POST, JSONObject(params))
    }

    private fun validateInputs(): Boolean {
        AppUtilities2.getInstance().hideKeyboard(requireActivity())
        // Every check runs, so all failing fields show their errors at once; only a locality
        // failure sets firstInvalidView for scrolling.
        var valid = true
        var firstInvalidView: EditText? = null

        // landmark check
        if (etLandmark.text.isEmpty()) {
            llLandmark.setBackgroundResource(R.drawable.error_bg_nb_edittext_plot)
            tvLandmarkError.visibility = View.VISIBLE
            valid = false
        }

        // locality check
        if (etLocalityPlot.text.isEmpty()) {
            rlLocality.setBackgroundResource(R.drawable.error_bg_nb_edittext_plot)
            tvLocalityError.visibility = View.VISIBLE
            firstInvalidView = etLocalityPlot
            valid = false
        }

        // extra check when user did not pick a lat/lon
        if (latitude == 0.0 && longitude == 0.0) {
            // Checked only without a device fix. Example: the user types a locality in the focused
            // field, which zeroes selectedLatitude/selectedLongitude, and Continue shows this
            // toast; after a suggestion or a map load the selected coordinates are non-zero and
            // isWithinSelectedCity decides.
            if (selectedLatitude != 0.0 && selectedLongitude != 0.0 && AppUtilities2.getInstance().isWithinSelectedCity) {
                // valid
            } else {
                AppUtilities2.getInstance().showToastAtOffset(
                    "Please select locality within the city!",
                    activity, 160
                )
                rlLocality.setBackgroundResource(R.drawable.error_bg_nb_edittext_plot)
                tvLocalityError.visibility = View.VISIBLE
                firstInvalidView = etLocalityPlot
                valid = false
            }
        }

        // scroll to first error if there is one
        firstInvalidView?.let { view ->
            scrollLocalityDetails.scrollTo(0, view.y.toInt())
            view.requestFocus()
        }

        return valid
    }

    // Fetches the body of a GET request as text
    private fun downloadText(URL: String?): String {
        // Blocking GET that returns the body text, or whatever was read before a protocol or IO
        // error, which is logged; a failed request returns "", and parseRegionBoundary then takes
        // its JSONException branch.
        val get = HttpGet(URL)
        val client = DefaultHttpClient()
        val downloadText = StringBuilder()
        try {
            // Sent through FirebasePerfHttpClient.execute so Firebase Performance records the
            // request.
            val response = FirebasePerfHttpClient.execute(client, get)
            val inputStream = response.entity.content
            var byteCharacter: Int
            // Reads one byte at a time and turns each byte into one Char, so the result has one
            // character per byte of the body.
            while (inputStream.read().also { byteCharacter = it } != -1) {
                downloadText.append(byteCharacter.toChar())
            }
            inputStream.close()
        } catch (e: ClientProtocolException) {
            CrashLogger.logException(e)
        } catch (e: IOException) {
            CrashLogger.logException(e)
        } finally {
            // Runs on success and failure alike, releasing the client's connections.
            client.connectionManager.shutdown()
        }
        return downloadText.toString()
    }

    private fun getStoredString(key: String): String {
        // Returns "" when formData is null, when the key is missing, or when it holds the text
        // "null". For example, {"street": "null"} gives "".
        return if (AppController.getInstance().formData?.get(key)
                ?.equals("null", ignoreCase = true) == false
        ) AppController.getInstance().formData[key] ?: "" else ""
    }

    private fun updateLocationVisibility(view: View) {
        val activeLayout: ConstraintLayout = view.findViewById(R.id.activeConstraintLayout)
        // formData active equal to "true" hides the whole active layout and leaves the groups as
        // they are; otherwise the layout shows and localityPageShown chooses the map group over
        // the locality group. The flag lives on AppController, so once onMapSwitchClick sets it
        // the map group wins on every later call.
        if (AppController.getInstance().formData != null && AppController.getInstance().formData["active"] == "true") {
            activeLayout.visibility = View.GONE
        } else {
            activeLayout.visibility = View.VISIBLE

            if (AppController.getInstance().localityPageShown) {
                localityGroup?.visibility = View.GONE
                mapGroup?.visibility = View.VISIBLE
            } else {
                localityGroup?.visibility = View.VISIBLE
                mapGroup?.visibility = View.GONE
            }
        }
    }

    /**
     * Initialize fragment listeners
     */
    private fun setupListeners() {
        // The adapter gets the source tag plot-pyp; the dropdown spans the full screen width and
        // is given loadingIndicatorPlot.
        etLocalityPlot.setAdapter(
            PlaceAutocompleteAdapter(
                activity,
                R.layout.cop_search_list_item,
                "plot-pyp"
            )
        )
        etLocalityPlot.setInputType(524432)
        etLocalityPlot.setDropDownWidth(resources.displayMetrics.widthPixels)
        etLocalityPlot.setShowFullAddress(false)
        etLocalityPlot.setLoadingIndicator(loadingIndicatorPlot)

        // Set up listeners using the functions
        btnContinueLocality.setOnClickListener { view ->
            onContinueClick(view)
        }

        pickOnMapButton?.setOnClickListener { view ->
            onMapSwitchClick(view)
        }

        ivClearLocality.setOnClickListener { view ->
            onClearClick(view)
        }

        tvCurrentLocation.setOnClickListener { view ->
            onCurrentLocationClick(view)
        }

        etLocalityPlot.setOnItemClickListener { parent, view, position, id ->
            onSuggestionPicked(parent, view, position, id.toLong())
        }

        etLocalityPlot.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Only focused edits count: typing zeroes the selected coordinates so
                // validateInputs no longer sees the earlier pick, while setText on an unfocused
                // field keeps them.
                if (etLocalityPlot.hasFocus()) {
                    selectedLatitude = 0.0
                    selectedLongitude = 0.0
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                // visibleToUser is set by setUserVisibleHint and starts false, so text set while
                // the page is off screen neither writes formData locality nor blanks coordinates.
                if (!visibleToUser) return

                // Fewer than three characters in the focused field blanks formData
                // latitude/longitude. Example: deleting "Park" down to "Pa" stores "" for both.
                if (etLocalityPlot.hasFocus() && (editable?.length ?: 0) < 3) {
                    setLocationFields(0.0, 0.0, "")
                }
                tvLocalityError.visibility = View.GONE
                // Every visible change, typed or set in code, is mirrored into formData locality.
                putLocationValue("locality", editable.toString())
                rlLocality.setBackgroundResource(R.drawable.edittext_autocomplete_background)
                etLocalityPlot.setSelection(editable.toString().length)

                // Empty text offers the current-location link; any text swaps it for the clear
                // icon.
                if (editable.isNullOrEmpty()) {
                    ivClearLocality.visibility = View.GONE
                    tvCurrentLocation.visibility = View.VISIBLE
                } else {
                    ivClearLocality.visibility = View.VISIBLE
                    tvCurrentLocation.visibility = View.GONE
                }
            }
        })

        etLandmark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // As with the locality watcher, only focused edits count, so setText on an
                // unfocused landmark field does not write formData street here.
                if (etLandmark.hasFocus()) {
                    putLocationValue("street", charSequence.toString())
                    etLandmark.setSelection(charSequence.toString().length)
                    tvLandmarkError.visibility = View.GONE
                    llLandmark.setBackgroundResource(R.drawable.edittext_autocomplete_background)

                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })

        // Both the overlay image and markLocationPlot open the picker; the button reaches it
        // through performClick on the overlay.
        mapOverlayPlot.setOnClickListener { view ->
            onPickOnMapClick(view)
        }

        markLocationPlot.setOnClickListener { view ->
            onOverlayClick(view)
        }
    }

    // === CONTINUE BUTTON ===
    private fun onContinueClick(view: View) {
        // When showNoInternetIfOffline returns true, nothing is validated or sent.
        if (AppUtilities2.showNoInternetIfOffline()) return

        // Validation comes first, then verifyStreet, whose positive answer calls submitProperty;
        // the event is tracked as soon as validation passes, before the server answers.
        if (validateInputs()) {
            verifyStreet(etLandmark.text.toString())
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                "locality details-" + AppUtilities2.getListingTypeName()
            )
        }
    }

    // === PICK ON MAP BUTTON ===
    fun onMapSwitchClick(view: View) {
        // Shows the map group at once; localityPageShown set below makes updateLocationVisibility
        // keep that choice on resume and on later inflations.
        localityGroup?.visibility = View.GONE
        mapGroup?.visibility = View.VISIBLE
        AppUtilities2.getInstance()
            .submitLeadWithSource(emptyMap(), "PYP_Locality_Page")
        AppController.getInstance().localityPageShown = true
    }

    // === CLEAR ICON ===
    private fun onClearClick(view: View) {
        // setText("") runs the locality watcher, which hides the clear icon and writes an empty
        // locality when the page is visible.
        etLocalityPlot.setText("")
        tvCurrentLocation.visibility = View.VISIBLE
    }

    // === CURRENT LOCATION TEXT ===
    private fun onCurrentLocationClick(view: View) {
        fetchCurrentLocation()
    }

    /**
     * Nested, not inner, class holding the fragment explicitly. onCoordinates hands the geocoded
     * point and the placeId stored by onSuggestionPicked to memberFunctionLocality; onFailure only
     * closes the progress dialog.
     */
    private class PlaceSelectCallback(
        private val fragment: LocalityDetailsFragment
    ) : AppUtilities2.GeocodeCallback() {

        override fun onCoordinates(latitude: Double, longitude: Double) {
            super.onCoordinates(latitude, longitude)
            fragment.dismissProgress()
            val placeId = AppController.getInstance().placeId
            fragment.memberFunctionLocality(latitude, longitude, placeId)
        }

        override fun onFailure() {
            fragment.dismissProgress()
        }
    }

    // === DROPDOWN ITEM CLICK ===
    private fun onSuggestionPicked(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The adapter must supply NBAutoCompletePrediction items, since any other type makes this
        // cast throw.
        val item = parent.getItemAtPosition(position) as NBAutoCompletePrediction
        // Every occurrence of the word establishment is removed. Example: "City Mall
        // establishment, Main Road" becomes "City Mall , Main Road".
        val fullName = item.getFullText(null).toString().replace("establishment", "")
        AppController.getInstance().selectedLocality = fullName
        // Stored before geocoding because PlaceSelectCallback reads it back from AppController,
        // and loadRegionBoundary fetches the boundary for it.
        AppController.getInstance().placeId = item.getPlaceId()

        // The dialog stays until PlaceSelectCallback answers, on success or failure.
        showProgress(getString(R.string.loading_message_nb_plot))
        AppUtilities2.geocodePlacePrediction(item, PlaceSelectCallback(this))

    }

    // === PICK ON MAP FROM OVERLAY ===
    private fun onPickOnMapClick(view: View) {
        val intent = Intent(
            activity,
            NBChoosePropertyOnMap::class.java
        )
        intent.putExtra("MAP_DATA", mapData)
        intent.putExtra("DRAW_POLYGON", drawPolygon)
        // Request code 100 is the one onActivityResult checks; mapData is empty until a boundary
        // fetch finishes and is passed as it stands.
        startActivityForResult(intent, 100)
    }

    // === MAP OVERLAY CLICK ===
    private fun onOverlayClick(view: View) {
        mapOverlayPlot.performClick()
    }

    private fun bindInputViews(view: View) {
        // Binds the two text fields during onCreateView; onViewCreated looks up the same ids
        // again.
        etLocalityPlot = view.findViewById(R.id.statelocalityNameSale)
        etLandmark = view.findViewById(R.id.landmarkNameSale)
    }

    private fun loadMap() {
        // getMapAsync runs onMapReady on the main thread, and each call redraws the whole map
        // there.
        mapviewNeighbourhoodPlot.getMapAsync { gmap -> onMapReady(gmap) }
    }

    private fun onMapReady(gmap: GoogleMap) {
        // clear removes the previous marker, circle and polygon before redrawing.
        gmap.clear()
        googleMap = gmap
        // A lastLatitude of exactly 0.0 means no point is known yet, so the selected city's center
        // is used and written back, and locationOffline skips the boundary fetch. Example: the
        // first open before any pick centers on the city with only a marker.
        val locationOffline = if (AppController.getInstance().lastLatitude == 0.0) {
            AppController.getInstance().lastLatitude = AppPreferences.getSelectedCity().latitude
            AppController.getInstance().lastLongitude = AppPreferences.getSelectedCity().longitude
            true
        } else false
        val latLng = LatLng(
            AppController.getInstance().lastLatitude,
            AppController.getInstance().lastLongitude
        )
        gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.0f))
        // savedLatitude/savedLongitude become the center for any fallback circle, and
        // AppController's currentLatitude/currentLongitude get the same point.
        savedLatitude = latLng.latitude
        savedLongitude = latLng.longitude
        AppController.getInstance().currentLatitude = latLng.latitude
        AppController.getInstance().currentLongitude = latLng.longitude
        // With a known point, the boundary or circle is drawn after the marker below, possibly
        // later on the main thread.
        if (!locationOffline) {
            loadRegionBoundary()
        }
        //Add marker to google map on the center view
        gmap.addMarker(
            MarkerOptions().position(latLng).icon(
                BitmapDescriptorFactory.fromBitmap(
                    AppUtilities2.getInstance().loadResourceBitmap(R.drawable.current_location)
                )
            )
        )
        // All gestures are off, so the map is a static preview; a different point is chosen
        // through the picker opened by onPickOnMapClick.
        gmap.getUiSettings().setScrollGesturesEnabled(false)
        gmap.getUiSettings().setAllGesturesEnabled(false)
        // The center also becomes the selected point, so after any map load validateInputs sees
        // non-zero selected coordinates unless the center lies at 0.0.
        selectedLatitude = latLng.latitude
        selectedLongitude = latLng.longitude
    }


    private fun submitProperty() {
        // Analytics and the dialog come first; the dialog is closed in onStringResponse or
        // onError.
        sendLocalityAnalytics()
        showProgress("processing...")
        val apiRequestHandler: ApiRequestHandler =
            object : ApiRequestHandler() {
                public override fun onJsonResponse(jsonObject: JSONObject?) {}

                public override fun getUrl(): String {
                    return ApiUrls.managePlotActivityUrl + AppController.getInstance().propertyId
                }

                // The listener is called whatever the body holds, even when it cannot be parsed;
                // only the Property created message adds a tracking event.
                public override fun onStringResponse(string: String?) {
                    try {
                        val currentJsonObject = JSONObject(string.toString())
                        if (currentJsonObject.optString("message").equals(
                                "Property created",
                                ignoreCase = true
                            )
                        ) {
                            AppUtilities2.getInstance().trackEvent(
                                GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                                "updateProperty_2_" + AppController.getInstance().postDate
                            )
                        }
                    } catch (e: JSONException) {
                        CrashLogger.logException(e)
                    }
                    // First launch moves to page 3 and any other launch to page 1; those numbers
                    // go to onPageCompleted as they are.
                    if (AppController.isFirstLaunch) {
                        listener.onPageCompleted(3)
                    } else {
                        listener.onPageCompleted(1)
                    }
                    dismissProgress()
                }

                // Besides building params on top of the base ones, every call copies them into
                // formData and, on first launch, stores locality and street in
                // postPropertyDetailMap.
                public override fun buildParams(): MutableMap<String, String> {
                    val params = super.buildParams()!!
                    params.put("currentTab", "localityDetails")
                    params.put("locality", etLocalityPlot.getText().toString())
                    params.put("street", etLandmark.getText().toString())
                    // A zero device fix falls back to the map center. Example: latitude 0.0 with
                    // lastLatitude 18.5 sends "18.5"; a fix of 18.6 sends "18.6".
                    params.put(
                        "latitude",
                        (if (latitude == 0.0) AppController.getInstance().lastLatitude else latitude).toString()
                    )
                    params.put(
                        "longitude",
                        (if (longitude == 0.0) AppController.getInstance().lastLongitude else longitude).toString()
                    )
                    // AppController's placeId is sent as localityId; after a current-location fix
                    // it is empty.
                    params.put(
                        "localityId",
                        AppController.getInstance().placeId
                    )
                    putCustomParams(params)

                    saveLocalityToPostDetail(
                        etLocalityPlot.getText().toString(),
                        etLandmark.getText().toString()
                    )
                    return params
                }

                public override fun onError(error: VolleyError?) {
                    super.onError(error)
                    dismissProgress()
                    AppUtilities2.getInstance().showToast(
                        getString(R.string.internet_not_available_msg_nb),
                        context2
                    )
                }
            }
        apiRequestHandler.postFormForString(Request.Method.POST)
    }


    @Synchronized
    private fun parseRegionBoundary(data: String) {
        // Cleared first so points from an earlier place never mix with the new ones.
        polyPoints.clear()
        try {
            val rootObject = JSONObject(data)
            val dataArray = rootObject.getJSONArray("data")
            // Each element needs numeric lat and lon. A bad element stops the loop with
            // JSONException and keeps the points already added. Example: five good points then one
            // without lon leave five points, which redrawBoundary draws as a polygon.
            for (i in 0 until dataArray.length()) {
                val dataObject = dataArray.getJSONObject(i)
                val area = LatLng(dataObject.getDouble("lat"), dataObject.getDouble("lon"))
                polyPoints.add(area)
            }
            scheduleBoundaryRedraw()
        } catch (e: JSONException) {
            // A redraw is scheduled on failure too; an empty or non-JSON body leaves no points, so
            // the circle fallback still appears.
            scheduleBoundaryRedraw()
            e.printStackTrace()
        }
    }

    /**
     * Restore locality and landmark fields and map coordinates from formData.
     */
    private fun restoreSavedState() {
        // Runs only when formData exists. The text is set while visibleToUser may still be false,
        // and then the locality watcher does not rewrite formData.
        if (AppController.getInstance().formData != null) {
            etLocalityPlot.setText(getStoredString("locality"))
            etLandmark.setText(getStoredString("street"))

            // Each coordinate is restored on its own: a stored latitude moves lastLatitude and
            // selectedLatitude even when longitude is empty.
            if (getStoredString("latitude").isNotEmpty()) {
                AppController.getInstance().lastLatitude = getStoredString("latitude").toDouble()
                selectedLatitude = getStoredString("latitude").toDouble()
            }
            if (getStoredString("longitude").isNotEmpty()) {
                AppController.getInstance().lastLongitude = getStoredString("longitude").toDouble()
                selectedLongitude = getStoredString("longitude").toDouble()
            }

            // postPropertyDetailMap gets lastLatitude/lastLongitude as text whether or not
            // formData held coordinates, so without stored coordinates it receives the previous
            // center.
            AppController.getInstance().postPropertyDetailMap["latitude"] =
                "" + AppController.getInstance().lastLatitude
            AppController.getInstance().postPropertyDetailMap["longitude"] =
                "" + AppController.getInstance().lastLongitude
            etLocalityPlot.setText(getStoredString("locality"))
            etLandmark.setText(getStoredString("street"))
        }
    }

    /**
     * Insert or update a locality field in formData.
     */
    private fun putLocationValue(key: String, value: Any?) {
        // A null value is stored as "", and nothing is stored when formData is null.
        if (AppController.getInstance().formData != null) {
            AppController.getInstance().formData.put(key, value?.toString() ?: "")
        }
    }

    /**
     * Store locality/street values in postPropertyDetailMap on first launch.
     */
    private fun saveLocalityToPostDetail(locality: String, street: String) {
        // Only the first launch keeps these in postPropertyDetailMap, which onResume reads back
        // into the text fields.
        if (AppController.isFirstLaunch) {
            AppController.getInstance().postPropertyDetailMap["locality"] = locality
            AppController.getInstance().postPropertyDetailMap["street"] = street
        }
    }

    fun scheduleBoundaryRedraw() {
        // Drawn for every fetched place, whether or not its type response says "REGION". The
        // redraw is posted to handler because this is reached from the background thread started
        // in loadRegionBoundary.
        handler.post { redrawBoundary() }
    }

    override fun onPause() {
        // MapView needs the host lifecycle forwarded to it; onCreate is forwarded in onViewCreated
        // and onResume in onResume.
        mapviewNeighbourhoodPlot.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // The MapView is destroyed together with the fragment's view, before super releases it.
        mapviewNeighbourhoodPlot.onDestroy()
        super.onDestroyView()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        AppUtilities2.getInstance().hideKeyboard(requireActivity())
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
    }

    override fun refresh() {
        // Goes through the same offline check, validation and street verification as a user tap.
        btnContinueLocality.performClick()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request 100 with RESULT_OK is handled, and only its locality extra is read; any
        // dropdown is closed before the text replaces the field.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val locality = data!!.getStringExtra("locality")
            etLocalityPlot.dismissDropDown()
            etLocalityPlot.setText(AppUtilities2.getInstance().normalizeValue(locality))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize all view components
        tvLocalityError = view.findViewById(R.id.localityErrorText)
        loadingIndicatorPlot = view.findViewById(R.id.loading_indicator)

        tvCurrentLocation = view.findViewById(R.id.currentLocationText)
        mapviewNeighbourhoodPlot = view.findViewById(R.id.mapView)

        etLocalityPlot = view.findViewById(R.id.statelocalityNameSale)
        etLandmark = view.findViewById(R.id.landmarkNameSale)
        btnContinueLocality = view.findViewById(R.id.btnNext)
        ivClearLocality = view.findViewById(R.id.clear_locality_icon)
        rlLocality = view.findViewById(R.id.statelocalityNameSaleLayout)
        tvLandmarkError = view.findViewById(R.id.landmarkErrorText)
        llLandmark = view.findViewById(R.id.landmarkNameSaleLayout)

        mapOverlayPlot = view.findViewById(R.id.mapOverlayImage)
        markLocationPlot = view.findViewById(R.id.markLocationButton)
        scrollLocalityDetails = view.findViewById(R.id.localityScrollView)

        // MapView.onCreate must run before onResume and getMapAsync, both of which onResume calls.
        mapviewNeighbourhoodPlot.onCreate(savedInstanceState)
        // The listeners use every lateinit view bound above, so this comes after all bindings.
        setupListeners()
        // These events fire on every view creation, including returns that recreate the view.
        AppUtilities2.getInstance()
            .trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "locality details")
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_LocalityDetails")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hidden soft-input mode is set on the host window, so it applies to the whole
        // activity, not only this page.
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
    }

    override fun onResume() {
        super.onResume()

        // Restored coordinates are in place before loadMap requests the map.
        restoreSavedState()

        mapviewNeighbourhoodPlot.onResume()
        loadMap()


        // setFocusable(false) drops any focus the field holds, and setFocusableInTouchMode(true)
        // makes it focusable again; the text set below therefore arrives unfocused, and the
        // hasFocus checks in the watchers keep the selected coordinates.
        etLocalityPlot.isFocusable = false
        etLocalityPlot.isFocusableInTouchMode = true

        // Handle locality fields restoration
        if (AppController.getInstance().restoreLocalityFields) {
            // restoreLocalityFields is a one-shot flag: postPropertyDetailMap values fill both
            // fields, and the flag is reset so the next resume takes the else branch.
            etLocalityPlot.setText(
                AppUtilities2.getInstance()
                    .normalizeValue(AppController.getInstance().postPropertyDetailMap["locality"])
            )
            etLandmark.setText(
                AppUtilities2.getInstance()
                    .normalizeValue(AppController.getInstance().postPropertyDetailMap["street"])
            )
            AppController.getInstance().restoreLocalityFields = false
        } else {
            // Without that flag and for a place that is not blacklisted, postPropertyDetailMap
            // text overrides what restoreSavedState set, and the formData coordinates are read
            // again only when both are present.
            if (!AppUtilities2.getInstance()
                    .isBlackListedLocation(AppController.getInstance().placeId)
            ) {
                if (AppController.getInstance().postPropertyDetailMap.containsKey("locality")) {
                    etLocalityPlot.setText(AppController.getInstance().postPropertyDetailMap["locality"])
                }
                if (AppController.getInstance().postPropertyDetailMap.containsKey("street")) {
                    etLandmark.setText(AppController.getInstance().postPropertyDetailMap["street"])
                }

                if (getStoredString("longitude").isNotEmpty() &&
                    getStoredString("latitude").isNotEmpty()
                ) {
                    AppController.getInstance().lastLatitude =
                        getStoredString("latitude").toDouble()
                    AppController.getInstance().lastLongitude =
                        getStoredString("longitude").toDouble()
                    selectedLatitude = getStoredString("latitude").toDouble()
                    selectedLongitude = getStoredString("longitude").toDouble()
                }
            }
        }

        // Update location visibility when the fragment is resumed
        rootView?.let { updateLocationVisibility(it) }
    }

    /**
     * Keeps visibleToUser in step with the pager hint; rootView is null before onCreateView, and
     * then only the flag changes.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.visibleToUser = isVisibleToUser

        if (isVisibleToUser) {
            rootView?.let { updateLocationVisibility(it) }
        }
    }

    // View components bound in onViewCreated
    lateinit var mapviewNeighbourhoodPlot: MapView
    /**
     * Bound in onViewCreated; validateInputs and the locality watcher use rlLocality for its
     * background, and validateInputs scrolls scrollLocalityDetails to the first error.
     */
    lateinit var rlLocality: ConstraintLayout
    lateinit var scrollLocalityDetails: ScrollView

}
