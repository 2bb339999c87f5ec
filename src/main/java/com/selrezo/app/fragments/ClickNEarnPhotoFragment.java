/*
 * Lets a user choose a city and add property photos, either by opening a separate camera screen,
 * by capturing one image with the system camera, or by picking up to five images from a gallery
 * picker. Each image is uploaded to a crowd-lead endpoint along with device, user and city fields.
 * Control runs from a permission check, to an activity launched with a request code, to
 * onActivityResult. That method shows a progress dialog, resets the counters and starts one
 * UploadImageTask per image. Each successful task calls onUploadComplete, which finishes the batch
 * once uploadedCount equals uploadTotal. cameraImageUri and fromScreen are static, so they are
 * shared by every instance of the fragment; cameraImageUri is also kept in the saved instance
 * state.
 */
package com.selrezo.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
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
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.facebook.FacebookSdk;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBClickNEarnUploadPhotos;
import com.selrezo.app.activities.ChangeMobileNumberActivity;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.activities.PropertyCameraActivity;
import com.selrezo.app.adapters.FaqAdapter2;
import com.selrezo.app.adapters.HintSpinnerAdapter;
import com.selrezo.app.models.City;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.ApiUrls;


import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.darsh.multipleimageselect.models.Image;

/**
 * Implements View.OnClickListener so that setupClickListener can register the fragment itself on
 * the take-photo button and handle the tap in onClick.
 */
