/*
 * Collects app-wide helpers for opening screens, sending analytics events, formatting text,
 * parsing data and handling bitmaps, all in one Kotlin object. The launchers read flags from
 * AppPreferences.getConfiguration() to choose between a hybrid web screen and a native activity.
 * They hand exceptions to CrashLogger.logException instead of throwing, and the ORM and TRM
 * launchers then post a premiumUserPage event through logPremiumPageEvent. Shared state mostly
 * lives outside the object: checkout URLs travel through AppController.pendingUrl, and the aea
 * helpers read and rewrite the aea__ string inside AppController.aeaJson, so that JSON must exist
 * before saveAeaValue can store anything. Properties such as videoCompressionQuality and
 * isAndroid13Plus are computed once, when the object is first used.
 */
package com.selrezo.app.utilities

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.util.ArrayMap
import android.util.Base64
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.model.PropertyCategory
import checks.StringUtils2
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.maps.android.ui.IconGenerator
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.BaseHybridWebActivity
import com.selrezo.app.activities.HybridGenericActivityV2
import com.selrezo.app.activities.HybridPlansCheckoutActivity
import com.selrezo.app.activities.NBSearchPropertyActivity
import com.selrezo.app.activities.NBWebViewActivity
import com.selrezo.app.activities.OwnerRelationshipManagerActivity
import com.selrezo.app.activities.RMNewLeadsActivity
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.models.Aea__ResponseModel
import com.selrezo.app.models.DataValue
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.Highlights
import com.selrezo.app.models.HomeBottomSleeveConfig
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.VideoCompressionQuality
import com.selrezo.app.models.Visit
import com.selrezo.app.models.smart_search.SmartSearchResponse
import com.selrezo.app.shortlist_prop_new.data.DynamicAdData
import com.selrezo.app.shortlist_prop_new.data.ShortlistDataWrapper
import com.selrezo.app.shortlist_prop_new.data.ShortlistPropertyResponse
import com.selrezo.app.shortlist_prop_new.data.SimilarPropertyData
import com.selrezo.app.shortlist_prop_new.data.SimilarPropertyResponse
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable
import java.net.NetworkInterface
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.regex.Pattern
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.http.conn.util.InetAddressUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import androidx.core.content.res.ResourcesCompat
import com.abedelazizshe.lightcompressorlibrary.VideoQuality
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip

object AppUtilities {

    /** This object, for callers that reach it as AppUtilities.instance. */
    @JvmField
    val instance: AppUtilities = this

    /** Opens a payment's checkout page [url] (every caller hands an order's payment address), which reads the order when the page comes back; the payment screen hands a missing address as null. */
    @JvmStatic
    fun openHybridUrl(activity: Activity, url: String?) {
        // A null url becomes an empty string, and source keeps its default empty value, so the
        // checkout screen always receives a non-null url and source.
        openCheckoutUrl(activity, url.orEmpty())
    }

    /** Opens the property search screen. */
    fun openSearchPage(activity: Activity) {
        activity.startActivity(Intent(activity, NBSearchPropertyActivity::class.java))
    }

    /**
     * Opens a geo: URI for the point. It tries the Google Maps app first, then any app that
     * handles the URI, and shows a toast when neither exists or the launch throws.
     */
    @JvmStatic
    @JvmOverloads
    fun openMapLocation(activity: Activity, lat: Double, lng: Double, query: String) {
        try {
            // The label is URI-encoded inside parentheses, so "Main St" becomes "(Main%20St)"; a
            // blank query still adds "()".
            val label = if (query.isNotBlank()) "(${Uri.encode(query)})" else "()"
            // geo:0,0 with q=lat,lng asks the map app to drop a pin at that point. For example,
            // 12.9 and 77.6 with the label above give geo:0,0?q=12.9,77.6(Main%20St).
            val uri = Uri.parse("geo:0,0?q=$lat,$lng$label")

            // Try Google Maps first
            val gmapIntent = Intent(Intent.ACTION_VIEW, uri).apply {
                setPackage("com.google.android.apps.maps")
            }

            // resolveActivity returns null when no installed activity matches, so each candidate
            // is checked before startActivity rather than letting the start throw.
            if (gmapIntent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(gmapIntent)
            } else {
                // Try any map app
                val anyMapIntent = Intent(Intent.ACTION_VIEW, uri)
                // Same URI without a package, so the system picks among any installed map handlers
                // or shows its chooser.
                if (anyMapIntent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(anyMapIntent)
                } else {
                    AppUtilities2.getInstance().showToast(activity.getString(R.string.map_not_found), activity)
                }
            }
        } catch (e: Exception) {
            // A parse or start failure shows a different toast from the no-app case above.
            AppUtilities2.getInstance().showToast(activity.getString(R.string.map_open_failed), activity)
        }
    }

