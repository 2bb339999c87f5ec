/*
 * Handles a tap on a builder card in the property list. When AppController's sectionD flag is set,
 * it logs an analytics event and passes the builder straight to the adapter's BuilderListener.
 * Otherwise it logs a "NotLoggedIn-" event and parks a PendingInterestCallback on AppController so
 * the same listener call can be replayed later. It then fills the shared BUILDER_PROPERTY value
 * with the builder's details and opens either the single sign-up flow or the owner sign-up. After
 * either branch, a listing-type event is sent.
 */
package com.selrezo.app.adapters;

import android.content.Intent;
import android.view.View;

import com.selrezo.app.AppController;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.models.BuilderItem;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.LoginSignupEnum;

import java.util.HashMap;
import java.util.Map;

import callbacks2.BuilderListener;

class BuilderCardClickListener implements View.OnClickListener {
    BuilderCardClickListener(PropertyListAdapter4 adapter, BuilderItem item) {
        this.adapter = adapter;
        this.item = item;
    }
    @Override
    public void onClick(View view) {
        // A set sectionD lets the interest go through at once. The other branch defers it, as its
        // "NotLoggedIn-" event label shows.
        if (AppController.getInstance().sectionD) {
            if (item != null) {
                Map<String, String> gaLabels = new HashMap<>();
                AppUtilities2.getInstance().sendEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "InterestedInBuilder-" + item.getBuilderName(), gaLabels);
                BuilderListener listener = adapter.builderListener;
                listener.onBuilderAdded(item, adapter.activity);
            }
        } else {
            if (item != null) {
                Map<String, String> gaLabels = new HashMap<>();
                AppUtilities2.getInstance().sendEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "NotLoggedIn-" + item.getBuilderName(), gaLabels);
            }
            // Remember the action so it can be completed after login
            AppController appController = AppController.getInstance();
            // The callback keeps this listener, and through it the adapter and item, so the replay
            // uses the same builder and activity. It is stored even when item is null, and it
            // replaces any earlier pending callback.
            PendingInterestCallback tmp = new PendingInterestCallback(this);
            appController.pendingCallback = tmp;
            // BUILDER_PROPERTY is read statically, so the heading, subheading, image and source
            // set below stay on it. With a null item, whatever an earlier card set is what the
            // sign-up screen receives.
            LoginSignupEnum verified = LoginSignupEnum.BUILDER_PROPERTY;
            if (item != null) {
            String localityEng = item.getShortLocality();
            String priceVal = item.getPrice();
            // For example, locality "X" with price "50 L" gives "Located at X. Starting from 50 L.
            // Visit for exclusive offers". A null price drops the middle sentence.
            final StringBuilder sb = new StringBuilder("Located at " + localityEng);
            if (priceVal != null) {
                sb.append(". Starting from ").append(priceVal);
            }
            sb.append(". Visit for exclusive offers");
            verified.setHeading(item.getName());
            verified.setSubHeading(sb.toString());
            verified.setImageUrl("https://assets.example/static/img/builder/" + item.getLogo());
            // The name is trimmed and then every space is removed, so " Green Acres " becomes
            // "builder-GreenAcres".
            verified.setFrom("builder-" + item.getName().trim().replaceAll(" ", ""));
            }
            if (AppPreferences.isSignupV2()) {
                Intent intent = new Intent(adapter.activity, NBSingleSignUpFlowActivity.class);
                intent.putExtra("NBLoginSignupEnum", verified);
                adapter.activity.startActivity(intent);
            } else {
                AppUtilities2.getInstance().openOwnerSignup(adapter.activity);
            }
        }
        // This runs after both branches. Listing types other than 201 and 202 send no event.
        if (AppController.getInstance().listingType == 201) {
            AppUtilities2.sendNbFrEvent("builderCard", "LIST-RENT");
        } else if (AppController.getInstance().listingType == 202) {
            AppUtilities2.sendNbFrEvent("builderCard", "LIST-BUY");
        }
    }

    final PropertyListAdapter4 adapter;

    final BuilderItem item;
}
