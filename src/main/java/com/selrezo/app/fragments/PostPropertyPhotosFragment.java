/*
 * Lets a user build the photo set of a property being posted. Pictures come from a multi-select
 * gallery picker or from the camera, are uploaded off the main thread, and the server's list is
 * shown in eight fixed slots. Every redraw reads the app-wide photo list held by AppController.
 * fetchPhotosFromServer replaces that list and deletePhoto removes entries from it, and both end
 * in refreshPhotoViews. Each upload sets AppController's currentImagePath and then calls
 * AppUtilities2.uploadImages; a successful upload triggers a fresh fetch. onResume rebinds the
 * views, draws the cached list at once and then refetches, and the done button hands control to
 * the host activity's next step.
 */
package com.selrezo.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBCommercialPYPDetailActivity;
import com.selrezo.app.activities.NBPostPropertyPhotoActivity;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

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
 * Implements View.OnClickListener, so the single onClick switch serves every button, slot and
 * delete icon registered in setClickListeners; refresh() from RefreshableFragment is routed
 * through the same switch by clicking the done button.
 */
public class PostPropertyPhotosFragment extends RefreshableFragment implements View.OnClickListener {
    /**
     * Used as the log tag and as the "source" value of the permission analytics events in
     * onRequestPermissionsResult.
     */
    private static final String TAG = "o3";
    /**
     * Request code for the album picker, matched in onActivityResult; being static, it is shared
     * by every instance of this fragment.
     */
    private static int imagePickRequestCode = 1;
    /**
     * Static so the capture target chosen in takePicture is still available when onActivityResult
     * handles request code 100, even if another instance of this fragment receives the result.
     */
    private static Uri cameraImageUri;
    /**
     * Each row is set to GONE by updateGroupVisibility when none of the slots it checks shows a
     * photo.
     */
    private ConstraintLayout topImageGroup, bottomImageGroup;
    /**
     * Filled together with selectedPaths in onActivityResult. A picked image is added to both
     * lists only when its path resolves, so the same index refers to the same image in each.
     */
    List<Uri> selectedUris = new ArrayList<>();
    /**
     * The file paths GalleryUploadTask uploads in order; emptied in its onPostExecute.
     */
    List<String> selectedPaths = new ArrayList<>();
    /**
     * Replaced by each CameraUploadTask constructor and shown and dismissed by that task.
     */
    ProgressDialog cameraUploadDialog;
    /**
     * Slot n shows the nth entry of the shared photo list and stores its image name as a tag keyed
     * by its own id. The delete icon n reads that tag when clicked.
     */
    ImageView photoSlot1, photoSlot2, photoSlot3, photoSlot4, photoSlot5, photoSlot6, photoSlot7, photoSlot8, deletePhoto1,
            deletePhoto2, deletePhoto3, deletePhoto4, deletePhoto5, deletePhoto6, deletePhoto7, deletePhoto8;
    Button doneButton, cameraButton, galleryButton;
    LinearLayout helpLayout, emailLayout;
    private View rootView;
    /**
     * Permission request codes come back through onRequestPermissionsResult, not onActivityResult,
     * so the value 1 here cannot be confused with imagePickRequestCode.
     */
    private final int permissionRequestGallery = 1;
    private final int permissionRequestCamera = 2;
    String pendingImageName = "";
    /**
     * Rebuilt by bindViews, which runs from both onCreateView and onResume.
     */
    ProgressDialog deleteDialog;
    private TextView titleText, moreCountText;


//----------------------------------USER DEFINED FUNTIONS-----------------------------------------------------------------//

