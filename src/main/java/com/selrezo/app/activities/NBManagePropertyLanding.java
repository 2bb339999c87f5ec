/*
 * Builds a landing screen that pages through managed property listings and testimonials fetched
 * from the server. onCreate finds the views and wires the clicks, then starts fetchProperties,
 * which requests one page at a time and appends each parsed item to the shared properties list. It
 * keeps requesting while the server reports another page. After the last page it builds the
 * property pager and only then calls fetchTestimonials, which fills the testimonial pager. A
 * single progress dialog is created for the first page and is dismissed once paging ends, the
 * status is not 200, or a request fails.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.ScalingPropertyPagerAdapter;
import com.selrezo.app.adapters.TestmPagerAdapter;
import com.selrezo.app.models.NBTestmItem;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import callbacks2.PagerCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NBManagePropertyLanding extends base.BaseActivity implements View.OnClickListener {

    private static final String TAG = NBManagePropertyLanding.class.getSimpleName();
    ImageView backButton;
    ImageView previousPageButton;
    ImageView nextPageButton;
    ImageView headerImage;

    public ViewPager testimonialPager;
    TestmPagerAdapter testimonialAdapter;

    public ViewPager propertyPager;
    ScalingPropertyPagerAdapter propertyAdapter;

    TextView viewAllLink;

    private ArrayList<PropertyItem> properties;
    private ArrayList<NBTestmItem> testimonials;

    LinearLayout callLayout;
    TextView callText;

    int startIndex = 0;
    int baseIndex = 0;

    /**
     * Next page to request. It starts at 1 and is pre-incremented before each follow-up request,
     * so it always equals the page currently being fetched.
     */
    int pageNumber = 1;

    String searchQuery = "";
    ProgressDialog progressDialog;
    @Override
    protected String getScreenName() {
        return NBManagePropertyLanding.class.getSimpleName();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden because the layout provides its own back button.
        getSupportActionBar().hide();
        setContentView(R.layout.stay_easy_home);
        //Init Views
        initViews();
        initListeners();

        // Runs on the list that initViews just created. fetchProperties then fills it page by
        // page, starting at page 1.
        properties.clear();
        fetchProperties(pageNumber);

        // The listing type is set here and again just before opening the full listing, so the
        // value 203 is in place at launch time.
        AppController.getInstance().listingType = 203;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so the helper points at this screen again after the user
        // returns from another one.
        AppUtilities2.getInstance().setHostActivity(this);
    }

    private void initListeners() {

        // The phone text and the whole call row share the same behaviour. ACTION_DIAL only
        // pre-fills the dialer, and a device with no dialer app is logged rather than crashing.
        callText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:5550100000"));
                    startActivity(intent);
                } catch (ActivityNotFoundException afe) {
                    CrashLogger.logVerbose("Calling a Phone Number", "Call failed" + afe);
                }
            }
        });

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:5550100000"));
                    startActivity(intent);
                } catch (ActivityNotFoundException afe) {
                    CrashLogger.logVerbose("Calling a Phone Number", "Call failed" + afe);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen.
                finish();
            }
        });

        previousPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps the testimonial pager back one page.
                testimonialPager.setCurrentItem(testimonialPager.getCurrentItem()-1);
            }
        });

        nextPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps the testimonial pager forward one page.
                testimonialPager.setCurrentItem(testimonialPager.getCurrentItem()+1);
            }
        });


        viewAllLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.getInstance().listingType = 203;
                Intent intent = new Intent(NBManagePropertyLanding.this, StayEasyPropertyListing.class);
                // Passes the same list object, not a copy, so the listing screen sees every
                // property loaded so far.
                AppController.getInstance().photoAdapter = properties;
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        properties = new ArrayList<>();
        testimonials = new ArrayList<>();

        int SIZE = 786432;
        // Worked example: the square root of 786432 is about 886.8, and ceil gives 887. The banner
        // is therefore requested at 887 by 887 pixels.
        int uniSize = (int) Math.ceil(Math.sqrt(SIZE));

        headerImage = (ImageView) findViewById(R.id.stayEasyHeaderImage);
        Glide.with(this).load(ApiUrls.stayEasyBannerUrl).apply((new RequestOptions().override(uniSize, uniSize))).into(headerImage);

        nextPageButton = (ImageView) findViewById(R.id.viewNextPage);
        previousPageButton = (ImageView) findViewById(R.id.viewPreviousPage);
        testimonialPager = (ViewPager)findViewById(R.id.testimonial_pager);
        // Both pagers have state saving turned off, so a recreated activity does not restore page
        // positions. Pages come only from adapters that are built after the fetches finish.
        testimonialPager.setSaveEnabled(false);
        propertyPager = (ViewPager)findViewById(R.id.property_pager);
        propertyPager.setSaveEnabled(false);

        backButton = (ImageView)findViewById(R.id.backButton);


        viewAllLink = (TextView) findViewById(R.id.textViewSeeAll);

        callLayout = (LinearLayout) findViewById(R.id.clo);
        callText = (TextView)findViewById(R.id.phone);
        viewAllLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    }
    private  void setupPropertyPager(){
        CrashLogger.logError("devtrace", "landing setupStayEasyPropertiesPager ");

        // Called only after every page has loaded, so the adapter starts with the complete list.
        // It is given a callback with no overrides.
        propertyAdapter = new ScalingPropertyPagerAdapter(this, getSupportFragmentManager(), properties, new PagerCallback() {
        });

        propertyPager.setAdapter(propertyAdapter);
        // The adapter also listens for page changes, which it can use to scale pages as they
        // scroll.
        propertyPager.setOnPageChangeListener(propertyAdapter);
        propertyPager.setOffscreenPageLimit(2);
        // 60dp padding on each side, combined with clipToPadding false, lets the neighbouring
        // pages show at the edges. The final page margin of -40dp makes them overlap the centre
        // page.
        propertyPager.setPadding(AppUtilities2.getInstance().dpToPx(60),0, AppUtilities2.getInstance().dpToPx(60),0);
        propertyPager.setClipToPadding(false);
        propertyPager.setPageMargin(AppUtilities2.getInstance().dpToPx(20));
        propertyPager.setClipToPadding(false);
        propertyPager.setPageMargin(AppUtilities2.getInstance().dpToPx(-40));
        // Opens on the second item, so a neighbour is visible on both sides when there are at
        // least three properties.
        propertyPager.setCurrentItem(1);
    }

    private void setupTestimonialPager(){
        CrashLogger.logError("devtrace", "landing setupStayEasyPropertiesPager ");

        // Built after fetchTestimonials has replaced the list contents, so the adapter sees the
        // fresh data.
        testimonialAdapter = new TestmPagerAdapter(this, getSupportFragmentManager(), testimonials, new PagerCallback() {
        });

        testimonialPager.setAdapter(testimonialAdapter);
        // Keeps two pages on each side alive, so the previous and next buttons do not force page
        // rebuilds.
        testimonialPager.setOffscreenPageLimit(2);
        testimonialPager.setClipToPadding(false);


    }



    /**
     * Fetches one page of properties, with the page number appended to the URL. On success it may
     * call itself for the next page, so for N pages the requests run strictly one after another.
     */
    void fetchProperties(int pageNo){
        CrashLogger.logError("devtrace", "landing getData() page " + pageNo);
        // Only the first page creates and shows the dialog. Follow-up pages reuse it, and the last
        // response dismisses it.
        if(pageNo == 1) {
            progressDialog = new ProgressDialog(NBManagePropertyLanding.this);
            progressDialog.show();
        }
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                CrashLogger.logError("devtrace", "landing response " + response);
                // Any status other than 200 stops paging, dismisses the dialog, and leaves both
                // pagers unbuilt.
                if(response.optInt("status") == 200){
                    JSONObject otherParamJSON = response.optJSONObject("otherParams");
                    if(otherParamJSON != null) {
                        int totalCount = otherParamJSON.optInt("total_count");



                        // The total count is shown only once, on the first page's response.
                        if(pageNumber == 1){
                            AppUtilities2.getInstance().showToast("Found " + totalCount + " matching properties !", NBManagePropertyLanding.this, 112);
                        }

                        otherParamJSON.optString("region_id");
                    }

                    JSONArray dataArray = response.optJSONArray("data");
                    if(dataArray != null){
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataJsons = dataArray.optJSONObject(i);
                            if(dataJsons != null){
                                // Items that cannot be parsed are skipped and logged, so the list
                                // can hold fewer entries than the server's total_count.
                                PropertyItem propertyItem = AppUtilities2.parsePropertyItem(dataJsons);
                                if(propertyItem != null){
                                    properties.add(propertyItem);
                                }else{
                                    CrashLogger.logDebug(TAG, "data object is null while packing");
                                }
                            }else{
                                CrashLogger.logDebug(TAG, "data object is null in the loop");
                            }

                        }
                    }else{
                        CrashLogger.logDebug(TAG, "data object is null");
                    }
                    //Load next page
                    if(otherParamJSON != null && otherParamJSON.optString("next_page").equalsIgnoreCase("true")){
                        // For example, if page 1 says next_page is "true", pageNumber becomes 2
                        // and the next request URL ends in 2. A missing next_page reads as an
                        // empty string and ends paging.
                        fetchProperties(++pageNumber);
                    }else{
                        if(progressDialog != null) progressDialog.dismiss();
                        // Order matters: the pager is built from the complete list, and only then
                        // are testimonials requested.
                        setupPropertyPager();
                        fetchTestimonials();
                    }
                }else{
                    if(progressDialog != null) progressDialog.dismiss();
                }
            }

            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                // The page number is taken from the call's own argument, not from the field.
                return ApiUrls.managedPgPropertiesUrl + pageNo;
            }

            @Override
            public void onError(VolleyError volleyError) {
                CrashLogger.logDebug(TAG, "Volley on error response clause");
                // A failed page request ends paging without building the property pager, so
                // properties from earlier pages are not shown.
                if(progressDialog!=null) progressDialog.dismiss();
            }
        }.postForm(0);
    }
    /**
     * Requests all testimonials in one call. It runs only after property paging has ended.
     */
    void fetchTestimonials(){
        CrashLogger.logError("devtrace", "landing getTestmData()");
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                CrashLogger.logError("devtrace", "landing getTestmData  " + response);
                if(response.optInt("status") == 200) {
                    // The list is cleared first so that repeated calls replace the contents rather
                    // than appending.
                    testimonials.clear();
                    JSONArray dataArray = response.optJSONArray("data");
                    if(dataArray != null){
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObject = null;
                            try {
                                // getJSONObject throws for entries that are not objects. Those
                                // entries are skipped and the loop continues.
                                jsonObject = dataArray.getJSONObject(i);
                                // The image URL is the image source base URL followed by the "img"
                                // value. Other missing fields read as empty strings.
                                testimonials.add(new NBTestmItem(jsonObject.optString("title"),jsonObject.optString("userId"),jsonObject.optString("name"),jsonObject.optString("type"),jsonObject.optString("testimonial"),AppPreferences.getImageSourceUrl() + jsonObject.optString("img")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }else{
                        CrashLogger.logDebug(TAG, "data object is null");
                    }
                    // The pager is still built when "data" is missing, and it then shows an empty
                    // list.
                    setupTestimonialPager();
                }
            }

            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                return ApiUrls.testimonialManageUrl;
            }

            @Override
            public void onError(VolleyError volleyError) {
                CrashLogger.logDebug(TAG, "Volley on error response clause");
                // This dismisses the dialog kept in the field, which property paging may already
                // have dismissed.
                if(progressDialog!=null) progressDialog.dismiss();
            }
        }.postForm(0);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131368841:
                finish();
                break;
        }
    }
}
