/*
 * Shows one property's photos and videos in a four-column bottom-sheet grid and lets the user add
 * photos from an album picker or the camera, or open the property's detail screen at its video
 * page. The host must implement OnPropertyUpdatedListener, and the PropertyItem must come in
 * through newInstance2's arguments before any view code runs. The FAB opens mediaTypePickerDialog,
 * whose onStop opens imagePickerChooserDialog; after permission checks that leads to
 * AlbumSelectActivity or the camera. onActivityResult uploads the chosen files to the property's
 * upload URL, then fetchPhotosFromServer reloads the photo list, refreshes the grid and reports
 * the changed item to the host. Uploads only start when AppController.currentPropertyId is
 * non-empty, and launchPropertyDetail is the method here that sets it.
 */
package com.selrezo.app.fragments

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks2.StartStopListener
import callbacks2.StartStopListener2
import callbacks2.VideoListener
import com.android.volley.Request
import com.android.volley.VolleyError
import com.darsh.multipleimageselect.activities.AlbumSelectActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.NBCommercialPYPDetailActivity
import com.selrezo.app.activities.NBPostPropertyDetailActivity
import com.selrezo.app.activities.NBPostPropertyDetailActivityPG
import com.selrezo.app.activities.NBPropertiesPhotosActivity
import com.selrezo.app.adapters.PropertyMediaAdapter
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertyVideoData
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.MultipartUploader
import com.selrezo.app.utilities.ApiUrls
import kotlin.jvm.internal.Ref
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import com.darsh.multipleimageselect.models.Image

/**
 * Also acts as the VideoListener passed to fetchPropertyVideos, so the onVideoUrl and
 * onVideosLoaded callbacks land back here.
 */
class PropertyPhotosFragment : BottomSheetDialogFragment(), VideoListener {

    /**
     * Set in onAttach from the host context. It receives the updated propertyItem after photos are
     * re-read or videos are reloaded.
     */
    private lateinit var listener: OnPropertyUpdatedListener

    /**
     * Read from arguments in onCreate. Later it is changed in place by setPhotos and by assigning
     * videoDataList, and the same object is passed back to the listener.
     */
    private lateinit var propertyItem: PropertyItem

    /**
     * Shared by the detail-data load, the single camera upload and the video reload. Each of those
     * flows dismisses it in its own callbacks.
     */
    private lateinit var progressDialog: ProgressDialog

    /**
     * Horizontal bar used only for album batches. Its max is set to the number of picked images,
     * and MultiUploadCallback advances it.
     */
    private lateinit var progressDialogForMultiUpload: ProgressDialog

    interface OnPropertyUpdatedListener {
        fun onPropertyUpdated(pi: PropertyItem)
    }

    private lateinit var rvPropertyImages: RecyclerView
    private lateinit var tvNoImagesMsg: TextView
    private lateinit var fabAddImage: FloatingActionButton


    /**
     * Its onStart path picks photos from an album and its onStop path takes a camera picture. It
     * is built in setupPhotoList.
     */
    private lateinit var imagePickerChooserDialog: OptionsDialogFragment

    /**
     * First dialog the user sees. Its onStart opens the detail screen at the video page, and its
     * onStop opens imagePickerChooserDialog.
     */
    private lateinit var mediaTypePickerDialog: ChoiceDialogFragment

    private lateinit var imagesAdapter: PropertyMediaAdapter


    /**
     * Content URI given to the camera as EXTRA_OUTPUT. It is kept so the camera result branch can
     * find the written file by the URI's last path segment.
     */
    private var cameraImageUri: Uri? = null

    /**
     * Also used as the request code for the photo viewer. The detail screen's result codes 1001
     * and 1002 are checked in onActivityResult.
     */
    private val detailRequestCode = 1001
    /**
     * Not a request code. It is the only type value for which createImageFile returns a file.
     */
    private val imageFileType = 3
    private val pickPhotosRequestCode = 4
    /**
     * Used for the album path's permission request. onRequestPermissionsResult does not act on
     * this code, so after a grant the user has to pick the album option again.
     */
    private val storagePermissionRequestCode = 1
    /**
     * The only request code onRequestPermissionsResult handles. When both permissions are granted,
     * it goes on to takePicture.
     */
    private val cameraPermissionRequestCode = 2
    private val takePictureRequestCode = 100