    private void openGallery() {
        // Launches the library's album picker with a "limit" extra of 5; the chosen images come
        // back to onActivityResult under imagePickRequestCode. Any exception from the launch is
        // logged and swallowed, so a failure leaves the screen as it was.
        try {
            Intent i = new Intent(getContext(),
                    AlbumSelectActivity.class);
            i.putExtra("limit", 5);
            startActivityForResult(i, imagePickRequestCode);
            AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_UploadPhotos");
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Resolves a picked image to a file path through the MediaStore DATA column. A null uri shows
     * a toast and returns null. A cursor with rows gives the DATA value of its first row. A null
     * or empty cursor falls back to uri.getPath(), so Uri.parse("/storage/a.jpg") yields
     * "/storage/a.jpg".
     */
    private String getPathFromUri(Uri uri) {
        String filePath = null;
        if (uri != null) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            ContentResolver contentResolver = getActivity().getContentResolver();
            Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int colIndex = cursor.getColumnIndex(filePathColumn[0]);
                    filePath = cursor.getString(colIndex);
                }
            } else {
                filePath = uri.getPath();
            }
            // The cursor is closed on both branches, including the empty-cursor fallback.
            if (cursor != null) {
                cursor.close();
            }
        } else
            AppUtilities2.getInstance().showToastAtOffset("Error while reading the image", AppController.getInstance(), 112);
        return filePath;
    }


    /**
     * Runs after every showImage call and lays out the two rows of slots.
     */
    private void updateGroupVisibility() {
        // Slots that are not shown are turned from GONE to INVISIBLE so they keep their place in
        // the row; with three photos, slot four stays as an empty gap instead of collapsing and
        // stretching the row.
        if (photoSlot1.getVisibility() != View.VISIBLE)
            photoSlot1.setVisibility(View.INVISIBLE);

        if (photoSlot2.getVisibility() != View.VISIBLE)
            photoSlot2.setVisibility(View.INVISIBLE);

        if (photoSlot3.getVisibility() != View.VISIBLE)
            photoSlot3.setVisibility(View.INVISIBLE);

        if (photoSlot4.getVisibility() != View.VISIBLE)
            photoSlot4.setVisibility(View.INVISIBLE);

        // INVISIBLE still counts as not visible here, so the row hides only when none of slots one
        // to four holds a photo.
        if (photoSlot1.getVisibility() != View.VISIBLE &&
                photoSlot2.getVisibility() != View.VISIBLE &&
                photoSlot3.getVisibility() != View.VISIBLE &&
                photoSlot4.getVisibility() != View.VISIBLE)
            topImageGroup.setVisibility(View.GONE);
        else
            topImageGroup.setVisibility(View.VISIBLE);

        if (photoSlot5.getVisibility() != View.VISIBLE)
            photoSlot5.setVisibility(View.INVISIBLE);

        if (photoSlot6.getVisibility() != View.VISIBLE)
            photoSlot6.setVisibility(View.INVISIBLE);

        if (photoSlot7.getVisibility() != View.VISIBLE)
            photoSlot7.setVisibility(View.INVISIBLE);

        if (photoSlot8.getVisibility() != View.VISIBLE)
            photoSlot8.setVisibility(View.INVISIBLE);

        // The bottom row is judged by slots five to seven; with four photos or fewer it is GONE.
        if (photoSlot5.getVisibility() != View.VISIBLE &&
                photoSlot6.getVisibility() != View.VISIBLE &&
                photoSlot7.getVisibility() != View.VISIBLE)
            bottomImageGroup.setVisibility(View.GONE);
        else
            bottomImageGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Deletes one photo on the server by name and, once the server confirms, removes it from the
     * shared list and redraws the slots. The progress dialog is shown before the request and
     * closed on every outcome.
     */
    private void deletePhoto(String imageName) {
        deleteDialog.show();
        // The server copy is addressed by its "original" name; for example, "p1_large_a.jpg"
        // becomes "p1_original_a.jpg". A name without "large" is sent unchanged.
        String originalImageName = imageName.replaceFirst("large", "original");

        String url = ApiUrls.v2ImagesUrl + AppController.getInstance().propertyId + "/" + originalImageName;
        // Set before the request goes out and not reset here, so it stays true even if the delete
        // fails.
        AppController.getInstance().photoUpdatePending = true;

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject object) {
            }

            @Override
            public void onStringResponse(String response) {
                // A null response closes the dialog and shows a toast; the list and slots stay as
                // they were.
                if (response == null) {
                    deleteDialog.dismiss();
                    AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", getContext2(), 60);
                    return;
                } else {
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        String message = responseObject.getString("message");
                        // Only a "success" message removes the entry, using the slot's own name
                        // rather than the derived original name; refreshPhotoViews then repacks
                        // the remaining photos from slot one. Any other message just closes the
                        // dialog.
                        if (message.equals("success")) {
                            AppController.getInstance().photoUrls.remove(imageName);
                            refreshPhotoViews();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // In finally, so the dialog closes after success, after any other message
                        // and after a parse failure.
                        deleteDialog.dismiss();
                    }
                }
            }

            @Override
            public void onError(VolleyError e) {
                // The dialog is closed first. A null error shows a toast, while a non-null error
                // only prints its stack trace and shows nothing to the user.
                deleteDialog.dismiss();
                if (e == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", getContext2(), 60);
                } else {
                    if (e.getMessage() != null) {
                        String msg = e.getMessage();
                        if (msg.contains("refused")) {
                        }
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // No parameters beyond the base handler's are sent with the DELETE.
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                return url;
            }

        }.execute(Request.Method.DELETE);
    }

    /**
     * Draws the shared list into the slots without hiding them first, so slots beyond the current
     * list size keep whatever they showed before. refreshPhotoViews does the same drawing after a
     * full reset.
     */
    private void displayImagesFromServer() {
        CrashLogger.logError("devlog", "displayImagesFromServer is called");
        for (int i = 0; i < AppController.getInstance().photoUrls.size(); i++) {
            this.showImage(i + 1, AppController.getInstance().photoUrls.get(i));
        }
        if (AppController.getInstance().photoUrls.size() == 8) {
            photoSlot8.setAlpha(1f);
            deletePhoto8.setVisibility(View.VISIBLE);
            moreCountText.setVisibility(View.GONE);
        } else if (AppController.getInstance().photoUrls.size() > 8) {
            photoSlot8.setAlpha(0.4f);
            moreCountText.setVisibility(View.VISIBLE);
            moreCountText.setText("+" + (AppController.getInstance().photoUrls.size() - 7));
            deletePhoto8.setVisibility(View.GONE);
        } else {
            photoSlot8.setAlpha(1f);
            deletePhoto8.setVisibility(View.GONE);
            moreCountText.setVisibility(View.GONE);
        }

    }

    /**
     * Creates the File object the camera will write into, returning null when no file can be made.
     */
    private static File createImageFile(int fileType, Context mContext) {
        File mediaStorageDir;
        // On Android 11 (R) and later the app-specific external pictures folder is used; earlier
        // versions use an "Android File Upload" folder under the public Pictures directory.
        // onActivityResult repeats this choice to locate the captured file, so the two must change
        // together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mediaStorageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            mediaStorageDir = new File(android.os.Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "Android File Upload");
        }

        // Create a storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                CrashLogger.logVerbose("devlog", "Oops! Failed create " + "Android File Upload" + " directory");
                // A folder that cannot be created gives null, and that null is passed on to
                // createImageUri.
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = null;
        // Only fileType 1 produces a file; any other type returns null.
        if (fileType == 1) {
            // Names follow IMG_yyyyMMdd_HHmmss.jpg in the default locale, so two captures within
            // the same second get the same file name.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        }


        return mediaFile;
    }

    private void fetchPhotosFromServer() {
        // Loads the property's image list from the server, then replaces the shared list and
        // redraws the slots.
        CrashLogger.logError("devlog", "getPhotosFromServer ");
        // The shared list is replaced only when a response is parsed in full. If the request or
        // parsing fails, the list keeps its earlier entries until the next fetch.
        ApiRequestHandler p = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject object) {
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("devlog", "onResponse getPhotosFromServer " + response);
                // A null response shows a toast; the shared list and slots keep their current
                // content.
                if (response == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", getActivity(), 60);
                    return;
                } else {
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        JSONArray imagesArray = responseObject.getJSONArray("data");
                        List<String> fetchedUrls = new ArrayList<>();
                        for (int i = 0; i < imagesArray.length(); i++) {
                            JSONObject imageObject = imagesArray.getJSONObject(i);
                            // Each element's "imagesMap" holds a JSON object encoded as a string,
                            // so it is read with getString and parsed again; only its "original"
                            // entry is kept. A missing key in any element throws JSONException,
                            // and the whole response is then dropped.
                            JSONObject imagesMap =
                                    new JSONObject(imageObject.getString("imagesMap"));
                            String imageUrl = imagesMap.getString("original");
                            fetchedUrls.add(imageUrl);
                        }
                        AppController.getInstance().photoUrls.clear();
                        AppController.getInstance().photoUrls.addAll(fetchedUrls);
                        refreshPhotoViews();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                // GET endpoint is v2ImagesPathUrl followed by propertyId, so AppController's
                // propertyId must be set before this screen resumes.
                return ApiUrls.v2ImagesPathUrl + AppController.getInstance().propertyId;
            }
        };
        // The request runs asynchronously, and the slots are redrawn only inside the callback.
        p.execute(Request.Method.GET);
    }

    /**
     * Must run after bindViews, because it registers this fragment on the view fields that
     * bindViews assigns.
     */
    private void setClickListeners() {
        CrashLogger.logError("devlog", "initListener NBPostPropertyDetailFragment6 2");
        helpLayout.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        photoSlot1.setOnClickListener(this);
        photoSlot2.setOnClickListener(this);
        photoSlot3.setOnClickListener(this);
        photoSlot4.setOnClickListener(this);
        photoSlot5.setOnClickListener(this);
        photoSlot6.setOnClickListener(this);
        photoSlot7.setOnClickListener(this);
        photoSlot8.setOnClickListener(this);
        deletePhoto1.setOnClickListener(this);
        deletePhoto2.setOnClickListener(this);
        deletePhoto3.setOnClickListener(this);
        deletePhoto4.setOnClickListener(this);
        deletePhoto5.setOnClickListener(this);
        deletePhoto6.setOnClickListener(this);
        deletePhoto7.setOnClickListener(this);
        deletePhoto8.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
    }

    /**
     * Looks up every view in rootView. It runs from onCreateView and again from onResume, and each
     * run creates a new deleteDialog.
     */
    private void bindViews() {
        photoSlot1 = (ImageView) rootView.findViewById(R.id.photo_slot_one);
        photoSlot2 = (ImageView) rootView.findViewById(R.id.photo_slot_two);
        photoSlot3 = (ImageView) rootView.findViewById(R.id.photo_slot_three);
        photoSlot4 = (ImageView) rootView.findViewById(R.id.photo_slot_four);
        photoSlot5 = (ImageView) rootView.findViewById(R.id.photo_slot_five);
        photoSlot6 = (ImageView) rootView.findViewById(R.id.photo_slot_six);
        photoSlot7 = (ImageView) rootView.findViewById(R.id.photo_slot_seven);
        photoSlot8 = (ImageView) rootView.findViewById(R.id.photo_slot_eight);
        deletePhoto1 = (ImageView) rootView.findViewById(R.id.delete_photo_one);
        deletePhoto2 = (ImageView) rootView.findViewById(R.id.delete_photo_two);
        deletePhoto3 = (ImageView) rootView.findViewById(R.id.delete_photo_three);
        deletePhoto4 = (ImageView) rootView.findViewById(R.id.delete_photo_four);
        deletePhoto5 = (ImageView) rootView.findViewById(R.id.delete_photo_five);
        deletePhoto6 = (ImageView) rootView.findViewById(R.id.delete_photo_six);
        deletePhoto7 = (ImageView) rootView.findViewById(R.id.delete_photo_seven);
        deletePhoto8 = (ImageView) rootView.findViewById(R.id.delete_photo_eight);
        doneButton = (Button) rootView.findViewById(R.id.done_button);
        helpLayout = (LinearLayout) rootView.findViewById(R.id.whatsapp_nb);
        emailLayout = (LinearLayout) rootView.findViewById(R.id.email_nb);
        cameraButton = (Button) rootView.findViewById(R.id.button_take_picture);
        galleryButton = (Button) rootView.findViewById(R.id.button_open_gallery);
        topImageGroup = (ConstraintLayout) rootView.findViewById(R.id.top_images);
        bottomImageGroup = (ConstraintLayout) rootView.findViewById(R.id.bottom_images);
        moreCountText = (TextView) rootView.findViewById(R.id.more_count_text);
        deleteDialog = new ProgressDialog(getContext());
        deleteDialog.setMessage("Please wait...");
        titleText=(TextView)rootView.findViewById(R.id.final_title_text);
        CrashLogger.logVerbose("propertyType",AppController.getInstance().propertyType+" 202");
        // When propertyType is 206 the title comes from R.string.salefinal; other types keep the
        // title set in the layout.
        if (AppController.getInstance().propertyType == 206)
            titleText.setText(getString(R.string.salefinal));

    }


    /**
     * Redraws all eight slots from the shared list. Every slot and delete icon is hidden first, so
     * deleted entries disappear and the remaining ones shift down to start at slot one.
     */
    private void refreshPhotoViews() {
        deletePhoto1.setVisibility(View.GONE);
        deletePhoto2.setVisibility(View.GONE);
        deletePhoto3.setVisibility(View.GONE);
        deletePhoto4.setVisibility(View.GONE);
        deletePhoto5.setVisibility(View.GONE);
        deletePhoto6.setVisibility(View.GONE);
        deletePhoto7.setVisibility(View.GONE);
        deletePhoto8.setVisibility(View.GONE);
        photoSlot1.setVisibility(View.GONE);
        photoSlot2.setVisibility(View.GONE);
        photoSlot3.setVisibility(View.GONE);
        photoSlot4.setVisibility(View.GONE);
        photoSlot5.setVisibility(View.GONE);
        photoSlot6.setVisibility(View.GONE);
        photoSlot7.setVisibility(View.GONE);
        photoSlot8.setVisibility(View.GONE);
        // showImage handles positions one to eight; entries past eight reach its default case and
        // only rerun updateGroupVisibility.
        for (int i = 0; i < AppController.getInstance().photoUrls.size(); i++) {
            this.showImage(i + 1, AppController.getInstance().photoUrls.get(i));
        }
        // Slot eight has three states. With exactly eight photos it looks normal and has a delete
        // icon. With more than eight it is dimmed to 0.4, loses its delete icon and shows
        // "+(size-7)"; with 11 photos, slots one to seven show seven of them and "+4" counts the
        // eighth photo and the three after it. With fewer than eight photos it looks normal and
        // has no delete icon.
        if (AppController.getInstance().photoUrls.size() == 8) {
            photoSlot8.setAlpha(1f);
            deletePhoto8.setVisibility(View.VISIBLE);
            moreCountText.setVisibility(View.GONE);
        } else if (AppController.getInstance().photoUrls.size() > 8) {
            photoSlot8.setAlpha(0.4f);
            moreCountText.setVisibility(View.VISIBLE);
            moreCountText.setText("+" + (AppController.getInstance().photoUrls.size() - 7));
            deletePhoto8.setVisibility(View.GONE);
        } else {
            photoSlot8.setAlpha(1f);
            deletePhoto8.setVisibility(View.GONE);
            moreCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one photo in the 1-based slot id. The URL is appResourceBaseUrl + "/images/" + folder
     * + "/" + name, where folder is the text before the first underscore, so "p1_large_a.jpg"
     * loads ".../images/p1/p1_large_a.jpg". A name with no underscore uses the whole name as its
     * folder.
     */
    private void showImage(int id, String imageName) {
        String baseUrl = ApiUrls.appResourceBaseUrl + "/images/";
        String folder = imageName.split("_")[0];
        String imageUrl = baseUrl + folder + "/" + imageName;
        CrashLogger.logError("devlog", "showImages imageUrl " + imageUrl + " " + id);
        switch (id) {
            case 1:
                photoSlot1.setVisibility(View.VISIBLE);
                deletePhoto1.setVisibility(View.VISIBLE);
                // The key is the slot's own id, which is a resource id as setTag(int, Object)
                // requires; onClick reads the tag back with the same key.
                photoSlot1.setTag(photoSlot1.getId(), imageName);
                // Glide is bound to the host activity, so the load follows that activity's
                // lifecycle.
                Glide.with(getActivity()).load(imageUrl).into(photoSlot1);
                break;
            case 2:
                photoSlot2.setVisibility(View.VISIBLE);
                deletePhoto2.setVisibility(View.VISIBLE);
                photoSlot2.setTag(photoSlot2.getId(), imageName);
                Glide.with(getActivity()).load(imageUrl).into(photoSlot2);
                break;
            case 3:
                photoSlot3.setVisibility(View.VISIBLE);
                deletePhoto3.setVisibility(View.VISIBLE);
                photoSlot3.setTag(photoSlot3.getId(), imageName);
                Glide.with(getActivity()).load(imageUrl).into(photoSlot3);
                break;
            case 4:
                photoSlot4.setVisibility(View.VISIBLE);
                deletePhoto4.setVisibility(View.VISIBLE);
                photoSlot4.setTag(photoSlot4.getId(), imageName);
                Glide.with(getActivity()).load(imageUrl).into(photoSlot4);
                break;
            case 5:
                photoSlot5.setVisibility(View.VISIBLE);
                deletePhoto5.setVisibility(View.VISIBLE);
                photoSlot5.setTag(photoSlot5.getId(), imageName);
                Glide.with(getActivity()).load(imageUrl).into(photoSlot5);
                break;
            case 6:
                photoSlot6.setVisibility(View.VISIBLE);
                deletePhoto6.setVisibility(View.VISIBLE);
                photoSlot6.setTag(photoSlot6.getId(), imageName);
                Glide.with(getActivity()).load(imageUrl).into(photoSlot6);
                break;
            case 7:
                photoSlot7.setVisibility(View.VISIBLE);
                deletePhoto7.setVisibility(View.VISIBLE);
                photoSlot7.setTag(photoSlot7.getId(), imageName);
                Glide.with(getActivity()).load(imageUrl).into(photoSlot7);
                break;
            case 8:
                photoSlot8.setVisibility(View.VISIBLE);
                deletePhoto8.setVisibility(View.VISIBLE);
                photoSlot8.setTag(photoSlot8.getId(), imageName);
                Glide.with(getActivity()).load(imageUrl).into(photoSlot8);
                break;

            default:
                break;
        }
        // Each call re-evaluates both rows, so the layout is correct after the last slot is drawn.
        updateGroupVisibility();
    }

    void takePicture() {
        // Asks a camera app to capture a full-size photo into a file this app provides.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The URI is stored before launching so onActivityResult can find the written file under
        // request code 100.
        cameraImageUri = createImageUri(1);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(takePictureIntent, 100);
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_TakePicture");
    }


//-----------------INBUILT FUNCTIONS--------------------------------------==--------------//

    @Override
    public void refresh() {
        // Before onCreateView has bound the views doneButton is null and nothing happens;
        // afterwards a refresh runs the done-button path in onClick.
        if (doneButton != null) {
            doneButton.performClick();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CrashLogger.logError("devlog", "NBUploadPhotos onActivityResult");
        try {
            // The gallery branch needs RESULT_OK and a non-null intent; a cancelled pick changes
            // nothing.
            if (requestCode == imagePickRequestCode && resultCode == Activity.RESULT_OK
                    && data != null) {
                selectedUris.clear();
                selectedPaths = new ArrayList<>();
                List<Image> mData = data
                        .getParcelableArrayListExtra("images");

                // Each picked Image carries a path string, which is parsed as a Uri and resolved
                // by getPathFromUri. Entries whose path is null or empty are skipped and never
                // uploaded.
                for (Image selectedImage : mData) {
                    Uri uri = Uri.parse(selectedImage.path);
                    String path = getPathFromUri(uri);
                    if (!TextUtils.isEmpty(path)) {
                        selectedUris.add(uri);
                        selectedPaths.add(path);
                    }
                }
                // The task gets the host activity as context for its progress dialog and uploads
                // selectedPaths off the main thread.
                new GalleryUploadTask(getActivity()).execute();
            }
            // The camera branch acts only on RESULT_OK, so a cancelled capture uploads nothing.
            if (requestCode == 100) {
                if (resultCode == Activity.RESULT_OK) {
                    AsyncTask cameraFileReader = new CameraUploadTask(getActivity());
                    if (cameraImageUri.getPath() != null) {
                        // The file name is the last segment of the FileProvider URI's path, and
                        // the folder is rebuilt the same way createImageFile chose it.
                        // currentImagePath is set only when that file exists; otherwise it keeps
                        // its previous value.
                        String[] pathParts = cameraImageUri.getPath().split("/");
                        if (pathParts.length > 0) {
                            String name = pathParts[pathParts.length - 1];
                            File mediaStorageDir;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                mediaStorageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                            } else {
                                mediaStorageDir = new File(android.os.Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES), "Android File Upload");
                            }
                            File file = new File(mediaStorageDir.getPath() + File.separator + name);
                            if (file.exists())
                                AppController.getInstance().currentImagePath = file.getAbsolutePath();
                        }
                        // The upload starts whether or not the file was found; doInBackground
                        // reads only the first argument.
                        cameraFileReader.execute(getActivity(), "camera");
                    } else {
                        // Without a URI path the shared path is cleared and no upload runs.
                        AppController.getInstance().currentImagePath = "";
                    }

                }
            }
        } catch (Exception e) {
            // Any exception from either branch is logged and swallowed, so a bad result never
            // crashes the screen.
            CrashLogger.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; every id handled here belongs to a view registered
        // in setClickListeners or to more_count_text.
        switch (v.getId()) {
            case R.id.whatsapp_nb:
                // Opens a WhatsApp share to the support phone number supplied by AppUtilities2.
                AppUtilities2.shareToWhatsapp(getActivity(), AppUtilities2.getInstance().getCustomerSupportPhone());
                break;
            case R.id.button_open_gallery:

                // On Android 13+ the gallery needs READ_MEDIA_IMAGES, requested as the set from
                // getMediaPermissions; older versions need WRITE_EXTERNAL_STORAGE. When the
                // permission is already held the picker opens at once; otherwise
                // onRequestPermissionsResult opens it after a grant.
                if (AppUtilities.instance.isAndroid13PlusFlag()&&
                        (AppUtilities.instance.isPermissionDenied(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)))
                        {
                    // request permissions
                    requestPermissions(
                            AppUtilities.instance.getMediaPermissions(),
                            permissionRequestGallery);
                }

                 else  if (!AppUtilities.instance.isAndroid13PlusFlag()&&
                        ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    // request permissions
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            permissionRequestGallery);

                }


                //already permissions available

                else {
                    openGallery();
                }
                break;

            case R.id.button_take_picture:
                // Since && binds before ||, the first request fires when READ_MEDIA_IMAGES is
                // denied on Android 13+ or when CAMERA is denied on any version. The second fires
                // when WRITE_EXTERNAL_STORAGE is missing below Android 13 or CAMERA is not
                // granted, and the capture starts only when neither fires.
                if (AppUtilities.instance.isAndroid13PlusFlag()&&
                       ( AppUtilities.instance.isPermissionDenied(getActivity(), Manifest.permission.READ_MEDIA_IMAGES))||
                         AppUtilities.instance.isPermissionDenied(getActivity(), Manifest.permission.CAMERA)
                )
                {
                    // request permissions
                    requestPermissions(
                            AppUtilities.instance.getMediaCameraPermissions(),
                            permissionRequestCamera);

                } else if (!AppUtilities.instance.isAndroid13PlusFlag()&&
                        (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        || ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                {

                    // request permissions
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            permissionRequestCamera);

                }

                else {
                    takePicture();
                }

                break;

            // Slot clicks open the preview with a 1-based position; slot eight and more_count_text
            // both open position 8.
            case R.id.photo_slot_one:
                openPhotoPreview(1);
                break;
            case R.id.photo_slot_two:
                openPhotoPreview(2);
                break;
            case R.id.photo_slot_three:
                openPhotoPreview(3);
                break;
            case R.id.photo_slot_four:
                openPhotoPreview(4);
                break;
            case R.id.photo_slot_five:
                openPhotoPreview(5);
                break;
            case R.id.photo_slot_six:
                openPhotoPreview(6);
                break;
            case R.id.photo_slot_seven:
                openPhotoPreview(7);
                break;
            case R.id.photo_slot_eight:
            case R.id.more_count_text:
                openPhotoPreview(8);
                break;

            // the image name is stored as a tag on the photo slot, not on the delete button
            case R.id.delete_photo_one:
                deletePhoto((String) photoSlot1.getTag(photoSlot1.getId()));
                break;

            case R.id.delete_photo_two:
                deletePhoto((String) photoSlot2.getTag(photoSlot2.getId()));
                break;

            case R.id.delete_photo_three:
                deletePhoto((String) photoSlot3.getTag(photoSlot3.getId()));
                break;

            case R.id.delete_photo_four:
                deletePhoto((String) photoSlot4.getTag(photoSlot4.getId()));
                break;

            case R.id.delete_photo_five:
                deletePhoto((String) photoSlot5.getTag(photoSlot5.getId()));
                break;

            case R.id.delete_photo_six:
                deletePhoto((String) photoSlot6.getTag(photoSlot6.getId()));
                break;
            case R.id.delete_photo_seven:
                deletePhoto((String) photoSlot7.getTag(photoSlot7.getId()));
                break;

            case R.id.delete_photo_eight:
                deletePhoto((String) photoSlot8.getTag(photoSlot8.getId()));
                break;

            case R.id.done_button:
                // just going to next page
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the clicked view's window token. The host activity is
                // then cast to NBCommercialPYPDetailActivity, so this fragment must be hosted only
                // there.
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                ((NBCommercialPYPDetailActivity) getActivity()).goToUploadVideos();
                // Records "true" when the shared list holds at least one photo, read after
                // navigation has been requested.
                AppController.getInstance().analyticsParams.put("property_photo_available", AppController.getInstance().photoUrls.isEmpty() ? "false" : "true");
                // The action name is "property_images_" plus the lowercased listing type label,
                // sent with the shared analyticsParams map.
                AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                        "property_images_" + AppUtilities2.getListingTypeLabel().toLowerCase(),
                        new HashMap<>(), AppController.getInstance().analyticsParams);
                // A second event with the fixed images action carries the same parameters.
                AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                        GoogleAnalyticsEventAction.EA_PROPERTY_IMAGES, new HashMap<>(), AppController.getInstance().analyticsParams);
                break;
            case R.id.email_nb:
                // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps;
                // recipient and subject go in as extras.
                Intent mailerIntent = new Intent(Intent.ACTION_SENDTO);

                mailerIntent.setData(Uri.parse("mailto:"));
                mailerIntent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{"photos@realty.example"});
                mailerIntent.putExtra(Intent.EXTRA_SUBJECT, "Photos of Property");
                try {
                    startActivity(Intent.createChooser(mailerIntent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    // With no app able to send mail, a toast replaces the chooser.
                    AppUtilities2.getInstance().showToastAtOffset(
                            "There are no email clients installed", getActivity(), 112);
                }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The keyboard starts hidden and the window resizes when it opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootView = inflater.inflate(R.layout.fragment_add_photos, container,
                false);
        // Logs a page-view event whose name is chosen by whether propertyType is 206.
        if (AppController.getInstance().propertyType == 206)
            AppUtilities2.logEvent("pp_comm_sale_property_images_page");
        else
            AppUtilities2.logEvent("pp_comm_rent_property_images_page");

        bindViews();
        setClickListeners();
        // Each new view starts with an empty pendingPhotos list; CameraUploadTask also clears it
        // after every camera upload.
        AppController.getInstance().pendingPhotos.clear();
        // Registers the current activity with AppUtilities2; onResume repeats this so it follows
        // the live activity.
        AppUtilities2.getInstance().setHostActivity(getActivity());
        Map<String,String> extraInfo=new HashMap<>();

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Continues the gallery or camera action after the user answers a request from onClick.
        switch (requestCode) {
            case permissionRequestGallery: {
                Map<String, String> extraInfo = new HashMap();
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                    extraInfo.put("source",TAG);
                    AppUtilities2.getInstance().sendCustomEvent("cne_custom_event","permitted_"+permissions[0]+"_access",extraInfo);

                }
                else {
                    CrashLogger.logDebug(TAG,"denied access");
                    extraInfo.put("source",TAG);
                    // A cancelled request delivers empty arrays, so the denial event is skipped
                    // while the toast still shows.
                    if (permissions.length > 0) {
                        AppUtilities2.getInstance().sendCustomEvent("cne_custom_event","denied_"+permissions[0]+"_access",extraInfo);
                    }
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.permission_denied), getActivity(), 112);
                }
            }
            break;

            case permissionRequestCamera: {
                Map<String, String> extraInfo = new HashMap();
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    takePicture();

                    extraInfo.put("source",TAG);
                    AppUtilities2.getInstance().sendCustomEvent("cne_custom_event","permitted_"+permissions[0]+"_access",extraInfo);

                } else {

                    CrashLogger.logDebug(TAG,"denied access");
                    extraInfo.put("source",TAG);
                    if (permissions.length > 0) {
                        AppUtilities2.getInstance().sendCustomEvent("cne_custom_event","denied_"+permissions[0]+"_access",extraInfo);
                    }

                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.permission_denied), getActivity(), 112);

                }
            }
         break;

        }
    }

    @Override
    public void onResume() {
        // Rebinds the views, draws the cached list and then refetches, so the screen shows known
        // photos while the server list loads.
        super.onResume();
        CrashLogger.logError("devlog", "onResume NBPostPropertyDetailFragment6 2");
        AppUtilities2.getInstance().setHostActivity(getActivity());
        bindViews();
        setClickListeners();
        // The cached list is drawn before the fetch, and fetchPhotosFromServer redraws again when
        // its response arrives.
        refreshPhotoViews();
        fetchPhotosFromServer();
    }