    /**
     * Opens the ORM page, either as a hybrid web page or as the native
     * OwnerRelationshipManagerActivity, depending on ormVersion in the configuration. It then
     * posts a premiumUserPage event that records which path ran.
     */
    @JvmStatic
    @JvmOverloads
    fun openOrmPropertyPage(activity: Activity, propertyId: String = "") {
        try {
            val pageDataJson = JSONObject()
            if (AppPreferences.getConfiguration().ormVersion == "HYBRID") {
                // With a propertyId, the configured URL gets it as a propertyId query parameter,
                // so base?x=1 becomes base?x=1&propertyId=42. Without one, the URL is used
                // unchanged.
                HybridGenericActivityV2.startWithTitle(
                    activity,
                    if (propertyId.isEmpty()) AppPreferences.getConfiguration().ormHybridUrl
                    else Uri.parse(AppPreferences.getConfiguration().ormHybridUrl).buildUpon()
                        .appendQueryParameter("propertyId", propertyId).toString()
                )
                // openType tells the event which path opened the page. The event below is only
                // sent when starting the page did not throw, because an exception jumps straight
                // to the catch.
                pageDataJson.put("openType", "HYBRID")
            } else {
                val intent = Intent(activity, OwnerRelationshipManagerActivity::class.java)
                if (propertyId.isNotEmpty()) {
                    intent.putExtra("propertyId", propertyId)
                }
                activity.startActivity(intent)
                pageDataJson.put("openType", "NATIVE")
            }
            pageDataJson.put("timestamp", System.currentTimeMillis())
            pageDataJson.put("type", "ORM")
            logPremiumPageEvent("premiumUserPage", pageDataJson.toString())
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
    }

    /**
     * Parses the JSON stored under homeBottomSleeveConfig. It returns null when nothing is stored
     * or Gson fails, so callers must handle null.
     */
    @JvmStatic
    fun getHomeBottomSleeveConfig(): HomeBottomSleeveConfig? {
        // The !! throws if getString2 hands back null; an empty string is treated as nothing
        // stored.
        val configJson = AppPreferences.getString2("homeBottomSleeveConfig", "")!!
        if (configJson.isEmpty()) return null
        var config: HomeBottomSleeveConfig? = null
        try {
            config = gson.fromJson(configJson, HomeBottomSleeveConfig::class.java)
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
        return config
    }

    /** The list-your-property page; a non-empty source or type goes on as the nbFr or type query parameter. */
    @JvmStatic
    fun getListYourPropertyUrl(source: String, type: String): String {
        var url = AppPreferences.listPropertyUrl
        // The parameters are added in order, nbFr first and then type. Each empty argument is
        // skipped on its own, so either one can appear without the other.
        if (source.isNotEmpty()) url = AppUtilities2.getInstance().addQueryParameter(url, "nbFr", source)
        if (type.isNotEmpty()) url = AppUtilities2.getInstance().addQueryParameter(url, "type", type)
        return url
    }

    /**
     * Opens a checkout URL in HybridPlansCheckoutActivity when newPlansCheckoutActive is set, and
     * in NBWebViewActivity otherwise. Failures go to CrashLogger and are not rethrown.
     */
    @JvmStatic
    @JvmOverloads
    fun openCheckoutUrl(activity: Activity, url: String, source: String = "") {
        try {
            if (AppPreferences.getConfiguration().newPlansCheckoutActive) {
                HybridPlansCheckoutActivity.start(activity, url, source)
            } else {
                // On this path the URL travels in AppController.pendingUrl rather than in the
                // intent, so it must be set before the activity starts.
                AppController.getInstance().pendingUrl = url
                val intent = Intent(activity, NBWebViewActivity::class.java).apply {
                    putExtra("source", source)
                }
                activity.startActivity(intent)
            }
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
    }

    /**
     * Same branching as openCheckoutUrl, but the screen is started for a result, so the caller
     * receives the outcome in onActivityResult under requestCode.
     */
    @JvmStatic
    @JvmOverloads
    fun openUrlForResult(activity: Activity, url: String, source: String, requestCode: Int) {
        try {
            if (AppPreferences.getConfiguration().newPlansCheckoutActive) {
                HybridPlansCheckoutActivity.startForResult(activity, url, source, requestCode)
            } else {
                // As in openCheckoutUrl, the URL goes into the single pendingUrl slot before the
                // start, so the latest call's URL is the one stored.
                AppController.getInstance().pendingUrl = url
                val intent = Intent(activity, NBWebViewActivity::class.java).apply {
                    putExtra("source", source)
                }
                activity.startActivityForResult(intent, requestCode)
            }
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
    }

    /**
     * Evaluated once, when the object initialises, so later changes to the stored
     * videoCompressionData are not seen in this process. A missing, empty or unparsable value
     * yields null.
     */
    val videoCompressionQuality: VideoCompressionQuality? =
        AppPreferences.getString2("videoCompressionData", "")?.let {
            runCatching {
                Gson().fromJson<VideoCompressionQuality>(
                    it,
                    object : TypeToken<VideoCompressionQuality>() {}.type
                )
            }.getOrNull()
        }

    /**
     * The READ_MEDIA_* permissions only exist from Android 13 (API 33) on, so these arrays suit
     * requests made when isAndroid13Plus is true.
     */
    val mediaPermissions = arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.READ_MEDIA_VIDEO
    )

    val mediaRecordPermissions = arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.RECORD_AUDIO
    )

    val mediaCameraPermissions = arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.CAMERA
    )

    val mediaLocationPermissions = arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Read once from SDK_INT when the object initialises; TIRAMISU is API 33.
     */
    val isAndroid13Plus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    fun isAndroid13PlusFlag(): Boolean = isAndroid13Plus

    /**
     * Object properties initialise in declaration order, so initialisers above this line must not
     * use this instance; videoCompressionQuality builds its own Gson for that reason.
     */
    private val gson = Gson()

    var isProcessing: Boolean = false

    /** Set once a visit is scheduled; MyAppointmentsActivity reloads on its next start and clears it. */
    var flag: Boolean = false

    /**
     * Maps a configured home-grid key to its drawable. Keys match exactly and are case-sensitive,
     * and any unknown key falls back to ic_home_grid_default.
     */
    @JvmStatic
    fun getHomeIconResId(resName: String): Int = when (resName) {
        "property_shortlist"   -> R.drawable.ic_property_shortlist
        "orm"                  -> R.drawable.ic_orm
        "pnm"                  -> R.drawable.ic_pnm
        "pyp"                  -> R.drawable.ic_pyp
        "trm"                  -> R.drawable.ic_trm
        "about_us"             -> R.drawable.ic_about_us
        "blog"                 -> R.drawable.ic_blog
        "buyer_plan"           -> R.drawable.ic_buyer_plan
        "chat_with_us"         -> R.drawable.ic_chat_with_us
        "cleaning"             -> R.drawable.ic_cleaning
        "click_earn"           -> R.drawable.ic_click_earn
        "comm_buyer_plan"      -> R.drawable.ic_comm_buyer_plan
        "comm_owner_plan"      -> R.drawable.ic_comm_owner_plan
        "comm_seller_plan"     -> R.drawable.ic_comm_seller_plan
        "comm_tenant_plan"     -> R.drawable.ic_comm_tenant_plan
        "deposit_payment"      -> R.drawable.ic_deposit_payment
        "electricity_payment"  -> R.drawable.ic_electricity_payment
        "feedback"             -> R.drawable.ic_feedback
        "furniture"            -> R.drawable.ic_furniture
        "home_deposit_loan"    -> R.drawable.ic_home_deposit_loan
        "home_loan"            -> R.drawable.ic_home_loan
        "know_your_rent"       -> R.drawable.ic_know_your_rent
        "maintenance_payment"  -> R.drawable.ic_maintenance_payment
        "my_appointments"      -> R.drawable.ic_my_appointments
        "my_booking"           -> R.drawable.ic_my_booking
        "my_listing"           -> R.drawable.ic_my_listing
        "call_logs"            -> R.drawable.ic_call_logs
        "owner_plan"           -> R.drawable.ic_owner_plan
        "painting"             -> R.drawable.ic_painting
        "pay_rent"             -> R.drawable.ic_pay_rent
        "police_intimation"    -> R.drawable.ic_police_intimation
        "property_contact"     -> R.drawable.ic_property_contact
        "rent_receipt"         -> R.drawable.ic_rent_receipt
        "rental_agreement"     -> R.drawable.ic_rental_agreement
        "seller_plan"          -> R.drawable.ic_seller_plan
        "smart_recommendation" -> R.drawable.ic_smart_recommendation
        "support"              -> R.drawable.ic_support
        "tenant_plan"          -> R.drawable.ic_tenant_plan
        "tenant_verification"  -> R.drawable.ic_tenant_verification
        "interiors"            -> R.drawable.ic_interiors
        "wallet_balance"       -> R.drawable.ic_wallet_balance
        "wallet_summary"       -> R.drawable.ic_wallet_summary
        "wallet_reward"        -> R.drawable.ic_wallet_reward
        else                   -> R.drawable.ic_home_grid_default
    }

    /**
     * Opens the TRM page as a hybrid or native screen depending on trmVersion, then posts a
     * premiumUserPage event with type TRM.
     */
    @JvmStatic
    @JvmOverloads
    fun openRelationshipManagerPage(activity: Activity, fromHome: Boolean = false) {
        try {
            val pageDataJson = JSONObject()
            if (AppPreferences.getConfiguration().trmVersion == "HYBRID") {
                if (fromHome) {
                    // From home, the hybrid page starts for a result with request code 1100, so
                    // the calling activity's onActivityResult sees its outcome; from elsewhere it
                    // starts with no result.
                    HybridGenericActivityV2.startForResultWithTitle(
                        activity,
                        1100,
                        AppPreferences.getConfiguration().trmHybridUrl
                    )

                } else
                {
                    HybridGenericActivityV2.startWithTitle(
                        activity,
                        AppPreferences.getConfiguration().trmHybridUrl
                    )
                }
                pageDataJson.put("openType", "HYBRID")
            } else {
                // The native screen starts without extras, unlike the ORM path, which may pass a
                // propertyId.
                activity.startActivity(Intent(activity, RMNewLeadsActivity::class.java))
                pageDataJson.put("openType", "NATIVE")
            }
            pageDataJson.put("timestamp", System.currentTimeMillis())
            pageDataJson.put("type", "TRM")
            logPremiumPageEvent("premiumUserPage", pageDataJson.toString())
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
    }

    /**
     * Parses a JSON array of objects into a list whose first element is an extra empty JSONObject,
     * so array item i sits at list index i + 1. For example, [{"a":1},{"b":2}] yields [{},
     * {"a":1}, {"b":2}]. Any parse error, including an element that is not an object, returns
     * null.
     */
    @JvmStatic
    fun parseSeoData(seoData: String): List<JSONObject>? {
        try {
            val seoDataList = ArrayList<JSONObject>()
            // Callers that index this list must start at 1 to reach the parsed items.
            seoDataList.add(JSONObject())

            val seoDataObject = JSONArray(seoData)
            val length = seoDataObject.length()
            for (i in 0 until length) {
                seoDataList.add(seoDataObject.getJSONObject(i))
            }
            return seoDataList

        } catch (ex: Exception) {
            CrashLogger.logException(ex)
            return null
        }
    }

    /**
     * Returns the first run of six consecutive digits in the message, or an empty string for a
     * null or blank message or when there is no match. For example, "Your code is 482913." gives
     * "482913".
     */
    @JvmStatic
    fun extractOtp(message: String?): String {

        var otp = ""

        if (!message.isNullOrBlank()) {

            val pattern = Pattern.compile("(|^)\\d{6}")

            val matcher = pattern.matcher(message)

            if (matcher.find()) {
                otp = matcher.group(0) ?: ""
            }
        }

        return otp
    }

    /**
     * Builds analytics dimensions from a property and sends them through trackEvent; a null
     * propertyItem sends nothing.
     */
    @JvmStatic
    fun sendPropertyGaEvent(propertyItem: PropertyItem?, eventCat: String?, eventName: String, service: String, serviceType: String) {

        propertyItem?.let {

            val dimensions = HashMap<String, String>()

            // Id, BHK, locality and city are always present, sent as empty strings when null.
            // Price, furnishing and the type keys below are conditional.
            dimensions["property_id"] = it.propertyID ?: ""
            dimensions["property_bhk"] = it.type ?: ""
            dimensions["property_locality"] = it.locality ?: ""
            // property_type and search_type both take the global property-type slug, not this
            // item's own type field.
            dimensions["property_type"] = AppUtilities2.getPropertyTypeSlug()
            dimensions["property_city"] = it.city ?: ""
            dimensions["service_type"] = serviceType
            // The rupee sign and surrounding whitespace are removed but commas stay, so "₹ 25,000
            // " is sent as "25,000"; a null price leaves the key out.
            it.price?.let { price ->
                dimensions["property_price"] = price.replace("₹", "").trim { char -> char <= ' ' }
            }
            dimensions["service"] = service
            // Exactly one of the two type keys is set. It is the commercial type when that is
            // non-empty, and otherwise the apartment type, which also covers a null commercial
            // type.
            it.commercialPropertyType?.let { commercialPropertyType ->
                if (commercialPropertyType.isNotEmpty()) {
                    dimensions["property_commercial_type"] = commercialPropertyType
                } else {
                    dimensions["property_apartment_type"] = it.propertyApartmentTypeForGa ?: ""
                }
            } ?: run {
                dimensions["property_apartment_type"] = it.propertyApartmentTypeForGa ?: ""
            }
            val furnishing = it.furnishing
            // Furnishing is only added when non-empty; otherwise the key is left out rather than
            // sent blank.
            if(!TextUtils.isEmpty(furnishing)) {
                dimensions["property_furnishing"] = furnishing
            }
            dimensions["search_type"] = AppUtilities2.getPropertyTypeSlug()

            // An action that ends in an underscore, ignoring trailing whitespace, gets "
            // no_status" appended to the untrimmed name, so "visit_" becomes "visit_ no_status".
            val gaEventAction = if(eventName.trim { char -> char <= ' ' }.endsWith("_")) "$eventName no_status" else eventName

            AppUtilities2.getInstance().trackEvent(eventCat, gaEventAction, HashMap<String, String>(), dimensions)
        }
    }

    /**
     * Returns whole hours or whole minutes between two millisecond timestamps, in either order
     * because of abs. Both are truncated: 5,400,000 ms gives 1 hour or 90 minutes.
     */
    fun getTimeDifference(startTime: Long, endTime: Long, inHours: Boolean = false): Int {
        val diffInMillis = Math.abs(endTime - startTime)
        val duration = diffInMillis.toDuration(DurationUnit.MILLISECONDS)
        val hours = duration.inWholeHours.toInt()
        val minutes = duration.inWholeMinutes.toInt()

        return when (inHours) {
            true -> hours
            else -> minutes
        }
    }

    /**
     * Draws the broker icon over every "{{...}}" stretch of the text, scaled to textHeight pixels
     * high. The braces and anything between them stay in the string but are covered by the image,
     * so "Verified {{x}} owner" gets one ImageSpan over "{{x}}". The text is not parsed as HTML.
     */
    @JvmStatic
    fun buildSpannableWithIcon(context: Context, textHeight: Int, htmlText: String): SpannableString {
        val spannable = SpannableString(htmlText)
        val indicator = "{{"
        val iconId = R.drawable.ic_broker
        if (htmlText.contains(indicator)) {
            var symbolIndex = 0
            for (i in 1 until htmlText.length) {
                // Each adjacent "{{" pair records its start. Each "}}" pair closes a span from the
                // last recorded start through its second brace, and that start is 0 if no "{{"
                // came before.
                if ((htmlText[i - 1] == '{') && (htmlText[i] == '{')) {
                    symbolIndex = i - 1
                } else if ((htmlText[i - 1] == '}') && (htmlText[i] == '}')) {
                    // The icon resource is decoded again for every closing "}}".
                    val drawable = BitmapFactory.decodeResource(context.resources, iconId)
                    // The width keeps the aspect ratio using integer maths: a 48x32 bitmap with
                    // textHeight 16 becomes 24x16, and fractions are truncated.
                    val bitmap = Bitmap.createScaledBitmap(drawable, (drawable.width * textHeight / drawable.height), textHeight, false)
                    spannable.setSpan(
                        ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE),
                        symbolIndex,
                        i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
            }
        }
        return spannable
    }

    /**
     * Builds share text for a listing item. The price reads "rent at" when AppController's
     * productTypeId is 201, 203, 204 or 205, and "sale at" otherwise.
     */
    @JvmStatic
    fun buildShareMessage(property: PropertyListItemSealed.PropertyViewData): String {
        var shareText: String?
        var price: String?
        val details = property.buildingDetails
        when (AppController.getInstance().productTypeId) {
            201, 203, 204, 205,
            -> price = "rent at " + property.price

            else -> price = "sale at " + property.price

        }
        // Concatenation turns a null shortUrl into the text "null", which the next line checks for
        // alongside an empty string before falling back to the site root plus buildingUrl.
        shareText = "" + property.shortUrl
        if (shareText.equals("null", ignoreCase = true) || shareText.equals("", ignoreCase = true)) shareText = "http://www.propertyhub.example" + details?.buildingUrl
        // A null typeDesc, address or locality likewise shows up as the text "null" inside the
        // message.
        shareText = "Check-out this brokerage-free property at PropertyHub.example. It is a " + property.typeDesc + " for " + price + " in " + property.address?.locality + ".Click at " + shareText
        return shareText
    }
    /**
     * Builds the same message as buildShareMessage for a PropertyItem, but branches on the item's
     * own productType. PG uses pgRent as is, other non-BUY types use "rent at" plus rent, and BUY
     * uses "sale at" plus price.
     */
    @JvmStatic
    fun buildShareText(property: PropertyItem): String {
        var shareText: String?
        var price: String?
        if (property.productType != PropertyItem.ProductType.BUY) {
            // For a PG item the !! throws NullPointerException when pgRent is null, and the PG
            // text has no "rent at" prefix.
            if (property.productType == PropertyItem.ProductType.PG) price = property.pgRent!! else price = "rent at " + property.rent
        } else {
            price = "sale at " + property.price
        }
        val shortUrl: String = property.shortUrl
        shareText = shortUrl
        // The link falls back to the site root plus detailUrl when shortUrl is empty or the
        // literal "null".
        if (shareText.equals("null", ignoreCase = true) || shareText.equals("", ignoreCase = true)) shareText = "http://www.propertyhub.example" + property.detailUrl
        shareText = "Check-out this brokerage-free property at PropertyHub.example. It is a " + property.typeDesc + " for " + price + " in " + property.locality + ".Click at " + shareText
        return shareText
    }

    @JvmOverloads
    fun buildPropertyEventMap(
        propertyId: String?,
        baseType: String?,
        referrerScreen: String?,
        action: String = "click"
    ): Map<String, String> {
        val map = ArrayMap<String, String>()
        map["entityType"] = "PROPERTY"
        map["entityId"] = propertyId ?: ""
        map["referrer_screen"] = referrerScreen ?: ""
        map["action"] = action
        map["property_type"] = baseType ?: ""
        return map
    }

    /**
     * Opens the system insert-contact screen, pre-filled with name, phone, e-mail and company.
     * There is no resolveActivity check or try/catch, so a device with no handler throws
     * ActivityNotFoundException to the caller.
     */
    @JvmStatic
    @JvmOverloads
    fun addContact(activity: Activity, name: String, phone: String, email: String, company: String) {
        // The action equals Intent.ACTION_INSERT, the type is the raw-contacts directory type, and
        // the extra keys are those of ContactsContract.Intents.Insert.
        val intent = Intent("android.intent.action.INSERT")
        intent.type = "vnd.android.cursor.dir/raw_contact"
        intent.putExtra("name", name)
        intent.putExtra("phone", phone)
        intent.putExtra("email", email)
        intent.putExtra("email_type", 2)
        intent.putExtra("company", company)
        activity.startActivity(intent)
    }

    /**
     * Splits a query or URL tail on "?" and "&" and keeps only pieces with exactly one "=". Values
     * are not URL-decoded. For example, "a=1&b=2?c=3&d&e=x=y" gives a, b and c, while d and e are
     * dropped. A later duplicate key overwrites an earlier one.
     */
    @JvmStatic
    fun parseQueryParams(query: String?): Map<String, String> {
        val queryParams = HashMap<String, String>()
        if (query == null) return queryParams

        val sourceData = query.replace("?", "&").split("&")
        if (sourceData.isEmpty()) return queryParams

        for (s in sourceData) {
            val values = s.split("=")
            if (values.count() == 2) queryParams[values[0]] = values[1]
        }
        return queryParams
    }

    /**
     * Maps runtime icon names to raw resources. Unknown names go to the raw
     * ic_runtime_placeholder, while getRuntimeTileResId maps to drawables instead.
     */
    @JvmStatic
    fun getRuntimeIconResId(resName: String): Int = when (resName) {
        "ic_runtime_rentometer" -> R.raw.ic_runtime_rentometer
        "ic_runtime_nb_estimate" -> R.raw.ic_runtime_nb_estimate
        "ic_runtime_home_cleaning" -> R.raw.ic_runtime_home_cleaning
        "ic_runtime_fab_bottom_icon" -> R.raw.ic_runtime_fab_bottom_icon
        else -> R.raw.ic_runtime_placeholder
    }

    /**
     * Copies the content at videoUri into a new file named capturedVideo.<millis> in the app's
     * external DCIM files folder and returns that file. It returns null when the uri or mimeType
     * is null, and mimeType takes no other part.
     */
    fun copyVideoToFile(context: Context, videoUri: Uri?, mimeType: String?): File? {
        if (videoUri == null || mimeType == null) return null
        val prefix = "capturedVideo."
        val suffix = System.currentTimeMillis()
        val tempFileName = "$prefix$suffix"
        // This may throw before the try is entered. If it returns null, the loop below reads
        // nothing and an empty file is returned.
        val inputStream = context.contentResolver.openInputStream(videoUri)
        try {
            val tempFile = File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), tempFileName)
            tempFile.deleteOnExit()
            tempFile.createNewFile()
            val fileOutputStream = FileOutputStream(tempFile)
            val bufferedOutputStream = BufferedOutputStream(fileOutputStream)
            try {
                // Copies in 1 KB chunks; the buffered stream gathers these into larger writes to
                // the file.
                val bytesArray = ByteArray(1024)
                var length = inputStream?.read(bytesArray) ?: -1
                while (length != -1) {
                    bufferedOutputStream.write(bytesArray, 0, length)
                    length = inputStream?.read(bytesArray) ?: -1
                }
            } finally {
                // Closing the buffered stream flushes it and also closes the FileOutputStream
                // underneath.
                bufferedOutputStream.close()
            }
            return tempFile
        } finally {
            // The input stream is closed even when copying fails, and any exception still reaches
            // the caller.
            inputStream?.close()
        }
    }

    /**
     * Same lookup pattern as getRuntimeIconResId, but into drawables and for more names; unknown
     * names give the drawable ic_runtime_placeholder. Names must match exactly, including their
     * existing spellings.
     */
    @JvmStatic
    fun getRuntimeTileResId(resName: String): Int = when (resName) {
        "ic_runtime_assis_recieved" -> R.drawable.ic_runtime_assis_recieved
        "ic_runtime_assis_dedicated_prop" -> R.drawable.ic_runtime_assis_dedicated_prop
        "ic_runtime_assis_guarantee" -> R.drawable.ic_runtime_assis_guarantee
        "ic_runtime_bottom_home_services" -> R.drawable.ic_runtime_bottom_home_services
        "ic_runtime_bottom_property_search" -> R.drawable.ic_runtime_bottom_property_search
        "ic_runtime_bottom_post_property" -> R.drawable.ic_runtime_bottom_post_property
        "ic_runtime_bottom_nb_pay" -> R.drawable.ic_runtime_bottom_nb_pay
        "ic_runtime_btn_arrow_small_1" -> R.drawable.ic_runtime_btn_arrow_small_1
        "ic_runtime_builder_projects" -> R.drawable.ic_runtime_builder_projects
        "ic_runtime_call_banner" -> R.drawable.ic_runtime_call_banner
        "ic_runtime_dialogue_sofa_cleaning" -> R.drawable.ic_runtime_dialogue_sofa_cleaning
        "ic_runtime_dialogue_kitchen_repair" -> R.drawable.ic_runtime_dialogue_kitchen_repair
        "ic_runtime_dialogue_home_cleaning" -> R.drawable.ic_runtime_dialogue_home_cleaning
        "ic_runtime_dialogue_bathroom_cleaning" -> R.drawable.ic_runtime_dialogue_bathroom_cleaning
        "ic_fb_cancel_icon" -> R.drawable.ic_fb_cancel_icon
        "ic_runtime_explore_more" -> R.drawable.ic_runtime_explore_more
        "ic_runtime_fab_bottom_icon" -> R.drawable.ic_runtime_fab_bottom_icon
        "ic_runtime_finance_bill_payment" -> R.drawable.ic_runtime_finance_bill_payment
        "ic_runtime_finance_rent_payment" -> R.drawable.ic_runtime_finance_rent_payment
        "ic_runtime_finance_utility_payment" -> R.drawable.ic_runtime_finance_utility_payment
        "ic_runtime_finance_fees" -> R.drawable.ic_runtime_finance_fees
        "ic_runtime_home_loan_eligibilty" -> R.drawable.ic_runtime_home_loan_eligibilty
        "ic_runtime_interior_home_interior" -> R.drawable.ic_runtime_interior_home_interior
        "ic_runtime_interior_home_renovation" -> R.drawable.ic_runtime_interior_home_renovation
        "ic_runtime_large_home_loan" -> R.drawable.ic_runtime_large_home_loan
        "ic_runtime_large_property_management" -> R.drawable.ic_runtime_large_property_management
        "ic_runtime_large_legal" -> R.drawable.ic_runtime_large_legal
        "ic_runtime_large_packers_movers" -> R.drawable.ic_runtime_large_packers_movers
        "ic_runtime_large_relocation" -> R.drawable.ic_runtime_large_relocation
        "ic_runtime_legal_property_service" -> R.drawable.ic_runtime_legal_property_service
        "ic_runtime_legal_tenant_verification" -> R.drawable.ic_runtime_legal_tenant_verification
        "ic_runtime_legal_rental_agreement" -> R.drawable.ic_runtime_legal_rental_agreement
        "ic_runtime_legal_sale_agreement" -> R.drawable.ic_runtime_legal_sale_agreement
        "ic_runtime_lottie_tag_icon" -> R.drawable.ic_runtime_lottie_tag_icon
        "ic_runtime_lowest_price" -> R.drawable.ic_runtime_lowest_price
        "ic_runtime_nb_estimate" -> R.drawable.ic_runtime_nb_estimate
        "ic_runtime_property_alerts" -> R.drawable.ic_runtime_property_alerts
        "ic_runtime_rent_receipt_generator" -> R.drawable.ic_runtime_rent_receipt_generator
        "ic_runtime_tiles_nri" -> R.drawable.ic_runtime_tiles_nri
        "ic_runtime_tiles_home_loan_new" -> R.drawable.ic_runtime_tiles_home_loan_new
        "ic_runtime_tiles_pnm" -> R.drawable.ic_runtime_tiles_pnm
        "ic_runtime_tiles_home_interior" -> R.drawable.ic_runtime_tiles_home_interior
        "ic_runtime_tiles_home_services" -> R.drawable.ic_runtime_tiles_home_services
        "ic_runtime_tiles_legal_services" -> R.drawable.ic_runtime_tiles_legal_services
        "ic_runtime_tiles_rental_agreement" -> R.drawable.ic_runtime_tiles_rental_agreement
        "ic_runtime_tiles_pay_rent" -> R.drawable.ic_runtime_tiles_pay_rent
        "ic_runtime_tiles_painting" -> R.drawable.ic_runtime_tiles_painting
        "ic_runtime_tiles_call_center" -> R.drawable.ic_runtime_tiles_call_center
        "ic_runtime_tiles_click_earn" -> R.drawable.ic_runtime_tiles_click_earn
        "ic_runtime_tiles_sale_agreement" -> R.drawable.ic_runtime_tiles_sale_agreement
        else -> R.drawable.ic_runtime_placeholder
    }

    /**
     * Returns an HTML snippet with the visit time in bold. It gives the already-booked text when
     * isSelfBooked is true, the owner-showing text when it is false or null, and null when the
     * visit or its time is missing. The <b> tag only takes effect if the caller renders the text
     * as HTML.
     */
    @JvmStatic
    fun getVisitMessage(visit: Visit?): String? {
        var message: String?
        if (visit == null || visit.time == null) {
            message = null
        } else {
            if (visit.isSelfBooked == true) {
                message = "You have already booked a visit on this property at <b>" + visit.time + "</b>"
            } else {
                message = "Owner showing property at <b>" + visit.time + "</b>"
            }
        }
        return message
    }

    /**
     * Shows "Dedicated Helpline: <number>" with the number coloured, and makes a tap anywhere on
     * the TextView open the dialer with that number.
     */
    @JvmStatic
    @JvmOverloads
    fun setDedicatedHelpline(textView: TextView, number: String) {

        val spannable = SpannableString("Dedicated Helpline: $number")
        // The 20-character prefix holds no digits, so a numeric number is found right after it.
        // For "080 1234", the span runs from 20 to 28.
        val start = spannable.indexOf(number)
        val end = spannable.length
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(AppController.getInstance(), R.color.colorBlueNew2)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.setOnClickListener { dialPhoneNumber(number, textView, it) }
        textView.text = spannable
    }

    /**
     * ACTION_DIAL only fills the dialer and needs no call permission. FLAG_ACTIVITY_NEW_TASK lets
     * the start succeed even when the TextView's context is not an Activity.
     */
    private fun dialPhoneNumber(phoneNumber: String, textView: TextView, view: View) {
        val intent = Intent(Intent.ACTION_DIAL).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            data = Uri.parse("tel:$phoneNumber")
        }
        textView.context.startActivity(intent)
    }

