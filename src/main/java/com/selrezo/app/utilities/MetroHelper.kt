/*
 * Keeps the app's shared list of chosen metro stations and turns metro data into map overlays and
 * filter-screen views. Station data comes in three ways. searchMetroStation decodes a base64
 * search parameter and fetches one station over Retrofit. fetchLinesForCity loads a city's line
 * JSON over Volley and builds colored polylines with perpendicular tick marks.
 * convertDataToCircles turns a station JSON list into the outline of overlapping roughly 1 km
 * circles. Feature flags, line colors and limits come from a MetroConfig JSON that is re-read from
 * preferences on every getMetroConfig call, and the chip and row builders tag each view with its
 * station placeId.
 */
package com.selrezo.app.utilities

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import callbacks2.MetroLineApiService
import callbacks2.RetrofitProvider
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.maps.android.SphericalUtil
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.CommercialFilterActivity
import com.selrezo.app.activities.NBFilterForPlotsActivity
import com.selrezo.app.activities.NBFilterForProperties
import com.selrezo.app.fragments.SearchFilterFragment
import com.selrezo.app.models.City
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.metro.ColorLinePoint
import com.selrezo.app.models.metro.ColorText
import com.selrezo.app.models.metro.LineWrapper
import com.selrezo.app.models.metro.Metro
import com.selrezo.app.models.metro.MetroConfig
import com.selrezo.app.models.metro.MetroDrawingObject
import com.selrezo.app.models.metro.MetroLastSearchObject
import com.selrezo.app.models.metro.StationObject
import com.selrezo.app.models.metro.line.LinesDetail
import com.selrezo.app.models.metro.station.Location
import com.selrezo.app.models.metro.station.MetroStation
import jsonutils.toJsonString
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.ByteString.Companion.encodeUtf8
import org.json.JSONObject
import java.util.HashMap
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap

object MetroHelper {

    /**
     * Pixel size copied onto every NORMAL_CHIP in styleStationChip; it is a var, so changing it
     * affects only chips styled afterwards.
     */
    private var closeIconSize = 14.resolveValue()
    private val blackColorText = ColorText("#000000", "Black")

    /**
     * Read by getCityNameLower and buildAnalyticsParams only when overrideCityEnabled is true and
     * this is non-empty; otherwise both fall back to the city saved in AppPreferences.
     */
    @JvmStatic
    var selectedCityName: String = ""

    private val defaultStations: List<MetroStation> = listOf(
        MetroStation(
            "LN1",
            mutableListOf("Ghitorni station"),
            Location(111.9, 222.9), "name", "pid", 0, false
        ),
        MetroStation(
            "LN1",
            mutableListOf("Mg Road station"),
            Location(111.9, 222.9), "name", "pid", 0, false
        ),
        MetroStation(
            "LN1",
            mutableListOf("Alder station"),
            Location(111.9, 222.9), "name", "pid", 0, false
        ),
        MetroStation(
            "LN1",
            mutableListOf("Birch station"),
            Location(111.9, 222.9), "name", "pid", 0, false
        ),
        MetroStation(
            "LN1",
            mutableListOf("Cedar station"),
            Location(111.9, 222.9), "name", "pid", 0, false
        ),
        MetroStation(
            "LN1",
            mutableListOf("Maple station"),
            Location(111.9, 222.9), "name", "pid", 0, false
        ),
    )
    private val defaultLines: List<LinesDetail> = listOf(
        LinesDetail("LN5", "dddd", "LN5", "pid", "ssss", "ssss"),
        LinesDetail("LN6", "dddd", "LN6", "pid", "ssss", "ssss"),
        LinesDetail("LN7", "dddd", "LN7", "pid", "ssss", "ssss"),
        LinesDetail("LN8", "dddd", "LN8", "pid", "ssss", "ssss"),
    )
    private val metroRoutes: List<Metro> = mutableListOf()

    /**
     * lineStrokeWidth sizes the solid line polylines, and routeStrokeWidth sizes the short
     * perpendicular ticks built in parseLineData.
     */
    private var lineStrokeWidth = 5.resolveValue()
    private var routeStrokeWidth = 3.resolveValue()

    /**
     * Distance in metres between successive ticks along a line segment; the first tick on each
     * segment sits at half this value (60 m).
     */
    private var stationSpacingMeters = 120.toFloat()

    private val supportedCities = listOf("Bangalore", "Chennai", "Pune", "Mumbai")

    /**
     * Shared, unsynchronized list of chosen stations. The add, remove and lookup helpers below all
     * key on placeId. searchMetroStation changes it on the main dispatcher, after clearing it.
     */
    @JvmStatic
    var metroStations = ArrayList<MetroStation>()
    /**
     * Only getStationSelected reads this here; membership is decided by placeId, not by object
     * identity.
     */
    @JvmStatic
    var selectedStations = ArrayList<MetroStation>()

    /**
     * Maps each chosen station to a MetroLastSearchObject, always with the flag "true" as its last
     * field, then returns the JSON as base64 of its UTF-8 bytes, so the result can travel as a
     * single opaque string.
     */
    @JvmStatic
    fun serializeMetroStations(): String {
        val lastSearchList = arrayListOf<MetroLastSearchObject>()

        metroStations.forEach {
            lastSearchList.add(
                MetroLastSearchObject(
                    it.location.lat,
                    it.location.lon,
                    it.placeId,
                    it.name,
                    it.groupCode,
                    it.position,
                    "true"
                )
            )
        }

        return toJsonString(lastSearchList).encodeUtf8().base64()
    }

