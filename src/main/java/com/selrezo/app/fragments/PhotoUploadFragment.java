/*
 * Lets the user attach photos to a report about a property, taken with the camera or picked from
 * the gallery, and uploads each one at once. A tap on the add area opens a Camera/Gallery chooser.
 * The camera path checks permissions first, then writes the shot to a file exposed through a
 * FileProvider URI. Both paths return through onActivityResult, post a multipart upload to the
 * property's upload URL, and on success add a thumbnail tagged with the server's id for that
 * image. A thumbnail's delete icon sends a DELETE request with that id. getPhotoIds and
 * getPhotoCount read the thumbnails back for the host.
 */
package com.selrezo.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.selrezo.app.R;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.MultipartUploader;
import com.selrezo.app.utilities.ApiUrls;


import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.darsh.multipleimageselect.models.Image;

public class PhotoUploadFragment extends Fragment {
    private PropertyItem property;
    private String abuseReportId;
    private HorizontalScrollView photoScroll;
    private LinearLayout photoContainer;
    private LinearLayout addPhotoLayout;
    private ImageView addPhotoButton;
    /**
     * The FileProvider URI handed to the camera; kept in saved state so it can still be read when
     * the result arrives after the fragment is recreated.
     */
    private Uri cameraImageUri;
    private PhotoUploadListener listener;
    /**
     * One shared Glide transform for every thumbnail: center-crop, then corners rounded with
     * radius 10.
     */
    private RequestOptions requestOptions;
    /**
     * Request code for both permission requests; onRequestPermissionsResult matches on it.
     * Activity results use 100 for the camera and 1 for the gallery.
     */
    private final int permissionRequestCode = 2;
    private ProgressDialog progressDialog;

