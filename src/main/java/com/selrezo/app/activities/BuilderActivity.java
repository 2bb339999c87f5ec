/*
 * Shows a builder's cover image, logo, project name and a "By" line in a header, with a fragment
 * area below that is switched among the detail, site-visit and thank-you fragments. onCreate
 * inflates the layout, copies a shared list, looks up the views, wires the close button, fills the
 * header from the launching intent and then sets the fonts. The lookup has to come before the
 * fill, because both header methods write to those view fields. showBuilder repeats the header
 * fill for an item handed in directly, and showFragment swaps the lower fragment by action code.
 * Both store builderItem, which showFragment's code 1 and the close handler read.
 */
package com.selrezo.app.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.fragments.BuilderDetailFragment;
import com.selrezo.app.fragments.BuilderThankYouFragment;
import com.selrezo.app.fragments.SiteVisitFragment;
import com.selrezo.app.models.BuilderItem;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bumptech.glide.request.RequestOptions;

public class BuilderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled once in onCreate by addAll, which copies the element references into this list, so
     * adding to or removing from the controller's priceContainer later does not change it.
     */
    public List<BuilderItem> builderItems = new ArrayList<>();
    /**
     * The item shown in the header, set by loadBuilderFromIntent or showBuilder; it stays null
     * when no item arrived, and the close handler checks for that.
     */
    public BuilderItem builderItem;
    private ImageView coverImage, closeButton, logoImage;
    private TextView nameText, builderNameText;

    /**
     * Must run after setContentView, since these ids are looked up in the activity_builder layout
     * that call inflates.
     */
    private void findViews() {
        coverImage = (ImageView) findViewById(R.id.cover_image);
        logoImage = (ImageView) findViewById(R.id.logo_image);
        closeButton = (ImageView) findViewById(R.id.close_button);
        nameText = (TextView) findViewById(R.id.name_text);
        builderNameText = (TextView) findViewById(R.id.builder_name_text);
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(this);
    }

    /**
     * Does nothing when there is no intent, no "ITEM" extra or a null item, so the header stays
     * empty and no fragment is added to fragment_root.
     */
    public void loadBuilderFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("ITEM")) {
                builderItem = (BuilderItem) intent.getParcelableExtra("ITEM");
                if (builderItem != null) {
                    CrashLogger.logDebug("Alex", "getIntentData: " + builderItem.toString());
                    // Only the first image name is appended to the base path. With no images the
                    // bare base path is loaded, and Glide shows the place_holder drawable while
                    // loading and on failure.
                    if (builderItem.getImages() != null && !builderItem.getImages().isEmpty()) {
                        Glide.with(this)
                                .setDefaultRequestOptions(new RequestOptions()
                                        .error(R.drawable.place_holder)
                                        .placeholder(R.drawable.place_holder))
                                .load("https://assets.homefinder.example/static/img/builder/" + builderItem.getImages().get(0)).into(coverImage);
                    } else {
                        Glide.with(this)
                                .setDefaultRequestOptions(new RequestOptions()
                                        .error(R.drawable.place_holder)
                                        .placeholder(R.drawable.place_holder))
                                .load("https://assets.homefinder.example/static/img/builder/").into(coverImage);
                    }
                    // The logo is loaded whatever the images list held, using its own placeholder
                    // drawable for both loading and error.
                    Glide.with(this)
                            .setDefaultRequestOptions(new RequestOptions()
                                    .error(R.drawable.placeholder)
                                    .placeholder(R.drawable.placeholder))
                            .load("https://assets.homefinder.example/static/img/builder/" + builderItem.getLogo()).into(logoImage);
                    nameText.setText(builderItem.getName());
                    builderNameText.setText("By " + builderItem.getBuilderName());
                    // The same item goes to the detail fragment under the "ITEM" key, and replace
                    // removes whatever fragment fragment_root held before.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ITEM", builderItem);
                    Fragment fragment = new BuilderDetailFragment();
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_root, fragment)
                            .commit();
                }
            }
        }
    }

    /**
     * Does the same header fill and detail-fragment swap as loadBuilderFromIntent, but for an item
     * passed by a caller. The argument must not be null, since its getters are called with no
     * check.
     */
    public void showBuilder(BuilderItem builderItem) {
        this.builderItem = builderItem;
        if (builderItem.getImages() != null && !builderItem.getImages().isEmpty()) {
            Glide.with(this)
                    .setDefaultRequestOptions(new RequestOptions()
                            .error(R.drawable.place_holder)
                            .placeholder(R.drawable.place_holder))
                    .load("https://assets.homefinder.example/static/img/builder/" + builderItem.getImages().get(0)).into(coverImage);
        } else {
            Glide.with(this)
                    .setDefaultRequestOptions(new RequestOptions()
                            .error(R.drawable.place_holder)
                            .placeholder(R.drawable.place_holder))
                    .load("https://assets.homefinder.example/static/img/builder/").into(coverImage);
        }
        Glide.with(this)
                .setDefaultRequestOptions(new RequestOptions()
                        .error(R.drawable.place_holder)
                        .placeholder(R.drawable.place_holder))
                .load("https://assets.homefinder.example/static/img/builder/" + builderItem.getLogo()).into(logoImage);
        nameText.setText(builderItem.getName());
        builderNameText.setText("By " + builderItem.getBuilderName());
        Bundle bundle = new Bundle();
        bundle.putParcelable("ITEM", builderItem);
        Fragment fragment = new BuilderDetailFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_root, fragment)
                .commit();
    }

    /**
     * Both fonts are read from the assets folder on each call; it runs last in onCreate, after
     * findViews has set the two text fields.
     */
    private void applyTypefaces() {
        Typeface bold = Typeface.createFromAsset(getAssets(), "SourceSansPro-Bold.ttf");
        Typeface regular = Typeface.createFromAsset(getAssets(), "SourceSansPro-Regular.ttf");
        nameText.setTypeface(bold);
        builderNameText.setTypeface(regular);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_builder);

        // Copies the shared container before any view work.
        builderItems.addAll(AppController.getInstance().priceContainer);

        findViews();
        bindClickListeners();
        // The intent is read after findViews and bindClickListeners, so the views it fills and the
        // close button are ready.
        loadBuilderFromIntent();
        applyTypefaces();
    }

    // Action codes: 1 builder details, 2 site visit, 3 thank you, 4 visit scheduled
    public void showFragment(int action, Bundle bundle) {
        // A null bundle is replaced so each branch can add keys to it. A caller's bundle is passed
        // on as given, so any keys it already holds reach the fragment as well.
        if (bundle == null) {
            bundle = new Bundle();
        }
        Fragment fragment = null;
        // Action 2 passes the bundle unchanged, and 1 adds the current builderItem. Actions 3 and
        // 4 both open the thank-you fragment and differ only in the "message" text.
        if (action == 2) {
            fragment = new SiteVisitFragment();
            fragment.setArguments(bundle);
        } else if (action == 1) {
            bundle.putParcelable("ITEM", builderItem);
            fragment = new BuilderDetailFragment();
            fragment.setArguments(bundle);
        } else if (action == 4) {
            bundle.putString("message", "Your visit is scheduled successfully");
            fragment = new BuilderThankYouFragment();
            fragment.setArguments(bundle);
        } else if (action == 3) {
            bundle.putString("message", "Thank You");
            fragment = new BuilderThankYouFragment();
            fragment.setArguments(bundle);
        }
        // Any other code, for example 0 or 5, leaves fragment null, so the shown fragment stays in
        // place.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_root, fragment)
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_button) {
            // finish only asks for the activity to close, which does not happen while this handler
            // is still running, so builderItem can still be read below.
            finish();
            if (builderItem != null) {
                // Two events are sent: one with the builder name as a parameter, and one with the
                // name folded into the action label as "CloseCard-" followed by the name.
                Map<String, String> map = new HashMap<>();
                map.put("builderName", builderItem.getBuilderName());
                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "CloseBuilderWindow", map);
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "CloseCard-" + builderItem.getBuilderName());
            }
        }
    }

    @Override
    protected String getScreenName() {
        return "BuilderActivity";
    }
}