    /**
     * Switches getCityNameLower and the user_city analytics value from the saved city to
     * selectedCityName; it has no effect while selectedCityName is empty.
     */
    @JvmStatic
    var overrideCityEnabled = false

    /**
     * Uses a fixed 0.99888 km clip radius; buildCircleAround's angular radius times 6371 km comes
     * to about 0.998887 km, so each circle's own points stay just outside this threshold for their
     * own centre and survive, while points falling inside a neighbouring circle are dropped.
     */
    private suspend fun getStationBoundary(circleList: List<StationObject>): List<LatLng> =
        buildStationBoundary(circleList, 0.99888)

    /**
     * Only one style exists, so styleStationChip's when has a single branch.
     */
    enum class ChipType {
        NORMAL_CHIP
    }

    /**
     * Decodes the parameter, pulls out the placeId by plain text scanning instead of JSON parsing,
     * then fetches that station's data. On success it replaces metroStations with at most the
     * first returned station.
     */
    @JvmStatic
    fun searchMetroStation(searchParam: String) {
        // The 10 is the length of placeId":" (7 letters plus 3 punctuation marks). For example,
        // with {"placeId":"abc"}, indexOf gives 2, so startIndex is 12, which is the 'a', and the
        // loop below copies characters up to the closing quote, giving "abc".
        val idText = AppUtilities2.base64Decode(searchParam)!!
        // skip past `placeId":"` to the start of the value
        var startIndex = idText.indexOf("placeId") + 10
        var placeId = ""
        while (startIndex < idText.length && idText[startIndex] != '"') {
            placeId += idText[startIndex]
            startIndex++
        }
        // A new Retrofit service is built on every call rather than cached.
        val api = RetrofitProvider.createRetrofit().create(MetroLineApiService::class.java)
        // Exceptions from the request are only logged through CrashLogger; in that case
        // metroStations is left untouched.
        CoroutineScope(
            Dispatchers.Default + CoroutineExceptionHandler { _, throwable ->
                CrashLogger.logInfo("searchMetroStation", throwable.message ?: "")
            }).launch {
            val stationsResponse =
                api.fetchMetroLines(ApiUrls.metroStationsUrl, placeId, "NOBROKER")
            // A null or unsuccessful response leaves the list as it was. A successful response
            // with no stations still clears it.
            if (stationsResponse?.isSuccessful == true) {
                val metroStation = stationsResponse.body()
                val stations = metroStation?.metroStations

                // The shared list is changed on Main so UI code reading metroStations sees the
                // change on its own thread.
                withContext(Dispatchers.Main) {
                    clearMetroStations()
                    if (!stations.isNullOrEmpty()) {
                        addStationIfAbsent(stations[0])
                    }
                }
            }
        }
    }

    /**
     * Lowercased city name used when building URLs. For example, override on with "Pune" gives
     * "pune"; override off gives the saved city, lowercased.
     */
    private fun getCityNameLower(): String {
        if (overrideCityEnabled && selectedCityName.isNotEmpty()) {
            return selectedCityName.lowercase()
        }
        return AppPreferences.getSelectedCity().name.lowercase()
    }

    /**
     * Returns "#ffffff" when the code is blank or missing from the config map. containsKey and the
     * [] lookup ignore getLineColorMap's black default, so unknown lines come out white here but
     * black in the chip builders, which use getValue.
     */
    private fun getLineColorHex(groupCode: String?, isFaded: Boolean): String {
        if (groupCode.isNullOrBlank() || !getLineColorMap().containsKey(groupCode)) return "#ffffff"

        val hex = getLineColorMap()[groupCode]?.hexColor ?: "#ffffff"
        // Fading inserts an alpha byte, turning #RRGGBB into #AARRGGBB with alpha 0x4D (about 30%
        // opacity). For example, "#FF0000" becomes "#4DFF0000", which Color.parseColor accepts.
        return (if (isFaded) "#4D" + hex.replace("#", "") else hex).trim()
    }

    /**
     * Issues a GET whose URL is built from getCityNameLower, not from the city argument. The city
     * argument is passed on to parseLineData as its first parameter. The callback receives [solid
     * lines, ticks], or an empty list on a network or parsing error.
     */
    @JvmStatic
    fun fetchLinesForCity(city: String?, callback: ((@JvmSuppressWildcards List<List<PolylineOptions>>) -> Unit)?) {
        object : ApiRequestHandler() {
            override fun onStringResponse(response: String?) {
                // A null body produces no callback at all, so callers must not rely on always
                // being called back.
                if (response == null) return

                // Parsing runs on Dispatchers.Default, and the callback is invoked there too, not
                // on Main, so callers touching a map must switch threads themselves. A thrown
                // exception is logged and reported as an empty list.
                CoroutineScope(
                    Dispatchers.Default + CoroutineExceptionHandler { _, throwable ->
                        CrashLogger.logInfo("getLinesData", throwable.message ?: "")
                        callback?.invoke(ArrayList())
                    }).launch {
                    val result = parseLineData(city, response)
                    callback?.invoke(result)
                }
            }

            override fun onJsonResponse(response: JSONObject?) {
            }

            override fun getUrl(): String =
                ApiUrls.metroStationsCityUrl.replace("@city", getCityNameLower())

            /**
             * Volley errors are logged and answered with an empty list, so the caller can clear or
             * skip drawing.
             */
            override fun onError(error: VolleyError?) {
                super.onError(error)

                error?.let { CrashLogger.logInfo("getLinesData", it.message ?: "") }
                callback?.invoke(ArrayList())
            }
        }.postFormForString(Request.Method.GET)
    }

