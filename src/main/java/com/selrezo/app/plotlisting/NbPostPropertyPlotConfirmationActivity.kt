/*
 * Shows the confirmation screen after a plot listing is posted, and reports the user's choice to
 * the caller through result codes: 1 after the listing is reloaded for editing, 2 to upload photos
 * and 3 on back. onCreate binds the views and wires every button in setupClickListeners, then
 * fills an optional web banner from a JSON config kept in AppPreferences. The shared AppController
 * instance supplies the listing details, chiefly propertyId, which both network requests append to
 * their URLs. One ProgressDialog, created in setupClickListeners, is shown while the listing
 * reloads and is hidden when the reply or an error arrives.
 */
package com.selrezo.app.plotlisting

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.PlotInDetailActivity
import com.selrezo.app.fragments.HybridWebFragment
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.PypBannerData
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.ApiUrls
import org.json.JSONObject

class NbPostPropertyPlotConfirmationActivity : BaseNudgeActivity() {

    lateinit var tv_subtitle: TextView
    lateinit var layoutAddPhoto: ConstraintLayout
    lateinit var btnEdit: Button
    lateinit var ivClose: ImageView
    lateinit var tv_upload_photos: TextView
    lateinit var tv_no_photos: TextView
    lateinit var tv_description: TextView
    lateinit var grp_description: Group
    lateinit var btnCreateAgreement: Button
    lateinit var btnKnowMoreLegalServices: Button
    lateinit var btnPreview: Button
    lateinit var iv_whatsapp_logo: ImageView
    lateinit var tv_send_photos: TextView

    lateinit var hybridContainer: FrameLayout
    lateinit var baseHybridFragment: HybridWebFragment

    /**
     * Stays null until setupClickListeners runs, so the show and hide helpers use null-safe calls.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * The cast needs the container's parent to be a ConstraintLayout. Assigning the params back
     * and calling requestLayout makes the new height take effect. In loadPypBanner, any exception
     * thrown here is caught, and the container is hidden.
     */
    private fun applyHybridContainerHeight(heightPercent: Float) {
        hybridContainer?.let {
            val params = it.layoutParams as ConstraintLayout.LayoutParams
            params.height = AppUtilities2.getInstance().heightPercentToPixels(heightPercent)
            it.layoutParams = params
            it.requestLayout()
        }
    }

    /**
     * Any exception thrown while showing the dialog is logged rather than passed to the caller.
     */
    private fun showProgressDialog(message: String, cancellable: Boolean = true) {
        try {
            progressDialog?.setCancelable(cancellable)
            progressDialog?.setMessage(message)
            progressDialog?.show()
        } catch (e:Exception){
            CrashLogger.logException(e)
        }
    }

    override fun getLogTag(): String = NbPostPropertyPlotConfirmationActivity::class.java.simpleName

    override fun getLayoutResId(): Int {
        return R.layout.activity_nb_post_property_plot_confirmation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sets the slide-up transition for this screen.
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_bottom)

        tv_subtitle = findViewById(R.id.subtitle)
        layoutAddPhoto = findViewById(R.id.addPhotoLayout)
        btnEdit = findViewById(R.id.editButton)
        ivClose = findViewById(R.id.closeImage)
        tv_upload_photos = findViewById(R.id.uploadPhotosText)
        tv_no_photos = findViewById(R.id.noPhotosText)
        tv_description = findViewById(R.id.descriptionText)
        grp_description = findViewById(R.id.descriptionGroup)
        btnCreateAgreement = findViewById(R.id.createAgreementButton)
        btnKnowMoreLegalServices = findViewById(R.id.knowMoreLegalButton)
        btnPreview = findViewById(R.id.previewButton)
        iv_whatsapp_logo = findViewById(R.id.whatsappLogo)
        tv_send_photos = findViewById(R.id.sendPhotosText)
        hybridContainer = findViewById(R.id.hybridContainer)
        // Must run after the views are bound, because it sets listeners on them and creates the
        // progress dialog.
        setupClickListeners()

        // The event label is the fixed text followed by whatever suffix AppController holds.
        AppUtilities2.getInstance().trackEvent(
            GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
            "post property confromation_" + AppController.getInstance().postPropertyEventSuffix
        )
        // Resets the shared flag each time this screen is created.
        AppController.getInstance().postedPropertyAdded = false