    /**
     * SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example by
     * hideKeyboard; the view should hold focus to receive the input.
     */
    @JvmStatic
    fun showKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    /**
     * Maps a stored index from 0 to 4 onto VideoQuality, from VERY_HIGH down to VERY_LOW. Any
     * other value, including a negative one, falls back to MEDIUM, the same as index 2.
     */
    fun mapQualityIndex(videoQuality: Int): VideoQuality = when (videoQuality) {
        0 -> VideoQuality.VERY_HIGH
        1 -> VideoQuality.HIGH
        2 -> VideoQuality.MEDIUM
        3 -> VideoQuality.LOW
        4 -> VideoQuality.VERY_LOW
        else -> VideoQuality.MEDIUM
    }

    /**
     * Uses the view's window token, so the view must be attached to the window that shows the
     * keyboard.
     */
    @JvmStatic
    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Read from preferences on every access rather than cached, so it reflects the latest stored
     * is_broker value.
     */
    @JvmStatic
    val isBroker: Boolean
        get() = AppPreferences.getBoolean2("is_broker", false)

    /**
     * Creates an empty, uniquely named .mp4 file in a subfolder of the app's external Movies files
     * directory. mkdir returns false when the folder already exists. If the folder cannot be made,
     * createTempFile throws IOException, and it rejects a newVideoName shorter than three
     * characters with IllegalArgumentException.
     */
    fun createMoviesTempFileInFolder(folderName: String, newVideoName: String): File {
        val moviesFolder = File(AppController.getInstance().getExternalFilesDir(Environment.DIRECTORY_MOVIES), folderName)
        moviesFolder.mkdir()
        return File.createTempFile(newVideoName,".mp4",moviesFolder)
    }