    /**
     * Builds one search entry per chosen station, keyed by placeId, so duplicate placeIds collapse
     * into the last one. Every entry is flagged metro "true" and carries the station's group code
     * and position.
     */
    @JvmStatic
    fun buildLocalitySearchMap(selectedCity: City): Map<String, LocalityObjForSearch> {
        val localityMap = mutableMapOf<String, LocalityObjForSearch>()
        metroStations.forEach {
            localityMap[it.placeId] = LocalityObjForSearch().apply {
                setLatitude(it.location.lat)
                setLongitude(it.location.lon)
                setPlaceId(it.placeId)
                setText(it.name)
                setCity(selectedCity.name)
                setSearchToken(it.name)
                setMetro("true")
                setGroupCode(it.groupCode)
                setPosition(it.position.toString())
            }
        }
        return localityMap
    }

    /**
     * Falls back to 5 when no config is stored or it fails to parse.
     */
    @JvmStatic
    fun getMaxChipCount(): Int = getMetroConfig()?.maxChipCount ?: 5

    /**
     * Clips the combined circle points and then removes exact duplicate coordinates. toSet keeps
     * the first-seen order, so the points stay grouped circle by circle.
     */
    private suspend fun intersectPolygonWithCircles(
        circleCircumferencePoints: List<LatLng>,
        circleCenters: List<LatLng>,
        r: Double
    ): List<LatLng> {
        return clipPolygonByCircles(circleCircumferencePoints, circleCenters, r).toSet().toList()
    }

    /** Returns the solid line polylines first and the perpendicular tick polylines second. */
    private fun parseLineData(metroData: String?, response: String): List<List<PolylineOptions>> {
        // metroData is read as a JSON list of stations whose group codes mark which lines stay
        // fully opaque. If it is null or not valid JSON, stationGroups stays empty and every line
        // is drawn faded.
        val stationList = metroData?.let { runCatching {
            Gson().fromJson<List<MetroStation>>(it, object : TypeToken<List<MetroStation>>() {}.type)
        }.getOrNull() }
        val stationGroups = mutableListOf<String?>()

        stationList?.forEach { station ->
            stationGroups.add(station.groupCode)
        }

        val allLines = mutableListOf<List<PolylineOptions>>()
        val colorLineMap = HashMap<String, ColorLinePoint>()

        // The response must be an object with a "stationsMap" member, or getJSONObject throws,
        // which the caller's exception handler turns into an empty result.
        val json = JSONObject(response)

        // Each key of stationsMap is a line group code, and each value holds that line's ordered
        // stations as a JSON string.
        val mapObj = json.getJSONObject("stationsMap")

        val keys = mapObj.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val arrayString = mapObj.getString(key)

            // A value that fails to parse is treated as missing, and that line is skipped along
            // with empty ones.
            val lineWrapper: LineWrapper? = arrayString?.let {
                runCatching { Gson().fromJson<LineWrapper>(it, object : TypeToken<LineWrapper>() {}.type) }
                    .getOrNull()
            }

            if (lineWrapper == null || lineWrapper.isEmpty()) continue

            val coordinates = lineWrapper.map { ln ->
                LatLng(ln.location.lat, ln.location.lon)
            }

            // Lines whose group code is absent from stationGroups get the faded color;
            // colorLineMap is a HashMap, so drawing order between lines is not defined.
            colorLineMap[key] = ColorLinePoint(
                coordinates,
                getLineColorHex(key, !stationGroups.contains(key))
            )
        }

        // First result list: one round-capped polyline per line, running through its stations in
        // order.
        val solidLines = mutableListOf<PolylineOptions>()
        colorLineMap.values.forEach { info ->
            val line = PolylineOptions()
                .color(Color.parseColor(info.colorCode))
                .width(lineStrokeWidth.toFloat())
                .startCap(RoundCap())
                .endCap(RoundCap())
                .addAll(info.list)

            solidLines.add(line)
        }

        allLines.add(solidLines)

        // Second result list: a short perpendicular tick drawn across each line at regular
        // spacing.
        val brokenStations = mutableListOf<PolylineOptions>()
        colorLineMap.values.forEach {
            val markerPoints = it.list
            val minMeters = stationSpacingMeters
            // Ticks are placed per segment between consecutive stations, and the offset restarts
            // at every segment, so tick positions are not continuous across a station.
            for (i in 0 until markerPoints.size - 1) {
                val a = markerPoints[i]
                val b = markerPoints[i + 1]
                val totalDist = SphericalUtil.computeDistanceBetween(a, b)

                // Step along each segment at `minMeters` increments
                var offsetMeters = minMeters / 2
                // With 120 m spacing, a 300 m segment gets ticks at 60 m and 180 m (300 is not
                // less than 300). A segment under 60 m, including a zero-length one, gets none,
                // which also avoids dividing by a zero totalDist.
                while (offsetMeters < totalDist) {
                    // Interpolate a point exactly offsetMeters from 'a' toward 'b'
                    val fraction = offsetMeters / totalDist
                    val pointOnPath = SphericalUtil.interpolate(a, b, fraction)

                    // Compute heading from a→b to draw a perpendicular tick
                    val heading = SphericalUtil.computeHeading(a, b)
                    // Offset by 30 m perpendicular (left) and right
                    val left = SphericalUtil.computeOffset(pointOnPath, 30.0, heading + 90.0)
                    // Each tick spans 60 m across the line, 30 m on each side, centred on
                    // pointOnPath.
                    val right = SphericalUtil.computeOffset(pointOnPath, 30.0, heading - 90.0)

                    // Add tick short polyline (two points)
                    val tick = PolylineOptions()
                        .add(left, right)
                        .color(Color.parseColor(it.colorCode))
                        .width(routeStrokeWidth.toFloat())

                    brokenStations.add(tick)

                    offsetMeters += minMeters
                }
            }
        }

