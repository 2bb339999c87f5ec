/*
 * Shows an image file passed in by path and lets the user zoom, retake or close. On continue it
 * fetches a location and uploads the image as a multipart POST with user, city and source
 * parameters. UploadResponseCallback stores the returned id in photoId and opens a dialog offering
 * to submit or take more photos. Taking more photos may first request location permission with
 * code 1002, then fetches location again and opens PropertyCameraActivity.
 * onRequestPermissionsResult reads photoId, so the upload callback must have set it before the
 * permission prompt returns.
 */
package com.selrezo.app.activities

import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selrezo.app.R
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.utilities.AnalyticsActivity
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.LocationHelperV2
import com.selrezo.app.utilities.MultipartUploader
import com.selrezo.app.utilities.ZoomableImageView
import chat.EventBus
import chat.EventType
import org.json.JSONObject
import java.io.File

class SubmitPhotoActivity : AnalyticsActivity() {

    /**
     * Lazy, so the dialog is built only when the first upload starts. It is not cancelable, so the
     * user cannot dismiss it while the upload runs; UploadResponseCallback dismisses it.
     */
    private val progressDialog: ProgressDialog by lazy {
        ProgressDialog(this).apply {
            setMessage("Uploading Photo...")
            setCancelable(false)
        }
    }

    /**
     * A missing extra becomes an empty string, which is still sent unchanged as the city
     * parameter.
     */
    private val city: String by lazy {
        intent.getStringExtra("city").orEmpty()
    }

    /**
     * Empty when the extra is missing; bindViews then toasts and finishes.
     */
    private val selectedImagePath: String by lazy {
        intent.getStringExtra("selectedImagePath").orEmpty()
    }

    private var alertDialog: AlertDialog? = null
    /**
     * Set from data.id in the upload response. It is read again when a location permission grant
     * comes back, to open the camera for that id.
     */
    private var photoId: String? = null
    /**
     * Default source tag sent as nbFr. fetchLocationAndUpload overwrites it only when the "from"
     * extra is present.
     */
    private var nb_from_key = "click_earn_home_page_tile"

    // Views, bound in bindViews()
    private lateinit var imgClose: AppCompatImageView
    private lateinit var imgPreview: ZoomableImageView
    private lateinit var fabZoomIn: FloatingActionButton
    private lateinit var fabZoomOut: FloatingActionButton
    private lateinit var llReTake: LinearLayout
    private lateinit var tvContinue: TextView

    /**
     * findViewById needs setContentView to have run first, which onCreate ensures. Every view is
     * bound before the empty-path check, so setClickListeners can still run without error on an
     * activity that is already finishing.
     */
    private fun bindViews() {
        imgClose = findViewById(R.id.imgClose)
        imgPreview = findViewById(R.id.imgPreview)
        fabZoomIn = findViewById(R.id.fabZoomIn)
        fabZoomOut = findViewById(R.id.fabZoomOut)
        llReTake = findViewById(R.id.llReTake)
        tvContinue = findViewById(R.id.tvContinue)

        // Glide loads the file asynchronously and center-crops it into the zoomable view.
        if (!selectedImagePath.isNullOrEmpty()) {
            Glide.with(this)
                .load(File(selectedImagePath))
                .apply(RequestOptions.centerCropTransform())
                .into(imgPreview)
        } else {
            AppUtilities2.getInstance().showToast("No Image Selected", this)
            finish()
        }
    }

    /**
     * Retake and close both finish without setting a result; only continue starts the location
     * fetch and upload.
     */
    private fun setClickListeners() {
        llReTake.setOnClickListener { finish() }

        tvContinue.setOnClickListener {
            fetchLocationAndUpload()
        }

        imgClose.setOnClickListener { finish() }

        fabZoomIn.setOnClickListener { imgPreview.zoomIn() }
        fabZoomOut.setOnClickListener { imgPreview.zoomOut() }
    }

    private fun openPropertyCamera(leadId: String?) {
        CrashLogger.logVerbose("SubmitPhotoActivity", "openPropertyCameraActivity: leadId=$leadId")
        // The callback holds the lead id and a reference to this activity, and opens the camera
        // once a location arrives.
        LocationHelperV2.requestLocationWithDefaultTimeout(
            this,
            true,
            OpenCameraOnLocationCallback(leadId, this),
            true
        )
    }

    /**
     * The dialog is stored in alertDialog so that OpenCameraOnLocationCallback can dismiss it
     * before leaving. setCancelable(false) forces the user to pick one of the two buttons.
     */
    private fun showSubmitDialog(leadId: String) {
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.alert_click_and_earn_photo_uploaded, null)

        alertDialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .show()

        // This button is relabelled in code, overriding the layout's text.
        dialogView.findViewById<AppCompatButton>(R.id.dismiss_button).apply {
            text = "No, Submit this photo"
            setOnClickListener {
                AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB,
                    "submit_this_photos"
                )
                try {
                    alertDialog?.dismiss()
                    // The same result code 1001 is set after a successful camera launch, so the
                    // caller sees one code for either exit.
                    setResult(1001)
                    finish()
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                }
            }
        }

        dialogView.findViewById<AppCompatButton>(R.id.try_again_now_button).apply {
            setOnClickListener {
                AppUtilities2.getInstance()
                    .trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, "submit_more_photos")
                // Only a denied permission triggers a prompt. The grant returns through
                // onRequestPermissionsResult with code 1002, which uses photoId. That is the same
                // value passed here as leadId.
                if (ContextCompat.checkSelfPermission(
                        this@SubmitPhotoActivity,
                        AppUtilities2.getLocationPermission()
                    ) == PackageManager.PERMISSION_DENIED
                ) {
                    // When the flag is set, the whole AppUtilities.locationPermissions array is
                    // requested; otherwise only the single permission is requested.
                    if (AppUtilities.isAndroid13PlusFlag()) {
                        ActivityCompat.requestPermissions(
                            this@SubmitPhotoActivity,
                            AppUtilities.locationPermissions,
                            1002
                        )
                    } else {
                        ActivityCompat.requestPermissions(
                            this@SubmitPhotoActivity,
                            arrayOf(AppUtilities2.getLocationPermission()),
                            1002
                        )
                    }
                } else {
                    openPropertyCamera(leadId)
                }
            }
        }
    }

    /**
     * Nothing is uploaded unless a location callback fires. Failure, timeout and any permission
     * result each show the same toast and stop there.
     */
    private fun fetchLocationAndUpload() {
        LocationHelperV2.requestLocationWithDefaultTimeout(
            this,
            true,
            object : LocationHelperV2.LocationResultListener {
                override fun onLocation(location: Location?) {
                    // A null location falls back to 0.0, 0.0, so the upload still proceeds without
                    // real coordinates.
                    val latitude = location?.latitude ?: 0.0
                    val longitude = location?.longitude ?: 0.0

                    // Shown before the request is built. UploadResponseCallback is responsible for
                    // dismissing it.
                    progressDialog.show()

                    val params: MutableMap<String, String> = HashMap()
                    params["deviceId"] = AppPreferences.getOrCreateTrackId()

                    // The phone parameter is omitted entirely when no mobile number is stored.
                    if (AppPreferences.getUserMobile().isNotEmpty()) {
                        params["phone"] = AppPreferences.getUserMobile()
                    }
                    params["user_id"] = AppPreferences.getUserId()
                    params["type"] = "CLICK_AND_EARN"
                    params["city"] = city

                    // For example, "from" = "home_drawer" gives "click_earn_side_nav", and any
                    // other value gives "click_earn_home_page_tile". If the extra is absent, the
                    // field keeps its current value.
                    intent.getStringExtra("from")?.let {
                        nb_from_key = if (it.contains("drawer"))
                            "click_earn_side_nav"
                        else
                            "click_earn_home_page_tile"
                    }
                    params["nbFr"] = nb_from_key

                    // The file is sent under the form field "image", together with the coordinates
                    // and params, to crowdLeadCreateV1Url.
                    if (!selectedImagePath.isNullOrEmpty()) {
                        // 1 is the POST request method
                        MultipartUploader.uploadAsync(
                            1,
                            ApiUrls.crowdLeadCreateV1Url,
                            selectedImagePath,
                            "image",
                            latitude,
                            longitude,
                            params,
                            true,
                            UploadResponseCallback(this@SubmitPhotoActivity)
                        )
                    } else {
                        AppUtilities2.getInstance().showToast("No Image to upload", this@SubmitPhotoActivity)
                    }
                }

                override fun onFailure() {
                    AppUtilities2.getInstance()
                        .showToast("Failed to fetch location. Please try again", this@SubmitPhotoActivity)
                }

                override fun onTimeout() {
                    AppUtilities2.getInstance()
                        .showToast("Failed to fetch location. Please try again", this@SubmitPhotoActivity)
                }

                override fun onPermissionResult(permanently: Boolean) {
                    AppUtilities2.getInstance()
                        .showToast("Failed to fetch location. Please try again", this@SubmitPhotoActivity)
                }
            },
            true
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before bindViews looks up views by id.
        setContentView(R.layout.activity_submit_photo)
        bindViews()
        setClickListeners()
    }

    /**
     * Only request code 1002 is handled here. An empty grantResults array, as when the prompt is
     * cancelled, is treated the same as a denial.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1002 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openPropertyCamera(photoId)
            } else {
                AppUtilities2.getInstance()
                    .showToast(getString(R.string.location_permission_denied), this)
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    // -------- CALLBACKS --------

    private class OpenCameraOnLocationCallback(
        private val leadId: String?,
        private val activity: SubmitPhotoActivity
    ) : LocationHelperV2.LocationResultListener {

        /**
         * Acts only when both coordinates are non-null; a null location does nothing and shows no
         * message. With a non-blank leadId, it dismisses the dialog, starts PropertyCameraActivity
         * with leadId, lat and lng, sets result 1001 and finishes. A blank leadId shows a generic
         * error toast instead.
         */
        override fun onLocation(location: Location?) {
            val latitude = location?.latitude
            val longitude = location?.longitude
            if (latitude != null && longitude != null) {
                if (!leadId.isNullOrBlank()) {
                    activity.alertDialog?.dismiss()
                    activity.startActivity(
                        Intent(activity, PropertyCameraActivity::class.java)
                            .putExtra("leadId", leadId)
                            .putExtra("lat", latitude)
                            .putExtra("lng", longitude)
                    )
                    activity.setResult(1001)
                    activity.finish()
                } else {
                    AppUtilities2.getInstance().showToast(
                        activity.getString(R.string.something_went_wrong),
                        activity
                    )
                }
            }
        }

        /**
         * Failure, timeout and permission results all show the same toast and leave the dialog
         * open.
         */
        override fun onFailure() {
            AppUtilities2.getInstance()
                .showToast("Failed to fetch location. Please try again", activity)
        }

        override fun onTimeout() {
            AppUtilities2.getInstance()
                .showToast("Failed to fetch location. Please try again", activity)
        }

        override fun onPermissionResult(permanently: Boolean) {
            AppUtilities2.getInstance()
                .showToast("Failed to fetch location. Please try again", activity)
        }
    }

    /**
     * Holds the activity so it can write photoId and drive the dialogs once the uploader reports
     * back.
     */
    private class UploadResponseCallback(private val activity: SubmitPhotoActivity) :
        MultipartUploader.UploadCallback {

        /**
         * Example: {"data":{"id":"42"}} sets photoId to "42", posts CNE_SHOW_SUCCESS_MESSAGE,
         * shows the submit dialog and dismisses the progress dialog. A missing "data" gives null,
         * and a missing "id" gives a blank string; both lead to the error toast. Malformed JSON is
         * caught and logged, and only the progress dialog is dismissed.
         */
        override fun onResult(response: String?) {
            try {
                if (!response.isNullOrBlank()) {
                    val jsonObject = JSONObject(response)
                    val data = jsonObject.optJSONObject("data")
                    activity.photoId = data?.optString("id")

                    // The isFinishing check avoids showing a dialog on an activity that is already
                    // closing.
                    if (!activity.photoId.isNullOrBlank() && !activity.isFinishing) {
                        EventBus.post(EventType.CNE_SHOW_SUCCESS_MESSAGE)
                        activity.showSubmitDialog(activity.photoId!!)
                        activity.progressDialog.dismiss()
                    } else {
                        activity.progressDialog.dismiss()
                        AppUtilities2.getInstance().showToast(
                            activity.getString(R.string.something_went_wrong),
                            activity
                        )
                    }
                } else {
                    AppUtilities2.getInstance().showToast(
                        activity.getString(R.string.something_went_wrong),
                        activity
                    )
                    activity.progressDialog.dismiss()
                }
            } catch (e: Exception) {
                CrashLogger.logException(e)
                activity.progressDialog.dismiss()
            }
        }

        /**
         * When the activity is finishing, nothing is shown and the progress dialog is not
         * dismissed here.
         */
        override fun onFailure(responseData: MultipartUploader.UploadResponse) {
            try {
                if (!activity.isFinishing) {
                    AppUtilities2.getInstance().showToast(
                        activity.getString(R.string.something_went_wrong),
                        activity
                    )
                    activity.progressDialog.dismiss()
                }
            } catch (e: Exception) {
                CrashLogger.logException(e)
            }
        }
    }

    companion object
}
