/*
 * Hosts a web page in a WebView and registers this fragment with it as the script object
 * "AndroidApp". Through that object the page can ask for camera or location access, fetch a
 * location, show toasts, log to its console and close the activity. Replies go back into the page
 * by posting "javascript:window.mobile.dispatchEvent(...)" URLs to the WebView, and they are
 * dropped when no binding or loaded page URL exists. When the page opens a file input, the chrome
 * client keeps its ValueCallback and requests camera and storage access. It then opens a
 * gallery/camera chooser and answers the callback in onActivityResult. A permission outcome
 * arrives either from an activity-result launcher or, after the user returns from app settings,
 * from onActivityResult.
 */
package com.selrezo.app.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import app.databinding.WebViewBinding
import com.selrezo.app.models.WebViewEvents
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.LocationHelperV2
import java.io.File
import kotlin.text.equals
import androidx.core.app.ActivityCompat

class ThirdPartyHybridFragment : Fragment() {
    /**
     * Set in onCreateView, and every use goes through ?., so a call made before the view exists
     * does nothing instead of throwing.
     */
    private var binding: WebViewBinding? = null
    /**
     * Only one settings dialog is kept here: showPermissionDialog dismisses one that is still
     * showing before it builds the next.
     */
    private var permissionDialog: AlertDialog? = null

    /**
     * The page's pending file input callback, stored by onShowFileChooser. The paths below answer
     * it with URIs or null and then set it to null, so a later answer cannot reach an input that
     * was already answered.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Starts as the file the camera writes into. A gallery pick replaces it, and so does the
     * rotated copy made in onActivityResult.
     */
    private var photoUri: Uri? = null

