package com.selrezo.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.TabPagerAdapter;
import com.selrezo.app.fragments.AdditionalInfoFragment;
import com.selrezo.app.fragments.AmenitiesFormFragment;
import com.selrezo.app.fragments.CommercialListingDetailFragment;
import com.selrezo.app.fragments.PostLocalityFragment;
import com.selrezo.app.fragments.PostPropertyPhotosFragment;
import com.selrezo.app.fragments.PropertyDetailsFragment;
import com.selrezo.app.fragments.PropertyVideosFragment;
import com.selrezo.app.fragments.RefreshableFragment;
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CustomViewPager;

/**
 * Posting or editing a commercial property for rent ("main_property_type" 0) or sale (1), one step
 * per page of TabPagerAdapter. Each page saves itself and then asks to move on; a swipe ahead of
 * the last saved step is pulled back and submits the current page instead.
 */
public class NBCommercialPYPDetailActivity extends BaseNudgeActivity implements View.OnClickListener {

    Button closeButton;
    SeekBar progressBar;
    TextView titleView;
    TextView stepView;
    ImageView backButton;
    TabPagerAdapter pagerAdapter;
    public CustomViewPager viewPager;
    int currentPage = 0;
    private int mainPropertyType = 0;

    public String source;
    public String propertyId;
    /**
     * Set by a page just before it saves, so the page change that follows the save is let through.
     */
    public boolean doNotProcessPageSwipe = false;
    public boolean submitTapped = false;
    /**
     * Values picked on the property details page that later pages start from.
     */
    public String commercialPropertyType;
    public String localityTypeValue;
    public String propertyAgeType;
    /**
     * Set when the property is on the ground floor.
     */
    public boolean groundFloorFlag = false;

    private void initPageListener() {
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateHeader(position);
                if (doNotProcessPageSwipe || position <= currentPage) {
                    doNotProcessPageSwipe = false;
                    currentPage = position;
                } else {
                    // Moving ahead by swiping is not allowed: go back and submit the current page,
                    // which moves on by itself once it is saved.
                    viewPager.setCurrentItem(currentPage);
                    ((RefreshableFragment) pagerAdapter.getItem(currentPage)).refresh();
                }
            }
        });
    }

    private int pageOf(Class<? extends Fragment> type) {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (type.isInstance(pagerAdapter.getItem(i))) {
                return i;
            }
        }
        return pagerAdapter.getCount() - 1;
    }

    private void updateHeader(int position) {
        Fragment page = pagerAdapter.getItem(position);
        String title = "";
        if (page instanceof PropertyDetailsFragment) {
            title = "Property Details";
        } else if (page instanceof PostLocalityFragment) {
            title = "Locality Details";
        } else if (page instanceof CommercialListingDetailFragment) {
            title = mainPropertyType == 0 ? "Rental Details" : "Resale Details";
        } else if (page instanceof AmenitiesFormFragment) {
            title = "Amenities Details";
        } else if (page instanceof PostPropertyPhotosFragment) {
            title = "Property Images";
        } else if (page instanceof PropertyVideosFragment) {
            title = "Property Videos";
        } else if (page instanceof AdditionalInfoFragment) {
            title = "Additional Info";
        }
        titleView.setText(title);
        stepView.setText(String.valueOf(position + 1));
        progressBar.setProgress((position + 1) * 100 / pagerAdapter.getCount());
    }

    /**
     * Moves to the page after the one holding the given, just saved, page.
     */
    private void moveAfter(Class<? extends Fragment> savedPage) {
        doNotProcessPageSwipe = true;
        viewPager.setCurrentItem(pageOf(savedPage) + 1, true);
    }

    /**
     * After the property details are saved. The property exists from here on, so the exit prompt
     * stops using the null-property dialog.
     */
    public void onPropertySaved() {
        getIntent().removeExtra("show_null_property_dialog");
        moveAfter(PropertyDetailsFragment.class);
    }

    /**
     * After the locality is saved.
     */
    public void goToPropertyDetailsStep() {
        moveAfter(PostLocalityFragment.class);
    }

    /**
     * After the rent or sale details are saved.
     */
    public void goToAmenities() {
        moveAfter(CommercialListingDetailFragment.class);
    }

    /**
     * After the amenities are saved.
     */
    public void goToLocationDetails() {
        moveAfter(AmenitiesFormFragment.class);
    }

    /**
     * After the photos page is done.
     */
    public void goToUploadVideos() {
        moveAfter(PostPropertyPhotosFragment.class);
    }

    /**
     * After the videos page is done.
     */
    public void goToAdditionalInfo() {
        moveAfter(PropertyVideosFragment.class);
    }

    public void openConfirmation() {
        Intent intent = new Intent(this, NbCommercialPYPConfirmationActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 0 for rent, 1 for sale.
     */
    public int getMainPropertyType() {
        return mainPropertyType;
    }

    /**
     * The create-or-update URL that every page of this flow posts to.
     */
    public String getPropertyDetailsUrl() {
        return String.format(ApiUrls.commercialCreateFormatUrl, mainPropertyType == 0 ? "rent" : "buy");
    }

    public String getHeaderText() {
        return getPropertyDetailsUrl();
    }

    private void showExitDialog() {
        String id = !TextUtils.isEmpty(propertyId) ? propertyId : AppController.getInstance().postPropertyId;
        if (currentPage == 0 && getIntent().hasExtra("show_null_property_dialog")) {
            AppUtilities2.showNullPropertyDialog(NBCommercialPYPDetailActivity.this, false, id);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Posting Your Property!")
                    .setMessage("You have not completed listing, want to exit in mid of posting?")
                    .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppController.getInstance().postPropertyExited = true;
                            AppController.getInstance().postPropertyInProgress = false;
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.fire_dialog_ok), null)
                    .show();
        }
    }

    private void initViews() {
        getSupportActionBar().hide();
        stepView = findViewById(R.id.overlay_step_view);
        progressBar = findViewById(R.id.sb);
        viewPager = findViewById(R.id.pager);
        closeButton = findViewById(R.id.button_top_close);
        titleView = findViewById(R.id.head_desc);
        backButton = findViewById(R.id.back_button);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        updateHeader(currentPage);
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_postproperty_new2;
    }

    @Override
    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes only from openConfirmation.
        if (requestCode == 1) {
            if (resultCode == 1) {
                // Edit again from the first page.
                source = "edit";
                viewPager.setCurrentItem(0);
            } else if (resultCode == 3) {
                // stay on the current page
            } else if (resultCode == 785) {
                doNotProcessPageSwipe = true;
                viewPager.setCurrentItem(pageOf(PostPropertyPhotosFragment.class), true);
            } else {
                setResult(resultCode);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            if (currentPage == 0) {
                showExitDialog();
            } else {
                viewPager.setCurrentItem(currentPage - 1);
            }
        } else if (id == R.id.button_top_close) {
            setResult(94);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mainPropertyType = getIntent().getIntExtra("main_property_type", 0);
        if (getIntent().getStringExtra("page") != null) {
            // The page is applied to the pager in onResume.
            currentPage = Integer.parseInt(getIntent().getStringExtra("page"));
        }
        propertyId = getIntent().getStringExtra("propertyId");
        source = getIntent().getStringExtra("source");
        initViews();
        initPageListener();
        if (TextUtils.isEmpty(propertyId)) {
            AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_NewProperty");
        } else {
            AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_Property_edit");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtilities2.getInstance().setHostActivity(NBCommercialPYPDetailActivity.this);
        viewPager.setCurrentItem(currentPage);
    }
}
