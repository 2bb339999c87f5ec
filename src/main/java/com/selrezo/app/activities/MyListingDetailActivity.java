/*
 * Shows the owner's own property listing and lets them switch it active or inactive, open the
 * matching edit screen, add or browse photos and videos, and see who has enquired about it.
 * onCreate reads the serialized PropertyItem from the launching intent, binds the header views and
 * starts the enquiries request. Photo and video changes come back through server reloads
 * (fetchPhotosFromServer, onVideosLoaded); these update propertyItem, the media count, the
 * circular header image and the intent handed to setResult. Edit and upload calls share state
 * through AppController fields (propertyId, postingPropertyFor, editPropertyData,
 * uploadImagePath), so those fields must be set before the requests that read them. The two
 * EventBus handlers registered in onCreate are unregistered in onDestroy.
 */
package com.selrezo.app.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.ContactInterestAdapter;
import com.selrezo.app.adapters.PropertyMediaAdapter;
import com.selrezo.app.fragments.ChoiceDialogFragment;
import com.selrezo.app.fragments.OptionsDialogFragment;
import com.selrezo.app.fragments.TenantDetailsDialogFragment;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.plotlisting.NBPostPropertyActivityPlot;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import app.contacts.LocalDatabase;
import androidx.core.util.Pair;
import callbacks2.StartStopListener;
import callbacks2.StartStopListener2;
import callbacks2.VideoListener;
import callbacks2.ViewIndexListener;

import chat.ActionHandler;
import chat.EventBus;
import chat.EventListener;
import chat.EventType;

import java.io.File;
import java.text.DecimalFormat;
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
 * Implementing VideoListener lets fetchPropertyVideos, started from reprocessProperty, report back
 * through onVideoUrl and onVideosLoaded.
 */
public class MyListingDetailActivity extends AnalyticsActivity implements VideoListener {
    private final static String TAG = "MyListingDetailActivity";

    private ImageView propertyImageView;
    LinearLayout activeToggleLayout;
    LinearLayout photosLayout;
    PropertyItem propertyItem;
    RecyclerView photosRecyclerView;
    TextView photoCountText;
    SwitchCompat activeSwitch;
    LinearLayout scheduleLayout;
    private ImageView backgroundImage;
    /**
     * This is the same list instance handed to contactsAdapter, so loadContactInterests only has
     * to append to it and then notify the adapter.
     */
    ArrayList<ContactInterest> contactInterests = new ArrayList<>();
    private TextView contactsCountText;
    private ContactInterestAdapter contactsAdapter;
    private TextView noPhotosText;
    /**
     * A new adapter is built on every bindPhotoAdapter call rather than being updated in place.
     */
    PropertyMediaAdapter photoAdapter;
    /**
     * Shown in onActivityResult for a camera capture and dismissed in
     * CameraUploadTask.onPostExecute.
     */
    private ProgressDialog uploadDialog;
    private final int firstRequestCode = 1;
    private final int secondRequestCode = 2;
    /**
     * Every setResult call in this class passes this value. The caller tells what changed by the
     * extra key: "activated", "photos" or "videoDataList".
     */
    private short resultCode = 2;
    /**
     * Request code for the property detail screen. onActivityResult reads an "activated" extra
     * back from it.
     */
    private int detailRequestCode = 102;
    private ActionHandler deletePhotoEvent;
    private ActionHandler deleteVideoEvent;
    private ProgressDialog progressDialog;
    /**
     * Medium-size photo URLs, rebuilt from propertyItem in setupPhotoSheet and bindPhotoAdapter.
     * They are passed to the photo viewer and used to scroll to the last photo.
     */
    ArrayList<String> photoUrls = new ArrayList<>();
    /**
     * FileProvider URI that the camera writes into. It is saved in onSaveInstanceState and
     * restored in onCreate, so the result for request 100 can still find the file if the activity
     * was recreated while the camera was open.
     */
    private Uri cameraImageUri;
    private TextView editButton;
    /**
     * Recreated on every tap of the photos layout. Callers check isShowing before rebinding,
     * because photosRecyclerView only exists once a sheet has been inflated.
     */
    private BottomSheetDialog photosSheet;
    /**
     * Filled in onActivityResult for request 4, read by PhotoUploadTask, and cleared in its
     * onPostExecute whether the upload succeeded or failed.
     */
    List<Uri> selectedImageUris = new ArrayList<>();
    List<String> selectedImagePaths = new ArrayList<>();


    /**
     * Runs on every resume. It processes deletes queued in AppController and then redraws the
     * header image, because a deleted photo may have been the cover. Exceptions are caught and
     * ignored, so this step cannot break onResume.
     */
    private void refreshOnResume() {
        try {
            CrashLogger.logError("delete_photo", "Mylist onResume:" + AppController.getInstance().pendingDeletes.size());
            // Nothing is reloaded when the queue is empty, so an ordinary resume costs only the
            // log call.
            if (AppController.getInstance().pendingDeletes.size() > 0) {
                AppController.getInstance().handlePendingDeletes();
                loadPropertyImage();
            }
        } catch (Exception e) { }
    }

    /**
     * Maps the listing's product type to AppController.postingPropertyFor, then fetches the edit
     * data. For example, PG gives 203, RENT with shared accommodation gives 204, plain RENT gives
     * 201, and any unmatched type falls to 202. The two flags are passed through unchanged to
     * choose the start page of the edit screen.
     */
    private void prepareEditFlow(boolean fromPage4, boolean fromPage5) {
        CrashLogger.logError("morgan",  "editPropertyClicked propertyItem.getProductType() " + propertyItem.getProductType());

        // Must be set before fetchEditPropertyAndOpen, because its getUrl and the launched intent
        // both read AppController.propertyId.
        AppController.getInstance().propertyId = propertyItem.getPropertyID();

        if (PropertyItem.ProductType.RENT.equals(propertyItem.getProductType())) {
            if (propertyItem.isSharedAccommodation()) {
                AppController.getInstance().postingPropertyFor = 204;
            } else {
                AppController.getInstance().postingPropertyFor = 201;
            }
        } else if (PropertyItem.ProductType.PG.equals(propertyItem.getProductType())) {
            AppController.getInstance().postingPropertyFor = 203;
        } else if (PropertyItem.ProductType.COMMERCIAL_RENT.equals(propertyItem.getProductType())) {
            AppController.getInstance().postingPropertyFor = 205;
        } else if (PropertyItem.ProductType.COMMERCIAL_BUY.equals(propertyItem.getProductType())) {
            AppController.getInstance().postingPropertyFor = 206;
        } else if (PropertyItem.ProductType.PLOT.equals(propertyItem.getProductType())) {
            AppController.getInstance().postingPropertyFor = 207;
        } else {
            AppController.getInstance().postingPropertyFor = 202;
        }

        // The code chosen here only selects the GET URL. Once the response arrives,
        // postingPropertyFor is derived again from the server's propertyType.
        fetchEditPropertyAndOpen(fromPage4, fromPage5);
    }