    /**
     * Used by askForCameraPermission, which asks for a single permission, so a plain
     * granted/denied string is enough for the page.
     */
    private val permissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                dispatchEventWithDetails(WebViewEvents.PERMISSION_EVENT, "granted")
            } else {
                dispatchEventWithDetails(WebViewEvents.PERMISSION_EVENT, "denied")
            }
        }

    private val chooserPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                openImageChooser()
            }
        }

    /**
     * Only the CAMERA entry decides the outcome, and the storage or media entries are ignored
     * here. On a refusal the callback is answered with null so the page's file input is not left
     * waiting.
     */
    private val cameraPermissionsLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result: Map<String, Boolean> ->
            val cameraGranted = result[Manifest.permission.CAMERA] == true

            if (cameraGranted) {
                openImageChooser()
            } else {
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
            }
        }

    /**
     * A grant of either accuracy counts. For example, a user who picks approximate location yields
     * {FINE=false, COARSE=true}, which is reported as "granted".
     */
    private val locationPermissionsLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result: Map<String, Boolean> ->
            val locationGranted =
                result[Manifest.permission.ACCESS_FINE_LOCATION] == true || result[Manifest.permission.ACCESS_COARSE_LOCATION] == true

            if (locationGranted) {
                dispatchEventWithDetails(WebViewEvents.PERMISSION_EVENT, "granted")
            } else {
                dispatchEventWithDetails(WebViewEvents.PERMISSION_EVENT, "denied")
            }
        }


    /**
     * Request codes matched in onActivityResult. The chooser is started with cameraRequestCode, so
     * that branch handles both gallery picks and camera shots.
     */
    private val fileChooserRequestCode = 3
    private val settingsRequestCode = 4444
    private val cameraRequestCode = 4321
    /**
     * Maps request code 120011 to the permission the user was sent to enable in settings. It holds
     * at most one entry, because it is cleared before each insert and after each return.
     */
    private val pendingPermissions = HashMap<Int, String?>()

    // Keeps the page's file chooser callback and asks for camera/storage access before picking an image;
    // the callback is always answered (null when access or the picker is refused), so this returns true
    private val chromeClient by lazy {
        object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                this@ThirdPartyHybridFragment.filePathCallback = filePathCallback
                return requestCameraPermissions()
            }
        }
    }
    /**
     * A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs to
     * another app.
     */
    private val webClient by lazy { WebViewClient() }

    companion object {
        /**
         * The URL is stored under "webViewUrl" in the arguments bundle, so it survives fragment
         * recreation, and onViewCreated reads it back from there.
         */
        fun newInstance(url: String): ThirdPartyHybridFragment {
            val fragment: ThirdPartyHybridFragment = ThirdPartyHybridFragment()
            val args = Bundle()
            args.putString("webViewUrl", url)
            fragment.arguments = args
            return fragment
        }
    }

    private fun getCameraPermissionState(): Int {
        return ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.CAMERA
        )
    }

    /**
     * When AppUtilities.isAndroid13PlusFlag() is true, storage is judged by READ_MEDIA_IMAGES;
     * otherwise it is judged by WRITE_EXTERNAL_STORAGE.
     */
    private fun getStoragePermissionState(): Int {
        return if (AppUtilities.isAndroid13PlusFlag())
            ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.READ_MEDIA_IMAGES
            )
        else ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private fun getChromeClient(): WebChromeClient {
        return chromeClient
    }

    private fun getWebViewClient(): WebViewClient {
        return webClient
    }

    /**
     * True if the system would show a rationale for either permission of the pair that matches the
     * current storage check.
     */
    private fun shouldShowCameraRationale(): Boolean {
        return if (AppUtilities.isAndroid13PlusFlag()) shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) || shouldShowRequestPermissionRationale(
            Manifest.permission.READ_MEDIA_IMAGES
        )
        else shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) || shouldShowRequestPermissionRationale(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * True only when camera or storage is denied and a rationale applies. For example, with camera
     * granted and media images refused once, both checks are true and requestCameraPermissions
     * shows the settings dialog instead of the system prompt.
     */
    private fun hasAllCameraPermissions(): Boolean {
        return isCameraOrStorageDenied() && shouldShowCameraRationale()
    }


    /**
     * The try covers only the post call. Exceptions thrown inside the posted block surface later
     * on the UI thread.
     */
    private fun dispatchEvent(events: WebViewEvents) {
        try {
            val webView = binding?.webView
            webView?.post {
                // An empty URL means no page has loaded yet, for example before onViewCreated
                // calls loadUrl, so the event is dropped.
                if (binding == null || binding?.webView == null || TextUtils.isEmpty(binding?.webView!!.url)) {
                    return@post
                }

                // Produces javascript:window.mobile.dispatchEvent('<event>'). consoleLog then
                // posts a second block, so the log line lands after the dispatch.
                binding?.webView?.loadUrl("javascript:window.mobile.dispatchEvent('" + events.getEvent() + "')")
                consoleLog(events.getEvent())
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }


    private fun dispatchEventWithDetails(events: WebViewEvents, details: String) {
        try {
            val webView = binding?.webView
            webView?.post {
                if (binding == null || binding?.webView == null || TextUtils.isEmpty(binding?.webView!!.url)) {
                    return@post
                }

                // The details string is placed between single quotes as it is. For example,
                // "granted" becomes dispatchEvent('<event>', 'granted'), and location JSON is
                // passed the same way.
                binding?.webView?.loadUrl(
                    "javascript:window.mobile.dispatchEvent('" + events.getEvent() + "', '" + details + "')"
                )
                consoleLog(events.getEvent() + ": " + details)
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * AppUtilities2 supplies the file the camera should write into. The chooser shows image
     * pickers for GET_CONTENT plus the capture intent as an extra option, and its result comes
     * back under cameraRequestCode.
     */
    private fun openImageChooser() {
        val uri = AppUtilities2.getInstance().getFileUri(1, requireActivity())
        photoUri = uri
        if (uri != null) {
            val galleryIntent: Intent = Intent(Intent.ACTION_GET_CONTENT, null)
            galleryIntent.setType("image/*")
            val cameraIntent: Intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)

            val chooser: Intent = Intent(Intent.ACTION_CHOOSER)
            chooser.putExtra(Intent.EXTRA_INTENT, galleryIntent)
            chooser.putExtra(Intent.EXTRA_TITLE, "Select from:")
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Intent?>(cameraIntent))

            startActivityForResult(chooser, cameraRequestCode)
        } else {
            // Without a target file there is nothing to pick into, so the page's input is answered
            // with null at once.
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        }
    }

    private fun isCameraOrStorageDenied(): Boolean {
        return getCameraPermissionState() == PackageManager.PERMISSION_DENIED || getStoragePermissionState() == PackageManager.PERMISSION_DENIED
    }

    /**
     * The !! throws on null. onActivityResult calls this only after containsKey, and the stored
     * value comes from a non-null parameter.
     */
    private fun isPermissionGranted(permission: String?): Boolean {
        return ContextCompat.checkSelfPermission(
            requireActivity(),
            permission!!
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun showPermissionDialog(permission: String, permissionText: String?, fromWeb: Boolean) {
        // Skips the dialog while the host activity is finishing, since an AlertDialog cannot be
        // shown on it.
        if (activity != null && requireActivity().isFinishing) {
            return
        }

        if (permissionDialog != null && permissionDialog!!.isShowing) {
            permissionDialog!!.dismiss()
            permissionDialog = null
        }
        permissionDialog =
            AlertDialog.Builder(requireActivity())
                .setTitle(permissionText)
                .setMessage("Enable permissions from Settings")
                .setPositiveButton(
                    "ENABLE",
                    DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                        // Remember the permission so it can be re-checked on return from app settings
                        pendingPermissions.clear()
                        // The request code doubles as the map key, so onActivityResult looks the
                        // permission up with the same number.
                        pendingPermissions[120011] = permission
                        val intent: Intent = Intent()
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // A package: URI naming this app opens its own details page in system
                        // settings.
                        intent.setData(Uri.fromParts("package", activity?.getPackageName(), null))
                        startActivityForResult(intent, 120011)
                    })
                .setNegativeButton(
                    "NOT NOW",
                    DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                        if (fromWeb) {
                            dispatchEventWithDetails(WebViewEvents.PERMISSION_EVENT, "denied")
                        }
                        dialog.dismiss()
                    })
                .setCancelable(true)
                .show()
    }

    private fun requestCameraPermissions(): Boolean {
        if (hasAllCameraPermissions()) {
            showCameraSettingsDialog()
        } else {
            // On Android 13+ the permission list comes from AppUtilities.mediaCameraPermissions;
            // older versions ask for CAMERA plus WRITE_EXTERNAL_STORAGE.
            if (AppUtilities.isAndroid13PlusFlag()) {
                cameraPermissionsLauncher.launch(AppUtilities.mediaCameraPermissions)
            } else {
                cameraPermissionsLauncher.launch(
                    arrayOf<String>(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                )
            }
        }
        return true
    }


    /**
     * Tapping either button also dismisses the dialog, so the dismiss listener runs after ENABLE
     * as well. The callback is therefore answered with null before settings open.
     */
    private fun showCameraSettingsDialog() {
        if (activity != null && requireActivity().isFinishing) {
            return
        }

        AlertDialog.Builder(requireActivity())
            .setTitle("Need camera and storage permissions")
            .setMessage("Enable permissions from Settings")
            .setPositiveButton(
                "ENABLE",
                DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                    val intent: Intent = Intent()
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.setData(Uri.fromParts("package", activity?.getPackageName(), null))
                    startActivityForResult(intent, settingsRequestCode)
                })
            .setNegativeButton(
                "NOT NOW",
                DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    filePathCallback?.onReceiveValue(null)
                    // Clearing the field before dismiss() keeps the dismiss listener from
                    // answering the same callback a second time.
                    filePathCallback = null
                    dialog.dismiss()
                })
            .setCancelable(true)
            .setOnDismissListener(
                DialogInterface.OnDismissListener { dialog: DialogInterface? ->
                    filePathCallback?.onReceiveValue(null)
                    this@ThirdPartyHybridFragment.filePathCallback = null
                })
            .show()
    }

    @JavascriptInterface
    @Keep
    fun askForCameraPermission() {
        // If CAMERA is already granted, the page gets "granted" at once. If a rationale applies,
        // the settings dialog is shown. Otherwise the system prompt is launched through
        // permissionLauncher.
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.CAMERA
                )
            ) {
                showPermissionDialog(Manifest.permission.CAMERA, "Camera Permission Required", true)
            } else {
                permissionLauncher.launch(Manifest.permission.CAMERA)
            }
        } else {
            dispatchEventWithDetails(WebViewEvents.PERMISSION_EVENT, "granted")
        }
    }

    @JavascriptInterface
    @Keep
    fun askForLocationPermission() {
        // Asks only when neither fine nor coarse location is held, but the rationale check looks
        // at fine location alone.
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                showPermissionDialog(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    "Location Permission Required",
                    true
                )
            } else {
                locationPermissionsLauncher.launch(
                    arrayOf<String>(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                )
            }
        } else {
            dispatchEventWithDetails(WebViewEvents.PERMISSION_EVENT, "granted")
        }
    }

    /**
     * Finishes the hosting activity and does nothing when the fragment is detached.
     */
    @JavascriptInterface
    fun closeActivity() {
        val activity = activity
        activity?.finish()
    }

    @JavascriptInterface
    fun consoleLog(log: String) {
        try {
            val webView = binding?.webView
            webView?.post {
                if (binding == null || binding?.webView == null) {
                    return@post
                }

                binding?.webView?.loadUrl("javascript:console.log('$log');")
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    @JavascriptInterface
    @Keep
    fun fetchLocation(showLoader: Boolean, timeout: Int) {
        // Each listener callback becomes one page event. The timeout is passed straight to
        // LocationHelperV2.requestLocation.
        LocationHelperV2.requestLocation(requireActivity(), showLoader, object : LocationHelperV2.LocationResultListener {
            override fun onTimeout() {
                dispatchEventWithDetails(WebViewEvents.FETCH_LOCATION_FAILED, "timeout")
            }

            override fun onPermissionResult(permanently: Boolean) {
                // Sends the boolean as the string "true" or "false".
                dispatchEventWithDetails(WebViewEvents.LOCATION_DENIED, permanently.toString())
            }

            override fun onLocation(location: Location) {
                dispatchEventWithDetails(WebViewEvents.LOCATION, AppUtilities2.locationToJson(location)
                )
            }

            override fun onFailure() {
                dispatchEvent(WebViewEvents.FETCH_LOCATION_FAILED)
            }
        }, timeout)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // On return from settings, the stored permission is re-checked. A missing entry counts as
        // "denied", and the map is emptied afterwards either way.
        if (requestCode == 120011) {
            if (!pendingPermissions.isEmpty() && pendingPermissions.containsKey(120011)) {
                val permission = pendingPermissions[120011]
                if (isPermissionGranted(permission)) {
                    dispatchEventWithDetails(WebViewEvents.PERMISSION_EVENT, "granted")
                } else {
                    dispatchEventWithDetails(WebViewEvents.PERMISSION_EVENT, "denied")
                }
            } else {
                dispatchEventWithDetails(WebViewEvents.PERMISSION_EVENT, "denied")
            }
            pendingPermissions.clear()
        } else if (requestCode == fileChooserRequestCode) {
            val g = filePathCallback
            if (g == null) {
                return
            }

            // parseResult turns the result code and intent into an array of URIs, or null when
            // nothing was picked.
            g.onReceiveValue(
                WebChromeClient.FileChooserParams.parseResult(
                    resultCode,
                    data
                )
            )
            filePathCallback = null
        } else if (requestCode == cameraRequestCode) {
            val g = filePathCallback
            if (g == null) {
                return
            }

            // A gallery pick returns its content URI in data and replaces the camera file. A
            // capture written to EXTRA_OUTPUT returns no URI here, so photoUri keeps the file from
            // openImageChooser.
            if (data?.data != null) {
                photoUri = data.data!!
            }

            // A failed result code or a missing URI gives null. Before Android 13, missing storage
            // permission also gives null. Otherwise the image goes through rotateAndSaveImage(…,
            // 1200, …). If that returns null, the page receives an empty array rather than null.
            val results = if (AppUtilities.isAndroid13PlusFlag() &&
                    (resultCode != Activity.RESULT_OK || photoUri == null)
                ) null
                else if (!AppUtilities.isAndroid13PlusFlag() &&
                    (resultCode != Activity.RESULT_OK || photoUri == null || !AppUtilities2.getInstance()
                        .hasStoragePermission(requireActivity()))
                ) null
                else {
                    photoUri = AppUtilities2.rotateAndSaveImage(photoUri!!, 1200, requireActivity())
                    val temp = ArrayList<Uri>()
                    val rotatedUri = photoUri
                    if (rotatedUri != null) {
                        temp.add(rotatedUri)
                    }
                    temp.toTypedArray()
                }

            g.onReceiveValue(results)

            // On cancel, photoUri is still the file made for the camera, so it is deleted through
            // its path. A deletion error is only logged.
            if (resultCode != Activity.RESULT_OK && photoUri != null) {
                try {
                    val f = if (photoUri?.path != null) File(photoUri!!.path!!) else null
                    f?.delete()
                } catch (e: Exception) {
                    CrashLogger.logInfo("ERROR_DELETION_OF_FILE", e.message)
                }
            }
            // Cleared on every branch that reached this point, so the next file input starts
            // fresh.
            filePathCallback = null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = WebViewBinding.inflate(inflater, container, false)
        return binding?.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Page scripts reach this fragment as AndroidApp, for example
        // AndroidApp.fetchLocation(true, 5000). Only methods marked @JavascriptInterface are
        // exposed.
        binding?.webView?.addJavascriptInterface(this, "AndroidApp")
        binding?.webView?.getSettings()?.javaScriptEnabled = true
        // Allows the page to request new windows. The WebChromeClient here only handles file
        // choosers, not window creation.
        binding?.webView?.getSettings()?.setSupportMultipleWindows(true)
        binding?.webView?.getSettings()?.setAllowFileAccess(false)
        binding?.webView?.getSettings()?.setDomStorageEnabled(true)
        binding?.webView?.setWebViewClient(getWebViewClient())
        binding?.webView?.setWebChromeClient(getChromeClient())
        // Without a "webViewUrl" argument nothing is loaded, and the dispatch methods then skip
        // their events because the page URL is empty.
        if (arguments != null) {
            arguments?.getString("webViewUrl")
                ?.let { binding?.webView?.loadUrl(it) }
        }
    }

    @JavascriptInterface
    fun showToast(type: String?, message: String?) {
        // Delegates with a timeout of 100.
        showToast(type, message, 100)
    }

    @JavascriptInterface
    fun showToast(type: String?, message: String?, timeout: Int) {
        // "green" and "red" match in any letter case, each going to its own AppUtilities2 toast
        // helper with 210. Any other type, including null, shows a plain short toast.
        if ("green".equals(type, ignoreCase = true)) {
            AppUtilities2.getInstance().showToast(message, requireActivity(), 210)
        } else if ("red".equals(type, ignoreCase = true)) {
            AppUtilities2.getInstance()
                .showToastAtOffset(message, requireActivity(), 210)
        } else {
            Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
        }
    }
}
