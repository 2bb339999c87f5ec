/*
 * Lets the user review captured property photos for a lead, then uploads them and attaches them to
 * that lead. The photos come from the companion's shared list and are shown in a horizontal strip,
 * with the selected one previewed in a zoomable view. On submit, each photo is written to a cache
 * file and uploaded on its own while a horizontal progress dialog counts finished uploads. Once
 * all uploads have reported back, the returned JSON objects are posted with the latitude and
 * longitude to the lead update endpoint. A 200 status posts an event, sets result 1001 and closes
 * the screen.
 */
package com.selrezo.app.activities

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.EventBus
import chat.EventType
import com.android.volley.Request
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.adapters.PropertyImage
import com.selrezo.app.adapters.PropertyImageAdapter
import com.selrezo.app.utilities.AnalyticsActivity
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.MultipartUploader
import com.selrezo.app.utilities.ZoomableImageView
import com.otaliastudios.cameraview.controls.PictureFormat
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/**
 * The lead id, latitude and longitude come from the launching intent's "leadId", "lat" and "lng"
 * extras.
 */
class SubmitPropertyImagesActivity : AnalyticsActivity() {

    private lateinit var imgClose: AppCompatImageView
    private lateinit var imgPropertyImage: ZoomableImageView
    private lateinit var fabZoomIn: FloatingActionButton
    private lateinit var fabZoomOut: FloatingActionButton
    private lateinit var rvPropertyImages: RecyclerView
    private lateinit var llAddMore: LinearLayout
    private lateinit var tvSubmit: TextView