    /**
     * Returns false when no city is selected or the city has no originBounds; otherwise the
     * bounds' contains check decides for the point.
     */
    @JvmStatic
    fun isInCityBounds(currentLatitude: Double, currentLongitude: Double): Boolean {
        val originBounds = AppPreferences.getSelectedCity()?.originBounds ?: return false
        return originBounds.contains(LatLng(currentLatitude, currentLongitude))
    }

    /**
     * Keeps the first two characters and everything from "@" on, replacing the rest of the local
     * part with "x"; a local part "abcdef" becomes "abxxxx". Null or blank input gives empty, and
     * an "@" before index 2, or no "@" at all, returns the input unmasked.
     */
    @JvmStatic
    fun maskEmail(email: String?) =
        if (email.isNullOrBlank()) ""
        else
            if (email.indexOf("@") >= 2) {
                val indexOfAtTheRate = email.indexOf("@")
                val arrangeStars = StringUtils2.repeat('x', indexOfAtTheRate - 2)
                email.replaceRange(2, indexOfAtTheRate, arrangeStars).toString()
            } else
                email

    /**
     * Handles three shapes. A "+91" number longer than 7 characters keeps "+91" and its last two
     * characters, so "+911234567890" becomes "+91XXXXXXXX90". Another number longer than 4 keeps
     * its first two and last two, so "1234567890" becomes "12XXXXXX90". Anything shorter becomes a
     * single "X".
     */
    @JvmStatic
    fun maskPhone(phone: String?) =
        if (phone.isNullOrBlank()) ""
        else
            if (phone.startsWith("+91") && phone.length > 7) {
                val arrangeStars = StringUtils2.repeat('X', phone.length - 5)
                phone.replaceRange(3, phone.length - 2, arrangeStars).toString()
            } else
                if (phone.length > 4) {
                    val arrangeStars =
                        StringUtils2.repeat('X', phone.length - 4)
                    phone.replaceRange(2, phone.length - 2, arrangeStars).toString()
                } else {
                    phone.replaceRange(0, phone.length, "X").toString()
                }

