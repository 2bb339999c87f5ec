/*
 * Drives the commercial tenant plan screen as a RecyclerView adapter whose rows are plan cards, a
 * message header, a bottom section with testimonials and FAQs, or an empty row. getItemViewType
 * maps the string at the same index of AppController.planKeys to a view type. onCreateViewHolder
 * inflates the matching layout and wires its click listeners, and onBindViewHolder fills each card
 * from the commercialTenantPlanMap entry under a fixed key such as C_TENANT_RELAX, branching on
 * that entry's status code. Plan data, notes, expiry date, support contacts and login flags are
 * read from the AppController singleton at bind or tap time, so they must be filled before the
 * list lays out. Taps that buy, upgrade or renew end in startPayment or startUpgradePayment, which
 * send analytics and then either post a request handler for a logged-in user or open sign-up.
 */
package com.selrezo.app.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.AppController;
import com.selrezo.app.activities.CommercialTenantPlansActivity;
import com.selrezo.app.activities.NBGetAlertsActivity;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.fragments.InfoDialogFragment;
import com.selrezo.app.models.FAQ;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.ApiUrls;

import callbacks2.PagerCallback;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Each view type constant is returned by getItemViewType and used as a case label in both
 * onCreateViewHolder and onBindViewHolder, so a new row kind needs all three places changed
 * together. The holder class that onCreateViewHolder creates for a type is the class its bind case
 * casts to, and the two must stay matched.
 */