    private lateinit var adapter: PropertyImageAdapter
    private var progressDialog: ProgressDialog? = null
    private var selectedImage: PropertyImage? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.v1_activity_post_property_v2)

        // A missing extra turns into an empty string, so this check also covers launches with no
        // "leadId" at all. In that case the view setup and the listeners are skipped.
        if (leadId.isBlank()) {
            AppUtilities2.getInstance().showToast("No Lead Id", this)
            return
        }

        initViews()
        setClickListeners()
    }

    private fun initViews() {
        imgClose = findViewById(R.id.imgClose)
        imgPropertyImage = findViewById(R.id.imgPropertyImage)
        fabZoomIn = findViewById(R.id.fabZoomIn)
        fabZoomOut = findViewById(R.id.fabZoomOut)
        rvPropertyImages = findViewById(R.id.rvPropertyImages)
        llAddMore = findViewById(R.id.llAddMore)
        tvSubmit = findViewById(R.id.tvSubmit)

        rvPropertyImages.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        // The listener removes the image from the adapter before calling removeImage, so
        // removeImage sees the item count after the removal.
        adapter = PropertyImageAdapter(object :
            PropertyImageAdapter.OnPropertyImageActionListener {
            override fun onImageRemoveRequested(propertyImage: PropertyImage) {
                adapter.removePropertyImage(propertyImage)
                removeImage(propertyImage)
            }

            override fun onImageClicked(propertyImage: PropertyImage) {
                super.onImageClicked(propertyImage)
                selectedImage = propertyImage
                propertyImage.pictureResult.toBitmap(
                    imgPropertyImage.width,
                    imgPropertyImage.height) {
                    loadImage(it)
                }
            }
        }, propertyImages, true)

        // Clearing every flag and then marking index 0 ensures only the first image starts
        // highlighted, whatever flags were left on the shared list.
        propertyImages!!.indices.forEach {
            propertyImages!![it].isSelected = false
        }

        if (propertyImages!!.isNotEmpty()) {
            propertyImages!![0].isSelected = true
            selectedImage = propertyImages!![0]

            // The bitmap is decoded at the preview view's current width and height, and loadImage
            // runs in the callback.
            propertyImages!![0].pictureResult.toBitmap(
                imgPropertyImage.width,
                imgPropertyImage.height) {
                loadImage(it)
            }

        }
        rvPropertyImages.adapter = adapter
        updateAddMoreVisibility()

    }

    /**
     * With MAX_IMAGES at 5, the add-more row is hidden once 5 or more images are listed and shown
     * again below that.
     */
    private fun updateAddMoreVisibility() {
        if (adapter.itemCount >= MAX_IMAGES) {
            llAddMore.visibility = View.GONE
        } else {
            llAddMore.visibility = View.VISIBLE
        }
    }

    /**
     * Removing the last image closes the activity. If the removed image was the selected one,
     * index 0 is highlighted and its bitmap is loaded into the preview.
     */
    private fun removeImage(propertyImage: PropertyImage) {
        if (adapter.itemCount == 0) {
            finish()
            return
        } else {
            if (selectedImage == propertyImage) {
                adapter.propertyImages[0].isSelected = true
                adapter.notifyItemChanged(0)
                adapter.propertyImages[0].pictureResult.toBitmap(
                    imgPropertyImage.width,
                    imgPropertyImage.height) {
                    loadImage(it)
                }
            }
        }
        updateAddMoreVisibility()
    }

    private fun setClickListeners() {
        imgClose.setOnClickListener { finish() }
        // Add more also just closes this screen. The images already captured stay in the shared
        // list.
        llAddMore.setOnClickListener { finish() }

        tvSubmit.setOnClickListener {
            if (adapter.itemCount > 0) {
                // The sponsoredHint flag on the application controller is set before any upload
                // starts.
                AppController.getInstance().sponsoredHint = true
                uploadAllImages()
            } else {
                AppUtilities2.getInstance().showToast(
                    "Please click at least one property image",
                    this
                )
            }
        }

        fabZoomIn.setOnClickListener {
            imgPropertyImage.zoomIn()
        }

        fabZoomOut.setOnClickListener {
            imgPropertyImage.zoomOut()
        }
    }

    /**
     * The isFinishing check keeps Glide from starting a load for an activity that is closing.
     */
    private fun loadImage(bitmap: Bitmap?) {
        if (!isFinishing) {
            val request = Glide.with(this)
                .load(bitmap)
                .apply(RequestOptions.centerCropTransform())
                .listener(object : RequestListener<Drawable> {

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide handle the failure in its usual way.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The drawable is set by hand so the zoom can be reset right after it.
                        // Returning true tells Glide the target is already handled.
                        imgPropertyImage.setImageDrawable(resource)
                        imgPropertyImage.resetZoom()
                        return true
                    }
                })

            request.into(imgPropertyImage)
        }
    }

    private val leadId by lazy { intent.getStringExtra("leadId") ?: "" }

    /**
     * These getters only forward the lazy values. They give the nested request class a property to
     * read on the activity.
     */
    private val leadIdValue
        get() = leadId

    private val latitude by lazy { intent.getDoubleExtra("lat", 0.0) }
    private val longitude by lazy { intent.getDoubleExtra("lng", 0.0) }


    private val latitudeValue
        get() = latitude
    private val longitudeValue
        get() = longitude


    companion object {
        private const val MAX_IMAGES = 5

        /**
         * The list lives on the companion, so it outlives any single activity instance. It is
         * passed to the adapter and read in initViews.
         */
        var propertyImages: ArrayList<PropertyImage> = ArrayList()

    }

    /**
     * The request holds the activity and the dialog so it can report results, set the result code
     * and close the screen.
     */
    private class UpdateLeadRequest(
        private val activity: SubmitPropertyImagesActivity,
        private val dialog: ProgressDialog
    ) : ApiRequestHandler() {

        override fun getUrl(): String {
            // The "@leadId" placeholder in the endpoint template is replaced with the lead id from
            // the intent.
            return ApiUrls.crowdLeadUpdateV1Url
                .replace("@leadId", activity.leadIdValue)
        }

        override fun onJsonResponse(response: JSONObject?) {
            try {
                if (response != null) {
                    // A missing statusCode counts as 0, so it is treated as a failure and the
                    // server's "message" or a generic error is shown.
                    if (response.optInt("statusCode", 0) == 200) {
                        EventBus.post(EventType.CNE_SHOW_SUCCESS_MESSAGE)
                        AppUtilities2.getInstance().showToast(
                            "Submitted Successfully",
                            activity,
                            112
                        )
                        activity.setResult(1001)
                        activity.finish()
                    } else {
                        AppUtilities2.getInstance().showToast(
                            response.optString(
                                "message",
                                activity.getString(R.string.txt_something_went_wrong)
                            ),
                            activity
                        )
                    }
                }
                // After a successful finish() the activity is already finishing, so this dismiss
                // runs only on the non-200 and null-response paths.
                if (!activity.isFinishing)
                    dialog.dismiss()
            } catch (e: Exception) {
                CrashLogger.logException(e)
            }
        }

        override fun onStringResponse(response: String?) {}

        override fun onError(error: VolleyError?) {
            // Every error shows the same generic message, whatever the VolleyError contains.
            super.onError(error)
            try {
                AppUtilities2.getInstance().showToast(
                    activity.getString(R.string.txt_something_went_wrong),
                    activity
                )
                if (!activity.isFinishing)
                    dialog.dismiss()
            } catch (e: Exception) {
                CrashLogger.logException(e)
            }
        }
    }

    private fun uploadAllImages() {
        if (!isFinishing) {
            // This second dialog is indeterminate. It is shown only after processAllImages has
            // dismissed its own progress bar and at least one upload returned an object.
            val progressDialog = ProgressDialog(this)
            progressDialog.setMessage("Please wait...")
            progressDialog.setCancelable(false)
            processAllImages { propertyImages ->
                if (propertyImages.size > 0) {
                    if (!isFinishing) progressDialog.show()
                    val jsonObject = JSONObject()
                    val jsonArray = JSONArray()
                    // The body is {"propertyImages": [uploaded objects], "lat": ..., "lng": ...}.
                    // The objects keep the order in which their uploads finished.
                    propertyImages.forEach { jsonArray.put(it) }
                    jsonObject.put("propertyImages", jsonArray)
                    jsonObject.put("lat", latitudeValue)
                    jsonObject.put("lng", longitudeValue)
                    val request = UpdateLeadRequest(this, progressDialog)
                    request.postJson(Request.Method.POST, jsonObject)
                }
            }
        }
    }

    /**
     * The callback reduces every outcome to a single call of onComplete, with a JSONObject or
     * null. The processAllImages counter relies on that call happening once per image.
     */
    private class ImageUploadCallback(
        private val onComplete: (JSONObject?) -> Unit
    ) : MultipartUploader.UploadCallback {

        override fun onResult(response: String?) {
            var jsonObject: JSONObject? = null
            try {
                // Only the first element of a JSON array response is kept. A blank response, an
                // empty array or a body that is not an array gives null, and the finally block
                // still reports it.
                if (!response.isNullOrBlank()) {
                    val jsonArray = JSONArray(response)
                    if (jsonArray.length() > 0) jsonObject = jsonArray.optJSONObject(0)
                }
            } catch (e: Exception) {
                CrashLogger.logException(e)
            } finally {
                onComplete.invoke(jsonObject)
            }
        }

        override fun onFailure(responseData: MultipartUploader.UploadResponse?) {
            onComplete.invoke(null)
        }
    }

    private fun uploadImage(propertyImage: PropertyImage, onComplete: (JSONObject?) -> Unit) {
        // JPEG maps to ".jpg" and DNG to ".dng". Any other format gets a cache file with no
        // extension.
        val extension = when (propertyImage.pictureResult.format) {
            PictureFormat.JPEG -> ".jpg"
            PictureFormat.DNG -> ".dng"
            else -> ""
        }
        val file = File(AppUtilities.createCacheImagePath(extension))
        propertyImage.pictureResult.toFile(file) {
            val inputParams = HashMap<String, String>()
            // The user's mobile number goes along as a form field with each file.
            inputParams["phone"] = AppPreferences.getUserMobile()

            if (it != null) {
                // Each photo is sent as its own multipart request under the "files[]" field, with
                // 0.0 passed for both coordinates. The real coordinates are sent only in the later
                // update call.
                MultipartUploader.uploadAsync(
                    Request.Method.POST,
                    ApiUrls.crowdMultipleUrl.replace("@leadId", leadIdValue),
                    it.path, "files[]", 0.0, 0.0, inputParams, true,
                    ImageUploadCallback(onComplete)
                )
            } else {
                // A failed file write still reports null so the completion count can reach the
                // total.
                onComplete.invoke(null)
            }
        }
    }

    /**
     * The dialog is created once and reused. It is a cancel-proof horizontal bar whose max is set
     * per batch.
     */
    private val progressDialogValue: ProgressDialog
        get() {
            if (progressDialog == null) {
                progressDialog = ProgressDialog(this)
                progressDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                progressDialog?.setCancelable(false)
            }
            return progressDialog as ProgressDialog
        }

    private fun processAllImages(onComplete: (ArrayList<JSONObject>) -> Unit) {
        // The bar's max equals the number of images, so with 3 images it moves 1, 2, 3 as
        // callbacks arrive.
        progressDialogValue.max = adapter.itemCount
        if (adapter.itemCount > 1) {
            progressDialogValue.setMessage("Uploading photos...")
        } else {
            progressDialogValue.setMessage("Uploading photo...")
        }
        progressDialogValue.show()
        val propertyImages = ArrayList<JSONObject>()
        if (adapter.propertyImages.size > 0) {
            val total = adapter.itemCount
            var completed = 0
            // All uploads are started at once without waiting. Callbacks may come in any order,
            // and the counter, not the index, decides when the batch is done.
            for (i in 0 until total) {
                uploadImage(adapter.propertyImages[i]) {
                    // Failed uploads still count toward completion but add nothing. For example,
                    // with 3 images and one failure the count reaches 3 and 2 objects are handed
                    // on.
                    if (it != null) propertyImages.add(it)
                    // Each callback sets the bar to the number of finished uploads. The collected
                    // list is handed on when every upload has finished.
                    completed++
                    progressDialogValue.progress = completed
                    if (completed == total) {
                        onComplete.invoke(propertyImages)
                        progressDialogValue.dismiss()
                    }
                }
            }
        }
    }

}