    @JvmStatic
    fun nullToEmpty(value: String?) = value ?: ""

    /** Event extras of a property: its id and type, and where the event came from. */
    @JvmStatic
    fun buildPropertyEventParams(propertyId: String?, propertyType: String?, source: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["property_id"] = propertyId ?: ""
        params["property_type"] = propertyType ?: ""
        params["source"] = source
        return params
    }

    /**
     * Gives a display label for a commercial type code. Codes are case-sensitive, and any unknown
     * code shows "Office Space" instead of the raw value.
     */
    @JvmStatic
    fun getCommercialTypeLabel(type: String): String = when (type) {
        "RETAIL" -> "Retail"
        "INDUSTRIAL" -> "Industrial"
        "INDUSTRIAL_SHED" -> "Industrial Shed"
        "INDUSTRIAL_BUILDING" -> "Industrial Building"
        "RESTAURANT_OR_CAFE" -> "Restaurant/Cafe"
        "GODOWN_WAREHOUSE" -> "Godown/Warehouse"
        "OFFICE" -> "Office"
        "COWORKING" -> "Co-Working"
        "OTHER_BUSINESS" -> "Other business"
        "SHOP" -> "Shop"
        "SHOWROOM" -> "Showroom"
        else -> "Office Space"
    }

    // Haversine distance between two coordinates, formatted in kilometres
    @JvmStatic
    fun getDistanceInKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): String {
        val radians = listOf(lat1, lon1, lat2, lon2).map { Math.toRadians(it) }
        val radLat1 = radians[0]
        val radLon1 = radians[1]
        val radLat2 = radians[2]
        val radLon2 = radians[3]
        val two = 2.0
        // a is the haversine term sin²(Δlat/2) + cos(lat1)·cos(lat2)·sin²(Δlon/2). The central
        // angle is 2·atan2(√a, √(1−a)), and 6371 km is the mean Earth radius, so one degree of
        // latitude comes out near 111.19 km.
        val a = Math.pow(Math.sin((radLat2 - radLat1) / two), two) + Math.cos(radLat1) *
                Math.cos(radLat2) * Math.pow(Math.sin((radLon2 - radLon1) / two), two)
        val distance = 6371.0 * (two * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)))
        // "#.##" rounds to at most two decimals with HALF_EVEN, drops trailing zeros and uses the
        // default locale's separator, so 3.50 prints "3.5 Km".
        return DecimalFormat("#.##").format(distance) + " Km"
    }

    /**
     * Starts an activity given its fully qualified class name. Extras come from a JSON array of
     * {key, value, className} objects, and Gson turns each value into an instance of className.
     * Entries whose class is neither Serializable nor Parcelable are skipped. An unknown class, a
     * target that is not an Activity, or malformed JSON aborts the whole launch, and the error
     * goes to CrashLogger.
     */
    @JvmStatic
    @JvmOverloads
    fun startActivityWithExtras(activity: Activity, activityClassName: String, bundleJson: String = "") {
        try {
            val classLoader = AppUtilities::class.java.classLoader
            // initialize=false loads the class without running its static initialisers before the
            // Activity check.
            val activityClass = Class.forName(activityClassName, false, classLoader)
            // require throws IllegalArgumentException, which the catch below takes, so a class
            // that is not an Activity is never started.
            require(Activity::class.java.isAssignableFrom(activityClass)) { "Not an activity: $activityClassName" }
            val intent = Intent(activity, activityClass)

            if (bundleJson.isNotEmpty()) {
                val gson = Gson()
                val jsonArray = JSONArray(bundleJson)

                for (i in 0 until jsonArray.length()) {
                    // optJSONObject returns null for an entry that is not an object, and the
                    // optString calls on it then throw, which ends the launch.
                    val jsonObj = jsonArray.optJSONObject(i)
                    val dataObjKey = jsonObj.optString("key")
                    val dataObjValueString = jsonObj.optString("value")
                    val dataObjValueClassName = jsonObj.optString("className")
                    val dataObjClass = Class.forName(dataObjValueClassName, false, classLoader)
                    if (!Serializable::class.java.isAssignableFrom(dataObjClass)
                        && !Parcelable::class.java.isAssignableFrom(dataObjClass)) {
                        continue
                    }
                    val dataObj: Any? = gson.fromJson(dataObjValueString, dataObjClass)

                    // Serializable is checked first, so a class that is both goes in as
                    // Serializable. If Gson returns null for a JSON null value, neither branch
                    // matches and no extra is added.
                    if (dataObj is Serializable) {
                        intent.putExtra(dataObjKey, dataObj)
                    } else if (dataObj is Parcelable) {
                        intent.putExtra(dataObjKey, dataObj)
                    }
                }
            }

            activity.startActivity(intent)
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
    }

    /**
     * Reads the WebView cookies for ApiUrls.baseUrl. If a SPRING_SECURITY_REMEMBER_ME_COOKIE pair
     * is present, its value is stored on AppController and rememberMeEnabled is set; otherwise
     * nothing changes.
     */
    fun saveRememberMeCookie() {
        try {
            val cookieString = CookieManager.getInstance().getCookie(ApiUrls.baseUrl) ?: return
            // Cookies arrive as "a=1; b=2", so every pair after the first keeps a leading space;
            // contains tolerates that space. If several pairs match, the last one's value is kept.
            val pairs = cookieString.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (pair in pairs) {
                val keyValuePair = pair.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (pair.contains("SPRING_SECURITY_REMEMBER_ME_COOKIE") && keyValuePair.size > 1) {
                    AppController.getInstance().rememberMeCookie = keyValuePair[1]
                    AppController.getInstance().rememberMeEnabled = true
                }
            }
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
    }

    /**
     * Looks up one field of the aea__ JSON string in AppController.aeaJson. It returns empty when
     * the JSON, the aea__ entry, the key or the field is missing. GATED_SECURITY returns
     * display_value, and every other key returns value.
     */
    fun getAeaValue(key: String): String {
        val aeaJson = AppController.getInstance().aeaJson ?: return ""
        if (aeaJson.optString("aea__").isEmpty()) return ""

        // The string is parsed again on every call, and malformed JSON throws to the caller
        // because nothing here catches it.
        val data: Aea__ResponseModel =
            Gson().fromJson(aeaJson.optString("aea__"), Aea__ResponseModel::class.java)
        return when (key) {
            "CONVERSION_CERTIFICATE" -> data.CONVERSION_CERTIFICATE?.value ?: ""
            "KHATA_CERTIFICATE_TYPE" -> data.KHATA_CERTIFICATE_TYPE?.value ?: ""
            "SALE_DEED" -> data.SALE_DEED?.value ?: ""
            "RERA_APPROVED" -> data.RERA_APPROVED?.value ?: ""
            "ELECTRICITY" -> data.ELECTRICITY?.value ?: ""
            "SECONDARY_NUMBER" -> data.SECONDARY_NUMBER?.value ?: ""
            "HOUSE_KEY_WITH" -> data.HOUSE_KEY_WITH?.value ?: ""
            "DIRECTIONS" -> data.DIRECTIONS?.value ?: ""
            "GATED_SECURITY" -> data.GATED_SECURITY?.display_value ?: ""
            "SEWAGE_CONNECTION" -> data.SEWAGE_CONNECTION?.value ?: ""
            "KHATA_CERTIFICATE" -> data.KHATA_CERTIFICATE?.value ?: ""
            "ENCUMBRANCE_CERTIFICATE" -> data.ENCUMBRANCE_CERTIFICATE?.value ?: ""
            else -> ""
        }
    }

    /**
     * Parses the current aea__ entry, or starts a fresh model, sets the DataValue for a known key,
     * and writes the whole model back under aea__ as a JSON string. An unknown key rewrites the
     * entry unchanged. When aeaJson itself is null, a fresh model is built but the final put is
     * skipped, so nothing is stored.
     */
    fun saveAeaValue(key: String, value: String, displayValue: String) {
        var data: Aea__ResponseModel? = null
        val gson = Gson()

        if (!AppController.getInstance().aeaJson?.optString("aea__").isNullOrEmpty()) {
            data = gson.fromJson(AppController.getInstance().aeaJson.optString("aea__"), Aea__ResponseModel::class.java)
        } else {
            data = Aea__ResponseModel()
        }

        when (key) {
            "CONVERSION_CERTIFICATE" -> data?.CONVERSION_CERTIFICATE = DataValue(value, displayValue)
            "KHATA_CERTIFICATE_TYPE" -> data?.KHATA_CERTIFICATE_TYPE = DataValue(value, displayValue)
            "RERA_APPROVED" -> data?.RERA_APPROVED = DataValue(value, displayValue)
            "SECONDARY_NUMBER" -> data?.SECONDARY_NUMBER = DataValue(value, displayValue)
            "SALE_DEED" -> data?.SALE_DEED = DataValue(value, displayValue)
            "ELECTRICITY" -> data?.ELECTRICITY = DataValue(value, displayValue)
            "HOUSE_KEY_WITH" -> data?.HOUSE_KEY_WITH = DataValue(value, displayValue)
            "DIRECTIONS" -> data?.DIRECTIONS = DataValue(value, displayValue)
            "GATED_SECURITY" -> data?.GATED_SECURITY = DataValue(value, displayValue)
            "SEWAGE_CONNECTION" -> data?.SEWAGE_CONNECTION = DataValue(value, displayValue)
            "KHATA_CERTIFICATE" -> data?.KHATA_CERTIFICATE = DataValue(value, displayValue)
            "ENCUMBRANCE_CERTIFICATE" -> data?.ENCUMBRANCE_CERTIFICATE = DataValue(value, displayValue)
        }

        // Only this write-back stores the change; getAeaValue rereads this string on each call.
        AppController.getInstance().aeaJson?.put("aea__", gson.toJson(data))
    }

    /**
     * Takes the first component of the first ad of the first data entry. It returns DynamicAdData
     * only when that component has a non-empty image url and a non-null link; a missing or empty
     * level anywhere in the chain gives null through getOrNull.
     */
    fun extractDynamicAd(smartSearchResponse: SmartSearchResponse?): DynamicAdData? {
        if (smartSearchResponse == null) return null
        val item = smartSearchResponse.data
            ?.getOrNull(0)
            ?.adsData
            ?.getOrNull(0)
            ?.componentData
            ?.getOrNull(0)

        val img = item?.url
        val link = item?.link
        return if (!img.isNullOrEmpty() && link != null) {
            DynamicAdData(img, link)
        } else null
    }

    fun formatCarpetArea(carpetArea: String): String {
        // The unit comes from the application's resources, so "850" becomes "850", a space, and
        // the localised sq_ft string.
        return carpetArea + " " + AppController.getInstance().getString(R.string.sq_ft)
    }

    /**
     * Runs AdIdFetchTask on Dispatchers.IO in a fresh scope that nothing holds, so the caller does
     * not wait and nothing cancels the task; its exceptions are not caught here.
     */
    fun startBackgroundTask() {
        CoroutineScope(Dispatchers.IO).launch {
            AdIdFetchTask().run()
        }
    }

    /**
     * Returns the first non-loopback address of the requested family across all interfaces, in
     * upper case, with any IPv6 zone suffix removed. It returns empty when there is none or when
     * enumeration throws. The result depends on the order in which the system lists interfaces.
     */
    fun getIPAddress(useIPv4: Boolean): String {
        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (networkInterface in interfaces) {
                val addresses = Collections.list(networkInterface.inetAddresses)
                for (address in addresses) {
                    if (!address.isLoopbackAddress) {
                        val hostAddress: String = address.hostAddress
                        val upperAddress = hostAddress.uppercase(Locale.getDefault())
                        // The family is decided from the address text by
                        // InetAddressUtils.isIPv4Address.
                        val isIPv4 = InetAddressUtils.isIPv4Address(upperAddress)
                        if (useIPv4) {
                            if (isIPv4) return upperAddress
                        } else if (!isIPv4) {
                            // drop the IPv6 zone suffix
                            val delimiter = upperAddress.indexOf('%')
                            // For example, fe80::1%wlan0 is upper-cased to FE80::1%WLAN0 and then
                            // cut at "%" to FE80::1.
                            return if (delimiter < 0) upperAddress else upperAddress.substring(0, delimiter)
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
            // no address available
        }
        return ""
    }

    /**
     * Falls back to defaultValue only when the key is absent, because the map's values are
     * non-null.
     */
    fun getMapValue(map: Map<String, String>, key: String, defaultValue: String?): String? = map[key] ?: defaultValue

    /**
     * Moves the time forward to the next :30 or :00 mark by adding minutes. 10:07 becomes 10:30,
     * 10:45 becomes 11:00, 10:30 stays as it is, and 10:00 becomes 10:30. Seconds and milliseconds
     * are kept, and Calendar.add carries over into the hour and the day. On an exception the input
     * date is returned.
     */
    fun roundUpToHalfHour(date: Date): Date {
        return try {
            val calendar = Calendar.getInstance().apply { time = date }

            val minutes = calendar[Calendar.MINUTE]

            val adjustedMinutes = when {
                minutes > 30 -> 60 - minutes
                else -> 30 - minutes
            }

            calendar.add(Calendar.MINUTE, adjustedMinutes)
            calendar.time
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
            date
        }
    }

    fun sendFeedbackEvent(
        content: String,
        category: String,
        rating: Int,
        eventCategorySuffix: String = "",
        showToast: Boolean = true
    ) {
        // The submission time is recorded before either request is posted. The event type is
        // "cne_custom_event" plus the suffix, so "_home" gives "cne_custom_event_home".
        ReviewUtils.updateLastSubmittedTimestamp()
        logCustomEvent(
            "cne_custom_event" + eventCategorySuffix,
            ReviewUtils.buildReviewEventJson(
                "APP_FEEDBACK_SUBMITTED",
                rating,
                category,
                content
            )
        )

        FreeTextFeedbackRequest(eventCategorySuffix, showToast, content, category, rating).postFormForString(1)
    }

    fun formatParams(params: HashMap<String, String>?): String {
        if (params == null || params.isEmpty()) return ""
        // Turns the map's toString into "k=v;k2=v2", so {a=1, b=2} becomes "a=1;b=2". Order
        // follows HashMap iteration, and braces or ", " inside keys or values are stripped or
        // replaced too.
        return params.toString().replace("{", "").replace("}", "").replace(", ", ";")
    }

    /**
     * Fills the placeholders of a configured page URL (e.g. "...?nbFr=@nbfr&..."): @source, @city,
     * @locality, @nbfr and @userId. An empty value leaves its placeholder as it is.
     */
    fun prepareUrl(url: String, source: String, city: String, locality: String, nbFr: String, userId: String): String {
        var prepared = url
        // Replacements run in this order and each replaces every occurrence, so a value that
        // contains a later placeholder, such as a source of "@city", is replaced again by the next
        // step.
        if (source.isNotEmpty()) prepared = prepared.replace("@source", source)
        if (city.isNotEmpty()) prepared = prepared.replace("@city", city)
        if (locality.isNotEmpty()) prepared = prepared.replace("@locality", locality)
        if (nbFr.isNotEmpty()) prepared = prepared.replace("@nbfr", nbFr)
        if (userId.isNotEmpty()) prepared = prepared.replace("@userId", userId)
        return prepared
    }

    /**
     * Only builds a path in the app cache folder and creates no file. extension must include its
     * dot, so ".jpg" gives nb_image_<millis>.jpg, and two calls in the same millisecond return the
     * same path.
     */
    fun createCacheImagePath(extension: String): String {
        return AppController.getInstance().cacheDir.path + "/nb_image_" + System.currentTimeMillis() + extension
    }

    /**
     * A member extension, usable inside this object or elsewhere once imported from AppUtilities.
     * A null value leaves any existing entry as it is rather than removing it.
     */
    fun HashMap<String, String>.putIfNotNull(key: String, value: String?) {
        if (value != null) {
            put(key, value)
        }
    }

    /**
     * Strips a prefix only at exact lengths around a 10-digit number: 11 characters starting "0",
     * 12 starting "91", or 13 starting "+91" or " 91". For example, "911234567890" becomes
     * "1234567890". Any other shape is returned as is, and digits are not checked.
     */
    fun normalizePhone(phone: String): String {
        if (StringUtils2.isEmpty(phone)) return phone
        if (phone.length == 11 && phone.startsWith("0"))
            return phone.substring(1)
        if (phone.length == 12 && phone.startsWith("91"))
            return phone.substring(2)
        if (phone.length == 13 && (phone.startsWith("+91") || phone.startsWith(" 91")))
            return phone.substring(3)
        return phone
    }

    /**
     * Draws the property's price in a 12sp black TextView on the map_icon2 background through
     * IconGenerator, and returns it as a map BitmapDescriptor. It returns null if anything throws,
     * such as the !! on a null rent price or BitmapDescriptorFactory being used before the Maps
     * SDK is initialised.
     */
    fun createPriceIcon(propertyItem: PropertyItem, isRent: Boolean): BitmapDescriptor? {
        try {
            val tvProp = TextView(AppPreferences.appContext)
            tvProp.textSize = 12f
            // Padding values are raw pixels, not dp.
            tvProp.setPadding(5, 3, 5, 3)

            var price: String? = propertyItem.getPrice()
            if (isRent) {
                // For rent, commas, the rupee sign and outer whitespace are removed before
                // formatting, so "₹ 25,000" goes into formatNumericString as "25000".
                price = PriceFormatter.formatNumericString(price!!.replace(",", "").replace("\u20b9", "").trim { it <= ' ' })

            }
            tvProp.text = price
            tvProp.setTextColor(Color.BLACK)
            val map = IconGenerator(AppPreferences.appContext)
            map.setBackground(AppPreferences.appContext.getDrawable(R.drawable.map_icon2))
            map.setContentView(tvProp)
            return BitmapDescriptorFactory.fromBitmap(map.makeIcon())
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
        return null
    }

    /**
     * Reads productTypeId on every access. Ids 202 to 207 map to their names, and anything else,
     * 201 included, gives "RENT".
     */
    val propertyTypeName: String
        get() {
            return when (AppController.getInstance().productTypeId) {
                202 -> "BUY"
                203 -> "PG"
                204 -> "SHARED"
                205 -> "COMMERCIAL_RENT"
                206 -> "COMMERCIAL_BUY"
                207 -> "PLOT"
                else -> "RENT"
            }
        }

    /**
     * Writes each pair straight onto aeaJson as a top-level key, unlike saveAeaValue, which nests
     * values under aea__. Existing keys are overwritten, and nothing happens when aeaJson is null.
     */
    fun saveAeaValues(aeaValues: Map<String, String>) {
        if (AppController.getInstance().aeaJson != null) {
            for ((key, value) in aeaValues) {
                AppController.getInstance().aeaJson.put(key, value)
            }
        }
    }

    /**
     * Lower-cases the input with Locale.ROOT and compares it with each enum's toString(), so a
     * match needs toString to return lower-case text. Any non-match falls back to RENT.
     */
    fun parseProductType(propertyType: String): PropertyItem.ProductType {
        val mPropertyType = propertyType.lowercase(Locale.ROOT)
        return when {
            mPropertyType == PropertyItem.ProductType.BUY.toString() -> PropertyItem.ProductType.BUY
            mPropertyType == PropertyItem.ProductType.COMMERCIAL_BUY.toString() -> PropertyItem.ProductType.COMMERCIAL_BUY
            mPropertyType == PropertyItem.ProductType.PG.toString() -> PropertyItem.ProductType.PG
            mPropertyType == PropertyItem.ProductType.COMMERCIAL_RENT.toString() -> PropertyItem.ProductType.COMMERCIAL_RENT
            mPropertyType == PropertyItem.ProductType.COMMERCIAL_SALE.toString() -> PropertyItem.ProductType.COMMERCIAL_SALE
            mPropertyType == PropertyItem.ProductType.FLATMATE.toString() -> PropertyItem.ProductType.FLATMATE
            mPropertyType == PropertyItem.ProductType.PLOT.toString() -> PropertyItem.ProductType.PLOT
            else -> PropertyItem.ProductType.RENT
        }
    }

    fun sendSignupSuccessEvent(service: String) {
        // LinkedHashMap keeps insertion order. selected_city and search_city carry the same name
        // and are left out when no city or no name is set.
        val dimensions: MutableMap<String, String> = LinkedHashMap()
        dimensions["service"] = service
        AppPreferences.getSelectedCity()?.let { selectedCity ->
            selectedCity.name?.let { cityName ->
                dimensions["selected_city"] = cityName
                dimensions["search_city"] = cityName
            }
        }
        dimensions["property_type"] = AppUtilities2.getPropertyTypeSlug()
        AppUtilities2.getInstance().trackEvent(
            GoogleAnalyticsEventCategory.EC_NEW_USER,
            GoogleAnalyticsEventAction.EA_SIGNUP_SUCCESS,
            HashMap<String, String>(), dimensions
        )
    }

    /**
     * Only the first element of the highLights array is used; note the capital L in the key.
     * Without that array, nothing changes.
     */
    fun parseHighlights(dataObj: JSONObject, propertyItem: PropertyItem) {
        try {
            var highlightsObj: JSONObject? = null
            dataObj.optJSONArray("highLights")?.let {
                try {
                    highlightsObj = it.getJSONObject(0)
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
                // If the first element is missing or not an object, highlightsObj stays null and
                // the template yields the text "null". Gson parses that to null, so highlights is
                // set to null.
                propertyItem.highlights = Gson().fromJson("$highlightsObj", Highlights::class.java)
            }
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
    }

    /**
     * Commercial categories use ic_key, PLOT uses ic_plot and everything else ic_building.
     * Matching is against PropertyCategory.toString(), so it is case-sensitive.
     */
    fun getPropertyIconResId(propertyType: String): Int {
        return when (propertyType) {
            PropertyCategory.COMMERCIAL_BUY.toString(),
            PropertyCategory.COMMERCIAL_RENT.toString(),
            PropertyCategory.COMMERCIAL_SALE.toString() -> {
                R.drawable.ic_key
            }
            PropertyCategory.PLOT.toString() -> {
                R.drawable.ic_plot
            }
            else -> {
                R.drawable.ic_building
            }
        }
    }

    /**
     * Android 10 (API 29) and below get ic_subtract_icon; newer versions get ic_nb_placeholder_bg.
     */
    val placeholderIconResId: Int
        get() = when {
            Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q -> R.drawable.ic_subtract_icon
            else -> R.drawable.ic_nb_placeholder_bg
        }

    fun parseVisit(dataObj: JSONObject, propertyItem: PropertyItem) {
        // getJSONObject throws JSONException when "visits" holds a non-object, including JSON
        // null. Nothing here catches it, so it reaches the caller.
        if (dataObj.has("visits")) {
            propertyItem.visit =
                gson.fromJson(dataObj.getJSONObject("visits").toString(), Visit::class.java)
        }
    }

    /**
     * Returns null for invalid Base64, which is logged. It also returns null when the bytes are
     * not a decodable image, because decodeByteArray returns null without throwing.
     */
    fun decodeBase64Bitmap(base64String: String): Bitmap? {
        var decodedBitmap: Bitmap? = null
        try {
            val decodedByteArray = Base64.decode(base64String, Base64.DEFAULT)
            decodedBitmap = BitmapFactory.decodeByteArray(decodedByteArray, 0, decodedByteArray.size)

        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
        return decodedBitmap
    }

    fun encodeBitmapToBase64(bitmap: Bitmap): String {
        val outputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality of 100 is ignored. Base64.DEFAULT wraps lines at 76
        // characters, which decodeBase64Bitmap accepts.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        val byteArray: ByteArray = outputStream.toByteArray()
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }

    /**
     * Renders the price the same way as createPriceIcon, but through the application context, and
     * wraps the icon in MarkerOptions at the property's coordinates. formatPrice plays the part of
     * isRent.
     */
    fun createPriceMarker(propertyItem: PropertyItem, formatPrice: Boolean): MarkerOptions? {
        try {
            val latLng = LatLng(propertyItem.getLatitude(), propertyItem.getLongitude())
            val tvProp = TextView(AppController.getInstance())
            tvProp.textSize = 12f
            tvProp.setPadding(5, 3, 5, 3)
            var price: String? = propertyItem.getPrice()
            if (formatPrice) {
                price = PriceFormatter.formatNumericString(price!!.replace(",", "").replace("\u20b9", "").trim { it <= ' ' })

            }
            tvProp.text = price
            tvProp.setTextColor(Color.BLACK)
            val map = IconGenerator(AppController.getInstance())
            map.setBackground(AppController.getInstance().getDrawable(R.drawable.map_icon2))
            map.setContentView(tvProp)
            return MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(map.makeIcon()))
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
        return null
    }

    /**
     * Returns an empty list for a null response. Otherwise it adds an optional ad wrapper built
     * with 31 first, then one wrapper built with 1 for each shortlisted item, in response order.
     */
    fun buildShortlistItems(response: ShortlistPropertyResponse?,
                                    dynamicAdData: DynamicAdData?) : List<ShortlistDataWrapper> {
        var shorListData = ArrayList<ShortlistDataWrapper>()
        if(response == null) return shorListData
        dynamicAdData?.let {
            shorListData.add(ShortlistDataWrapper(31 ,null,dynamicAdData,null))
        }
        response.data.forEach {
            shorListData.add(ShortlistDataWrapper(1 ,it,null,null))
        }
        return shorListData
    }

    fun setErrorBackground(view: View, error: Boolean) {
        // Switches between the error and the normal edit-text backgrounds.
        view.setBackgroundResource(if (error) R.drawable.bg_edit_text_error else R.drawable.bg_edit_text)
    }

    /**
     * Returns a copy with one similar-properties wrapper, built with 26, inserted at positionAdd,
     * and the input list is left unmodified. positionAdd must lie between 0 and the list size, or
     * add throws IndexOutOfBoundsException. A null response or null data returns the copy
     * unchanged.
     */
    fun addSimilarProperties(shorListData: List<ShortlistDataWrapper>,
                             response: SimilarPropertyResponse?,positionAdd: Int) : List<ShortlistDataWrapper> {
        val shorListData = shorListData.toMutableList()
        if(response == null) return shorListData
        response.data?.let {
            shorListData.add(positionAdd ,ShortlistDataWrapper(26 ,null,null,it))
        }
        return shorListData.toList()
    }

    fun showTooltip(anchorView: View, mContext: Context, tooltipText: String, gravity: Int) {
        // Shows at once a non-modal, non-animated tooltip in the tooltip_bubble layout, with a
        // black bubble and arrow, white text and a width capped at 300dp.
        SimpleTooltip.Builder(mContext).anchorView(anchorView).text(tooltipText).gravity(gravity)
            .animated(false)
            .arrowHeight(DimensionUtils.dpToPx(mContext, 10))
            .arrowWidth(DimensionUtils.dpToPx(mContext, 8))
            .maxWidth(DimensionUtils.dpToPx(mContext, 300))
            .modal(false)
            .contentView(R.layout.tooltip_bubble, R.id.tooltipText)

            .arrowColor(ResourcesCompat.getColor(mContext.getResources(), R.color.colorBlack, null))
            .backgroundColor(ResourcesCompat.getColor(mContext.getResources(), R.color.colorBlack, null))
            .textColor(ResourcesCompat.getColor(mContext.getResources(), R.color.colorWhite_new, null))
            .build()
            .show()
    }

    /** Convert Bundle → Map<String, String?> */
    fun bundleToMap(extras: Bundle): Map<String, String?> {
        val map = HashMap<String, String?>()
        for (key in extras.keySet()) {
            // getString returns null for a value that is not a String, so an Int extra maps to
            // null rather than to its text.
            map[key] = extras.getString(key)
        }
        return map
    }

    /**
     * Always a new ArrayList, so changes to it do not reach t.
     */
    fun <T> copyToArrayList(t: List<T>): ArrayList<T> = ArrayList(t)

    fun uploadFileAsync(activity: BaseHybridWebActivity, fileUri: Uri, filePath: String) {
        // The scope is not tied to the activity's lifecycle, so finishing the activity does not
        // cancel the task, and the caller does not wait for it.
        CoroutineScope(Dispatchers.IO).launch {
            VideoCompressionTask(activity, fileUri).run()
        }
    }

    /**
     * bundleOf picks the Bundle method by each value's runtime type and throws
     * IllegalArgumentException for a type it cannot store; null values are kept as null.
     */
    fun Map<String, Any?>.toBundle(): Bundle {
        val pairs = toList().toTypedArray()
        return bundleOf(*pairs)
    }

    fun logCustomEvent(type: String, feedbackData: String) {
        // The callers in this object pass a JSON string as feedbackData.
        FeedbackEventRequest(type, feedbackData).postFormForString(1)
    }

    /**
     * True when the first character is lower-case and at least one later character is upper-case.
     * "fooBar" passes, while "foobar" and "FooBar" do not, and other characters are not checked.
     */
    @JvmStatic
    fun isLowerCamelCase(input: String): Boolean = input.isNotEmpty()
            && input[0].isLowerCase()
            && input.substring(1).any { it.isUpperCase() }

    fun logPremiumPageEvent(type: String, rmPageData: String) {
        // The ORM and TRM launchers above pass a JSON string with openType, timestamp and type.
        PageDataEventRequest(type, rmPageData).postFormForString(1)
    }

    /**
     * Checks the top activity of the most recent task against BaseHybridWebActivity by loading its
     * class by name. Any failure, including an empty task list or a null top activity, returns
     * false.
     */
    fun isHybridWebActivityOnTop(): Boolean {
        return try {
            val activityManager = AppController.getInstance().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningTasks = activityManager.getRunningTasks(1)
            val topActivity = runningTasks[0].topActivity!!
            BaseHybridWebActivity::class.java.isAssignableFrom(Class.forName(topActivity.className))
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
            false
        }
    }

    /**
     * From API 27 on, the Activity setters are used, and older versions use window flags; either
     * way the activity shows over the lock screen and turns the screen on. From API 26 on, it also
     * asks the system to dismiss the keyguard, which may prompt for credentials on a secured
     * device.
     */
    fun showOnLockScreen(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true)
            activity.setTurnScreenOn(true)
        } else {
            activity.window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
        val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            keyguardManager.requestDismissKeyguard(activity, null)
        }
    }

    fun isDigitsOnly(str: String): Boolean {
        // Accepts ASCII digits only, unlike Char.isDigit, which also accepts digits from other
        // scripts; an empty string returns true because all holds vacuously.
        return str.all { it in '0'..'9' }
    }

    fun Context.dpToPx(dp: Float): Float {
        // densityDpi / 160 is the scale factor, so 10dp at 480 dpi gives 30px.
        return dp * (this.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    fun isPermissionDenied(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
    }

    fun drawableToBase64(drawable: Drawable): String? {
        // A BitmapDrawable's own bitmap is used directly, while other drawables are first drawn at
        // their intrinsic size; the result is PNG encoded as Base64.
        val bitmap: Bitmap = if (drawable is BitmapDrawable) {
            drawable.bitmap
        } else {
            drawableToBitmap(drawable)
        }

        return encodeBitmapToBase64(bitmap)
    }

    fun isValidHexColor(colorCode: String?): Boolean {
        // Accepts "#" followed by exactly 3 or 6 hex digits in either case, such as "#FFF" or
        // "#1a2B3c"; 8-digit forms with alpha are rejected.
        return !colorCode.isNullOrBlank() && Regex("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$").matches(colorCode)
    }

    fun drawableToBitmap(drawable: Drawable): Bitmap {
        val bitmap = if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            // Create a bitmap with the size of the drawable
            Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        } else {
            // Create a minimal 1x1 bitmap if dimensions are not positive
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(bitmap)
        // Bounds must be set before draw, and here they fill the whole bitmap, so the 1x1 fallback
        // gets the drawable squeezed into one pixel.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    // Returns the first path segment that contains both letters and digits
    fun extractIdFromUrl(url: String): String {
        val regex = Regex("^(?=.*[0-9])(?=.*[a-zA-Z]).+$")
        val segments = url.split("/")
        if (segments.isEmpty()) return ""
        for (segment in segments) {
            if (regex.matches(segment)) return segment
        }
        return ""
    }

    // True when the date falls on the day before today
    fun isYesterday(d: Date): Boolean {
        // Adds one day in milliseconds and asks whether the result falls today in the default time
        // zone, so 23:00 yesterday plus 24 hours lands at 23:00 today.
        return DateUtils.isToday(d.time + 86400000L)
    }

    val isRentOrPg: Boolean
        get() {
            // The comparison is case-insensitive against the RENT, PG and FLATMATE names, and a
            // null key becomes empty, which gives false.
            val typeKey = AppUtilities2.getPropertyTypeKey()?:""
            return PropertyItem.ProductType.RENT.name.equals(typeKey, ignoreCase = true)
                    || PropertyItem.ProductType.PG.name.equals(typeKey, ignoreCase = true)
                    || PropertyItem.ProductType.FLATMATE.name.equals(typeKey, ignoreCase = true)

        }

    fun toPropertyItem(data: SimilarPropertyData?): PropertyItem? {
        if (data == null) return null
        return try {
            // The !! on shortlistedByLoggedInUser throws when the flag is missing, and the catch
            // turns that, or any other constructor failure, into null.
            PropertyItem(
                data.id,
                data.propertyTitle,
                data.propertyType,
                data.formattedPrice,
                data.thumbnailImage,
                data.shortlistedByLoggedInUser!!,
                data.localityTruncated
            )
        } catch (e: Exception) {
            e.printStackTrace(); null
        }
    }

    fun getSpinnerIndex(key: String, forMax: Boolean = true): Int {
        // Searches the class-level items when forMax is true and the floor options otherwise. The
        // return inside the inline forEachIndexed leaves getSpinnerIndex itself. Not finding the
        // key gives 0, the same as matching the first item.
        val items = if (forMax) AppUtilities2.getClassLevelItems() else AppUtilities2.getFloorOptions()
        items.forEachIndexed { index, item ->
            if (item.key == key) return index
        }
        return 0
    }

    fun toPropertyItems(list: List<SimilarPropertyData>?): List<PropertyItem> {
        val result = ArrayList<PropertyItem>()
        if (list == null) return result
        for (item in list) {
            try {
                // Items that fail to convert come back as null and are skipped, and the remaining
                // items keep their order.
                toPropertyItem(item)?.let { result.add(it) }
            } catch (e: Exception) { e.printStackTrace() }
        }
        return result
    }

    fun getQueryParamsMap(uri: Uri): HashMap<String, String> {
        val queryParams = HashMap<String, String>()

        // queryParameterNames throws UnsupportedOperationException for opaque URIs such as
        // mailto:. getQueryParameter decodes the value and returns the first one for a repeated
        // name, so a=1&a=2 maps a to "1".
        val paramNames = uri.queryParameterNames
        for (paramName in paramNames) {
            val paramValue = uri.getQueryParameter(paramName)
            queryParams[paramName!!] = paramValue!!
        }

        return queryParams
    }

    fun getCachedBitmap(url: String): Bitmap? {
        // The url itself is the preferences key holding a Base64 image. Nothing stored, or a
        // failed decode, gives null.
        val encodedBitmap = AppPreferences.getString2(url, "")!!
        if (encodedBitmap.isNotEmpty()) {
            return decodeBase64Bitmap(encodedBitmap)
        }
        return null
    }

    /**
     * The first non-loopback address of this device's network interfaces, IPv4 or IPv6 as asked,
     * or "" when there is none.
     */
    @JvmStatic
    fun getIpAddress(useIPv4: Boolean): String {
        try {
            for (networkInterface in java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                for (address in java.util.Collections.list(networkInterface.inetAddresses)) {
                    if (address.isLoopbackAddress) continue
                    val hostAddress = address.hostAddress ?: continue
                    // Here the family is decided by whether the text contains ":". Unlike
                    // getIPAddress, only IPv6 results are upper-cased, and failures go to
                    // CrashLogger.
                    val isIPv4 = hostAddress.indexOf(':') < 0
                    if (useIPv4 && isIPv4) return hostAddress
                    if (!useIPv4 && !isIPv4) {
                        val zoneIndex = hostAddress.indexOf('%')
                        return if (zoneIndex < 0) hostAddress.uppercase() else hostAddress.substring(0, zoneIndex).uppercase()
                    }
                }
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
        return ""
    }
}