public class CommercialTenantPlansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "CommercialTenantPlansAdapter";

    /**
     * The values must stay distinct. RecyclerView pools recycled holders by this int, and two
     * kinds sharing a value would let onBindViewHolder cast a holder to the wrong class and throw
     * ClassCastException.
     */
    public static final int MYPLAN_CARD_TYPE_MESSAGE = 100;
    /**
     * Returned for the C_TENANT_BASIC key and created as BasicPlanViewHolder.
     */
    public static final int MYPLAN_CARD_TYPE_1 = 1;
    /**
     * Returned for the C_TENANT_POWER key and created as PowerPlanViewHolder; the analytics labels
     * for this card say Tenant_Power.
     */
    public static final int MYPLAN_CARD_FREEDOM = 2;
    /**
     * Returned for the C_TENANT_RELAX key and created as RelaxPlanViewHolder.
     */
    public static final int MYPLAN_CARD_TYPE_3 = 3;
    /**
     * Returned for the literal key "3" and created as BottomViewHolder, which holds the
     * testimonial pager, the three tabs and the FAQ list.
     */
    public static final int MYPLAN_BOTTOM = 4;
    /**
     * Returned for the C_TENANT_ASSURE key and created as AssurePlanViewHolder, the only plan card
     * whose bind builds perk rows from "##" strings.
     */
    public static final int MYPLAN_CARD_TYPE_7 = 7;
    /**
     * Fallback for any key that matches none of the checks in getItemViewType. Its holder carries
     * no views, so nothing is bound.
     */
    public static final int MYPLAN_CARD_TYPE_EMPTY = 101;

    /**
     * Set to a new cancelable dialog by each startPayment or startUpgradePayment call for a
     * logged-in user, just before the request handler is built with this adapter as its first
     * argument. Each such call replaces the reference.
     */
    ProgressDialog progressDialog;
    /**
     * This field and the three below are set in onCreateViewHolder to a container inside the most
     * recently created card of each kind. A later holder of the same kind overwrites the
     * reference, so each field points at one card, not at every card of that kind in the list.
     */
    LinearLayout powerPlanLayout;
    LinearLayout relaxPlanLayout;
    LinearLayout assurePlanLayout;
    /**
     * The other three are looked up by the id of their card's details container. This one is
     * looked up by the same id as BasicPlanViewHolder.featuresLayout.
     */
    LinearLayout basicPlanLayout;
    NumberFormat priceFormat =
            new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
    String pendingLabel = "";

    // For analytics parameters
    Map<String, String> analyticsParams = new HashMap<>();
    /**
     * Host screen. Every inflate, string, color and startActivity call goes through it. The bottom
     * section and its arrow listeners cast it to CommercialTenantPlansActivity to reach
     * testimonials, so a list with a bottom row needs that activity class.
     */
    AppCompatActivity activity;

    /**
     * Stores only the host and copies no data, because counts and binds read AppController each
     * time they run.
     */
    public CommercialTenantPlansAdapter(AppCompatActivity activity) {
        this.activity = activity;
    }

    void trackEvent(String category, String action, String label) {
    }

    /**
     * Sends a content event naming the chosen plan. Three keys map to event names; any other key
     * leaves eventName empty and nothing is sent. Being private, it is called only from
     * startPayment with that method's planId, so it fires only when the plan id equals one of
     * these key strings.
     */
    private void trackChoosePlan(String planKey) {
        // Returns before the switch for null or empty input, because a switch on a null String
        // throws NullPointerException.
        if (TextUtils.isEmpty(planKey)) return;
        String eventName = "";
        switch (planKey) {
            case "C_TENANT_POWER":
                eventName = "ChoosePlan-TenantFreedom-Initiated";
                break;
            case "C_TENANT_RELAX":
                eventName = "ChoosePlan-TenantRelax-Initiated";
                break;
            case "C_TENANT_ASSURE":
                eventName = "ChoosePlan-TenantAssure-Initiated";
                break;
        }
        // An empty name means no case matched, e.g. "C_TENANT_BASIC", which has no entry in this
        // switch.
        if (!TextUtils.isEmpty(eventName)) {
            AppUtilities2.getInstance().sendFirebaseContentEvent(eventName);
        }
    }

    /**
     * Classifies a row by reading planKeys at the same index. planKeys must hold an entry for
     * every position below getItemCount(), or get(position) throws IndexOutOfBoundsException. Plan
     * names match ignoring case, so "c_tenant_relax" still yields MYPLAN_CARD_TYPE_3, but nothing
     * is trimmed, so "C_TENANT_RELAX " with a trailing space falls through to the empty type.
     */
    @Override
    public int getItemViewType(int position) {
        CrashLogger.logError("jdoe ", "getItemViewType " + position + " -- " + AppController.getInstance().planKeys.size());
        CrashLogger.logError("jdoe ", "getItemViewType1 " + position + " -- " + AppController.getInstance().planKeys.get(position));
        // Tested first and by substring. Any key containing "100", such as "100" or "A100B",
        // becomes the message row before any plan name is compared.
        if (AppController.getInstance().planKeys.get(position).contains("100")) {
            return MYPLAN_CARD_TYPE_MESSAGE;
        } else if (AppController.getInstance().planKeys.get(position).equalsIgnoreCase("C_TENANT_BASIC")) {
            return MYPLAN_CARD_TYPE_1;
        } else if (AppController.getInstance().planKeys.get(position).equalsIgnoreCase("C_TENANT_POWER")) {
            return MYPLAN_CARD_FREEDOM;
        } else if (AppController.getInstance().planKeys.get(position).equalsIgnoreCase("3")) {
            // The bottom section is chosen by the literal key "3", compared in the same way as the
            // plan names.
            return MYPLAN_BOTTOM;
        } else if (AppController.getInstance().planKeys.get(position).equalsIgnoreCase("C_TENANT_RELAX")) {
            return MYPLAN_CARD_TYPE_3;
        } else if (AppController.getInstance().planKeys.get(position).equalsIgnoreCase("C_TENANT_ASSURE")) {
            return MYPLAN_CARD_TYPE_7;
        }
        // Reached when no check matched. The row then renders the empty layout instead of failing.
        return MYPLAN_CARD_TYPE_EMPTY;
    }

    /**
     * Reports the plan map size plus two extra rows. With three map entries the list reports five
     * rows, so getItemViewType reads planKeys at indices 0 to 4. Both collections live in
     * AppController, and planKeys must be at least this long whenever the list lays out.
     */
    @Override
    public int getItemCount() {
        CrashLogger.logError("jdoe", "getItemCount() AppController.getInstance().commercialTenantPlanMap " + AppController.getInstance().commercialTenantPlanMap.size() + "--- " + AppController.getInstance().commercialTenantPlanMap);
        return AppController.getInstance().commercialTenantPlanMap.size() + 2;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Fills a new or recycled holder according to its view type. Each plan case reads its entry
     * from commercialTenantPlanMap by a fixed key, not by position, so a card shows the same plan
     * wherever it sits in the list. The entry must exist, or get(...) returns null and the first
     * call on it throws. Holders are reused, so each bind must set again every view a branch may
     * change; a view a branch skips keeps what the previous bind of that holder left.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        CrashLogger.logError("jdoe", " PlanAdapter onBindViewHolder viewHolder.getItemViewType() " + viewHolder.getItemViewType());
        // Switches on the type RecyclerView stored in the holder when onCreateViewHolder built it,
        // so each cast below matches the class that method returned for the same type.
        switch (viewHolder.getItemViewType()) {

            // Basic card. Every access reads the C_TENANT_BASIC entry again, and it must be
            // present, or get(...) returns null and the chained call throws NullPointerException.
            case MYPLAN_CARD_TYPE_1: {
                CrashLogger.logError("jdoe", "NBMyPlanAdapter MYPLAN_CARD_TYPE_1 onbindview " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getStatus());
                BasicPlanViewHolder basicPlanViewHolder = (BasicPlanViewHolder) viewHolder;
                // Resets the bottom bar margin to 40dp on every bind. The 1016 branch sets it to
                // 0, and this reset keeps that 0 from carrying over when RecyclerView reuses the
                // holder for another status. The params object is changed in place and takes
                // effect on the next layout pass.
                ViewGroup.MarginLayoutParams params5 = (ViewGroup.MarginLayoutParams) basicPlanViewHolder.bottomBar.getLayoutParams();
                int dp43 = AppUtilities2.getInstance().dpToPx(40);
                params5.bottomMargin = dp43;
                basicPlanViewHolder.planNameText.setText(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getPlanName());
                // The price line is the fixed word Free. The entry's amount never appears on this
                // card, though the primary button's listener still passes it to startPayment.
                basicPlanViewHolder.priceText.setText("Free");
                // The card view and the footer start hidden on each bind. In this case only the
                // 1014 branch shows the footer again.
                basicPlanViewHolder.cardView.setVisibility(View.GONE);
                basicPlanViewHolder.footerLayout.setVisibility(View.GONE);
                // Four status codes are handled: 1011, 1015, 1016 and 1014. Any other code keeps
                // the defaults set above, plus whatever a previous bind left on views this case
                // does not reset, such as statusText and iconView.
                if (AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getStatus() == 1011) {
                    // This label contains no "Upgrade", so the primary button listener set in
                    // onCreateViewHolder takes the startPayment path for this status.
                    basicPlanViewHolder.primaryButton.setText("Free plan");
                    basicPlanViewHolder.primaryButton.setVisibility(View.VISIBLE);
                    basicPlanViewHolder.bottomBar.setVisibility(View.GONE);
                    basicPlanViewHolder.featuresLayout.setVisibility(View.VISIBLE);
                    basicPlanViewHolder.perksLayout.setVisibility(View.GONE);
                    // Cleared before rebuilding, because the layout still holds the rows added by
                    // this holder's previous bind; without the clear each rebind would append
                    // another copy of every row.
                    basicPlanViewHolder.detailsLayout.removeAllViews();
                    // Builds one row per details key, paired by index with the value list. The
                    // value list must be at least as long as the key list, or get(index) throws
                    // IndexOutOfBoundsException. Keys [Contacts, Alerts] with values [10, 5] give
                    // rows Contacts/10 and Alerts/5, and the "" + prefix turns a null entry into
                    // the text "null".
                    for (int index = 0; index < AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getDetailsKeyList().size(); index++) {
                        // Inflating with a null parent drops the row root's layout_width and
                        // layout_height. addView then gives the row the container's default layout
                        // params.
                        View pair = activity.getLayoutInflater().inflate(2131559474, null);
                        ((TextView) pair.findViewById(2131366920))
                                .setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getDetailsKeyList().get(index));
                        ((TextView) pair.findViewById(2131366921))
                                .setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getDetailsValueMapList().get(index));
                        basicPlanViewHolder.detailsLayout.addView(pair);
                    }
                } else if (AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getStatus() == 1015) {
                    basicPlanViewHolder.featuresLayout.setVisibility(View.GONE);
                    basicPlanViewHolder.perksLayout.setVisibility(View.VISIBLE);
                    basicPlanViewHolder.statusLayout.removeAllViews();
                    basicPlanViewHolder.iconView.setVisibility(View.VISIBLE);
                    basicPlanViewHolder.iconView.setImageResource(2131233506);
                    for (int index = 0; index < AppController.getInstance().planDetailLines.size(); index++) {
                        // Splits on the exact text " = ", spaces included. "Contacts = 5" gives
                        // [Contacts, 5]. A line without that separator gives a single element, and
                        // reading key_value[1] then throws ArrayIndexOutOfBoundsException, which
                        // ends the whole bind. Any further parts after the second are ignored.
                        String key_value[] = AppController.getInstance().planDetailLines.get(index).split(" = ");
                        View pair = activity.getLayoutInflater().inflate(2131559474, null);
                        ((TextView) pair.findViewById(2131366920)).setText("" + key_value[0]);
                        ((TextView) pair.findViewById(2131366921)).setText("" + key_value[1]);
                        basicPlanViewHolder.statusLayout.addView(pair);
                    }
                    basicPlanViewHolder.statusLayout.setVisibility(View.GONE);
                    basicPlanViewHolder.bottomBar.setVisibility(View.VISIBLE);
                    // Shows the shared planExpiryDate in parentheses, so a value V gives "Plan
                    // Expired (V)". A null value prints as "null".
                    basicPlanViewHolder.statusText.setText("Plan Expired (" + AppController.getInstance().planExpiryDate + ")");
                    basicPlanViewHolder.statusText.setTextColor(activity.getResources().getColor(2131100003));
                } else if (AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getStatus() == 1016) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) basicPlanViewHolder.bottomBar.getLayoutParams();
                    int dp4 = AppUtilities2.getInstance().dpToPx(0);
                    params.bottomMargin = dp4;
                    basicPlanViewHolder.bottomBar.setVisibility(View.VISIBLE);
                    basicPlanViewHolder.featuresLayout.setVisibility(View.VISIBLE);
                    basicPlanViewHolder.perksLayout.setVisibility(View.GONE);
                    basicPlanViewHolder.detailsLayout.removeAllViews();
                    for (int index = 0; index < AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getDetailsKeyList().size(); index++) {
                        View pair = activity.getLayoutInflater().inflate(2131559474, null);
                        ((TextView) pair.findViewById(2131366920))
                                .setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getDetailsKeyList().get(index));
                        ((TextView) pair.findViewById(2131366921))
                                .setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getDetailsValueMapList().get(index));
                        basicPlanViewHolder.detailsLayout.addView(pair);
                    }
                    // Hidden after the rows are built. 1011 is the only branch in this case that
                    // makes it visible.
                    basicPlanViewHolder.primaryButton.setVisibility(View.GONE);
                } else if (AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getStatus() == 1014) {
                    basicPlanViewHolder.iconView.setVisibility(View.VISIBLE);
                    basicPlanViewHolder.iconView.setImageResource(2131233652);
                    basicPlanViewHolder.footerLayout.setVisibility(View.VISIBLE);
                    basicPlanViewHolder.featuresLayout.setVisibility(View.GONE);
                    basicPlanViewHolder.perksLayout.setVisibility(View.VISIBLE);
                    basicPlanViewHolder.statusLayout.removeAllViews();
                    for (int index = 0; index < AppController.getInstance().planDetailLines.size(); index++) {
                        String key_value[] = AppController.getInstance().planDetailLines.get(index).split(" = ");
                        View pair = activity.getLayoutInflater().inflate(2131559474, null);
                        ((TextView) pair.findViewById(2131366920)).setText("" + key_value[0]);
                        ((TextView) pair.findViewById(2131366921)).setText("" + key_value[1]);
                        // Values whose key contains "Remaining" get one color and all other values
                        // get another. The test is case-sensitive, so a key "remaining days" takes
                        // the second color. The same rule is repeated in every status-row loop in
                        // this method.
                        if (((TextView) pair.findViewById(2131366920)).getText().toString().contains("Remaining")) {
                            ((TextView) pair.findViewById(2131366921)).
                                    setTextColor(activity.getResources().getColor(2131099890));
                        } else {
                            ((TextView) pair.findViewById(2131366921)).
                                    setTextColor(activity.getResources().getColor(2131100034));
                        }
                        basicPlanViewHolder.statusLayout.addView(pair);
                    }
                    // Shown at once here, unlike the 1015 branch, which builds the rows but leaves
                    // statusLayout collapsed.
                    basicPlanViewHolder.statusLayout.setVisibility(View.VISIBLE);
                    basicPlanViewHolder.bottomBar.setVisibility(View.GONE);
                    basicPlanViewHolder.statusText.setText("Active Plan.");
                    basicPlanViewHolder.statusText.setTextColor(activity.getResources().getColor(2131101247));
                }
                break;
            }
            // Power card. It reads the C_TENANT_POWER entry on every access. The entry must exist,
            // and its amount, discount and promo text must be non-null, because string methods are
            // called on them.
            case MYPLAN_CARD_FREEDOM: {
                CrashLogger.logError("jdoe", "NBMyPlanAdapter MYPLAN_CARD_FREEDOM  onbindview " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getStatus());
                PowerPlanViewHolder powerPlanViewHolder = (PowerPlanViewHolder) viewHolder;
                // Hidden at the start of each bind. Only the 1014 and 1013 branches set an image
                // and show it again.
                powerPlanViewHolder.statusBadgeImage.setVisibility(View.GONE);
                // hasPlanNote and planNote are shared, so every plan card shows the same note, in
                // both title and subtitle, along with the share row. The share listener was
                // attached in the holder's constructor and reads planAmount when tapped, so it
                // sends whatever this bind leaves in that field.
                if (AppController.getInstance().hasPlanNote) {
                    powerPlanViewHolder.titleText.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.subtitleText.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.titleText.setText(AppController.getInstance().planNote);
                    powerPlanViewHolder.subtitleText.setText(AppController.getInstance().planNote);
                    powerPlanViewHolder.shareLayout.setVisibility(View.VISIBLE);
                } else {
                    powerPlanViewHolder.titleText.setVisibility(View.GONE);
                    powerPlanViewHolder.subtitleText.setVisibility(View.GONE);
                    powerPlanViewHolder.shareLayout.setVisibility(View.GONE);
                }
                int currentPlanPrice = AppController.getInstance().currentPlanSortOrder;
                try {
                    Integer.parseInt(
                            AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getAmount().replace(",", "").replace(" ", ""));
                } catch (NumberFormatException e) {
                    CrashLogger.logException(e);
                }
                // The same plan name goes into both name views; the layout decides which one is on
                // screen.
                powerPlanViewHolder.planNameText.setText(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPlanName());
                powerPlanViewHolder.planNameTextAlt.setText(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPlanName());
                // The actions area and the state line start hidden, and only the 1014 and 1013
                // branches show them again.
                powerPlanViewHolder.planActionsLayout.setVisibility(View.GONE);
                powerPlanViewHolder.planStateText.setVisibility(View.GONE);
                // Same 40dp reset as on the basic card, undoing the 0 that the 1016 branch sets.
                // The bar is hidden here, and no branch of this case shows it again.
                ViewGroup.MarginLayoutParams params6 = (ViewGroup.MarginLayoutParams) powerPlanViewHolder.bottomBar.getLayoutParams();
                int dp44 = AppUtilities2.getInstance().dpToPx(40);
                params6.bottomMargin = dp44;
                powerPlanViewHolder.bottomBar.setVisibility(View.GONE);
                // planAmount starts as the list price. The discount checks below replace it with
                // the discount amount when one is set, and the last assignment is the value the
                // share button sends.
                powerPlanViewHolder.planAmount = AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getAmount();
                // Every price line is the prefix string, a space, then the amount exactly as
                // stored. Prefix P and amount "1,999" give "P 1,999"; the amount is not
                // reformatted.
                powerPlanViewHolder.priceText.setText(activity.getResources().getString(2131951666) + " " + powerPlanViewHolder.planAmount);
                powerPlanViewHolder.oldPriceText.setVisibility(View.GONE);
                powerPlanViewHolder.offerTagText.setVisibility(View.GONE);

                // An empty promo text hides the whole promo block. Otherwise the text is shown and
                // the image loads only if its URL is non-empty, though the image view is made
                // visible either way. override(200, 100) has Glide decode the image at that pixel
                // size.
                if (!(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPaytmText().equalsIgnoreCase(""))) {
                    powerPlanViewHolder.paytmText.setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPaytmText());
                    powerPlanViewHolder.paytmLayout.setVisibility(View.VISIBLE);
                    if (!(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPaytmImage().equalsIgnoreCase(""))) {
                        // Loaded with the application context, so the request follows the
                        // application's lifecycle rather than this activity's.
                        Glide.with(AppController.getInstance().getApplicationContext()).
                                load(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPaytmImage()).
                                apply(new RequestOptions().override(200, 100)).
                                into(powerPlanViewHolder.paytmImage);
                    }
                    powerPlanViewHolder.paytmImage.setVisibility(View.VISIBLE);
                } else {
                    powerPlanViewHolder.paytmLayout.setVisibility(View.GONE);
                }
                // A discount counts as set only when the discount string is neither "-1" nor
                // empty. With amount "999" and discount "499", amountText shows P 999 struck
                // through, discountAmountText shows P 499, and both priceText and planAmount
                // become 499.
                if (!(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDiscAmount().equalsIgnoreCase("-1")) && !(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDiscAmount().equalsIgnoreCase(""))) {
                    powerPlanViewHolder.offerLabel.setText("Employee Offer: ");
                    powerPlanViewHolder.discountAmountText.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.amountText.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.discountAmountText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDiscAmount());
                    powerPlanViewHolder.amountText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getAmount());
                    powerPlanViewHolder.planAmount = AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDiscAmount();
                    powerPlanViewHolder.priceText.setText(activity.getResources().getString(2131951666) + " " + powerPlanViewHolder.planAmount);
                    // OR-ing in the flag keeps the paint flags the view already had and adds
                    // strike-through.
                    powerPlanViewHolder.amountText.setPaintFlags(powerPlanViewHolder.amountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    // With no discount, the offer label becomes a single space, the discount line
                    // is hidden, and the list price fills both amountText and priceText.
                    powerPlanViewHolder.offerLabel.setText(" ");
                    powerPlanViewHolder.discountAmountText.setVisibility(View.GONE);
                    powerPlanViewHolder.amountText.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.priceText.setText(activity.getResources().getString(2131951666) + " " + powerPlanViewHolder.planAmount);
                    powerPlanViewHolder.amountText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getAmount());
                }
                // The ad image starts hidden on each bind, and only the 1011 branch can show it.
                powerPlanViewHolder.dynamicAdImage.setVisibility(View.GONE);
                // Five status codes are handled for this card: 1011, 1016, 1012, 1014 and 1013.
                // Any other code keeps only the common setup above.
                if (AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getStatus() == 1011) {
                    // Skips a null URL and a URL equal, ignoring case, to the image source base
                    // followed by a slash. With base B, exactly "B/" is skipped, while "B/ad.png"
                    // is loaded and shown.
                    if (!(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDyanamicAddImageUrl() == null || AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDyanamicAddImageUrl().equalsIgnoreCase(AppPreferences.getImageSourceUrl() + "/"))) {
                        Glide.with(AppController.getInstance().getApplicationContext()).
                                load(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDyanamicAddImageUrl())
                                .into(powerPlanViewHolder.dynamicAdImage);
                        powerPlanViewHolder.dynamicAdImage.setVisibility(View.VISIBLE);
                    }

                    // Same discount test as above. With a discount the old price is struck through
                    // and the pay label reads "Subscribe P 499". That text has no "Upgrade", so
                    // the pay listener calls startPayment and passes the discount.
                    if (!(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDiscAmount().equalsIgnoreCase("-1")) && !(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDiscAmount().equalsIgnoreCase(""))) {
                        powerPlanViewHolder.oldPriceText.setVisibility(View.VISIBLE);
                        powerPlanViewHolder.offerTagText.setVisibility(View.VISIBLE);
                        powerPlanViewHolder.planAmount = AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDiscAmount();
                        powerPlanViewHolder.priceText.setText(activity.getResources().getString(2131951666) + " " + powerPlanViewHolder.planAmount);
                        powerPlanViewHolder.oldPriceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getAmount());
                        powerPlanViewHolder.oldPriceText.setPaintFlags(powerPlanViewHolder.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        powerPlanViewHolder.payButton.setText("Subscribe " + activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDiscAmount());
                        powerPlanViewHolder.exploreButton.setText("Explore");
                    } else {
                        powerPlanViewHolder.oldPriceText.setVisibility(View.GONE);
                        powerPlanViewHolder.offerTagText.setVisibility(View.GONE);
                        powerPlanViewHolder.planAmount = AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getAmount();
                        powerPlanViewHolder.priceText.setText(activity.getResources().getString(2131951666) + " " + powerPlanViewHolder.planAmount);
                        powerPlanViewHolder.exploreButton.setText("Explore");
                        // The label comes from preferences. The pay listener tests this text, so a
                        // preference value containing "Upgrade" sends the tap down the upgrade
                        // path.
                        powerPlanViewHolder.payButton.setText(AppPreferences.getPlanPagePayButtonText());
                    }
                    // The 1011, 1016 and 1012 branches show the details container and hide the
                    // status container; 1014 and 1013 do the reverse.
                    powerPlanViewHolder.payButton.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.statusText.setText("Active plan.");
                    powerPlanViewHolder.statusText.setTextColor(activity.getResources().getColor(2131101247));
                    powerPlanViewHolder.bottomBar.setVisibility(View.GONE);
                    powerPlanViewHolder.detailsContainer.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.statusContainer.setVisibility(View.GONE);

                    // Cleared before rebuilding, as on the basic card, so rebinding does not
                    // duplicate rows.
                    powerPlanViewHolder.detailsLayout.removeAllViews();
                    // Key and value lists are paired by index, and the value list must be at least
                    // as long as the key list.
                    for (int jndex = 0; jndex < AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDetailsKeyList().size(); jndex++) {
                        View pair = activity.getLayoutInflater().inflate(2131559474, null);
                        ((TextView) pair.findViewById(2131366920)).
                                setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDetailsKeyList().get(jndex));
                        ((TextView) pair.findViewById(2131366921)).
                                setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDetailsValueMapList().get(jndex));
                        powerPlanViewHolder.detailsLayout.addView(pair);
                    }
                } else if (AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getStatus() == 1016) {
                    powerPlanViewHolder.ribbonLayout.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.amountText.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.exploreButton.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.exploreButton.setText("Explore");
                    powerPlanViewHolder.payButton.setText("Subscribe " + activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getAmount());
                    powerPlanViewHolder.payButton.setVisibility(View.GONE);
                    powerPlanViewHolder.statusText.setText("Active plan.");
                    powerPlanViewHolder.statusText.setTextColor(activity.getResources().getColor(2131101247));
                    // Sets the margin to 0 while the bar stays hidden. The 40dp reset at the top
                    // of this case replaces it on the next bind.
                    ViewGroup.MarginLayoutParams params88 = (ViewGroup.MarginLayoutParams) powerPlanViewHolder.bottomBar.getLayoutParams();
                    int dp4 = AppUtilities2.getInstance().dpToPx(0);
                    params88.bottomMargin = dp4;
                    powerPlanViewHolder.bottomBar.setVisibility(View.GONE);
                    powerPlanViewHolder.detailsContainer.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.statusContainer.setVisibility(View.GONE);

                    powerPlanViewHolder.detailsLayout.removeAllViews();
                    for (int jndex = 0; jndex < AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDetailsKeyList().size(); jndex++) {
                        View pair = activity.getLayoutInflater().inflate(2131559474, null);
                        ((TextView) pair.findViewById(2131366920)).
                                setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDetailsKeyList().get(jndex));
                        ((TextView) pair.findViewById(2131366921)).
                                setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDetailsValueMapList().get(jndex));
                        powerPlanViewHolder.detailsLayout.addView(pair);
                    }
                } else if (AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getStatus() == 1012) {
                    powerPlanViewHolder.payButton.setText("Upgrade");
                    powerPlanViewHolder.payButton.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.statusText.setText("Active plan.");
                    powerPlanViewHolder.statusText.setTextColor(activity.getResources().getColor(2131101247));
                    powerPlanViewHolder.exploreButton.setText("Upgrade");
                    powerPlanViewHolder.bottomBar.setVisibility(View.GONE);
                    powerPlanViewHolder.detailsContainer.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.statusContainer.setVisibility(View.GONE);

                    powerPlanViewHolder.detailsLayout.removeAllViews();
                    for (int jndex = 0; jndex < AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDetailsKeyList().size(); jndex++) {
                        View pair = activity.getLayoutInflater().inflate(2131559474, null);
                        ((TextView) pair.findViewById(2131366920)).
                                setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDetailsKeyList().get(jndex));
                        ((TextView) pair.findViewById(2131366921)).
                                setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDetailsValueMapList().get(jndex));
                        powerPlanViewHolder.detailsLayout.addView(pair);
                    }
                } else if (AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getStatus() == 1014) {
                    powerPlanViewHolder.planStateText.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.ribbonLayout.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.exploreButton.setText("Explore");
                    powerPlanViewHolder.statusBadgeImage.setImageResource(2131233652);
                    powerPlanViewHolder.statusBadgeImage.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.planStateText.setText("Your current active plan.");
                    powerPlanViewHolder.planStateText.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.planStateText.setTextColor(activity.getResources().getColor(2131101247));
                    powerPlanViewHolder.planActionsLayout.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.detailsContainer.setVisibility(View.GONE);
                    powerPlanViewHolder.statusContainer.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.footerStatusIcon.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.footerStatusIcon.setImageResource(2131233652);
                    // Rebuilt from the shared planDetailLines. Every line must contain " = ", or
                    // the key_value[1] read throws.
                    powerPlanViewHolder.statusLayout.removeAllViews();

                    for (int index = 0; index < AppController.getInstance().planDetailLines.size(); index++) {
                        String key_value[] = AppController.getInstance().planDetailLines.get(index).split(" = ");
                        View pair = activity.getLayoutInflater().inflate(2131559474, null);
                        ((TextView) pair.findViewById(2131366920)).
                                setText("" + key_value[0]);
                        ((TextView) pair.findViewById(2131366921)).
                                setText("" + key_value[1]);
                        if (((TextView) pair.findViewById(2131366920)).getText().toString().contains("Remaining")) {
                            ((TextView) pair.findViewById(2131366921)).
                                    setTextColor(activity.getResources().getColor(2131099890));
                        } else {
                            ((TextView) pair.findViewById(2131366921)).
                                    setTextColor(activity.getResources().getColor(2131100034));
                        }
                        powerPlanViewHolder.statusLayout.addView(pair);
                    }

                    powerPlanViewHolder.statusLayout.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.bottomBar.setVisibility(View.GONE);
                    powerPlanViewHolder.statusText.setText("Active Plan.");
                    powerPlanViewHolder.statusText.setTextColor(activity.getResources().getColor(2131101247));
                    powerPlanViewHolder.renewButton.setVisibility(View.GONE);
                    powerPlanViewHolder.planActionsLayout.setVisibility(View.VISIBLE);
                } else if (AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getStatus() == 1013) {
                    powerPlanViewHolder.planActionsLayout.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.getAlertsButton.setVisibility(View.GONE);
                    powerPlanViewHolder.renewButton.setVisibility(View.VISIBLE);

                    powerPlanViewHolder.footerStatusIcon.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.footerStatusIcon.setImageResource(2131233506);

                    powerPlanViewHolder.statusBadgeImage.setImageResource(2131233506);
                    powerPlanViewHolder.statusBadgeImage.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.planStateText.setText("Plan Expired!");
                    powerPlanViewHolder.planStateText.setVisibility(View.VISIBLE);
                    powerPlanViewHolder.planStateText.setTextColor(activity.getResources().getColor(2131100003));

                    powerPlanViewHolder.renewButton.setText("Renew " + activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getAmount());
                    powerPlanViewHolder.exploreButton.setText("Renew " + activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getAmount());
                    powerPlanViewHolder.detailsContainer.setVisibility(View.GONE);
                    powerPlanViewHolder.statusContainer.setVisibility(View.VISIBLE);

                    // Same status rows as the 1014 branch, built from planDetailLines with the
                    // same coloring rule.
                    powerPlanViewHolder.statusLayout.removeAllViews();
                    for (int index = 0; index < AppController.getInstance().planDetailLines.size(); index++) {
                        String key_value[] = AppController.getInstance().planDetailLines.get(index).split(" = ");
                        View pair = activity.getLayoutInflater().inflate(2131559474, null);
                        ((TextView) pair.findViewById(2131366920)).setText("" + key_value[0]);
                        ((TextView) pair.findViewById(2131366921)).setText("" + key_value[1]);
                        if (((TextView) pair.findViewById(2131366920)).getText().toString().contains("Remaining")) {
                            ((TextView) pair.findViewById(2131366921)).
                                    setTextColor(activity.getResources().getColor(2131099890));
                        } else {
                            ((TextView) pair.findViewById(2131366921)).
                                    setTextColor(activity.getResources().getColor(2131100034));
                        }
                        powerPlanViewHolder.statusLayout.setVisibility(View.VISIBLE);
                        powerPlanViewHolder.statusLayout.addView(pair);
                    }
                    powerPlanViewHolder.statusLayout.setVisibility(View.VISIBLE);
                    // The expiry date goes in parentheses after the label, as on the basic card.
                    powerPlanViewHolder.statusText.setText("Plan expired (" + AppController.getInstance().planExpiryDate + ")");
                    powerPlanViewHolder.statusText.setTextColor(activity.getResources().getColor(2131100003));
                }
                break;
            }
            // Relax card. Same shape as the power card, plus a contact block and a features list
            // taken from shared arrays in AppController.
            case MYPLAN_CARD_TYPE_3: {
                CrashLogger.logError("jdoe", "NBMyPlanAdapter onbindview ---- " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getStatus());

                RelaxPlanViewHolder relaxPlanViewHolder = (RelaxPlanViewHolder) viewHolder;

                // The shared note and share row follow the same rule as on the power card.
                if (AppController.getInstance().hasPlanNote) {
                    relaxPlanViewHolder.titleText.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.subtitleText.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.titleText.setText(AppController.getInstance().planNote);
                    relaxPlanViewHolder.subtitleText.setText(AppController.getInstance().planNote);
                    relaxPlanViewHolder.shareLayout.setVisibility(View.VISIBLE);
                } else {
                    relaxPlanViewHolder.titleText.setVisibility(View.GONE);
                    relaxPlanViewHolder.subtitleText.setVisibility(View.GONE);
                    relaxPlanViewHolder.shareLayout.setVisibility(View.GONE);
                }
                try {
                    int currentPlanPrice = AppController.getInstance().currentPlanSortOrder;
                    Integer.parseInt(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getAmount()
                            .replace(",", "").replace(" ", ""));
                } catch (NumberFormatException e) {
                    CrashLogger.logException(e);
                }
                // Defaults for this bind: the actions area, state line, badge, contact block, old
                // price and offer tag start hidden, and later branches show only what they need.
                relaxPlanViewHolder.planActionsLayout.setVisibility(View.GONE);
                relaxPlanViewHolder.planStateText.setVisibility(View.GONE);
                relaxPlanViewHolder.statusBadgeImage.setVisibility(View.GONE);
                relaxPlanViewHolder.planNameText.setText(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanName());
                relaxPlanViewHolder.planNameTextAlt.setText(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanName());
                relaxPlanViewHolder.contactLayout.setVisibility(View.GONE);
                relaxPlanViewHolder.oldPriceText.setVisibility(View.GONE);
                relaxPlanViewHolder.offerTagText.setVisibility(View.GONE);
                // List price first. A set discount replaces planAmount further down.
                relaxPlanViewHolder.planAmount = AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getAmount();
                relaxPlanViewHolder.priceText.setText(activity.getResources().getString(2131951666) + " " + relaxPlanViewHolder.planAmount);
                CrashLogger.logError("jdoe", "data.getJSONObject(i).optString(\"display_only\") -- -  - - " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPaytmText() + "---" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPaytmImage());
                // A non-empty promo text shows the block and starts an image load at 200x100
                // pixels. Here the image URL is loaded without a separate emptiness check.
                if (!(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPaytmText().equalsIgnoreCase(""))) {
                    relaxPlanViewHolder.paytmText.setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPaytmText());
                    CrashLogger.logError("jdoe", "data.getJSONObject(i).optString(\"display_only\") -- - 222  - - " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPaytmText() + "---" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPaytmImage());
                    relaxPlanViewHolder.paytmLayout.setVisibility(View.VISIBLE);
                    Glide.with(AppController.getInstance().getApplicationContext()).
                            load(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPaytmImage()).
                            apply(new RequestOptions().override(200, 100)).
                            into(relaxPlanViewHolder.paytmImage);
                } else {
                    CrashLogger.logError("jdoe", "data.getJSONObject(i).optString(\"display_only\") -- - 3333 - - " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPaytmText() + "---" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPaytmImage());
                    relaxPlanViewHolder.paytmLayout.setVisibility(View.GONE);
                }
                // With a discount, the offer label is shown, the list price is struck through on
                // amountText, and planAmount and priceText take the discount. Without one, the
                // discount line is hidden and the list price fills both lines.
                if (!(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount().equalsIgnoreCase("-1")) && !(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount().equalsIgnoreCase(""))) {
                    relaxPlanViewHolder.offerLabel.setText("Employee Offer: ");
                    relaxPlanViewHolder.offerLabel.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.discountAmountText.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.amountText.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.planAmount = AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount();
                    relaxPlanViewHolder.priceText.setText(activity.getResources().getString(2131951666) + " " + relaxPlanViewHolder.planAmount);
                    relaxPlanViewHolder.discountAmountText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount());
                    relaxPlanViewHolder.amountText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getAmount());
                    relaxPlanViewHolder.amountText.setPaintFlags(relaxPlanViewHolder.amountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    relaxPlanViewHolder.discountAmountText.setVisibility(View.GONE);
                    relaxPlanViewHolder.offerLabel.setText(" ");
                    relaxPlanViewHolder.amountText.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.amountText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getAmount());
                    relaxPlanViewHolder.priceText.setText(activity.getResources().getString(2131951666) + " " + relaxPlanViewHolder.planAmount);
                }
                CrashLogger.logError("jdoe", "NBMyPlanAdapter onbindview 111111 ---- " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getStatus());

                // Hidden by default. Only the 1011 branch can show it, under the same URL rule as
                // on the power card.
                relaxPlanViewHolder.dynamicAdImage.setVisibility(View.GONE);

                // Five status codes are handled for this card: 1011, 1016, 1012, 1014 and 1013.
                if (AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getStatus() == 1011) {
                    CrashLogger.logError("jdoe", "NBMyPlanAdapter onbindview 22222 ---- " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getStatus());

                    if (!(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDyanamicAddImageUrl() == null || AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDyanamicAddImageUrl().equalsIgnoreCase(AppPreferences.getImageSourceUrl() + "/"))) {
                        Glide.with(AppController.getInstance().getApplicationContext()).
                                load(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDyanamicAddImageUrl())
                                .into(relaxPlanViewHolder.dynamicAdImage);
                        relaxPlanViewHolder.dynamicAdImage.setVisibility(View.VISIBLE);
                    }

                    // Same discount rule as above. The pay label then carries the discount, e.g.
                    // "Subscribe P 499", and the listener passes that discount to startPayment.
                    if (!(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount().equalsIgnoreCase("-1")) && !(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount().equalsIgnoreCase(""))) {
                        relaxPlanViewHolder.oldPriceText.setVisibility(View.VISIBLE);
                        relaxPlanViewHolder.offerTagText.setVisibility(View.VISIBLE);
                        relaxPlanViewHolder.priceText.setVisibility(View.VISIBLE);
                        relaxPlanViewHolder.planAmount = AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount();
                        relaxPlanViewHolder.priceText.setText(activity.getResources().getString(2131951666) + " " + relaxPlanViewHolder.planAmount);
                        relaxPlanViewHolder.oldPriceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getAmount());
                        relaxPlanViewHolder.oldPriceText.setPaintFlags(relaxPlanViewHolder.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        relaxPlanViewHolder.payButton.setText("Subscribe " + activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount());
                        relaxPlanViewHolder.exploreButton.setText("Explore");
                    } else {
                        relaxPlanViewHolder.oldPriceText.setVisibility(View.GONE);
                        relaxPlanViewHolder.offerTagText.setVisibility(View.GONE);
                        relaxPlanViewHolder.planAmount = AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getAmount();
                        relaxPlanViewHolder.priceText.setText(activity.getResources().getString(2131951666) + " " + relaxPlanViewHolder.planAmount);
                        relaxPlanViewHolder.exploreButton.setText("Explore");
                        relaxPlanViewHolder.payButton.setText(AppPreferences.getPlanPagePayButtonText());
                    }

                    relaxPlanViewHolder.statusText.setText("Active Plan.");
                    relaxPlanViewHolder.statusText.setTextColor(activity.getResources().getColor(2131101247));
                    relaxPlanViewHolder.bottomBar.setVisibility(View.GONE);
                    relaxPlanViewHolder.detailsContainer.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.statusContainer.setVisibility(View.GONE);
                    // Features come from the shared planFeaturesAlt array, so every branch that
                    // reads it shows the same lines whatever the plan. The relax 1014 branch and
                    // every assure branch read planFeatures instead. The array is read by length
                    // and must be non-null.
                    relaxPlanViewHolder.featuresLayout.removeAllViews();
                    for (int index = 0; index < AppController.getInstance().planFeaturesAlt.length; index++) {
                        // Feature rows use a separate single-text layout, filled through one id.
                        View layout_action_detail = activity.getLayoutInflater().inflate(2131559475, null);
                        ((TextView) layout_action_detail.findViewById(2131365236))
                                .setText("" + AppController.getInstance().planFeaturesAlt[index]);
                        relaxPlanViewHolder.featuresLayout.addView(layout_action_detail);
                    }

                    // Details rows are cleared and rebuilt from this plan's key and value lists,
                    // paired by index.
                    relaxPlanViewHolder.detailsLayout.removeAllViews();
                    for (int index = 0; index < AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDetailsKeyList().size(); index++) {
                        View pair = activity.getLayoutInflater().inflate(2131559474, null);
                        ((TextView) pair.findViewById(2131366920)).
                                setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDetailsKeyList().get(index));
                        ((TextView) pair.findViewById(2131366921))
                                .setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDetailsValueMapList().get(index));
                        pair.setVisibility(View.VISIBLE);
                        relaxPlanViewHolder.detailsLayout.addView(pair);
                    }

                } else if (AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getStatus() == 1016) {
                    CrashLogger.logError("jdoe", "NBMyPlanAdapter onbindview 33333 ---- " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getStatus());

                    relaxPlanViewHolder.ribbonLayout.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.amountText.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.exploreButton.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.exploreButton.setText("Explore");
                    relaxPlanViewHolder.payButton.setText("Subscribe " + activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getAmount());
                    relaxPlanViewHolder.payButton.setVisibility(View.GONE);
                    relaxPlanViewHolder.statusText.setText("Active plan.");
                    relaxPlanViewHolder.statusText.setTextColor(activity.getResources().getColor(2131101247));
                    ViewGroup.MarginLayoutParams params7 = (ViewGroup.MarginLayoutParams) relaxPlanViewHolder.bottomBar.getLayoutParams();
                    int dp4 = AppUtilities2.getInstance().dpToPx(0);
                    params7.bottomMargin = dp4;

                    relaxPlanViewHolder.detailsContainer.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.statusContainer.setVisibility(View.GONE);
                    relaxPlanViewHolder.featuresLayout.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.featuresLayout.removeAllViews();
                    for (int index = 0; index < AppController.getInstance().planFeaturesAlt.length; index++) {
                        View layout_action_detail = activity.getLayoutInflater().inflate(2131559475, null);
                        ((TextView) layout_action_detail.findViewById(2131365236))
                                .setText("" + AppController.getInstance().planFeaturesAlt[index]);
                        relaxPlanViewHolder.featuresLayout.addView(layout_action_detail);
                    }

                    relaxPlanViewHolder.detailsLayout.removeAllViews();
                    for (int index = 0; index < AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDetailsKeyList().size(); index++) {
                        View pair = activity.getLayoutInflater().inflate(2131559474, null);
                        ((TextView) pair.findViewById(2131366920)).
                                setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDetailsKeyList().get(index));
                        ((TextView) pair.findViewById(2131366921))
                                .setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDetailsValueMapList().get(index));
                        relaxPlanViewHolder.detailsLayout.addView(pair);
                    }
                } else if (AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getStatus() == 1012) {
                    // The upgrade figure is the list amount with commas and spaces removed, minus
                    // currentPlanSortOrder, so "1,999" minus 500 gives 1499. This parse has no try
                    // block, so a non-integer amount such as "1999.00" throws
                    // NumberFormatException out of the bind.
                    int currentPrice = Integer.parseInt(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getAmount().replace(",", "").replace(" ", "")) - AppController.getInstance().currentPlanSortOrder;
                    relaxPlanViewHolder.payButton.setText("Upgrade");
                    relaxPlanViewHolder.exploreButton.setText("Upgrade");
                    relaxPlanViewHolder.statusText.setText("Active Plan.");
                    relaxPlanViewHolder.statusText.setTextColor(activity.getResources().getColor(2131101247));
                    relaxPlanViewHolder.bottomBar.setVisibility(View.GONE);
                    relaxPlanViewHolder.detailsContainer.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.statusContainer.setVisibility(View.GONE);

                    // With a discount, the old price is struck through and the pay label shows the
                    // discount amount. Without one it shows the computed difference, e.g. "Upgrade
                    // P 1499". Either label starts with "Upgrade", so the pay listener calls
                    // startUpgradePayment and passes the discount or the list amount as stored,
                    // not the difference.
                    if (!(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount().equalsIgnoreCase("-1")) && !(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount().equalsIgnoreCase(""))) {
                        relaxPlanViewHolder.oldPriceText.setVisibility(View.VISIBLE);
                        relaxPlanViewHolder.offerTagText.setVisibility(View.VISIBLE);
                        relaxPlanViewHolder.oldPriceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getAmount());
                        relaxPlanViewHolder.oldPriceText.setPaintFlags(relaxPlanViewHolder.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        relaxPlanViewHolder.payButton.setText("Upgrade " + activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount());
                    } else {
                        relaxPlanViewHolder.oldPriceText.setVisibility(View.GONE);
                        relaxPlanViewHolder.offerTagText.setVisibility(View.GONE);
                        relaxPlanViewHolder.payButton.setText("Upgrade " + activity.getResources().getString(2131951666) + " " + currentPrice);
                    }
                    relaxPlanViewHolder.featuresLayout.removeAllViews();
                    for (int index = 0; index < AppController.getInstance().planFeaturesAlt.length; index++) {
                        View layout_action_detail = activity.getLayoutInflater().inflate(2131559475, null);
                        ((TextView) layout_action_detail.findViewById(2131365236))
                                .setText("" + AppController.getInstance().planFeaturesAlt[index]);
                        relaxPlanViewHolder.featuresLayout.addView(layout_action_detail);
                    }

                    relaxPlanViewHolder.detailsLayout.removeAllViews();
                    for (int index = 0; index < AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDetailsKeyList().size(); index++) {
                        View pair = activity.getLayoutInflater().inflate(2131559474, null);
                        ((TextView) pair.findViewById(2131366920)).
                                setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDetailsKeyList().get(index));
                        ((TextView) pair.findViewById(2131366921))
                                .setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDetailsValueMapList().get(index));
                        relaxPlanViewHolder.detailsLayout.addView(pair);
                    }

                } else if (AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getStatus() == 1014) {
                    CrashLogger.logError("jdoe", "66666666666666666");
                    relaxPlanViewHolder.planStateText.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.ribbonLayout.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.exploreButton.setText("Explore");
                    relaxPlanViewHolder.bottomBar.setVisibility(View.GONE);
                    relaxPlanViewHolder.planStateText.setText("Your current active plan.");
                    relaxPlanViewHolder.planStateText.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.statusBadgeImage.setImageResource(2131233652);
                    relaxPlanViewHolder.statusBadgeImage.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.planStateText.setTextColor(activity.getResources().getColor(2131101247));
                    relaxPlanViewHolder.planActionsLayout.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.contactLayout.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.emailText.setText(AppController.getInstance().supportEmail);
                    // A new listener is set on each bind of this branch, replacing the previous
                    // one. The address is read from AppController when tapped, not when bound.
                    relaxPlanViewHolder.emailText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:")); // only email app should handle this
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                                    AppController.getInstance().supportEmail
                            });
                            // resolveActivity returns null when no installed app takes the intent.
                            // The tap then does nothing instead of throwing
                            // ActivityNotFoundException.
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(intent);
                            }
                        }
                    });
                    relaxPlanViewHolder.phoneText.setText(AppController.getInstance().supportPhone);
                    relaxPlanViewHolder.phoneText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ACTION_DIAL opens the dialer with the number filled in and needs no
                            // call permission. When isSimReady is false the tap does nothing.
                            if (AppUtilities2.isSimReady(activity)) {
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                callIntent.setData(Uri.parse("tel:" + AppController.getInstance().supportPhone));
                                activity.startActivity(callIntent);
                            }
                        }
                    });
                    relaxPlanViewHolder.detailsContainer.setVisibility(View.GONE);
                    relaxPlanViewHolder.statusContainer.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.footerStatusIcon.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.footerStatusIcon.setImageResource(2131233652);
                    relaxPlanViewHolder.featuresLayout.removeAllViews();

                    // This branch reads planFeatures, not the planFeaturesAlt array the other
                    // relax branches use.
                    for (int index = 0; index < AppController.getInstance().planFeatures.length; index++) {
                        View layout_action_detail = activity.getLayoutInflater().inflate(2131559475, null);
                        ((TextView) layout_action_detail.findViewById(2131365236))
                                .setText("" + AppController.getInstance().planFeatures[index]);
                        relaxPlanViewHolder.featuresLayout.addView(layout_action_detail);
                    }

                    relaxPlanViewHolder.statusLayout.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.statusLayout.removeAllViews();
                    for (int index = 0; index < AppController.getInstance().planDetailLines.size(); index++) {
                        String key_value[] = AppController.getInstance().planDetailLines.get(index).split(" = ");
                        View pair = activity.getLayoutInflater().inflate(2131559474, null);
                        ((TextView) pair.findViewById(2131366920)).
                                setText("" + key_value[0]);
                        ((TextView) pair.findViewById(2131366921)).
                                setText("" + key_value[1]);
                        if (((TextView) pair.findViewById(2131366920)).getText().toString().contains("Remaining")) {
                            ((TextView) pair.findViewById(2131366921)).
                                    setTextColor(activity.getResources().getColor(2131099890));
                        } else {
                            ((TextView) pair.findViewById(2131366921)).
                                    setTextColor(activity.getResources().getColor(2131100034));
                        }
                        relaxPlanViewHolder.statusLayout.addView(pair);
                    }
                    relaxPlanViewHolder.statusLayout.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.bottomBar.setVisibility(View.GONE);
                    relaxPlanViewHolder.statusText.setText("Active Plan.");
                    relaxPlanViewHolder.statusText.setTextColor(activity.getResources().getColor(2131101247));
                    relaxPlanViewHolder.renewButton.setVisibility(View.GONE);
                } else if (AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getStatus() == 1013) {
                    relaxPlanViewHolder.footerStatusIcon.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.footerStatusIcon.setImageResource(2131233506);
                    relaxPlanViewHolder.planStateText.setText("Plan Expired!");
                    relaxPlanViewHolder.planStateText.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.statusBadgeImage.setImageResource(2131233506);
                    relaxPlanViewHolder.statusBadgeImage.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.planStateText.setTextColor(activity.getResources().getColor(2131100003));
                    relaxPlanViewHolder.planActionsLayout.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.renewButton.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.renewButton.setText("Renew" + activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getAmount());
                    relaxPlanViewHolder.exploreButton.setText("Renew" + activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getAmount());
                    relaxPlanViewHolder.detailsContainer.setVisibility(View.GONE);
                    relaxPlanViewHolder.statusContainer.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.featuresLayout.removeAllViews();
                    // Back to planFeaturesAlt for the features list, as in the 1011, 1016 and 1012
                    // branches.
                    for (int index = 0; index < AppController.getInstance().planFeaturesAlt.length; index++) {
                        View layout_action_detail = activity.getLayoutInflater().inflate(2131559475, null);
                        ((TextView) layout_action_detail.findViewById(2131365236))
                                .setText("" + AppController.getInstance().planFeaturesAlt[index]);
                        relaxPlanViewHolder.featuresLayout.addView(layout_action_detail);
                    }

                    relaxPlanViewHolder.statusLayout.removeAllViews();
                    for (int index = 0; index < AppController.getInstance().planDetailLines.size(); index++) {
                        String key_value[] = AppController.getInstance().planDetailLines.get(index).split(" = ");
                        View pair = activity.getLayoutInflater().inflate(2131559474, null);
                        ((TextView) pair.findViewById(2131366920)).
                                setText("" + key_value[0]);
                        ((TextView) pair.findViewById(2131366921)).
                                setText("" + key_value[1]);
                        if (((TextView) pair.findViewById(2131366920)).getText().toString().contains("Remaining")) {
                            ((TextView) pair.findViewById(2131366921)).
                                    setTextColor(activity.getResources().getColor(2131099890));
                        } else {
                            ((TextView) pair.findViewById(2131366921)).
                                    setTextColor(activity.getResources().getColor(2131100034));
                        }
                        relaxPlanViewHolder.statusLayout.addView(pair);
                    }

                    relaxPlanViewHolder.statusLayout.setVisibility(View.VISIBLE);
                    relaxPlanViewHolder.statusText.setText("Plan expired (" + AppController.getInstance().planExpiryDate + ")");
                    relaxPlanViewHolder.statusText.setTextColor(activity.getResources().getColor(2131100003));
                }
                break;
            }

            // Bottom section. No plan data is read here, because the holder built its pager and
            // FAQ adapters in its constructor.
            case MYPLAN_BOTTOM: {
                BottomViewHolder bottomViewHolder = (BottomViewHolder) viewHolder;
                CrashLogger.logError("jdoe", "MYPLAN_BOTTOM ----------  ");
                // Attaches the holder's own adapters on each bind, so rebinding reuses the same
                // adapter objects instead of creating new ones.
                bottomViewHolder.viewPager.setAdapter(bottomViewHolder.pagerAdapter);
                // Keeps two pages on each side of the current one alive. With clipToPadding off,
                // the pager can draw its pages into its padding area.
                bottomViewHolder.viewPager.setOffscreenPageLimit(2);
                bottomViewHolder.viewPager.setClipToPadding(false);
                bottomViewHolder.faqList.setAdapter(bottomViewHolder.faqAdapter);
                CrashLogger.logError("jdoe", "MYPLAN_BOTTOM ---------- 22  ");
                break;
            }
            // Assure card. Price, promo and ad handling match the power card. Perk rows are built
            // in the 1011, 1012 and 1013 branches, and there is no 1016 branch.
            case MYPLAN_CARD_TYPE_7: {
                CrashLogger.logError("jdoe", "NBMyPlanAssureAdapter onbindview");
                AssurePlanViewHolder assurePlanViewHolder = (AssurePlanViewHolder) viewHolder;

                if (AppController.getInstance().hasPlanNote) {
                    assurePlanViewHolder.titleText.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.subtitleText.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.titleText.setText(AppController.getInstance().planNote);
                    assurePlanViewHolder.subtitleText.setText(AppController.getInstance().planNote);
                    assurePlanViewHolder.shareLayout.setVisibility(View.VISIBLE);
                } else {
                    assurePlanViewHolder.titleText.setVisibility(View.GONE);
                    assurePlanViewHolder.subtitleText.setVisibility(View.GONE);
                    assurePlanViewHolder.shareLayout.setVisibility(View.GONE);
                }

                int currentPlanPrice2 = AppController.getInstance().currentPlanSortOrder;
                try {
                    Integer.parseInt(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getAmount().replace(",", "").replace(" ", ""));
                } catch (NumberFormatException e) {
                    CrashLogger.logException(e);
                }
                assurePlanViewHolder.planActionsLayout.setVisibility(View.GONE);
                assurePlanViewHolder.planStateText.setVisibility(View.GONE);
                assurePlanViewHolder.statusBadgeImage.setVisibility(View.GONE);
                assurePlanViewHolder.planNameText.setText(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanName());
                assurePlanViewHolder.planNameTextAlt.setText(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanName());
                assurePlanViewHolder.contactLayout.setVisibility(View.GONE);
                // statusText starts hidden, and only the 1014 and 1013 branches make it visible
                // again.
                assurePlanViewHolder.statusText.setVisibility(View.GONE);
                assurePlanViewHolder.oldPriceText.setVisibility(View.GONE);
                assurePlanViewHolder.offerTagText.setVisibility(View.GONE);
                assurePlanViewHolder.planAmount = AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getAmount();
                assurePlanViewHolder.priceText.setText(activity.getResources().getString(2131951666) + " " + assurePlanViewHolder.planAmount);
                if (!(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPaytmText().equalsIgnoreCase(""))) {
                    assurePlanViewHolder.paytmText.setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPaytmText());
                    assurePlanViewHolder.paytmLayout.setVisibility(View.VISIBLE);
                    if (!(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPaytmImage().equalsIgnoreCase(""))) {
                        Glide.with(AppController.getInstance().getApplicationContext()).
                                load(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPaytmImage())
                                .apply(new RequestOptions().override(200, 100)).
                                into(assurePlanViewHolder.paytmImage);
                    }
                    assurePlanViewHolder.paytmImage.setVisibility(View.VISIBLE);
                } else {
                    assurePlanViewHolder.paytmLayout.setVisibility(View.GONE);
                }
                // Same discount rule as on the other cards. Both paths also label explore
                // "Explore", which the 1012 and 1013 branches below overwrite.
                if (!(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("-1")) && !(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDiscAmount().equalsIgnoreCase(""))) {
                    assurePlanViewHolder.offerLabel.setText("Employee Offer: ");
                    assurePlanViewHolder.discountAmountText.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.amountText.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.planAmount = AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDiscAmount();
                    assurePlanViewHolder.priceText.setText(activity.getResources().getString(2131951666) + " " + assurePlanViewHolder.planAmount);
                    assurePlanViewHolder.discountAmountText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDiscAmount());
                    assurePlanViewHolder.amountText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getAmount());
                    assurePlanViewHolder.exploreButton.setText("Explore");
                    assurePlanViewHolder.amountText.setPaintFlags(assurePlanViewHolder.amountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    assurePlanViewHolder.offerLabel.setText(" ");
                    assurePlanViewHolder.discountAmountText.setVisibility(View.GONE);
                    assurePlanViewHolder.amountText.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.amountText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getAmount());
                    assurePlanViewHolder.exploreButton.setText("Explore");
                    assurePlanViewHolder.priceText.setText(activity.getResources().getString(2131951666) + " " + assurePlanViewHolder.planAmount);
                }
                assurePlanViewHolder.dynamicAdImage.setVisibility(View.GONE);
                // Four status codes are handled here: 1011, 1012, 1014 and 1013. A 1016 entry
                // keeps only the common setup above.
                if (AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getStatus() == 1011) {
                    if (!(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDyanamicAddImageUrl() == null || AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDyanamicAddImageUrl().equalsIgnoreCase(AppPreferences.getImageSourceUrl() + "/"))) {
                        Glide.with(AppController.getInstance().getApplicationContext()).
                                load(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDyanamicAddImageUrl())
                                .into(assurePlanViewHolder.dynamicAdImage);
                        assurePlanViewHolder.dynamicAdImage.setVisibility(View.VISIBLE);
                    }
                    // With a discount, the old price is struck through and the pay label carries
                    // the discount amount. Without one the label comes from preferences.
                    if (!(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("-1")) && !(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDiscAmount().equalsIgnoreCase(""))) {
                        assurePlanViewHolder.oldPriceText.setVisibility(View.VISIBLE);
                        assurePlanViewHolder.offerTagText.setVisibility(View.VISIBLE);
                        assurePlanViewHolder.oldPriceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getAmount());
                        assurePlanViewHolder.oldPriceText.setPaintFlags(assurePlanViewHolder.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        assurePlanViewHolder.payButton.setText("Subscribe " + activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDiscAmount());
                    } else {
                        assurePlanViewHolder.oldPriceText.setVisibility(View.GONE);
                        assurePlanViewHolder.offerTagText.setVisibility(View.GONE);
                        assurePlanViewHolder.payButton.setText(AppPreferences.getPlanPagePayButtonText());
                    }
                    assurePlanViewHolder.statusText.setText("Active Plan.");
                    assurePlanViewHolder.statusText.setTextColor(activity.getResources().getColor(2131101247));
                    assurePlanViewHolder.bottomBar.setVisibility(View.GONE);
                    assurePlanViewHolder.detailsContainer.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.statusContainer.setVisibility(View.GONE);
                    assurePlanViewHolder.featuresLayout.removeAllViews();
                    // Every assure branch reads planFeatures for the features list.
                    for (int index = 0; index < AppController.getInstance().planFeatures.length; index++) {
                        View layout_action_detail = activity.getLayoutInflater().inflate(2131559475, null);
                        ((TextView) layout_action_detail.findViewById(2131365236))
                                .setText("" + AppController.getInstance().planFeatures[index]);
                        assurePlanViewHolder.featuresLayout.addView(layout_action_detail);
                    }

                    assurePlanViewHolder.detailsLayout.removeAllViews();
                    for (int index = 0; index < AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDetailsKeyList().size(); index++) {
                        View pair = activity.getLayoutInflater().inflate(2131559474, null);
                        ((TextView) pair.findViewById(2131366920)).
                                setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDetailsKeyList().get(index));
                        ((TextView) pair.findViewById(2131366921))
                                .setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDetailsValueMapList().get(index));
                        assurePlanViewHolder.detailsLayout.addView(pair);
                    }

                    assurePlanViewHolder.perksLayout.removeAllViews();
                    assurePlanViewHolder.perksLayout.setVisibility(View.VISIBLE);
                    // Each perk string is "imageUrl##text". Index 1 is the label and must exist.
                    // String.split drops trailing empty parts, so "icon.png##" or an entry without
                    // "##" yields a single element, and [1] throws. A leading empty part is kept,
                    // so "##Priority support" shows the text with no image, which is the case the
                    // isEmpty test on [0] handles.
                    for (int index = 0; index < AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPerksList().size(); index++) {
                        // Perk rows use their own layout. In it, the id used elsewhere for detail
                        // keys holds an ImageView, and the value id holds the perk label.
                        View layout_perk_detail = activity.getLayoutInflater().inflate(2131559476, null);
                        ((TextView) layout_perk_detail.findViewById(2131366921))
                                .setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPerksList().get(index).split("##")[1]);
                        // An empty image part skips the load and leaves the ImageView as inflated.
                        // In this branch images decode at 70x50 pixels; the 1012 and 1013 branches
                        // use 100x100.
                        if (!TextUtils.isEmpty(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPerksList().get(index).split("##")[0])) {
                            Glide.with(AppController.getInstance().getApplicationContext())
                                    .load(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPerksList().get(index).split("##")[0])
                                    .apply(new RequestOptions()
                                            .override(70, 50))
                                    .into((ImageView) layout_perk_detail.findViewById(2131366920));
                        }
                        assurePlanViewHolder.perksLayout.addView(layout_perk_detail);
                    }
                } else if (AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getStatus() == 1012) {
                    int currentPrice = Integer.parseInt(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getAmount().replace(",", "").replace(" ", "")) - AppController.getInstance().currentPlanSortOrder;
                    assurePlanViewHolder.payButton.setText("Upgrade " + AppUtilities2.formatRupeesWithDecimal(currentPrice));
                    assurePlanViewHolder.exploreButton.setText("Upgrade");
                    assurePlanViewHolder.statusText.setTextColor(activity.getResources().getColor(2131101247));
                    assurePlanViewHolder.bottomBar.setVisibility(View.GONE);
                    assurePlanViewHolder.detailsContainer.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.statusContainer.setVisibility(View.GONE);
                    assurePlanViewHolder.featuresLayout.removeAllViews();
                    for (int index = 0; index < AppController.getInstance().planFeatures.length; index++) {
                        View layout_action_detail = activity.getLayoutInflater().inflate(2131559475, null);
                        ((TextView) layout_action_detail.findViewById(2131365236))
                                .setText("" + AppController.getInstance().planFeatures[index]);
                        assurePlanViewHolder.featuresLayout.addView(layout_action_detail);
                    }

                    assurePlanViewHolder.detailsLayout.removeAllViews();
                    for (int index = 0; index < AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDetailsKeyList().size(); index++) {
                        View pair = activity.getLayoutInflater().inflate(2131559474, null);
                        ((TextView) pair.findViewById(2131366920)).
                                setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDetailsKeyList().get(index));
                        ((TextView) pair.findViewById(2131366921))
                                .setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDetailsValueMapList().get(index));
                        assurePlanViewHolder.detailsLayout.addView(pair);
                    }

                    // Perks are rebuilt the same way as in the 1011 branch, with images decoded at
                    // 100x100 pixels.
                    assurePlanViewHolder.perksLayout.removeAllViews();
                    assurePlanViewHolder.perksLayout.setVisibility(View.VISIBLE);
                    CrashLogger.logError("asmith", "AppController.getInstance().commercialTenantPlanMap.getC_TENANT_ASSURE)).getPerksList() " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPerksList().size() + AppController.getInstance().
                            commercialTenantPlanMap.get("C_TENANT_ASSURE").getPerksList());
                    for (int index = 0; index < AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPerksList().size(); index++) {
                        View layout_perk_detail = activity.getLayoutInflater().inflate(2131559476, null);
                        ((TextView) layout_perk_detail.findViewById(2131366921))
                                .setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPerksList().get(index).split("##")[1]);
                        if (!TextUtils.isEmpty(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPerksList().get(index).split("##")[0])) {
                            Glide.with(AppController.getInstance().getApplicationContext())
                                    .load(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPerksList().get(index).split("##")[0])
                                    .apply(new RequestOptions()
                                            .override(100, 100))
                                    .into((ImageView) layout_perk_detail.findViewById(2131366920));
                        }
                        assurePlanViewHolder.perksLayout.addView(layout_perk_detail);
                    }
                } else if (AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getStatus() == 1014) {
                    assurePlanViewHolder.planStateText.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.planStateText.setText("Your current active plan.");
                    assurePlanViewHolder.statusBadgeImage.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.statusBadgeImage.setImageResource(2131233652);
                    assurePlanViewHolder.planStateText.setTextColor(activity.getResources().getColor(2131101247));
                    assurePlanViewHolder.ribbonLayout.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.exploreButton.setText("Explore");
                    assurePlanViewHolder.exploreButton.setVisibility(View.GONE);
                    assurePlanViewHolder.planActionsLayout.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.contactLayout.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.emailText.setText(AppController.getInstance().supportEmail);
                    // Same mail and dial listeners as on the relax card. They are replaced on each
                    // bind and read the support address and number when tapped.
                    assurePlanViewHolder.emailText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:")); // only email app should handle this
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                                    AppController.getInstance().supportEmail
                            });
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(intent);
                            }
                        }
                    });
                    assurePlanViewHolder.phoneText.setText(AppController.getInstance().supportPhone);
                    assurePlanViewHolder.phoneText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (AppUtilities2.isSimReady(activity)) {
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                callIntent.setData(Uri.parse("tel:" + AppController.getInstance().supportPhone));
                                activity.startActivity(callIntent);
                            }
                        }
                    });
                    assurePlanViewHolder.detailsContainer.setVisibility(View.GONE);
                    assurePlanViewHolder.statusContainer.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.footerStatusIcon.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.footerStatusIcon.setImageResource(2131233652);
                    assurePlanViewHolder.featuresLayout.removeAllViews();
                    for (int index = 0; index < AppController.getInstance().planFeatures.length; index++) {
                        View layout_action_detail = activity.getLayoutInflater().inflate(2131559475, null);
                        ((TextView) layout_action_detail.findViewById(2131365236))
                                .setText("" + AppController.getInstance().planFeatures[index]);
                        assurePlanViewHolder.featuresLayout.addView(layout_action_detail);
                    }

                    assurePlanViewHolder.statusLayout.removeAllViews();
                    for (int index = 0; index < AppController.getInstance().planDetailLines.size(); index++) {
                        String key_value[] = AppController.getInstance().planDetailLines.get(index).split(" = ");
                        View pair = activity.getLayoutInflater().inflate(2131559474, null);
                        ((TextView) pair.findViewById(2131366920)).
                                setText("" + key_value[0]);
                        ((TextView) pair.findViewById(2131366921)).
                                setText("" + key_value[1]);
                        if (((TextView) pair.findViewById(2131366920)).getText().toString().contains("Remaining")) {
                            ((TextView) pair.findViewById(2131366921)).
                                    setTextColor(activity.getResources().getColor(2131099890));
                        } else {
                            ((TextView) pair.findViewById(2131366921)).
                                    setTextColor(activity.getResources().getColor(2131100034));
                        }
                        assurePlanViewHolder.statusLayout.addView(pair);
                    }
                    assurePlanViewHolder.statusLayout.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.bottomBar.setVisibility(View.GONE);
                    assurePlanViewHolder.statusText.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.statusText.setText("Active Plan.");
                    assurePlanViewHolder.statusText.setTextColor(activity.getResources().getColor(2131101247));
                    assurePlanViewHolder.renewButton.setVisibility(View.GONE);
                } else if (AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getStatus() == 1013) {
                    assurePlanViewHolder.footerStatusIcon.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.footerStatusIcon.setImageResource(2131233506);

                    assurePlanViewHolder.planStateText.setText("Plan Expired!");
                    assurePlanViewHolder.planStateText.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.statusBadgeImage.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.statusBadgeImage.setImageResource(2131233506);
                    assurePlanViewHolder.planStateText.setTextColor(activity.getResources().getColor(2131100003));
                    assurePlanViewHolder.planActionsLayout.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.getAlertsButton.setVisibility(View.GONE);
                    assurePlanViewHolder.renewButton.setVisibility(View.VISIBLE);

                    assurePlanViewHolder.renewButton.setText("Renew " + activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getAmount());
                    assurePlanViewHolder.exploreButton.setText("Renew " + activity.getResources().getString(2131951666) + " " + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getAmount());
                    assurePlanViewHolder.detailsContainer.setVisibility(View.GONE);
                    assurePlanViewHolder.statusContainer.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.featuresLayout.removeAllViews();
                    for (int index = 0; index < AppController.getInstance().planFeatures.length; index++) {
                        View layout_action_detail = activity.getLayoutInflater().inflate(2131559475, null);
                        ((TextView) layout_action_detail.findViewById(2131365236))
                                .setText("" + AppController.getInstance().planFeatures[index]);
                        assurePlanViewHolder.featuresLayout.addView(layout_action_detail);
                    }

                    assurePlanViewHolder.statusLayout.removeAllViews();
                    for (int index = 0; index < AppController.getInstance().planDetailLines.size(); index++) {
                        String key_value[] = AppController.getInstance().planDetailLines.get(index).split(" = ");
                        View pair = activity.getLayoutInflater().inflate(2131559474, null);
                        ((TextView) pair.findViewById(2131366920)).
                                setText("" + key_value[0]);
                        ((TextView) pair.findViewById(2131366921)).
                                setText("" + key_value[1]);
                        if (((TextView) pair.findViewById(2131366920)).getText().toString().contains("Remaining")) {
                            ((TextView) pair.findViewById(2131366921)).
                                    setTextColor(activity.getResources().getColor(2131099890));
                        } else {
                            ((TextView) pair.findViewById(2131366921)).
                                    setTextColor(activity.getResources().getColor(2131100034));
                        }
                        assurePlanViewHolder.statusLayout.addView(pair);
                    }

                    assurePlanViewHolder.perksLayout.removeAllViews();
                    assurePlanViewHolder.perksLayout.setVisibility(View.VISIBLE);
                    for (int index = 0; index < AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPerksList().size(); index++) {
                        View layout_perk_detail = activity.getLayoutInflater().inflate(2131559476, null);
                        ((TextView) layout_perk_detail.findViewById(2131366921))
                                .setText("" + AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPerksList().get(index).split("##")[1]);
                        if (!TextUtils.isEmpty(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPerksList().get(index).split("##")[0])) {
                            Glide.with(AppController.getInstance().getApplicationContext())
                                    .load(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPerksList().get(index).split("##")[0])
                                    .apply(new RequestOptions()
                                            .override(100, 100))
                                    .into((ImageView) layout_perk_detail.findViewById(2131366920));
                        }
                        assurePlanViewHolder.perksLayout.addView(layout_perk_detail);
                    }

                    assurePlanViewHolder.statusLayout.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.statusText.setVisibility(View.VISIBLE);
                    assurePlanViewHolder.statusText.setText("Plan expired (" + AppController.getInstance().planExpiryDate + ")");
                    assurePlanViewHolder.statusText.setTextColor(activity.getResources().getColor(2131100003));
                }
                break;
            }

            // Message row. Its text depends on static flags on the host activity class and on
            // AppController.
            case MYPLAN_CARD_TYPE_MESSAGE: {
                MessageViewHolder messageViewHolder = (MessageViewHolder) viewHolder;
                // When showInfoDialog is set, onCreateViewHolder inflated the info layout with its
                // own listener, and nothing is written here.
                if (!AppController.getInstance().showInfoDialog) {
                    // Checks run in order, so allowedBasic wins over the rest. With allowedBasic
                    // false and both isPlanExpired and noRemainingContacts true, the expiry text
                    // is shown. The first and last branches set the same text.
                    if (CommercialTenantPlansActivity.allowedBasic) {
                        messageViewHolder.titleText.setText("Find properties on rent Easily.");
                        messageViewHolder.messageText.setText("Save thousands on brokerage.");
                    } else if (AppController.getInstance().isPlanExpired) {
                        String planLabel = "";
                        // The plan name is used only when non-empty, so name N gives "Validity of
                        // your N has expired"; otherwise the generic wording is used.
                        if (!TextUtils.isEmpty(CommercialTenantPlansActivity.currentPlanName)) {
                            planLabel = "Validity of your " + CommercialTenantPlansActivity.currentPlanName + " has expired";
                        } else {
                            planLabel = "Validity of your plan has expired";
                        }
                        messageViewHolder.titleText.setText(planLabel);
                        messageViewHolder.messageText.setText("Please renew your plan to resume this service.");
                    } else if (CommercialTenantPlansActivity.noRemainingContacts) {
                        messageViewHolder.titleText.setText("Your contact limit has exceeded");
                        messageViewHolder.messageText.setText("Please renew your plan to resume this service.");
                    } else {
                        messageViewHolder.titleText.setText("Find properties on rent Easily.");
                        messageViewHolder.messageText.setText("Save thousands on brokerage.");
                    }
                }
                break;
            }

            case MYPLAN_CARD_TYPE_EMPTY: {
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) viewHolder;
                break;
            }
        }
    }

    /**
     * Inflates and wires one holder per view type. Click listeners are attached here once per
     * holder and read plan data from AppController when tapped, so they use current data after any
     * rebind. The labels the listeners test, such as "Upgrade" and "Explore", are set later by
     * onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        CrashLogger.logError("jdoe", "onCreateViewHolder PlanAdapter " + i);

        switch (i) {
            case MYPLAN_BOTTOM: {
                CrashLogger.logError("jdoe", "NBMyPlanAdapter oncreateview");
                // Passing the parent with attachToRoot false keeps the root's layout params while
                // leaving the attach to RecyclerView. Every inflate in this method follows that
                // pattern.
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(2131559164, viewGroup, false);
                BottomViewHolder viewHolder = new BottomViewHolder(v);
                // These lookups repeat some made in the holder's constructor and give the
                // listeners below final local references they can capture.
                TextView firstTabText = (TextView) v.findViewById(2131363534);
                TextView secondTabText = (TextView) v.findViewById(2131367543);
                TextView thirdTabText = (TextView) v.findViewById(2131369123);
                final LinearLayout secondTabContent = (LinearLayout) v.findViewById(2131367512);
                final LinearLayout firstTabContent = (LinearLayout) v.findViewById(2131367506);
                final LinearLayout thirdTabContent = (LinearLayout) v.findViewById(2131367498);
                View secondTab = (LinearLayout) v.findViewById(2131367544);
                View firstTab = (LinearLayout) v.findViewById(2131363535);
                View thirdTab = (LinearLayout) v.findViewById(2131367499);
                final View thirdTabIndicator = v.findViewById(2131369124);
                final View firstTabIndicator = v.findViewById(2131363538);
                final View secondTabIndicator = v.findViewById(2131367549);
                View previousArrowImage = (ImageView) v.findViewById(2131362247);
                View nextArrowImage = (ImageView) v.findViewById(2131363775);
                final ViewPager testimonialViewPager = (ViewPager) v.findViewById(2131367507);
                // Wraps around: at page 0 it jumps to the last testimonial, and otherwise it steps
                // back one page. testimonials is read when tapped from the host cast to
                // CommercialTenantPlansActivity. With an empty list the target is -1, which
                // ViewPager clamps.
                previousArrowImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (testimonialViewPager.getCurrentItem() == 0) {
                            testimonialViewPager.setCurrentItem(((CommercialTenantPlansActivity) activity).testimonials.size() - 1);
                        } else {
                            testimonialViewPager.setCurrentItem(testimonialViewPager.getCurrentItem() - 1);
                        }
                    }
                });
                // At the last index it wraps to 0. With four testimonials, index 3 goes to 0 and
                // any other index steps forward by one.
                nextArrowImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (testimonialViewPager.getCurrentItem() == ((CommercialTenantPlansActivity) activity).testimonials.size() - 1) {
                            testimonialViewPager.setCurrentItem(0);
                        } else {
                            testimonialViewPager.setCurrentItem(testimonialViewPager.getCurrentItem() + 1);
                        }
                    }
                });
                // The three tabs act as a single choice. Each listener shows its own content and
                // indicator and hides the other two pairs, so after any tap exactly one pair is
                // visible. The state before the first tap comes from the layout.
                firstTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        firstTabContent.setVisibility(View.VISIBLE);
                        secondTabContent.setVisibility(View.GONE);
                        thirdTabContent.setVisibility(View.GONE);
                        firstTabIndicator.setVisibility(View.VISIBLE);
                        secondTabIndicator.setVisibility(View.GONE);
                        thirdTabIndicator.setVisibility(View.GONE);
                    }
                });
                // Third tab: the same pattern, showing only the third content and indicator.
                thirdTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        firstTabContent.setVisibility(View.GONE);
                        secondTabContent.setVisibility(View.GONE);
                        thirdTabContent.setVisibility(View.VISIBLE);
                        firstTabIndicator.setVisibility(View.GONE);
                        secondTabIndicator.setVisibility(View.GONE);
                        thirdTabIndicator.setVisibility(View.VISIBLE);
                    }
                });
                // Second tab: the same pattern, showing only the second content and indicator.
                secondTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        firstTabContent.setVisibility(View.GONE);
                        secondTabContent.setVisibility(View.VISIBLE);
                        thirdTabContent.setVisibility(View.GONE);
                        firstTabIndicator.setVisibility(View.GONE);
                        secondTabIndicator.setVisibility(View.VISIBLE);
                        thirdTabIndicator.setVisibility(View.GONE);
                    }
                });
                final TextView helplineTextView_b = (TextView) v.findViewById(2131366073);
                // Color and underline spans run from character 28 to the end of the string. The
                // string must be at least 28 characters long, or setSpan throws
                // IndexOutOfBoundsException. For a 40-character string, characters 28 to 39 are
                // styled.
                String helplineSubtitle = activity.getString(2131952210);
                Spannable wordtoSpan = new SpannableString(helplineSubtitle);

                wordtoSpan.setSpan(new ForegroundColorSpan(activity.getResources().getColor(2131099875)), 28, helplineSubtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordtoSpan.setSpan(new UnderlineSpan(), 28, helplineSubtitle.length(), 0);

                helplineTextView_b.setText(wordtoSpan);

                // Opens the dialer with the fixed number only when isSimReady is true; otherwise
                // the tap does nothing.
                helplineTextView_b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUtilities2.isSimReady(activity)) {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            callIntent.setData(Uri.parse("tel:+910000000000"));
                            activity.startActivity(callIntent);
                        }
                    }
                });
                TextView infoTextView_b = (TextView) v.findViewById(2131366074);
                // Each tap builds a new InfoDialogFragment with a content layout and message and
                // shows it through the support FragmentManager under TAG.
                infoTextView_b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InfoDialogFragment dialog = new InfoDialogFragment();
                        dialog.setContentLayoutRes(2131558713);
                        dialog.setMessage(activity.getString(2131953190));
                        dialog.show(
                                activity.getSupportFragmentManager(),
                                TAG);
                    }
                });
                // OR-ing in the underline flag keeps the view's other paint flags.
                infoTextView_b.setPaintFlags(infoTextView_b.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                // Five icons load from fixed URLs in ApiUrls, each decoded at 150x150 pixels.
                ImageView iconRentedRequestAllowed = (ImageView) v.findViewById(2131364137);
                ImageView iconRentedHighlighted = (ImageView) v.findViewById(2131364138);
                ImageView iconRentedDetails = (ImageView) v.findViewById(2131364139);
                ImageView iconRentedOwnerRespondedNumber = (ImageView) v.findViewById(2131364140);
                ImageView iconRentedShareReferFriend = (ImageView) v.findViewById(2131364141);

                // Glide.with(activity) ties these requests to the activity's lifecycle, so they
                // stop when it is destroyed.
                Glide.with(activity).load(ApiUrls.howItWorks1ImageUrl).apply(new RequestOptions().override(150, 150)).into(iconRentedRequestAllowed);
                Glide.with(activity).load(ApiUrls.howItWorks2ImageUrl).apply(new RequestOptions().override(150, 150)).into(iconRentedHighlighted);
                Glide.with(activity).load(ApiUrls.howItWorks3ImageUrl).apply(new RequestOptions().override(150, 150)).into(iconRentedDetails);
                Glide.with(activity).load(ApiUrls.howItWorks4ImageUrl).apply(new RequestOptions().override(150, 150)).into(iconRentedOwnerRespondedNumber);
                Glide.with(activity).load(ApiUrls.howItWorks5ImageUrl).apply(new RequestOptions().override(150, 150)).into(iconRentedShareReferFriend);
                return viewHolder;
            }

            // Relax card. Inflates the layout, builds the holder and attaches every listener once.
            // The listeners read the C_TENANT_RELAX entry when tapped, so they use current data
            // after any rebind.
            case MYPLAN_CARD_TYPE_3: {
                CrashLogger.logError("jdoe", "NBMyPlanAdapter oncreateview");
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(2131558653, viewGroup, false);
                // The activity is passed as the Context that the holder's share listener uses.
                RelaxPlanViewHolder holderProperty = new RelaxPlanViewHolder(v, activity);
                relaxPlanLayout = (LinearLayout) v.findViewById(2131366582);
                // The header toggles this statusLayout, looked up by the holder's own id, and
                // swaps the arrow image. It reads the current visibility, so it starts from
                // whatever state onBindViewHolder last set.
                final LinearLayout statusLayout = (LinearLayout) v.findViewById(2131366585);
                final ImageView arrowImage = (ImageView) v.findViewById(2131363222);
                ((RelativeLayout) v.findViewById(2131363223)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (statusLayout.getVisibility() == View.GONE) {
                            statusLayout.setVisibility(View.VISIBLE);
                            arrowImage.setImageResource(2131231774);
                        } else {
                            statusLayout.setVisibility(View.GONE);
                            arrowImage.setImageResource(2131231773);
                        }
                    }
                });

                // The tab and panel alternate. Tapping the tab slides the panel in and hides the
                // tab; tapping the panel slides it out and shows the tab. Widths are read when
                // tapped, after layout, so they are measured sizes.
                final LinearLayout footerTabLayout = (LinearLayout) v.findViewById(2131366591);
                final LinearLayout footerPanelLayout = (LinearLayout) v.findViewById(2131366592);
                footerTabLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves from minus the tab width to 0 over 100 ms, so a 120 px tab starts
                        // the panel 120 px to the left. setFillAfter keeps the end position once
                        // the animation finishes.
                        Animation animate = new TranslateAnimation(-footerTabLayout.getWidth(), 0, 0, 0);
                        animate.setDuration(100);
                        animate.setFillAfter(true);
                        footerPanelLayout.startAnimation(animate);
                        footerPanelLayout.setVisibility(View.VISIBLE);
                        footerTabLayout.setVisibility(View.GONE);
                    }
                });
                footerPanelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Slides left by the panel's own width, and the panel is set GONE in the
                        // same call, so it leaves the layout at once.
                        Animation animate = new TranslateAnimation(0, -footerPanelLayout.getWidth(), 0, 0);
                        animate.setDuration(100);
                        animate.setFillAfter(true);
                        footerPanelLayout.startAnimation(animate);
                        footerPanelLayout.setVisibility(View.GONE);
                        footerTabLayout.setVisibility(View.VISIBLE);
                    }
                });

                // Sends a choose-plan event labelled Buy when listingMode is 202 and Rent
                // otherwise, then picks the payment path from the button's current text as
                // onBindViewHolder set it. A label containing "Upgrade" goes to
                // startUpgradePayment and any other label to startPayment. Both paths pass the
                // discount when it is neither "-1" nor empty, else the list amount.
                final Button payButton = (Button) v.findViewById(2131366579);
                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppController.getInstance().listingMode == 202) {
                            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Relax-Buy", new HashMap<String, String>());
                        } else {
                            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Relax-Rent", new HashMap<String, String>());
                        }

                        // For status 1012 without a discount the label is "Upgrade P 1499", so
                        // startUpgradePayment receives the list amount as stored, such as "1,999",
                        // not the difference shown.
                        if (payButton.getText().toString().contains("Upgrade")) {
                            if (!AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount().equalsIgnoreCase("")) {
                                startUpgradePayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanId(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanName(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDetailsMap());
                            } else {
                                startUpgradePayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanId(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getAmount(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanName(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDetailsMap());
                            }
                        } else if (!AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount().equalsIgnoreCase("")) {
                            startPayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanId(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanName(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDetailsMap());
                        } else {
                            startPayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanId(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getAmount(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanName(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDetailsMap());
                        }
                    }
                });
                // Three outcomes by label. "Explore" only slides the footer panel closed,
                // "Upgrade" pays as an upgrade, and any other text, such as the renew label of
                // status 1013, pays as a new purchase.
                final Button exploreButton = (Button) v.findViewById(2131367508);
                exploreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppController.getInstance().listingMode == 202) {
                            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Relax-Buy", new HashMap<String, String>());
                        } else {
                            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Relax-Rent", new HashMap<String, String>());
                        }

                        if (exploreButton.getText().toString().contains("Explore")) {
                            // Same slide-out as tapping the panel.
                            Animation animate = new TranslateAnimation(0, -footerPanelLayout.getWidth(), 0, 0);
                            animate.setDuration(100);
                            animate.setFillAfter(true);
                            footerPanelLayout.startAnimation(animate);
                            footerPanelLayout.setVisibility(View.GONE);
                            footerTabLayout.setVisibility(View.VISIBLE);
                        } else if (exploreButton.getText().toString().contains("Upgrade")) {
                            if (!AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount().equalsIgnoreCase("")) {
                                startUpgradePayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanId(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanName(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDetailsMap());
                            } else {
                                startUpgradePayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanId(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getAmount(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanName(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDetailsMap());
                            }
                        } else if (!AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount().equalsIgnoreCase("")) {
                            startPayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanId(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDiscAmount(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanName(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDetailsMap());
                        } else {
                            startPayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanId(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getAmount(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanName(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDetailsMap());
                        }
                    }
                });

                ((Button) v.findViewById(2131366590)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashLogger.logError("jdoe", "relaxPlanRenewButton is clicked");
                        // Renew passes the list amount whatever discount the plan carries.
                        startPayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanId(),
                                AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getAmount(),
                                AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getPlanName(),
                                AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_RELAX").getDetailsMap());
                    }
                });
                ((Button) v.findViewById(2131366588)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens NBGetAlertsActivity with no extras.
                        Intent intent = new Intent(activity, NBGetAlertsActivity.class);
                        activity.startActivity(intent);
                    }
                });
                return holderProperty;
            }
            // Power card. Wired like the relax card, reading C_TENANT_POWER when tapped.
            case MYPLAN_CARD_FREEDOM: {
                CrashLogger.logError("jdoe", "NBMyPlanAdapter oncreateview");
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(2131558652, viewGroup, false);
                PowerPlanViewHolder holderProperty = new PowerPlanViewHolder(v, activity);
                powerPlanLayout = (LinearLayout) v.findViewById(2131363822);
                // Looked up by the same id as the holder's statusLayout, so the header toggles the
                // view that bind fills.
                final LinearLayout statusPowerLayout = (LinearLayout) v.findViewById(2131363825);
                final ImageView arrowImage = (ImageView) v.findViewById(2131363220);
                ((RelativeLayout) v.findViewById(2131363221)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (statusPowerLayout.getVisibility() == View.GONE) {
                            statusPowerLayout.setVisibility(View.VISIBLE);
                            arrowImage.setImageResource(2131231774);
                        } else {
                            statusPowerLayout.setVisibility(View.GONE);
                            arrowImage.setImageResource(2131231773);
                        }
                    }
                });
                final LinearLayout footerTabLayout = (LinearLayout) v.findViewById(2131363829);
                final LinearLayout footerPanelLayout = (LinearLayout) v.findViewById(2131363830);
                footerTabLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Animation animate = new TranslateAnimation(-footerTabLayout.getWidth(), 0, 0, 0);
                        animate.setDuration(100);
                        animate.setFillAfter(true);
                        footerPanelLayout.startAnimation(animate);
                        footerPanelLayout.setVisibility(View.VISIBLE);
                        footerTabLayout.setVisibility(View.GONE);
                    }
                });
                footerPanelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Animation animate = new TranslateAnimation(0, -footerPanelLayout.getWidth(), 0, 0);
                        animate.setDuration(100);
                        animate.setFillAfter(true);
                        footerPanelLayout.startAnimation(animate);
                        footerPanelLayout.setVisibility(View.GONE);
                        footerTabLayout.setVisibility(View.VISIBLE);
                    }
                });
                final Button payButton = (Button) v.findViewById(2131363819);
                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashLogger.logError("jdoe", "freedomPayButton is clicked");

                        if (AppController.getInstance().listingMode == 202) {
                            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Power-Buy", new HashMap<String, String>());
                        } else {
                            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Power-Rent", new HashMap<String, String>());
                        }
                        // For this card the upgrade path passes the list amount, and only the
                        // purchase path checks the discount. The Buy or Rent label again follows
                        // listingMode 202.
                        if (payButton.getText().toString().contains("Upgrade")) {
                            startUpgradePayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPlanId(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getAmount(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPlanName(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDetailsMap());
                        } else if (!AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDiscAmount().equalsIgnoreCase("")) {
                            startPayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPlanId(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDiscAmount(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPlanName(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDetailsMap());
                        } else {
                            startPayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPlanId(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getAmount(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPlanName(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDetailsMap());
                        }
                    }
                });
                final Button exploreButton = (Button) v.findViewById(2131367496);
                exploreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashLogger.logError("jdoe", "freedomPayButton is clicked");
                        if (AppController.getInstance().listingMode == 202) {
                            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Power-Buy", new HashMap<String, String>());
                        } else {
                            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Power-Rent", new HashMap<String, String>());
                        }
                        // Same three outcomes as the relax explore button, except that the upgrade
                        // path here passes the list amount.
                        if (exploreButton.getText().toString().contains("Explore")) {
                            Animation animate = new TranslateAnimation(0, -footerPanelLayout.getWidth(), 0, 0);
                            animate.setDuration(100);
                            animate.setFillAfter(true);
                            footerPanelLayout.startAnimation(animate);
                            footerPanelLayout.setVisibility(View.GONE);
                            footerTabLayout.setVisibility(View.VISIBLE);
                        } else if (exploreButton.getText().toString().contains("Upgrade")) {
                            startUpgradePayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPlanId(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getAmount(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPlanName(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDetailsMap());
                        } else if (!AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDiscAmount().equalsIgnoreCase("")) {
                            startPayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPlanId(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDiscAmount(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPlanName(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDetailsMap());
                        } else {
                            startPayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPlanId(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getAmount(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPlanName(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDetailsMap());
                        }
                    }
                });
                ((Button) v.findViewById(2131363828)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashLogger.logError("jdoe", "freedomPlanRenewButton is clicked");
                        // Renew passes the list amount whatever discount the plan carries.
                        startPayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPlanId(),
                                AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getAmount(),
                                AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getPlanName(),
                                AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_POWER").getDetailsMap());
                    }
                });
                ((Button) v.findViewById(2131363826)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens NBGetAlertsActivity with no extras.
                        Intent intent = new Intent(activity, NBGetAlertsActivity.class);
                        activity.startActivity(intent);
                    }
                });
                return holderProperty;
            }

            // Assure card. Wired like the relax card, reading C_TENANT_ASSURE when tapped, and
            // like it passing the discount on the upgrade path when one is set.
            case MYPLAN_CARD_TYPE_7: {
                CrashLogger.logError("jdoe", "NBMyPlanAdapter oncreateview");
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(2131558651, viewGroup, false);
                AssurePlanViewHolder holderProperty = new AssurePlanViewHolder(v, activity);
                assurePlanLayout = (LinearLayout) v.findViewById(2131362195);
                final LinearLayout statusAssureLayout = (LinearLayout) v.findViewById(2131362198);
                // The arrow and header ids match the ones the relax card looks up; each card finds
                // them in its own inflated layout.
                final ImageView arrowImage = (ImageView) v.findViewById(2131363222);
                ((RelativeLayout) v.findViewById(2131363223)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (statusAssureLayout.getVisibility() == View.GONE) {
                            statusAssureLayout.setVisibility(View.VISIBLE);
                            arrowImage.setImageResource(2131231774);
                        } else {
                            statusAssureLayout.setVisibility(View.GONE);
                            arrowImage.setImageResource(2131231773);
                        }
                    }
                });

                final LinearLayout footerTabLayout = (LinearLayout) v.findViewById(2131362205);
                final LinearLayout footerPanelLayout = (LinearLayout) v.findViewById(2131362206);
                footerTabLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Animation animate = new TranslateAnimation(-footerTabLayout.getWidth(), 0, 0, 0);
                        animate.setDuration(100);
                        animate.setFillAfter(true);
                        footerPanelLayout.startAnimation(animate);
                        footerPanelLayout.setVisibility(View.VISIBLE);
                        footerTabLayout.setVisibility(View.GONE);
                    }
                });
                footerPanelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Animation animate = new TranslateAnimation(0, -footerPanelLayout.getWidth(), 0, 0);
                        animate.setDuration(100);
                        animate.setFillAfter(true);
                        footerPanelLayout.startAnimation(animate);
                        footerPanelLayout.setVisibility(View.GONE);
                        footerTabLayout.setVisibility(View.VISIBLE);
                    }
                });
                final Button payButton = (Button) v.findViewById(2131362192);
                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashLogger.logError("jdoe", "assurePayButton is clicked");
                        if (AppController.getInstance().listingMode == 202) {
                            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Assure-Buy", new HashMap<String, String>());
                        } else {
                            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Assure-Rent", new HashMap<String, String>());
                        }
                        CrashLogger.logError("jdoe", "assurePayButton is clicked AppController.getInstance().currentPlanSortOrder " + AppController.getInstance().currentPlanSortOrder);

                        // Same choice as the relax pay button: the label decides upgrade or
                        // purchase, and the discount decides which amount is passed.
                        if (payButton.getText().toString().contains("Upgrade")) {
                            if (!AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("")) {
                                startUpgradePayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanId(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDiscAmount(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanName(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDetailsMap());
                            } else {
                                startUpgradePayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanId(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getAmount(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanName(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDetailsMap());
                            }
                        } else if (!AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("")) {
                            startPayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanId(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDiscAmount(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanName(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDetailsMap());
                        } else {
                            startPayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanId(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getAmount(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanName(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDetailsMap());
                        }
                    }
                });
                final Button exploreButton = (Button) v.findViewById(2131367492);
                exploreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashLogger.logError("jdoe", "assurePayButton is clicked");
                        if (AppController.getInstance().listingMode == 202) {
                            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Assure-Buy", new HashMap<String, String>());
                        } else {
                            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Assure-Rent", new HashMap<String, String>());
                        }
                        CrashLogger.logError("jdoe", "assurePayButton is clicked AppController.getInstance().currentPlanSortOrder " + AppController.getInstance().currentPlanSortOrder);
                        // Same three outcomes as the relax explore button.
                        if (exploreButton.getText().toString().contains("Explore")) {
                            Animation animate = new TranslateAnimation(0, -footerPanelLayout.getWidth(), 0, 0);
                            animate.setDuration(100);
                            animate.setFillAfter(true);
                            footerPanelLayout.startAnimation(animate);
                            footerPanelLayout.setVisibility(View.GONE);
                            footerTabLayout.setVisibility(View.VISIBLE);
                        } else if (exploreButton.getText().toString().contains("Upgrade")) {
                            if (!AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("")) {
                                startUpgradePayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanId(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDiscAmount(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanName(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDetailsMap());
                            } else {
                                startUpgradePayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanId(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getAmount(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanName(),
                                        AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDetailsMap());
                            }
                        } else if (!AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("")) {
                            startPayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanId(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDiscAmount(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanName(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDetailsMap());
                        } else {
                            startPayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanId(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getAmount(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanName(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDetailsMap());
                        }
                    }
                });
                ((Button) v.findViewById(2131362204)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashLogger.logError("jdoe", "assurePlanRenewButton is clicked");
                        // Renew passes the list amount whatever discount the plan carries.
                        startPayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanId(),
                                AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getAmount(),
                                AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getPlanName(),
                                AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_ASSURE").getDetailsMap());
                    }
                });
                ((Button) v.findViewById(2131362202)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, NBGetAlertsActivity.class);
                        activity.startActivity(intent);
                    }
                });
                return holderProperty;
            }
            // Basic card. The arrow image itself toggles statusLayout, and the primary button
            // never checks a discount.
            case MYPLAN_CARD_TYPE_1: {
                CrashLogger.logError("jdoe", "NBMyPlanAdapter oncreateview");
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(2131559174, viewGroup, false);
                BasicPlanViewHolder holderProperty = new BasicPlanViewHolder(v);
                basicPlanLayout = (LinearLayout) v.findViewById(2131365442);
                final LinearLayout statusLayout = (LinearLayout) v.findViewById(2131365445);
                final ImageView arrowImage = (ImageView) v.findViewById(2131363219);
                // Here the arrow image takes the tap itself, rather than a surrounding header.
                arrowImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (statusLayout.getVisibility() == View.GONE) {
                            statusLayout.setVisibility(View.VISIBLE);
                            arrowImage.setImageResource(2131231774);
                        } else {
                            statusLayout.setVisibility(View.GONE);
                            arrowImage.setImageResource(2131231773);
                        }
                    }
                });
                ((Button) v.findViewById(2131365416)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens NBGetAlertsActivity with no extras.
                        Intent intent = new Intent(activity, NBGetAlertsActivity.class);
                        activity.startActivity(intent);
                    }
                });
                final Button primaryButton = (Button) v.findViewById(2131365431);
                primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppController.getInstance().listingMode == 202) {
                            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Basic-Buy", new HashMap<String, String>());
                        } else {
                            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Basic-Rent", new HashMap<String, String>());
                        }
                        // A label containing "Upgrade" calls startUpgradePayment and any other
                        // label calls startPayment, both with the list amount. The bind sets "Free
                        // plan" for status 1011, so that status takes the startPayment path.
                        if (primaryButton.getText().toString().contains("Upgrade")) {
                            startUpgradePayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getPlanId(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getAmount(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getPlanName(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getDetailsMap());
                        } else {
                            startPayment(AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getPlanId(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getAmount(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getPlanName(),
                                    AppController.getInstance().commercialTenantPlanMap.get("C_TENANT_BASIC").getDetailsMap());
                        }
                    }
                });
                return holderProperty;
            }
            case MYPLAN_CARD_TYPE_MESSAGE: {
                CrashLogger.logError("jdoe", "NBMyPlanAdapter oncreateview");
                // Two layouts, chosen by showInfoDialog when the holder is created; the bind case
                // checks the same flag to decide whether to write text.
                if (AppController.getInstance().showInfoDialog) {
                    View v = LayoutInflater.from(viewGroup.getContext()).inflate(2131559167, viewGroup, false);
                    MessageViewHolder messageViewHolder = new MessageViewHolder(v);
                    TextView infoTextView = (TextView) v.findViewById(2131367538);
                    // Underlined text that opens InfoDialogFragment with its own content layout
                    // and message.
                    infoTextView.setPaintFlags(infoTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    infoTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InfoDialogFragment dialog = new InfoDialogFragment();
                            dialog.setContentLayoutRes(2131558727);
                            dialog.setMessage(activity.getString(2131953190));
                            dialog.show(
                                    activity.getSupportFragmentManager(),
                                    TAG);
                        }
                    });
                    return messageViewHolder;
                }
                // Without the flag, the plain message layout is used and its helpline view is
                // filled through AppUtilities.setDedicatedHelpline.
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(2131558654, viewGroup, false);
                AppUtilities.setDedicatedHelpline((TextView) v.findViewById(2131368001), "0000000000");
                return new MessageViewHolder(v);
            }
            case MYPLAN_CARD_TYPE_EMPTY: {
                CrashLogger.logError("jdoe", "NBMyPlanAdapter oncreateview");
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(2131559169, viewGroup, false);
                return new EmptyViewHolder(v);
            }
        }
        // Every value getItemViewType returns has a case above, so this null is reached only for
        // other type values.
        return null;
    }

    /**
     * Starts a purchase of one plan. currentPlanId is set and the analytics events are sent before
     * the login check, so they happen whether or not the user is logged in. A logged-in user gets
     * a cancelable progress dialog and a TenantInitiatePlanHandler request. Anyone else gets the
     * sign-up flow, with isPaymentPending set. planName must not be null on the sign-up path,
     * because trim() is called on it.
     */
    public void startPayment(final String planId, final String planAmount, final String planName, Map<String, String> detailslist) {
        CrashLogger.logError("jdoe", "paymentApi called " + planId + " amount " + planAmount);
        // Stored as text, so a null id becomes the string "null" rather than null.
        AppController.getInstance().currentPlanId = "" + planId;
        AppUtilities2.logCheckoutEvent("Plan " + planId);
        // Compared ignoring case, so getPaymentGateway must return non-null. The two branches
        // differ only in the label of the payment-initiated event.
        if (AppUtilities2.getPaymentGateway().equalsIgnoreCase("RAZORPAY")) {
            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Razor payment initiated " + planId, analyticsParams);
        } else {
            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Web payment initiated " + planId, analyticsParams);
        }
        // The tracking name is the plan id plus "_INITIATE", so id P1 gives "P1_INITIATE".
        AppUtilities2.getInstance().trackEvent(planId + "_INITIATE", "INITIATE");
        if (AppController.getInstance().isUserLoggedIn) {
            // Sent only on the logged-in path, unlike the events above.
            trackChoosePlan(planId);
            progressDialog = new ProgressDialog(activity);
            // Cancelable, so the back key can dismiss the dialog.
            progressDialog.setCancelable(true);
            progressDialog.setMessage(activity.getString(2131953022));
            progressDialog.show();
            // postFormForString(1) starts the request. The handler gets this adapter together with
            // the id, amount and name.
            new TenantInitiatePlanHandler(this, planId, planAmount, planName).postFormForString(1);
        } else {
            AppController.getInstance().isPaymentPending = true;

            if (AppPreferences.isSignupV2()) {
                // Row 1 Details
                String numberOfContacts = null;
                // Row 2 Details
                String propertyAlerts = null;
                // A null or empty map leaves both values null and the subheading empty.
                if (detailslist != null && detailslist.size() > 0) {
                    // Keys match exactly, so "number of contacts" in lower case is not found.
                    if (detailslist.containsKey("Number of Contacts")) {
                        numberOfContacts = detailslist.get("Number of Contacts");
                    }
                    if (detailslist.containsKey("New Property Alerts")) {
                        propertyAlerts = detailslist.get("New Property Alerts");
                    }
                }
                // Contacts "10" and alerts "5" give "Upto 10 Owner Contacts.5 New Property
                // Alerts."; with only alerts set the result is "5 New Property Alerts.".
                StringBuilder planSubHeading = new StringBuilder("");
                if (numberOfContacts != null) {
                    planSubHeading.append("Upto ");
                    planSubHeading.append(numberOfContacts);
                    planSubHeading.append(" Owner Contacts.");
                }
                if (propertyAlerts != null) {
                    planSubHeading.append(propertyAlerts);
                    planSubHeading.append(" New Property Alerts.");
                }
                // COMMERCIAL_TENANT_PLAN is one shared enum constant. These setters change it for
                // every later reader, and the intent extra carries that same constant.
                LoginSignupEnum.COMMERCIAL_TENANT_PLAN.setHeading(planName);
                LoginSignupEnum.COMMERCIAL_TENANT_PLAN.setSubHeading(planSubHeading.toString());
                // Trims, then removes every space, so plan name " Plan A " gives
                // "commercialPlans-PlanA".
                LoginSignupEnum.COMMERCIAL_TENANT_PLAN.setFrom("commercialPlans-" + planName.trim().replaceAll(" ", ""));
                Intent intent = new Intent(activity, NBSingleSignUpFlowActivity.class);
                intent.putExtra("NBLoginSignupEnum", LoginSignupEnum.COMMERCIAL_TENANT_PLAN);
                activity.startActivity(intent);
            } else {
                // Without the sign-up flag, AppUtilities2 opens the other sign-up path.
                AppUtilities2.getInstance().openOwnerSignup(activity);
            }
        }
    }

    /**
     * Same flow as startPayment, with three differences: an extra "Upgrade initiated" event and an
     * "_UPGRADE_INITIATE" tracking name, no trackChoosePlan call, and
     * TenantInitiateUpgradeHandler in place of the purchase request. On the sign-up path
     * isPaymentPending is left untouched.
     */
    public void startUpgradePayment(final String planId, final String planAmount, final String planName, Map<String, String> detailslist) {
        CrashLogger.logError("jdoe", "paymentApiForUpgrade " + planId + " amount " + planAmount);
        AppController.getInstance().currentPlanId = "" + planId;
        AppUtilities2.logCheckoutEvent("Plan " + planId);
        // Sent before the gateway event, so an upgrade sends two payment events where a purchase
        // sends one.
        AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Upgrade initiated " + planId, analyticsParams);

        if (AppUtilities2.getPaymentGateway().equalsIgnoreCase("RAZORPAY")) {
            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Razor payment initiated " + planId, analyticsParams);
        } else {
            AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Web payment initiated " + planId, analyticsParams);
        }
        // Id P1 gives "P1_UPGRADE_INITIATE".
        AppUtilities2.getInstance().trackEvent(planId + "_UPGRADE_INITIATE", "UPGRADE_INITIATE");
        if (AppController.getInstance().isUserLoggedIn) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(activity.getString(2131953022));
            progressDialog.show();

            new TenantInitiateUpgradeHandler(this, planId, planAmount, planName).postFormForString(1);
        } else {
            // The subheading and from tag are built exactly as in startPayment, so the same worked
            // examples apply.
            if (AppPreferences.isSignupV2()) {
                // Row 1 Details
                String numberOfContacts = null;
                // Row 2 Details
                String propertyAlerts = null;
                if (detailslist != null && detailslist.size() > 0) {
                    if (detailslist.containsKey("Number of Contacts")) {
                        numberOfContacts = detailslist.get("Number of Contacts");
                    }
                    if (detailslist.containsKey("New Property Alerts")) {
                        propertyAlerts = detailslist.get("New Property Alerts");
                    }
                }
                StringBuilder planSubHeading = new StringBuilder("");
                if (numberOfContacts != null) {
                    planSubHeading.append("Upto ");
                    planSubHeading.append(numberOfContacts);
                    planSubHeading.append(" Owner Contacts.");
                }
                if (propertyAlerts != null) {
                    planSubHeading.append(propertyAlerts);
                    planSubHeading.append(" New Property Alerts.");
                }
                LoginSignupEnum.COMMERCIAL_TENANT_PLAN.setHeading(planName);
                LoginSignupEnum.COMMERCIAL_TENANT_PLAN.setSubHeading(planSubHeading.toString());
                LoginSignupEnum.COMMERCIAL_TENANT_PLAN.setFrom("commercialPlans-" + planName.trim().replaceAll(" ", ""));
                Intent intent = new Intent(activity, NBSingleSignUpFlowActivity.class);
                intent.putExtra("NBLoginSignupEnum", LoginSignupEnum.COMMERCIAL_TENANT_PLAN);
                activity.startActivity(intent);
            } else {
                AppUtilities2.getInstance().openOwnerSignup(activity);
            }
        }
    }

    /**
     * Caches the basic card's views once so binds can set them without lookups. statusLayout uses
     * the same id as the layout the arrow listener in onCreateViewHolder toggles, so both act on
     * one view.
     */
    public static class BasicPlanViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        LinearLayout featuresLayout;
        LinearLayout detailsLayout;
        LinearLayout perksLayout;
        LinearLayout statusLayout;
        TextView planNameText;
        TextView priceText;
        TextView statusText;
        LinearLayout footerLayout;
        Button secondaryButton;
        Button primaryButton;
        RelativeLayout bottomBar;
        ImageView iconView;

        BasicPlanViewHolder(View itemView) {
            super(itemView);
            CrashLogger.logError("jdoe", "SummaryContactedViewHolder const");
            cardView = (CardView) itemView.findViewById(2131365432);
            featuresLayout = (LinearLayout) itemView.findViewById(2131365442);
            detailsLayout = (LinearLayout) itemView.findViewById(2131365443);
            perksLayout = (LinearLayout) itemView.findViewById(2131365444);
            statusLayout = (LinearLayout) itemView.findViewById(2131365445);
            planNameText = (TextView) itemView.findViewById(2131365438);
            priceText = (TextView) itemView.findViewById(2131365439);
            statusText = (TextView) itemView.findViewById(2131362584);
            footerLayout = (LinearLayout) itemView.findViewById(2131365417);
            secondaryButton = (Button) itemView.findViewById(2131365416);
            primaryButton = (Button) itemView.findViewById(2131365431);
            bottomBar = (RelativeLayout) itemView.findViewById(2131362585);
            iconView = (ImageView) itemView.findViewById(2131362583);
            CrashLogger.logError("jdoe", "SummaryContactedViewHolder const  3");
        }
    }

    /**
     * Holds the power card's views plus planAmount, the price the latest bind settled on. The
     * share listener is attached once, here, and reads planAmount when tapped, so it shares the
     * price from the most recent bind, not the first.
     */
    public static class PowerPlanViewHolder extends RecyclerView.ViewHolder {
        /**
         * Starts empty, so a share tap before any bind passes "".
         */
        private String planAmount = "";
        private TextView titleText;
        private TextView subtitleText;
        private TextView titleTextAlt;
        private TextView subtitleTextAlt;
        private ImageView dynamicAdImage;
        private ImageView statusBadgeImage;
        private LinearLayout detailsContainer;
        private LinearLayout detailsLayout;
        private LinearLayout statusContainer;
        private LinearLayout statusLayout;
        private ImageView footerStatusIcon;
        private TextView statusText;
        private TextView oldPriceText;
        private TextView offerTagText;
        private LinearLayout paytmLayout;
        private TextView paytmText;
        private ImageView paytmImage;
        private TextView priceText;
        private TextView planNameText;
        private TextView planNameTextAlt;
        private Button getAlertsButton;
        private LinearLayout footerPanelLayout;
        private LinearLayout footerTabLayout;
        private RelativeLayout ribbonLayout;
        private TextView planStateText;
        private Button payButton;
        private Button renewButton;
        private RelativeLayout planActionsLayout;
        private RelativeLayout bottomBar;
        private Button exploreButton;
        private TextView amountText;
        private TextView discountAmountText;
        private TextView offerLabel;
        private LinearLayout shareLayout;

        /**
         * context is used only by the share listener.
         */
        PowerPlanViewHolder(View itemView, final Context context) {
            super(itemView);
            CrashLogger.logError("jdoe", "SummaryContactedViewHolder const");
            titleText = (TextView) itemView.findViewById(2131363839);
            subtitleText = (TextView) itemView.findViewById(2131363840);
            titleTextAlt = (TextView) itemView.findViewById(2131363833);
            subtitleTextAlt = (TextView) itemView.findViewById(2131363834);
            dynamicAdImage = (ImageView) itemView.findViewById(2131363814);
            statusBadgeImage = (ImageView) itemView.findViewById(2131363812);
            detailsContainer = (LinearLayout) itemView.findViewById(2131363822);
            detailsLayout = (LinearLayout) itemView.findViewById(2131363823);
            statusContainer = (LinearLayout) itemView.findViewById(2131363824);
            // Same id as the view the header arrow toggles in onCreateViewHolder.
            statusLayout = (LinearLayout) itemView.findViewById(2131363825);
            footerStatusIcon = (ImageView) itemView.findViewById(2131363811);
            statusText = (TextView) itemView.findViewById(2131363813);
            oldPriceText = (TextView) itemView.findViewById(2131363816);
            offerTagText = (TextView) itemView.findViewById(2131363327);
            paytmLayout = (LinearLayout) itemView.findViewById(2131365895);
            paytmText = (TextView) itemView.findViewById(2131365898);
            paytmImage = (ImageView) itemView.findViewById(2131365892);
            priceText = (TextView) itemView.findViewById(2131363820);
            planNameText = (TextView) itemView.findViewById(2131363837);
            planNameTextAlt = (TextView) itemView.findViewById(2131363838);
            getAlertsButton = (Button) itemView.findViewById(2131363826);
            footerPanelLayout = (LinearLayout) itemView.findViewById(2131363830);
            footerTabLayout = (LinearLayout) itemView.findViewById(2131363829);
            ribbonLayout = (RelativeLayout) itemView.findViewById(2131366185);
            planStateText = (TextView) itemView.findViewById(2131363836);
            payButton = (Button) itemView.findViewById(2131363819);
            renewButton = (Button) itemView.findViewById(2131363828);
            planActionsLayout = (RelativeLayout) itemView.findViewById(2131363827);
            bottomBar = (RelativeLayout) itemView.findViewById(2131363831);
            exploreButton = (Button) itemView.findViewById(2131367496);
            amountText = (TextView) itemView.findViewById(2131361970);
            discountAmountText = (TextView) itemView.findViewById(2131365659);
            offerLabel = (TextView) itemView.findViewById(2131365660);
            shareLayout = (LinearLayout) itemView.findViewById(2131364694);
            CrashLogger.logError("jdoe", "SummaryContactedViewHolder const  3");

            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtilities2.sharePlan(planAmount, context);
                }
            });
        }
    }

    /**
     * Relax card's views and planAmount. The share listener follows the same rule as on the power
     * card, reading planAmount when tapped.
     */
    public static class RelaxPlanViewHolder extends RecyclerView.ViewHolder {
        private String planAmount = "";
        TextView titleText;
        TextView subtitleText;
        TextView titleTextAlt;
        TextView subtitleTextAlt;
        ImageView dynamicAdImage;
        ImageView statusBadgeImage;
        LinearLayout detailsContainer;
        LinearLayout detailsLayout;
        LinearLayout featuresLayout;
        LinearLayout statusContainer;
        LinearLayout statusLayout;
        ImageView footerStatusIcon;
        RelativeLayout planActionsLayout;
        TextView priceText;
        TextView statusText;
        TextView planStateText;
        RelativeLayout ribbonLayout;
        Button getAlertsButton;
        TextView planNameText;
        TextView planNameTextAlt;
        Button payButton;
        Button renewButton;
        LinearLayout footerPanelLayout;
        LinearLayout footerTabLayout;
        LinearLayout paytmLayout;
        TextView paytmText;
        ImageView paytmImage;
        Button exploreButton;
        TextView amountText;
        TextView discountAmountText;
        TextView offerLabel;
        LinearLayout contactLayout;
        TextView offerTagText;
        RelativeLayout bottomBar;
        TextView emailText;
        TextView phoneText;
        TextView oldPriceText;
        private LinearLayout shareLayout;

        RelaxPlanViewHolder(View itemView, final Context context) {
            super(itemView);
            CrashLogger.logError("jdoe", "SummaryContactedViewHolder const");
            titleText = (TextView) itemView.findViewById(2131366598);
            subtitleText = (TextView) itemView.findViewById(2131366599);
            titleTextAlt = (TextView) itemView.findViewById(2131366596);
            subtitleTextAlt = (TextView) itemView.findViewById(2131366597);
            dynamicAdImage = (ImageView) itemView.findViewById(2131366574);
            statusBadgeImage = (ImageView) itemView.findViewById(2131366570);
            detailsContainer = (LinearLayout) itemView.findViewById(2131366582);
            detailsLayout = (LinearLayout) itemView.findViewById(2131366583);
            featuresLayout = (LinearLayout) itemView.findViewById(2131365237);
            statusContainer = (LinearLayout) itemView.findViewById(2131366584);
            statusLayout = (LinearLayout) itemView.findViewById(2131366585);
            footerStatusIcon = (ImageView) itemView.findViewById(2131366569);
            planActionsLayout = (RelativeLayout) itemView.findViewById(2131366589);
            priceText = (TextView) itemView.findViewById(2131366580);
            statusText = (TextView) itemView.findViewById(2131366571);
            planStateText = (TextView) itemView.findViewById(2131366573);
            ribbonLayout = (RelativeLayout) itemView.findViewById(2131366187);
            getAlertsButton = (Button) itemView.findViewById(2131366588);
            planNameText = (TextView) itemView.findViewById(2131366586);
            planNameTextAlt = (TextView) itemView.findViewById(2131366587);
            payButton = (Button) itemView.findViewById(2131366579);
            renewButton = (Button) itemView.findViewById(2131366590);
            footerPanelLayout = (LinearLayout) itemView.findViewById(2131366592);
            footerTabLayout = (LinearLayout) itemView.findViewById(2131366591);
            paytmLayout = (LinearLayout) itemView.findViewById(2131365896);
            paytmText = (TextView) itemView.findViewById(2131365899);
            paytmImage = (ImageView) itemView.findViewById(2131365893);
            exploreButton = (Button) itemView.findViewById(2131367508);
            amountText = (TextView) itemView.findViewById(2131361976);
            discountAmountText = (TextView) itemView.findViewById(2131365670);
            offerLabel = (TextView) itemView.findViewById(2131365671);
            contactLayout = (LinearLayout) itemView.findViewById(2131365244);
            offerTagText = (TextView) itemView.findViewById(2131363327);
            bottomBar = (RelativeLayout) itemView.findViewById(2131366593);
            emailText = (TextView) itemView.findViewById(2131365233);
            phoneText = (TextView) itemView.findViewById(2131365238);
            oldPriceText = (TextView) itemView.findViewById(2131366576);
            shareLayout = (LinearLayout) itemView.findViewById(2131364694);
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtilities2.sharePlan(planAmount, context);
                }
            });
            CrashLogger.logError("jdoe", "SummaryContactedViewHolder const  3");
        }
    }

    /**
     * Assure card's views and planAmount, with the same share rule as the other plan cards.
     */
    public static class AssurePlanViewHolder extends RecyclerView.ViewHolder {
        private String planAmount = "";
        TextView titleText;
        TextView subtitleText;
        private LinearLayout shareLayout;
        TextView titleTextAlt;
        TextView subtitleTextAlt;
        ImageView dynamicAdImage;
        LinearLayout detailsContainer;
        LinearLayout detailsLayout;
        LinearLayout perksLayout;
        LinearLayout featuresLayout;
        LinearLayout statusContainer;
        LinearLayout statusLayout;
        TextView statusText;
        ImageView statusBadgeImage;
        ImageView footerStatusIcon;
        RelativeLayout planActionsLayout;
        TextView priceText;
        LinearLayout paytmLayout;
        TextView paytmText;
        ImageView paytmImage;
        TextView planStateText;
        RelativeLayout ribbonLayout;
        Button getAlertsButton;
        TextView planNameText;
        TextView planNameTextAlt;
        Button payButton;
        Button renewButton;
        LinearLayout footerPanelLayout;
        LinearLayout footerTabLayout;
        Button exploreButton;
        TextView amountText;
        TextView discountAmountText;
        TextView offerLabel;
        LinearLayout contactLayout;
        TextView offerTagText;
        RelativeLayout bottomBar;
        TextView emailText;
        TextView phoneText;
        TextView oldPriceText;

        AssurePlanViewHolder(View itemView, final Context context) {
            super(itemView);
            CrashLogger.logError("jdoe", "SummaryContactedViewHolder const");
            titleText = (TextView) itemView.findViewById(2131362212);
            subtitleText = (TextView) itemView.findViewById(2131362213);
            shareLayout = (LinearLayout) itemView.findViewById(2131364694);
            titleTextAlt = (TextView) itemView.findViewById(2131362209);
            subtitleTextAlt = (TextView) itemView.findViewById(2131362210);
            dynamicAdImage = (ImageView) itemView.findViewById(2131362190);
            detailsContainer = (LinearLayout) itemView.findViewById(2131362195);
            detailsLayout = (LinearLayout) itemView.findViewById(2131362196);
            perksLayout = (LinearLayout) itemView.findViewById(2131362201);
            featuresLayout = (LinearLayout) itemView.findViewById(2131365237);
            statusContainer = (LinearLayout) itemView.findViewById(2131362197);
            statusLayout = (LinearLayout) itemView.findViewById(2131362198);
            statusText = (TextView) itemView.findViewById(2131362188);
            statusBadgeImage = (ImageView) itemView.findViewById(2131362187);
            footerStatusIcon = (ImageView) itemView.findViewById(2131362186);
            planActionsLayout = (RelativeLayout) itemView.findViewById(2131362203);
            priceText = (TextView) itemView.findViewById(2131362193);
            paytmLayout = (LinearLayout) itemView.findViewById(2131365894);
            paytmText = (TextView) itemView.findViewById(2131365897);
            paytmImage = (ImageView) itemView.findViewById(2131365891);
            planStateText = (TextView) itemView.findViewById(2131362189);
            ribbonLayout = (RelativeLayout) itemView.findViewById(2131366183);
            getAlertsButton = (Button) itemView.findViewById(2131362202);
            planNameText = (TextView) itemView.findViewById(2131362199);
            planNameTextAlt = (TextView) itemView.findViewById(2131362200);
            payButton = (Button) itemView.findViewById(2131362192);
            renewButton = (Button) itemView.findViewById(2131362204);
            footerPanelLayout = (LinearLayout) itemView.findViewById(2131362206);
            footerTabLayout = (LinearLayout) itemView.findViewById(2131362205);
            exploreButton = (Button) itemView.findViewById(2131367492);
            amountText = (TextView) itemView.findViewById(2131361968);
            discountAmountText = (TextView) itemView.findViewById(2131365656);
            offerLabel = (TextView) itemView.findViewById(2131365657);
            contactLayout = (LinearLayout) itemView.findViewById(2131365244);
            offerTagText = (TextView) itemView.findViewById(2131363327);
            bottomBar = (RelativeLayout) itemView.findViewById(2131362207);
            emailText = (TextView) itemView.findViewById(2131365233);
            phoneText = (TextView) itemView.findViewById(2131365238);
            oldPriceText = (TextView) itemView.findViewById(2131362191);
            CrashLogger.logError("jdoe", "SummaryContactedViewHolder const  3");

            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtilities2.sharePlan(planAmount, context);
                }
            });
        }
    }

    /**
     * Non-static inner class, since its constructor reads the enclosing adapter's activity to
     * build the pager and FAQ adapters. The adapter's activity must be a
     * CommercialTenantPlansActivity, or the cast throws ClassCastException.
     */
    public class BottomViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        public ViewPager viewPager;
        ImageView previousArrowImage;
        ImageView nextArrowImage;
        TextView firstTabText;
        TextView secondTabText;
        TextView thirdTabText;
        View secondTabIndicator;
        View firstTabIndicator;
        View thirdTabIndicator;
        RecyclerView faqList;
        LinearLayout secondTabContent;
        LinearLayout firstTabContent;
        LinearLayout thirdTabContent;
        public TestmPagerAdapter2 pagerAdapter;
        public int faqArrayResId;
        FaqAdapter faqAdapter;

        BottomViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(2131367490);
            viewPager = (ViewPager) itemView.findViewById(2131367507);
            // Turns off state saving for the pager, so no saved page is restored into it and the
            // current page is not kept across a configuration change.
            viewPager.setSaveEnabled(false);
            previousArrowImage = (ImageView) itemView.findViewById(2131362247);
            nextArrowImage = (ImageView) itemView.findViewById(2131363775);
            firstTabText = (TextView) itemView.findViewById(2131363534);
            secondTabText = (TextView) itemView.findViewById(2131367543);
            thirdTabText = (TextView) itemView.findViewById(2131369123);
            secondTabIndicator = itemView.findViewById(2131367549);
            firstTabIndicator = itemView.findViewById(2131363538);
            thirdTabIndicator = itemView.findViewById(2131369124);
            faqList = (RecyclerView) itemView.findViewById(2131363543);
            secondTabContent = (LinearLayout) itemView.findViewById(2131367512);
            firstTabContent = (LinearLayout) itemView.findViewById(2131367506);
            thirdTabContent = (LinearLayout) itemView.findViewById(2131367498);
            AppCompatActivity hostActivity = CommercialTenantPlansAdapter.this.activity;
            // Built with the host's support FragmentManager, its testimonials list and an empty
            // PagerCallback.
            pagerAdapter = new TestmPagerAdapter2(hostActivity, hostActivity.getSupportFragmentManager(),
                    ((CommercialTenantPlansActivity) CommercialTenantPlansAdapter.this.activity).testimonials, new PagerCallback() {
                    });
            // Read once, just below, as a string array of FAQ entries.
            faqArrayResId = 2130903064;

            // A plain LinearLayoutManager lays the FAQ rows out vertically.
            faqList.setLayoutManager(new LinearLayoutManager(CommercialTenantPlansAdapter.this.activity));
            // Prepare FAQ List: each entry is a question ending with '?' followed by its answer
            ArrayList<FAQ> faqArrayList = new ArrayList<>();
            for (String faqString : Arrays.asList(CommercialTenantPlansAdapter.this.activity.getResources().getStringArray(faqArrayResId))) {
                // Splits at the first "?". "Fees? None." gives question "Fees?" and answer "
                // None.", keeping the leading space. With no "?", indexOf returns -1, so the
                // question is empty and the whole string becomes the answer.
                faqArrayList.add(new FAQ(faqString.substring(0, faqString.indexOf("?") + 1), faqString.substring(faqString.indexOf("?") + 1)));
            }
            // Created once per holder and attached on each bind of the bottom row.
            faqAdapter = new FaqAdapter(CommercialTenantPlansAdapter.this.activity, faqArrayList);
        }
    }

    /**
     * Its views are looked up in whichever message layout onCreateViewHolder chose; if that layout
     * lacks an id, the field is null.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView messageText;

        MessageViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(2131366063);
            messageText = (TextView) itemView.findViewById(2131366064);
        }
    }

    /**
     * Holds only the item view, and the bind case writes nothing to it.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