    companion object PropertyPhotosFragmentFactory {

        private val TAG: String = PropertyPhotosFragment::class.java.simpleName

        fun getTag(): String {
            return TAG
        }

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment PropertyPhotosFragment.
         */
        @JvmStatic
        fun newInstance2(propertyItem: PropertyItem): PropertyPhotosFragment {
            val frag = PropertyPhotosFragment()
            val bundle = Bundle()
            bundle.putSerializable("propertyItem", propertyItem)
            frag.arguments = bundle
            return frag
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments, propertyItem is never assigned and the first read of it throws.
        // Create the fragment through newInstance2.
        arguments?.let {

            propertyItem = it.getSerializable("propertyItem") as PropertyItem
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_property_photos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bindViews must run first. It assigns fabAddImage and, through setupPhotoList, builds
        // mediaTypePickerDialog, which the click listener later shows.
        bindViews(view)

        setupFabListener()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws at attach time if the host does not implement the interface. That guarantees the
        // lateinit listener is set before any callback uses it.
        if (context is OnPropertyUpdatedListener) {

            listener = context
        } else {

            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }


    /**
     * Creates both progress dialogs with the current context. It calls setupPhotoList last because
     * that method needs rvPropertyImages and tvNoImagesMsg already bound.
     */
    private fun bindViews(view: View) {

        rvPropertyImages = view.findViewById(R.id.rv_property_images)
        tvNoImagesMsg = view.findViewById(R.id.tv_no_images_msg)
        fabAddImage = view.findViewById(R.id.fab_add_image)

        progressDialog = ProgressDialog(context)
        progressDialog.setMessage(getString(R.string.loading))
        progressDialog.setCancelable(true)

        progressDialogForMultiUpload = ProgressDialog(context)
        progressDialogForMultiUpload.setMessage("Uploading...")
        progressDialogForMultiUpload.isIndeterminate = false
        progressDialogForMultiUpload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialogForMultiUpload.progress = 0

        setupPhotoList()
    }

    private fun setupFabListener() {
        fabAddImage.setOnClickListener { v: View ->
            onFabClicked(v)
        }
    }

    private fun onFabClicked(v: View) {
        // If the fragment has no fragment manager, nothing is shown.
        val fm = fragmentManager
        fm?.let { mediaTypePickerDialog.show(it, PropertyPhotosFragment.TAG) }
    }


    private fun setupPhotoList() {

        // Four columns per row.
        val layoutManager = GridLayoutManager(context, 4)
        rvPropertyImages.layoutManager = layoutManager

        // The medium-size URL list is used here only to test whether the property has any photos.
        val photoThumbnailUrls: List<String> = propertyItem.getPhotosAsList(PropertyItem.ImageType.MEDIUM)

        // Captured once at setup, so the viewer always gets the owner flag as it was when the grid
        // was built.
        val ownerProperty = propertyItem.isOwnerProperty
        // The click lambda receives the tapped item view and its adapter position. openPhotoViewer
        // uses both for the shared-element transition and the start index.
        imagesAdapter = PropertyMediaAdapter(
            context, propertyItem.photosObjectAsList, propertyItem.videoDataList,
            {
                    view, i ->
                openPhotoViewer(ownerProperty, view, i)
            })

        rvPropertyImages.adapter = imagesAdapter

        imagePickerChooserDialog = OptionsDialogFragment.newInstance(object : StartStopListener {
            override fun onStart() {

                context?.let {

                    // The check depends on the Android version. On 13+ it checks
                    // READ_MEDIA_IMAGES; below 13 it checks WRITE_EXTERNAL_STORAGE. Each branch
                    // returns right after requesting, so openAlbumSelector runs only when the
                    // needed permission is already held.
                    if (AppUtilities.isAndroid13PlusFlag()) {

                        if (AppUtilities
                                .isPermissionDenied(
                                    requireActivity(), Manifest.permission.READ_MEDIA_IMAGES
                                )
                        ) {

                            requestPermissions(
                                AppUtilities.mediaPermissions,
                                storagePermissionRequestCode
                            )

                            return
                        }
                    }

                    if (!AppUtilities.isAndroid13PlusFlag()) {

                        if (ContextCompat.checkSelfPermission(
                                requireContext(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {

                            requestPermissions(
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                storagePermissionRequestCode
                            )

                            return
                        }
                    }

                    openAlbumSelector()
                }

            }

            // Camera checks run in this order: media images (13+), camera, storage (below 13),
            // then camera again. For example, on Android 12 with the camera allowed but storage
            // denied, the flow passes the second check, fails the third, and requests storage plus
            // camera under cameraPermissionRequestCode.
            override fun onStop() {

                context?.let {

                    if (AppUtilities.isAndroid13PlusFlag()) {

                        if (AppUtilities
                                .isPermissionDenied(
                                    requireActivity(), Manifest.permission.READ_MEDIA_IMAGES
                                )
                        ) {

                            // The media-and-camera set is requested here, so a grant can lead
                            // straight to takePicture through onRequestPermissionsResult.
                            requestPermissions(
                                AppUtilities.mediaCameraPermissions,
                                cameraPermissionRequestCode
                            )

                            return
                        }
                    }

                    if (AppUtilities
                            .isPermissionDenied(
                                requireActivity(), Manifest.permission.CAMERA
                            )
                    ) {

                        requestPermissions(
                            AppUtilities.mediaCameraPermissions,
                            cameraPermissionRequestCode
                        )

                        return
                    }

                    if (!AppUtilities.isAndroid13PlusFlag()) {

                        if (ContextCompat.checkSelfPermission(
                                requireContext(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {

                            requestPermissions(
                                arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                                ),
                                cameraPermissionRequestCode
                            )

                            return
                        }
                    }

                    if (ContextCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {

                        takePicture()
                    } else {

                        requestPermissions(
                            arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                            ),
                            cameraPermissionRequestCode
                        )
                    }
                }
            }

        })

        // onStart opens the detail screen at its video page (openPhotos false, openVideos true).
        // onStop moves on to choosing between album and camera.
        mediaTypePickerDialog = ChoiceDialogFragment.newInstance(object : StartStopListener2 {
            override fun onStart() {

                launchPropertyDetail(propertyItem, false, true)
            }

            override fun onStop() {

                imagePickerChooserDialog.show(fragmentManager!!, PropertyPhotosFragmentFactory.getTag())
            }

        })

        // An item counts as empty only when there are no photo URLs and the video list is null or
        // empty. In that case the message is shown and the picker opens at once, without a FAB
        // tap.
        if (photoThumbnailUrls.size == 0 && (propertyItem.videoDataList == null
                        || propertyItem.videoDataList.size == 0)) {

            tvNoImagesMsg.visibility = View.VISIBLE

            // Show on total blank
            mediaTypePickerDialog.show(fragmentManager!!, PropertyPhotosFragment.TAG)

        } else {

            tvNoImagesMsg.visibility = View.GONE
        }
    }

    /**
     * Packs the photo URLs, photo IDs, videos and listing details into extras and opens
     * NBPropertiesPhotosActivity at the tapped position, with a shared-element transition. The
     * bottom sheet is closed right after the launch.
     */
    private fun openPhotoViewer(isOwnerProperty: Boolean, view: View, position: Int) {

        CrashLogger.logVerbose(PropertyPhotosFragment.TAG, "clicked thumbnail pos: $position")

        val intent = Intent(
            context,
            NBPropertiesPhotosActivity::class.java
        )

        val urlListHigh = propertyItem.getPhotosAsList(PropertyItem.ImageType.MEDIUM)

        intent.putExtra("arraylist", ArrayList(urlListHigh))
        // Copying into a new list means adding the flix entry below does not change
        // propertyItem.videoDataList.
        val videoDataList: ArrayList<PropertyVideoData?> = ArrayList()
        if (propertyItem.videoDataList != null) {
            videoDataList.addAll(propertyItem.videoDataList)
        }

        // A non-empty nbFlixVideoUrl is appended as one extra PropertyVideoData whose id holds
        // that URL.
        if (!TextUtils.isEmpty(propertyItem.nbFlixVideoUrl)) {

            val data = PropertyVideoData()
            data.id = propertyItem.nbFlixVideoUrl

            videoDataList.add(data)
        }

        intent.putExtra("videoDataList", videoDataList)
        val propertyOriginalUrlList = ArrayList(propertyItem.photoIDsAsList)
        intent.putExtra(
            "arraylistIDs",
            propertyOriginalUrlList
        )
        intent.putExtra("isOwnerProperty", isOwnerProperty)
        intent.putExtra("detail", propertyItem.typeDescExtended)
        intent.putExtra("position", position)
        intent.putExtra("source", "MyListing")
        intent.putExtra("propertyID", propertyItem.propertyID)
        intent.putExtra("type_image", propertyItem.typeImage)
        intent.putExtra("isFromMyListing", true)
        intent.putExtra(
            "propertyType",
            propertyItem.productType.toString()
        )
        // Pairs the clicked item's im_place_image view with the shared_image transition name, so
        // the viewer can animate from the thumbnail.
        val pair = androidx.core.util.Pair.create<View, String>(
            view.findViewById(R.id.im_place_image),
            getString(R.string.shared_image)
        )

        val activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
            activity!!, pair
        )

        startActivityForResult(intent, detailRequestCode, activityOptions.toBundle())
        dismiss()
    }


    /**
     * The URI is stored before the camera launches so the result branch can locate the file. If
     * createImageFile returns null, the file!! in createImageUri throws, and that exception, like
     * a failed launch, is logged here and the camera does not open.
     */
    private fun takePicture() {
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            cameraImageUri = createImageUri(imageFileType)

            if (cameraImageUri != null) {

                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)

                startActivityForResult(intent, takePictureRequestCode)

                AppUtilities2.getInstance()
                    .sendFirebaseContentEvent("PYP_TakePicture")
            }

        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    private fun openAlbumSelector() {

        try {

            val intent = Intent(activity, AlbumSelectActivity::class.java)

            // The album picker is capped at 5 selections per batch.
            intent.putExtra("limit", 5)

            startActivityForResult(intent, pickPhotosRequestCode)

            AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_UploadPhotos")
        } catch (e: java.lang.Exception) {

            CrashLogger.logException(e)
        }
    }

    /**
     * Returns only a path; the file itself is written by the camera app. On API 30+ the directory
     * is the app's external Pictures folder, and below that it is "Android File Upload" under
     * public Pictures. The name is IMG_ plus a yyyyMMdd_HHmmss stamp plus .jpg. Returns null if
     * the directory cannot be made or type is not imageFileType.
     */
    private fun createImageFile(type: Int): File? {
        // External sdcard location
        val mediaStorageDir = if (Build.VERSION.SDK_INT >= 30) {
            activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        } else {
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Android File Upload")
        }
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                CrashLogger.logVerbose(
                    PropertyPhotosFragment.TAG,
                    "Oops! Failed create Android File Upload directory"
                )
                return null
            }
        }

        // The stamp has one-second resolution, so two captures in the same second get the same
        // file name.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        var mediaFile: File? = null

        if (type == imageFileType) {
            mediaFile = File(
                mediaStorageDir.path
                    .toString() + File.separator + "IMG_" + timeStamp + ".jpg"
            )
        }

        return mediaFile
    }

    /**
     * The authority string has to match the FileProvider declared for the app, or getUriForFile
     * throws. Returns null when the fragment has no context.
     */
    private fun createImageUri(type: Int): Uri? {
        if (context != null) {
            val file = createImageFile(type)

            return FileProvider.getUriForFile(requireContext(), "com.selrezo.app.provider", file!!)
        }

        return null
    }


    /**
     * Loads the property data from the given url, then opens the given detail screen.
     */
    class PropertyDataCallback(
        private val url: String,
        private val fragment: PropertyPhotosFragment,
        private val launchIntent: Intent
    ) :
        ApiRequestHandler() {

        /**
         * Left empty. Only onJsonResponse acts on this request's result.
         */
        override fun onStringResponse(response: String?) {

        }

        /**
         * Stores the response's "data" object on AppController and saves the supported city
         * matched by that object's "city". Then it starts the prepared detail intent and closes
         * the sheet. The finally block closes progressDialog on both success and exception.
         */
        override fun onJsonResponse(response: JSONObject?) {

            try {

                // optJSONObject yields null when "data" is missing or is not an object. That null
                // is then stored, and a null city name is passed on.
                val propertyData = response?.optJSONObject("data")

                val appController = AppController.getInstance()

                appController.selectedPropertyData = propertyData

                AppPreferences.saveSelectedCity(
                    AppPreferences.getSupportedCityByName(
                        propertyData?.optString(
                            "city"
                        )
                    )
                )

                // The activity is started before dismiss, because dismiss detaches the fragment
                // that startActivity is called on.
                fragment.startActivity(launchIntent)

                fragment.dismiss()
            } catch (e: Exception) {

                CrashLogger.logException(e)
                AppUtilities2.getInstance().showToastAtOffset(
                    fragment.getString(R.string.something_wrong),
                    fragment.activity, 112
                )
            } finally {

                fragment.progressDialog.dismiss()
            }
        }

        override fun getUrl(): String {
            return url
        }


        /**
         * Closes the dialog opened in fetchPropertyDataThenOpen and shows the generic error toast.
         * The detail screen is not opened.
         */
        override fun onError(error: VolleyError?) {
            super.onError(error)

            fragment.progressDialog.dismiss()

            AppUtilities2.getInstance()
                .showToastAtOffset(
                    fragment.getString(R.string.something_wrong),
                    fragment.activity, 112
                )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Album branch: the picker returns the chosen images under the "images" extra.
        if (requestCode == pickPhotosRequestCode && resultCode == Activity.RESULT_OK && data != null) {

            val images =
                data.getParcelableArrayListExtra<Image>("images")

            if (images!!.size > 0) {

                // One counter is shared by every MultiUploadCallback in this batch. Each finished
                // upload, whether success or failure, increments it, and the callback that reaches
                // images.size ends the batch. With 3 images, counts 1 and 2 move the bar, and
                // count 3 reloads photos and closes the dialog.
                val counter = Ref.IntRef()
                progressDialogForMultiUpload.progress = counter.element
                progressDialogForMultiUpload.max = images.size
                progressDialogForMultiUpload.show()

                for (i in images) {

                    // The gate is AppController.currentPropertyId, but the upload URL is built
                    // from propertyItem.propertyID.
                    if (!TextUtils.isEmpty(AppController.getInstance().currentPropertyId)) {

                        val uploadCallback = PropertyPhotosFragment.MultiUploadCallback(
                            counter, images,
                            this
                        )

                        MultipartUploader.uploadSimple(
                            1,
                            ApiUrls.v2ImagesUrl
                                    + propertyItem.propertyID + "/upload",
                            i.path,
                            "image",
                            0.0,
                            0.0,
                            uploadCallback
                        )
                    }
                }

                // No upload was started, so the progress dialog is closed again.
                if (TextUtils.isEmpty(AppController.getInstance().currentPropertyId)) {

                    progressDialogForMultiUpload.dismiss()
                }
            }
        } else if (requestCode == takePictureRequestCode && resultCode == Activity.RESULT_OK) {

            // Camera branch. The file is found again from the URI's last path segment joined to
            // the same directory createImageFile used. For example, a URI path ending in IMG_x.jpg
            // maps to <picture dir>/IMG_x.jpg.
            if (cameraImageUri?.path != null) {

                // dropLastWhile removes empty pieces left by a trailing slash, so the last element
                // is the file name.
                val paths = cameraImageUri!!.path!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()

                if (paths.isNotEmpty()) {
                    val path = paths[paths.size - 1]

                    // This must follow the same API-level rule as createImageFile, or the captured
                    // file will not be found.
                    val mediaStorageDir = if (Build.VERSION.SDK_INT >= 30) {
                        activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
                    } else {
                        File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            "Android File Upload"
                        )
                    }
                    val mediaFile: File = File(mediaStorageDir.path + File.separator + path)

                    // If the file does not exist, nothing further happens and no dialog is shown.
                    if (mediaFile.exists()) {
                        // Uploading the file to server
                        progressDialog.setMessage(getString(R.string.loading))
                        progressDialog.show()

                        // Without a current property ID, the dialog is closed again straight away
                        // and no upload starts.
                        if (!TextUtils.isEmpty(AppController.getInstance().currentPropertyId)) {
                            MultipartUploader.uploadSimple(
                                1,
                                ApiUrls.v2ImagesUrl
                                        + propertyItem.propertyID + "/upload",
                                mediaFile.path,
                                "image",
                                0.0,
                                0.0,
                                object : MultipartUploader.UploadCallback {
                                    override fun onFailure(responseData: MultipartUploader.UploadResponse) {

                                        progressDialog.dismiss()

                                        AppUtilities2.getInstance()
                                            .showToastAtOffset(
                                                getString(R.string.something_wrong),
                                                activity, 112
                                            )
                                    }

                                    override fun onResult(response: String) {

                                        try {

                                            // Photos are re-read only when the upload returned a
                                            // non-empty body. The finally block closes the dialog
                                            // in every case.
                                            if (!TextUtils.isEmpty(response)) {
                                                fetchPhotosFromServer()
                                            }
                                        } catch (e: Exception) {

                                            CrashLogger.logException(e)
                                        } finally {

                                            progressDialog.dismiss()
                                        }

                                    }
                                })
                        } else {

                            progressDialog.dismiss()
                        }
                    }
                }
            }

        } else if (requestCode == detailRequestCode) {

            if (resultCode == 1001) {

                fetchPhotosFromServer()
            } else if (resultCode == 1002) {

                progressDialog.setMessage("processing...")
                progressDialog.show()

                AppUtilities2.getInstance().fetchPropertyVideos(this, propertyItem.propertyID)
            }

        }
    }

    /**
     * One instance is made per picked image, all sharing the same counter and list. The bar and
     * the final reload are driven by how many uploads have finished, not by which one.
     */
    class MultiUploadCallback internal constructor(
        private val counter: Ref.IntRef,
        private val items: ArrayList<Image>,
        private val fragment: PropertyPhotosFragment
    ) :
        MultipartUploader.UploadCallback {

        /**
         * A failed upload still counts toward completion, so the batch always ends after one
         * callback per started upload. The dialog is touched only while the activity exists and is
         * not finishing. Each failure shows its own toast.
         */
        override fun onFailure(responseData: MultipartUploader.UploadResponse) {

            try {

                if (++counter.element == items.size) {

                    fragment.fetchPhotosFromServer()

                    if (fragment.activity != null && !(fragment.activity as Activity).isFinishing) {

                        fragment.progressDialogForMultiUpload.dismiss()
                    }
                } else {

                    if (fragment.activity != null && !(fragment.activity as Activity).isFinishing) {

                        fragment.progressDialogForMultiUpload.progress = counter.element
                    }
                }

                AppUtilities2.getInstance().showToastAtOffset(
                    fragment.getString(R.string.something_wrong),
                    fragment.activity, 112
                )
            } catch (e: Exception) {

                CrashLogger.logException(e)
            }
        }

        /**
         * A success counts toward the batch whatever the response body holds. The last finisher
         * reloads photos and closes the bar.
         */
        override fun onResult(response: String) {

            try {

                if (++counter.element == items.size) {

                    fragment.fetchPhotosFromServer()

                    fragment.progressDialogForMultiUpload.dismiss()
                } else {

                    fragment.progressDialogForMultiUpload.progress = counter.element
                }
            } catch (e: Exception) {

                CrashLogger.logException(e)
            }
        }
    }

    /**
     * Sends a GET to the v1 images URL for this property and reads the reply as a string. The
     * "data" field replaces the item's photos, the grid is refreshed, and the host is notified.
     */
    private fun fetchPhotosFromServer() {

        CrashLogger.logVerbose(PropertyPhotosFragment.TAG, "getPhotosFromServer ")

        val uploadCallback = object : ApiRequestHandler() {
            override fun onStringResponse(response: String?) {

                // A null reply shows a retry toast and leaves the grid and the item unchanged.
                if (response == null) {
                    AppUtilities2.getInstance().showToastAtOffset(
                        "Error,Please try again",
                        context,
                        60
                    )
                    return
                }

                try {

                    // A body that is not valid JSON goes to the JSONException catch below, which
                    // only prints the stack trace. The grid and the listener are then left as they
                    // were.
                    val json = JSONObject(response)

                    // optString gives an empty string when "data" is missing, and that empty
                    // string is passed to setPhotos.
                    propertyItem.setPhotos(json.optString("data"))

                    refreshPhotoGrid()

                    listener.onPropertyUpdated(propertyItem)
                } catch (e: JSONException) {

                    e.printStackTrace()
                }
            }

            override fun onJsonResponse(response: JSONObject?) {}

            override fun getUrl(): String {
                return ApiUrls.v1ImagesUrl + propertyItem.propertyID
            }
        }

        uploadCallback.postFormForString(Request.Method.GET)
    }

    private fun refreshPhotoGrid() {

        try {

            // Only the photo list is replaced. The empty message then follows the adapter's
            // itemCount.
            imagesAdapter.setPhotos(propertyItem.photosObjectAsList)

            if (imagesAdapter.itemCount == 0) {

                tvNoImagesMsg.visibility = View.VISIBLE
            } else {

                tvNoImagesMsg.visibility = View.GONE
            }

        } catch (e: java.lang.Exception) {

            CrashLogger.logException(e)
        }
    }


    /**
     * Sets the current property ID first, which also enables later uploads in onActivityResult.
     * Then it picks the data URL, the detail activity and the page extra by product type, and
     * hands both to fetchPropertyDataThenOpen. Because openVideos is applied after openPhotos, the
     * video page wins when both are true.
     */
    private fun launchPropertyDetail(
        pi: PropertyItem,
        openPhotos: Boolean,
        openVideos: Boolean
    ) {
        AppController.getInstance().currentPropertyId = pi.propertyID

        var url = ""

        var intent = Intent()

        when (pi.productType) {

            PropertyItem.ProductType.RENT -> {

                // 204 is used for shared accommodation and 201 otherwise. The other branches use
                // 202, 203, 205 and 206.
                AppController.getInstance().postedDateText =
                    if (pi.isSharedAccommodation) 204 else 201

                url = ApiUrls.propertyV3AltUrl + pi.propertyID + "?ui-desc=true"

                intent = Intent(
                    context, NBPostPropertyDetailActivity::class.java
                )

                if (openPhotos) {
                    intent.putExtra("page", "4")
                }

                if (openVideos) {
                    intent.putExtra("page", "5")
                }
            }

            PropertyItem.ProductType.BUY -> {

                AppController.getInstance().postedDateText = 202
                url = ApiUrls.saleV2Url + pi.propertyID + "?ui-desc=true"

                intent = Intent(
                    context, NBPostPropertyDetailActivity::class.java
                )

                if (openPhotos) {
                    intent.putExtra("page", "5")
                }
                if (openVideos) {
                    intent.putExtra("page", "6")
                }
            }

            PropertyItem.ProductType.PG -> {
                AppController.getInstance().postedDateText = 203
                url = ApiUrls.pgV1Url + pi.propertyID + "?ui-desc=true"

                intent = Intent(
                    context, NBPostPropertyDetailActivityPG::class.java
                )

                if (openPhotos) {
                    intent.putExtra("page", "5")
                }
                if (openVideos) {
                    intent.putExtra("page", "6")
                }
            }

            PropertyItem.ProductType.COMMERCIAL_RENT -> {
                AppController.getInstance().postedDateText = 205

                // Both commercial types share one format URL, filled with "rent" or "buy" and the
                // property ID.
                url = String.format(
                    ApiUrls.commercialPropertyFormatUrl,
                    "rent",
                    pi.propertyID
                )

                intent = Intent(
                    context,
                    NBCommercialPYPDetailActivity::class.java
                )
                // Commercial rent passes 0 here and commercial buy passes 1 to the same activity.
                intent.putExtra("main_property_type", 0)

                if (openPhotos) {
                    intent.putExtra("page", "3")
                }

                if (openVideos) {
                    intent.putExtra("page", "4")
                }
            }

            PropertyItem.ProductType.COMMERCIAL_BUY -> {
                AppController.getInstance().postedDateText = 206

                url = String.format(
                    ApiUrls.commercialPropertyFormatUrl,
                    "buy",
                    pi.propertyID
                )

                intent = Intent(
                    context,
                    NBCommercialPYPDetailActivity::class.java
                )

                intent.putExtra("main_property_type", 1)

                if (openPhotos) {
                    intent.putExtra("page", "3")
                }

                if (openVideos) {
                    intent.putExtra("page", "4")
                }
            }

            else -> {}
        }

        // These extras are added after the when block, so every branch gets them.
        intent.putExtra("propertyId", pi.propertyID)
        intent.putExtra("source", "MyListings")

        // The intent is not started here; PropertyDataCallback starts it only after the property
        // data has loaded.
        fetchPropertyDataThenOpen(url, intent)
    }

    /**
     * Callback from fetchPropertyVideos that carries a message instead of videos. It closes the
     * dialog only while the activity is alive, then shows the message.
     */
    override fun onVideoUrl(msg: String?) {

        if (activity != null && !activity!!.isFinishing) {

            progressDialog.dismiss()
        }

        AppUtilities2.getInstance().showToastAtOffset(msg, context, 112)
    }

    /**
     * Replaces the item's video list, pushes it to the adapter, notifies the host, and recomputes
     * the empty message from the adapter's itemCount.
     */
    override fun onVideosLoaded(videos: ArrayList<PropertyVideoData>?) {

        if (activity != null && !activity!!.isFinishing) {

            progressDialog.dismiss()
        }

        propertyItem.videoDataList = videos

        // update
        imagesAdapter.setVideos(propertyItem.videoDataList)

        listener.onPropertyUpdated(propertyItem)

        if (imagesAdapter.itemCount == 0) {

            tvNoImagesMsg.visibility = View.VISIBLE
        } else {

            tvNoImagesMsg.visibility = View.GONE
        }
    }

    /**
     * Shows the dialog before the request starts. PropertyDataCallback closes it on success, on
     * exception and on error.
     */
    private fun fetchPropertyDataThenOpen(url: String, intent: Intent) {

        progressDialog.setMessage(getString(R.string.loading))
        progressDialog.show()

        val propertyDataCallback = PropertyDataCallback(url, this, intent)
        propertyDataCallback.postForm(Request.Method.GET)
    }

    /**
     * Only cameraPermissionRequestCode is handled, and it requires both the first and second
     * results to be granted. The analytics event name is built from the first permission; for
     * example, if that is android.permission.WRITE_EXTERNAL_STORAGE, the event is
     * "permitted_android.permission.WRITE_EXTERNAL_STORAGE_access".
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        try {

            if (requestCode == cameraPermissionRequestCode) {

                // If request is cancelled, the result arrays are empty.
                if ((grantResults.isNotEmpty()
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                ) {

                    takePicture()

                    val eventInput: MutableMap<String, String> = HashMap()
                    eventInput["source"] = PropertyPhotosFragment.TAG

                    AppUtilities2.getInstance().sendCustomEvent(
                        "cne_custom_event",
                        "permitted_" + permissions[0] + "_access",
                        eventInput
                    )

                } else {

                    CrashLogger.logDebug(
                        PropertyPhotosFragment.TAG,
                        "denied access"
                    )

                    val eventInput: MutableMap<String, String> = HashMap()
                    eventInput["source"] = PropertyPhotosFragment.TAG

                    // A cancelled request can return an empty permissions array, so the denial
                    // event is sent only when a first permission exists. The toast is shown either
                    // way.
                    if (permissions.isNotEmpty()) {
                        AppUtilities2.getInstance().sendCustomEvent(
                            "cne_custom_event",
                            "denied_" + permissions[0] + "_access",
                            eventInput
                        )
                    }

                    AppUtilities2.getInstance()
                        .showToastAtOffset(
                            getString(R.string.permission_required_msg),
                            activity, 112
                        )
                }

            }

        } catch (e: java.lang.Exception) {

            CrashLogger.logException(e)
        }
    }

}
