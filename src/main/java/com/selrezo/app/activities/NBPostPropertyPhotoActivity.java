/*
 * Shows the photos of the property whose id AppController holds, one per ViewPager page, and lets
 * the user star one as the display picture or delete the current one. On creation it fetches the
 * photo list from the server and fills the parallel lists imageUrls and displayPicFlags.
 * setupViewPager then builds the pager, opens it at the 1-based "position" intent extra and seeds
 * starFlags. pagerPosition, updated as pages change, is the shared index that the star and delete
 * requests read. Each server call is an anonymous ApiRequestHandler that supplies a URL and
 * callbacks and shows a ProgressDialog until a response or error arrives.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NBPostPropertyPhotoActivity extends base.BaseActivity implements View.OnClickListener {
    TextView positionText;
    TextView countText;
    TextView infoText;
    ImageView backButton;
    ImageView deleteButton;
    ImageView starButton;
    ViewPager viewPager;
    PhotoPagerAdapter adapter;
    /**
     * Created in setupViewPager with one slot per photo, so it is null until the first load
     * succeeds with photos. After a delete it keeps its original length, and the freed tail slots
     * hold 2.
     */
    int[] starFlags; // 0 -> default 1 -> star checked 2-> deleted
    /**
     * 0-based index of the page shown. It starts as the intent position minus one and changes in
     * onPageSelected; the star and delete paths read it.
     */
    int pagerPosition = 0;
    /**
     * Filled together with displayPicFlags, one entry per server item, so index i of both lists
     * describes the same photo.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    ArrayList<Boolean> displayPicFlags = new ArrayList<>();
    /**
     * 1-based starting photo from the intent. It stays 0 when the intent has no extras, and
     * setupViewPager then opens page 0.
     */
    int imagePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_photo);
        // Views must be looked up before listeners are attached, and initViews also starts the
        // photo request.
        initViews();
        setClickListeners();
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        starButton.setOnClickListener(this);
    }

    private void initViews() {
        positionText = (TextView) findViewById(R.id.positionText);
        countText = (TextView) findViewById(R.id.countText);
        infoText = (TextView) findViewById(R.id.infoText);
        backButton = (ImageView) findViewById(R.id.backButton);
        deleteButton = (ImageView) findViewById(R.id.deleteButton);
        starButton = (ImageView) findViewById(R.id.starButton);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // A missing extra gives 1, so pagerPosition starts at 0. An extra of 0 gives -1, which
            // deleteImage rejects.
            imagePosition = getIntent().getIntExtra("position", 1);
            pagerPosition = imagePosition - 1;
            CrashLogger.logVerbose("starMarkPhotos","imagePosition " + imagePosition);
            CrashLogger.logVerbose("starMarkPhotos","pagerPosition " + pagerPosition);
        }
        loadPhotosFromServer();
    }

    /**
     * Deletes the current photo on the server. On a "success" message it drops the photo locally,
     * refreshes the pager and closes the screen when no photo is left.
     */
    private void deleteImage() {
        if (pagerPosition < 0)
            return;
        CrashLogger.logError("jsmith", "deleteImge --- " + AppController.getInstance().uploadedImageUrls.get(pagerPosition));
        final ProgressDialog progressDialog = new ProgressDialog(NBPostPropertyPhotoActivity.this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(AppController.getInstance().getString(R.string.str_processing_request));
        progressDialog.show();
        // The server id is the uploaded URL at this index with its first "large" replaced by
        // "original".
        String id = AppController.getInstance().uploadedImageUrls.get(pagerPosition).replaceFirst("large", "original");
        CrashLogger.logError("jsmith", "deleteImge id " + id);
        final String url = ApiUrls.v2ImagesUrl + AppController.getInstance().propertyId + "/" + id;
        // Set before the request is sent, so it is true even when the delete later fails.
        AppController.getInstance().imageDeleted = true;
        new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }


            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("jsmith", "deleteImge response " + response);
                if (response == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", NBPostPropertyPhotoActivity.this.getApplicationContext(), 60);
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    if (message.equals("success")) {
                        // The same index is removed from all three lists and from starFlags, so
                        // they stay aligned with the pager pages. Example: with 4 photos, deleting
                        // index 1 copies starFlags[2..3] into [1..2] and sets starFlags[3] to 2.
                        AppController.getInstance().uploadedImageUrls.remove(pagerPosition);
                        imageUrls.remove(pagerPosition);
                        displayPicFlags.remove(pagerPosition);
                        // starFlags is a fixed-size array, so later slots shift down and the
                        // freed last slot is marked 2 (deleted).
                        System.arraycopy(starFlags, pagerPosition + 1, starFlags, pagerPosition, starFlags.length - pagerPosition - 1);
                        starFlags[starFlags.length - 1] = 2;
                        // PhotoPagerAdapter returns POSITION_NONE, so this rebuilds every page and
                        // the removed photo's view disappears.
                        adapter.notifyDataSetChanged();
                        // With the last photo gone there is nothing to show, so the activity
                        // finishes.
                        if (AppController.getInstance().uploadedImageUrls.size() <= 0) {
                            if ((progressDialog != null) && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            finish();
                        } else {
                            countText.setText("" + AppController.getInstance().uploadedImageUrls.size());
                            if ((progressDialog != null) && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                        }

                    } else {
                        // Any message other than "success" only closes the dialog: no toast, and
                        // the lists stay unchanged.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", NBPostPropertyPhotoActivity.this.getApplicationContext(), 60);
                } catch (Exception e) {
                    // Other exceptions are only logged; the dialog is not closed here.
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                if ((volleyError == null)) {
                    AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", NBPostPropertyPhotoActivity.this.getApplicationContext(), 60);
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    return;
                }
                // Both message branches are empty, so any non-null error just closes the dialog
                // and prints the trace, without a toast.
                if (volleyError.getMessage() == null) {
                } else if (volleyError.getMessage().contains("refused")) {
                }
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                volleyError.printStackTrace();
            }
        }.postFormForString(3);

    }

    /**
     * Fetches the property's photo list and builds the pager from it once the response parses.
     */
    private void loadPhotosFromServer() {
        CrashLogger.logError("starMarkPhotos", "getPhotosDisplayFromServer ");

        final ProgressDialog progressDialog = new ProgressDialog(NBPostPropertyPhotoActivity.this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(AppController.getInstance().getString(R.string.str_processing_request));
        progressDialog.show();
        // Cleared first so a repeated load does not append to an earlier list.
        displayPicFlags.clear();
        imageUrls.clear();
        new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("starMarkPhotos", "onResponse getPhotosDisplayFromServer " + response);
                if (response == null) {
                    CrashLogger.logVerbose("starMarkPhotos", "Response --->  getPhotosDisplayFromServer null");
                    progressDialog.cancel();
                    AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", getContext2(), 60);
                    return;
                }
                try {
                    JSONObject mainObject = new JSONObject(response);
                    // Each element of "data" is expected to hold an "imagesMap" string, which is
                    // itself JSON text parsed again to read "original", plus a boolean
                    // "displayPic".
                    JSONArray array = mainObject.getJSONArray("data");
                    CrashLogger.logError("starMarkPhotos", "onResponse getPhotosDisplayFromServer Response == " + response);
                    for (int i = 0; i < array.length(); i++) {
                        if (array.get(i) != null) {
                            JSONObject innerObject = array.getJSONObject(i);
                            if (innerObject != null) {
                                JSONObject imagesMapObject = new JSONObject(array.getJSONObject(i).getString("imagesMap"));
                                String imageUrl = imagesMapObject.getString("original");
                                if (imageUrl != null) {
                                    imageUrls.add(imageUrl);
                                }
                                Boolean displayPic = innerObject.getBoolean("displayPic");
                                // Both lists gain one entry per parsed element, which keeps their
                                // lengths equal as setupViewPager's flag loop requires.
                                displayPicFlags.add(displayPic);
                            }
                        }
                    }
                    // When "data" is empty the dialog closes but setupViewPager is skipped, so no
                    // adapter is attached and starFlags stays null.
                    progressDialog.dismiss();
                    if (imageUrls.size() > 0) {
                        setupViewPager();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.cancel();
                    AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", getContext2(), 60);
                } catch (Exception e) {
                    // Unexpected exceptions are only logged; the dialog is left open.
                    CrashLogger.logException(e);
                }
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                // The URL is v1ImagesUrl followed directly by the property id.
                String url = ApiUrls.v1ImagesUrl + AppController.getInstance().propertyId;
                CrashLogger.logVerbose("starMarkPhotos", "url--->  getPhotosDisplayFromServer " + url);
                return url;
            }

            @Override
            public void onError(VolleyError volleyError) {
                CrashLogger.logVerbose("starMarkPhotos", "Response --->  getPhotosDisplayFromServer Error");
                progressDialog.cancel();
                AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", getContext2(), 60);
            }
        }.postFormForString(0);
    }

    /**
     * Asks the server to make the current photo the display picture. Any non-null response is
     * taken as success.
     */
    private void markStarPhoto() {
        CrashLogger.logVerbose("starMarkPhotos", "setStarMarkPhoto");
        AppUtilities2.getInstance().sendFirebaseContentEvent("Star_Marking_Android");
        final ProgressDialog progressDialog = new ProgressDialog(NBPostPropertyPhotoActivity.this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Wait...");
        progressDialog.show();
        new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logVerbose("starMarkPhotos", "Response --->  setStarMarkPhoto " + response);
                if (response == null) {
                    CrashLogger.logVerbose("starMarkPhotos", "Response --->  setStarMarkPhoto Response is null");
                    progressDialog.cancel();
                    AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", getContext2(), 60);
                    return;
                }
                CrashLogger.logVerbose("starMarkPhotos", "Response --->  setStarMarkPhoto  " + pagerPosition);
                // only the current image stays starred
                for (int i = 0; i < starFlags.length; i++) {
                    if (i == pagerPosition) {
                        starFlags[i] = 1;
                    } else {
                        starFlags[i] = 0;
                    }
                }
                // The icon is set here and in onPageSelected, so it shows the new star at once
                // without a page change.
                starButton.setImageResource(R.drawable.liked_star);
                progressDialog.dismiss();
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                // imgId is the imageUrls entry for the current page, which is the "original" value
                // taken from imagesMap. pagerPosition is read inside getUrl.
                String url = ApiUrls.baseUrl + "image/displayPic/?propId=" + AppController.getInstance().propertyId + "&imgId=" + imageUrls.get(pagerPosition);
                CrashLogger.logVerbose("starMarkPhotos", "url---> setStarMarkPhoto " + url);
                return url;
            }

            @Override
            public void onError(VolleyError volleyError) {
                CrashLogger.logVerbose("starMarkPhotos", "Response --->  setStarMarkPhoto Error");
                progressDialog.cancel();
                AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", getContext2(), 60);
            }
        }.postFormForString(1);
    }

    @Override
    protected String getScreenName() {
        return "NBPostPropertyPhotoActivity";
    }

    /**
     * Reveals the controls, attaches the adapter, opens the requested page, seeds starFlags from
     * the server flags, sets the star icon and tracks page changes.
     */
    private void setupViewPager() {
        starButton.setVisibility(View.VISIBLE);
        positionText.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        countText.setVisibility(View.VISIBLE);

        // The star button, just made visible, is hidden again when the configuration does not
        // allow star marking.
        if (AppPreferences.getConfiguration().isAbleToStarMarkImage()) {
            starButton.setVisibility(View.VISIBLE);
        } else {
            starButton.setVisibility(View.GONE);
        }

        backButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        countText.setText("" + imageUrls.size());
        viewPager = (ViewPager) findViewById(R.id.vpImages);
        adapter = new PhotoPagerAdapter();
        viewPager.setAdapter(adapter);
        for (int i = 0; i < imageUrls.size(); i++) {
            CrashLogger.logVerbose("starMarkPhotos", "image urls " + imageUrls.get(i));
        }
        // in case request came from  7th image => 6th position.
        if (imageUrls.size() == 7 && (imagePosition == 7 || imagePosition == 8)) {
            imagePosition = 7;
            pagerPosition = 6;
        }
        CrashLogger.logVerbose("starMarkPhotos", "imagePosition " + imagePosition);
        // A start of 0, a negative value or a value past the count opens the first page and shows
        // 1.
        if (imagePosition >= 1 && imagePosition <= imageUrls.size()) {
            viewPager.setCurrentItem(imagePosition - 1);
            positionText.setText("" + imagePosition);
        } else {
            viewPager.setCurrentItem(0);
            positionText.setText("" + 1);
        }

        // Sized to the current photo count so each slot matches a page.
        starFlags = new int[imageUrls.size()];
        for (int i = 0; i < starFlags.length; i++) {
            starFlags[i] = 0; // not checked
        }

        // Every slot is seeded from the server's displayPic flag for the same photo.
        for (int i = 0; i < starFlags.length; i++) {
            if (displayPicFlags.get(i)) {
                starFlags[i] = 1; // checked;
            } else {
                starFlags[i] = 0; // not checked
            }
        }
        // The icon is set only when the start position indexes a known flag; otherwise the
        // layout's own icon stays.
        if ((imagePosition - 1 >= displayPicFlags.size()) || imagePosition < 1 || displayPicFlags.isEmpty()) {
            // won't set any image
        } else {
            if (displayPicFlags.get(imagePosition - 1)) {
                starButton.setImageResource(R.drawable.liked_star);
            } else {
                starButton.setImageResource(R.drawable.unlike_star);
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                positionText.setText("" + (position + 1));
                pagerPosition = position;
                CrashLogger.logVerbose("starMarkPhotos", "PagerPosition " + pagerPosition);
                // The bound uses displayPicFlags, which shrinks on delete, so the tail slots
                // marked 2 are never read here.
                if (position < displayPicFlags.size() && position >= 0) {
                    if (starFlags[position] == 1) {
                        starButton.setImageResource(R.drawable.liked_star);
                    } else {
                        starButton.setImageResource(R.drawable.unlike_star);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;

            // Deletion runs only after the user confirms. Exceptions thrown while starting the
            // request are logged instead of propagating out of the dialog callback.
            case R.id.deleteButton:
                AlertDialog.Builder builder = new AlertDialog.Builder(NBPostPropertyPhotoActivity.this);
                String okStr = getString(android.R.string.ok);
                String cancelStr = getString(android.R.string.cancel);
                builder.setMessage(R.string.str_delete_image_dialog);
                builder.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            deleteImage();
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                    }
                });
                builder.setNegativeButton(cancelStr, null);
                AlertDialog deleteDialog = builder.create();
                deleteDialog.show();
                break;

            case R.id.starButton:
                // Only an unstarred photo sends a request. Pressing the star on the already
                // starred photo does nothing, so there is no way to unstar.
                if (starFlags[pagerPosition] == 0) {
                    markStarPhoto();
                }
                break;
        }
    }

    /**
     * Each page is a plain ImageView built for its position from imageUrls and loaded with Glide,
     * and the view itself serves as the page key.
     */
    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = NBPostPropertyPhotoActivity.this;
            ImageView imageView = new ImageView(context);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.photo_padding);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String mainPath = ApiUrls.appResourceBaseUrl + "/images/";
            // The full URL is appResourceBaseUrl + "/images/" + propertyId + "/" + the photo's
            // entry.
            String insertedPath = mainPath + AppController.getInstance().propertyId + "/" + imageUrls.get(position);
            Glide.with(context).load(insertedPath).into(imageView);
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView returned by instantiateItem, so removing it frees that
            // page.
            container.removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, which the
            // delete path needs because positions shift down.
            return POSITION_NONE;
        }

    }

}