//----------------UTITITY & INTERFACE FUNCTIONS----------------------------=========================//


    public Uri createImageUri(int type) {

        // The authority string must match the FileProvider declared by the app for getUriForFile
        // to resolve the file.
        return FileProvider.getUriForFile(getActivity(), "com.selrezo.app.provider", createImageFile(type, getActivity()));

    }

    /**
     * Shared by both upload tasks for any upload that does not report success.
     */
    public void showUploadError() {
        AppUtilities2.getInstance().showToastAtOffset("Error occured, try again", getActivity(), 60);

    }

    /**
     * Refetches the server list; both tasks call it after a successful upload.
     */
    public void reloadPhotos() {
        fetchPhotosFromServer();
    }

    void openPhotoPreview(int index) {
        // The preview activity receives the 1-based slot position as the "position" extra.
        Intent intent = new Intent(getActivity(), NBPostPropertyPhotoActivity.class);
        intent.putExtra("position", index);
        startActivity(intent);
    }

//----------------------------------ASYNK CLASSES----------------------------------------------


    private class GalleryUploadTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Uploads the paths in selectedPaths one at a time, stopping at the first failure. The
         * dialog can be cancelled.
         */
        private ProgressDialog uploadDialog;
        /**
         * Starts true and turns false at the first upload whose result lacks "200".
         */
        private boolean uploadSucceeded = true;

        GalleryUploadTask(Context context) {
            uploadDialog = new ProgressDialog(context);
            uploadDialog.setCancelable(true);
            uploadDialog.setMessage("Uploading Files...");
            uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            uploadDialog.setMax(100);
            // Cancelling interrupts the task and refetches the list, so photos uploaded before the
            // cancel still appear.
            uploadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    GalleryUploadTask.this.cancel(true);
                    fetchPhotosFromServer();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Integer division sets the step per file: three files move the bar by 33 each and
            // finish at 99, and seven files move it by 14 each and finish at 98.
            int progressPerUpload = 100 / selectedPaths.size();
            int progress = 0;
            for (String filePath : selectedPaths) {
                // The shared path is set before each uploadImages call, once per file in list
                // order.
                AppController.getInstance().currentImagePath = filePath;
                String uploadResult = AppUtilities2.getInstance().uploadImages();
                // Success means the result contains "200". The first failure ends the loop, so
                // later files are not tried and no progress is published for the failed one.
                if (uploadResult.contains("200"))
                    progress += progressPerUpload;
                else {
                    uploadSucceeded = false;
                    break;
                }
                publishProgress(progress);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog closes before the result is handled.
            uploadDialog.dismiss();

            if (uploadSucceeded) {
                reloadPhotos();
            } else {
                showUploadError();
            }
            // Both lists are emptied after every run, whether it succeeded or failed.
            // onActivityResult also starts a fresh selectedPaths for each pick, since a cancelled
            // run never reaches this point.
            selectedUris.clear();
            selectedPaths.clear();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            uploadDialog.setProgress(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            uploadDialog.show();
        }

    }

    /**
     * Uploads the single captured photo through uploadImages, using the currentImagePath set in
     * onActivityResult, and returns the server's response string.
     */
    private class CameraUploadTask extends AsyncTask<Object, Integer, String> {
        Activity activity;

        CameraUploadTask(Activity activity) {
            // Each new task replaces the fragment's shared camera dialog, and onPostExecute
            // dismisses that same dialog.
            cameraUploadDialog = new ProgressDialog(activity);
            cameraUploadDialog.setMessage(activity.getString(R.string.uploading_photo));
        }

        @Override
        protected String doInBackground(Object... params) {
            // Only the first argument, the activity, is read.
            activity = (Activity) params[0];
            return AppUtilities2.getInstance().uploadImages();
        }

        @Override
        protected void onPostExecute(String response) {
            CrashLogger.logDebug("devlog", "Response from server: " + response);
            // The dialog closes and pendingPhotos and currentImagePath are cleared whatever the
            // response is.
            cameraUploadDialog.dismiss();
            AppController.getInstance().pendingPhotos.clear();
            AppController.getInstance().currentImagePath = "";
            // "200" is checked first and triggers a refetch. A response containing "100" ends
            // quietly, and anything else shows the upload error.
            if (response.contains("200")) {
                reloadPhotos();
            } else if (!response.contains("100")) {
                showUploadError();
            }
            super.onPostExecute(response);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown on the main thread before the upload starts.
            cameraUploadDialog.show();
        }
    }

}