    /**
     * Dismisses the shared progress dialog shown by reprocessProperty and shows the received
     * string as a toast.
     */
    @Override
    public void onVideoUrl(String url) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        AppUtilities2.getInstance().showToastAtOffset(url, this, 112);
    }

    /**
     * Only activation asks for confirmation. Deactivation reaches this method after the let-out
     * source dialog in onCreate and goes straight to the server call. The reason is only used in
     * the deactivation URL.
     */
    void confirmActivationChange(final boolean currentActiveFlag, final String reason) {
        if (currentActiveFlag) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.label_activate));
            builder.setMessage(getString(R.string.message_confirm_activation));
            builder.setPositiveButton(getString(android.R.string.ok), new  DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateActivationStatus(currentActiveFlag, reason);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            updateActivationStatus(currentActiveFlag, reason);
        }
    }

    /**
     * POSTs to deactivateProfileUrl with the property ID substituted in. The server replies with a
     * plain string that is parsed as a boolean: "true" in any letter case means success, and any
     * other body, including null, shows the network-error toast.
     */
    void updateActivationStatus(final boolean currentActiveFlag, final String reason) {
        final ProgressDialog loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.show();

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                if (Boolean.parseBoolean(response)) {
                    AppUtilities2.getInstance().showToast(currentActiveFlag ? getString(R.string.success_activation) : getString(R.string.success_de_activation), MyListingDetailActivity.this, 112);
                    // The in-memory item is updated first, so later reads of propertyItem.isActive
                    // agree with the switch.
                    propertyItem.setActive(currentActiveFlag);

                    // On deactivation the stored inactive reason is also cleared locally.
                    if (!currentActiveFlag) {
                        propertyItem.setInactiveReason(null);
                        activeSwitch.setChecked(false);
                    }

                    activeSwitch.setChecked(currentActiveFlag);
                    // The caller receives "ACTIVATED" or "DE_ACTIVATED" under "activated".
                    // onActivityResult forwards the same key when the detail screen reports a
                    // change.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("activated", currentActiveFlag ? "ACTIVATED" : "DE_ACTIVATED");
                    setResult(MyListingDetailActivity.this.resultCode, returnIntent);
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.network_error), MyListingDetailActivity.this, 112);
                }

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.network_error), MyListingDetailActivity.this, 112);
                error.printStackTrace();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public String getUrl() {
                // The "@propertyID" placeholder in the template is replaced with this listing's
                // ID.
                String url = ApiUrls.deactivateProfileUrl;
                url = url.replace("@propertyID", propertyItem.getPropertyID());
                // The query is added only when deactivating. For example, the reason "LETOUT"
                // gives url + "?reason=LETOUT", with Uri.encode escaping any reserved characters.
                // Activation adds nothing.
                url += !currentActiveFlag ? "?reason=" + Uri.encode(reason) : "";

                return url;
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }
        }.postFormForString(Request.Method.POST);
    }

    /**
     * GETs the full listing from a URL chosen by postingPropertyFor and stores its "data" object
     * in AppController.editPropertyData for the edit screens. It then sets postingPropertyFor
     * again from the server's propertyType and starts the matching edit activity with request code
     * 1.
     */
    public void fetchEditPropertyAndOpen(final boolean fromPage4, final boolean fromPage5) {
        CrashLogger.logError("morgan",
                "callApiToGetEditPropertyObject AppController.getInstance().postingPropertyFor " +
                AppController.getInstance().postingPropertyFor);
        final ProgressDialog loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.show();

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                try {
                    CrashLogger.logError("morgan", "response  for property page edit page " + response);
                    // A missing "data" key throws JSONException, which is handled below: the
                    // dialog is dismissed and no screen opens.
                    AppController.getInstance().editPropertyData = response.getJSONObject("data");

                    // Makes the listing's own city the selected city, so the edit screens work in
                    // that city's context.
                    AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(AppController.getInstance().editPropertyData.optString("city")));

                    // The server's propertyType is compared with enum names in this order. The
                    // shared-accommodation flag is consulted only when no named type matched. So a
                    // rent listing with sharedAccomodation true gives 204 and false gives 201,
                    // while a BUY listing gives 202 whatever the flag says.
                    if (PropertyItem.ProductType.BUY.name().equals(AppController.getInstance().editPropertyData.optString("propertyType"))) {
                        AppController.getInstance().postingPropertyFor = 202;
                    } else if (PropertyItem.ProductType.PG.name().equals(AppController.getInstance().editPropertyData.optString("propertyType"))) {
                        AppController.getInstance().postingPropertyFor = 203;
                    } else if (PropertyItem.ProductType.COMMERCIAL_RENT.name().equals(AppController.getInstance().editPropertyData.optString("propertyType"))) {
                        AppController.getInstance().postingPropertyFor = 205;
                    } else if (PropertyItem.ProductType.COMMERCIAL_BUY.name().equals(AppController.getInstance().editPropertyData.optString("propertyType"))) {
                        AppController.getInstance().postingPropertyFor = 206;
                    } else if (PropertyItem.ProductType.PLOT.name().equals(AppController.getInstance().editPropertyData.optString("propertyType"))) {
                        AppController.getInstance().postingPropertyFor = 207;
                    } else if (AppController.getInstance().editPropertyData.optBoolean("sharedAccomodation")) {
                        AppController.getInstance().postingPropertyFor = 204;
                    } else {
                        AppController.getInstance().postingPropertyFor = 201;
                    }

                    // When both flags are true, the fromPage5 value wins because its putExtra runs
                    // second. PG screens use pages one higher ("5" and "6") than the others ("4"
                    // and "5"). With neither flag set, no "page" extra is added.
                    Intent intent;
                    if (AppController.getInstance().postingPropertyFor == 203) {
                        intent = new Intent(MyListingDetailActivity.this, NBPostPropertyDetailActivityPG.class);
                        // PG has its own detail activity and page numbering.
                        if (fromPage4) {
                            intent.putExtra("page", "5");
                        }
                        if (fromPage5) {
                            intent.putExtra("page", "6");
                        }
                    } else if (AppController.getInstance().postingPropertyFor == 206) {
                        intent = new Intent(MyListingDetailActivity.this, NBCommercialPYPDetailActivity.class);
                        // COMMERCIAL_BUY (206) passes main_property_type 1 and COMMERCIAL_RENT
                        // (205) passes 0 to the same activity.
                        intent.putExtra("main_property_type", 1);
                        if (fromPage4) {
                            intent.putExtra("page", "4");
                        }
                        if (fromPage5) {
                            intent.putExtra("page", "5");
                        }
                    } else if (AppController.getInstance().postingPropertyFor == 205) {
                        intent = new Intent(MyListingDetailActivity.this, NBCommercialPYPDetailActivity.class);
                        intent.putExtra("main_property_type", 0);
                        if (fromPage4) {
                            intent.putExtra("page", "4");
                        }
                        if (fromPage5) {
                            intent.putExtra("page", "5");
                        }
                    } else if (AppController.getInstance().postingPropertyFor == 201) {
                        intent = new Intent(MyListingDetailActivity.this, NBPostPropertyDetailActivity.class);
                        if (fromPage4) {
                            intent.putExtra("page", "4");
                        }
                        if (fromPage5) {
                            intent.putExtra("page", "5");
                        }
                    } else if (AppController.getInstance().postingPropertyFor == 207) {
                        intent = new Intent(MyListingDetailActivity.this, NBPostPropertyActivityPlot.class);
                        if (fromPage4) {
                            intent.putExtra("page", "4");
                        }
                        if (fromPage5) {
                            intent.putExtra("page", "5");
                        }
                    } else {
                        // Covers 202 and 204, which open the same activity as 201.
                        intent = new Intent(MyListingDetailActivity.this, NBPostPropertyDetailActivity.class);
                        if (fromPage4) {
                            intent.putExtra("page", "4");
                        }
                        if (fromPage5) {
                            intent.putExtra("page", "5");
                        }
                    }
                    // Both extras are added for every branch, so any edit screen receives the
                    // property ID and the MyListings source tag.
                    intent.putExtra("propertyId", AppController.getInstance().propertyId);
                    intent.putExtra("source", "MyListings");
                    startActivityForResult(intent, 1);

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                } catch (JSONException e) {
                    // A malformed response only logs and closes the dialog; the user stays on this
                    // screen.
                    CrashLogger.logError("Error:quinn", "Error in calling restApi " + e.getMessage());
                    e.printStackTrace();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onStringResponse(String response) {
            }

            // Network failures dismiss the dialog and show a toast on the application context.
            @Override
            public void onError(VolleyError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.network_error), getApplicationContext(), 112);
                error.printStackTrace();
            }

            // Reads postingPropertyFor as prepareEditFlow set it, before the response re-derives
            // it. Codes 201 and 204 both fall through to propertyV3AltUrl.
            @Override
            public String getUrl() {
                if (AppController.getInstance().postingPropertyFor == 203) {
                    return ApiUrls.pgV1Url + AppController.getInstance().propertyId + "?ui-desc=true";
                } else if (AppController.getInstance().postingPropertyFor == 202) {
                    return ApiUrls.saleV2Url + AppController.getInstance().propertyId + "?ui-desc=true";
                } else if (AppController.getInstance().postingPropertyFor == 205) {
                    // Commercial URLs are formatted with "rent" or "buy" and take the ID from
                    // propertyItem, not from AppController.propertyId.
                    return String.format(ApiUrls.commercialPropertyFormatUrl, "rent", propertyItem.getPropertyID());
                } else if (AppController.getInstance().postingPropertyFor == 206) {
                    return String.format(ApiUrls.commercialPropertyFormatUrl, "buy", propertyItem.getPropertyID());
                } else if (AppController.getInstance().postingPropertyFor == 207) {
                    return ApiUrls.plotV2Url + AppController.getInstance().propertyId + "?ui-desc=true";
                }

                return ApiUrls.propertyV3AltUrl + AppController.getInstance().propertyId + "?ui-desc=true";
            }
        }.postForm(Request.Method.GET);
    }

    /**
     * Reloads the listing's photos after an upload or a photo-delete event. The "data" string goes
     * into propertyItem through setPhotos, then the sheet (if open), the count, the header image
     * and the result intent are refreshed.
     */
    private void fetchPhotosFromServer() {
        CrashLogger.logError("morgan", "getPhotosFromServer ");
        // The shared photo cache is emptied before the request, so stale entries are not reused
        // while the reload is in flight.
        AppController.getInstance().cachedPhotos.clear();

        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("morgan", "onResponse getPhotosFromServer " + response);

                // A null body shows a toast and leaves propertyItem unchanged.
                if (response == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", MyListingDetailActivity.this, 60);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    propertyItem.setPhotos(jsonObject.optString("data"));
                    // Rebinding happens only while the sheet is visible, because
                    // photosRecyclerView is assigned in setupPhotoSheet. Scrolling to size minus
                    // one brings the newest photo into view.
                    if (photosSheet != null && photosSheet.isShowing()) {
                        bindPhotoAdapter();
                        photosRecyclerView.scrollToPosition(photoUrls.size() - 1);
                    }
                    CrashLogger.logError("delete_photo", "getPhotosFromServer size: " + photoUrls.size() + ", From item:" + propertyItem.getPhotosAsList(PropertyItem.ImageType.MEDIUM).size());
                    // This count covers photos only, unlike the first count in onCreate, which
                    // also adds approved videos.
                    photoCountText.setText("" + propertyItem.getPhotosAsList(PropertyItem.ImageType.MEDIUM).size());

                    loadPropertyImage();
                    // The raw "data" string is returned under "photos", so the caller can refresh
                    // its copy of this listing.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("photos", jsonObject.optString("data"));

                    setResult(MyListingDetailActivity.this.resultCode, returnIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public String getUrl() {
                return ApiUrls.v1ImagesUrl + propertyItem.getPropertyID();
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }
        }.postFormForString(Request.Method.GET);
    }

    /**
     * Called when a video is deleted. It shows the shared progressDialog, which onVideosLoaded or
     * onVideoUrl later dismiss, and asks for the property's videos again.
     */
    private void reprocessProperty() {
        try {
            // progressDialog is created in onCreate, so it exists whenever this runs after
            // creation.
            if (progressDialog != null) {
                progressDialog.setMessage("processing...");
                progressDialog.show();
            }

            AppUtilities2.getInstance().fetchPropertyVideos(this, propertyItem.getPropertyID());
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Resolves a picked image to a file path by reading the MediaStore DATA column. If the query
     * returns no cursor or no rows, it falls back to uri.getPath(). For a plain path parsed as a
     * Uri, such as "/storage/x/a.jpg", that gives back the same path. A null uri shows a toast and
     * returns null.
     */
    private String getRealPathFromUri(Uri contentUri) {
        String path;
        if (contentUri != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
            // Only the first row is read, because a single content URI identifies one image.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(proj[0]);
                path = cursor.getString(column_index);
            } else {
                // This branch is what makes file-style paths from the album picker work.
                path = contentUri.getPath();
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // The toast uses the application context, so it does not depend on this activity's
            // state.
            AppUtilities2.getInstance().showToastAtOffset("Error while reading the image", AppController.getInstance(), 112);
            return null;
        }

        return path;
    }

    /**
     * Failure is only logged. The selection lists are still cleared by the caller.
     */
    private void imageUploadFailure() {
        CrashLogger.logError("upload_multiple", "imageUploadFaliur");
    }

    /**
     * Success reloads the photo list from the server rather than adding the local files directly.
     */
    private void imageUploadSuccess() {
        CrashLogger.logError("upload_multiple", "imageUploadSuccess");
        fetchPhotosFromServer();
    }

    /**
     * Two-level chooser. The first dialog's onStart opens the edit flow with fromPage5 set, and
     * its onStop opens a second dialog. In the second dialog, onStart picks from the gallery
     * (permission request 1) and onStop takes a camera photo (permission request 2). These request
     * codes must match the cases in onRequestPermissionsResult.
     */
    private void showAddPhotoDialog() {
        try {
            // Any exception while building or showing the dialogs is logged instead of crashing
            // the screen.
            ChoiceDialogFragment.newInstance(new StartStopListener2() {
                @Override
                public void onStart() {
                    prepareEditFlow(false, true);
                }

                @Override
                public void onStop() {

                    // Shown only after the first dialog's onStop callback, so the two choices
                    // appear one after the other.
                    OptionsDialogFragment.newInstance(new StartStopListener() {
                        @Override
                        public void onStart() {
                            AppUtilities utilities = AppUtilities.INSTANCE;
                            // Android 13+ asks for media permissions instead of storage
                            if (utilities.isAndroid13PlusFlag() && utilities.isPermissionDenied(MyListingDetailActivity.this, Manifest.permission.READ_MEDIA_IMAGES)) {
                                // If permission is missing, the album opens later from
                                // onRequestPermissionsResult case 1 once it is granted.
                                ActivityCompat.requestPermissions(MyListingDetailActivity.this, utilities.getMediaPermissions(), 1);
                            } else if (!utilities.isAndroid13PlusFlag()
                                    && ContextCompat.checkSelfPermission(MyListingDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MyListingDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            } else {
                                openPhotoAlbumSelect();
                            }
                        }

                        @Override
                        public void onStop() {
                            // Camera path. Before Android 13 it needs both storage and camera
                            // permission.
                            AppUtilities utilities = AppUtilities.INSTANCE;
                            // Android 13+ asks for media permissions instead of storage
                            if (utilities.isAndroid13PlusFlag() && utilities.isPermissionDenied(MyListingDetailActivity.this, Manifest.permission.READ_MEDIA_IMAGES)) {
                                // Asks for the media and camera set together when media access is
                                // denied.
                                ActivityCompat.requestPermissions(MyListingDetailActivity.this, utilities.getMediaCameraPermissions(), 2);
                            } else if ((!utilities.isAndroid13PlusFlag()
                                    && ContextCompat.checkSelfPermission(MyListingDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                    || ContextCompat.checkSelfPermission(MyListingDetailActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                // The combined check also catches a missing CAMERA grant on any
                                // version, not only on older ones.
                                ActivityCompat.requestPermissions(MyListingDetailActivity.this, utilities.isAndroid13PlusFlag() ? utilities.getMediaCameraPermissions() : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 2);
                            } else {
                                launchCamera();
                            }
                        }
                    }).show(getSupportFragmentManager(), TAG);
                }

            }).show(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Same type-to-code mapping as prepareEditFlow, but written to AppController.propertyTypeCode.
     * It runs once, early in onCreate.
     */
    private void setPhotoTypeCode() {
        if (PropertyItem.ProductType.RENT.equals(propertyItem.getProductType())) {
            if (propertyItem.isSharedAccommodation()) {
                AppController.getInstance().propertyTypeCode = 204;
            } else {
                AppController.getInstance().propertyTypeCode = 201;
            }
        } else if (PropertyItem.ProductType.PG.equals(propertyItem.getProductType())) {
            AppController.getInstance().propertyTypeCode = 203;
        } else if (PropertyItem.ProductType.COMMERCIAL_RENT.equals(propertyItem.getProductType())) {
            AppController.getInstance().propertyTypeCode = 205;
        } else if (PropertyItem.ProductType.COMMERCIAL_BUY.equals(propertyItem.getProductType())) {
            AppController.getInstance().propertyTypeCode = 206;
        } else if (PropertyItem.ProductType.PLOT.equals(propertyItem.getProductType())) {
            AppController.getInstance().propertyTypeCode = 207;
        } else {
            AppController.getInstance().propertyTypeCode = 202;
        }
    }

    /**
     * Picks the directory by SDK level: the app-specific Pictures folder on API 30 and above, and
     * a public Pictures subfolder before that. Returns null if the directory cannot be created,
     * and for any fileType other than 3.
     */
    private static File createImageFile(int fileType, Context context) {
        File storageDir;
        // onActivityResult rebuilds the captured file's path with the same branch, so the two must
        // stay in step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        } else {
            storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Android File Upload");

        }
        // mkdirs is tried only when the folder is missing. If it fails, the method returns null
        // instead of a file that cannot be written.
        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                CrashLogger.logVerbose("morgan", "Oops! Failed create Android File Upload directory");

                return null;
            }
        }

        // The timestamp goes down to the second, so two captures in the same second produce the
        // same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        File mediaFile = null;
        // Only type 3 produces a file; every other value leaves mediaFile null.
        if (fileType == 3) {
            mediaFile = new File(storageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        }
        return mediaFile;
    }

    /**
     * Wraps the new file in a content URI from FileProvider. The authority string must match the
     * provider declared for the app, or getUriForFile throws.
     */
    public Uri createImageUri(int fileType) {
        // Must equal the provider authority registered for this package.
        String authority = "com.selrezo.app.provider";
        File file = createImageFile(fileType, this);
        return FileProvider.getUriForFile(this, authority, file);
    }

    /**
     * Opens the album picker. The chosen images come back in onActivityResult under request 4 with
     * the "images" extra.
     */
    private void openPhotoAlbumSelect() {
        try {
            Intent intent = new Intent(this, AlbumSelectActivity.class);
            // Caps one selection at five images.
            intent.putExtra("limit", 5);
            startActivityForResult(intent, 4);
            AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_UploadPhotos");
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Uploads the selected gallery images one at a time on a background thread, then reloads
     * photos or logs the failure on the UI thread.
     */
    private class PhotoUploadTask extends AsyncTask<Void, Integer, Void> {
        private ProgressDialog loadingDialog;
        private boolean uploadSucceeded = true;

        /**
         * The progress dialog is created only when the context is an Activity that is not
         * finishing. The cast requires an Activity context.
         */
        PhotoUploadTask(Context context) {
            if (context != null && !((Activity) context).isFinishing()) {
                loadingDialog = new ProgressDialog(context);
                loadingDialog.setMessage("Loading...");
                loadingDialog.show();
            }

            // Stages the property ID in AppController, as CameraUploadTask also does before
            // calling uploadImages.
            AppController.getInstance().propertyId = propertyItem.getPropertyID();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Stops at the first response that does not contain "200". With three paths where the
            // second fails, the third is never sent and uploadSucceeded becomes false. An empty
            // list leaves it true, so the success path still reloads photos.
            for (String path : selectedImagePaths) {

                // uploadImages takes no arguments, so each path is placed in the shared field
                // right before its call. The loop runs in order, staging one path at a time.
                AppController.getInstance().uploadImagePath = path;
                String response = AppUtilities2.getInstance().uploadImages();
                // Success is judged by whether the response text contains "200".
                if (!response.contains("200")) {
                    uploadSucceeded = false;
                    break;
                }

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The dialog closes before the outcome is handled, so the reload in
                // imageUploadSuccess runs without it.
                loadingDialog.dismiss();

                if (uploadSucceeded) {
                    imageUploadSuccess();
                } else {
                    imageUploadFailure();
                }

                // Clearing here means the next album pick starts from empty lists.
                selectedImageUris.clear();
                selectedImagePaths.clear();
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips showing the dialog when the activity is already finishing.
            if (!MyListingDetailActivity.this.isFinishing()) {
                loadingDialog.show();
            }
        }

    }

    /**
     * Uploads the single camera image whose path onActivityResult placed in
     * AppController.uploadImagePath before executing this task.
     */
    private class CameraUploadTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Sets the property ID on the background thread just before the upload call.
            AppController.getInstance().propertyId = propertyItem.getPropertyID();
            return AppUtilities2.getInstance().uploadImages();
        }

        @Override
        protected void onPostExecute(String result) {
            CrashLogger.logDebug("morgan", "Response from server: " + result);
            try {
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }

                AppController.getInstance().pendingUploadPaths.clear();
                AppController.getInstance().uploadImagePath = "";

                // A response containing "200" reloads photos. One containing "100" ends silently.
                // Any other response shows the network-error toast.
                if (result.contains("200")) {
                    fetchPhotosFromServer();
                } else if (!result.contains("100")) {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.network_error), MyListingDetailActivity.this, 112);
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Draws the header image as a circle crop. When the listing has no medium image URL, it loads
     * the product-type drawable itself. That drawable also serves as placeholder and error image
     * in both cases.
     */
    private void loadPropertyImage() {
        String imageType = propertyItem.getPropertyImage(PropertyItem.ImageType.MEDIUM);
        String url = propertyItem.getPropertyImage(PropertyItem.ImageType.MEDIUM);

        // An empty or null URL takes the else branch.
        if (!TextUtils.isEmpty(imageType)) {
            Glide.with(this).setDefaultRequestOptions(new RequestOptions().error(propertyItem.getTypeImage()).placeholder(propertyItem.getTypeImage())).load(url).apply(RequestOptions.circleCropTransform()).into(propertyImageView);
        } else {
            CrashLogger.logError("delete_photo", "No image");
            Glide.with(this).setDefaultRequestOptions(new RequestOptions().error(propertyItem.getTypeImage()).placeholder(propertyItem.getTypeImage())).load(propertyItem.getTypeImage()).apply(RequestOptions.circleCropTransform()).into(propertyImageView);
        }
    }

    /**
     * Handles three request codes: 4 (album selection), 100 (camera capture) and
     * detailRequestCode. The resultCode parameter hides the field, so the field is reached as
     * this.resultCode. Any exception is logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Both RESULT_OK and a non-null intent are required, because the images list comes
            // from its extras.
            if (requestCode == 4 && resultCode == MyListingDetailActivity.this.RESULT_OK && data != null) {

                selectedImageUris.clear();
                ArrayList<Image> images = data
                        .getParcelableArrayListExtra("images");

                Uri uri;
                String path;

                // Each picked Image path is parsed as a Uri and resolved. Entries without a path
                // are dropped, so five picks with one unresolved path upload four.
                for (Image image : images) {
                    uri = Uri.parse(image.path);
                    path = getRealPathFromUri(uri);
                    // Only entries with a resolved path are kept, so the upload loop never stages
                    // an empty path.
                    if (!TextUtils.isEmpty(path)) {
                        selectedImageUris.add(uri);
                        selectedImagePaths.add(path);
                    }
                }

                AsyncTask<Void, Integer, Void> photoUploadTask = new PhotoUploadTask(this);
                photoUploadTask.execute();
            }

            // Camera capture. The camera wrote into cameraImageUri, which is a FileProvider
            // content URI rather than a filesystem path.
            if (requestCode == 100 && resultCode == RESULT_OK) {
                // Only the last path segment is used, for example "IMG_x.jpg", to rebuild the file
                // inside the directory createImageFile used. If that file does not exist,
                // uploadImagePath keeps its previous value.
                if (cameraImageUri.getPath() != null) {
                    String path = cameraImageUri.getPath();
                    // Splitting on "/" and taking the last element recovers the file name that
                    // createImageFile generated.
                    String[] segmentedPath = path.split("/");
                    if (segmentedPath.length > 0) {
                        String fileName = segmentedPath[segmentedPath.length - 1];
                        File storageDir;
                        // Must match the directory choice in createImageFile, or the rebuilt file
                        // will not be found.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

                        } else {
                            storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Android File Upload");

                        }
                        // The absolute path is what the upload helper receives through
                        // uploadImagePath.
                        File imageFile = new File(storageDir.getPath() + File.separator + fileName);
                        if (imageFile.exists()) {
                            AppController.getInstance().uploadImagePath = imageFile.getAbsolutePath();
                        }
                    }
                } else {
                    AppController.getInstance().uploadImagePath = "";
                }

                // The task starts after the dialog is shown. Cancelling the dialog only hides it;
                // the task keeps running.
                AsyncTask<Void, Integer, String> uploadTask = new CameraUploadTask();
                uploadDialog = new ProgressDialog(this);
                // The dialog can be cancelled; CameraUploadTask.onPostExecute also dismisses it
                // when the upload ends.
                uploadDialog.setCancelable(true);
                uploadDialog.setMessage(AppController.getInstance().getString(R.string.loading));
                uploadDialog.show();
                uploadTask.execute();
            }

            // The detail screen may have changed the active state. The switch is updated and the
            // same extra is forwarded to this screen's own caller.
            if (requestCode == detailRequestCode && data != null) {
                if (data.hasExtra("activated")) {
                    String status = data.getStringExtra("activated");
                    // Any value other than "ACTIVATED" is treated as deactivated.
                    boolean isActivated = status.equals("ACTIVATED") ? true : false;
                    activeSwitch.setChecked(isActivated);
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("activated", status);
                    setResult(MyListingDetailActivity.this.resultCode, returnIntent);
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }


    /**
     * Builds the screen from the "property" extra. It binds the header, photo count, active
     * toggle, schedule link and contacts list, registers the delete event handlers and stores the
     * upload cookie.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_listing_detail);
        // Shared with reprocessProperty and dismissed by the video callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        // Restores the camera target so a capture result can still be matched after the activity
        // is recreated.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            this.onBackPressed();
        }

        // The "property" extra must be a serialized PropertyItem.
        propertyItem = (PropertyItem) (extras != null ? extras.getSerializable("property") : null);

        if (propertyItem == null) {
            this.onBackPressed();
        }

        // Sets AppController.propertyTypeCode early in creation.
        setPhotoTypeCode();
        //region Details Layout
        LinearLayout test = (LinearLayout) findViewById(R.id.details_container);


        // Opens the read-only detail screen (PlotInDetailActivity for plots,
        // PropertyInDetailActivity otherwise) with detailRequestCode, so activation changes made
        // there come back here.
        if (test != null) {
            test.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    if (propertyItem.getProductType() == PropertyItem.ProductType.PLOT) {
                        intent = new Intent(MyListingDetailActivity.this, PlotInDetailActivity.class);
                    } else {
                        intent = new Intent(MyListingDetailActivity.this, PropertyInDetailActivity.class);
                    }
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("property", propertyItem);
                    mBundle.putString("source", "MyListings");
                    intent.putExtras(mBundle);
                    // The shared element is looked up inside the clicked container, so the detail
                    // screen animates from this header image.
                    Pair<View, String> sharedElementPair = Pair.create(view.findViewById(R.id.property_image), getString(R.string.transition_property_image));

                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(MyListingDetailActivity.this, sharedElementPair);
                    startActivityForResult(intent, detailRequestCode, options.toBundle());
                }
            });
        }

        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        if (scrollView != null) {
            scrollView.setFocusableInTouchMode(true);
            scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        }

        // The action bar shows the listing's extended type description.
        setActionBarTitle(propertyItem.getTypeDescExtended());

        propertyImageView = (ImageView) findViewById(R.id.property_image);
        loadPropertyImage();

        editButton = (TextView) findViewById(R.id.edit_property);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareEditFlow(false, false);
            }
        });

        TextView postedOnText = (TextView) findViewById(R.id.posted_on_text);
        TextView priceText = (TextView) findViewById(R.id.price_text);

        if (priceText != null) {
            priceText.setText(propertyItem.getPrice());
        }

        if (postedOnText != null) {
            // The "@posted" placeholder in the string resource is replaced with the posting date
            // text.
            postedOnText.setText(getString(R.string.posted_on_details).replace("@posted", propertyItem.getPostedOn()));
        }

        TextView localityText = (TextView) findViewById(R.id.locality_text);
        if (localityText != null) {
            localityText.setText(propertyItem.getLocality());
        }

        photosLayout = (LinearLayout) findViewById(R.id.photos_layout);

        // Each tap builds a fresh bottom sheet and binds it through setupPhotoSheet before showing
        // it.
        if (photosLayout != null) {
            photosLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    photosSheet = new BottomSheetDialog(MyListingDetailActivity.this);

                    View sheet = getLayoutInflater().inflate(R.layout.dialog_photos, null);
                    setupPhotoSheet(sheet);
                    photosSheet.setContentView(sheet);
                    photosSheet.show();
                }
            });
        }

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        photoCountText = (TextView) findViewById(R.id.photo_count_for_my_listing);
        activeSwitch = (SwitchCompat) findViewById(R.id.active_switch);
        activeToggleLayout = (LinearLayout) findViewById(R.id.active_toggle_layout);
        scheduleLayout = (LinearLayout) findViewById(R.id.schedule_layout);


        // Commercial listings hide the schedule entry; every other type shows it.
        if (propertyItem.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT || propertyItem.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
            scheduleLayout.setVisibility(View.GONE);
        } else {
            scheduleLayout.setVisibility(View.VISIBLE);
        }

        // The switch starts from the listing's stored active flag.
        if (propertyItem.isActive()) {
            activeSwitch.setChecked(true);
        } else {
            activeSwitch.setChecked(false);
        }

        // The toggle is driven by the layout click rather than the switch itself. While the switch
        // is enabled and checked, the user picks a let-out source and the listing is deactivated.
        // While it is enabled and unchecked, activation asks for confirmation. A disabled switch
        // only shows an informational dialog.
        activeToggleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeSwitch.isEnabled()) {
                    // Checked means currently active, so this path deactivates.
                    if (activeSwitch.isChecked()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyListingDetailActivity.this);
                        builder.setTitle(MyListingDetailActivity.this.getString(R.string.cr_house_as_letout));
                        // The first item is preselected (index 0) in the single-choice list.
                        String[] items = {MyListingDetailActivity.this.getString(R.string.platform_letout), MyListingDetailActivity.this.getString(R.string.owner_letout)};
                        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.setPositiveButton(MyListingDetailActivity.this.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The choice is read from the dialog's list when OK is pressed;
                                // the single-choice listener itself does nothing.
                                ListView list = ((AlertDialog) dialog).getListView();
                                String letOutSourceStr = (String) list.getAdapter().getItem(list.getCheckedItemPosition());
                                // Choosing the platform option sends "LETOUT_NOBROKER"; the owner
                                // option sends "LETOUT".
                                String letOutReason = MyListingDetailActivity.this.getString(R.string.platform_letout).equals(letOutSourceStr) ? "LETOUT_NOBROKER" : "LETOUT";
                                confirmActivationChange(false, letOutReason);
                            }
                        });
                        builder.setNegativeButton(MyListingDetailActivity.this.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        // Activation sends an empty reason, which getUrl ignores for activation.
                        confirmActivationChange(true, "");
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyListingDetailActivity.this);
                    builder.setTitle(MyListingDetailActivity.this.getString(R.string.upcoming));
                    builder.setMessage(MyListingDetailActivity.this.getString(R.string.into_soon));
                    builder.setPositiveButton(MyListingDetailActivity.this.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });

        // Opens the owner's schedule summary for this property ID.
        scheduleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyListingDetailActivity.this, SchedulerSummaryOwnerActivity.class);
                intent.putExtra("propertyId", propertyItem.getPropertyID());

                MyListingDetailActivity.this.startActivity(intent);
            }
        });

        // The first count adds thumbnails to videos whose state matches APPROVED, ignoring case.
        // For example, three photos plus two videos of which one is approved shows 4. Later
        // refreshes set the text to the photo count only.
        int videoCount = 0;

        int imageCount = propertyItem.getPhotosAsList(PropertyItem.ImageType.THUMBNAIL).size();


        if (propertyItem.getVideoDataList() != null) {
            for (PropertyVideoData videoData : propertyItem.getVideoDataList()) {

                // Videos in any other state are not counted.
                if (videoData.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                    videoCount++;
                }
            }
        }


        photoCountText.setText(videoCount + imageCount + "");

        contactsCountText = (TextView) findViewById(R.id.contacts_count);
        RecyclerView contactsRecycler = (RecyclerView) findViewById(R.id.contacts_recycler);

        // Auto-measure lets the list size itself inside the nested scroll view.
        if (contactsRecycler != null) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            ((LinearLayoutManager) layoutManager).setAutoMeasureEnabled(true);
            contactsRecycler.setLayoutManager(layoutManager);
        }

        // A contact row opens tenant details only when canContact is true. The "nbfr" argument is
        // the lowercased property type plus "DetailPage", so "RENT" gives "rentDetailPage".
        contactsAdapter = new ContactInterestAdapter(this, contactInterests, new ViewIndexListener() {
            @Override
            public void onItemClick(View v, int position) {
                ContactInterest interest = contactInterests.get(position);
                // Rows with canContact false ignore taps.
                if (interest.canContact()) {
                    TenantDetailsDialogFragment tenantDetailsFragment = new TenantDetailsDialogFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("contactInterest", interest);
                    args.putString("nbfr", propertyItem.getPropertyType().toLowerCase().
                            concat("DetailPage"));
                    tenantDetailsFragment.setArguments(args);
                    tenantDetailsFragment.show(MyListingDetailActivity.this.getSupportFragmentManager(), TAG);
                }
            }
        });

        if (contactsRecycler != null) {
            contactsRecycler.setAdapter(contactsAdapter);
            contactsRecycler.setNestedScrollingEnabled(false);
        }

        loadContactInterests();

        // Reloads photos when another screen deletes one.
        deletePhotoEvent = new ActionHandler(EventType.PROPERTY_PHOTO_DELETED, new EventListener() {
            @Override
            public void onEvent(Bundle data) {
                CrashLogger.logError("delete_photo", "eventCatcher");

                int position = data.getInt("photoPosition", -1);
                String photoID = data.getString("photoID", "");

                // Both keys must be present: the defaults of -1 and an empty string make an
                // incomplete event do nothing.
                if (position > -1 && !TextUtils.isEmpty(photoID)) {
                    MyListingDetailActivity.this.fetchPhotosFromServer();
                }
            }
        });

        // Registered here and unregistered in onDestroy, so events only reach a live activity.
        EventBus.register(deletePhotoEvent);

        // A video deletion re-fetches the video list through reprocessProperty.
        deleteVideoEvent = new ActionHandler(EventType.PROPERTY_VIDEO_DELETED, new EventListener() {
            @Override
            public void onEvent(Bundle data) {
                reprocessProperty();
            }
        });

        EventBus.register(deleteVideoEvent);

        //endregion

        storeUploadCookie();

        // The decorative background is loaded from a fixed remote image URL.
        Glide.with(this).load("https://firebasestorage.googleapis.com/v0/b/sample-bucket.appspot.com/o/android_app_images%2Fmylisting_bg.png?alt=media&token=<STORAGE_TOKEN>")
                .into(backgroundImage);
    }


    /**
     * Inflates the edit menu and tints its icon white.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_property, menu);

        Drawable drawable;
        drawable = menu.findItem(R.id.edit).getIcon();
        // Wrapping the icon lets DrawableCompat tint it across API levels.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.white));
        menu.findItem(R.id.edit).setIcon(drawable);

        return true;
    }

    /**
     * Keeps the camera target across recreation; onCreate reads it back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the two registrations made in onCreate.
        EventBus.unregister(deletePhotoEvent);
        EventBus.unregister(deleteVideoEvent);
    }

    /**
     * The edit menu item starts the same flow as the edit button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                prepareEditFlow(false, false);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Request codes match showAddPhotoDialog: 2 for camera, 1 for gallery. On a grant the matching
     * action runs and an analytics event is logged. On a denial a toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // The camera needs the first two results granted. Before Android 13 these are
                // storage and camera, in that order.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                    Map<String, String> data2 = new HashMap<>();
                    data2.put("source", TAG);
                    // The event name is built from the first permission, for example
                    // "permitted_android.permission.WRITE_EXTERNAL_STORAGE_access".
                    AppUtilities2.getInstance().logCustomEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", data2);
                } else {
                    String tag = TAG;
                    CrashLogger.logDebug(tag, "denied sms access");
                    Map<String, String> data2 = new HashMap<>();
                    data2.put("source", tag);
                    if (permissions.length > 0) {
                        AppUtilities2.getInstance().logCustomEvent("cne_custom_event", "denied_" + permissions[0] + "_access", data2);
                    }
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.image_capture_pro_access_permission), MyListingDetailActivity.this, 112);
                }
                break;
            }
            // The gallery needs only the first result granted.
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openPhotoAlbumSelect();
                    Map<String, String> data2 = new HashMap<>();
                    data2.put("source", TAG);
                    AppUtilities2.getInstance().logCustomEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", data2);
                } else {
                    String tag = TAG;
                    CrashLogger.logDebug(tag, "denied sms access");
                    Map<String, String> data2 = new HashMap<>();
                    data2.put("source", tag);
                    if (permissions.length > 0) {
                        AppUtilities2.getInstance().logCustomEvent("cne_custom_event", "denied_" + permissions[0] + "_access", data2);
                    }
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.image_capture_pro_access_permission), MyListingDetailActivity.this, 112);
                }
                break;
            }
        }
    }

    /**
     * Pending photo deletes are applied each time the screen comes back into view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshOnResume();
    }

    /**
     * Receives the reloaded video list. It stores it on the item, rebinds the sheet if it is open,
     * updates the count and header image, and returns the list under "videoDataList".
     */
    @Override
    public void onVideosLoaded(ArrayList<PropertyVideoData> videoData) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Stored before rebinding, because bindPhotoAdapter reads the video list from
            // propertyItem.
            propertyItem.setVideoDataList(videoData);

            if (photosSheet != null && photosSheet.isShowing()) {
                bindPhotoAdapter();
            }
            // The count is set from photos only here.
            photoCountText.setText("" + propertyItem.getPhotosAsList(PropertyItem.ImageType.MEDIUM).size());
            loadPropertyImage();
            Intent returnIntent = new Intent();
            // The whole new list goes back to the caller under "videoDataList".
            returnIntent.putExtra("videoDataList", videoData);

            setResult(MyListingDetailActivity.this.resultCode, returnIntent);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    //region Photos
    void setupPhotoSheet(View sheet) {
        // Binds a newly inflated photos sheet: a four-column grid, the current photo URLs, the
        // adapter, the empty-state text and the add-photo button.
        photosRecyclerView = (RecyclerView) sheet.findViewById(R.id.photos_recycler);

        // Fixed size lets the grid skip re-measuring its own bounds when the adapter changes.
        photosRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = (new GridLayoutManager(this, 4));
        photosRecyclerView.setLayoutManager(layoutManager);

        // A copy is taken, so later changes to propertyItem do not change this list until the next
        // rebind.
        photoUrls = new ArrayList<>(propertyItem.getPhotosAsList(PropertyItem.ImageType.MEDIUM));

        bindPhotoAdapter();


        // noPhotosText is looked up after bindPhotoAdapter ran, so the empty-state toggle is
        // applied again here for this sheet.
        noPhotosText = (TextView) sheet.findViewById(R.id.no_photos_text);
        if (photoUrls.size() == 0) {
            if (noPhotosText != null) {
                noPhotosText.setVisibility(View.VISIBLE);
            }
        } else {
            if (noPhotosText != null) {
                noPhotosText.setVisibility(View.GONE);
            }
        }

        FloatingActionButton addPhotoFab = (FloatingActionButton) sheet.findViewById(R.id.add_photo_fab);
        if (addPhotoFab != null) {
            addPhotoFab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAddPhotoDialog();
                }
            });
        }
    }

    /**
     * Builds a new media adapter from the photo objects and the video list on every call. Tapping
     * an item opens the full-screen viewer at that position with the listing's URLs, IDs, videos
     * and type.
     */
    void bindPhotoAdapter() {
        // Refreshed from propertyItem so the viewer receives the latest URLs after a reload.
        photoUrls = new ArrayList<>(propertyItem.getPhotosAsList(PropertyItem.ImageType.MEDIUM));

        boolean isFromOwner = propertyItem.isOwnerProperty();
        // The owner flag is read once per bind and captured for the click handler.
        photoAdapter = new PropertyMediaAdapter(this, propertyItem.getPhotosObjectAsList(), propertyItem.getVideoDataList(), new ViewIndexListener() {
            @Override
            public void onItemClick(View view, int position) {
                CrashLogger.logVerbose(TAG, "clicked thumbnail pos: " + position);
                Intent intent = new Intent(MyListingDetailActivity.this, NBPropertiesPhotosActivity.class);
                // The viewer is given both the URL list and the photo ID list, so it can identify
                // the photo at each position.
                intent.putExtra("arraylist", photoUrls);
                intent.putExtra("videoDataList", propertyItem.getVideoDataList());
                intent.putExtra("arraylistIDs", new ArrayList<String>(propertyItem.getPhotoIDsAsList()));

                intent.putExtra("isOwnerProperty", isFromOwner);
                intent.putExtra("detail", propertyItem.getTypeDescExtended());
                intent.putExtra("position", position);
                intent.putExtra("source", "MyListing");
                intent.putExtra("propertyID", propertyItem.getPropertyID());
                intent.putExtra("type_image", propertyItem.getTypeImage());
                intent.putExtra("propertyItem", propertyItem);
                intent.putExtra("propertyType", propertyItem.getProductType().toString());

                // The tapped thumbnail is the shared element for the viewer's entry animation.
                Pair<View, String> imageSharedPair =
                        Pair.create(view.findViewById(R.id.gallery_image),
                                MyListingDetailActivity.this.getString(R.string.transition_gallery_image));

                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(MyListingDetailActivity.this, imageSharedPair);

                MyListingDetailActivity.this.startActivity(intent, options.toBundle());
            }
        });

        // Replacing the adapter redraws the whole grid.
        photosRecyclerView.setAdapter(photoAdapter);

        // The empty state looks at photos only, so a listing with videos but no photos still shows
        // the no-photos text.
        if (photoUrls.size() == 0) {
            if (noPhotosText != null) {
                noPhotosText.setVisibility(View.VISIBLE);
            }
        } else {
            if (noPhotosText != null) {
                noPhotosText.setVisibility(View.GONE);
            }
        }
    }

    //endregion
    void launchCamera() {
        // Starts a full-size capture into a new file; the result returns as request 100.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file URI must exist before launch, because EXTRA_OUTPUT tells the camera where to
        // write the image.
        cameraImageUri = createImageUri(3);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        // onActivityResult matches this request code to find the captured file.
        startActivityForResult(intent, 100);
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_TakePicture");
    }
    //region Contacts

    void loadContactInterests() {
        // POSTs for the listing's enquiries. A status of 200 with a "data" array turns each entry
        // into a tenant ContactInterest, which is appended to the list and inserted into
        // LocalDatabase. The list is not cleared first.
        final ProgressDialog loadingDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled; it closes after the response or the error is handled.
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.show();

        new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);

                    CrashLogger.logVerbose(TAG, "response: " + response);

                    // Any other status leaves the list and the count untouched.
                    if(responseObject.optInt("status") == 200) {
                        JSONArray array = responseObject.optJSONArray("data");

                        if (array != null) {
                            // The database is opened once before the loop and closed after it.
                            LocalDatabase db = LocalDatabase.getInstance();
                            db.openWriteDatabase();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = (JSONObject) array.get(i);
                                DecimalFormat withComma = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
                                // The label joins rent and title, so a rent of "15,000" and a
                                // title of "2 BHK" give "15,000, 2 BHK".
                                String strPrice = propertyItem.getRent() + ", " + propertyItem.getPropertyTitle();
                                ContactInterest interest = new ContactInterest(propertyItem.getPropertyID(), strPrice,
                                        item.optString("tenant_id"), item.optString("tenant_name"),
                                        item.optString("tenant_phone"), item.optString("tenant_email"),
                                        ContactInterest.PersonType.TENANT,
                                        item.optString("contacted_on"),item.optBoolean("canContact",true));
                                contactInterests.add(interest);

                                // Each enquiry is also stored in the local database as it is added
                                // to the list.
                                db.insertContactInterest(interest);
                            }

                            db.closeDatabase();
                        }

                        // Refreshes the list and shows the total as "(n)".
                        contactsAdapter.notifyDataSetChanged();
                        contactsCountText.setText("(" + contactInterests.size() + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after success or after a JSON error, so the dialog always closes on a
                // response.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public String getUrl() {
                // The "@propertyID" placeholder is replaced with this listing's ID.
                String url = ApiUrls.propertyEnquiriesUrl;
                url = url.replace("@propertyID", propertyItem.getPropertyID());
                return url;
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }
        }.postFormForString(Request.Method.POST);

    }

    //endregion

    public void storeUploadCookie() {
        // Reads the WebView cookies for baseUrl, splits them on ";" and then "=", and stores the
        // value of any pair containing SPRING_SECURITY_REMEMBER_ME_COOKIE in
        // AppController.rememberMeCookie. For example, "a=1;
        // SPRING_SECURITY_REMEMBER_ME_COOKIE=xyz" stores "xyz".
        CrashLogger.logError("morgan", "getCookieForUploadingPhotos");
        CrashLogger.logError("morgan", "getCookie......");
        // Creates the sync manager instance, which older Android versions expect before
        // CookieManager is used.
        CookieSyncManager.createInstance(this);

        CookieManager cookieManager = CookieManager.getInstance();

        // getCookie returns null when no cookie is stored for the URL, which the check below
        // handles.
        String cookie = cookieManager.getCookie(ApiUrls.baseUrl);



        CrashLogger.logError("morgan", "getCookie.....cookies .");
        if (cookie != null) {
            String temp[] = cookie.split(";");
            CrashLogger.logError("morgan", "getCookie.....temp ." + temp);
            for (String ar1 : temp) {
                CrashLogger.logError("morgan", "launcher ar1 ------ ");
                String[] split = ar1.split("=");
                // split[1] is the text between the first and second "=", so only that part of the
                // value is kept.
                if (ar1.contains("SPRING_SECURITY_REMEMBER_ME_COOKIE") && split != null && split.length > 1) {
                    AppController.getInstance().rememberMeCookie = split[1];

                    CrashLogger.logError("morgan", "launcher SPRING_SECURITY_REMEMBER_ME_COOKIE =" +
                             " AppController.getInstance().cookieFromWeb  -- ");
                }
            }
        }
    }
}
