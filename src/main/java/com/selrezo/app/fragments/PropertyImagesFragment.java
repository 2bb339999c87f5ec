/*
 * Builds the property-images step of the post-property flow: it lets the user add photos from the
 * camera or a multi-image picker, uploads them, then shows the server's image list in eight
 * thumbnail slots. Uploads go through AppUtilities2.uploadImages(), which reads the file path from
 * the shared AppController.uploadImagePath, so each upload sets that field first. Each successful
 * upload calls fetchUploadedImages, which refills AppController.uploadedImageNames from the server
 * and then redraws the slots through displayImagesFromServer. Permission checks come before
 * opening the camera or gallery, and the next button (or refresh) hands control back to whichever
 * host activity is present.
 */
package com.selrezo.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBPostPropertyDetailActivity;
import com.selrezo.app.activities.NBPostPropertyPhotoActivity;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.plotlisting.NBPostPropertyActivityPlot;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import plotpost.LocalityListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.darsh.multipleimageselect.models.Image;

/**
 * Handles clicks on every button, slot and contact view itself, since setClickListeners registers
 * this fragment as the single listener.
 */
public class PropertyImagesFragment extends RefreshableFragment implements View.OnClickListener {
    private static final String TAG = "x0";

    /**
     * Defaults to the standard images layout; any layout passed to the constructor must contain
     * the same view ids, because bindViews looks each one up and dereferences most without a null
     * check.
     */
    private int layoutId = R.layout.nb2_fragment_upload_property_images;
    private View rootView;

    ImageView photo1;
    ImageView photo2;
    ImageView photo3;
    ImageView photo4;
    ImageView photo5;
    ImageView photo6;
    ImageView photo7;
    ImageView photo8;
    TextView uploadedCountText;
    TextView moreCountText;
    AppCompatButton choosePhotoButton;
    AppCompatButton takePhotoButton;
    AppCompatButton nextButton;

    LinearLayout helpLayout;
    LinearLayout contactLayout;
    TextView titleText;

    /**
     * Both request codes are constant variables, which is what lets onRequestPermissionsResult use
     * them as switch case labels.
     */
    private final int galleryPermissionRequest = 1;
    private final int cameraPermissionRequest = 2;

    ProgressDialog progressDialog;
    /**
     * Passed to the image picker in openGallery and matched in onActivityResult; the camera uses
     * the separate code 100.
     */
    private static int pickRequestCode = 1;
    /**
     * Filled in step with selectedPaths for each picked image whose path resolves; ImageUploadTask
     * reads the paths and clears both lists when it finishes.
     */
    List<Uri> selectedUris = new ArrayList<>();
    List<String> selectedPaths = new ArrayList<>();

    /**
     * Set only when the host is NBPostPropertyActivityPlot; the next button calls it when
     * propertyFormType is 207.
     */
    private LocalityListener listener;

    public PropertyImagesFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    public PropertyImagesFragment() {
    }