        // Runs last, because it needs hybridContainer to be bound.
        loadPypBanner()
    }

    private fun setupClickListeners() {
        progressDialog = ProgressDialog(this@NbPostPropertyPlotConfirmationActivity)

        tv_subtitle.text = getString(R.string.plot_subtitle_text)
        // The add-photo prompt is hidden only when at least one uploaded photo is recorded; a null
        // or empty list shows it.
        if (AppController.getInstance().uploadedPhotos != null
            && AppController.getInstance().uploadedPhotos.size > 0)
            layoutAddPhoto.visibility = View.GONE
        else
            layoutAddPhoto.visibility = View.VISIBLE

        btnEdit.setOnClickListener {
            // The reload proceeds only when showNoInternetIfOffline returns false.
            if (!AppUtilities2.showNoInternetIfOffline()) {
                AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                    "EditProperty-plot"
                )
                reloadPropertyData()
            }
        }

        ivClose.setOnClickListener {
            finish()
        }

        tv_upload_photos.setOnClickListener {
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_NO_PHOTOS_CONFIRMATION_PAGE,
                "Upload_now"
            )
            // Result 2 tells the caller the user chose to upload photos now.
            setResult(2)
            finish()
        }

        tv_no_photos.setOnClickListener {
            // Sends the "no photos" request first, then reveals the description. Because the
            // request turns off this view's clickability, the description appears once per screen
            // instance.
            requestNoPhotosData()
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_NO_PHOTOS_CONFIRMATION_PAGE,
                "I_dont_have_photos"
            )
            val descriptionString = this.resources.getString(R.string.plot_no_photos_description)
            // Swaps the exact, case-sensitive placeholder "number_place" in the string resource
            // for the support number.
            val newString = descriptionString.replace(
                "number_place",
                AppUtilities2.getInstance().getCustomerSupportNumber(),
                false
            )
            tv_description.text = newString
            grp_description.visibility = View.VISIBLE
        }

        btnCreateAgreement.setOnClickListener {
            AppUtilities2.openSaleAgreement(this, AppUtilities2.buildSaleAgreementUrl("confirmation_page_plot","saleAgreement", "confirmation_page", "saleAgreement"))
        }

        btnKnowMoreLegalServices.setOnClickListener {
            AppUtilities2.openLegalDocs(this, AppUtilities2.buildLegalUrlWithType("legaldocs", "Plot_Legal_services_Confirmation", "confirmation_page", AppUtilities2.buildUserInfoQuery(), "legalDoc"))
        }

        btnPreview.setOnClickListener {
            if (!AppUtilities2.showNoInternetIfOffline()) {
                AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                    "preview"
                )
                AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                    "PreviewProperty-plot"
                )
                // Opens the listing preview under request code 5. onActivityResult closes this
                // screen too if the preview returns 6.
                val intent = Intent(
                    this@NbPostPropertyPlotConfirmationActivity,
                    PlotInDetailActivity::class.java
                )
                val extras = Bundle()
                extras.putString("propertyId", AppController.getInstance().propertyId)
                extras.putString("baseType", "PLOT")
                extras.putString("source", "MyListings")
                intent.putExtras(extras)
                startActivityForResult(intent, 5)
            }
        }

        // One listener is shared by the logo, the "send photos" text and the description text, so
        // a tap on any of them opens a WhatsApp share to the support number.
        val openWhatsappClickListener = View.OnClickListener {
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_NO_PHOTOS_CONFIRMATION_PAGE,
                "Send_photos"
            )
            AppUtilities2.shareToWhatsapp(
                this@NbPostPropertyPlotConfirmationActivity,
                AppUtilities2.getInstance().getCustomerSupportNumber()
            )
        }
        iv_whatsapp_logo.setOnClickListener(openWhatsappClickListener)
        tv_send_photos.setOnClickListener(openWhatsappClickListener)
        tv_description.setOnClickListener(openWhatsappClickListener)
    }

    private fun hideProgressDialog() {
        try {
            // Dismisses only when the dialog exists and is showing; exceptions are logged.
            if (progressDialog != null && progressDialog!!.isShowing)
                progressDialog!!.dismiss()
        } catch (e:Exception){
            CrashLogger.logException(e)
        }
    }

    private fun requestNoPhotosData() {
        // Nothing in this class turns this back on, so later taps on the text are ignored.
        tv_no_photos.isClickable = false
        val verificationRequest = PlotStatusRequest()
        verificationRequest.postForm(Request.Method.GET)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a preview (request 5) that ends with result 6 also closes this screen; other
        // results leave it open.
        if (requestCode == 5) {
            if (resultCode == 6) {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Reports result 3 and finishes without calling the superclass handler.
        setResult(3)
        finish()
    }

    private fun reloadPropertyData() {
        // Not cancellable, so the user cannot dismiss it while the reload is pending. It is hidden
        // on success, on a network error or when the reply cannot be read.
        showProgressDialog("Loading...", false)
        // The anonymous handler sends a GET to the plot URL for the current propertyId, asking for
        // ui-desc=true.
        object : ApiRequestHandler() {
            override fun onStringResponse(response: String) {
                // not applicable
            }

            override fun onJsonResponse(response: JSONObject) {
                try {
                    // Stores the reply's "data" object in AppController for the caller to read. It
                    // then returns result 1 and closes this screen. A reply without "data" throws,
                    // which is logged, and the screen stays open.
                    val dataObject = response.getJSONObject("data")
                    AppController.getInstance().propertyData = dataObject
                    setResult(1)
                    finish()
                    hideProgressDialog()
                } catch (e:Exception){
                    CrashLogger.logException(e)
                    hideProgressDialog()
                }
            }

            override fun onError(error: VolleyError) {
                super.onError(error)
                hideProgressDialog()
            }

            override fun getUrl(): String {
                return ApiUrls.plotV2Url + AppController.getInstance().propertyId + "?ui-desc=true"
            }

        }.postForm(Request.Method.GET)
    }

    private fun loadPypBanner() {
        val fm: FragmentManager = supportFragmentManager
        val transaction = fm.beginTransaction()

        try {
            val pypBannerData =
                AppPreferences.getString2("androidPypBannerData", "")
            if (!TextUtils.isEmpty(pypBannerData)) {
                val bannerData =
                    Gson().fromJson(pypBannerData, PypBannerData::class.java)
                val pypConfirmationPage = bannerData.pypConfirmationPage
                // The banner shows only when the stored NbSource matches pypSource (ignoring
                // case), and the config has a confirmation-page entry that is enabled (value 1)
                // and has a URL.
                val isValidSource =
                    AppUtilities2.containsIgnoreCase(AppPreferences.getNbSource(), bannerData.pypSource)

                if (pypConfirmationPage != null && isValidSource) {
                    val enabled = pypConfirmationPage.enabled
                    if (enabled != null && enabled.toInt() == 1 && pypConfirmationPage.url != null) {
                        // Clears the stored source once the banner is chosen, so it is no longer
                        // matched on later checks.
                        AppPreferences.setNbSource("")
                        hybridContainer!!.visibility = View.VISIBLE
                        val queryParamsMap =
                            AppUtilities2.getInstance().extractQueryParams(pypConfirmationPage.url, "viewHeight")
                        // An optional viewHeight query parameter sets the container height. For
                        // example, ...?viewHeight=40 passes 40.0 to applyHybridContainerHeight. A
                        // non-numeric value throws in toFloat and falls to the catch below, which
                        // hides the container.
                        if (queryParamsMap != null && queryParamsMap.containsKey("viewHeight") && queryParamsMap["viewHeight"] != null) {
                            val height =
                                queryParamsMap["viewHeight"]!!.toFloat()
                            applyHybridContainerHeight(height)
                        }

                        // Adds disableScroll=true to the URL before handing it to the web
                        // fragment.
                        val modifiedUrl =
                            AppUtilities2.getInstance().addQueryParameter(pypConfirmationPage.url, "disableScroll", "true")
                        if (modifiedUrl != null) {
                            baseHybridFragment = HybridWebFragment.newInstance(modifiedUrl)

                            transaction.replace(
                                R.id.hybridContainer,
                                baseHybridFragment
                            )
                            // The commit is skipped while the activity is finishing.
                            // commitAllowingStateLoss lets it go through even after the state has
                            // been saved.
                            if (!isFinishing) transaction.commitAllowingStateLoss()
                        }
                    } else hybridContainer!!.visibility = View.GONE
                } else hybridContainer!!.visibility = View.GONE
            } else {
                hybridContainer!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            // Any failure, such as malformed JSON from Gson, hides the banner and logs the error
            // instead of stopping the screen.
            hybridContainer!!.visibility = View.GONE
            CrashLogger.logException(e)
        }
    }

    /**
     * A nested, non-inner class, so it has no reference to the activity. It sends the "no photos"
     * GET for the current propertyId, ignores any reply and only logs errors.
     */
    private class PlotStatusRequest : ApiRequestHandler() {
        override fun onStringResponse(response: String) {
        }

        override fun onJsonResponse(response: JSONObject) {
        }

        override fun onError(error: VolleyError) {
            super.onError(error)
            CrashLogger.logException(error)
        }

        override fun getUrl(): String {
            return ApiUrls.commentNoPhotosUrl + AppController.getInstance().propertyId
        }

    }

}
