/*
 * Hosts the owner's "post your property" screens: it shows a landing fragment or hands off to a
 * hybrid listing page, and acts as the callback host for its fragments. State changes to a listing
 * (let out, activate) go to the server through updatePropertyState; on success they may open a
 * detail-editing or reactivation screen. Those screens return through onActivityResult, which runs
 * the stored activationRunnable. Opening a property's details first fetches its data into
 * AppController, then starts the type-specific editor. A loader dialog is shown around each
 * request and dismissed on success, failure or error.
 */
package com.selrezo.app.activities

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityOptionsCompat
import callbacks2.StartStopListener2
import com.android.volley.VolleyError
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.fragments.ChoiceDialogFragment
import com.selrezo.app.fragments.MyListedPropertiesFragment
import com.selrezo.app.fragments.PaintingServiceDialogFragment
import com.selrezo.app.fragments.PostPropertyFragment
import com.selrezo.app.fragments.PostYourPropertyLandingFragment
import com.selrezo.app.fragments.PropertyPhotosFragment
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertyVideoData
import com.selrezo.app.plotlisting.NBPostPropertyActivityPlot
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.LeadGenerator
import com.selrezo.app.utilities.ApiUrls
import org.json.JSONObject
import java.util.ArrayList
import androidx.core.util.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class NewPostYourPropertyActivity : BaseNudgeActivity(), PostYourPropertyLandingFragment.PostingHostListener, PostPropertyFragment.OnPropertyActionListener, PropertyPhotosFragment.OnPropertyUpdatedListener, MyListedPropertiesFragment.MyListedPropertiesListener, LeadGenerator.NetworkCallback {
    /**
     * Holds the onComplete callback of the most recent non-LETOUT state update. onActivityResult
     * runs it after a RESULT_OK return and checks isInitialized first, because it stays unset
     * until such an update succeeds.
     */
    private lateinit var activationRunnable: Runnable
    private lateinit var tvCall: TextView
    /**
     * Set by openPropertyEditor before the media-type picker can be shown, because the picker's
     * callbacks read this field.
     */
    private lateinit var propertyItem: PropertyItem
    private var eventTracker: LeadGenerator? = null
    private lateinit var fragmentContainer: FrameLayout

    private lateinit var tvHelp: TextView
    /**
     * Parent of both coroutine scopes, so the single cancel in onDestroy stops work in either
     * scope.
     */
    private val job: Job = Job()
    private val mainScope: CoroutineScope = CoroutineScope(Dispatchers.Main.plus(job))
    private val defaultScope: CoroutineScope = CoroutineScope(Dispatchers.Default.plus(job))
    private lateinit var loader: ProgressDialog

    private lateinit var mediaTypePickerDialog: ChoiceDialogFragment

    private lateinit var missCallGroup: Group

    private var pendingPropertyItem: PropertyItem? = null

    /**
     * Assigned just before ReactivationPropertyActivity is started and read when that screen
     * returns. The reactivateRequestCode branch of onActivityResult depends on this ordering for
     * the lateinit to be initialized.
     */
    private lateinit var propertyItemToBeMadeActive: PropertyItem

    // Request codes for the reactivation and property detail screens
    private val reactivateRequestCode = 101
    private val detailRequestCode = 102

    /**
     * Single instance created with the activity; openWhyAdvertise adds it once and afterwards only
     * shows it, and goBack checks its visibility.
     */
    private val landingFragment = PostYourPropertyLandingFragment.newInstance()

    private val listingFragment = PostPropertyFragment.newInstance()

    /**
     * Sends the new state to the server, then updates the local item and picks the follow-up.
     * Success needs statusCode 200 and message "success" in any case. A reason containing "LETOUT"
     * shows a toast and runs onComplete at once. Any other reason stores onComplete for
     * onActivityResult. Example: reason "ACTIVATE" with lastActivationDate 0 opens the detail
     * editor, which returns with detailRequestCode. With a nonzero date it opens the reactivation
     * screen instead. Any other non-LETOUT reason with a nonzero date only stores the callback.
     */
    private fun updatePropertyState(propertyItem: PropertyItem, isActive: Boolean, reason: String, onComplete: Runnable?) {
        pendingPropertyItem = propertyItem
        loader.show()

        object : ApiRequestHandler() {
            override fun getUrl(): String {
                return ApiUrls.baseUrl + "api/v1/property/update/" + propertyItem.getPropertyID() + "/state"
            }

            override fun buildParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // Sent as the text "true" or "false".
                params["state"] = isActive.toString()
                params["inactiveReason"] = reason
                params["letOutSource"] = "PYP"
                return params
            }

            override fun onJsonResponse(response: JSONObject?) {}
            override fun onStringResponse(response: String?) {
                try {
                    if (response != null && response.length != 0) {
                        val jsonObject = JSONObject(response)
                        if (jsonObject.optInt("statusCode") == 200 && jsonObject.optString("message", "").equals("success", ignoreCase = true)) {
                            // Done for every successful response, whatever isActive was, so the
                            // local item always ends up inactive and carries the reason in both
                            // reason fields.
                            propertyItem.setActive(false)
                            propertyItem.setInactiveReason(reason)
                            propertyItem.setMarkedRentedReason(reason)
                            if (reason.contains("LETOUT")) {
                                AppUtilities2.getInstance().showToast("Your request have been submitted", this@NewPostYourPropertyActivity, 112)
                            } else {
                                // Stored instead of run, so the callback waits until the screen
                                // opened below reports RESULT_OK.
                                activationRunnable = onComplete!!
                                if (propertyItem.getLastActivationDate() == 0.toLong()) {
                                    AppUtilities2.getInstance().showToast("Please provide details to activate your property listing", this@NewPostYourPropertyActivity, 112)
                                    openPropertyDetails(propertyItem, false, false)
                                } else {
                                    // Exact match, unlike the contains("LETOUT") checks, so only
                                    // the literal reason "ACTIVATE" reaches the reactivation
                                    // screen.
                                    if (reason == "ACTIVATE") {
                                        propertyItemToBeMadeActive = propertyItem
                                        AppUtilities2.getInstance().showToast("Your request have been submitted", this@NewPostYourPropertyActivity, 112)
                                        intent = Intent(this@NewPostYourPropertyActivity, ReactivationPropertyActivity::class.java)
                                        intent.putExtra("PROPERTY", propertyItem)
                                        startActivityForResult(intent, reactivateRequestCode)
                                    }
                                }
                            }
                            if (reason.contains("LETOUT")) {
                                onComplete?.run()
                            }
                        } else {
                            // Uses the server's message when present; otherwise it falls back to
                            // the generic fetch-error string.
                            AppUtilities2.getInstance().showToastAtOffset(jsonObject.optString("message", getString(R.string.error_fetching_property)), this@NewPostYourPropertyActivity, 112)
                        }
                    }
                } catch (exception: Exception) {
                    CrashLogger.logException(exception)
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_fetching_property), this@NewPostYourPropertyActivity, 112)
                } finally {
                    // Runs on every path through the response handler, including an empty
                    // response, so the loader never stays open after a reply.
                    loader.dismiss()
                }
            }

            override fun onError(error: VolleyError) {
                super.onError(error)
                CrashLogger.logException(error)
                // The error path has no finally block of its own, so it dismisses the loader here.
                loader.dismiss()
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_fetching_property), this@NewPostYourPropertyActivity, 112)
            }
        }.postFormForString(1)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_new_post_your_property
    }

    override fun getScreenName(): String? {
        return NewPostYourPropertyActivity::class.java.simpleName
    }

    override fun setStatusBarColor2(color: Int) {
        window.statusBarColor = color
    }

    override fun openNewPosting() {
        startActivity(Intent(this, NBPostPropertyDetailStep1::class.java))
    }

    override val properties: MutableList<PropertyItem>
        get() {
            return AppController.getInstance().postedPropertiesByMe
        }

    /**
     * Reports 0 until AppController has loaded the owner's properties and the list is non-null.
     * This keeps goBack from redirecting before the data exists.
     */
    override val propertyCount: Int
        get() {
            if (AppController.getInstance().hasLoadedProperties && AppController.getInstance().postedPropertiesByMe != null) {
                return AppController.getInstance().postedPropertiesByMe.size
            }
            return 0
        }

    /**
     * With at least one listed property, back from the visible landing page goes to the hybrid
     * listing, which also finishes this activity. Otherwise it is a normal back press.
     */
    override fun goBack() {
        if (propertyCount > 0 && landingFragment.isVisible) {
            openHybridListing()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Passes isActive false together with the caller's reason, so the reason decides the follow-up
     * in updatePropertyState.
     */
    override fun confirmPropertyAction(propertyItem: PropertyItem, reason: String, onComplete: Runnable) {
        updatePropertyState(propertyItem, false, reason, onComplete)
    }

    /**
     * Always sends isActive true with reason "ACTIVATE", which leads to the detail editor or the
     * reactivation screen.
     */
    override fun confirmPropertyRemoval(propertyItem: PropertyItem, onComplete: Runnable) {
        updatePropertyState(propertyItem, true, "ACTIVATE", onComplete)
    }

    /**
     * Hides the listing fragment if it was added, then shows the landing fragment. The landing
     * fragment is added with a tag only the first time. Each change is committed as its own
     * transaction.
     */
    override fun openWhyAdvertise() {
        if (getSupportFragmentManager().fragments.contains(listingFragment)) {
            getSupportFragmentManager().beginTransaction().hide(listingFragment).commit()
        }
        if (getSupportFragmentManager().fragments.contains(landingFragment)) {
            getSupportFragmentManager().beginTransaction().show(landingFragment).commit()
        } else {
            getSupportFragmentManager()
                .beginTransaction().add(R.id.fragment_container, landingFragment, "PostYourPropertyLandingFragment").commit()
        }
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both screens use RESULT_OK to mean the property was updated, and both then run
        // activationRunnable when updatePropertyState has set it.
        if ((requestCode == reactivateRequestCode || requestCode == detailRequestCode) && resultCode == RESULT_OK) {
            // Only a return from the reactivation screen clears the reason on the reactivated item
            // and offers the painting-service prompt. Returns from the detail screen skip this
            // step.
            if (requestCode == reactivateRequestCode) {
                propertyItemToBeMadeActive.setInactiveReason("")
                showReactivationPrompt()
            }
            if (::activationRunnable.isInitialized) activationRunnable.run()
        }
    }

    private fun showReactivationPrompt() {
        val dialog = PaintingServiceDialogFragment.newInstance("", "")
        // A negative answer does nothing; a positive one records a painting lead with the
        // reactivation source through LeadGenerator.
        dialog.onResultListener = onResult@{ result: Boolean ->
            if (!result) {
                return@onResult
            }
            eventTracker?.generateLead("HS_PAINTING_LEAD", "PYP_REACTIVATION")
        }
        dialog.show(supportFragmentManager, "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViews()
        // Both fragments call back here so the missed-call help row is rebuilt from the latest
        // stored preference.
        landingFragment.setMissCallListener { updateMissCallHelp() }
        listingFragment.setMissCallListener { updateMissCallHelp() }
        AppUtilities2.getInstance().trackEvent("pyp_locality_details_update")
    }

    private fun bindViews() {
        fragmentContainer = findViewById(R.id.fragment_container)
        tvHelp = findViewById(R.id.need_help_miss_call)
        tvCall = findViewById(R.id.call_then_exit)
        missCallGroup = findViewById(R.id.miss_call_group)
        // One loader is reused by every request, so a message set for one request stays in place
        // for later shows. The user can dismiss it with back.
        loader = ProgressDialog(this)
        loader.setMessage(getString(R.string.loading))
        loader.setCancelable(true)
        eventTracker = LeadGenerator(this, this)
        // Created once. Its start callback opens the detail editor in video-add mode; its stop
        // callback opens the photos dialog. Both use the propertyItem field.
        mediaTypePickerDialog = ChoiceDialogFragment.newInstance(object : StartStopListener2 {
            override fun onStart() {
                openPropertyDetails(propertyItem, false, true)
            }

            override fun onStop() {
                PropertyPhotosFragment.newInstance2(propertyItem).show(supportFragmentManager, PropertyPhotosFragment.getTag())
            }
        })
    }

    protected override fun onDestroy() {
        super.onDestroy()
        job.cancel()
        // Flags AppController so other screens know the owner's property data may have changed.
        AppController.getInstance().needsRefresh = true
    }

    /**
     * Runs on every resume, not only the first. A logged-in user is sent to the hybrid listing,
     * which finishes this activity, unless the launch extras ask for "Landing". Logged-out users
     * always get the landing page.
     */
    protected override fun onResume() {
        super.onResume()
        if (AppPreferences.isLoggedIn()) {
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras()!!.containsKey("openFragment") && getIntent().getExtras()!!
                    .getString("openFragment").equals("Landing")
            ) {
                openWhyAdvertise()
                return
            }
            openHybridListing()
        } else {
            openWhyAdvertise()
        }
    }

    override fun onViewAllClicked() {
        openHybridListing()
    }

    /**
     * Prefers a "url" extra and otherwise builds the default listing URL. If the URL lacks
     * hybridActionBar=false, the parameter is added so the hybrid page hides its action bar.
     * finish() runs even when no URL was found.
     */
    fun openHybridListing() {
        var url: String?
        if (intent.hasExtra("url")) {
            intent.extras.also { url = it?.getString("url") }
        } else {
            url = AppUtilities.getListYourPropertyUrl("", "")
        }
        if (url != null && !url!!.contains("hybridActionBar=false")) {
            url = AppUtilities2.getInstance().addQueryParameter(url, "hybridActionBar", "false")
        }
        url?.let { HybridGenericActivity.start(this, it, "Listing Fragment") }
        finish()
    }

    override fun openPropertyEditor(propertyItem: PropertyItem) {
        try {
            this.propertyItem = propertyItem
            // Counts medium-size photos and approved videos (state compared case-insensitively).
            // When both counts are zero, the user picks a media type first; otherwise the photos
            // dialog opens directly.
            val photos = ArrayList(propertyItem.getPhotosAsList(PropertyItem.ImageType.MEDIUM))
            var videoCount = 0
            if (propertyItem.getVideoDataList() != null && propertyItem.getVideoDataList().size > 0) {
                for (item in propertyItem.getVideoDataList()) if (item.state.equals(PropertyVideoData.State.APPROVED.toString(), ignoreCase = true)) videoCount++
            }
            if (photos.size == 0 && videoCount == 0) {
                mediaTypePickerDialog.show(supportFragmentManager, "NewPostYourPropertyActivity")
            } else {
                PropertyPhotosFragment.newInstance2(propertyItem).show(supportFragmentManager, PropertyPhotosFragment.getTag())
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Reads a JSON preference. An empty value hides the missed-call row. Otherwise "enable" sets
     * visibility, while the text, number and dial action are set from "msg" and "mobile" even when
     * the row stays hidden.
     */
    private fun updateMissCallHelp() {
        val needHelpMissCall = AppPreferences.getString2("need_help_in_listing", "")!!
        if (needHelpMissCall.isEmpty()) {
            missCallGroup.visibility = View.GONE
        } else {
            val jsonObject: JSONObject = JSONObject(needHelpMissCall)
            if (jsonObject.optBoolean("enable")) {
                missCallGroup.visibility = View.VISIBLE
            } else {
                missCallGroup.visibility = View.GONE
            }
            val mobile = jsonObject.optString("mobile")
            tvHelp.text = jsonObject.optString("msg")
            tvCall.text = mobile
            tvCall.setOnClickListener { v: View -> dialNumber(mobile, this, v) }
        }
    }


    /**
     * Sets the shared AppController context (property id, listing type, cleared source and
     * coordinates) and builds the type-specific data URL and editor intent. It then loads that
     * data before launching. The "page" extra selects a starting page. If both flags are true, the
     * video page wins because it is written last under the same key. Example: RENT with isVideoAdd
     * gives page "5".
     */
    override fun openPropertyDetails(propertyItem: PropertyItem, isPhotoAdd: Boolean, isVideoAdd: Boolean) {
        AppController.getInstance().lastPropertyId = propertyItem.getPropertyID()
        var urlProperty = ""
        var destActivity: Intent = Intent()
        AppController.getInstance().lastSource = ""
        AppController.getInstance().lastLatitude = 0.0
        AppController.getInstance().lastLongitude = 0.0
        when (propertyItem.getProductType()) {
            PropertyItem.ProductType.RENT -> {
                if (propertyItem.isSharedAccommodation()) {
                    AppController.getInstance().listingType = 204
                } else {
                    AppController.getInstance().listingType = 201
                }
                urlProperty = ApiUrls.propertyV3AltUrl + propertyItem.getPropertyID() + "?ui-desc=true"
                destActivity = Intent(this, NBPostPropertyDetailActivity::class.java)
                if (isPhotoAdd) destActivity.putExtra("page", "4")
                if (isVideoAdd) destActivity.putExtra("page", "5")
            }
            PropertyItem.ProductType.BUY -> {
                AppController.getInstance().listingType = 202
                urlProperty = ApiUrls.saleV2Url + propertyItem.getPropertyID() + "?ui-desc=true"
                destActivity = Intent(this, NBPostPropertyDetailActivity::class.java)
                if (isPhotoAdd) destActivity.putExtra("page", "5")
                if (isVideoAdd) destActivity.putExtra("page", "6")
            }
            PropertyItem.ProductType.PG -> {
                AppController.getInstance().listingType = 203
                urlProperty = ApiUrls.pgV1Url + propertyItem.getPropertyID() + "?ui-desc=true"
                destActivity = Intent(this, NBPostPropertyDetailActivityPG::class.java)
                if (isPhotoAdd) destActivity.putExtra("page", "5")
                if (isVideoAdd) destActivity.putExtra("page", "6")
            }
            PropertyItem.ProductType.COMMERCIAL_RENT -> {
                AppController.getInstance().listingType = 205
                // The commercial URL comes from a format string that takes "rent" or "buy" and
                // then the id, rather than from concatenation.
                urlProperty = String.format(ApiUrls.commercialPropertyFormatUrl, "rent", propertyItem.getPropertyID())
                destActivity = Intent(this, NBCommercialPYPDetailActivity::class.java)
                // Commercial rent and buy share one editor class; this extra tells them apart (0
                // for rent, 1 for buy).
                destActivity.putExtra("main_property_type", 0)
                if (isPhotoAdd) destActivity.putExtra("page", "3")
                if (isVideoAdd) destActivity.putExtra("page", "4")
            }
            PropertyItem.ProductType.COMMERCIAL_BUY -> {
                AppController.getInstance().listingType = 206
                urlProperty = String.format(ApiUrls.commercialPropertyFormatUrl, "buy", propertyItem.getPropertyID())
                destActivity = Intent(this, NBCommercialPYPDetailActivity::class.java)
                destActivity.putExtra("main_property_type", 1)
                if (isPhotoAdd) destActivity.putExtra("page", "3")
                if (isVideoAdd) destActivity.putExtra("page", "4")
            }
            PropertyItem.ProductType.PLOT -> {
                AppController.getInstance().listingType = 207
                urlProperty = ApiUrls.plotV2Url + propertyItem.getPropertyID() + "?ui-desc=true"
                destActivity = Intent(this, NBPostPropertyActivityPlot::class.java)
                if (isPhotoAdd) destActivity.putExtra("page", "3")
                if (isVideoAdd) destActivity.putExtra("page", "4")
            }
            else -> {}
        }
        destActivity.putExtra("propertyId", propertyItem.getPropertyID())
        destActivity.putExtra("source", "MyListings")
        fetchUrlThenLaunch(urlProperty, destActivity)
    }

    /**
     * Changes the shared loader's message, so later requests in this activity keep showing the
     * property-loading text.
     */
    private fun fetchUrlThenLaunch(url: String, destActivity: Intent) {
        loader.setMessage(getString(R.string.loading_property))
        loader.show()
        object : ApiRequestHandler() {
            override fun getUrl(): String {
                return url
            }

            override fun onStringResponse(response: String?) {}
            override fun onJsonResponse(jsonObject: JSONObject?) {
                try {
                    // The response's "data" object is stored globally for the launched editor, and
                    // its city becomes the selected city before the editor starts.
                    val ownerData = jsonObject?.optJSONObject("data")
                    AppController.getInstance().ownerData = ownerData
                    AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(ownerData?.optString("city")))
                    // Uses detailRequestCode, so a RESULT_OK return runs activationRunnable, once
                    // set, in onActivityResult.
                    startActivityForResult(destActivity, detailRequestCode)
                } catch (exception: Exception) {
                    CrashLogger.logException(exception)
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_fetching_property), this@NewPostYourPropertyActivity, 112)
                } finally {
                    loader.dismiss()
                }
            }

            override fun onError(error: VolleyError) {
                super.onError(error)
                loader.dismiss()
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_fetching_property), this@NewPostYourPropertyActivity, 112)
            }
        }.postForm(0)
    }

    /**
     * When a view is given, it becomes the shared element of a scene transition, matched by the
     * full-description transition name; without one the detail screen opens normally.
     */
    override fun onPropertyClicked(property: PropertyItem, view: View?) {
        val intent = Intent(this, PropertyInDetailActivity::class.java)
            .putExtra("property", property)
            .putExtra("source", "MyListings")
            .putExtra("baseType", property.getProductType().name)
        if (view != null) {
            val pair2 = Pair.create(view, this.getString(R.string.full_property_description))
            val optionsBundle: Bundle? = ActivityOptionsCompat.makeSceneTransitionAnimation(this, pair2).toBundle()
            startActivity(intent, optionsBundle)
        } else {
            startActivity(intent)
        }
    }

    /**
     * Forwards the updated item so the listing fragment can refresh its row.
     */
    override fun onPropertyUpdated(item: PropertyItem) {
        listingFragment.refreshPropertyItem(item)
    }

    companion object {
        /**
         * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
         * the call. The click is logged as an analytics event first.
         */
        private fun dialNumber(number: String?, activity: NewPostYourPropertyActivity, v: View?) {
            AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_MISSED_CALL_CLICK")
            val intent = Intent(Intent.ACTION_DIAL)
            intent.setData(Uri.parse("tel:$number"))
            activity.startActivity(intent)
        }
    }
}