    /**
     * Returns false on the first denied entry; an empty array returns true, which is why the
     * camera branch also checks that the length is greater than zero.
     */
    private boolean allGranted(int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Static, so the URI set by openCamera is shared by all instances of this class and is still
     * there when onActivityResult reads it with request code 100.
     */
    private static Uri cameraImageUri;

    /**
     * Runs after fetchUploadedImages has filled uploadedImageNames; it shows the count label,
     * loads each name into its 1-based slot and sets up the overflow badge.
     */
    private void displayImagesFromServer() {

        CrashLogger.logError("morgan", "displayImagesFromServer is called");

        if (AppController.getInstance().uploadedImageNames.size() > 0) {
            uploadedCountText.setVisibility(View.VISIBLE);
            uploadedCountText.setText("Images uploaded(" + AppController.getInstance().uploadedImageNames.size() + ")");
        } else {
            uploadedCountText.setVisibility(View.GONE);
        }

        // Indexes past 8 reach loadImageIntoSlot but match no case, so only the first eight names
        // are drawn.
        for (int i = 0; i < AppController.getInstance().uploadedImageNames.size(); i++) {
            loadImageIntoSlot(i + 1, AppController.getInstance().uploadedImageNames.get(i));
        }
        // With more than eight images, slot 8 is dimmed and shows the hidden count plus itself;
        // for example, 10 names give "+3" (10 − 7).
        if (AppController.getInstance().uploadedImageNames.size() > 8) {
            photo8.setAlpha(0.4f);
            moreCountText.setVisibility(View.VISIBLE);
            moreCountText.setText("+" + String.valueOf(AppController.getInstance().uploadedImageNames.size() - 7));
        } else {
            photo8.setAlpha(1.0f);
            moreCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when the pictures directory cannot be created or when mediaType is not 1; the
     * timestamp name is precise only to the second.
     */
    private static File createImageFile(int mediaType, Context context) {
        final File root;

        // On Android 11 and later it uses the app's own external pictures directory; earlier
        // versions use a subfolder of the shared public pictures directory. onActivityResult
        // rebuilds the same path, so both places must stay in step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Android File Upload");
        }

        if (!root.exists()) {
            if (!root.mkdirs()) {
                CrashLogger.logVerbose("morgan", "Oops! Failed create Android File Upload directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File file = null;

        if (mediaType == 1) {
            file = new File(root.getPath() + File.separator + "IMG_"
                    + timeStamp + ".jpg");
        }
        return file;
    }

    /**
     * Uploads each picked gallery image in turn on a background thread, then reports one combined
     * result on the UI thread.
     */
    private class ImageUploadTask extends AsyncTask<Void, Integer, Void> {

        private ProgressDialog progressDialog;
        /**
         * Starts true and is cleared by the first failed response or exception, so one failure
         * marks the whole batch as failed.
         */
        private boolean uploadSucceeded = true;

        /**
         * The dialog is created and shown here, on the constructing thread, before execute() is
         * called.
         */
        ImageUploadTask(Context context) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Uploads run one after another because each call reads the single shared
                // uploadImagePath that is set just before it.
                for (String path : selectedPaths) {
                    AppController.getInstance().uploadImagePath = path;
                    String res = AppUtilities2.getInstance().uploadImages();
                    // Success is judged by whether the response text contains "200"; the loop
                    // stops at the first response without it, so later images are not sent.
                    if (!res.contains("200")) {
                        uploadSucceeded = false;
                        break;
                    }
                }
            } catch (Exception e) {
                uploadSucceeded = false;
                CrashLogger.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                progressDialog.dismiss();
                if (uploadSucceeded) {
                    onUploadSucceeded();
                } else {
                    onUploadFailed();
                }
                // Clearing both lists after either outcome means the next pick starts from an
                // empty selection.
                selectedUris.clear();
                selectedPaths.clear();
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }

    /**
     * Wraps the file from createImageFile in a content URI; the authority string must match the
     * FileProvider declared for the app, or getUriForFile throws.
     */
    public Uri createImageUri(int mediaType) {
        return FileProvider.getUriForFile(getActivity(), "com.selrezo.app.provider", createImageFile(mediaType, getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Picker result: each returned Image.path is parsed as a URI and resolved to a file
            // path, and images whose path comes back empty are skipped before the batch upload
            // starts.
            if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK && data != null) {

                selectedUris.clear();
                // "images" is the extra key the multi-image picker returns its selection under.
                ArrayList<Image> imageList = data.getParcelableArrayListExtra("images");
                for (Image image : imageList) {
                    Uri uri = Uri.parse(image.path);
                    String path = getFilePathFromUri(uri);
                    if (!TextUtils.isEmpty(path)) {
                        selectedUris.add(uri);
                        selectedPaths.add(path);
                    }
                }
                ImageUploadTask task = new ImageUploadTask(getActivity());
                task.execute();
            }
            // Camera result (code 100 from openCamera): a single image is uploaded with
            // ServerRequestTask instead of the batch task.
            if (requestCode == 100) {
                if (resultCode == Activity.RESULT_OK) {
                    ServerRequestTask serverRequest = new ServerRequestTask();
                    Object[] args = {getActivity(), "camera"};
                    if (cameraImageUri.getPath() != null) {
                        // Only the file name is taken from the last segment of the content URI's
                        // path, and the file is then looked for in the same directory
                        // createImageFile used; for example, a path ending
                        // "/IMG_20240101_120000.jpg" gives the name "IMG_20240101_120000.jpg".
                        String[] list = cameraImageUri.getPath().split("/");
                        if (list.length > 0) {
                            String fileName = list[list.length - 1];

                            File directory;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                directory = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                            } else {
                                directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Android File Upload");
                            }
                            File myFile = new File(directory.getPath() + File.separator + fileName);

                            // If the camera did not write the file, uploadImagePath is set to an
                            // empty string and the upload still goes ahead with that empty path.
                            if (myFile.exists()) {
                                AppController.getInstance().uploadImagePath = myFile.getAbsolutePath();
                            } else {
                                AppController.getInstance().uploadImagePath = "";
                            }
                        }
                    } else {
                        AppController.getInstance().uploadImagePath = "";
                    }
                    // This is the fragment's own progressDialog, not the one inside
                    // ImageUploadTask. ServerRequestTask dismisses it when the response arrives.
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setCancelable(true);
                    progressDialog.setMessage(AppController.getInstance().getString(R.string.processing));
                    progressDialog.show();
                    serverRequest.execute(args);
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check uses getActivity(), but the cast is done on the context passed in, which is
        // the same host activity during attach.
        if (getActivity() instanceof NBPostPropertyActivityPlot) {
            listener = (NBPostPropertyActivityPlot) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_a_photo_button:

                // On Android 13 and later the camera needs both the media-images and camera
                // permissions; before that it needs storage write and camera, and if either is
                // missing both are requested together.
                if (AppUtilities.INSTANCE.isAndroid13PlusFlag() && (
                        AppUtilities.INSTANCE.isPermissionDenied(getActivity(), Manifest.permission.READ_MEDIA_IMAGES) ||
                                AppUtilities.INSTANCE.isPermissionDenied(getActivity(), Manifest.permission.CAMERA))) {
                    requestPermissions(AppUtilities.INSTANCE.getMediaCameraPermissions(), cameraPermissionRequest);
                } else if (!AppUtilities.INSTANCE.isAndroid13PlusFlag() && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            cameraPermissionRequest);
                } else {
                    openCamera();
                }
                break;

            case R.id.choose_photo_button:
                // The gallery asks only for the media-images permission on Android 13 and later,
                // or for storage write before that; the result comes back under
                // galleryPermissionRequest.
                if (AppUtilities.INSTANCE.isAndroid13PlusFlag() && AppUtilities.INSTANCE.isPermissionDenied(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)) {
                    requestPermissions(AppUtilities.INSTANCE.getMediaPermissions(), galleryPermissionRequest);
                } else if (!AppUtilities.INSTANCE.isAndroid13PlusFlag() && ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            galleryPermissionRequest);
                } else {
                    openGallery();
                }
                break;

            // Slots pass their 1-based position to the preview screen, matching the slot numbers
            // used by loadImageIntoSlot.
            case R.id.photo1:
                openPhotoPreview(1);
                break;

            case R.id.photo2:
                openPhotoPreview(2);
                break;

            case R.id.photo3:
                openPhotoPreview(3);
                break;

            case R.id.photo4:
                openPhotoPreview(4);
                break;

            case R.id.photo5:
                openPhotoPreview(5);
                break;

            case R.id.photo6:
                openPhotoPreview(6);
                break;

            case R.id.photo7:
                openPhotoPreview(7);
                break;

            // The overflow badge sits on slot 8, so tapping either one opens the preview at
            // position 8.
            case R.id.more_count:
            case R.id.photo8:
                openPhotoPreview(8);
                break;

            case R.id.chat_with_us_layout:
                AppUtilities2.shareToWhatsapp(getActivity(), AppUtilities2.getInstance().getCustomerSupportPhone());
                break;

            case R.id.contact_layout:
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse(getString(R.string.mailtoNB)));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.nb_email_id)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_mail_subject));
                try {
                    startActivity(Intent.createChooser(emailIntent, getString(R.string.send_an_email)));
                } catch (ActivityNotFoundException ex) {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.no_mail_client_found), getActivity(), 112);

                }
                break;

            // Without a network connection the click stops here with a toast, so no analytics are
            // sent and no navigation happens.
            case R.id.next_button:

                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet_conn), AppController.getInstance(), 112);
                    return;
                }

                String property_photo_available;

                // Slot 1 becomes visible only when at least one uploaded image has been loaded
                // into it, so its visibility says whether any photo exists.
                if (photo1.getVisibility() == View.VISIBLE) {
                    property_photo_available = "true";
                } else {
                    property_photo_available = "false";
                }

                // The photo flag and the two post-property events are recorded only for these four
                // listing form types.
                if (AppController.getInstance().listingFormType == 202 || AppController.getInstance().listingFormType == 201 || AppController.getInstance().listingFormType == 204 || AppController.getInstance().listingFormType == 207) {

                    AppController.getInstance().postPropertyEventParams.put("property_photo_available", property_photo_available);

                    AppUtilities2.getInstance().sendEventWithAttributes(GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                            "property_images_" + AppUtilities2.getListingTypeLabel().toLowerCase(), new HashMap<String, String>(), AppController.getInstance().postPropertyEventParams);
                    AppUtilities2.getInstance().sendEventWithAttributes(GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                            GoogleAnalyticsEventAction.EA_PROPERTY_IMAGES, new HashMap<String, String>(),
                            AppController.getInstance().postPropertyEventParams);
                }

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 2);

                // Form type 207 advances through the listener; otherwise the next step depends on
                // the host type, and any other host does not move on.
                if (AppController.getInstance().propertyFormType == 207) {
                    listener.onPageCompleted(4);
                } else if (getActivity() != null && (getActivity() instanceof NBPostPropertyDetailActivity)) {
                    NBPostPropertyDetailActivity activity = (NBPostPropertyDetailActivity) getActivity();
                    activity.showVideosStep();
                } else if (getActivity() != null && (getActivity() instanceof NBPostPropertyActivityPlot)) {
                    NBPostPropertyActivityPlot activity = (NBPostPropertyActivityPlot) getActivity();
                    activity.showVideosPage();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Resizes the window for the keyboard and starts with the keyboard hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        rootView = inflater.inflate(layoutId, container, false);

        if (AppController.getInstance().propertyFormType == 202) {
            AppUtilities2.logEvent("pp_sale_property_images_page");
        } else if (AppController.getInstance().propertyFormType == 207) {
            AppUtilities2.logEvent("pp_plot_property_images_page");
        } else if (AppController.getInstance().propertyFormType == 201) {
            AppUtilities2.logEvent("pp_rent_property_images_page");
        }

        bindViews();
        setClickListeners();
        // Clears the shared pending-upload list each time the view is created.
        AppController.getInstance().pendingUploadImages.clear();
        AppUtilities2.getInstance().setHostActivity(getActivity());
        HashMap<String, String> loc = new HashMap<>();
        AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "property images", loc);
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_PropertyImages");
        return rootView;
    }


    /**
     * Uploads the single camera image whose path onActivityResult put in uploadImagePath, then
     * dismisses the fragment's progressDialog and resets the shared upload state.
     */
    private class ServerRequestTask extends AsyncTask<Object, Integer, String> {
        Activity activity;

        @Override
        protected String doInBackground(Object... params) {
            activity = (Activity) params[0];
            return AppUtilities2.getInstance().uploadImages();
        }

        @Override
        protected void onPostExecute(String result) {
            CrashLogger.logDebug("morgan", "Response from server: " + result);
            progressDialog.dismiss();
            AppController.getInstance().pendingUploadImages.clear();
            AppController.getInstance().uploadImagePath = "";
            // A result containing "200" refreshes the list; one containing "100" but not "200"
            // ends quietly with no toast; anything else shows the failure toast.
            if (result.contains("200")) {
                onUploadSucceeded();
            } else if (!result.contains("100")) {
                onUploadFailed();
            }
            super.onPostExecute(result);
        }
    }

    public void onUploadFailed() {
        AppUtilities2.getInstance().showToastAtOffset("Error occured, try again", getActivity(), 60);
    }

    /**
     * Success triggers a full refetch, so the slots show exactly what the server holds, not a
     * local copy.
     */
    public void onUploadSucceeded() {
        fetchUploadedImages();
    }

    void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The URI is stored before the camera starts because the result intent is not read for the
        // image; the photo is found again through this URI.
        cameraImageUri = createImageUri(1);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(cameraIntent, 100);
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_TakePicture");
    }

    private void openGallery() {
        try {
            Intent intent = new Intent(getContext(), AlbumSelectActivity.class);
            // Passes 5 as the picker's "limit" extra.
            intent.putExtra("limit", 5);
            startActivityForResult(intent, pickRequestCode);
            AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_UploadPhotos");
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Resolves the file path through the MediaStore DATA column; if the query returns no cursor or
     * no rows it falls back to the URI's own path, and a null URI shows a toast and returns null.
     */
    private String getFilePathFromUri(Uri uri) {
        String filePath;
        if (uri != null) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(projection[0]);
                filePath = cursor.getString(columnIndex);
            } else {
                filePath = uri.getPath();
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            AppUtilities2.getInstance().showToastAtOffset("Error while reading the image", AppController.getInstance(), 112);
            filePath = null;
        }
        return filePath;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case galleryPermissionRequest:
                // The gallery asks for one permission, so only the first result is checked; the
                // camera branch below needs every requested permission granted.
                if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    openGallery();

                    Map<String, String> evt = new HashMap<>();
                    evt.put("source", TAG);
                    AppUtilities2.getInstance().sendAnalyticsEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", evt);
                } else {
                    CrashLogger.logDebug(TAG, "denied access");
                    Map<String, String> evt = new HashMap<>();
                    evt.put("source", TAG);
                    if (permissions.length > 0) {
                        AppUtilities2.getInstance().sendAnalyticsEvent("cne_custom_event", "denied_" + permissions[0] + "_access", evt);
                    }
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.message_permission_denied), getActivity(), 112);
                }
                break;
            case cameraPermissionRequest:
                if (grantResults.length > 0 && allGranted(grantResults)) {
                    openCamera();

                    Map<String, String> evt = new HashMap<>();
                    evt.put("source", TAG);
                    // Event names are built from the first permission's name, for example
                    // "permitted_android.permission.CAMERA_access".
                    AppUtilities2.getInstance().sendAnalyticsEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", evt);
                } else {
                    CrashLogger.logDebug(TAG, "denied access");
                    Map<String, String> evt = new HashMap<>();
                    evt.put("source", TAG);
                    if (permissions.length > 0) {
                        AppUtilities2.getInstance().sendAnalyticsEvent("cne_custom_event", "denied_" + permissions[0] + "_access", evt);
                    }
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.message_permission_denied), getActivity(), 112);
                }
                break;
        }
    }

    /**
     * Refreshing goes through the next button's click handler, so it is also subject to the
     * network check and leads to the same navigation.
     */
    @Override
    public void refresh() {
        if (nextButton != null) {
            nextButton.performClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AppUtilities2.getInstance().setHostActivity(getActivity());
        bindViews();
        setClickListeners();
        // bindViews has just hidden every slot, so the fetch is what shows them again.
        fetchUploadedImages();
        // displayImagesFromServer runs this same overflow check again once the list has been
        // filled from the response.
        if (AppController.getInstance().uploadedImageNames.size() > 8) {
            photo8.setAlpha(0.4f);
            moreCountText.setVisibility(View.VISIBLE);
            moreCountText.setText("+" + String.valueOf(AppController.getInstance().uploadedImageNames.size() - 7));
        } else {
            photo8.setAlpha(1.0f);
            moreCountText.setVisibility(View.GONE);
        }
    }

    private void setClickListeners() {
        choosePhotoButton.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        photo1.setOnClickListener(this);
        photo2.setOnClickListener(this);
        photo3.setOnClickListener(this);
        photo4.setOnClickListener(this);
        photo5.setOnClickListener(this);
        photo6.setOnClickListener(this);
        photo7.setOnClickListener(this);
        photo8.setOnClickListener(this);
        moreCountText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Looks up all views from rootView again and resets them to a hidden state; it runs in both
     * onCreateView and onResume, so slots stay hidden until the server list is displayed.
     */
    private void bindViews() {
        photo1 = rootView.findViewById(R.id.photo1);
        photo2 = rootView.findViewById(R.id.photo2);
        photo3 = rootView.findViewById(R.id.photo3);
        photo4 = rootView.findViewById(R.id.photo4);
        photo5 = rootView.findViewById(R.id.photo5);
        photo6 = rootView.findViewById(R.id.photo6);
        photo7 = rootView.findViewById(R.id.photo7);
        photo8 = rootView.findViewById(R.id.photo8);

        photo1.setVisibility(View.GONE);
        photo2.setVisibility(View.GONE);
        photo3.setVisibility(View.GONE);
        photo4.setVisibility(View.GONE);
        photo5.setVisibility(View.GONE);
        photo6.setVisibility(View.GONE);
        photo7.setVisibility(View.GONE);
        photo8.setVisibility(View.GONE);

        uploadedCountText = rootView.findViewById(R.id.uploaded_text);
        titleText = rootView.findViewById(R.id.title_text);
        nextButton = rootView.findViewById(R.id.next_button);

        choosePhotoButton = rootView.findViewById(R.id.choose_photo_button);
        helpLayout = rootView.findViewById(R.id.chat_with_us_layout);
        contactLayout = rootView.findViewById(R.id.contact_layout);
        takePhotoButton = rootView.findViewById(R.id.take_a_photo_button);
        moreCountText = rootView.findViewById(R.id.more_count);

        TextView phoneText = (TextView) rootView.findViewById(R.id.phone_number_text);
        if (phoneText != null) {
            phoneText.setText(AppUtilities2.getInstance().getCustomerSupportPhone());
        }

        // Only form type 202 changes the title; other types keep the layout's own text.
        if (AppController.getInstance().propertyFormType == 202) {
            titleText.setText(getString(R.string.property_images_title_for_sale));
        }

        uploadedCountText.setVisibility(View.GONE);
    }


    /**
     * Builds the image URL from the text before the first underscore as a folder; for example,
     * "abc_1.jpg" loads from base + "/images/abc/abc_1.jpg", and a name with no underscore uses
     * the whole name as the folder.
     */
    private void loadImageIntoSlot(int index, String imageName) {

        String imgBaseUrl = ApiUrls.appResourceBaseUrl + "/images/";

        String folderName = imageName.split("_")[0];
        String imagePath = imgBaseUrl + folderName + "/" + imageName;

        // Only indexes 1 to 8 match a case; any other index does nothing.
        switch (index) {
            case 1:
                photo1.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(imagePath).into(photo1);
                break;
            case 2:
                photo2.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(imagePath).into(photo2);
                break;
            case 3:
                photo3.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(imagePath).into(photo3);

                break;
            case 4:
                photo4.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(imagePath).into(photo4);

                break;
            case 5:
                photo5.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(imagePath).into(photo5);

                break;
            case 6:
                photo6.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(imagePath).into(photo6);

                break;
            case 7:
                photo7.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(imagePath).into(photo7);

                break;
            case 8:
                photo8.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(imagePath).into(photo8);

                break;
        }
    }

    void openPhotoPreview(int index) {
        Intent intent = new Intent(getActivity(), NBPostPropertyPhotoActivity.class);
        intent.putExtra("position", index);
        startActivity(intent);
    }

    /**
     * Clears the shared name list first, then posts to the images URL for the current propertyId
     * and rebuilds the list from the response before redrawing.
     */
    private void fetchUploadedImages() {
        AppController.getInstance().uploadedImageNames.clear();
        ApiRequestHandler request = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                if (response == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", PropertyImagesFragment.this.getActivity(), 60);
                    return;
                }
                try {
                    JSONObject res = new JSONObject(response);
                    // Each "data" entry holds "imagesMap" as a JSON string that is parsed a second
                    // way, for example {"data":[{"imagesMap":"{\"original\":\"a_1.jpg\"}"}]} adds
                    // "a_1.jpg".
                    JSONArray list = res.getJSONArray("data");

                    for (int i = 0; i < list.length(); i++) {
                        JSONObject object = list.getJSONObject(i);
                        String json = object.getString("imagesMap");
                        JSONObject imageObject = new JSONObject(json);
                        String fullImgName = imageObject.getString("original");
                        AppController.getInstance().uploadedImageNames.add(fullImgName);
                    }
                    displayImagesFromServer();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                String url = ApiUrls.v2ImagesPathUrl;

                // The property id is appended directly to the base images URL with no separator
                // added.
                return url + AppController.getInstance().propertyId;
            }
        };
        request.postFormForString(0);
    }

}
