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
import com.selrezo.app.adapters.PostPropertyPagerAdapter;
import com.selrezo.app.fragments.AdditionalInfoFragment2;
import com.selrezo.app.fragments.LocalityDetailsFragment;
import com.selrezo.app.fragments.PostPropertyAmenitiesFragment;
import com.selrezo.app.fragments.PostPropertyDetailsFragment;
import com.selrezo.app.fragments.PropertyDetailsFragment2;
import com.selrezo.app.fragments.PropertyImagesFragment;
import com.selrezo.app.fragments.PropertyVideosFragment;
import com.selrezo.app.fragments.RefreshableFragment;
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CustomViewPager;

/**
 * Posting or editing a rent or resale property, one step per page of PostPropertyPagerAdapter.
 * Each page saves itself and then calls one of the step methods below to move on; a swipe ahead
 * of the last saved step is pulled back and submits the current page instead.
 */
public class NBPostPropertyDetailActivity extends BaseNudgeActivity implements View.OnClickListener {

    Button closeButton;
    SeekBar progressBar;
    TextView titleView;
    TextView stepView;
    ImageView backButton;
    PostPropertyPagerAdapter pagerAdapter;
    public CustomViewPager viewPager;
    int currentPage = 0;

    public String source;
    public String propertyId;
    /**
     * Set by a page just before it saves, so the page change that follows the save is let through.
     */
    public boolean skipNextPage = false;
    /**
     * Set by the property details page when the chosen apartment already gives the locality.
     */
    public boolean skipLocalityStep = false;
    public boolean locationDetailsAvailable = false;
    public boolean apartmentDetailsApplied = false;
    /**
     * The society name last picked on the property details page.
     */
    public String pendingMessage;
    public boolean flagA = false;
    public boolean flagY = false;

    private void initPageListener() {
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateHeader(position);
                if (skipNextPage || position <= currentPage) {
                    skipNextPage = false;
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

    /**
     * Index of the first page holding a fragment of the given class. The scheduler is always the
     * last page, and a class with no page gives the scheduler too.
     */
    private int pageOf(Class<? extends Fragment> type) {
        for (int i = 0; i < pagerAdapter.getCount() - 1; i++) {
            if (type.isInstance(pagerAdapter.getItem(i))) {
                return i;
            }
        }
        return pagerAdapter.getCount() - 1;
    }

    private void updateHeader(int position) {
        String title = "Scheduler";
        if (position < pagerAdapter.getCount() - 1) {
            Fragment page = pagerAdapter.getItem(position);
            if (page instanceof PropertyDetailsFragment2) {
                title = "Property Details";
            } else if (page instanceof LocalityDetailsFragment) {
                title = "Locality Details";
            } else if (page instanceof PostPropertyDetailsFragment) {
                title = AppController.getInstance().postPropertyType == 202 ? "Resale Details" : "Rental Details";
            } else if (page instanceof PostPropertyAmenitiesFragment) {
                title = "Amenities Details";
            } else if (page instanceof PropertyImagesFragment) {
                title = "Property Images";
            } else if (page instanceof PropertyVideosFragment) {
                title = "Property Videos";
            } else if (page instanceof AdditionalInfoFragment2) {
                title = "Additional Info";
            }
        }
        titleView.setText(title);
        stepView.setText(String.valueOf(position + 1));
        progressBar.setProgress((position + 1) * 100 / pagerAdapter.getCount());
    }

    /**
     * Goes to the given page, or to the locality page first when that comes between the current
     * page and the given one and the apartment did not already give the locality.
     */
    private void moveTo(int page) {
        int localityPage = pageOf(LocalityDetailsFragment.class);
        if (!skipLocalityStep && currentPage < localityPage && localityPage < page) {
            page = localityPage;
        }
        skipNextPage = true;
        viewPager.setCurrentItem(page, true);
    }

    /**
     * After the property details are saved. The property exists from here on, so the exit prompt
     * stops using the null-property dialog.
     */
    public void showRentStep() {
        getIntent().removeExtra("show_null_property_dialog");
        moveTo(pageOf(PostPropertyDetailsFragment.class));
    }

    /**
     * After the locality is saved: on to the page that follows it.
     */
    public void skipToImages() {
        skipNextPage = true;
        viewPager.setCurrentItem(pageOf(LocalityDetailsFragment.class) + 1, true);
    }

    /**
     * After the rent or sale details are saved.
     */
    public void onPropertySaved() {
        moveTo(pageOf(PostPropertyAmenitiesFragment.class));
    }

    /**
     * After the amenities are saved.
     */
    public void showImagesStep() {
        moveTo(pageOf(PropertyImagesFragment.class));
    }

    public void showVideosStep() {
        moveTo(pageOf(PropertyVideosFragment.class));
    }

    public void showAdditionalInfoStep() {
        moveTo(pageOf(AdditionalInfoFragment2.class));
    }

    public void showSchedulerStep() {
        moveTo(pagerAdapter.getCount() - 1);
    }

    /**
     * Hands the society name found on the locality page to the property details page.
     */
    public void sendTextToFirstFragment(String text) {
        ((PropertyDetailsFragment2) pagerAdapter.getItem(pageOf(PropertyDetailsFragment2.class))).setSocietyText(text);
    }

    public void openConfirmation() {
        Intent intent = new Intent(this, NbPostPropertyConfirmationActivity.class);
        startActivityForResult(intent, 1);
    }

    private void showExitDialog() {
        // The property id falls back to the app-wide postPropertyId when the intent gave none.
        String id = !TextUtils.isEmpty(propertyId) ? propertyId : AppController.getInstance().postPropertyId;
        if (currentPage == 0 && getIntent().hasExtra("show_null_property_dialog")) {
            AppUtilities2.showNullPropertyDialog(NBPostPropertyDetailActivity.this, false, id);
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

        pagerAdapter = new PostPropertyPagerAdapter(getSupportFragmentManager());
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
                showImagesStep();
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
        AppUtilities2.getInstance().setHostActivity(NBPostPropertyDetailActivity.this);
        viewPager.setCurrentItem(currentPage);
    }
}