public class ClickNEarnPhotoFragment extends Fragment implements View.OnClickListener {
    /**
     * Used both as a log tag and as the "source" value in analytics parameters.
     */
    private static final String TAG = "f5";
    /**
     * Static, so every instance shares it: the most recent newInstance call decides the value that
     * onClick passes on as "from".
     */
    private static String fromScreen = "";
    /**
     * A new dialog is created for each activity result, and hideProgressDialog only dismisses the
     * most recent one.
     */
    ProgressDialog progressDialog;
    /**
     * Number of successful uploads that ends the batch; single-image flows set it to 0 and start
     * uploadedCount at -1, so one success makes them equal (-1 + 1 = 0).
     */
    int uploadTotal;
    /**
     * Loop cursor over the images in a multi-image result; once its loop finishes it equals
     * uploadTotal.
     */
    int currentImageIndex;
    /**
     * Advanced only by onUploadComplete, that is, only on a response containing "200".
     */
    int uploadedCount;
    private View rootView;
    private RelativeLayout takePhotoButton;
    private Spinner citySpinner;
    public HintSpinnerAdapter cityAdapter;
    private ScrollView scrollView;
    RecyclerView photosRecyclerView;
    FaqAdapter2 photosAdapter;
    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult switches on them to
     * decide whether to show the photo choice dialog or to launch the camera.
     */
    private final int galleryPermissionRequest = 48;
    private final int cameraPermissionRequest = 49;
    /**
     * Static so that the capture target survives the fragment being recreated while the camera app
     * is in front; onActivityResult case 100 rebuilds the file location from it.
     */
    private static Uri cameraImageUri;
    /**
     * Display names that back the spinner adapter; they are cleared and refilled on each
     * setupCitySpinner call, so the names do not repeat.
     */
    public List<String> cityNames = new LinkedList<>();
    /**
     * Raw-typed list that none of the methods here read or write.
     */
    private List pendingItems = new ArrayList();
    /**
     * Opens the album picker with a "limit" extra of 5; its result comes back under request code
     * 102 as a parcelable "images" list.
     */
    private void openMultiImagePicker() {

        Intent intent = new Intent(getContext(), AlbumSelectActivity.class);
        intent.putExtra("limit", 5);
        startActivityForResult(intent, 102);


    }
    /**
     * Only runs when the user is logged in. Because && binds tighter than ||, the first branch is
     * taken whenever CAMERA is denied, on any Android version, and also on Android 13+ when
     * READ_MEDIA_IMAGES is denied.
     */
    private void checkCameraPermissions(){
        if(AppPreferences.isLoggedIn()) {

            AppUtilities appUtilities = AppUtilities.INSTANCE;
            if (appUtilities.isAndroid13PlusFlag() && appUtilities.isPermissionDenied(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES)
                    || appUtilities.isPermissionDenied(requireActivity(), Manifest.permission.CAMERA)) {
                // The grant answer arrives in onRequestPermissionsResult under
                // cameraPermissionRequest, and that branch starts the camera itself.
                requestPermissions(appUtilities.getMediaCameraPermissions(), cameraPermissionRequest);

            } else if (!appUtilities.isAndroid13PlusFlag() && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, cameraPermissionRequest);
            }
            else {
                CrashLogger.logError("check_which_flow", "startCamera");
                // Reached only when no request was needed; this is the direct path into the
                // capture flow.
                launchCamera();
            }
        }else{

            requireLogin();

        }
    }
    /**
     * Each call starts its own task. With execute(), AsyncTask runs tasks one after another on its
     * serial executor, so the images in a batch upload in order.
     */
    private void uploadImage(String imagepath) {
        new UploadImageTask(imagepath).execute();
    }

    /**
     * Uploads one file off the main thread and reports the outcome to the batch counters through
     * onUploadComplete.
     */
    private class UploadImageTask extends AsyncTask<Void, Integer, String> {
        String imagePath;
        String cityKey;

        public UploadImageTask(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is read here on the main thread, because views must not be touched from
            // doInBackground. Reading it when the task starts also means a later change of
            // selection does not affect this upload.
            cityKey = citySpinner.getSelectedItem().toString();

        }

        @Override
        protected String doInBackground(Void... voids) {
            // Form fields sent with the file part named "image".
            Map hash = new HashMap();

            hash.put("deviceId", AppPreferences.getOrCreateTrackId());
            // The phone field is added only when a mobile number is stored; the other fields are
            // sent every time.
            if (!AppPreferences.getUserMobile().equals("")) {
                hash.put("phone", "" + AppPreferences.getUserMobile());
            }
            hash.put("user_id", AppPreferences.getUserId());
            hash.put("type", "REFER_AND_EARN");
            hash.put("city", City.getKeyForCity(cityKey));

            // Returns the server response as a string, and onPostExecute classifies it only by
            // looking for substrings.
            String data = AppUtilities2.getInstance().uploadFile(1, ApiUrls.crowdLeadCreateV1Url, imagePath, "image", hash);
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            CrashLogger.logDebug("upload_image_size", "server Res:" + result);
            CrashLogger.logError("image_upload", "onPostExecute::" + result);
            CrashLogger.logDebug(TAG, "Response from server: " + result);

            // Skips all UI work if the host activity has gone away or is finishing while the
            // upload was running.
            if (getActivity() != null && !getActivity().isFinishing()) {
                // The order of the checks matters: a body containing "200" counts as success even
                // if it also contains "401" or "100". A body such as {"code":401} reaches the
                // re-login branch.
                if (result.contains("200")) {

                    CrashLogger.logVerbose(TAG, "uploaded");

                    // Only this branch advances the batch. The failure branches hide the dialog
                    // straight away and do not increment uploadedCount, so a batch with a failed
                    // image never reaches the completion step.
                    onUploadComplete();

                } else if (result.contains("401")) {
                    hideProgressDialog();
                    // A 401 response sends the user through the re-login flow instead of showing
                    // the upload error toast.
                    AppUtilities2.getInstance().reLoginAfterAuthFailure();
                    AppUtilities2.getInstance().sendEvent("cne_photo_sent_error", "getting 401 auth fail while photo sent", new HashMap<>());

                } else if (result.contains("100")) {
                    hideProgressDialog();

                    CrashLogger.logDebug(TAG, "file Uri sent empty");
                    AppUtilities2.getInstance().sendEvent("cne_photo_sent_error", "getting error 100 while photo sent", new HashMap<>());
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_while_uploading), getActivity(), 112);

                } else {
                    hideProgressDialog();

                    AppUtilities2.getInstance().sendEvent("cne_photo_sent_error", "something went worng while photo sent", new HashMap<>());
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_while_uploading), getActivity(), 112);
                }


            }
        }
    }

    /**
     * Exceptions are caught and logged, including the NullPointerException thrown when
     * getActivity() returns null after the fragment detaches.
     */
    private void hideProgressDialog() {
        try {

            if(progressDialog != null && progressDialog.isShowing() && !getActivity().isFinishing()) {
                progressDialog.dismiss();
            }
        }catch (Exception e) {
            CrashLogger.logException(e);
        }

    }

    /**
     * Returns null if the directory cannot be created, or if type is anything other than 1. On API
     * 30+ it uses the app-specific external Pictures folder; on older versions it uses an "Android
     * File Upload" subfolder of the public Pictures directory.
     */
    private static File createImageFile(int type, Context context) {

        File mediaStorageDir = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            mediaStorageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            mediaStorageDir = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "Android File Upload");
        }

        if (!mediaStorageDir.exists()) {
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.mkdirs()) {
                CrashLogger.logVerbose("morgan", "Oops! Failed create "
                        + "Android File Upload" + " directory");
                return null;
            }
        }

        // Create a media file name
        File mediaFile = null;
        // The timestamp has one-second resolution, so two calls within the same second produce the
        // same IMG_<timestamp>.jpg name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());

        if (type == 1 /*MEDIA_TYPE_IMAGE*/) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        }

        return mediaFile;
    }

    /**
     * The analytics label is set on the DEFAULT enum constant itself before it is passed to the
     * signup screen. AppPreferences.isSignupV2 chooses between the new signup activity and the
     * owner signup flow.
     */
    private void requireLogin() {
        LoginSignupEnum loginSignupEnum = LoginSignupEnum.DEFAULT;
        loginSignupEnum.setLoginGa("click_earn_take_photo");
        if (AppPreferences.isSignupV2()) {
            Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
            intent.putExtra("NBLoginSignupEnum", loginSignupEnum);
            startActivity(intent);
        } else {
            AppUtilities2.getInstance().openOwnerSignup(getActivity());
        }
    }

    /**
     * When no CLICK_EARN cities are stored, the spinner stays hidden and cityAdapter stays null.
     * In that case onClick refuses to continue and shows "Please select city".
     */
    private void setupCitySpinner() {
        LinkedList<City> availableCitiesList = AppPreferences.getCitiesByCategory(City.Category.CLICK_EARN);

        if (availableCitiesList.size() > 0) {
            cityNames.clear();
            for (City c : availableCitiesList) {
                cityNames.add(c.getName());
            }
            if (cityNames.size() > 0) {
                // The hint row shows "Select City". The same text, read back through getHintText,
                // is what the listener and onClick compare against to tell whether a real city has
                // been picked.
                cityAdapter = new HintSpinnerAdapter(
                        getActivity(),
                        R.layout.item_spinner_row_white,
                        cityNames,
                        "Select City");
                cityAdapter.setHintColor(getResources().getColor(R.color.text_black_9b9ba4));
                citySpinner.setAdapter(cityAdapter);
                citySpinner.setVisibility(View.VISIBLE);
                citySpinner.setOnItemSelectedListener(citySelectListener);
            }
        }
    }
    private void setupPhotosRecycler() {
        // Fills the recycler with the FAQ entries supplied by NBClickNEarnUploadPhotos, drawn with
        // the given accent colour.
        photosAdapter = new FaqAdapter2(getActivity(), NBClickNEarnUploadPhotos.getFaqs(), R.layout.photos_faq_item, Color.parseColor("#ff8795"));
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        photosRecyclerView.setLayoutManager(mLayoutManager);
        photosRecyclerView.setItemAnimator(new DefaultItemAnimator());
        photosRecyclerView.setAdapter(photosAdapter);
        photosAdapter.notifyDataSetChanged();

    }
    private void setupClickListener() {
        takePhotoButton.setOnClickListener(this);
    }
    /**
     * The spinner is hidden first, and setupCitySpinner shows it again only when cities exist.
     * This method has to run before setupClickListener, which uses the button bound here.
     */
    private void bindViews(View v) {
        takePhotoButton = (RelativeLayout) v.findViewById(R.id.take_photo_button);
        scrollView = (ScrollView) v.findViewById(R.id.scroll_view);
        photosRecyclerView = v.findViewById(R.id.photo_faq_recycler_view);
        citySpinner = (Spinner) v.findViewById(R.id.city_spinner);
        citySpinner.setVisibility(View.GONE);
        setupCitySpinner();
        setupPhotosRecycler();
    }
    /**
     * Any value other than "drawer", null included, is stored as "home". The value goes into the
     * shared static field, not into fragment arguments.
     */
    public static ClickNEarnPhotoFragment newInstance(String from) {

        ClickNEarnPhotoFragment fragment = new ClickNEarnPhotoFragment();
        if (from != null && from.equals("drawer")) {
            fromScreen = "drawer";
        } else {
            fromScreen = "home";
        }
        return fragment;
    }
    /**
     * This check uses AppController's sectionD flag rather than AppPreferences.isLoggedIn. Here
     * the pre-13 test is wrapped in parentheses, so that branch is reached only below Android 13.
     */
    private void checkGalleryPermissions() {
        if(AppController.getInstance().sectionD) {
            AppUtilities appUtilities = AppUtilities.INSTANCE;
            if (appUtilities.isAndroid13PlusFlag() && appUtilities.isPermissionDenied(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES)) {
                requestPermissions(appUtilities.getMediaPermissions(), galleryPermissionRequest);

            } else if (!appUtilities.isAndroid13PlusFlag() && (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                // A grant under galleryPermissionRequest brings up the choice dialog again rather
                // than opening the picker directly.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, galleryPermissionRequest);

            } else {
                CrashLogger.logError("check_which_flow", "startGallery");
                openMultiImagePicker();
            }
        } else {
            requireLogin();
        }
    }
    /**
     * Options are matched by their label strings, so changing a label without changing its
     * comparison leaves that option doing nothing. Both non-cancel options go back through the
     * permission checks.
     */
    private void showPhotoChoiceDialog() {
        final CharSequence[] options = {"Take Photo", "Choose Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Take Photo")) {
                    CrashLogger.logError("check_which_flow", "takePicture");
                    takePictureFromDialog(ClickNEarnPhotoFragment.this);

                } else if (options[item].equals("Choose Gallery")) {
                    CrashLogger.logError("check_which_flow", "openGallery");
                    openGalleryFromDialog(ClickNEarnPhotoFragment.this);

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * Turns the spinner's error background back to normal once a real city is chosen, and logs the
     * chosen item.
     */
    AdapterView.OnItemSelectedListener citySelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, "select_city_photo");
            // This comparison is exact, while onClick ignores case when it checks the same hint
            // text.
            if (!citySpinner.getSelectedItem().toString().equals(cityAdapter.getHintText())) {
                citySpinner.setBackgroundResource(R.drawable.clickearn_spinner_bck);
            }
            CrashLogger.logError("item_click", "SelectedValues:" + parent.getAdapter().getItem(position));
            citySpinner.setSelection(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };
    /**
     * The output URI is created and stored before the intent is sent, because the camera writes
     * the file there and case 100 later finds it again through cameraImageUri.
     */
    void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImageUri = createImageUri(1);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, 100);
    }
    /**
     * Thin static helpers used from the dialog's anonymous listener, so that choosing an option
     * goes through the permission checks first.
     */
    static void takePictureFromDialog(ClickNEarnPhotoFragment context) {
        context.checkCameraPermissions();
    }
    static void openGalleryFromDialog(ClickNEarnPhotoFragment context) {
        context.checkGalleryPermissions();
    }
    /**
     * A null URI only shows a toast and starts no task, so in a batch uploadedCount can no longer
     * reach uploadTotal.
     */
    void uploadFromUri(Uri imageURI){
        if (imageURI != null) {
            String imagepath = "";
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Asks the content resolver for the MediaStore DATA column so that the task receives a
            // file-system path.
            Cursor cursor = getActivity().getContentResolver().query(imageURI, filePathColumn, null, null, null);

            try {
                if (cursor != null && cursor.getCount() > 0) {
                    // Only the first row is used, since a single image URI is queried.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    imagepath = cursor.getString(columnIndex);
                    uploadImage(imagepath);
                } else {
                    // When the query returns no rows or no cursor, the path part of the URI is
                    // used as the file path.
                    imagepath = imageURI.getPath();
                    uploadImage(imagepath);
                }
            } finally {
                // The cursor is closed in finally on both branches, even if starting the upload
                // throws.
                if(cursor != null){
                    cursor.close();
                }
            }
        } else {
            AppUtilities2.getInstance().showToastAtOffset("Error while reading the image", AppController.getInstance(), 112);
        }
    }
    /**
     * Called once per successful upload. For example, with a three-image batch uploadedCount goes
     * 1, 2, 3, and only the third call hides the dialog and reports success. In a single-image
     * flow it goes from -1 to 0, which matches uploadTotal 0.
     */
    void onUploadComplete(){
        CrashLogger.logDebug("upload_image_size", "afterUpload:");
        CrashLogger.logError("image_upload", "afterUpload");
        uploadedCount++;

        CrashLogger.logDebug("morgan", "count " + uploadTotal + " currentItemUploaded " + uploadedCount);
        if (uploadedCount == uploadTotal) {


            hideProgressDialog();

            AppUtilities2.getInstance().sendEvent("cne_photo_sent", "Total : " + uploadTotal + " photo sent", new HashMap<>());
            AppUtilities2.getInstance().showToast("Photo has been uploaded", getActivity(), 112);


            try {
                // If the host is not NBClickNEarnUploadPhotos, the cast throws, the exception is
                // logged, and the user sees only the toast.
                NBClickNEarnUploadPhotos activity = (NBClickNEarnUploadPhotos) getActivity();
                activity.successMessage.setVisibility(View.VISIBLE);
                activity.successMessage.setText("Upload successful! You will be rewarded post a quick review by our team.");

            } catch (Exception e) {
                CrashLogger.logException(e);
            }


        }
        // This check runs only once the whole batch has completed, not after every successful
        // upload.
        if (uploadedCount == uploadTotal && TextUtils.isEmpty(AppPreferences.getUserMobile())) {

            // Asks for a mobile number after the batch when none is stored, with a "fromclick"
            // extra set for that screen.
            Intent scanDeeplink = new Intent(getActivity(), ChangeMobileNumberActivity.class);
            scanDeeplink.putExtra("fromclick", true);
            startActivity(scanDeeplink);

        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CrashLogger.logDebug("image_upload", "onactivity result-->>" + requestCode);
        CrashLogger.logError("check_which_flow", "requestCode:" + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // Result of launchCamera. The dialog is cancelable, so if the file is not found
                // and no upload starts, the user can still dismiss it.
                case 100:
                    CrashLogger.logError("check_which_flow", "CAMERA_CAPTURE_IMAGE_REQUEST_CODE:");
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setCancelable(true);
                    progressDialog.setMessage(getString(R.string.msg_loading));
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        progressDialog.show();
                    }

                    Uri fileUri = cameraImageUri;
                    if (fileUri != null) {
                        // For a path ending in ".../IMG_<timestamp>.jpg", the last segment is
                        // taken as the file name. It is then joined to the same directory that
                        // createImageFile chose, so that choice has to stay in step with
                        // createImageFile.
                        String[] path = fileUri.getPath().split("/");
                        CrashLogger.logError("upload_image_size","Size:"+path.length);
                        String fileName = "";

                        if (path.length > 0) {
                            fileName = path[path.length -1];

                            File mediaStorageDir = null;
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                                mediaStorageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                            } else {
                                mediaStorageDir = new File(Environment
                                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                        "Android File Upload");
                            }
                            File filepic= new File(mediaStorageDir.getPath() + File.separator + fileName);
                            try {
                                // An upload starts only if the captured file actually exists on
                                // disk.
                                if (filepic.exists()) {
                                    // a single upload: the counter reaches the total after one completion
                                    uploadTotal = 0;
                                    uploadedCount = -1;
                                    uploadImage(filepic.getAbsolutePath());
                                }
                            } catch (Exception e) {
                                CrashLogger.logException(e);
                                hideProgressDialog();
                                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_while_uploading), getActivity(), 112);
                            }

                        }
                    }
                    break;

                // Reports that owner details were sent, then asks for a mobile number if none is
                // stored, the same as at the end of a photo batch.
                case 101:
                    AppUtilities2.getInstance().sendEvent("cne_owner_Detail_sent", "DetailSent", new HashMap<>());
                    AppUtilities2.getInstance().showToast("Owner Details Sent Successfully.", getActivity(), 112);

                    if (AppPreferences.getUserMobile().equals("")) {

                        Intent scanDeeplink = new Intent(getActivity(), ChangeMobileNumberActivity.class);
                        scanDeeplink.putExtra("fromclick", true);
                        startActivity(scanDeeplink);

                    }
                    break;
                // Result of openMultiImagePicker. Any error while creating the dialog is swallowed
                // so that the upload can still go ahead.
                case 102:
                    try {
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setCancelable(true);
                        progressDialog.setMessage(getString(R.string.msg_loading));
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            progressDialog.show();
                        }
                    } catch (Exception e) {
                    }

                    try {
                        // The counters are all set before the first task is started. Completions
                        // run on the main thread after this method returns, so none of them can
                        // interleave with this loop. For example, 4 images give uploadTotal 4 and
                        // finish when uploadedCount reaches 4.
                        ArrayList<Image> images = data.getParcelableArrayListExtra("images");
                        currentImageIndex = 0;
                        uploadedCount = 0;
                        uploadTotal = images.size();
                        for (Image image : images) {
                            currentImageIndex++;
                            uploadFromUri(Uri.parse(image.path));
                        }
                    } catch (Exception e) {
                        // Missing data or a missing "images" extra ends up here as an exception.
                        // The error toast is shown, but the dialog opened above stays up.
                        AppUtilities2.getInstance().showToastAtOffset(getResources().getString(R.string.error_while_uploading), getActivity(), 112);
                    }
                    break;

                // Result carrying ClipData for several images, or a single URI in getData.
                case 123:
                    CrashLogger.logDebug("morgan", "data.getClipData() " + data.getClipData());
                    CrashLogger.logDebug("image_upload", "onactivity data.getClipData()-->>" + data.getClipData());
                    if (data.getClipData() != null) {
                        uploadTotal = data.getClipData().getItemCount();

                        // More than five items rejects the whole selection before any dialog or
                        // upload starts.
                        if (uploadTotal > 5) {
                            AppUtilities2.getInstance().showToastAtOffset("Maximum 5 images allow at one time", getActivity(), 112);
                            return;
                        }

                        try {
                            progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setCancelable(true);
                            progressDialog.setMessage(getString(R.string.msg_loading));
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                progressDialog.show();
                            }
                        } catch (Exception e) {

                        }
                        CrashLogger.logDebug("morgan", "count " + uploadTotal);
                        CrashLogger.logDebug("image_upload", "onactivity count-->>" + data.getClipData().getItemCount());


                        currentImageIndex = 0;
                        uploadedCount = 0;
                        while (currentImageIndex < uploadTotal) {
                            // The index is read first and then advanced, so items 0 to
                            // uploadTotal-1 are each uploaded once.
                            Uri imageUri = data.getClipData().getItemAt(currentImageIndex).getUri();
                            CrashLogger.logDebug("morgan", "imageUri " + imageUri);
                            currentImageIndex++;


                            uploadFromUri(imageUri);
                        }

                    } else if (data.getData() != null) {

                        try {
                            progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setCancelable(true);
                            progressDialog.setMessage(getString(R.string.msg_loading));
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                progressDialog.show();
                            }
                        } catch (Exception e) {

                        }

                        // This is the single-image form of the counters: one successful response
                        // brings -1 up to 0, which equals uploadTotal.
                        uploadedCount = -1;
                        uploadTotal = 0;
                        CrashLogger.logDebug("image_upload", "onactivity --imagePath>>");
                        uploadFromUri(data.getData());
                    }
                    break;
            }
        }
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.take_photo_button) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, "take_photo");

            if(AppController.getInstance().sectionD) {
                // Taking a photo is blocked while the hint row is selected; the comparison ignores
                // case. The city key and fromScreen are passed on to PropertyCameraActivity.
                if (cityAdapter == null || citySpinner.getSelectedItem().toString().equalsIgnoreCase(cityAdapter.getHintText())) {
                    AppUtilities2.getInstance().showToastAtOffset("Please select city", getActivity(), 112);
                    citySpinner.setBackgroundResource(R.drawable.clickearn_spinner_bck_error);
                    return;
                } else {
                    citySpinner.setBackgroundResource(R.drawable.clickearn_spinner_bck);
                }
                Bundle bundle = new Bundle();
                // Converts the selected display name into the city key that the camera screen
                // receives.
                bundle.putString("city", City.getKeyForCity(citySpinner.getSelectedItem().toString()));
                bundle.putString("from", fromScreen);
                Intent intent1 = new Intent(getActivity(), PropertyCameraActivity.class).putExtras(bundle);
                startActivity(intent1);


            }
            else {
                requireLogin();
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (cameraImageUri == null && savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraImageUri != null) {
            outState.putParcelable("cameraImageUri", cameraImageUri);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppUtilities2.getInstance().sendEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "upload photo fragment open", new HashMap());
        AppUtilities2.getInstance().setHostActivity(getActivity());
        rootView = inflater.inflate(R.layout.fragment_click_n_earn_photo, container, false);

        // If binding throws, setupClickListener is skipped because it sits in the same try block.
        // The layout is still returned, but the button does nothing.
        try {
            bindViews(rootView);
            setupClickListener();
        } catch (Exception ex) {
            CrashLogger.logException(ex);
        }

        return rootView;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String nb = "";
        switch (requestCode) {

            // Every permission starts out marked as granted, and only the permissions actually
            // returned overwrite those defaults. For example, below Android 13 a result for CAMERA
            // alone with value 0 (PERMISSION_GRANTED) passes the check, because both storage
            // entries keep their defaults.
            case  19:
                try {
                    Map hash = new HashMap();
                    hash.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    hash.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    hash.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        hash.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                    }
                    // An empty grantResults array means the request was cancelled, and nothing
                    // happens.
                    if (grantResults.length > 0) {
                        for (int i = 0; i < permissions.length; i++) {
                            hash.put(permissions[i], grantResults[i]);
                        }

                        AppUtilities appUtilities = AppUtilities.INSTANCE;
                        // On Android 13+ this branch checks the live permission state through
                        // isPermissionDenied, not the values in the map.
                        if ((appUtilities.isAndroid13PlusFlag() && !appUtilities.isPermissionDenied(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES)) && !appUtilities.isPermissionDenied(requireActivity(), Manifest.permission.CAMERA)) {
                            CrashLogger.logVerbose("onReq", "CAMERA & READ_EXTERNAL_STORAGE ,WRITE_EXTERNAL_STORAGE  permission granted");
                            Map<String, String> params = new HashMap<>();
                            params.put("source", TAG);
                            AppUtilities2.getInstance().sendEvent("cne_permission+lage", "CAMERA & READ_EXTERNAL_STORAGE ,WRITE_EXTERNAL_STORAGE  permission granted", params);
                            showPhotoChoiceDialog();

                        } else if (!appUtilities.isAndroid13PlusFlag() &&  (int) hash.get(Manifest.permission.CAMERA) ==0 && (int) hash.get(Manifest.permission.READ_EXTERNAL_STORAGE) ==0 && (int) hash.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==0) {
                            CrashLogger.logVerbose("onReq", "CAMERA & READ_EXTERNAL_STORAGE ,WRITE_EXTERNAL_STORAGE  permission granted");
                            Map<String, String> params = new HashMap<>();
                            params.put("source", TAG);
                            AppUtilities2.getInstance().sendEvent("cne_permission+lage", "CAMERA & READ_EXTERNAL_STORAGE ,WRITE_EXTERNAL_STORAGE  permission granted", params);
                            showPhotoChoiceDialog();

                        }
                        else{
                            Map<String, String> params = new HashMap<>();
                            params.put("source", TAG);
                            AppUtilities2.getInstance().sendEvent("cne_permission+lage", "CAMERA & READ_EXTERNAL_STORAGE ,WRITE_EXTERNAL_STORAGE  permission  not granted", params);
                            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.permission_denied_message), getActivity(), 112);

                        }
                    }


                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                break;
            // Requires the first two results to be granted. A grant shows the choice dialog, and
            // the user's option then goes through the permission checks again.
            case galleryPermissionRequest:
                try {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        showPhotoChoiceDialog();

                        Map params = new HashMap<>();
                        params.put("source", TAG);
                        AppUtilities2.getInstance().sendEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", params);

                    } else {
                        nb = TAG;
                        CrashLogger.logDebug(nb, "denied access");
                        Map params = new HashMap<>();
                        params.put("source", nb);
                        if (permissions.length > 0) {
                            AppUtilities2.getInstance().sendEvent("cne_custom_event", "denied_" + permissions[0] + "_access", params);
                        }

                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.permission_denied_message), getActivity(), 112);
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                break;
            // On a grant, starts the capture flow directly with launchCamera. Denials log an
            // analytics event naming the first permission, when one is present, and show a toast.
            case cameraPermissionRequest:
                try {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                        launchCamera();
                        Map params = new HashMap<>();
                        params.put("source", TAG);
                        AppUtilities2.getInstance().sendEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", params);

                    } else {
                        nb = TAG;
                        CrashLogger.logDebug(nb, "denied access");
                        Map params = new HashMap<>();
                        params.put("source", nb);
                        if (permissions.length > 0) {
                            AppUtilities2.getInstance().sendEvent("cne_custom_event", "denied_" + permissions[0] + "_access", params);
                        }

                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.permission_denied_message), getActivity(), 112);
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                break;

        }




    }
    /**
     * Wraps the new file in a content URI that the camera app is allowed to write to; the
     * authority string has to match the FileProvider declared for the app.
     */
    public Uri createImageUri(int type) {
        return FileProvider.getUriForFile(getActivity(),
                "com.selrezo.app.provider", createImageFile(type, getActivity()));
    }
}