        allLines.add(brokenStations)

        return allLines
    }

    /**
     * Case-insensitive match against the config's supportedMetroCitiesV2, and it also needs
     * enabled == true. With no stored config, the result is false.
     */
    @JvmStatic
    @JvmOverloads
    fun isCityMetroSupported(city: String = AppPreferences.getSelectedCity().name)
    :Boolean{
        // getMetroConfig parses preferences again on each call, so this method parses the config
        // twice.
        val supportedCities = getMetroConfig()?.supportedMetroCitiesV2 ?: return false
        val isMetroSupported = supportedCities.any { it.equals(city, ignoreCase = true) }
        if (!isMetroSupported) return false
        return getMetroConfig()?.enabled == true
    }

    /**
     * Unlike isCityMetroSupported, this lowercases only the argument and does an exact list
     * lookup, so it matches only lowercase entries in the config. A null city does not match and
     * yields false.
     */
    @JvmStatic
    fun isCityInSupportedList(city: String?): Boolean {
        val supportedCities = getMetroConfig()?.supportedMetroCitiesV2 ?: return false
        if (city?.lowercase() in supportedCities) {
            return getMetroConfig()?.enabled == true
        }
        return false
    }

    @JvmStatic
    fun isMetroEnabled(): Boolean {
        return getMetroConfig()?.enabled == true
    }

    /**
     * Returns 360 points, one per whole degree of bearing, at a fixed angular distance from the
     * centre. It uses the spherical destination-point formula, so the ring lies roughly 0.9989 km
     * from the centre on a 6371 km sphere.
     */
    private fun buildCircleAround(centre: LatLng): List<LatLng> {
        val pts = ArrayList<LatLng>()

        // angular radius in radians of a circle of roughly 1 km on the earth's surface
        val r = 0.00015678650381775137
        val lat1 = Math.toRadians(centre.latitude)
        val lng1 = Math.toRadians(centre.longitude)

        for (deg in 0 until 360) {
            val brng = Math.toRadians(deg.toDouble())
            // Latitude reached by travelling angular distance r from lat1 on bearing brng.
            val lat2 = asin(
                sin(lat1) * cos(r) +
                        cos(lat1) * sin(r) * cos(brng)
            )
            // Longitude shift for the same move; the result is not wrapped to ±180, which only
            // matters next to the antimeridian.
            val lng2 = lng1 + atan2(
                sin(brng) * sin(r) * cos(lat1),
                cos(r) - sin(lat1) * sin(lat2)
            )
            pts += LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2))
        }
        return pts
    }

    /**
     * Builds every station's circle in parallel, then keeps the points of each circle that fall
     * outside all other circles, giving the outer outline of the union of circles as an unordered
     * point set.
     */
    private suspend fun buildStationBoundary(
        circleList: List<StationObject>,
        radius: Double
    ): List<LatLng> = coroutineScope {

        val centers = ArrayList<LatLng>()
        val deferredCircles = ArrayList<Deferred<List<LatLng>>>()

        circleList.forEach { stationData ->

            centers += LatLng(stationData.lat, stationData.lng)

            // awaitAll returns the results in the order the async calls were started, so the
            // flattened points stay grouped by station in list order.
            deferredCircles += async {

                buildCircleAround(
                    LatLng(stationData.lat, stationData.lng)
                )
            }
        }

        val polygon = deferredCircles.awaitAll().flatten()

        intersectPolygonWithCircles(
            polygon,
            centers,
            radius
        )
    }

    /**
     * Removes the chosen station with this placeId, as set by the chip and row builders.
     */
    @JvmStatic
    fun removeStationByPlaceId(tag: String) {
        // removeIf needs API 24. It drops every match, while the older path below removes only the
        // first, which differs only if addMetroStations has inserted duplicates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            metroStations.removeIf { it.placeId == tag }
        } else {
            getStationByPlaceId(tag)?.let {
                metroStations.remove(it)
            }
        }
    }

    /**
     * Sends nothing unless both category and event are non-blank. Each event carries an empty
     * first map and the city, user and property-type parameters from buildAnalyticsParams.
     */
    @JvmStatic
    fun logAnalyticsEvent(category: String?, event: String?) {
        if (category.isNullOrBlank() || event.isNullOrBlank()) return

        AppUtilities2.getInstance().trackEvent(
            category,
            event,
            HashMap<String, String>(),
            buildAnalyticsParams()
        )
    }

    /** Keeps the polygon points that lie outside every circle. */
    private suspend fun clipPolygonByCircles(
        subjectPolygon: List<LatLng>,
        circleCenters: List<LatLng>,
        circleRadii: Double,
    ): List<LatLng> {

        // Tests each point in its own coroutine against every centre. A point strictly closer than
        // circleRadii km to any centre is dropped, and a point at or beyond that distance from all
        // centres is kept. awaitAll preserves the input order.
        return coroutineScope {
            subjectPolygon.map { point ->
                async {
                    val isInsideAnyCircle = circleCenters.any { center ->
                        haversineDistanceKm(point, center) < circleRadii
                    }

                    if (isInsideAnyCircle) null else point
                }
            }.awaitAll().filterNotNull()
        }

    }

    /**
     * Parses a station JSON list, builds the circle outline off the main thread, and delivers the
     * outline together with the station centres on Main.
     */
    @JvmStatic
    fun convertDataToCircles(stationsJson: String?, callback: ((MetroDrawingObject?) -> Unit)?) {
        // Blank input, unparsable JSON and an empty list all return without calling the callback.
        if (stationsJson.isNullOrBlank()) return

        // On an exception, the callback gets null from the handler, which is not switched to Main,
        // unlike the success path below.
        CoroutineScope(
            Dispatchers.Default + CoroutineExceptionHandler { _, throwable ->
                val errorMessage = throwable.localizedMessage ?: ""
                CrashLogger.logInfo("convertDataToCircles", errorMessage)
                callback?.invoke(null)

            }).launch {
            val obj = runCatching {
                Gson().fromJson<List<MetroStation>>(stationsJson, object : TypeToken<List<MetroStation>>() {}.type)
            }.getOrNull()

            if (obj == null) return@launch

            if (obj.isEmpty()) return@launch

            val stationObject = arrayListOf<StationObject>()

            obj.forEach {
                stationObject.add(StationObject(it.location.lat, it.location.lon))
            }

            // Suspends until every station circle has been built and clipped.
            val boundary = getStationBoundary(stationObject)

            withContext(Dispatchers.Main) {
                callback?.invoke(MetroDrawingObject(boundary.toMutableList(), stationObject.toMutableList()))
            }
        }
    }

    /**
     * withDefault changes only getValue, which then yields black text for unknown codes. get, []
     * and containsKey still see only the real entries.
     */
    fun getLineColorMap(): Map<String, ColorText> {

        return getMetroConfig()?.lineColorText?.withDefault { blackColorText }
            ?: HashMap<String, ColorText>().withDefault { blackColorText }
    }

    /**
     * Falls back to 10 when the config is missing or unparsable.
     */
    fun getMaxStations(): Int {
        return getMetroConfig()?.maxStations ?: 10
    }

    /**
     * Reads and parses the "metro_config" preference on every call, with no caching. A blank
     * value, or JSON that does not parse into MetroConfig, gives null, which every caller treats
     * as "use defaults" or "metro off".
     */
    fun getMetroConfig(): MetroConfig? {
        return AppPreferences.getString2("metro_config", "")?.let {
            if (it.isBlank()) return null
            runCatching { Gson().fromJson<MetroConfig>(it, object : TypeToken<MetroConfig>() {}.type) }.getOrNull()
        }
    }

    /**
     * Styles an existing chip in place and returns that same chip so calls can be chained.
     */
    @JvmStatic
    fun styleStationChip(chip: Chip, station: MetroStation, chipType: ChipType): Chip {

        when (chipType) {
            ChipType.NORMAL_CHIP -> {
                with(chip) {
                    text = station.name
                    chipBackgroundColor = ColorStateList.valueOf(Color.WHITE)
                    setChipIconResource(R.drawable.ic_metro_black_24dp)
                    // The icon tint is the line's config color; group codes missing from the
                    // config fall back to black through getLineColorMap's default.
                    chipIconTint = ColorStateList.valueOf(
                        Color.parseColor(
                            getLineColorMap().getValue(
                                station.groupCode
                            ).hexColor
                        )
                    )
                    isCloseIconVisible = true
                    isCheckable = false
                    chipIconSize = 30f
                    iconStartPadding = 10f
                    closeIconEndPadding = 12f
                    closeIconStartPadding = 12f
                    // The placeId tag identifies which station a chip stands for when its close
                    // icon is tapped.
                    tag = station.placeId
                    textSize = 13f
                    closeIcon = ContextCompat.getDrawable(context, R.drawable.ic_close)
                    // Qualified with this@MetroHelper because inside with(chip) the bare name
                    // resolves to the chip's own closeIconSize property.
                    closeIconSize = this@MetroHelper.closeIconSize.toFloat()
                    setChipStrokeColorResource(R.color.line_grey)
                    chipStrokeWidth = 2f
                    setTextColor(ContextCompat.getColor(context, R.color.black))
                }

            }

        }
        return chip
    }

    /**
     * Renders a drawable into a bitmap of its intrinsic size for use as a map marker. If the
     * drawable cannot be loaded, it returns the ic_metro_marker resource instead.
     */
    @JvmStatic
    fun createMarkerIcon(context: Context, vectorResId: Int): BitmapDescriptor {
        try {
            val d = ContextCompat.getDrawable(context, vectorResId) ?: return BitmapDescriptorFactory.fromResource(R.drawable.ic_metro_marker)
            d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
            // Bitmap.createBitmap throws for a width or height of zero or less, for example when a
            // drawable has no intrinsic size. The catch below then returns default_icon.
            val bmp = Bitmap.createBitmap(d.intrinsicWidth, d.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            d.draw(canvas)
            return BitmapDescriptorFactory.fromBitmap(bmp)
        }
        catch (e:Throwable){
            Log.i("bitmapDescriptor",e.localizedMessage ?: "")
            return BitmapDescriptorFactory.fromResource(R.drawable.default_icon)
        }

    }

    @JvmStatic
    fun createMoreChipView(context: Context, moreCount: Int): View {
        // Inflated without a parent, so the layout root's layout params are applied only once the
        // caller adds the view to a container.
        val v = LayoutInflater.from(context).inflate(
            R.layout.view_metro_plus,
            null
        )
        // For example, moreCount 3 shows "+3 More".
        v.findViewById<TextView>(R.id.moreTextView).text = "+${moreCount} More"

        // A fixed tag that lets this overflow view be told apart from station chips, which are
        // tagged with a placeId.
        v.tag = "plus_more"

        return v
    }

    /**
     * Linear search for the first station with the given placeId; returns null when there is none.
     */
    @JvmStatic
    fun getStationByPlaceId(placeId: String): MetroStation? {
        return metroStations.firstOrNull { it.placeId == placeId }
    }

    /**
     * user_city follows the same override rule as getCityNameLower but keeps the original case.
     * search_city always comes from the saved city, so the two can differ.
     */
    fun buildAnalyticsParams(): Map<String, String> {
        val params = HashMap<String, String>()
        params["user_city"] = if (overrideCityEnabled && selectedCityName.isNotEmpty()){
            selectedCityName
        }else{
            AppPreferences.getSelectedCity().name
        }
        params["user_id"] = AppController.getInstance().userId
        params["search_city"] = AppPreferences.getSelectedCity().name
        params["propertyType"] =  AppUtilities2.getPropertyTypeForGa()

        return params
    }


    /**
     * Adds one closable chip per station to the group, without clearing the group first, so
     * calling it twice adds the chips twice. A null list adds nothing.
     */
    fun populateChipGroup(
        context: Context,
        chipGroupMetroStation: ChipGroup,
        stations: ArrayList<MetroStation>?,
        nbSearchPropertyFragment: SearchFilterFragment
    ) {
        if (stations == null) return

        for (station in stations) {
            val chip = Chip(context).apply {
                text = station.name
                chipBackgroundColor = ColorStateList.valueOf(Color.WHITE)
                setChipIconResource(R.drawable.ic_metro_black_24dp)
                isCloseIconVisible = true
                isCheckable = false
                // Tagged with placeId so the fragment's close-icon listener can identify the
                // station.
                tag = station.placeId
                closeIcon = ContextCompat.getDrawable(context, R.drawable.ic_close)
                    chipStrokeColor =
                        ContextCompat.getColorStateList(context, 2131099677)
                    chipStrokeWidth = 2f
                setTextColor(context.getColor(R.color.black))
                setOnCloseIconClickListener(nbSearchPropertyFragment)
            }

            chipGroupMetroStation.addView(chip)

        }
    }

    /**
     * True when any selected station shares this placeId.
     */
    fun getStationSelected(metroStation: MetroStation): Boolean {
        for(station  in selectedStations){
            if (station.placeId == metroStation.placeId) return true
        }
        return false
    }

    /**
     * Builds a non-closable chip tagged "addMore-<groupCode>", for example "addMore-LN2". Its text
     * reads "Add along <line text> Line" plus the line name when one is given.
     */
    fun createAddLineChip(context: Context, groupCode: String, lineName: String): Chip {
        val addChip = Chip(context).apply {
            // getValue means a code missing from the config yields the default black entry instead
            // of throwing.
            val lineText = getLineColorMap().getValue(groupCode).text

            text = if (lineName.isNotEmpty()) {
                if (groupCode == "LN3") "Add along $lineText Line $lineName"
                else "Add along $lineText Line $lineName"
            } else "Add along $lineText Line"
            setTextColor(Color.parseColor(getLineColorMap().getValue(groupCode).hexColor))
            chipBackgroundColor = ColorStateList.valueOf(Color.WHITE)
            isCloseIconVisible = false
            isCheckable = false
            tag = "addMore-$groupCode"
            textSize = 13f
            // RTL direction mirrors the chip, so the add icon sits after the text on a
            // left-to-right screen.
            layoutDirection = View.LAYOUT_DIRECTION_RTL

            setChipIconResource(R.drawable.ic_add_cricle_2)
            chipIconSize = 30f
            iconStartPadding = 10f
            chipStrokeColor = ColorStateList.valueOf(Color.parseColor(getLineColorMap().getValue(groupCode).hexColor))
            chipStrokeWidth = 2f
            setTextColor(context.getColor(R.color.black))
        }
        return addChip
    }

    /**
     * Builds an underlined "Clear All" chip tagged "clear" that reports taps to the given
     * commercial filter screen. The three methods that follow differ only in the listener type
     * they accept.
     */
    fun createClearChipCommercial(context: Context, nbFilterForPropertiesActivity: CommercialFilterActivity): Chip {
        val clearChip = Chip(context).apply {
            // fromHtml turns the <u> markup into an underline span on the chip text.
            val spanned = Html.fromHtml("<u>Clear All</u>")
            text = spanned

            chipBackgroundColor = ColorStateList.valueOf(Color.WHITE)
            isCloseIconVisible = false
            isCheckable = false
            tag = "clear"
            setTextColor(context.getColor(R.color.black))

            setOnClickListener(nbFilterForPropertiesActivity)
        }

    return clearChip}

    fun createClearChipPlots(context: Context, nbFilterForPropertiesActivity: NBFilterForPlotsActivity): Chip {
        val clearChip = Chip(context).apply {
            val spanned = Html.fromHtml("<u>Clear All</u>")
            text = spanned

            chipBackgroundColor = ColorStateList.valueOf(Color.WHITE)
            isCloseIconVisible = false
            isCheckable = false
            tag = "clear"
            setTextColor(context.getColor(R.color.black))

            setOnClickListener(nbFilterForPropertiesActivity)
        }

        return clearChip}

    fun createClearChipProperties(context: Context, nbFilterForPropertiesActivity: NBFilterForProperties): Chip {
        val clearChip = Chip(context).apply {
            val spanned = Html.fromHtml("<u>Clear All</u>")
            text = spanned

            chipBackgroundColor = ColorStateList.valueOf(Color.WHITE)
            isCloseIconVisible = false
            isCheckable = false
            tag = "clear"
            setTextColor(context.getColor(R.color.black))

            setOnClickListener(nbFilterForPropertiesActivity)
        }

        return clearChip
    }

    fun createClearChipFragment(context: Context, nbSearchPropertyFragment: SearchFilterFragment): Chip {
        val clearChip = Chip(context).apply {
            val spanned = Html.fromHtml("<u>Clear All</u>")
            text = spanned

            chipBackgroundColor = ColorStateList.valueOf(Color.WHITE)
            isCloseIconVisible = false
            isCheckable = false
            tag = "clear"
            setTextColor(context.getColor(R.color.black))

            setOnClickListener(nbSearchPropertyFragment)
        }

        return clearChip
    }

    /**
     * Inflates one station row for the commercial filter screen and tags it with the station's
     * placeId. The name, the close listener and the line color stripes are set only when
     * station.lines is non-null.
     */
    fun createStationViewCommercial(context: Context, station: MetroStation, nbFilterForPropertiesActivity: CommercialFilterActivity): View{
        val stationView = LayoutInflater.from(context).inflate(
            R.layout.view_station_text,
            null
        )

        station.lines?.let { colors ->
            val lineOneFrame = stationView.findViewById<FrameLayout>(R.id.lineOneFrame)
            val lineTwoFrame = stationView.findViewById<FrameLayout>(R.id.lineTwoFrame)
            val lineThreeFrame = stationView.findViewById<FrameLayout>(R.id.lineThreeFrame)
            val textView = stationView.findViewById<TextView>(R.id.textMetro)
            val closeIcon = stationView.findViewById<ImageView>(R.id.imgCancel)
            closeIcon.setOnClickListener(nbFilterForPropertiesActivity)
            textView.text = station.name

            // Two lines show two stripes and hide the third; three lines show all three. Any other
            // count leaves the stripes as the layout defines them.
            if (colors.size == 2) {
                lineThreeFrame.visibility = View.GONE
                lineOneFrame.visibility = View.VISIBLE
                lineTwoFrame.visibility = View.VISIBLE

                lineOneFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[0]
                        ).hexColor
                    )
                )
                lineTwoFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[1]
                        ).hexColor
                    )
                )
            } else if (colors.size == 3) {
                lineThreeFrame.visibility = View.VISIBLE
                lineOneFrame.visibility = View.VISIBLE
                lineTwoFrame.visibility = View.VISIBLE

                lineOneFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[0]
                        ).hexColor
                    )
                )
                lineTwoFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[1]
                        ).hexColor
                    )
                )
                lineThreeFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[2]
                        ).hexColor
                    )
                )
            }
        }
        // The tag is set even when lines is null, so the row can still be found by placeId.
        stationView.tag = station.placeId

        return stationView
    }

    /**
     * Same row as createStationViewCommercial, but the close icon reports to the plots filter
     * screen.
     */
    fun createStationViewPlots(context: Context, station: MetroStation, nbFilterForPropertiesActivity: NBFilterForPlotsActivity): View{
        val stationView = LayoutInflater.from(context).inflate(
            R.layout.view_station_text,
            null
        )

        station.lines?.let { colors ->
            val lineOneFrame = stationView.findViewById<FrameLayout>(R.id.lineOneFrame)
            val lineTwoFrame = stationView.findViewById<FrameLayout>(R.id.lineTwoFrame)
            val lineThreeFrame = stationView.findViewById<FrameLayout>(R.id.lineThreeFrame)
            val textView = stationView.findViewById<TextView>(R.id.textMetro)
            val closeIcon = stationView.findViewById<ImageView>(R.id.imgCancel)
            closeIcon.setOnClickListener(nbFilterForPropertiesActivity)
            textView.text = station.name

            if (colors.size == 2) {
                lineThreeFrame.visibility = View.GONE
                lineOneFrame.visibility = View.VISIBLE
                lineTwoFrame.visibility = View.VISIBLE

                lineOneFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[0]
                        ).hexColor
                    )
                )
                lineTwoFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[1]
                        ).hexColor
                    )
                )
            } else if (colors.size == 3) {
                lineThreeFrame.visibility = View.VISIBLE
                lineOneFrame.visibility = View.VISIBLE
                lineTwoFrame.visibility = View.VISIBLE

                lineOneFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[0]
                        ).hexColor
                    )
                )
                lineTwoFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[1]
                        ).hexColor
                    )
                )
                lineThreeFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[2]
                        ).hexColor
                    )
                )
            }
        }
        stationView.tag = station.placeId

        return stationView
    }

    /**
     * Same row as createStationViewCommercial, but the close icon reports to the properties filter
     * screen.
     */
    fun createStationViewProperties(context: Context, station: MetroStation, nbFilterForPropertiesActivity: NBFilterForProperties): View{
        val stationView = LayoutInflater.from(context).inflate(
            R.layout.view_station_text,
            null
        )

        station.lines?.let { colors ->
            val lineOneFrame = stationView.findViewById<FrameLayout>(R.id.lineOneFrame)
            val lineTwoFrame = stationView.findViewById<FrameLayout>(R.id.lineTwoFrame)
            val lineThreeFrame = stationView.findViewById<FrameLayout>(R.id.lineThreeFrame)
            val textView = stationView.findViewById<TextView>(R.id.textMetro)
            val closeIcon = stationView.findViewById<ImageView>(R.id.imgCancel)
            closeIcon.setOnClickListener(nbFilterForPropertiesActivity)

            textView.text = station.name

            if (colors.size == 2) {
                lineThreeFrame.visibility = View.GONE
                lineOneFrame.visibility = View.VISIBLE
                lineTwoFrame.visibility = View.VISIBLE

                lineOneFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[0]
                        ).hexColor
                    )
                )
                lineTwoFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[1]
                        ).hexColor
                    )
                )
            } else if (colors.size == 3) {
                lineThreeFrame.visibility = View.VISIBLE
                lineOneFrame.visibility = View.VISIBLE
                lineTwoFrame.visibility = View.VISIBLE

                lineOneFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[0]
                        ).hexColor
                    )
                )
                lineTwoFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[1]
                        ).hexColor
                    )
                )
                lineThreeFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[2]
                        ).hexColor
                    )
                )
            }
        }
        stationView.tag = station.placeId

        return stationView
    }

    /**
     * Same row as createStationViewCommercial, but the close icon reports to the search filter
     * fragment.
     */
    fun createStationViewFragment(context: Context, station: MetroStation, nbSearchPropertyFragment: SearchFilterFragment): View {
        val stationView = LayoutInflater.from(context).inflate(
            R.layout.view_station_text,
            null
        )

        station.lines?.let { colors ->
            val lineOneFrame = stationView.findViewById<FrameLayout>(R.id.lineOneFrame)
            val lineTwoFrame = stationView.findViewById<FrameLayout>(R.id.lineTwoFrame)
            val lineThreeFrame = stationView.findViewById<FrameLayout>(R.id.lineThreeFrame)
            val textView = stationView.findViewById<TextView>(R.id.textMetro)
            val closeIcon = stationView.findViewById<ImageView>(R.id.imgCancel)
            closeIcon.setOnClickListener(nbSearchPropertyFragment)
            textView.text = station.name

            if (colors.size == 2) {
                lineThreeFrame.visibility = View.GONE
                lineOneFrame.visibility = View.VISIBLE
                lineTwoFrame.visibility = View.VISIBLE

                lineOneFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[0]
                        ).hexColor
                    )
                )
                lineTwoFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[1]
                        ).hexColor
                    )
                )
            } else if (colors.size == 3) {
                lineThreeFrame.visibility = View.VISIBLE
                lineOneFrame.visibility = View.VISIBLE
                lineTwoFrame.visibility = View.VISIBLE

                lineOneFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[0]
                        ).hexColor
                    )
                )
                lineTwoFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[1]
                        ).hexColor
                    )
                )
                lineThreeFrame.setBackgroundColor(
                    Color.parseColor(
                        getLineColorMap().getValue(
                            colors[2]
                        ).hexColor
                    )
                )
            }
        }
        stationView.tag = station.placeId

        return stationView
    }


    @JvmStatic
    fun clearMetroStations() {
        metroStations.clear()
    }

    /**
     * Adds the station only if no station with the same placeId is already present, so this path
     * never creates duplicates.
     */
    @JvmStatic
    fun addStationIfAbsent(station: MetroStation){
       val foundStation =  getStationByPlaceId(station.placeId)
        if (foundStation == null) metroStations.add(station)
    }

    /**
     * Appends without checking placeIds, so duplicates are possible here, unlike
     * addStationIfAbsent.
     */
    @JvmStatic
    fun addMetroStations(mMyTempStations: ArrayList<MetroStation>){
        metroStations.addAll(mMyTempStations)
    }


    /**
     * Great-circle distance in kilometres by the haversine formula. For example, two points 0.01°
     * of latitude apart on the same meridian give about 1.112 km.
     */
    private fun haversineDistanceKm(p1: LatLng, p2: LatLng): Double {

        val latDiff = Math.toRadians(p2.latitude - p1.latitude)
        val lonDiff = Math.toRadians(p2.longitude - p1.longitude)

        val a =
            sin(latDiff / 2) * sin(latDiff / 2) + cos(Math.toRadians(p1.latitude)) * cos(Math.toRadians(p2.latitude)) * sin(
                lonDiff / 2
            ) * sin(lonDiff / 2)

        // c is the central angle in radians; atan2 of the two square roots stays numerically
        // stable for both very small and near-antipodal separations.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))

        // 6371 km is the mean Earth radius, the same sphere that buildCircleAround's angular
        // radius is measured on.
        return 6371 * c

    }

}
