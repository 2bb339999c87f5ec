/*
 * Shows thumbnails of the images already stored for the current property, lets the user add images
 * from an album picker or the camera, uploads them, and then reloads the list from the server.
 * State is shared through the AppController singleton: propertyId picks the property,
 * uploadedImageNames holds the names returned by the server, and pendingImagePaths and sectionB
 * carry the files to upload. A gallery or camera click first checks permissions, either directly
 * or through onRequestPermissionsResult, and then opens the picker or the camera. onActivityResult
 * turns the result into file paths and starts ImageSelectTask for the gallery or ImageUploadTask
 * for the camera. Each task's success path calls onUploadComplete, which runs fetchUploadedImages,
 * then showUploadedImages, then loadThumbnail for each slot.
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
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBPostPropertyDetailActivityPG;
import com.selrezo.app.activities.NBPostPropertyPhotoActivity;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.HashUtil;
import com.selrezo.app.utilities.ProgressMultipartEntity;
import com.selrezo.app.utilities.ApiUrls;


import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.darsh.multipleimageselect.models.Image;

public class PostPropertyImagesFragment extends RefreshableFragment implements View.OnClickListener {

    /**
     * Used both as the debug log tag and as the "source" value attached to the permission
     * analytics events.
     */
    private static final String TAG= "q2";
    private View rootView ;
    /**
     * Content URI that the camera app writes its picture into; onActivityResult reads its last
     * path segment to find the file on disk.
     */
    private Uri cameraImageUri;
    /**
     * Request code for the album picker, matched in onActivityResult. The camera uses the literal
     * 100. Permission requests use 1 and 2, which are a separate set of codes.
     */
    private static int REQUEST_PICK_IMAGES = 1;
    AppCompatButton submitButton, galleryButton, cameraButton;
    LinearLayout helpLayout, emailLayout;
    /**
     * Eight fixed thumbnail slots. loadThumbnail maps positions 1 to 8 onto them, and findViews
     * hides all of them until an image is loaded.
     */
    ImageView photoSlot1, photoSlot2, photoSlot3, photoSlot4, photoSlot5, photoSlot6, photoSlot7, photoSlot8;
    TextView uploadedCountLabel, extraCountLabel;
    /**
     * Filled in step with selectedPaths by onActivityResult, and only for picks whose path
     * resolves to a non-empty string. Both lists are cleared after ImageSelectTask finishes.
     */
    List<Uri> selectedUris = new ArrayList<>();
    /**
     * ImageSelectTask uploads these paths in list order.
     */
    List<String> selectedPaths = new ArrayList<>();

    /**
     * Shown while a camera upload runs and dismissed in ImageUploadTask.onPostExecute.
     */
    ProgressDialog progressDialog;
    /**
     * Static entry point that lets the anonymous request handler in fetchUploadedImages reach the
     * private showUploadedImages.
     */
    static void refreshUploadedImages(PostPropertyImagesFragment fragment) {
        fragment.showUploadedImages();
    }

    /**
     * Updates the count label and loads image i into slot i + 1. Names after the eighth get no
     * slot, because loadThumbnail ignores positions above 8. With more than eight images, slot 8
     * is dimmed and overlaid with the count of the images it stands for. For example, 11 names
     * give "+4", which covers the eighth image plus the three that have no slot.
     */
    private void showUploadedImages(){
         if(AppController.getInstance().uploadedImageNames.size()>0){
             uploadedCountLabel.setVisibility(View.VISIBLE);
             uploadedCountLabel.setText("Images uploaded("+AppController.getInstance().uploadedImageNames.size()+")");

         }else{
             uploadedCountLabel.setVisibility(View.GONE);
         }
       for(int i=0;i<AppController.getInstance().uploadedImageNames.size();i++){
            loadThumbnail(i+1,AppController.getInstance().uploadedImageNames.get(i));
        }
       if(AppController.getInstance().uploadedImageNames.size()>8){
          photoSlot8.setAlpha(0.4f);
          extraCountLabel.setVisibility(View.VISIBLE);
          extraCountLabel.setText("+"+String.valueOf((AppController.getInstance().uploadedImageNames.size()-7)));
       }else{
           photoSlot8.setAlpha(1);
           extraCountLabel.setVisibility(View.GONE);
       }
    }
    /**
     * Builds the file the camera writes into. On Android 11 (API 30) and later it uses the
     * app-specific external Pictures directory. Earlier versions use an "Android File Upload"
     * folder under the public Pictures directory. It returns null if that directory can't be
     * created or if position is anything other than 1. The name has seconds resolution, so two
     * captures in the same second get the same file name.
     */
    private static File createImageFile(int position,Context context) {
        // Create an image file name
        File mediaStorageDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mediaStorageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "Android File Upload");
        }
        // mkdirs is only attempted when the directory is missing, so an existing directory never
        // leads to the null return.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());

        switch (position){
            case 1:
                return new File(mediaStorageDir.getPath() + File.separator
                        + "IMG_" + timeStamp + ".jpg");
            default:
                return null;
        }
    }
    /**
     * Clears the shared name list first, so after a parsed response it holds exactly what the
     * server returned. The response arrives through onStringResponse.
     */
    private void fetchUploadedImages(){

        AppController.getInstance().uploadedImageNames.clear();
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            /**
             * response will be String containing json data returned by
             * server
             */
            @Override
            public void onStringResponse(String response) {
                // A null response leaves the list empty and only shows a toast; the thumbnails are
                // not refreshed.
                if(response==null){
                    AppUtilities2.getInstance().showToastAtOffset("Error,Please try again",PostPropertyImagesFragment.this.getActivity(),60);
                }else {
                    JSONArray jsonArray;
                    JSONObject jsonObject, JO;
                    try {
                        jsonObject = new JSONObject(response);
                        // On a JSONException partway through, names parsed so far stay in the list
                        // but no refresh happens.
                        jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JO = jsonArray.getJSONObject(i);
                            // The imagesMap field holds JSON as a string, so it is parsed a second
                            // time to read its "original" entry.
                            JO = new JSONObject(JO.getString("imagesMap"));
                            String str = JO.getString("original");
                            AppController.getInstance().uploadedImageNames.add(str);
                        }

                        // Redraws only after every element has been parsed.
                        refreshUploadedImages(PostPropertyImagesFragment.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public String getUrl() {
                // The server returns the image list for whichever property
                // AppController.propertyId names at the moment of the request.
                return ApiUrls.v2ImagesPathUrl + AppController.getInstance().propertyId;
            }


        };
        apiRequestHandler.postFormForString(0);
    }
    /**
     * Every listener routes to onClick. Slot 8 and the extra-count label share one action there.
     */
    private void bindClickListeners() {
        galleryButton.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        photoSlot1.setOnClickListener(this);
        photoSlot2.setOnClickListener(this);
        photoSlot3.setOnClickListener(this);
        photoSlot4.setOnClickListener(this);
        photoSlot5.setOnClickListener(this);
        photoSlot6.setOnClickListener(this);
        photoSlot7.setOnClickListener(this);
        photoSlot8.setOnClickListener(this);
        extraCountLabel.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }
    /**
     * Called from both onCreateView and onResume. All slots and the count label start hidden, and
     * only loadThumbnail makes a slot visible again. That is why onClick can treat slot 1's
     * visibility as "at least one image".
     */
    private void findViews(){
        photoSlot1=rootView.findViewById(R.id.photoSlot1);
        photoSlot2=rootView.findViewById(R.id.photoSlot2);
        photoSlot3=rootView.findViewById(R.id.photoSlot3);
        photoSlot4=rootView.findViewById(R.id.photoSlot4);
        photoSlot5=rootView.findViewById(R.id.photoSlot5);
        photoSlot6=rootView.findViewById(R.id.photoSlot6);
        photoSlot7=rootView.findViewById(R.id.photoSlot7);
        photoSlot8=rootView.findViewById(R.id.photoSlot8);
        photoSlot1.setVisibility(View.GONE);
        photoSlot2.setVisibility(View.GONE);
        photoSlot3.setVisibility(View.GONE);
        photoSlot4.setVisibility(View.GONE);
        photoSlot5.setVisibility(View.GONE);
        photoSlot6.setVisibility(View.GONE);
        photoSlot7.setVisibility(View.GONE);
        photoSlot8.setVisibility(View.GONE);
        uploadedCountLabel=(TextView) rootView.findViewById(R.id.label_uploaded_count);
        uploadedCountLabel.setVisibility(View.GONE);
        submitButton=rootView.findViewById(R.id.button_submit);
        galleryButton=rootView.findViewById(R.id.gallery_button);
        helpLayout=rootView.findViewById(R.id.help_layout);
        emailLayout=rootView.findViewById(R.id.email_support_layout);
        cameraButton=rootView.findViewById(R.id.camera_button);
        uploadedCountLabel=rootView.findViewById(R.id.label_uploaded_count);
        extraCountLabel=rootView.findViewById(R.id.label_extra_count);

    }
    /**
     * Builds the image URL as base + "/images/" + the part of the name before its first underscore
     * + "/" + the full name. For example, "abc_12.jpg" becomes base/images/abc/abc_12.jpg. A name
     * with no underscore uses the whole name as the folder. Positions outside 1 to 8 match no case
     * and load nothing.
     */
    private void loadThumbnail(int position,String imageName){
        String url= ApiUrls.appResourceBaseUrl+"/images/";
        String uri=url+ imageName.split("_")[0]+"/"+imageName;
        switch(position){
            case 1:
                photoSlot1.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(uri).into(photoSlot1);
                break;
            case 2:
                photoSlot2.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(uri).into(photoSlot2);
                break;
            case 3:
                photoSlot3.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(uri).into(photoSlot3);
                break;
            case 4:
                photoSlot4.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(uri).into(photoSlot4);
                break;
            case 5:
                photoSlot5.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(uri).into(photoSlot5);
                break;
            case 6:
                photoSlot6.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(uri).into(photoSlot6);
                break;
            case 7:
                photoSlot7.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(uri).into(photoSlot7);
                break;
            case 8:
                photoSlot8.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(uri).into(photoSlot8);
                break;
        }
    }


    /**
     * Opens the album picker with a "limit" extra of 5. The selection comes back to
     * onActivityResult under REQUEST_PICK_IMAGES. A failure to start is only logged, so the user
     * sees no message.
     */
    private void openAlbumPicker()
    {
        try {
            Intent i = new Intent(getContext(), AlbumSelectActivity.class);
            i.putExtra("limit",5);
            startActivityForResult(i, REQUEST_PICK_IMAGES);
            AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_UploadPhotos");
        }
        catch (Exception e){
            CrashLogger.logException(e);
        }
    }

    /**
     * Looks up the MediaStore DATA column for the URI. When the query returns no cursor or no
     * rows, it falls back to the URI's own path component. A null URI shows a toast and returns
     * null, and onActivityResult then skips that pick because the path is empty.
     */
    private String getPathFromUri(Uri selectedUri)
    {
        if(selectedUri!=null) {
            String path = null;
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(selectedUri, filePathColumn, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                path = cursor.getString(columnIndex);
            } else {
                path = selectedUri.getPath();
            }
            // The cursor is closed on both branches, including when it had zero rows.
            if (cursor != null) {
                cursor.close();
            }
            return path;
        }
        else{
            AppUtilities2 appUtilities2=AppUtilities2.getInstance();
            AppController appController= AppController.getInstance();
            appUtilities2.showToastAtOffset("Error while reading the image",appController,112);
            return null;
        }

    }

    /**
     * Refreshing behaves like pressing submit: the same network check, analytics and navigation
     * run. It does nothing before the view has been created, because submitButton is still null
     * then.
     */
    @Override
    public void refresh() {
        if(null!=submitButton) {
            submitButton.performClick();
        }
    }

    /**
     * The authority string must match the FileProvider declared for the app, otherwise
     * getUriForFile throws.
     */
    public Uri createImageUri(int position) {
       return FileProvider.getUriForFile(getActivity(), "com.selrezo.app.provider", createImageFile(position,getActivity()));
    }

    /**
     * Shown for any failed upload except the "100" (nothing to upload) result.
     */
    public void showUploadError() {

        AppUtilities2.getInstance().showToastAtOffset("Error occured, try again",getActivity(),60);
    }

    /**
     * Uploads the gallery selection one path at a time. The constructor shows the loading dialog
     * at creation on the UI thread, and onPreExecute shows it again. The task stops at the first
     * upload whose result string lacks "200".
     */
    private class ImageSelectTask extends AsyncTask<Void, Integer, Void>{
        private ProgressDialog loadingDialog;
        /**
         * Starts true, so an empty selection counts as success and still triggers a reload of the
         * list.
         */
        private boolean succeeded=true;

        ImageSelectTask(Context context){
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage("Loading...");
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                for (String selectedPath : selectedPaths) {
                    // The path is handed to uploadImages through the shared sectionB field rather
                    // than as an argument, so it must be set before each call.
                    AppController.getInstance().sectionB = selectedPath;
                    if (!AppUtilities2.getInstance().uploadImages().contains("200")) {
                        succeeded = false;
                        break;
                    }
                }
            }catch(Exception e){
                succeeded = false;
                CrashLogger.logException(e);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                loadingDialog.dismiss();
                if (succeeded) {
                    // The argument is ignored by onUploadComplete, which always reloads from the
                    // server.
                    onUploadComplete("");
                } else {
                    showUploadError();
                }
                // Cleared on both success and failure, so the next pick starts with empty lists.
                selectedUris.clear();
                selectedPaths.clear();
            }catch (Exception e){
                CrashLogger.logException(e);
            }
        }

        /**
         * No progress is published in the code here, so this override has no effect.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }
    }

    /**
     * Uploads a camera capture. doInBackground returns the HTTP status code as a string. It
     * returns "0" when no propertyId is set, and uploadImages returns "100" when there is no file
     * to send. onPostExecute reloads the list on "200", stays silent on "100", and shows an error
     * for anything else.
     */
    private class ImageUploadTask extends AsyncTask<Object, Integer, String> {
        Activity hostActivity;
        /**
         * Holds the response body on a 200, or an error description otherwise. Only the 200 case
         * passes it on.
         */
        String responseText = null;

        @Override
        protected String doInBackground(Object... params) {
            hostActivity = (Activity) params[0];
            if (!TextUtils.isEmpty(AppController.getInstance().propertyId)) {
                return uploadImages();
            } else {
                return "0";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressDialog.dismiss();
                // Both upload sources are reset after every result, so a later upload can't resend
                // the same file.
                AppController.getInstance().pendingImagePaths.clear();
                AppController.getInstance().sectionB = "";
                if (result.contains("200")) {
                    onUploadComplete(responseText);
                } else if (!result.contains("100")) {
                    showUploadError();
                }
            }catch(Exception e){
                CrashLogger.logException(e);
            }
            super.onPostExecute(result);
        }

        /**
         * Prefers pendingImagePaths when it is non-empty and otherwise sends the single sectionB
         * path. It returns "100" without any request when both are empty. Each file is compressed
         * first, and every file is added as a part named "image", so several files share that
         * name.
         */
        private String uploadImages() {

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(ApiUrls.v2ImagesUrl + AppController.getInstance().propertyId + "/upload");

            // Stays 0 if an exception happens before a response arrives. The caller then receives
            // "0" and shows the error toast.
            int statusCode = 0;
            try {
                ProgressMultipartEntity reqEntity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener() {

                    @Override
                    public void onProgress(long num) {
                    }
                });

                File file = null;
                if (AppController.getInstance().pendingImagePaths.size() == 0) {
                    if (AppController.getInstance().sectionB.equals("")) {
                        return "100";
                    } else {
                        file = new File(AppUtilities2.getInstance().compressImage(AppController.getInstance().sectionB));
                        reqEntity.addPart("image", new FileBody(file));
                    }
                } else {
                    for (int i = 0; i < AppController.getInstance().pendingImagePaths.size(); i++) {
                        file = new File(AppUtilities2.getInstance().compressImage(AppController.getInstance().pendingImagePaths.get(i)));
                        reqEntity.addPart("image", new FileBody(file));
                    }
                }

                String formattedDate;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Calendar c = Calendar.getInstance();
                formattedDate = simpleDateFormat.format(c.getTime());
                // The remember-me cookie carries the value of shareAltIcon. The User-Agent is
                // built from sectionF and sectionH.
                postRequest.addHeader("User-Agent", AppController.getInstance().sectionF + "-android-" + AppController.getInstance().sectionH + " 7.6.67");
                postRequest.addHeader("Cookie", "SPRING_SECURITY_REMEMBER_ME_COOKIE=" + AppController.getInstance().shareAltIcon);
                // The authorization header is the MD5 of today's date, formatted yyyy-MM-dd in the
                // device's default time zone, joined with a constant. Its value therefore changes
                // at local midnight.
                postRequest.addHeader("authorization", HashUtil.md5(formattedDate + "YOUR_AUTH_SALT"));
                postRequest.setEntity(reqEntity);
                // Runs the request through Firebase Performance's wrapper, so the call is also
                // recorded as a network trace.
                HttpResponse response = FirebasePerfHttpClient.execute(httpClient, postRequest);
                HttpEntity resEntity = response.getEntity();
                statusCode = response.getStatusLine().getStatusCode();
                // The body is read only on 200; other codes keep just a description of the status.
                if (statusCode == 200) {
                    responseText = EntityUtils.toString(resEntity);
                } else {
                    responseText = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseText = e.toString();
            } catch (IOException e) {
                responseText = e.toString();
            } finally {
                // Runs on success and on failure, releasing the client's connections either way.
                httpClient.getConnectionManager().shutdown();
            }
            return statusCode + "";
        }
    }

    /**
     * Position is 1-based and matches the slot clicked. Slot 8 and the extra label both open
     * position 8.
     */
    void openPhotoPreview(int position) {
        Intent intent = new Intent(getActivity(), NBPostPropertyPhotoActivity.class);
        intent.putExtra("position", position);

        startActivity(intent);

    }
    /**
     * The result returns to onActivityResult with request code 100. The picture is written into
     * the file from createImageUri(1), not returned in the intent.
     */
    void openCamera(){
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImageUri=createImageUri(1);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(cameraIntent, 100);
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_TakePicture");
    }

    /**
     * Handles two results. For a gallery pick, each returned image path is resolved and the batch
     * goes to ImageSelectTask. For a camera capture, the written file is located and sent through
     * ImageUploadTask. Any exception is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode ==REQUEST_PICK_IMAGES && resultCode == Activity.RESULT_OK && data!=null) {
                // ImageSelectTask starts even when no pick resolved, and then it only reloads the
                // list.
                selectedUris.clear();
                ArrayList<Image> images = data.getParcelableArrayListExtra("images");
                for (Image image : images) {
                    Uri imageUri = Uri.parse(image.path);
                    String path = getPathFromUri(imageUri);
                    if (!TextUtils.isEmpty(path)) {
                        selectedUris.add(imageUri);
                        selectedPaths.add(path);
                    }
                }
                new ImageSelectTask(getActivity()).execute();
            }
            if (requestCode == 100 && resultCode == getActivity().RESULT_OK) {
                ImageUploadTask imageUploadTask = new ImageUploadTask();
                String ctgry = "camera";

                if (cameraImageUri.getPath() != null) {
                    // The FileProvider URI ends with the file name. For example, a path ending in
                    // /IMG_x.jpg yields "IMG_x.jpg", which is then looked up in the local
                    // directory.
                    String[] img = cameraImageUri.getPath().split("/");
                    if (img.length > 0) {
                        String file = img[img.length - 1];
                        File filePath;
                        // These directory rules must stay identical to createImageFile, or the
                        // captured file won't be found.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            filePath = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        } else {
                            filePath = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), "Android File Upload");
                        }

                        File file2 = new File(filePath.getPath() + File.separator + file);

                        // sectionB is only set when the file exists. Otherwise the upload may find
                        // nothing to send and end silently with "100".
                        if (file2.exists()) {
                            AppController.getInstance().sectionB = file2.getAbsolutePath();

                        }
                    }
                } else {
                    AppController.getInstance().sectionB = "";
                }

                progressDialog = new ProgressDialog(getActivity());
                // Cancelling the dialog only hides it; the upload task keeps running.
                progressDialog.setCancelable(true);
                progressDialog.setMessage(AppController.getInstance().getString(R.string.please_wait));
                progressDialog.show();

                // Only params[0], the activity, is read by the task. The category string is passed
                // but not used there.
                imageUploadTask.execute(new Object[]{getActivity(), ctgry});

            }
        }catch(Exception e){
            CrashLogger.logException(e);
        }

    }

    /**
     * Resizes the window for the keyboard and keeps the keyboard hidden at first. It clears
     * pendingImagePaths so stale paths aren't uploaded with the next camera capture. It also
     * registers the activity with AppUtilities2 before any upload call can use it.
     */
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_post_property_images, container, false);
        findViews();
        bindClickListeners();
        AppController.getInstance().pendingImagePaths.clear();
        AppUtilities2.getInstance().setHostActivity(getActivity());

        // Post clicked event to GAnalytics
        HashMap<String, String> props = new HashMap<>();
        AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "property images", props);
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_PropertyImages");
        return rootView;
    }

    /**
     * All listeners bound in bindClickListeners are dispatched here by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_submit:
                // Without a network connection, submit shows a toast and nothing else runs,
                // including navigation.
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.network_error), AppController.getInstance(), 112);
                    return;
                }

                // Slot 1 is visible only once at least one uploaded image has been loaded, so this
                // records whether the property has any photo.
                String photosAvailable = photoSlot1.getVisibility() == View.VISIBLE ? "true" : "false";

                AppController.getInstance().postPropertyEventProps.put("property_photo_available", photosAvailable);
                AppUtilities2.getInstance().sendAnalyticsEventWithAttributes(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "property_images_pg", new HashMap<String, String>(), AppController.getInstance().postPropertyEventProps);
                AppUtilities2.getInstance().sendAnalyticsEventWithAttributes(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_PROPERTY_IMAGES, new HashMap<String, String>(), AppController.getInstance().postPropertyEventProps);

                // Hides the keyboard and then moves the host activity on to the videos step. The
                // host must be an NBPostPropertyDetailActivityPG, or the cast throws.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                ((NBPostPropertyDetailActivityPG) getActivity()).goToPropertyVideos();
                AppUtilities2.getInstance().sendAnalyticsEventWithAttributes(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_GALLERY_LOAD_PG, new HashMap<String, String>(), AppController.getInstance().postPropertyEventProps);
                AppUtilities2.getInstance().sendAnalyticsEventWithAttributes(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_GALLERY_LOAD, new HashMap<String, String>(), AppController.getInstance().postPropertyEventProps);

                break;
            case R.id.photoSlot1:
                openPhotoPreview(1);
                break;
            case R.id.photoSlot2:
                openPhotoPreview(2);
                break;
            case R.id.photoSlot3:
                openPhotoPreview(3);
                break;
            case R.id.photoSlot4:
                openPhotoPreview(4);
                break;
            case R.id.photoSlot5:
                openPhotoPreview(5);
                break;
            case R.id.photoSlot6:
                openPhotoPreview(6);
                break;
            case R.id.photoSlot7:
                openPhotoPreview(7);
                break;
            case R.id.photoSlot8:
            case R.id.label_extra_count:
                openPhotoPreview(8);
                break;
            case R.id.help_layout:
                AppUtilities2.shareToWhatsapp(getActivity(), AppUtilities2.getInstance().getCustomerSupportPhone());
                break;
            case R.id.email_support_layout:
                Intent Email = new Intent(Intent.ACTION_SENDTO);
                Email.setData(Uri.parse(getString(R.string.nb_email_to)));
                Email.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.nb_tech_email)});
                Email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.nb_tech_support));
                try {
                    startActivity(Intent.createChooser(Email, getString(R.string.choose_app_to_send_email)));
                } catch (ActivityNotFoundException e) {
                    AppUtilities2.getInstance().showToastAtOffset(
                            getString(R.string.no_email_app_found),
                            getActivity(),112
                    );
                }
                break;
            case R.id.camera_button:
                AppUtilities appUtilities =   AppUtilities.INSTANCE;
                // On Android 13 and later, a denied READ_MEDIA_IMAGES or CAMERA permission
                // requests the helper's media and camera set under code 2.
                if ((appUtilities.isAndroid13PlusFlag()  &&  appUtilities.isPermissionDenied(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)) ||
                        appUtilities.isPermissionDenied(getActivity(), Manifest.permission.CAMERA)){
                    String[] permissions = appUtilities.getMediaCameraPermissions();
                    requestPermissions(permissions, 2);
                }
                else {
                    // Before Android 13 the camera path also needs WRITE_EXTERNAL_STORAGE, which
                    // is requested together with CAMERA under the same code 2.
                    if (( !appUtilities.isAndroid13PlusFlag() &&
                            ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                            ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA},
                                2);
                    } else {
                        openCamera();

                    }
                }
                break;
            case R.id.gallery_button:

                AppUtilities appUtilities2 =   AppUtilities.INSTANCE;
                // The gallery path asks for media access under code 1. Android 13 and later use
                // READ_MEDIA_IMAGES, and earlier versions use WRITE_EXTERNAL_STORAGE.
                if (appUtilities2.isAndroid13PlusFlag() &&
                        appUtilities2.isPermissionDenied(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)) {
                    String[] permissions = appUtilities2.getMediaPermissions();
                    requestPermissions(permissions, 1);
                }
                else {
                    if ((!appUtilities2.isAndroid13PlusFlag() && ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                        requestPermissions(new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                },
                                1);

                    } else {
                        openAlbumPicker();

                    }
                }

                break;
            default:
                break;
        }
    }
    /**
     * The output argument is not used. Every completed upload simply reloads the list from the
     * server.
     */
    public void onUploadComplete(String output) {
        fetchUploadedImages();
    }
    /**
     * Code 1 continues to the album picker and code 2 to the camera. A cancelled request delivers
     * empty arrays, which fall into the denied branch. Both branches log an analytics event named
     * after the first requested permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions,  int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 &&grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbumPicker();
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("source", TAG);

                    AppUtilities2.getInstance().sendAnalyticsEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", param);

                } else {
                    CrashLogger.logDebug(TAG,"denied access");
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("source", TAG);

                    // Guards against the empty permissions array delivered on cancellation before
                    // reading its first entry.
                    if (permissions.length > 0) {
                        AppUtilities2.getInstance().sendAnalyticsEvent("cne_custom_event",  "denied_" + permissions[0] + "_access", param);
                    }
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.permission_denied),getActivity(),112);

                }
                break;
            }

            case 2:{
                // The camera needs both of the first two results granted, matching the
                // two-permission requests made under code 2.
                if(grantResults.length > 0 &&grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();

                    Map<String, String> param = new HashMap<String, String>();
                    param.put("source", TAG);

                    AppUtilities2.getInstance().sendAnalyticsEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", param);

                } else {
                    CrashLogger.logDebug(TAG,"denied access");
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("source", TAG);

                    if (permissions.length > 0) {
                        AppUtilities2.getInstance().sendAnalyticsEvent("cne_custom_event",  "denied_" + permissions[0] + "_access", param);
                    }

                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.permission_denied),getActivity(),112);
                }

            }
        }
    }

    /**
     * Re-finds the views, which hides every slot again, rebinds the listeners, and reloads the
     * list. The thumbnails are then rebuilt from the server response. The overflow check below is
     * the same one showUploadedImages applies when that response arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtilities2.getInstance().setHostActivity(getActivity());
    findViews();
    bindClickListeners();
    fetchUploadedImages();
    // With more than eight names, slot 8 is dimmed and shows "+" followed by the count minus 7.
    if(AppController.getInstance().uploadedImageNames.size()>8){
        photoSlot8.setAlpha(0.4f);
        extraCountLabel.setVisibility(View.VISIBLE);
        extraCountLabel.setText("+"+String.valueOf((AppController.getInstance().uploadedImageNames.size()-7)));
    }else{
        photoSlot8.setAlpha(1);
        extraCountLabel.setVisibility(View.GONE);
    }
    }

}