    /**
     * Builds a timestamped path such as IMG_20240101_093000.jpg in the app's pictures directory on
     * Android 11 and up, or in an "Android File Upload" folder under the public pictures directory
     * before that. Only type 1 yields a file; any other type, or a directory that cannot be
     * created, gives null. The file itself is not created here.
     */
    private File createImageFile(int type) {
        File directory;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            directory = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Android File Upload");
        }
        // Proceeds only if the directory already exists or mkdirs succeeds.
        if ((!directory.exists() && (!directory.mkdirs()))) {
            CrashLogger.logError("jdoe", "Oops! Failed create " + "Android File Upload" + " directory");
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        if (type == 1) {
            return new File(directory.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

    }

    /**
     * The authority string must match a provider declared by the app, or getUriForFile throws.
     */
    private Uri createImageUri(int type) {
        return FileProvider.getUriForFile(getActivity(), "com.selrezo.app.provider", createImageFile(type));
    }

    private void bindViews(View rootView) {
        photoScroll = rootView.findViewById(R.id.photoScroll);
        photoContainer = rootView.findViewById(R.id.photoContainer);
        addPhotoLayout = rootView.findViewById(R.id.addPhotoLayout);
        addPhotoButton = rootView.findViewById(R.id.addPhotoButton);
        // Created here rather than at field init because the dialog needs a live activity, which
        // exists once the view has been created.
        requestOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(10));
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.uploading));
        // Not cancelable, so it stays up until code dismisses it after a delete or after the last
        // gallery upload finishes.
        progressDialog.setCancelable(false);
    }

    private void setListeners() {
        addPhotoButton.setOnClickListener(view -> showImageSourceDialog());
        addPhotoLayout.setOnClickListener(view -> showImageSourceDialog());

    }

    /**
     * Item index 0 is Camera and goes through the permission check; index 1 opens the gallery
     * picker directly, with no permission check here.
     */
    private void showImageSourceDialog() {
        String[] options = {"Camera", "Gallery"};
        new AlertDialog.Builder(getActivity())
                .setItems(options, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            checkCameraPermissions();
                            break;
                        case 1:
                            launchGalleryPicker();
                            break;
                    }
                }).show();
    }

    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The URI is stored before the camera launches because ACTION_IMAGE_CAPTURE writes to
        // EXTRA_OUTPUT and returns no path. onActivityResult later rebuilds the file from this
        // URI.
        Uri photoURI = createImageUri(1);
        cameraImageUri = photoURI;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(intent, 100);
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_TakePicture");
    }

    private void launchGalleryPicker() {
        try {
            Intent intent = new Intent(getContext(), AlbumSelectActivity.class);
            // The picker lets the user choose at most five images per launch.
            intent.putExtra("limit", 5);
            startActivityForResult(intent, 1);
            AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_UploadPhotos");
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Inflates one 55dp square thumbnail with a 15dp left margin. It stores the server id as a tag
     * keyed by the view's own id, and wires its delete icon to deletePhoto.
     */
    private void addPhotoView(File photo, String photoId) {
        View photoItem = LayoutInflater.from(getActivity()).inflate(R.layout.item_photo, photoContainer, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppUtilities2.getInstance().dpToPx(55), AppUtilities2.getInstance().dpToPx(55));
        layoutParams.setMargins(AppUtilities2.getInstance().dpToPx(15), 0, 0, 0);
        photoItem.setLayoutParams(layoutParams);
        AppCompatImageView photoImage = photoItem.findViewById(R.id.photoImage);
        AppCompatImageView deleteImage = photoItem.findViewById(R.id.deleteImage);
        // Posting the Glide load queues it on the view's message queue, so it runs after this
        // method returns and the item has been added.
        photoImage.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(photoImage)
                        .load(photo)
                        .apply(requestOptions)
                        .into(photoImage);
            }
        });
        deleteImage.setOnClickListener(view -> deletePhoto(photoId, photoItem));
        photoItem.setTag(photoItem.getId(), photoId);
        // The count is checked before addView. So 0 here means this is the first photo, and the
        // empty-state add layout is swapped for the scroll strip. The photo container keeps one
        // non-photo child, so the count is children minus one.
        if (getPhotoCount() == 0) {
            addPhotoLayout.setVisibility(View.GONE);
            photoScroll.setVisibility(View.VISIBLE);
        }
        photoContainer.addView(photoItem);
    }

    private void addPhotoViewFromPath(String path, String photoId) {
        addPhotoView(new File(path), photoId);
    }

    /**
     * Asks for permissions when the camera, or media images on Android 13 and up, is denied.
     * Before Android 13 it also asks when write storage is missing. The camera opens only when
     * neither check fails; otherwise it opens from onRequestPermissionsResult.
     */
    private void checkCameraPermissions() {
        try {
            if ((AppUtilities.INSTANCE.isAndroid13PlusFlag()
                    && AppUtilities.INSTANCE.isPermissionDenied(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES))
                    || AppUtilities.INSTANCE.isPermissionDenied(requireActivity(), Manifest.permission.CAMERA)) {
                requestPermissions(AppUtilities.INSTANCE.getMediaCameraPermissions(),
                        permissionRequestCode);
            } else if ((!AppUtilities.INSTANCE.isAndroid13PlusFlag()
                    && ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
                    || ContextCompat.checkSelfPermission(getContext(),
                    android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, permissionRequestCode);
            } else {
                launchCamera();
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Shows the blocking dialog and sends a DELETE form request with the image id under "images".
     * The thumbnail is removed only when the response body's statusCode is 200. Any other body
     * shows a generic toast and leaves it in place.
     */
    private void deletePhoto(String photoId, View photoView) {
        progressDialog.show();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject object) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject responseObject = new JSONObject(response);
                        if (responseObject.optInt("statusCode") == 200) {
                            photoContainer.removeView(photoView);
                            // After the last thumbnail is removed the count drops to 0, and the
                            // empty-state add layout replaces the strip again.
                            if (getPhotoCount() == 0) {
                                photoScroll.setVisibility(View.GONE);
                                addPhotoLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.generic_message),
                                    getActivity(), 112);
                        }

                    }
                } catch (Exception e) {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.generic_message),
                            getActivity(), 112);
                    CrashLogger.logException(e);
                } finally {
                    // The dialog is dismissed only while the activity is still alive, since
                    // dismissing against a finishing activity's window can fail.
                    if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("images", photoId);
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.abuseReportDeleteUrl.replace("@propertyId",
                        property.getPropertyID());
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.generic_message),
                        getActivity(), 112);
                if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }.postFormForString(Request.Method.DELETE);
    }

    /**
     * Starts at child index 1, skipping the container's first, non-photo child. It collects each
     * thumbnail's id tag in display order. With three photos it reads children 1 to 3.
     */
    public JSONArray getPhotoIds() {
        JSONArray imagesArray = new JSONArray();
        for (int i = 1; i < photoContainer.getChildCount(); i++) {
            View child = photoContainer.getChildAt(i);
            imagesArray.put((String) child.getTag(child.getId()));
        }
        return imagesArray;
    }

    /**
     * Worked example: a container holding the fixed child plus two thumbnails has three children,
     * so this returns 2.
     */
    public int getPhotoCount() {
        return photoContainer.getChildCount() - 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both coordinates stay 0.0 and are sent as-is with every upload.
        double latitude = 0.0, longitude = 0.0;
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (cameraImageUri.getPath() != null) {
                // The file name is the last segment of the provider URI path, so the name given by
                // createImageFile carries through. That name is joined to the same directory
                // createImageFile chose to find the captured file on disk.
                String[] segments = cameraImageUri.getPath().split("/");
                if (segments.length > 0) {
                    String fileName = segments[segments.length - 1];
                    File directory;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                        directory = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    } else {
                        directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Android File Upload");
                    }
                    File imageFile = new File(directory.getPath() + File.separator + fileName);
                    // If the camera wrote nothing the file is missing, and the result is dropped
                    // without a message.
                    if (imageFile.exists()) {
                        // A separate dialog is used for the camera upload, so it does not share
                        // state with the gallery uploads' dialog.
                        ProgressDialog uploadProgressDialog = new ProgressDialog(getActivity());
                        uploadProgressDialog.setMessage(getString(R.string.uploading));
                        uploadProgressDialog.show();
                        String uploadImageUrl = ApiUrls.abuseReportUploadUrl.replace("@propertyId", property.getPropertyID());
                        MultipartUploader.uploadSimple(Request.Method.POST, uploadImageUrl,
                                imageFile.getPath(), "image", latitude,
                                longitude, new MultipartUploader.UploadCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        try {
                                            if (!TextUtils.isEmpty(result)) {
                                                JSONObject responseObject = new JSONObject(result);
                                                // The server id is taken from data[0].imagesMap. A
                                                // body missing those fields throws and is only
                                                // logged, so no thumbnail is added.
                                                JSONArray dataArray = responseObject.optJSONArray("data");
                                                JSONObject imageObject = dataArray.optJSONObject(0);
                                                String imagesMap = imageObject.optString("imagesMap");
                                                addPhotoView(imageFile, imagesMap);
                                            }
                                        } catch (Exception e) {
                                            CrashLogger.logException(e);
                                        } finally {
                                            // Dismissed in finally, so the dialog closes whether
                                            // parsing succeeded or threw.
                                            uploadProgressDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onFailure(MultipartUploader.UploadResponse response) {
                                        uploadProgressDialog.dismiss();
                                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.generic_message),
                                                getActivity(), 112);
                                    }
                                });
                    }
                }
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // Each selected Image carries a local file path, which is uploaded directly and later
            // used for its thumbnail.
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            if (images.size() > 0) {
                // A one-element array serves as a counter the anonymous callbacks can increment.
                // Every upload counts once, success or failure. With three images the shared
                // dialog closes only when the third callback arrives.
                final int[] uploadsCompleted = {0};
                for (int i = 0; i < images.size(); i++) {
                    // Called once per image, but it is the same dialog, so repeat calls leave a
                    // single dialog showing.
                    progressDialog.show();
                    Image image = images.get(i);
                    MultipartUploader.uploadSimple(Request.Method.POST, ApiUrls.abuseReportUploadUrl.replace("@propertyId",
                                    property.getPropertyID()), image.path,
                            "image", latitude, longitude,
                            new MultipartUploader.UploadCallback() {
                                @Override
                                public void onResult(String result) {
                                    try {
                                        if (!TextUtils.isEmpty(result)) {
                                            JSONObject responseObject = new JSONObject(result);
                                            JSONArray dataArray = responseObject.optJSONArray("data");
                                            JSONObject imageObject = dataArray.optJSONObject(0);
                                            String imagesMap = imageObject.optString("imagesMap");
                                            addPhotoViewFromPath(image.path, imagesMap);
                                        }
                                    } catch (Exception e) {
                                        CrashLogger.logException(e);
                                    } finally {
                                        // Incremented in finally so a parse failure still counts
                                        // toward closing the dialog.
                                        if (++uploadsCompleted[0] == images.size()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(MultipartUploader.UploadResponse response) {
                                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.generic_message),
                                            getActivity(), 112);
                                    if (++uploadsCompleted[0] == images.size()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is kept as listener only if it implements PhotoUploadListener; otherwise the
        // field stays null.
        if (context instanceof PhotoUploadListener) {
            listener = (PhotoUploadListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("camera_image_uri");
        }
        if (getArguments() != null) {
            // A missing report id becomes an empty string.
            abuseReportId = getArguments().getString("abuse_report_id", "");
            property = (PropertyItem) getArguments().getSerializable("property");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_abuse_report_rating, container, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera URI across recreation; onCreate restores it from the same key.
        outState.putParcelable("camera_image_uri", cameraImageUri);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the host after detaching.
        listener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // The camera opens only when the first two results are both granted. Any other result
            // shows the "allow all" toast, and the user must tap Camera again.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.allow_all),
                        getContext(), 112);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before listeners are set, since setListeners reads the add button
        // and add layout.
        bindViews(view);
        setListeners();
    }

    /**
     * Marker interface with no methods; onAttach only checks whether the host implements it.
     */
    public interface PhotoUploadListener {

    }

}
