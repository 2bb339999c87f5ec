/*
 * Renders the tenant plan-selection list and starts plan purchases or upgrades from its buttons.
 * getItemViewType maps AppController.planViewTypes entries to row kinds, onCreateViewHolder
 * inflates each card and wires its listeners once, and onBindViewHolder fills the card from
 * AppController.planItems according to the plan's status code. Bind and click meet through button
 * labels: bind writes "Upgrade", "Explore" or "Renew", and the listeners read that label back to
 * pick startUpgradePayment, startPayment or a slide animation. Logged-in payments post an initiate
 * request through PlanInitiateHandler or UpgradeInitiateHandler, whose response picks a gateway;
 * logged-out users go to sign-up. The progressDialog field and walletClaims are shared throughout.
 */
package com.selrezo.app.adapters;

import wallet.WalletPlanDialogs;
import wallet.WalletManager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.activities.NbMyPlanActivity;
import com.selrezo.app.activities.PostUrRequirementActivity;
import com.selrezo.app.fragments.InfoDialogFragment;
import com.selrezo.app.models.FAQ;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.WalletBestClaim;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.ApiUrls;

import callbacks2.PagerCallback;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.android.volley.VolleyError;
import com.selrezo.app.R;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.RazorPayHelper;
import org.json.JSONObject;
import com.razorpay.PaymentData;
import java.net.HttpURLConnection;

/**
 * The adapter keeps no row list of its own. getItemCount reads AppController.planItems and
 * getItemViewType reads AppController.planViewTypes on every call, so those two collections have
 * to agree for the row count to line up with the row kinds. Each plan card looks up its own entry
 * in planItems by a literal key: TENANT_BASIC, TENANT_POWER, TENANT_RELAX or TENANT_ASSURE.
 */
public class NBMyPlanAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Class simple name, used as the fragment tag when the info dialogs are shown.
     */
    private static final String TAG = NBMyPlanAdapter2.class.getSimpleName();
    /**
     * Created by startPayment or startUpgradePayment just before the initiate request is built.
     * onPostExecute dismisses it and sets it to null, and the response handlers dismiss it again
     * only if it is still non-null. Because the field is shared, a handler closes whichever dialog
     * the field holds when its response arrives.
     */
    ProgressDialog progressDialog;
    /**
     * Assigned in onCreateViewHolder each time a card of that kind is inflated, so each field
     * refers to the most recently created card rather than to a particular position.
     */
    LinearLayout freedomPlanLayout, relaxPlanLayout, assurePlanLayout, basicPlanLayout;
    /**
     * Java's DecimalFormat uses only the interval between the last grouping separator and the end
     * of the number, so this pattern groups by three throughout: 1234567 becomes "1,234,567".
     */
    NumberFormat priceFormat = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
    /**
     * Replaced as a whole by setClaims and starts as an empty list rather than null. It is read at
     * bind time to style prices and add claim banners, at tap time by the price-breakup dialogs,
     * and by both payment methods to find the claim id sent with the initiate request.
     */
    private List<WalletBestClaim> walletClaims = new ArrayList<>();
    /**
     * Starts empty. Both initiate handlers write the response's "planKey" here when the "PAYTM"
     * gateway value is chosen.
     */
    String sourceTag = "";
    /**
     * The same map instance is passed with every payment analytics event sent by startPayment and
     * startUpgradePayment.
     */
    Map<String, String> analyticsParams = new HashMap<>();
    /**
     * Used to inflate rows, read resources, show dialogs and start activities. The bottom row, the
     * testimonial arrows and the Razorpay success callbacks cast it to NbMyPlanActivity, so those
     * paths need that activity type or they throw ClassCastException.
     */
    AppCompatActivity activity;

    /**
     * Only stores the activity. Claims arrive later through setClaims, and all plan data is read
     * from AppController when rows are counted, typed and bound.
     */
    public NBMyPlanAdapter2(AppCompatActivity activity) {
        this.activity = activity;
    }

    private void logPlanEvent(String category, String action, String label) {
    }

    /**
     * Sends a content event for three paid tenant plan keys and for nothing else. startPayment
     * calls it with the plan id, so only ids equal to one of these keys produce an event. For
     * example, "TENANT_POWER" sends "ChoosePlan-TenantFreedom-Initiated", while null, "" and
     * "TENANT_BASIC" return without sending anything.
     */
    private void trackPlanChoice(String planKey) {
        if (TextUtils.isEmpty(planKey)) {
            return;
        }
        String eventName = "";
        switch (planKey) {
            case "TENANT_POWER":
                eventName = "ChoosePlan-TenantFreedom-Initiated";
                break;
            case "TENANT_ASSURE":
                eventName = "ChoosePlan-TenantAssure-Initiated";
                break;
            case "TENANT_RELAX":
                eventName = "ChoosePlan-TenantRelax-Initiated";
                break;
            // Any other key, including "TENANT_BASIC", leaves before an event is sent.
            default:
                return;
        }
        if (!TextUtils.isEmpty(eventName)) {
            AppUtilities2.getInstance().sendFirebaseContentEvent(eventName);
        }
    }

    /**
     * Inner (non-static) so that its GST listener can read the adapter's walletClaims at tap time.
     * The view lookups use the ids of the power card layout, and onBindViewHolder writes most of
     * these fields according to the plan's status.
     */
    public class PowerPlanViewHolder extends RecyclerView.ViewHolder {
        /**
         * Price last written by onBindViewHolder: the discount amount when one exists, otherwise
         * the full amount. It is handed to the breakup or GST dialog on tap and is empty until the
         * first bind.
         */
        private String amount = "";
        TextView headerText, headerSubText;
        private LinearLayout gstLayout;
        TextView labelText, valueText;
        ImageView dynamicAdImage, statusIcon;
        LinearLayout planDetailsLayout, planDetailsList, expiredLayout, expiredList;
        ImageView activeIcon;
        TextView statusText, originalPriceText, originalPriceLabel;
        LinearLayout paytmLayout;
        TextView paytmText;
        ImageView paytmImage;
        TextView priceText, planNameText, planNameSubText;
        Button requirementButton;
        LinearLayout expandedRow, collapsedRow;
        RelativeLayout footerLayout;
        TextView planStatusText;
        Button payButton, renewButton;
        RelativeLayout actionLayout, bottomLayout;
        Button exploreButton;
        TextView discountedPriceText, offerPriceText, offerLabelText;
        FrameLayout bannerContainer;
        TextView expiredPriceText;

        /**
         * The context parameter is captured by the GST listener below, so the dialogs open on the
         * activity that onCreateViewHolder passes in.
         */
        PowerPlanViewHolder(View itemView, Context context) {
            super(itemView);
            CrashLogger.logError("jordan", "SummaryContactedViewHolder const");
            headerText = (TextView) itemView.findViewById(2131363839);
            headerSubText = (TextView) itemView.findViewById(2131363840);
            gstLayout = (LinearLayout) itemView.findViewById(2131364694);
            labelText = (TextView) itemView.findViewById(2131363833);
            valueText = (TextView) itemView.findViewById(2131363834);
            dynamicAdImage = (ImageView) itemView.findViewById(2131363814);
            statusIcon = (ImageView) itemView.findViewById(2131363812);
            planDetailsLayout = (LinearLayout) itemView.findViewById(2131363822);
            planDetailsList = (LinearLayout) itemView.findViewById(2131363823);
            expiredLayout = (LinearLayout) itemView.findViewById(2131363824);
            expiredList = (LinearLayout) itemView.findViewById(2131363825);
            activeIcon = (ImageView) itemView.findViewById(2131363811);
            statusText = (TextView) itemView.findViewById(2131363813);
            originalPriceText = (TextView) itemView.findViewById(2131363816);
            originalPriceLabel = (TextView) itemView.findViewById(2131363327);
            paytmLayout = (LinearLayout) itemView.findViewById(2131365895);
            paytmText = (TextView) itemView.findViewById(2131365898);
            paytmImage = (ImageView) itemView.findViewById(2131365892);
            priceText = (TextView) itemView.findViewById(2131363820);
            planNameText = (TextView) itemView.findViewById(2131363837);
            planNameSubText = (TextView) itemView.findViewById(2131363838);
            requirementButton = (Button) itemView.findViewById(2131363826);
            expandedRow = (LinearLayout) itemView.findViewById(2131363830);
            collapsedRow = (LinearLayout) itemView.findViewById(2131363829);
            footerLayout = (RelativeLayout) itemView.findViewById(2131366185);
            planStatusText = (TextView) itemView.findViewById(2131363836);
            payButton = (Button) itemView.findViewById(2131363819);
            renewButton = (Button) itemView.findViewById(2131363828);
            actionLayout = (RelativeLayout) itemView.findViewById(2131363827);
            bottomLayout = (RelativeLayout) itemView.findViewById(2131363831);
            exploreButton = (Button) itemView.findViewById(2131367496);
            discountedPriceText = (TextView) itemView.findViewById(2131361970);
            offerPriceText = (TextView) itemView.findViewById(2131365659);
            offerLabelText = (TextView) itemView.findViewById(2131365660);
            bannerContainer = (FrameLayout) itemView.findViewById(2131363694);
            expiredPriceText = (TextView) itemView.findViewById(2131363821);
            // Hidden on creation. Only the expired-plan branch of onBindViewHolder makes it
            // visible again.
            expiredPriceText.setVisibility(View.GONE);

            // The dialog is chosen per tap, not per bind, so switching price breakup on or off
            // takes effect on the next tap. With breakup enabled, the dialog also receives
            // walletClaims and the plan key "TENANT_POWER"; otherwise the GST dialog gets only the
            // amount and the context.
            gstLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (WalletManager.Companion.isPriceBreakupEnabled()) {
                        WalletPlanDialogs.Helper.showBreakupDialogWithDiscount(context, amount, walletClaims, "TENANT_POWER");
                    } else {
                        AppUtilities2.showGstDialog(amount, context);
                    }
                }
            });
            CrashLogger.logError("jordan", "SummaryContactedViewHolder const  3");

        }
    }


    /**
     * Inflates a row for the given view type and attaches every click listener once per holder,
     * not once per bind. The listeners read AppController.planItems and the current button labels
     * when tapped, so they follow whatever the latest onBindViewHolder wrote. Each view type
     * returned by getItemViewType has a case here; any other type reaches default and yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        CrashLogger.logError("jordan", "onCreateViewHolder PlanAdapter " + viewType);
        switch (viewType) {
            // Banner row. The layout depends on showChatBanner at creation time, and
            // onBindViewHolder writes titles only for the non-chat layout. An existing holder
            // keeps the layout it was created with after the flag changes.
            case 100: {
                CrashLogger.logError("jordan", "NBMyPlanAdapter oncreateview");
                if (AppController.getInstance().showChatBanner) {

                    View itemView = LayoutInflater.from(parent.getContext()).inflate(2131559167, parent, false);
                    final BannerViewHolder viewHolder = new BannerViewHolder(itemView);
                    TextView textView = (TextView) itemView.findViewById(2131367538);
                    // OR-ing the underline flag into the current paint flags adds the underline
                    // without clearing any flags already set.
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap opens a new InfoDialogFragment with a fixed content layout
                            // and message string, shown through the activity's fragment manager
                            // under TAG.
                            InfoDialogFragment infoDailog = new InfoDialogFragment();
                            infoDailog.setContentLayoutRes(2131558727);
                            infoDailog.setMessage(activity.getString(2131953190));
                            infoDailog.show(activity.getSupportFragmentManager(), TAG);
                        }
                    });
                    return viewHolder;
                } else {

                    View itemView = LayoutInflater.from(parent.getContext()).inflate(2131559168, parent, false);
                    // The non-chat layout has its helpline number written into one text view here;
                    // its title and subtitle are filled later by onBindViewHolder.
                    AppUtilities.setDedicatedHelpline((TextView) itemView.findViewById(2131368001), "5550001234");
                    return new BannerViewHolder(itemView);
                }
            }
            // Fallback row for view type 101. getItemViewType returns this type for unknown
            // entries or when its lookup throws; the row carries no data and binds nothing.
            case 101: {
                CrashLogger.logError("jordan", "NBMyPlanAdapter oncreateview");
                View itemView = LayoutInflater.from(parent.getContext()).inflate(2131559169, parent, false);
                return new EmptyViewHolder(itemView);
            }
            // Basic plan card. Its pay button never looks at a discount: the label alone decides
            // between upgrade and normal payment, and both use the full amount.
            case 1: {
                CrashLogger.logError("jordan", "NBMyPlanAdapter oncreateview");
                View itemView = LayoutInflater.from(parent.getContext()).inflate(2131559174, parent, false);
                final BasicPlanViewHolder viewHolder5 = new BasicPlanViewHolder(itemView);

                basicPlanLayout = (LinearLayout) itemView.findViewById(2131365442);

                // This id is the one BasicPlanViewHolder binds as expiredList. The arrow therefore
                // toggles the status list that onBindViewHolder fills for statuses 1014 and 1015.
                final LinearLayout basicPlanList = (LinearLayout) itemView.findViewById(2131365445);
                final ImageView imageView5 = (ImageView) itemView.findViewById(2131363219);
                imageView5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap flips GONE to VISIBLE or back and swaps the arrow between two
                        // drawables. Any state other than GONE, including INVISIBLE, collapses the
                        // list.
                        if (basicPlanList.getVisibility() == View.GONE) {
                            basicPlanList.setVisibility(View.VISIBLE);
                            imageView5.setImageResource(2131231774);
                        } else {
                            basicPlanList.setVisibility(View.GONE);
                            imageView5.setImageResource(2131231773);
                        }

                    }
                });

                Button requirementButton5 = (Button) itemView.findViewById(2131365416);
                requirementButton5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the requirement screen with source value 1, the same value that
                        // every card's requirement button passes.
                        PostUrRequirementActivity.startFromSource(activity, 1);
                    }
                });
                Button payButton5 = (Button) itemView.findViewById(2131365431);
                // The label written at bind time selects the path: "Upgrade" calls
                // startUpgradePayment, and any other label, such as "Free plan", calls
                // startPayment. Both read the TENANT_BASIC entry at tap time, so a refreshed
                // planItems is picked up without rebinding.
                payButton5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // listingType 202 selects the "-Buy" event label; every other value logs
                        // "-Rent".
                        if (AppController.getInstance().listingType == 202) {
                            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Basic-Buy", new HashMap<String, String>());
                        } else {
                            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Basic-Rent", new HashMap<String, String>());
                        }
                        // The label check is a substring test, so a label like "Upgrade 500" also
                        // counts as an upgrade.
                        Button payButton = (Button) v;
                        if (payButton.getText().toString().contains("Upgrade")) {
                            startUpgradePayment(AppController.getInstance().planItems.get("TENANT_BASIC").getPlanId(),
                                    AppController.getInstance().planItems.get("TENANT_BASIC").getAmount(),
                                    AppController.getInstance().planItems.get("TENANT_BASIC").getPlanName(),
                                    AppController.getInstance().planItems.get("TENANT_BASIC").getDetailsMap());
                        } else {
                            startPayment(AppController.getInstance().planItems.get("TENANT_BASIC").getPlanId(),
                                    AppController.getInstance().planItems.get("TENANT_BASIC").getAmount(),
                                    AppController.getInstance().planItems.get("TENANT_BASIC").getPlanName(), AppController.getInstance().planItems.get("TENANT_BASIC").getDetailsMap());
                        }
                    }
                });
                return viewHolder5;
            }

            // Power plan card (key TENANT_POWER). It has an expandable status list, a sliding
            // collapsed/expanded row pair, and pay, explore, renew and requirement buttons.
            case 2: {
                CrashLogger.logError("jordan", "NBMyPlanAdapter oncreateview");
                View itemView = LayoutInflater.from(parent.getContext()).inflate(2131559172, parent, false);
                final PowerPlanViewHolder viewHolder1 = new PowerPlanViewHolder(itemView, activity);
                // Same id as the holder's planDetailsLayout. The list below uses the id the holder
                // binds as expiredList, so the header toggle shows or hides the current-plan
                // status rows.
                freedomPlanLayout = (LinearLayout) itemView.findViewById(2131363822);
                final LinearLayout freedomPlanList = (LinearLayout) itemView.findViewById(2131363825);
                final ImageView imageView1 = (ImageView) itemView.findViewById(2131363220);
                // Despite its name, this layout is the tap target that toggles the list, and the
                // arrow image swaps drawables with each tap.
                RelativeLayout loginButton = (RelativeLayout) itemView.findViewById(2131363221);
                loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (freedomPlanList.getVisibility() == View.GONE) {
                            freedomPlanList.setVisibility(View.VISIBLE);
                            imageView1.setImageResource(2131231774);

                        } else {
                            freedomPlanList.setVisibility(View.GONE);
                            imageView1.setImageResource(2131231773);
                        }

                    }
                });


                // These are the same two rows the holder binds as collapsedRow and expandedRow.
                // Each tap makes one of them visible and hides the other.
                final LinearLayout collapsedRowFreedom = (LinearLayout) itemView.findViewById(2131363829);
                final LinearLayout expandedRowFreedom = (LinearLayout) itemView.findViewById(2131363830);
                collapsedRowFreedom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Slides the expanded row in from the left by the collapsed row's width
                        // over 100 ms. For a 300 px wide row, it starts at x = -300 and ends at 0.
                        // setFillAfter keeps the final position after the animation ends.
                        TranslateAnimation animationCollapsed = new TranslateAnimation(-collapsedRowFreedom.getWidth(), 0, 0, 0);
                        animationCollapsed.setDuration(100);
                        animationCollapsed.setFillAfter(true);
                        expandedRowFreedom.startAnimation(animationCollapsed);
                        expandedRowFreedom.setVisibility(View.VISIBLE);
                        collapsedRowFreedom.setVisibility(View.GONE);
                    }
                });
                expandedRowFreedom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reverse slide from 0 to minus the expanded row's own width, followed by
                        // the visibility swap.
                        TranslateAnimation animationExpanded = new TranslateAnimation(0, -expandedRowFreedom.getWidth(), 0, 0);
                        animationExpanded.setDuration(100);
                        animationExpanded.setFillAfter(true);
                        expandedRowFreedom.startAnimation(animationExpanded);
                        expandedRowFreedom.setVisibility(View.GONE);
                        collapsedRowFreedom.setVisibility(View.VISIBLE);
                    }
                });


                // Checks run in this order. An "Upgrade" label wins and upgrades at the full
                // amount. Otherwise, a discount that is neither "-1" nor "" is charged, and
                // failing that, the full amount. For example, amount "999" and discount "799"
                // under a "Subscribe" label start payment for "799".
                final Button payButtonFreedom = (Button) itemView.findViewById(2131363819);
                payButtonFreedom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashLogger.logError("jordan", "freedomPayButton is clicked");
                        if (AppController.getInstance().listingType == 202) {
                            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Power-Buy", new HashMap<String, String>());
                        } else {
                            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Power-Rent", new HashMap<String, String>());
                        }
                        Button payButton = (Button) v;
                        // The power card upgrades at the full amount even when a discount exists.
                        // The assure and relax cards pass the discount to startUpgradePayment when
                        // one is present.
                        if (payButton.getText().toString().contains("Upgrade")) {
                            startUpgradePayment(AppController.getInstance().planItems.get("TENANT_POWER").getPlanId(),
                                    AppController.getInstance().planItems.get("TENANT_POWER").getAmount(),
                                    AppController.getInstance().planItems.get("TENANT_POWER").getPlanName(),
                                    AppController.getInstance().planItems.get("TENANT_POWER").getDetailsMap());
                        } else if (!AppController.getInstance().planItems.get("TENANT_POWER").getDiscAmount().equalsIgnoreCase("-1")
                                && !AppController.getInstance().planItems.get("TENANT_POWER").getDiscAmount().equalsIgnoreCase("")) {
                            startPayment(AppController.getInstance().planItems.get("TENANT_POWER").getPlanId(),
                                    AppController.getInstance().planItems.get("TENANT_POWER").getDiscAmount(),
                                    AppController.getInstance().planItems.get("TENANT_POWER").getPlanName(),
                                    AppController.getInstance().planItems.get("TENANT_POWER").getDetailsMap());
                        } else {
                            startPayment(AppController.getInstance().planItems.get("TENANT_POWER").getPlanId(),
                                    AppController.getInstance().planItems.get("TENANT_POWER").getAmount(),
                                    AppController.getInstance().planItems.get("TENANT_POWER").getPlanName(),
                                    AppController.getInstance().planItems.get("TENANT_POWER").getDetailsMap());
                        }
                    }
                });

                // Uses the same analytics labels as the pay button but adds a first case: an
                // "Explore" label slides the expanded row away instead of paying. onBindViewHolder
                // sets this label to "Explore", "Upgrade" or "Renew", and "Renew" falls through to
                // the payment branches.
                final Button exploreButtonFreedom = (Button) itemView.findViewById(2131367496);
                exploreButtonFreedom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashLogger.logError("jordan", "freedomPayButton is clicked");
                        if (AppController.getInstance().listingType == 202) {
                            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Power-Buy", new HashMap<String, String>());
                        } else {
                            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Power-Rent", new HashMap<String, String>());
                        }
                        Button payButton = (Button) v;
                        // Substring test on the label of the tapped view, which is this same
                        // button.
                        if (payButton.getText().toString().contains("Explore")) {
                            TranslateAnimation animationExpanded = new TranslateAnimation(0, -expandedRowFreedom.getWidth(), 0, 0);
                            animationExpanded.setDuration(100);
                            animationExpanded.setFillAfter(true);
                            expandedRowFreedom.startAnimation(animationExpanded);
                            expandedRowFreedom.setVisibility(View.GONE);
                            exploreButtonFreedom.setVisibility(View.VISIBLE);
                        } else if (payButton.getText().toString().contains("Upgrade")) {
                            startUpgradePayment(AppController.getInstance().planItems.get("TENANT_POWER").getPlanId(),
                                    AppController.getInstance().planItems.get("TENANT_POWER").getAmount(),
                                    AppController.getInstance().planItems.get("TENANT_POWER").getPlanName(),
                                    AppController.getInstance().planItems.get("TENANT_POWER").getDetailsMap());
                        } else if (!AppController.getInstance().planItems.get("TENANT_POWER").getDiscAmount().equalsIgnoreCase("-1")
                                && !AppController.getInstance().planItems.get("TENANT_POWER").getDiscAmount().equalsIgnoreCase("")) {
                            startPayment(AppController.getInstance().planItems.get("TENANT_POWER").getPlanId(),
                                    AppController.getInstance().planItems.get("TENANT_POWER").getDiscAmount(),
                                    AppController.getInstance().planItems.get("TENANT_POWER").getPlanName(),
                                    AppController.getInstance().planItems.get("TENANT_POWER").getDetailsMap());
                        } else {
                            startPayment(AppController.getInstance().planItems.get("TENANT_POWER").getPlanId(),
                                    AppController.getInstance().planItems.get("TENANT_POWER").getAmount(),
                                    AppController.getInstance().planItems.get("TENANT_POWER").getPlanName(),
                                    AppController.getInstance().planItems.get("TENANT_POWER").getDetailsMap());
                        }
                    }
                });

                // Renewal ignores any discount and any label, and charges the full TENANT_POWER
                // amount through startPayment.
                Button renewButtonFreedom = (Button) itemView.findViewById(2131363828);
                renewButtonFreedom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashLogger.logError("jordan", "freedomPlanRenewButton is clicked");
                        startPayment(AppController.getInstance().planItems.get("TENANT_POWER").getPlanId(),
                                AppController.getInstance().planItems.get("TENANT_POWER").getAmount(),
                                AppController.getInstance().planItems.get("TENANT_POWER").getPlanName(), AppController.getInstance().planItems.get("TENANT_POWER").getDetailsMap());
                    }
                });
                // Same requirement screen and source value as the other cards.
                Button requirementButtonFreedom = (Button) itemView.findViewById(2131363826);
                requirementButtonFreedom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PostUrRequirementActivity.startFromSource(activity, 1);
                    }
                });

                return viewHolder1;
            }
            // Assure plan card (key TENANT_ASSURE), built like the power card with its own ids.
            // The "Explore" case of its explore button also makes the collapsed row visible again.
            case 7: {
                CrashLogger.logError("jordan", "NBMyPlanAdapter oncreateview");
                View itemView = LayoutInflater.from(parent.getContext()).inflate(2131559175, parent, false);
                final AssurePlanViewHolder assureViewHolder = new AssurePlanViewHolder(itemView, activity);
                assurePlanLayout = (LinearLayout) itemView.findViewById(2131362195);
                // This id is the one AssurePlanViewHolder binds as statusList, so the toggle shows
                // or hides the status rows filled for the active and expired states.
                final LinearLayout planDetailsList = (LinearLayout) itemView.findViewById(2131362198);
                final ImageView imageViewRes = (ImageView) itemView.findViewById(2131363222);
                // Tap target for the list toggle; the arrow image swaps drawables with each tap.
                RelativeLayout loginButtonRes = (RelativeLayout) itemView.findViewById(2131363223);
                loginButtonRes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (planDetailsList.getVisibility() == View.GONE) {
                            planDetailsList.setVisibility(View.VISIBLE);
                            imageViewRes.setImageResource(2131231774);
                        } else {
                            planDetailsList.setVisibility(View.GONE);
                            imageViewRes.setImageResource(2131231773);
                        }
                    }
                });


                // Slide pair for this card, mirroring the power card: tapping the collapsed row
                // slides the expanded row in, and tapping the expanded row slides it out.
                final LinearLayout collapsedRow = (LinearLayout) itemView.findViewById(2131362205);
                final LinearLayout expandedRow = (LinearLayout) itemView.findViewById(2131362206);
                collapsedRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TranslateAnimation animationCollapsed = new TranslateAnimation(-collapsedRow.getWidth(), 0, 0, 0);
                        animationCollapsed.setDuration(100);
                        animationCollapsed.setFillAfter(true);
                        expandedRow.startAnimation(animationCollapsed);
                        expandedRow.setVisibility(View.VISIBLE);
                        collapsedRow.setVisibility(View.GONE);
                    }
                });
                expandedRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TranslateAnimation animationExpanded = new TranslateAnimation(0, -expandedRow.getWidth(), 0, 0);
                        animationExpanded.setDuration(100);
                        animationExpanded.setFillAfter(true);
                        expandedRow.startAnimation(animationExpanded);
                        expandedRow.setVisibility(View.GONE);
                        collapsedRow.setVisibility(View.VISIBLE);
                    }
                });

                // Reads the label from the captured button rather than from v; both refer to the
                // same view. The upgrade path and the normal path each prefer a discount that is
                // neither "-1" nor "", and fall back to the full amount.
                final Button payButton = (Button) itemView.findViewById(2131362192);
                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashLogger.logError("jordan", "assurePayButton is clicked");
                        if (AppController.getInstance().listingType == 202) {
                            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Assure-Buy", new HashMap<String, String>());
                        } else {
                            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Assure-Rent", new HashMap<String, String>());
                        }
                        CrashLogger.logError("jordan", "assurePayButton is clicked AppController.getInstance().currentPlanSortOrder " + AppController.getInstance().currentPlanSortOrder);

                        // For example, status 1012 binds the label "Upgrade". With discount
                        // "1,199", the upgrade is requested at "1,199"; with discount "-1", it is
                        // requested at the full amount.
                        if (payButton.getText().toString().contains("Upgrade")) {
                            if (!AppController.getInstance().planItems.get("TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().
                                    planItems.get("TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("")) {
                                startUpgradePayment(AppController.getInstance().planItems.get("TENANT_ASSURE").getPlanId(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getDiscAmount(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getPlanName(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getDetailsMap());
                            } else {
                                startUpgradePayment(AppController.getInstance().planItems.get("TENANT_ASSURE").getPlanId(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getPlanName(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getDetailsMap());
                            }

                        } else {
                            if (!AppController.getInstance().planItems.get("TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().
                                    planItems.get("TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("")) {
                                startPayment(AppController.getInstance().planItems.get("TENANT_ASSURE").getPlanId(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getDiscAmount(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getPlanName(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getDetailsMap());
                            } else {
                                startPayment(AppController.getInstance().planItems.get("TENANT_ASSURE").getPlanId(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getPlanName(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getDetailsMap());
                            }
                        }
                    }
                });
                // Three-way label switch like the power explore button. "Explore" slides the
                // expanded row away and shows the collapsed row, "Upgrade" upgrades, and any other
                // label, such as "Renew", pays.
                final Button exploreButton1 = (Button) itemView.findViewById(2131367492);
                exploreButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashLogger.logError("jordan", "assurePayButton is clicked");
                        if (AppController.getInstance().listingType == 202) {
                            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Assure-Buy", new HashMap<String, String>());
                        } else {
                            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Assure-Rent", new HashMap<String, String>());
                        }
                        CrashLogger.logError("jordan", "assurePayButton is clicked AppController.getInstance().currentPlanSortOrder " + AppController.getInstance().currentPlanSortOrder);

                        if (exploreButton1.getText().toString().contains("Explore")) {
                            TranslateAnimation animationExpanded = new TranslateAnimation(0, -expandedRow.getWidth(), 0, 0);
                            animationExpanded.setDuration(100);
                            animationExpanded.setFillAfter(true);
                            expandedRow.startAnimation(animationExpanded);
                            expandedRow.setVisibility(View.GONE);
                            collapsedRow.setVisibility(View.VISIBLE);
                        } else if (exploreButton1.getText().toString().contains("Upgrade")) {
                            if (!AppController.getInstance().planItems.get("TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().
                                    planItems.get("TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("")) {
                                startUpgradePayment(AppController.getInstance().planItems.get("TENANT_ASSURE").getPlanId(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getDiscAmount(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getPlanName(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getDetailsMap());
                            } else {
                                startUpgradePayment(AppController.getInstance().planItems.get("TENANT_ASSURE").getPlanId(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getPlanName(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getDetailsMap());
                            }

                        } else {
                            if (!AppController.getInstance().planItems.get("TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().
                                    planItems.get("TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("")) {
                                startPayment(AppController.getInstance().planItems.get("TENANT_ASSURE").getPlanId(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getDiscAmount(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getPlanName(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getDetailsMap());
                            } else {
                                startPayment(AppController.getInstance().planItems.get("TENANT_ASSURE").getPlanId(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getPlanName(),
                                        AppController.getInstance().planItems.get("TENANT_ASSURE").getDetailsMap());
                            }
                        }
                    }
                });
                // Renewal uses the full TENANT_ASSURE amount and ignores any discount.
                Button assureRenewButton = (Button) itemView.findViewById(2131362204);
                assureRenewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashLogger.logError("jordan", "assurePlanRenewButton is clicked");
                        startPayment(AppController.getInstance().planItems.get("TENANT_ASSURE").getPlanId(), AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount(),
                                AppController.getInstance().
                                        planItems.get("TENANT_ASSURE").getPlanName(), AppController.getInstance().planItems.get("TENANT_ASSURE").getDetailsMap());
                    }
                });
                Button assureRequirementButton = (Button) itemView.findViewById(2131362202);
                assureRequirementButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PostUrRequirementActivity.startFromSource(activity, 1);
                    }
                });
                return assureViewHolder;
            }
            // Relax plan card (key TENANT_RELAX), wired the same way as the power card. Its
            // upgrade and payment paths both prefer a valid discount amount.
            case 3: {
                CrashLogger.logError("jordan", "NBMyPlanAdapter oncreateview");
                View itemView = LayoutInflater.from(parent.getContext()).inflate(2131559173, parent, false);
                final RelaxPlanViewHolder viewHolder2 = new RelaxPlanViewHolder(itemView, activity);
                relaxPlanLayout = (LinearLayout) itemView.findViewById(2131366582);
                // This id is the one RelaxPlanViewHolder binds as statusList. The arrow id is the
                // same one the assure card uses; each lookup searches only this card's own
                // inflated view.
                final LinearLayout relaxPlanList = (LinearLayout) itemView.findViewById(2131366585);
                final ImageView imageView3 = (ImageView) itemView.findViewById(2131363222);

                // Tap target that toggles the status list and swaps the arrow drawable.
                RelativeLayout infoBottom = (RelativeLayout) itemView.findViewById(2131363223);
                infoBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (relaxPlanList.getVisibility() == View.GONE) {
                            relaxPlanList.setVisibility(View.VISIBLE);
                            imageView3.setImageResource(2131231774);
                        } else {
                            relaxPlanList.setVisibility(View.GONE);
                            imageView3.setImageResource(2131231773);
                        }

                    }
                });

                // Sliding row pair for this card, using the same 100 ms slide as the other cards.
                final LinearLayout collapsedRowRecommend = (LinearLayout) itemView.findViewById(2131366591);
                final LinearLayout expandedRowRecommend = (LinearLayout) itemView.findViewById(2131366592);
                collapsedRowRecommend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TranslateAnimation animationCollapsed = new TranslateAnimation(-collapsedRowRecommend.getWidth(), 0, 0, 0);
                        animationCollapsed.setDuration(100);
                        animationCollapsed.setFillAfter(true);
                        expandedRowRecommend.startAnimation(animationCollapsed);
                        expandedRowRecommend.setVisibility(View.VISIBLE);
                        collapsedRowRecommend.setVisibility(View.GONE);
                    }
                });
                expandedRowRecommend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TranslateAnimation animationExpanded = new TranslateAnimation(0, -expandedRowRecommend.getWidth(), 0, 0);
                        animationExpanded.setDuration(100);
                        animationExpanded.setFillAfter(true);
                        expandedRowRecommend.startAnimation(animationExpanded);
                        expandedRowRecommend.setVisibility(View.GONE);
                        collapsedRowRecommend.setVisibility(View.VISIBLE);
                    }
                });

                // Same decision chain as the assure pay button. A label containing "Upgrade"
                // upgrades, otherwise payment starts, and each path prefers a discount that is
                // neither "-1" nor "".
                final Button payButtonRecommend = (Button) itemView.findViewById(2131366579);
                payButtonRecommend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppController.getInstance().listingType == 202) {
                            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Relax-Buy", new HashMap<String, String>());
                        } else {
                            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Relax-Rent", new HashMap<String, String>());
                        }
                        Button payButton = (Button) v;
                        if (payButton.getText().toString().contains("Upgrade")) {
                            if (!AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().
                                    planItems.get("TENANT_RELAX").getDiscAmount().equalsIgnoreCase("")) {
                                startUpgradePayment(AppController.getInstance().planItems.get("TENANT_RELAX").getPlanId(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getPlanName(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getDetailsMap());
                            } else {
                                startUpgradePayment(AppController.getInstance().planItems.get("TENANT_RELAX").getPlanId(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getAmount(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getPlanName(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getDetailsMap());
                            }
                        } else {
                            if (!AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().
                                    planItems.get("TENANT_RELAX").getDiscAmount().equalsIgnoreCase("")) {
                                startPayment(AppController.getInstance().planItems.get("TENANT_RELAX").getPlanId(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getPlanName(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getDetailsMap());
                            } else {
                                startPayment(AppController.getInstance().planItems.get("TENANT_RELAX").getPlanId(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getAmount(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getPlanName(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getDetailsMap());
                            }
                        }
                    }
                });
                // The "Explore" case hides the expanded row without showing the collapsed one. The
                // other labels behave as they do on the pay button.
                final Button exploreButton2 = (Button) itemView.findViewById(2131367508);
                exploreButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppController.getInstance().listingType == 202) {
                            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Relax-Buy", new HashMap<String, String>());
                        } else {
                            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CHOOSE_PLAN, "Tenant_Relax-Rent", new HashMap<String, String>());
                        }
                        Button payButton = (Button) v;
                        if (payButton.getText().toString().contains("Explore")) {
                            TranslateAnimation animationExpanded = new TranslateAnimation(0, -expandedRowRecommend.getWidth(), 0, 0);
                            animationExpanded.setDuration(100);
                            animationExpanded.setFillAfter(true);
                            expandedRowRecommend.startAnimation(animationExpanded);
                            expandedRowRecommend.setVisibility(View.GONE);
                            exploreButton2.setVisibility(View.VISIBLE);
                        } else if (payButton.getText().toString().contains("Upgrade")) {
                            if (!AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().
                                    planItems.get("TENANT_RELAX").getDiscAmount().equalsIgnoreCase("")) {
                                startUpgradePayment(AppController.getInstance().planItems.get("TENANT_RELAX").getPlanId(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getPlanName(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getDetailsMap());
                            } else {
                                startUpgradePayment(AppController.getInstance().planItems.get("TENANT_RELAX").getPlanId(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getAmount(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getPlanName(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getDetailsMap());
                            }
                        } else {
                            if (!AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().
                                    planItems.get("TENANT_RELAX").getDiscAmount().equalsIgnoreCase("")) {
                                startPayment(AppController.getInstance().planItems.get("TENANT_RELAX").getPlanId(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getPlanName(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getDetailsMap());
                            } else {
                                startPayment(AppController.getInstance().planItems.get("TENANT_RELAX").getPlanId(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getAmount(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getPlanName(),
                                        AppController.getInstance().planItems.get("TENANT_RELAX").getDetailsMap());
                            }
                        }
                    }
                });

                // Renewal charges the full TENANT_RELAX amount.
                Button relaxRenewButton = (Button) itemView.findViewById(2131366590);
                relaxRenewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashLogger.logError("jordan", "relaxPlanRenewButton is clicked");
                        startPayment(AppController.getInstance().planItems.get("TENANT_RELAX").getPlanId(), AppController.getInstance().planItems.get("TENANT_RELAX").getAmount(),
                                AppController.getInstance().
                                        planItems.get("TENANT_RELAX").getPlanName(), AppController.getInstance().planItems.get("TENANT_RELAX").getDetailsMap());
                    }
                });
                Button relaxRequirementButton = (Button) itemView.findViewById(2131366588);
                relaxRequirementButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PostUrRequirementActivity.startFromSource(activity, 1);
                    }
                });

                return viewHolder2;
            }
            // Bottom section, typed from the entry "3" in planViewTypes. It holds a testimonial
            // pager, three tabbed panels, a call banner, an info link and five how-it-works
            // images. All wiring happens here; onBindViewHolder only attaches the pager and FAQ
            // adapters.
            case 4: {
                CrashLogger.logError("jordan", "NBMyPlanAdapter oncreateview");
                View itemView = LayoutInflater.from(parent.getContext()).inflate(2131559165, parent, false);
                final BottomViewHolder bottomViewHolder = new BottomViewHolder(itemView);

                final TextView myPlanTab1 = (TextView) itemView.findViewById(2131363534);
                final TextView myPlanTab2 = (TextView) itemView.findViewById(2131367543);
                final TextView myPlanTab3 = (TextView) itemView.findViewById(2131369123);

                // Panels and their indicators come in matched triples. Each tab listener shows one
                // panel with its indicator and hides the other two.
                final LinearLayout panel2Layout = (LinearLayout) itemView.findViewById(2131367512);
                final LinearLayout panel1Layout = (LinearLayout) itemView.findViewById(2131367506);
                final LinearLayout panel3Layout = (LinearLayout) itemView.findViewById(2131367498);

                final View tab2Layout = (LinearLayout) itemView.findViewById(2131367544);
                final View tab1Layout = (LinearLayout) itemView.findViewById(2131363535);
                final View tab3Layout = (LinearLayout) itemView.findViewById(2131367499);

                final View indicatorPanel3 = itemView.findViewById(2131369124);
                final View indicatorPanel1 = itemView.findViewById(2131363538);
                final View indicatorPanel2 = itemView.findViewById(2131367549);
                final ImageView prevButton = (ImageView) itemView.findViewById(2131362247);
                final ImageView nextButton = (ImageView) itemView.findViewById(2131363775);
                final ViewPager viewPager = (ViewPager) itemView.findViewById(2131367507);
                // Wraps around: from page 0 it jumps to the last testimonial, otherwise it steps
                // back one page. With 5 testimonials, page 0 goes to 4 and page 3 goes to 2. The
                // testimonial count is read from the activity on each tap.
                prevButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewPager.getCurrentItem() == 0) {
                            viewPager.setCurrentItem(((NbMyPlanActivity) activity).testimonials.size() - 1);
                        } else {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                        }
                    }
                });
                // Wraps the other way: on the last page (size - 1) it returns to 0. With 5
                // testimonials, page 4 goes to 0 and page 1 goes to 2.
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewPager.getCurrentItem() == ((NbMyPlanActivity) activity).testimonials.size() - 1) {
                            viewPager.setCurrentItem(0);
                        } else {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                    }
                });
                // Shows panel 1 and its indicator and hides the rest. The other two tab listeners
                // do the same with the roles swapped.
                tab1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        panel1Layout.setVisibility(View.VISIBLE);
                        panel2Layout.setVisibility(View.GONE);
                        panel3Layout.setVisibility(View.GONE);
                        indicatorPanel1.setVisibility(View.VISIBLE);
                        indicatorPanel2.setVisibility(View.GONE);
                        indicatorPanel3.setVisibility(View.GONE);
                    }
                });
                tab3Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        panel1Layout.setVisibility(View.GONE);
                        panel2Layout.setVisibility(View.GONE);
                        panel3Layout.setVisibility(View.VISIBLE);
                        indicatorPanel1.setVisibility(View.GONE);
                        indicatorPanel2.setVisibility(View.GONE);
                        indicatorPanel3.setVisibility(View.VISIBLE);
                    }
                });
                tab2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        panel1Layout.setVisibility(View.GONE);
                        panel2Layout.setVisibility(View.VISIBLE);
                        panel3Layout.setVisibility(View.GONE);
                        indicatorPanel1.setVisibility(View.GONE);
                        indicatorPanel2.setVisibility(View.VISIBLE);
                        indicatorPanel3.setVisibility(View.GONE);
                    }
                });


                // Colours and underlines the call-us text from character 28 to its end. For a
                // 40-character string, that is the last 12 characters. The string resource must be
                // at least 28 characters long, or setSpan throws.
                TextView banner = (TextView) itemView.findViewById(2131366073);
                String callUsText = activity.getString(2131952208);
                Spannable spannable = new SpannableString(callUsText);
                spannable.setSpan(new ForegroundColorSpan(activity.getResources().getColor(2131099875)), 28, callUsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new UnderlineSpan(), 28, callUsText.length(), 0);
                banner.setText(spannable);
                // Opens the dialer with the helpline number filled in, but only when
                // AppUtilities2.isSimReady(activity) returns true. ACTION_DIAL does not place the
                // call; the user does.
                banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUtilities2.isSimReady(activity)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse("tel:5550001234"));
                            activity.startActivity(intent);
                        }
                    }
                });


                // Opens the info dialog with a different content layout from the banner row's
                // dialog, but with the same message string.
                TextView bannerText = (TextView) itemView.findViewById(2131366074);
                bannerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InfoDialogFragment infoDailog = new InfoDialogFragment();
                        infoDailog.setContentLayoutRes(2131558725);
                        infoDailog.setMessage(activity.getString(2131953190));
                        infoDailog.show(activity.getSupportFragmentManager(), TAG);
                    }
                });

                // OR-ing adds the underline while keeping the existing paint flags.
                bannerText.setPaintFlags(bannerText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                ImageView imageView0 = (ImageView) itemView.findViewById(2131364137);
                ImageView imageView1 = (ImageView) itemView.findViewById(2131364138);
                ImageView imageView2 = (ImageView) itemView.findViewById(2131364139);
                ImageView imageView3 = (ImageView) itemView.findViewById(2131364140);
                ImageView imageView4 = (ImageView) itemView.findViewById(2131364141);

                // Glide loads each of the five images from its own URL in ApiUrls, with a fixed
                // 150 x 150 pixel override.
                Glide.with(activity).load(ApiUrls.howItWorks1ImageUrl).apply(new RequestOptions().override(150, 150)).into(imageView0);
                Glide.with(activity).load(ApiUrls.howItWorks2ImageUrl).apply(new RequestOptions().override(150, 150)).into(imageView1);
                Glide.with(activity).load(ApiUrls.howItWorks3ImageUrl).apply(new RequestOptions().override(150, 150)).into(imageView2);
                Glide.with(activity).load(ApiUrls.howItWorks4ImageUrl).apply(new RequestOptions().override(150, 150)).into(imageView3);
                Glide.with(activity).load(ApiUrls.howItWorks5ImageUrl).apply(new RequestOptions().override(150, 150)).into(imageView4);

                return bottomViewHolder;
            }
            // Unknown view types yield null here.
            default:
                return null;
        }
    }

    /**
     * Starts a first-time purchase or a renewal. It records the selected plan id and sends
     * analytics before checking login, then either posts the initiate request (logged in) or sends
     * the user to sign-up with the purchase marked pending. The button listeners pass either the
     * discount or the full amount as planAmount; planDetails feeds only the sign-up subheading.
     */
    public void startPayment(String planId, String planAmount, String planName, Map<String, String> planDetails) {
        CrashLogger.logError("jordan", "paymentApi called " + planId + " amount " + planAmount);
        // Stored as a string, so a null planId becomes "null". It is set on both the logged-in and
        // the logged-out path.
        AppController.getInstance().selectedPlanId = "" + planId;
        AppUtilities2.logCheckoutEvent("Plan " + planId);
        // Only the value "RAZORPAY", compared case-insensitively, gets the "Razor payment
        // initiated" label. Every other gateway value is logged as a web payment.
        if (AppUtilities2.getPaymentGateway().equalsIgnoreCase("RAZORPAY")) {
            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Razor payment initiated " + planId, analyticsParams);
        } else {
            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Web payment initiated " + planId, analyticsParams);
        }
        // The event name is the plan id plus a suffix; for example, "TENANT_RELAX" gives
        // "TENANT_RELAX_INITIATE".
        AppUtilities2.getInstance().trackEvent(planId + "_INITIATE", "INITIATE");

        // The claim id is looked up on the calling thread from the current walletClaims, before
        // the login check. A later setClaims does not change the id already captured for this
        // request.
        String offerId = WalletManager.Companion.findClaimIdForPlan(planId, walletClaims);

        if (AppController.getInstance().isLoggedIn) {
            trackPlanChoice(planId);
            // Cancelable, so the user can close it with back. Cancelling the dialog does not
            // cancel the task or the request.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(activity.getString(2131953022));
            progressDialog.show();

            // The request is posted from onPostExecute, which runs on the main thread after
            // doInBackground finishes.
            new AsyncTask<Void, Void, Object>() {

                @Override
                protected Object doInBackground(Void... params) {
                    // The background step returns the offer id computed on the calling thread.
                    // onPostExecute sends it as the claim id of the initiate call.
                    logPlanEvent(planId, planAmount, planName);
                    return offerId;
                }

                @Override
                protected void onPostExecute(Object result) {
                    // The handler receives the plan id, the amount passed in (discount or full),
                    // the plan name, and the claim id cast back from Object.
                    new PlanInitiateHandler(NBMyPlanAdapter2.this, planId, planAmount, planName, (String) result).postFormForString(1);
                    // Dismissed and nulled right after postFormForString returns. The handlers'
                    // later null checks therefore see null, unless another payment call has set a
                    // new dialog in the meantime.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }.execute();
        } else {
            // Marks the purchase as pending before routing to sign-up. startUpgradePayment does
            // not set this flag.
            AppController.getInstance().planPurchasePending = true;
            if (AppPreferences.isSignupV2()) {
                String contacts = null;
                String alerts = null;
                // A null or empty planDetails leaves both parts null, so the subheading is empty.
                if (planDetails != null && planDetails.size() > 0) {
                    if (planDetails.containsKey("Number of Contacts")) {
                        contacts = planDetails.get("Number of Contacts");
                    }
                    if (planDetails.containsKey("New Property Alerts")) {
                        alerts = planDetails.get("New Property Alerts");
                    }
                }
                // Built from whichever parts exist, with no separator between them. Contacts "50"
                // and alerts "Unlimited" give "Upto 50 Owner Contacts.Unlimited New Property
                // Alerts."; only alerts "10" gives "10 New Property Alerts.".
                StringBuilder subHeading = new StringBuilder("");
                if (contacts != null) {
                    subHeading.append("Upto ").append(contacts).append(" Owner Contacts.");

                }
                if (alerts != null) {
                    subHeading.append(alerts).append(" New Property Alerts.");
                }
                // TENANT_PLAN is an enum constant, so these setters change the single shared
                // instance. Heading, subheading and source stay set for any later reader of that
                // constant until they are overwritten.
                LoginSignupEnum tenantPlan = LoginSignupEnum.TENANT_PLAN;
                tenantPlan.setHeading(planName);
                tenantPlan.setSubHeading(subHeading.toString());
                // Trims the name and then removes every space, so the plan name " Tenant Relax "
                // becomes "plans-TenantRelax".
                tenantPlan.setFrom("plans-" + planName.trim().replaceAll(" ", ""));
                Intent intent = new Intent(activity, NBSingleSignUpFlowActivity.class);
                intent.putExtra("NBLoginSignupEnum", tenantPlan);
                activity.startActivity(intent);
            } else {
                // When sign-up v2 is off, the user goes through openOwnerSignup instead of the
                // single sign-up activity.
                AppUtilities2.getInstance().openOwnerSignup(activity);
            }
        }
    }

    /**
     * Upgrade counterpart of startPayment. It also sends an "Upgrade initiated" event and tracks
     * "<planId>_UPGRADE_INITIATE", looks up the claim id only when logged in, skips
     * trackPlanChoice, and posts through UpgradeInitiateHandler. The logged-out path routes to
     * sign-up the same way but does not set planPurchasePending.
     */
    public void startUpgradePayment(String planId, String planAmount, String planName, Map<String, String> planDetails) {
        CrashLogger.logError("jordan", "paymentApiForUpgrade " + planId + " amount " + planAmount);
        AppController.getInstance().selectedPlanId = "" + planId;
        AppUtilities2.logCheckoutEvent("Plan " + planId);
        // Sent before the gateway-specific event, so one upgrade tap produces two payment events
        // plus the tracked event.
        AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Upgrade initiated " + planId, analyticsParams);
        if (AppUtilities2.getPaymentGateway().equalsIgnoreCase("RAZORPAY")) {
            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Razor payment initiated " + planId, analyticsParams);
        } else {
            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Web payment initiated " + planId, analyticsParams);
        }
        AppUtilities2.getInstance().trackEvent(planId + "_UPGRADE_INITIATE", "UPGRADE_INITIATE");

        if (AppController.getInstance().isLoggedIn) {

            // Computed on the calling thread from the current walletClaims and carried into the
            // task through the closure.
            String offerId = WalletManager.Companion.findClaimIdForPlan(planId, walletClaims);

            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(activity.getString(2131953022));
            progressDialog.show();

            new AsyncTask<Void, Void, Object>() {

                @Override
                protected Object doInBackground(Void... params) {
                    logPlanEvent(planId, planAmount, planName);
                    return offerId;
                }

                @Override
                protected void onPostExecute(Object result) {
                    // Same hand-off as in startPayment, but to the upgrade handler, which puts
                    // claim_id without checking it.
                    new UpgradeInitiateHandler(NBMyPlanAdapter2.this, planId, planAmount, planName, (String) result).postFormForString(1);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

            }.execute();

        } else {
            if (AppPreferences.isSignupV2()) {
                String contacts = null;
                String alerts = null;
                if (planDetails != null && planDetails.size() > 0) {
                    if (planDetails.containsKey("Number of Contacts")) {
                        contacts = planDetails.get("Number of Contacts");
                    }
                    if (planDetails.containsKey("New Property Alerts")) {
                        alerts = planDetails.get("New Property Alerts");
                    }
                }
                StringBuilder subHeading = new StringBuilder("");
                if (contacts != null) {
                    subHeading.append("Upto ").append(contacts).append(" Owner Contacts.");

                }
                if (alerts != null) {
                    subHeading.append(alerts).append(" New Property Alerts.");
                }
                LoginSignupEnum tenantPlan = LoginSignupEnum.TENANT_PLAN;
                tenantPlan.setHeading(planName);
                tenantPlan.setSubHeading(subHeading.toString());
                // There is no trim here, but replaceAll(" ", "") also removes leading and trailing
                // spaces, so " Tenant Assure " still becomes "plans-TenantAssure". Only other
                // whitespace, such as tabs, would differ from startPayment.
                tenantPlan.setFrom("plans-" + planName.replaceAll(" ", ""));
                Intent intent = new Intent(activity, NBSingleSignUpFlowActivity.class);
                intent.putExtra("NBLoginSignupEnum", tenantPlan);
                activity.startActivity(intent);
            } else {
                AppUtilities2.getInstance().openOwnerSignup(activity);
            }
        }
    }


    /**
     * Fills a new or recycled holder from AppController according to the row's view type. Each
     * branch resets or rewrites the views it depends on, because holders are reused across
     * positions. The whole body is one try, so any exception (a missing plan entry, a non-numeric
     * amount, a detail line without " = ") is logged and leaves the row partly bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            CrashLogger.logError("jordan", " PlanAdapter onBindViewHolder viewHolder.getItemViewType() " + viewHolder.getItemViewType());

            // Switches on the holder's view type, which getItemViewType computed for this
            // position.
            switch (viewHolder.getItemViewType()) {
                // Banner titles follow a fixed priority: the basic-plan allowance first, then
                // expiry, then exhausted contacts, then the default text. If isPlanExpired and
                // planContactsExhausted are both true, the expiry message is shown.
                case 100: {
                    BannerViewHolder bannerViewHolder = (BannerViewHolder) viewHolder;
                    // The chat layout has its own text and is left untouched here.
                    if (!AppController.getInstance().showChatBanner) {
                        if (NbMyPlanActivity.lastBasicPlanAllowed) {
                            bannerViewHolder.titleText.setText("Find houses on rent Easily.");
                            bannerViewHolder.subtitleText.setText("Save thousands on brokerage.");
                        } else if (AppController.getInstance().isPlanExpired) {
                            String message = "Validity of your Plan has expired";
                            // Names the plan when one is known: currentPlanName "Tenant Relax"
                            // gives "Validity of your Tenant Relax has expired". An empty or null
                            // name keeps the generic message.
                            if (!TextUtils.isEmpty(NbMyPlanActivity.currentPlanName)) {
                                message = "Validity of your " + NbMyPlanActivity.currentPlanName + " has expired";
                            }
                            bannerViewHolder.titleText.setText(message);
                            bannerViewHolder.subtitleText.setText("Please renew your plan to resume this service.");
                        } else if (NbMyPlanActivity.planContactsExhausted) {
                            bannerViewHolder.titleText.setText("Your contact limit has exceeded");
                            bannerViewHolder.subtitleText.setText("Please renew your plan to resume this service.");
                        } else {
                            bannerViewHolder.titleText.setText("Find houses on rent Easily.");
                            bannerViewHolder.subtitleText.setText("Save thousands on brokerage.");
                        }
                    }
                    break;
                }
                // Nothing to bind for the fallback row.
                case 101: {
                    EmptyViewHolder emptyViewHolder = (EmptyViewHolder) viewHolder;
                    break;
                }
                // Assure card. Common fields are reset first, then the discount block sets the
                // prices, and finally one status branch (1011, 1012, 1014 or 1013) decides which
                // lists, buttons and labels are shown. Any other status keeps only the common
                // setup.
                case 7: {
                    CrashLogger.logError("jordan", "NBMyPlanAssureAdapter onbindview");
                    final AssurePlanViewHolder viewHolder6 = (AssurePlanViewHolder) viewHolder;
                    // Price breakup takes precedence over the GST header. Only when breakup is off
                    // does showGstInfo decide whether gstInfoText appears in both header lines and
                    // the GST link is shown.
                    if (WalletManager.Companion.isPriceBreakupEnabled()) {
                        viewHolder6.headerText.setVisibility(View.GONE);
                        viewHolder6.headerSubText.setVisibility(View.GONE);
                        viewHolder6.clickLayout.setVisibility(View.GONE);
                    } else if (AppController.getInstance().showGstInfo) {
                        viewHolder6.headerText.setVisibility(View.VISIBLE);
                        viewHolder6.headerSubText.setVisibility(View.VISIBLE);
                        viewHolder6.headerText.setText(AppController.getInstance().gstInfoText);
                        viewHolder6.headerSubText.setText(AppController.getInstance().gstInfoText);
                        viewHolder6.clickLayout.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder6.headerText.setVisibility(View.GONE);
                        viewHolder6.headerSubText.setVisibility(View.GONE);
                        viewHolder6.clickLayout.setVisibility(View.GONE);
                    }

                    int currentPlanSortOrder = AppController.getInstance().currentPlanSortOrder;
                    // Strips commas and spaces before parsing, so "1,499" gives 1499. An amount
                    // containing any other non-digit text makes parseInt throw, and the outer
                    // catch ends the bind for this row.
                    int newPlanSortOrder = Integer.parseInt(AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount().replace(",", "").replace(" ", ""));

                    // Resets the parts that only the active and expired states show, so a recycled
                    // holder does not carry them over.
                    viewHolder6.bottomLayout.setVisibility(View.GONE);
                    viewHolder6.activeStatusText.setVisibility(View.GONE);
                    viewHolder6.activeIcon.setVisibility(View.GONE);
                    viewHolder6.planNameText.setText(AppController.getInstance().planItems.get("TENANT_ASSURE").getPlanName());
                    viewHolder6.planNameSubText.setText(AppController.getInstance().planItems.get("TENANT_ASSURE").getPlanName());
                    viewHolder6.contactLayout.setVisibility(View.GONE);
                    viewHolder6.statusText.setVisibility(View.GONE);
                    viewHolder6.discountedPriceText.setVisibility(View.GONE);
                    viewHolder6.discountLabelText.setVisibility(View.GONE);
                    // Initial value for the GST dialog; the discount block below may replace it
                    // with the discount amount.
                    viewHolder6.amount = AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount();
                    // The helper is given the view, the amount, walletClaims and the plan key, and
                    // its return value becomes the text.
                    viewHolder6.priceText.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(viewHolder6.priceText, AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount(), walletClaims, "TENANT_ASSURE"));
                    // Adds a claim banner into bannerContainer from the same amount and claims.
                    // The upgrade branch calls an overload that also takes currentPlanSortOrder.
                    WalletPlanDialogs.Helper.addClaimBanner(viewHolder6.bannerContainer, AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount(), walletClaims, "TENANT_ASSURE");

                    // An empty getPaytmText() hides the whole block. Otherwise the text is shown,
                    // and the image is loaded at a 200 x 100 override only when its URL is
                    // non-empty.
                    if (!AppController.getInstance().planItems.get("TENANT_ASSURE").getPaytmText().equalsIgnoreCase("")) {
                        viewHolder6.paytmText.setText("" + AppController.getInstance().planItems.get("TENANT_ASSURE").getPaytmText());
                        viewHolder6.paytmLayout.setVisibility(View.VISIBLE);
                        if (!AppController.getInstance().planItems.get("TENANT_ASSURE").getPaytmImage().equalsIgnoreCase("")) {
                            Glide.with(AppController.getInstance().getApplicationContext()).load(AppController.getInstance().planItems.get("TENANT_ASSURE").getPaytmImage()).apply(new RequestOptions().override(200, 100)).into(viewHolder6.paytmImage);
                        }

                        viewHolder6.paytmImage.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder6.paytmLayout.setVisibility(View.GONE);
                    }

                    // A discount counts only when it is neither "-1" nor empty. With discount
                    // "799" and amount "999", the price and offer show "799", the struck-through
                    // text shows "999", and amount becomes "799".
                    if (!AppController.getInstance().planItems.get("TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().
                            planItems.get("TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("")) {

                        viewHolder6.offerLabelText.setText("Employee Offer: ");
                        viewHolder6.offerPriceText.setVisibility(View.VISIBLE);
                        viewHolder6.strikePriceText.setVisibility(View.VISIBLE);
                        viewHolder6.amount = AppController.getInstance().planItems.get("TENANT_ASSURE").getDiscAmount();
                        viewHolder6.priceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_ASSURE").getDiscAmount());
                        viewHolder6.offerPriceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_ASSURE").getDiscAmount());
                        viewHolder6.strikePriceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount());
                        // The explore label is "Explore" in both discount cases, so an explore tap
                        // slides the row unless a status branch relabels the button later.
                        viewHolder6.exploreButton.setText("Explore");
                        viewHolder6.strikePriceText.setPaintFlags(viewHolder6.strikePriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        // Without a discount, the offer label is blanked to a single space and the
                        // struck-price view is reused to show the styled full price.
                        viewHolder6.offerLabelText.setText(" ");
                        viewHolder6.offerPriceText.setVisibility(View.GONE);
                        viewHolder6.strikePriceText.setVisibility(View.VISIBLE);
                        viewHolder6.strikePriceText.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(viewHolder6.strikePriceText, AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount(), walletClaims, "TENANT_ASSURE"));
                        viewHolder6.exploreButton.setText("Explore");
                        viewHolder6.amount = AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount();
                        viewHolder6.priceText.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(viewHolder6.priceText, AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount(), walletClaims, "TENANT_ASSURE"));
                    }

                    // Hidden by default; only the 1011 branch can show it.
                    viewHolder6.dynamicAdImage.setVisibility(View.GONE);
                    // Status 1011: the ad image and pay label are set, and the benefits, details
                    // and perks lists are rebuilt.
                    if (AppController.getInstance().planItems.get("TENANT_ASSURE").getStatus() == 1011) {
                        // A null URL, or one equal to the image source base plus "/", means there
                        // is no ad image. With base "B", the URL "B/" is skipped and "B/ad.png" is
                        // loaded.
                        if (AppController.getInstance().planItems.get("TENANT_ASSURE").getDyanamicAddImageUrl() != null && !AppController.getInstance().planItems.get("TENANT_ASSURE").getDyanamicAddImageUrl().equalsIgnoreCase(AppPreferences.getImageSourceUrl() + "/")) {
                            Glide.with(AppController.getInstance().getApplicationContext()).load(AppController.getInstance().planItems.get("TENANT_ASSURE").getDyanamicAddImageUrl()).into(viewHolder6.dynamicAdImage);
                            viewHolder6.dynamicAdImage.setVisibility(View.VISIBLE);
                        }

                        if (!AppController.getInstance().planItems.get("TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("-1") && !AppController.getInstance().
                                planItems.get("TENANT_ASSURE").getDiscAmount().equalsIgnoreCase("")) {
                            viewHolder6.discountedPriceText.setVisibility(View.VISIBLE);
                            viewHolder6.discountLabelText.setVisibility(View.VISIBLE);
                            viewHolder6.discountedPriceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount());
                            viewHolder6.discountedPriceText.setPaintFlags(viewHolder6.discountedPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            // The label becomes "Subscribe", the currency string and the discount,
                            // for example "Subscribe <currency> 799". It does not contain
                            // "Upgrade", so a tap goes to startPayment with the discount.
                            viewHolder6.payButton.setText("Subscribe " + activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_ASSURE").getDiscAmount());
                        } else {
                            viewHolder6.discountedPriceText.setVisibility(View.GONE);
                            viewHolder6.discountLabelText.setVisibility(View.GONE);
                            // Without a discount, the label text comes from
                            // AppPreferences.getPlanPagePayButtonText().
                            viewHolder6.payButton.setText(AppPreferences.getPlanPagePayButtonText());
                        }
                        viewHolder6.statusText.setText("Active Plan.");
                        viewHolder6.statusText.setTextColor(activity.getResources().getColor(2131101247));
                        viewHolder6.actionRow.setVisibility(View.GONE);
                        viewHolder6.planDetailsLayout.setVisibility(View.VISIBLE);
                        viewHolder6.statusLayout.setVisibility(View.GONE);
                        // Each list is cleared before it is refilled, because a recycled holder
                        // still holds the rows from its last bind. Without clearing, the rows
                        // would accumulate.
                        viewHolder6.benefitsList.removeAllViews();
                        // One row per entry of AppController.planBenefits; an empty array leaves
                        // the list empty.
                        for (int i = 0; i < AppController.getInstance().planBenefits.length; i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559475, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131365236);
                            genuineText.setText("" + AppController.getInstance().planBenefits[i]);
                            viewHolder6.benefitsList.addView(statusRow);
                        }
                        viewHolder6.planDetailsList.removeAllViews();
                        // Keys and values are paired by index: row i shows
                        // getDetailsKeyList().get(i) and getDetailsValueMapList().get(i). The
                        // value list must therefore be at least as long as the key list.
                        for (int i = 0; i < AppController.getInstance().planItems.get("TENANT_ASSURE").getDetailsKeyList().size(); i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559474, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366920);
                            genuineText.setText("" + AppController.getInstance().planItems.get("TENANT_ASSURE").getDetailsKeyList().get(i));
                            TextView valueText = (TextView) statusRow.findViewById(2131366921);
                            valueText.setText("" + AppController.getInstance().planItems.get("TENANT_ASSURE").getDetailsValueMapList().get(i));
                            viewHolder6.planDetailsList.addView(statusRow);
                        }

                        viewHolder6.perksList.removeAllViews();
                        viewHolder6.perksList.setVisibility(View.VISIBLE);
                        for (int i = 0; i < AppController.getInstance().planItems.get("TENANT_ASSURE").getPerksList().size(); i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559476, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366921);
                            // split("##") takes index 1 as the text, so an entry without "##"
                            // throws and ends the bind. "##Free visit" splits into an empty first
                            // part and "Free visit", and the image load below is skipped.
                            genuineText.setText("" + AppController.getInstance().planItems.get("TENANT_ASSURE").getPerksList().get(i).split("##")[1]);
                            // perk entries are "imageUrl##text"
                            if (!TextUtils.isEmpty(AppController.getInstance().planItems.get("TENANT_ASSURE").getPerksList().get(i).split("##")[0])) {
                                Glide.with(AppController.getInstance().getApplicationContext()).load(AppController.getInstance().planItems.get("TENANT_ASSURE").getPerksList().get(i).split("##")[0]).apply(new RequestOptions().override(70, 50)).into((ImageView) statusRow.findViewById(2131366920));
                            }
                            viewHolder6.perksList.addView(statusRow);
                        }

                    } else if (AppController.getInstance().planItems.get("TENANT_ASSURE").getStatus() == 1012) {
                        // Status 1012: re-reads the sort order and amount, then labels both
                        // buttons "Upgrade" so the pay button routes to startUpgradePayment.
                        newPlanSortOrder = Integer.parseInt(AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount().replace(",", "").replace(" ", ""));
                        currentPlanSortOrder = AppController.getInstance().currentPlanSortOrder;

                        // exploreButton is relabelled "Explore" a few lines further down. In this
                        // state an explore tap slides the row, and only the pay button upgrades.
                        viewHolder6.payButton.setText("Upgrade");
                        viewHolder6.exploreButton.setText("Upgrade");
                        viewHolder6.statusText.setTextColor(activity.getResources().getColor(2131101247));
                        viewHolder6.actionRow.setVisibility(View.GONE);
                        viewHolder6.planDetailsLayout.setVisibility(View.VISIBLE);
                        viewHolder6.statusLayout.setVisibility(View.GONE);
                        // These helper calls take currentPlanSortOrder as well as the amount,
                        // unlike the calls in the other states.
                        WalletPlanDialogs.Helper.addClaimBanner(viewHolder6.bannerContainer, AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount(), AppController.getInstance().currentPlanSortOrder, walletClaims, "TENANT_ASSURE");
                        WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(viewHolder6.priceText, AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount(), AppController.getInstance().currentPlanSortOrder, walletClaims, "TENANT_ASSURE");
                        viewHolder6.strikePriceText.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(viewHolder6.strikePriceText, AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount(), AppController.getInstance().currentPlanSortOrder, walletClaims, "TENANT_ASSURE"));
                        viewHolder6.exploreButton.setText("Explore");
                        viewHolder6.amount = AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount();
                        viewHolder6.priceText.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(viewHolder6.priceText, AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount(), AppController.getInstance().currentPlanSortOrder, walletClaims, "TENANT_ASSURE"));
                        // Benefits, details and perks are rebuilt as in status 1011, but the perk
                        // images load at 100 x 100 instead of 70 x 50.
                        viewHolder6.benefitsList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().planBenefits.length; i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559475, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131365236);
                            genuineText.setText("" + AppController.getInstance().planBenefits[i]);
                            viewHolder6.benefitsList.addView(statusRow);
                        }
                        viewHolder6.planDetailsList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().planItems.get("TENANT_ASSURE").getDetailsKeyList().size(); i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559474, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366920);
                            genuineText.setText("" + AppController.getInstance().planItems.get("TENANT_ASSURE").getDetailsKeyList().get(i));
                            TextView valueText = (TextView) statusRow.findViewById(2131366921);
                            valueText.setText("" + AppController.getInstance().planItems.get("TENANT_ASSURE").getDetailsValueMapList().get(i));
                            viewHolder6.planDetailsList.addView(statusRow);
                        }

                        viewHolder6.perksList.removeAllViews();
                        viewHolder6.perksList.setVisibility(View.VISIBLE);

                        CrashLogger.logError("casey", "AppController.getInstance().planItems.getTENANT_ASSURE)).getPerksList() " + AppController.getInstance().planItems.get("TENANT_ASSURE").getPerksList().size() + AppController.getInstance().planItems.get("TENANT_ASSURE").getPerksList());
                        for (int i = 0; i < AppController.getInstance().planItems.get("TENANT_ASSURE").getPerksList().size(); i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559476, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366921);
                            genuineText.setText("" + AppController.getInstance().planItems.get("TENANT_ASSURE").getPerksList().get(i).split("##")[1]);
                            if (!TextUtils.isEmpty(AppController.getInstance().planItems.get("TENANT_ASSURE").getPerksList().get(i).split("##")[0])) {
                                Glide.with(AppController.getInstance().getApplicationContext()).load(AppController.getInstance().planItems.get("TENANT_ASSURE").getPerksList().get(i).split("##")[0]).apply(new RequestOptions().override(100, 100)).into((ImageView) statusRow.findViewById(2131366920));
                            }
                            viewHolder6.perksList.addView(statusRow);
                        }
                    } else if (AppController.getInstance().planItems.get("TENANT_ASSURE").getStatus() == 1014) {
                        // Status 1014 shows the "current active plan" text, the support contact
                        // block and the current-plan status rows. It hides the explore and renew
                        // buttons and shows the requirement button.
                        viewHolder6.activeStatusText.setVisibility(View.VISIBLE);
                        viewHolder6.activeStatusText.setText("Your current active plan.");
                        viewHolder6.activeIcon.setVisibility(View.VISIBLE);
                        viewHolder6.activeIcon.setImageResource(2131233652);
                        viewHolder6.activeStatusText.setTextColor(activity.getResources().getColor(2131101247));
                        viewHolder6.activeBadgeLayout.setVisibility(View.GONE);
                        viewHolder6.exploreButton.setVisibility(View.GONE);
                        viewHolder6.bottomLayout.setVisibility(View.VISIBLE);
                        viewHolder6.contactLayout.setVisibility(View.VISIBLE);
                        viewHolder6.emailText.setText(AppController.getInstance().supportEmail);
                        // A new listener is set on each bind, replacing the one from the previous
                        // bind, and it reads supportEmail at tap time.
                        viewHolder6.emailText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_SENDTO with a bare "mailto:" URI offers only mail apps,
                                // and the address goes in EXTRA_EMAIL. If resolveActivity returns
                                // null, no app can handle the intent, and the tap does nothing
                                // instead of throwing ActivityNotFoundException.
                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                intent.setData(Uri.parse("mailto:"));
                                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppController.getInstance().supportEmail});

                                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                    activity.startActivity(intent);
                                }
                            }
                        });
                        viewHolder6.phoneText.setText(AppController.getInstance().supportPhone);
                        viewHolder6.phoneText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dials only when isSimReady returns true. The dialer opens with
                                // supportPhone filled in, and the user places the call.
                                if (AppUtilities2.isSimReady(activity)) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setData(Uri.parse("tel:" + AppController.getInstance().supportPhone));
                                    activity.startActivity(intent);
                                }
                            }
                        });
                        viewHolder6.planDetailsLayout.setVisibility(View.GONE);
                        viewHolder6.statusLayout.setVisibility(View.VISIBLE);
                        viewHolder6.expiredIcon.setVisibility(View.VISIBLE);
                        viewHolder6.expiredIcon.setImageResource(2131233652);
                        viewHolder6.benefitsList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().planBenefits.length; i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559475, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131365236);
                            genuineText.setText("" + AppController.getInstance().planBenefits[i]);
                            viewHolder6.benefitsList.addView(statusRow);
                        }
                        // Status rows come from AppController.currentPlanDetails, which every card
                        // shares, not from this plan's own entry.
                        viewHolder6.statusList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().currentPlanDetails.size(); i++) {
                            // Each line is split on " = ", so "Contacts Remaining = 12" shows
                            // "Contacts Remaining" and "12". A line without " = " yields one part,
                            // data[1] throws, and the outer catch ends the bind.
                            String[] data = AppController.getInstance().currentPlanDetails.get(i).split(" = ");
                            View statusRow = activity.getLayoutInflater().inflate(2131559474, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366920);
                            genuineText.setText("" + data[0]);
                            TextView genuineValue = (TextView) statusRow.findViewById(2131366921);
                            genuineValue.setText("" + data[1]);
                            // Rows whose label contains "Remaining" get one value colour and all
                            // other rows get another; the label is read back from the view that
                            // was just set.
                            if (((TextView) statusRow.findViewById(2131366920)).getText().toString().contains("Remaining")) {
                                ((TextView) statusRow.findViewById(2131366921)).setTextColor(activity.getResources().getColor(2131099890));
                            } else {
                                ((TextView) statusRow.findViewById(2131366921)).setTextColor(activity.getResources().getColor(2131100034));
                            }
                            viewHolder6.statusList.addView(statusRow);
                        }
                        // Made visible after filling, since an earlier tap on the toggle in
                        // onCreateViewHolder may have hidden this same list.
                        viewHolder6.statusList.setVisibility(View.VISIBLE);
                        viewHolder6.actionRow.setVisibility(View.GONE);
                        viewHolder6.statusText.setVisibility(View.VISIBLE);
                        viewHolder6.statusText.setText("Active Plan.");
                        viewHolder6.statusText.setTextColor(activity.getResources().getColor(2131101247));
                        // Renew is hidden and the requirement button shown for an active plan; the
                        // expired branch does the reverse.
                        viewHolder6.renewButton.setVisibility(View.GONE);
                        viewHolder6.requirementButton.setVisibility(View.VISIBLE);
                    } else if (AppController.getInstance().planItems.get("TENANT_ASSURE").getStatus() == 1013) {
                        // Status 1013 shows expired-state icons and the expired price, puts
                        // "Renew" on the renew and explore buttons, and rebuilds the status rows
                        // and perks. statusText shows planExpiryDate.
                        viewHolder6.expiredIcon.setVisibility(View.VISIBLE);
                        viewHolder6.expiredIcon.setImageResource(2131233506);
                        viewHolder6.activeStatusText.setText("Plan Expired!");
                        viewHolder6.activeStatusText.setVisibility(View.VISIBLE);
                        viewHolder6.activeIcon.setVisibility(View.VISIBLE);
                        viewHolder6.activeIcon.setImageResource(2131233506);
                        viewHolder6.expiredPriceText.setVisibility(View.VISIBLE);
                        // The only place in this card that makes expiredPriceText visible.
                        viewHolder6.expiredPriceText.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(viewHolder6.expiredPriceText, AppController.getInstance().planItems.get("TENANT_ASSURE").getAmount(), walletClaims, "TENANT_ASSURE"));
                        viewHolder6.activeStatusText.setTextColor(activity.getResources().getColor(2131100003));
                        viewHolder6.bottomLayout.setVisibility(View.VISIBLE);
                        viewHolder6.requirementButton.setVisibility(View.GONE);
                        viewHolder6.renewButton.setVisibility(View.VISIBLE);
                        // With explore relabelled "Renew", an explore tap falls past the "Explore"
                        // and "Upgrade" checks to a normal payment, which prefers the discount.
                        // The renew button charges the full amount.
                        viewHolder6.renewButton.setText("Renew");
                        viewHolder6.exploreButton.setText("Renew");
                        viewHolder6.planDetailsLayout.setVisibility(View.GONE);
                        viewHolder6.statusLayout.setVisibility(View.VISIBLE);
                        viewHolder6.benefitsList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().planBenefits.length; i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559475, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131365236);
                            genuineText.setText("" + AppController.getInstance().planBenefits[i]);
                            viewHolder6.benefitsList.addView(statusRow);
                        }
                        viewHolder6.statusList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().currentPlanDetails.size(); i++) {
                            String[] data = AppController.getInstance().currentPlanDetails.get(i).split(" = ");
                            View statusRow = activity.getLayoutInflater().inflate(2131559474, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366920);
                            genuineText.setText("" + data[0]);
                            TextView genuineValue = (TextView) statusRow.findViewById(2131366921);
                            genuineValue.setText("" + data[1]);
                            if (((TextView) statusRow.findViewById(2131366920)).getText().toString().contains("Remaining")) {
                                ((TextView) statusRow.findViewById(2131366921)).setTextColor(activity.getResources().getColor(2131099890));
                            } else {
                                ((TextView) statusRow.findViewById(2131366921)).setTextColor(activity.getResources().getColor(2131100034));
                            }
                            viewHolder6.statusList.addView(statusRow);
                        }
                        viewHolder6.perksList.removeAllViews();
                        viewHolder6.perksList.setVisibility(View.VISIBLE);
                        for (int i = 0; i < AppController.getInstance().planItems.get("TENANT_ASSURE").getPerksList().size(); i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559476, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366921);
                            genuineText.setText("" + AppController.getInstance().planItems.get("TENANT_ASSURE").getPerksList().get(i).split("##")[1]);
                            if (!TextUtils.isEmpty(AppController.getInstance().planItems.get("TENANT_ASSURE").getPerksList().get(i).split("##")[0])) {
                                Glide.with(AppController.getInstance().getApplicationContext()).load(AppController.getInstance().planItems.get("TENANT_ASSURE").getPerksList().get(i).split("##")[0]).apply(new RequestOptions().override(100, 100)).into((ImageView) statusRow.findViewById(2131366920));
                            }
                            viewHolder6.perksList.addView(statusRow);
                        }
                        viewHolder6.statusList.setVisibility(View.VISIBLE);
                        viewHolder6.statusText.setVisibility(View.VISIBLE);
                        viewHolder6.statusText.setText("Plan expired " + "(" + AppController.getInstance().planExpiryDate + ")");
                        viewHolder6.statusText.setTextColor(activity.getResources().getColor(2131100003));
                    }
                    break;
                }
                // Basic card. Defaults are written first (40 dp bottom margin, "Free" price, card
                // view and action row hidden), then one status branch (1011, 1015, 1016 or 1014)
                // adjusts them.
                case 1: {
                    CrashLogger.logError("jordan", "NBMyPlanAdapter MYPLAN_CARD_TYPE_1 onbindview " + AppController.getInstance().planItems.get("TENANT_BASIC").getStatus());
                    // The bottom margin is reset to 40 dp on every bind, because the 1016 branch
                    // sets it to 0 and holders are reused.
                    final BasicPlanViewHolder viewHolder5 = (BasicPlanViewHolder) viewHolder;
                    ((ViewGroup.MarginLayoutParams) viewHolder5.bottomLayout.getLayoutParams()).bottomMargin = AppUtilities2.getInstance().dpToPx(40);
                    viewHolder5.planNameText.setText(AppController.getInstance().planItems.get("TENANT_BASIC").getPlanName());
                    // The basic price is shown as "Free" whatever the plan's amount is.
                    viewHolder5.priceText.setText("Free");
                    viewHolder5.cardView.setVisibility(View.GONE);
                    viewHolder5.actionLayout.setVisibility(View.GONE);
                    // Status 1011: the pay button is visible and labelled "Free plan". A tap goes
                    // to startPayment because the label does not contain "Upgrade".
                    if (AppController.getInstance().planItems.get("TENANT_BASIC").getStatus() == 1011) {
                        viewHolder5.payButton.setText("Free plan");
                        viewHolder5.payButton.setVisibility(View.VISIBLE);
                        viewHolder5.bottomLayout.setVisibility(View.GONE);
                        viewHolder5.planDetailsLayout.setVisibility(View.VISIBLE);
                        viewHolder5.expiredLayout.setVisibility(View.GONE);
                        viewHolder5.planDetailsList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().planItems.get("TENANT_BASIC").getDetailsKeyList().size(); i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559474, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366920);
                            genuineText.setText("" + AppController.getInstance().planItems.get("TENANT_BASIC").getDetailsKeyList().get(i));
                            TextView valueText = (TextView) statusRow.findViewById(2131366921);
                            valueText.setText("" + AppController.getInstance().planItems.get("TENANT_BASIC").getDetailsValueMapList().get(i));
                            viewHolder5.planDetailsList.addView(statusRow);
                        }
                    } else if (AppController.getInstance().planItems.get("TENANT_BASIC").getStatus() == 1015) {
                        // Status 1015: the status rows are built into expiredList, but the list is
                        // hidden after filling. Only the expiry text and icon are visible until
                        // the arrow toggle opens the list.
                        viewHolder5.planDetailsLayout.setVisibility(View.GONE);
                        viewHolder5.expiredLayout.setVisibility(View.VISIBLE);
                        viewHolder5.expiredList.removeAllViews();
                        viewHolder5.expiredIcon.setVisibility(View.VISIBLE);
                        viewHolder5.expiredIcon.setImageResource(2131233506);
                        for (int i = 0; i < AppController.getInstance().currentPlanDetails.size(); i++) {
                            String[] data = AppController.getInstance().currentPlanDetails.get(i).split(" = ");
                            View statusRow = activity.getLayoutInflater().inflate(2131559474, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366920);
                            genuineText.setText("" + data[0]);
                            TextView genuineValue = (TextView) statusRow.findViewById(2131366921);
                            genuineValue.setText("" + data[1]);
                            viewHolder5.expiredList.addView(statusRow);
                        }
                        viewHolder5.expiredList.setVisibility(View.GONE);
                        viewHolder5.bottomLayout.setVisibility(View.VISIBLE);
                        viewHolder5.statusText.setText("Plan Expired (" + AppController.getInstance().planExpiryDate + ")");
                        viewHolder5.statusText.setTextColor(activity.getResources().getColor(2131100003));
                    } else if (AppController.getInstance().planItems.get("TENANT_BASIC").getStatus() == 1016) {
                        ((ViewGroup.MarginLayoutParams) viewHolder5.bottomLayout.getLayoutParams()).bottomMargin = AppUtilities2.getInstance().dpToPx(0);
                        // Status 1016: the margin just set to 0 replaces the 40 dp default, the
                        // details list is shown and the pay button is hidden.
                        viewHolder5.bottomLayout.setVisibility(View.VISIBLE);
                        viewHolder5.planDetailsLayout.setVisibility(View.VISIBLE);
                        viewHolder5.expiredLayout.setVisibility(View.GONE);
                        viewHolder5.planDetailsList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().planItems.get("TENANT_BASIC").getDetailsKeyList().size(); i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559474, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366920);
                            genuineText.setText("" + AppController.getInstance().planItems.get("TENANT_BASIC").getDetailsKeyList().get(i));
                            TextView valueText = (TextView) statusRow.findViewById(2131366921);
                            valueText.setText("" + AppController.getInstance().planItems.get("TENANT_BASIC").getDetailsValueMapList().get(i));
                            viewHolder5.planDetailsList.addView(statusRow);
                        }
                        viewHolder5.payButton.setVisibility(View.GONE);
                    } else if (AppController.getInstance().planItems.get("TENANT_BASIC").getStatus() == 1014) {
                        // Status 1014: the action row and status rows are shown, and the bottom
                        // layout with its status text is hidden.
                        viewHolder5.expiredIcon.setVisibility(View.VISIBLE);
                        viewHolder5.expiredIcon.setImageResource(2131233652);
                        viewHolder5.actionLayout.setVisibility(View.VISIBLE);
                        viewHolder5.planDetailsLayout.setVisibility(View.GONE);
                        viewHolder5.expiredLayout.setVisibility(View.VISIBLE);
                        viewHolder5.expiredList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().currentPlanDetails.size(); i++) {
                            String[] data = AppController.getInstance().currentPlanDetails.get(i).split(" = ");
                            View statusRow = activity.getLayoutInflater().inflate(2131559474, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366920);
                            genuineText.setText("" + data[0]);
                            TextView genuineValue = (TextView) statusRow.findViewById(2131366921);
                            genuineValue.setText("" + data[1]);
                            if (((TextView) statusRow.findViewById(2131366920)).getText().toString().contains("Remaining")) {
                                ((TextView) statusRow.findViewById(2131366921)).setTextColor(activity.getResources().getColor(2131099890));
                            } else {
                                ((TextView) statusRow.findViewById(2131366921)).setTextColor(activity.getResources().getColor(2131100034));
                            }
                            viewHolder5.expiredList.addView(statusRow);
                        }
                        viewHolder5.expiredList.setVisibility(View.VISIBLE);
                        viewHolder5.bottomLayout.setVisibility(View.GONE);
                        viewHolder5.statusText.setText("Active Plan.");
                        viewHolder5.statusText.setTextColor(activity.getResources().getColor(2131101247));
                    }
                    break;
                }
                // Power card. It has the same structure as the assure card but no benefits or
                // perks lists, and it handles statuses 1011, 1016, 1012, 1014 and 1013.
                case 2: {
                    CrashLogger.logError("jordan", "NBMyPlanAdapter MYPLAN_CARD_FREEDOM  onbindview " + AppController.getInstance().planItems.get("TENANT_POWER").getStatus());
                    final PowerPlanViewHolder viewHolder1 = (PowerPlanViewHolder) viewHolder;
                    // Hidden on every bind; only the 1014 and 1013 branches show it.
                    viewHolder1.statusIcon.setVisibility(View.GONE);
                    if (WalletManager.Companion.isPriceBreakupEnabled()) {
                        viewHolder1.headerText.setVisibility(View.GONE);
                        viewHolder1.headerSubText.setVisibility(View.GONE);
                        viewHolder1.gstLayout.setVisibility(View.GONE);
                    } else if (AppController.getInstance().showGstInfo) {
                        viewHolder1.headerText.setVisibility(View.VISIBLE);
                        viewHolder1.headerSubText.setVisibility(View.VISIBLE);
                        viewHolder1.headerText.setText(AppController.getInstance().gstInfoText);
                        viewHolder1.headerSubText.setText(AppController.getInstance().gstInfoText);
                        viewHolder1.gstLayout.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder1.headerText.setVisibility(View.GONE);
                        viewHolder1.headerSubText.setVisibility(View.GONE);
                        viewHolder1.gstLayout.setVisibility(View.GONE);
                    }

                    int currentPlanSortOrder1 = AppController.getInstance().currentPlanSortOrder;
                    int newPlanSortOrder1 = Integer.parseInt(AppController.getInstance().planItems.get("TENANT_POWER").getAmount().replace(",", "").replace(" ", ""));

                    viewHolder1.planNameText.setText(AppController.getInstance().planItems.get("TENANT_POWER").getPlanName());
                    viewHolder1.planNameSubText.setText(AppController.getInstance().planItems.get("TENANT_POWER").getPlanName());
                    viewHolder1.actionLayout.setVisibility(View.GONE);
                    viewHolder1.planStatusText.setVisibility(View.GONE);
                    ((ViewGroup.MarginLayoutParams) viewHolder1.bottomLayout.getLayoutParams()).bottomMargin = AppUtilities2.getInstance().dpToPx(40);
                    viewHolder1.bottomLayout.setVisibility(View.GONE);
                    // Starts with the full amount; the discount block and the 1011 branch may
                    // overwrite it.
                    viewHolder1.amount = AppController.getInstance().planItems.get("TENANT_POWER").getAmount();
                    // Plain currency-and-amount text, replaced below in both discount cases.
                    viewHolder1.priceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_POWER").getAmount());
                    viewHolder1.originalPriceText.setVisibility(View.GONE);
                    viewHolder1.originalPriceLabel.setVisibility(View.GONE);
                    if (!AppController.getInstance().planItems.get("TENANT_POWER").getPaytmText().equalsIgnoreCase("")) {
                        viewHolder1.paytmText.setText("" + AppController.getInstance().planItems.get("TENANT_POWER").getPaytmText());
                        viewHolder1.paytmLayout.setVisibility(View.VISIBLE);
                        if (!AppController.getInstance().planItems.get("TENANT_POWER").getPaytmImage().equalsIgnoreCase("")) {
                            Glide.with(AppController.getInstance().getApplicationContext()).load(AppController.getInstance().planItems.get("TENANT_POWER").getPaytmImage()).apply(new RequestOptions().override(200, 100)).into(viewHolder1.paytmImage);
                        }
                        viewHolder1.paytmImage.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder1.paytmLayout.setVisibility(View.GONE);
                    }
                    // The claim banner is added before the status branches, using the non-upgrade
                    // overload for every status.
                    WalletPlanDialogs.Helper.addClaimBanner(viewHolder1.bannerContainer, AppController.getInstance().planItems.get("TENANT_POWER").getAmount(), walletClaims, "TENANT_POWER");
                    // Same discount test as the other cards. With discount "799" and amount "999",
                    // the offer reads "799", the struck text reads "999", and the GST dialog
                    // amount is "799".
                    if (!AppController.getInstance().planItems.get("TENANT_POWER").getDiscAmount().equalsIgnoreCase("-1")
                            && !AppController.getInstance().planItems.get("TENANT_POWER").getDiscAmount().equalsIgnoreCase("")) {
                        viewHolder1.offerLabelText.setText("Employee Offer: ");
                        viewHolder1.offerPriceText.setVisibility(View.VISIBLE);
                        viewHolder1.discountedPriceText.setVisibility(View.VISIBLE);
                        viewHolder1.offerPriceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_POWER").getDiscAmount());
                        viewHolder1.discountedPriceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_POWER").getAmount());
                        viewHolder1.amount = AppController.getInstance().planItems.get("TENANT_POWER").getDiscAmount();
                        viewHolder1.priceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_POWER").getDiscAmount());
                        viewHolder1.discountedPriceText.setPaintFlags(viewHolder1.discountedPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        viewHolder1.offerLabelText.setText(" ");
                        viewHolder1.offerPriceText.setVisibility(View.GONE);
                        // Without a discount, the struck-price view stays visible and is reused to
                        // show the styled full price.
                        viewHolder1.discountedPriceText.setVisibility(View.VISIBLE);
                        viewHolder1.amount = AppController.getInstance().planItems.get("TENANT_POWER").getAmount();
                        viewHolder1.discountedPriceText.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(viewHolder1.discountedPriceText, AppController.getInstance().planItems.get("TENANT_POWER").getAmount(), walletClaims, "TENANT_POWER"));
                        viewHolder1.priceText.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(viewHolder1.priceText, AppController.getInstance().planItems.get("TENANT_POWER").getAmount(), walletClaims, "TENANT_POWER"));
                    }
                    viewHolder1.dynamicAdImage.setVisibility(View.GONE);
                    // Status 1011 sets the ad image, price and pay label as on the assure card,
                    // then rebuilds the plan details list. The original-price pair is shown only
                    // when there is a discount.
                    if (AppController.getInstance().planItems.get("TENANT_POWER").getStatus() == 1011) {
                        if (AppController.getInstance().planItems.get("TENANT_POWER").getDyanamicAddImageUrl() != null && !AppController.getInstance().planItems.get("TENANT_POWER").getDyanamicAddImageUrl().equalsIgnoreCase(AppPreferences.getImageSourceUrl() + "/")) {
                            Glide.with(AppController.getInstance().getApplicationContext()).load(AppController.getInstance().planItems.get("TENANT_POWER").getDyanamicAddImageUrl()).into(viewHolder1.dynamicAdImage);
                            viewHolder1.dynamicAdImage.setVisibility(View.VISIBLE);
                        }
                        if (!AppController.getInstance().planItems.get("TENANT_POWER").getDiscAmount().equalsIgnoreCase("-1")
                                && !AppController.getInstance().planItems.get("TENANT_POWER").getDiscAmount().equalsIgnoreCase("")) {
                            viewHolder1.amount = AppController.getInstance().planItems.get("TENANT_POWER").getDiscAmount();
                            viewHolder1.originalPriceText.setVisibility(View.VISIBLE);
                            viewHolder1.originalPriceLabel.setVisibility(View.VISIBLE);
                            viewHolder1.amount = AppController.getInstance().planItems.get("TENANT_POWER").getDiscAmount();
                            viewHolder1.priceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_POWER").getDiscAmount());
                            viewHolder1.originalPriceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_POWER").getAmount());
                            viewHolder1.originalPriceText.setPaintFlags(viewHolder1.originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            // A discounted label contains "Subscribe" rather than "Upgrade", so a
                            // tap reaches the discount branch of the pay listener.
                            viewHolder1.payButton.setText("Subscribe " + activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_POWER").getDiscAmount());
                            viewHolder1.exploreButton.setText("Explore");
                        } else {
                            viewHolder1.originalPriceText.setVisibility(View.GONE);
                            viewHolder1.originalPriceLabel.setVisibility(View.GONE);
                            viewHolder1.amount = AppController.getInstance().planItems.get("TENANT_POWER").getAmount();
                            viewHolder1.priceText.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(viewHolder1.priceText, AppController.getInstance().planItems.get("TENANT_POWER").getAmount(), walletClaims, "TENANT_POWER"));
                            viewHolder1.discountedPriceText.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(viewHolder1.discountedPriceText, AppController.getInstance().planItems.get("TENANT_POWER").getAmount(), walletClaims, "TENANT_POWER"));
                            viewHolder1.exploreButton.setText("Explore");
                            viewHolder1.payButton.setText(AppPreferences.getPlanPagePayButtonText());
                        }
                        // Made visible explicitly: the 1016 branch hides the pay button, and
                        // holders are reused.
                        viewHolder1.payButton.setVisibility(View.VISIBLE);
                        viewHolder1.statusText.setText("Active plan.");
                        viewHolder1.statusText.setTextColor(activity.getResources().getColor(2131101247));
                        viewHolder1.bottomLayout.setVisibility(View.GONE);
                        viewHolder1.planDetailsLayout.setVisibility(View.VISIBLE);
                        viewHolder1.expiredLayout.setVisibility(View.GONE);
                        viewHolder1.planDetailsList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().planItems.get("TENANT_POWER").getDetailsKeyList().size(); i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559474, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366920);
                            genuineText.setText("" + AppController.getInstance().planItems.get("TENANT_POWER").getDetailsKeyList().get(i));
                            TextView valueText = (TextView) statusRow.findViewById(2131366921);
                            valueText.setText("" + AppController.getInstance().planItems.get("TENANT_POWER").getDetailsValueMapList().get(i));
                            viewHolder1.planDetailsList.addView(statusRow);
                        }
                    } else if (AppController.getInstance().planItems.get("TENANT_POWER").getStatus() == 1016) {
                        // Status 1016: the footer and pay button are hidden and the bottom margin
                        // is set to 0, while the plan details list is shown.
                        viewHolder1.footerLayout.setVisibility(View.GONE);
                        viewHolder1.payButton.setText("Subscribe " + activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_POWER").getAmount());
                        viewHolder1.payButton.setVisibility(View.GONE);
                        viewHolder1.statusText.setText("Active plan.");
                        viewHolder1.statusText.setTextColor(activity.getResources().getColor(2131101247));
                        ((ViewGroup.MarginLayoutParams) viewHolder1.bottomLayout.getLayoutParams()).bottomMargin = AppUtilities2.getInstance().dpToPx(0);
                        viewHolder1.bottomLayout.setVisibility(View.GONE);
                        viewHolder1.planDetailsLayout.setVisibility(View.VISIBLE);
                        viewHolder1.expiredLayout.setVisibility(View.GONE);
                        viewHolder1.planDetailsList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().planItems.get("TENANT_POWER").getDetailsKeyList().size(); i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559474, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366920);
                            genuineText.setText("" + AppController.getInstance().planItems.get("TENANT_POWER").getDetailsKeyList().get(i));
                            TextView valueText = (TextView) statusRow.findViewById(2131366921);
                            valueText.setText("" + AppController.getInstance().planItems.get("TENANT_POWER").getDetailsValueMapList().get(i));
                            viewHolder1.planDetailsList.addView(statusRow);
                        }
                    } else if (AppController.getInstance().planItems.get("TENANT_POWER").getStatus() == 1012) {
                        // Status 1012: both buttons read "Upgrade", so either tap calls
                        // startUpgradePayment with the full TENANT_POWER amount.
                        viewHolder1.payButton.setText("Upgrade");
                        viewHolder1.payButton.setVisibility(View.VISIBLE);
                        viewHolder1.statusText.setText("Active plan.");
                        viewHolder1.statusText.setTextColor(activity.getResources().getColor(2131101247));
                        viewHolder1.exploreButton.setText("Upgrade");
                        viewHolder1.bottomLayout.setVisibility(View.GONE);
                        viewHolder1.planDetailsLayout.setVisibility(View.VISIBLE);
                        viewHolder1.expiredLayout.setVisibility(View.GONE);
                        viewHolder1.planDetailsList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().planItems.get("TENANT_POWER").getDetailsKeyList().size(); i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559474, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366920);
                            genuineText.setText("" + AppController.getInstance().planItems.get("TENANT_POWER").getDetailsKeyList().get(i));
                            TextView valueText = (TextView) statusRow.findViewById(2131366921);
                            valueText.setText("" + AppController.getInstance().planItems.get("TENANT_POWER").getDetailsValueMapList().get(i));
                            viewHolder1.planDetailsList.addView(statusRow);
                        }
                    } else if (AppController.getInstance().planItems.get("TENANT_POWER").getStatus() == 1014) {
                        // Status 1014 shows the active icons and text, the action row with the
                        // requirement button, and the shared current-plan status rows.
                        viewHolder1.planStatusText.setVisibility(View.VISIBLE);
                        viewHolder1.footerLayout.setVisibility(View.GONE);
                        viewHolder1.statusIcon.setImageResource(2131233652);
                        viewHolder1.statusIcon.setVisibility(View.VISIBLE);
                        viewHolder1.planStatusText.setText("Your current active plan.");
                        viewHolder1.planStatusText.setVisibility(View.VISIBLE);
                        viewHolder1.planStatusText.setTextColor(activity.getResources().getColor(2131101247));
                        viewHolder1.actionLayout.setVisibility(View.VISIBLE);
                        viewHolder1.planDetailsLayout.setVisibility(View.GONE);
                        viewHolder1.expiredLayout.setVisibility(View.VISIBLE);
                        viewHolder1.activeIcon.setVisibility(View.VISIBLE);
                        viewHolder1.activeIcon.setImageResource(2131233652);
                        viewHolder1.expiredList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().currentPlanDetails.size(); i++) {
                            String[] data = AppController.getInstance().currentPlanDetails.get(i).split(" = ");
                            View statusRow = activity.getLayoutInflater().inflate(2131559474, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366920);
                            genuineText.setText("" + data[0]);
                            TextView genuineValue = (TextView) statusRow.findViewById(2131366921);
                            genuineValue.setText("" + data[1]);
                            if (((TextView) statusRow.findViewById(2131366920)).getText().toString().contains("Remaining")) {
                                ((TextView) statusRow.findViewById(2131366921)).setTextColor(activity.getResources().getColor(2131099890));
                            } else {
                                ((TextView) statusRow.findViewById(2131366921)).setTextColor(activity.getResources().getColor(2131100034));
                            }
                            viewHolder1.expiredList.addView(statusRow);
                        }
                        viewHolder1.expiredList.setVisibility(View.VISIBLE);
                        viewHolder1.bottomLayout.setVisibility(View.GONE);
                        viewHolder1.statusText.setText("Active Plan.");
                        viewHolder1.statusText.setTextColor(activity.getResources().getColor(2131101247));
                        viewHolder1.renewButton.setVisibility(View.GONE);
                        viewHolder1.requirementButton.setVisibility(View.VISIBLE);
                        viewHolder1.actionLayout.setVisibility(View.VISIBLE);
                    } else if (AppController.getInstance().planItems.get("TENANT_POWER").getStatus() == 1013) {
                        // Status 1013 shows expired icons and the styled expired price, puts
                        // "Renew" on the renew and explore buttons, and rebuilds the status rows.
                        viewHolder1.actionLayout.setVisibility(View.VISIBLE);
                        viewHolder1.requirementButton.setVisibility(View.GONE);
                        viewHolder1.renewButton.setVisibility(View.VISIBLE);
                        viewHolder1.activeIcon.setVisibility(View.VISIBLE);
                        viewHolder1.activeIcon.setImageResource(2131233506);
                        viewHolder1.statusIcon.setImageResource(2131233506);
                        viewHolder1.statusIcon.setVisibility(View.VISIBLE);
                        viewHolder1.planStatusText.setText("Plan Expired!");
                        viewHolder1.planStatusText.setVisibility(View.VISIBLE);
                        viewHolder1.expiredPriceText.setVisibility(View.VISIBLE);
                        viewHolder1.planStatusText.setTextColor(activity.getResources().getColor(2131100003));
                        viewHolder1.expiredPriceText.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(viewHolder1.expiredPriceText, AppController.getInstance().planItems.get("TENANT_POWER").getAmount(), walletClaims, "TENANT_POWER"));
                        viewHolder1.renewButton.setText("Renew");
                        viewHolder1.exploreButton.setText("Renew");
                        viewHolder1.planDetailsLayout.setVisibility(View.GONE);
                        viewHolder1.expiredLayout.setVisibility(View.VISIBLE);
                        viewHolder1.expiredList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().currentPlanDetails.size(); i++) {
                            String[] data = AppController.getInstance().currentPlanDetails.get(i).split(" = ");
                            View statusRow = activity.getLayoutInflater().inflate(2131559474, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366920);
                            genuineText.setText("" + data[0]);
                            TextView genuineValue = (TextView) statusRow.findViewById(2131366921);
                            genuineValue.setText("" + data[1]);
                            if (((TextView) statusRow.findViewById(2131366920)).getText().toString().contains("Remaining")) {
                                ((TextView) statusRow.findViewById(2131366921)).setTextColor(activity.getResources().getColor(2131099890));
                            } else {
                                ((TextView) statusRow.findViewById(2131366921)).setTextColor(activity.getResources().getColor(2131100034));
                            }
                            // Visibility is also set inside the loop. The result matches the call
                            // after the loop, and when there are no detail lines only that later
                            // call applies.
                            viewHolder1.expiredList.setVisibility(View.VISIBLE);
                            viewHolder1.expiredList.addView(statusRow);
                        }
                        viewHolder1.expiredList.setVisibility(View.VISIBLE);
                        viewHolder1.statusText.setText("Plan expired " + "(" + AppController.getInstance().planExpiryDate + ")");
                        viewHolder1.statusText.setTextColor(activity.getResources().getColor(2131100003));
                    }
                    break;
                }
                // Relax card. It has the same structure as the assure card and handles statuses
                // 1011, 1016, 1012, 1014 and 1013.
                case 3: {
                    CrashLogger.logError("jordan", "NBMyPlanAdapter onbindview ---- " + AppController.getInstance().planItems.get("TENANT_RELAX").getStatus());
                    final RelaxPlanViewHolder viewHolder2 = (RelaxPlanViewHolder) viewHolder;
                    if (WalletManager.Companion.isPriceBreakupEnabled()) {
                        viewHolder2.headerText.setVisibility(View.GONE);
                        viewHolder2.headerSubText.setVisibility(View.GONE);
                        viewHolder2.clickLayout.setVisibility(View.GONE);
                    } else if (AppController.getInstance().showGstInfo) {
                        viewHolder2.headerText.setVisibility(View.VISIBLE);
                        viewHolder2.headerSubText.setVisibility(View.VISIBLE);
                        viewHolder2.headerText.setText(AppController.getInstance().gstInfoText);
                        viewHolder2.headerSubText.setText(AppController.getInstance().gstInfoText);
                        viewHolder2.clickLayout.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder2.headerText.setVisibility(View.GONE);
                        viewHolder2.headerSubText.setVisibility(View.GONE);
                        viewHolder2.clickLayout.setVisibility(View.GONE);
                    }

                    int currentPlanSortOrder2;
                    int newPlanSortOrder2;
                    // Unlike the other plan cards, a failed amount parse here is caught and logged
                    // locally, and binding continues with the rest of the card.
                    try {
                        currentPlanSortOrder2 = AppController.getInstance().currentPlanSortOrder;
                        newPlanSortOrder2 = Integer.parseInt(AppController.getInstance().planItems.get("TENANT_RELAX").getAmount().replace(",", "").replace(" ", ""));
                    } catch (NumberFormatException nfe) {
                        CrashLogger.logException(nfe);
                    }

                    viewHolder2.bottomLayout.setVisibility(View.GONE);
                    viewHolder2.activeStatusText.setVisibility(View.GONE);
                    viewHolder2.activeIcon.setVisibility(View.GONE);
                    viewHolder2.planNameText.setText(AppController.getInstance().planItems.get("TENANT_RELAX").getPlanName());
                    viewHolder2.planNameSubText.setText(AppController.getInstance().planItems.get("TENANT_RELAX").getPlanName());
                    viewHolder2.contactLayout.setVisibility(View.GONE);
                    viewHolder2.discountedPriceText.setVisibility(View.GONE);
                    viewHolder2.discountLabelText.setVisibility(View.GONE);
                    viewHolder2.amount = AppController.getInstance().planItems.get("TENANT_RELAX").getAmount();
                    viewHolder2.priceText.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(viewHolder2.priceText, AppController.getInstance().planItems.get("TENANT_RELAX").getAmount(), walletClaims, "TENANT_RELAX"));
                    CrashLogger.logError("jordan", "data.getJSONObject(i).optString(\"display_only\") -- -  - - " + AppController.getInstance().planItems.get("TENANT_RELAX").getPaytmText() + "---" + AppController.getInstance().planItems.get("TENANT_RELAX").getPaytmImage());
                    WalletPlanDialogs.Helper.addClaimBanner(viewHolder2.bannerContainer, AppController.getInstance().planItems.get("TENANT_RELAX").getAmount(), walletClaims, "TENANT_RELAX");
                    // Unlike the other cards, this block loads the image whenever the text is
                    // non-empty, without first checking the image URL.
                    if (!AppController.getInstance().planItems.get("TENANT_RELAX").getPaytmText().equalsIgnoreCase("")) {
                        viewHolder2.paytmText.setText("" + AppController.getInstance().planItems.get("TENANT_RELAX").getPaytmText());
                        CrashLogger.logError("jordan", "data.getJSONObject(i).optString(\"display_only\") -- - 222  - - " + AppController.getInstance().planItems.get("TENANT_RELAX").getPaytmText() + "---" + AppController.getInstance().planItems.get("TENANT_RELAX").getPaytmImage());
                        viewHolder2.paytmLayout.setVisibility(View.VISIBLE);
                        Glide.with(AppController.getInstance().getApplicationContext()).load(AppController.getInstance().planItems.get("TENANT_RELAX").getPaytmImage()).apply(new RequestOptions().override(200, 100)).into(viewHolder2.paytmImage);
                    } else {
                        CrashLogger.logError("jordan", "data.getJSONObject(i).optString(\"display_only\") -- - 3333 - - " + AppController.getInstance().planItems.get("TENANT_RELAX").getPaytmText() + "---" + AppController.getInstance().planItems.get("TENANT_RELAX").getPaytmImage());
                        viewHolder2.paytmLayout.setVisibility(View.GONE);
                    }
                    if (!AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount().equalsIgnoreCase("-1")
                            && !AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount().equalsIgnoreCase("")) {
                        viewHolder2.offerLabelText.setText("Employee Offer: ");
                        // This card also makes offerLabelText visible; the other cards leave its
                        // visibility to the layout.
                        viewHolder2.offerLabelText.setVisibility(View.VISIBLE);
                        viewHolder2.offerPriceText.setVisibility(View.VISIBLE);
                        viewHolder2.strikePriceText.setVisibility(View.VISIBLE);
                        viewHolder2.amount = AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount();
                        viewHolder2.priceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount());
                        viewHolder2.offerPriceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount());
                        viewHolder2.strikePriceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_RELAX").getAmount());
                        viewHolder2.strikePriceText.setPaintFlags(viewHolder2.strikePriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        viewHolder2.offerPriceText.setVisibility(View.GONE);
                        viewHolder2.offerLabelText.setText(" ");
                        viewHolder2.strikePriceText.setVisibility(View.VISIBLE);
                        viewHolder2.amount = AppController.getInstance().planItems.get("TENANT_RELAX").getAmount();
                        viewHolder2.strikePriceText.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(viewHolder2.strikePriceText, AppController.getInstance().planItems.get("TENANT_RELAX").getAmount(), walletClaims, "TENANT_RELAX"));
                        viewHolder2.priceText.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(viewHolder2.priceText, AppController.getInstance().planItems.get("TENANT_RELAX").getAmount(), walletClaims, "TENANT_RELAX"));
                    }
                    CrashLogger.logError("jordan", "NBMyPlanAdapter onbindview 111111 ---- " + AppController.getInstance().planItems.get("TENANT_RELAX").getStatus());
                    viewHolder2.dynamicAdImage.setVisibility(View.GONE);
                    if (AppController.getInstance().planItems.get("TENANT_RELAX").getStatus() == 1011) {
                        CrashLogger.logError("jordan", "NBMyPlanAdapter onbindview 22222 ---- " + AppController.getInstance().planItems.get("TENANT_RELAX").getStatus());
                        if (AppController.getInstance().planItems.get("TENANT_RELAX").getDyanamicAddImageUrl() != null && !AppController.getInstance().planItems.get("TENANT_RELAX").getDyanamicAddImageUrl().equalsIgnoreCase(AppPreferences.getImageSourceUrl() + "/")) {
                            Glide.with(AppController.getInstance().getApplicationContext()).load(AppController.getInstance().planItems.get("TENANT_RELAX").getDyanamicAddImageUrl()).into(viewHolder2.dynamicAdImage);
                            viewHolder2.dynamicAdImage.setVisibility(View.VISIBLE);
                        }
                        if (!AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount().equalsIgnoreCase("-1")
                                && !AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount().equalsIgnoreCase("")) {
                            viewHolder2.discountedPriceText.setVisibility(View.VISIBLE);
                            viewHolder2.discountLabelText.setVisibility(View.VISIBLE);
                            // priceText is made visible explicitly in the discounted 1011 case.
                            viewHolder2.priceText.setVisibility(View.VISIBLE);
                            viewHolder2.amount = AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount();
                            viewHolder2.priceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount());
                            viewHolder2.discountedPriceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_RELAX").getAmount());
                            viewHolder2.discountedPriceText.setPaintFlags(viewHolder2.discountedPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            viewHolder2.payButton.setText("Subscribe " + activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount());
                            viewHolder2.exploreButton.setText("Explore");
                        } else {
                            viewHolder2.discountedPriceText.setVisibility(View.GONE);
                            viewHolder2.discountLabelText.setVisibility(View.GONE);
                            viewHolder2.amount = AppController.getInstance().planItems.get("TENANT_RELAX").getAmount();
                            viewHolder2.priceText.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(viewHolder2.priceText, AppController.getInstance().planItems.get("TENANT_RELAX").getAmount(), walletClaims, "TENANT_RELAX"));
                            viewHolder2.exploreButton.setText("Explore");
                            viewHolder2.payButton.setText(AppPreferences.getPlanPagePayButtonText());
                        }
                        viewHolder2.statusText.setText("Active Plan.");
                        viewHolder2.statusText.setTextColor(activity.getResources().getColor(2131101247));
                        viewHolder2.actionRow.setVisibility(View.GONE);
                        viewHolder2.planDetailsLayout.setVisibility(View.VISIBLE);
                        viewHolder2.statusLayout.setVisibility(View.GONE);
                        viewHolder2.benefitsList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().planBenefits.length; i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559475, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131365236);
                            genuineText.setText("" + AppController.getInstance().planBenefits[i]);
                            viewHolder2.benefitsList.addView(statusRow);
                        }
                        viewHolder2.planDetailsList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().planItems.get("TENANT_RELAX").getDetailsKeyList().size(); i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559474, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366920);
                            genuineText.setText("" + AppController.getInstance().planItems.get("TENANT_RELAX").getDetailsKeyList().get(i));
                            TextView valueText = (TextView) statusRow.findViewById(2131366921);
                            valueText.setText("" + AppController.getInstance().planItems.get("TENANT_RELAX").getDetailsValueMapList().get(i));
                            statusRow.setVisibility(View.VISIBLE);
                            viewHolder2.planDetailsList.addView(statusRow);
                        }
                    } else if (AppController.getInstance().planItems.get("TENANT_RELAX").getStatus() == 1016) {
                        CrashLogger.logError("jordan", "NBMyPlanAdapter onbindview 33333 ---- " + AppController.getInstance().planItems.get("TENANT_RELAX").getStatus());
                        // Status 1016: the active badge layout and the pay button are hidden, the
                        // action row's bottom margin is set to 0, and the benefits and details
                        // lists are shown.
                        viewHolder2.activeBadgeLayout.setVisibility(View.GONE);
                        viewHolder2.payButton.setText("Subscribe " + activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_RELAX").getAmount());
                        viewHolder2.payButton.setVisibility(View.GONE);
                        viewHolder2.statusText.setText("Active plan.");
                        viewHolder2.statusText.setTextColor(activity.getResources().getColor(2131101247));
                        ((ViewGroup.MarginLayoutParams) viewHolder2.actionRow.getLayoutParams()).bottomMargin = AppUtilities2.getInstance().dpToPx(0);
                        viewHolder2.planDetailsLayout.setVisibility(View.VISIBLE);
                        viewHolder2.statusLayout.setVisibility(View.GONE);
                        viewHolder2.benefitsList.setVisibility(View.VISIBLE);
                        viewHolder2.benefitsList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().planBenefits.length; i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559475, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131365236);
                            genuineText.setText("" + AppController.getInstance().planBenefits[i]);
                            viewHolder2.benefitsList.addView(statusRow);
                        }
                        viewHolder2.planDetailsList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().planItems.get("TENANT_RELAX").getDetailsKeyList().size(); i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559474, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366920);
                            genuineText.setText("" + AppController.getInstance().planItems.get("TENANT_RELAX").getDetailsKeyList().get(i));
                            TextView valueText = (TextView) statusRow.findViewById(2131366921);
                            valueText.setText("" + AppController.getInstance().planItems.get("TENANT_RELAX").getDetailsValueMapList().get(i));
                            viewHolder2.planDetailsList.addView(statusRow);
                        }
                    } else if (AppController.getInstance().planItems.get("TENANT_RELAX").getStatus() == 1012) {
                        // price difference between this plan and the current plan
                        int upgradeAmount = Integer.parseInt(AppController.getInstance().planItems.get("TENANT_RELAX").getAmount().replace(",", "").replace(" ", "")) - AppController.getInstance().currentPlanSortOrder;
                        // Status 1012: both buttons start as "Upgrade". With a discount, the pay
                        // label becomes "Upgrade <currency> <discount>", which still contains
                        // "Upgrade".
                        viewHolder2.payButton.setText("Upgrade");
                        viewHolder2.exploreButton.setText("Upgrade");
                        viewHolder2.statusText.setText("Active Plan.");
                        viewHolder2.statusText.setTextColor(activity.getResources().getColor(2131101247));
                        viewHolder2.actionRow.setVisibility(View.GONE);
                        viewHolder2.planDetailsLayout.setVisibility(View.VISIBLE);
                        viewHolder2.statusLayout.setVisibility(View.GONE);
                        WalletPlanDialogs.Helper.addClaimBanner(viewHolder2.bannerContainer, AppController.getInstance().planItems.get("TENANT_RELAX").getAmount(), AppController.getInstance().currentPlanSortOrder, walletClaims, "TENANT_RELAX");
                        if (!AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount().equalsIgnoreCase("-1")
                                && !AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount().equalsIgnoreCase("")) {
                            viewHolder2.discountedPriceText.setVisibility(View.VISIBLE);
                            viewHolder2.discountLabelText.setVisibility(View.VISIBLE);
                            viewHolder2.discountedPriceText.setText(activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_RELAX").getAmount());
                            viewHolder2.discountedPriceText.setPaintFlags(viewHolder2.discountedPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            viewHolder2.payButton.setText("Upgrade " + activity.getResources().getString(2131951666) + " " + AppController.getInstance().planItems.get("TENANT_RELAX").getDiscAmount());
                        } else {
                            viewHolder2.discountedPriceText.setVisibility(View.GONE);
                            viewHolder2.discountLabelText.setVisibility(View.GONE);
                            // With price breakup on, the label stays "Upgrade" alone; otherwise it
                            // shows the difference computed above.
                            if (WalletManager.Companion.isPriceBreakupEnabled()) {
                                viewHolder2.payButton.setText("Upgrade");
                            } else {
                                // For example, amount "1,499" and currentPlanSortOrder 999 give
                                // upgradeAmount 500 and the label "Upgrade <currency> 500". A sort
                                // order above the amount makes the number negative.
                                viewHolder2.payButton.setText("Upgrade " + activity.getResources().getString(2131951666) + " " + upgradeAmount);
                            }
                            viewHolder2.priceText.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(viewHolder2.priceText, AppController.getInstance().planItems.get("TENANT_RELAX").getAmount(), AppController.getInstance().currentPlanSortOrder, walletClaims, "TENANT_RELAX"));
                            viewHolder2.strikePriceText.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(viewHolder2.strikePriceText, AppController.getInstance().planItems.get("TENANT_RELAX").getAmount(), AppController.getInstance().currentPlanSortOrder, walletClaims, "TENANT_RELAX"));
                        }
                        viewHolder2.benefitsList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().planBenefits.length; i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559475, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131365236);
                            genuineText.setText("" + AppController.getInstance().planBenefits[i]);
                            viewHolder2.benefitsList.addView(statusRow);
                        }
                        viewHolder2.planDetailsList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().planItems.get("TENANT_RELAX").getDetailsKeyList().size(); i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559474, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366920);
                            genuineText.setText("" + AppController.getInstance().planItems.get("TENANT_RELAX").getDetailsKeyList().get(i));
                            TextView valueText = (TextView) statusRow.findViewById(2131366921);
                            valueText.setText("" + AppController.getInstance().planItems.get("TENANT_RELAX").getDetailsValueMapList().get(i));
                            viewHolder2.planDetailsList.addView(statusRow);
                        }
                    } else if (AppController.getInstance().planItems.get("TENANT_RELAX").getStatus() == 1014) {
                        // Status 1014 shows the active text, the support contacts and the shared
                        // status rows, shows the requirement button and hides renew, as on the
                        // assure card.
                        CrashLogger.logError("jordan", "66666666666666666");
                        viewHolder2.activeStatusText.setVisibility(View.VISIBLE);
                        viewHolder2.activeBadgeLayout.setVisibility(View.GONE);
                        viewHolder2.actionRow.setVisibility(View.GONE);
                        viewHolder2.activeStatusText.setText("Your current active plan.");
                        viewHolder2.activeStatusText.setVisibility(View.VISIBLE);
                        viewHolder2.activeIcon.setImageResource(2131233652);
                        viewHolder2.activeIcon.setVisibility(View.VISIBLE);
                        viewHolder2.activeStatusText.setTextColor(activity.getResources().getColor(2131101247));
                        viewHolder2.bottomLayout.setVisibility(View.VISIBLE);
                        viewHolder2.contactLayout.setVisibility(View.VISIBLE);
                        viewHolder2.emailText.setText(AppController.getInstance().supportEmail);
                        viewHolder2.emailText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                intent.setData(Uri.parse("mailto:"));
                                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppController.getInstance().supportEmail});

                                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                    activity.startActivity(intent);
                                }
                            }
                        });
                        viewHolder2.phoneText.setText(AppController.getInstance().supportPhone);
                        viewHolder2.phoneText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (AppUtilities2.isSimReady(activity)) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setData(Uri.parse("tel:" + AppController.getInstance().supportPhone));
                                    activity.startActivity(intent);
                                }
                            }
                        });
                        viewHolder2.planDetailsLayout.setVisibility(View.GONE);
                        viewHolder2.statusLayout.setVisibility(View.VISIBLE);
                        viewHolder2.expiredIcon.setVisibility(View.VISIBLE);
                        viewHolder2.expiredIcon.setImageResource(2131233652);
                        viewHolder2.benefitsList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().planBenefits.length; i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559475, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131365236);
                            genuineText.setText("" + AppController.getInstance().planBenefits[i]);
                            viewHolder2.benefitsList.addView(statusRow);
                        }
                        viewHolder2.statusList.setVisibility(View.VISIBLE);
                        viewHolder2.statusList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().currentPlanDetails.size(); i++) {
                            String[] data = AppController.getInstance().currentPlanDetails.get(i).split(" = ");
                            View statusRow = activity.getLayoutInflater().inflate(2131559474, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366920);
                            genuineText.setText("" + data[0]);
                            TextView genuineValue = (TextView) statusRow.findViewById(2131366921);
                            genuineValue.setText("" + data[1]);
                            if (((TextView) statusRow.findViewById(2131366920)).getText().toString().contains("Remaining")) {
                                ((TextView) statusRow.findViewById(2131366921)).setTextColor(activity.getResources().getColor(2131099890));
                            } else {
                                ((TextView) statusRow.findViewById(2131366921)).setTextColor(activity.getResources().getColor(2131100034));
                            }
                            viewHolder2.statusList.addView(statusRow);
                        }
                        viewHolder2.statusList.setVisibility(View.VISIBLE);
                        viewHolder2.actionRow.setVisibility(View.GONE);
                        viewHolder2.statusText.setText("Active Plan.");
                        viewHolder2.statusText.setTextColor(activity.getResources().getColor(2131101247));
                        viewHolder2.renewButton.setVisibility(View.GONE);
                        viewHolder2.requirementButton.setVisibility(View.VISIBLE);
                    } else if (AppController.getInstance().planItems.get("TENANT_RELAX").getStatus() == 1013) {
                        // Status 1013: the expired state is set up as on the assure card, but
                        // without a perks list.
                        viewHolder2.expiredIcon.setVisibility(View.VISIBLE);
                        viewHolder2.expiredIcon.setImageResource(2131233506);
                        viewHolder2.activeStatusText.setText("Plan Expired!");
                        viewHolder2.activeStatusText.setVisibility(View.VISIBLE);
                        viewHolder2.activeIcon.setImageResource(2131233506);
                        viewHolder2.activeIcon.setVisibility(View.VISIBLE);
                        viewHolder2.expiredPriceText.setVisibility(View.VISIBLE);
                        viewHolder2.expiredPriceText.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(viewHolder2.expiredPriceText, AppController.getInstance().planItems.get("TENANT_RELAX").getAmount(), walletClaims, "TENANT_RELAX"));
                        viewHolder2.activeStatusText.setTextColor(activity.getResources().getColor(2131100003));
                        viewHolder2.bottomLayout.setVisibility(View.VISIBLE);
                        viewHolder2.requirementButton.setVisibility(View.GONE);
                        viewHolder2.renewButton.setVisibility(View.VISIBLE);
                        viewHolder2.renewButton.setText("Renew");
                        viewHolder2.exploreButton.setText("Renew");
                        viewHolder2.planDetailsLayout.setVisibility(View.GONE);
                        viewHolder2.statusLayout.setVisibility(View.VISIBLE);
                        viewHolder2.benefitsList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().planBenefits.length; i++) {
                            View statusRow = activity.getLayoutInflater().inflate(2131559475, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131365236);
                            genuineText.setText("" + AppController.getInstance().planBenefits[i]);
                            viewHolder2.benefitsList.addView(statusRow);
                        }
                        viewHolder2.statusList.removeAllViews();
                        for (int i = 0; i < AppController.getInstance().currentPlanDetails.size(); i++) {
                            String[] data = AppController.getInstance().currentPlanDetails.get(i).split(" = ");
                            View statusRow = activity.getLayoutInflater().inflate(2131559474, null);
                            TextView genuineText = (TextView) statusRow.findViewById(2131366920);
                            genuineText.setText("" + data[0]);
                            TextView genuineValue = (TextView) statusRow.findViewById(2131366921);
                            genuineValue.setText("" + data[1]);
                            if (((TextView) statusRow.findViewById(2131366920)).getText().toString().contains("Remaining")) {
                                ((TextView) statusRow.findViewById(2131366921)).setTextColor(activity.getResources().getColor(2131099890));
                            } else {
                                ((TextView) statusRow.findViewById(2131366921)).setTextColor(activity.getResources().getColor(2131100034));
                            }
                            viewHolder2.statusList.addView(statusRow);
                        }
                        viewHolder2.statusList.setVisibility(View.VISIBLE);
                        viewHolder2.statusText.setText("Plan expired " + "(" + AppController.getInstance().planExpiryDate + ")");
                        viewHolder2.statusText.setTextColor(activity.getResources().getColor(2131100003));
                    }
                    break;
                }
                // Bottom row. setAdapter runs on every bind of this row and reattaches the pager
                // and FAQ adapter instances that the holder's constructor built.
                case 4: {
                    BottomViewHolder bottomViewHolder = (BottomViewHolder) viewHolder;
                    CrashLogger.logError("jordan", "MYPLAN_BOTTOM ----------  ");
                    bottomViewHolder.galleryPager.setAdapter(bottomViewHolder.pagerAdapter);
                    // Keeps up to two pages on each side of the current one alive.
                    bottomViewHolder.galleryPager.setOffscreenPageLimit(2);
                    // With clipToPadding off, pages can draw into the pager's padding, so
                    // neighbouring testimonials can show at the edges when padding is set.
                    bottomViewHolder.galleryPager.setClipToPadding(false);
                    bottomViewHolder.faqList.setAdapter(bottomViewHolder.faqAdapter);
                    CrashLogger.logError("jordan", "MYPLAN_BOTTOM ---------- 22  ");
                    break;
                }
            }

        } catch (Exception e) {
            // Logs any bind failure and continues; the row keeps whatever was set before the
            // exception.
            CrashLogger.logException(e);
        }

    }


    /**
     * The row count is the number of plan entries plus two. Three plans give five rows, so
     * getItemViewType then needs five entries in planViewTypes; a missing entry falls back to the
     * empty row.
     */
    @Override
    public int getItemCount() {
        CrashLogger.logError("jordan", "getItemCount() AppController.getInstance().planItems " + AppController.getInstance().planItems.size() + "--- " + AppController.getInstance().planItems);
        return AppController.getInstance().planItems.size() + 2; //Adding two becouse 1 for bottom and one for banner

    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Holder for the empty fallback row; static because it needs no adapter state.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Maps the planViewTypes entry at this position to a view type. The "100" check is a substring
     * test and runs first, so any entry containing "100" becomes the banner. The remaining checks
     * are case-insensitive equality ("tenant_relax" maps to 3), and "3" maps to the bottom row,
     * type 4.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            CrashLogger.logError("jordan ", "getItemViewType " + position + " -- " + AppController.getInstance().planViewTypes.size());
            CrashLogger.logError("jordan ", "getItemViewType1 " + position + " -- " + AppController.getInstance().planViewTypes.get(position));
            if (AppController.getInstance().planViewTypes.get(position).contains("100")) {
                return 100;
            } else if (AppController.getInstance().planViewTypes.get(position).equalsIgnoreCase("TENANT_BASIC")) {
                return 1;
            } else if (AppController.getInstance().planViewTypes.get(position).equalsIgnoreCase("TENANT_POWER")) {
                return 2;
            } else if (AppController.getInstance().planViewTypes.get(position).equalsIgnoreCase("3")) {
                return 4;
            } else if (AppController.getInstance().planViewTypes.get(position).equalsIgnoreCase("TENANT_RELAX")) {
                return 3;
            } else if (AppController.getInstance().planViewTypes.get(position).equalsIgnoreCase("TENANT_ASSURE")) {
                return 7;
            }
        } catch (Exception e) {
            // An out-of-range position or a null entry throws here and is turned into the empty
            // row, 101.
            CrashLogger.logException(e);
            return 101;
        }
        // Entries that match none of the checks also become the empty row.
        return 101;
    }


    /**
     * Holder for the relax card, inner so its GST listener can read walletClaims. The constructor
     * hides expiredPriceText, which only the 1013 bind branch shows again.
     */
    public class RelaxPlanViewHolder extends RecyclerView.ViewHolder {
        /**
         * Amount handed to the breakup or GST dialog; rewritten on each bind.
         */
        private String amount = "";
        TextView headerText, headerSubText, introText, introSubText;
        ImageView dynamicAdImage, activeIcon;
        LinearLayout planDetailsLayout, planDetailsList, benefitsList, statusLayout, statusList;
        ImageView expiredIcon;
        RelativeLayout bottomLayout;
        TextView priceText, statusText, activeStatusText;
        RelativeLayout activeBadgeLayout;
        Button requirementButton;
        TextView planNameText, planNameSubText;
        Button payButton, renewButton;
        LinearLayout expandedRow, collapsedRow, paytmLayout;
        TextView paytmText;
        ImageView paytmImage;
        Button exploreButton;
        TextView strikePriceText, offerPriceText, offerLabelText;
        LinearLayout contactLayout;
        TextView discountLabelText;
        RelativeLayout actionRow;
        TextView emailText, phoneText, discountedPriceText;
        private LinearLayout clickLayout;
        FrameLayout bannerContainer;
        TextView expiredPriceText;

        RelaxPlanViewHolder(View itemView, Context context) {
            super(itemView);
            CrashLogger.logError("jordan", "SummaryContactedViewHolder const");
            headerText = (TextView) itemView.findViewById(2131366598);
            headerSubText = (TextView) itemView.findViewById(2131366599);
            introText = (TextView) itemView.findViewById(2131366596);
            introSubText = (TextView) itemView.findViewById(2131366597);
            dynamicAdImage = (ImageView) itemView.findViewById(2131366574);
            activeIcon = (ImageView) itemView.findViewById(2131366570);
            // Same id as the relaxPlanLayout field set in onCreateViewHolder.
            planDetailsLayout = (LinearLayout) itemView.findViewById(2131366582);
            planDetailsList = (LinearLayout) itemView.findViewById(2131366583);
            benefitsList = (LinearLayout) itemView.findViewById(2131365237);
            statusLayout = (LinearLayout) itemView.findViewById(2131366584);
            statusList = (LinearLayout) itemView.findViewById(2131366585);
            expiredIcon = (ImageView) itemView.findViewById(2131366569);
            bottomLayout = (RelativeLayout) itemView.findViewById(2131366589);
            priceText = (TextView) itemView.findViewById(2131366580);
            statusText = (TextView) itemView.findViewById(2131366571);
            activeStatusText = (TextView) itemView.findViewById(2131366573);
            activeBadgeLayout = (RelativeLayout) itemView.findViewById(2131366187);
            requirementButton = (Button) itemView.findViewById(2131366588);
            planNameText = (TextView) itemView.findViewById(2131366586);
            planNameSubText = (TextView) itemView.findViewById(2131366587);
            payButton = (Button) itemView.findViewById(2131366579);
            renewButton = (Button) itemView.findViewById(2131366590);
            expandedRow = (LinearLayout) itemView.findViewById(2131366592);
            collapsedRow = (LinearLayout) itemView.findViewById(2131366591);
            paytmLayout = (LinearLayout) itemView.findViewById(2131365896);
            paytmText = (TextView) itemView.findViewById(2131365899);
            paytmImage = (ImageView) itemView.findViewById(2131365893);
            exploreButton = (Button) itemView.findViewById(2131367508);
            strikePriceText = (TextView) itemView.findViewById(2131361976);
            offerPriceText = (TextView) itemView.findViewById(2131365670);
            offerLabelText = (TextView) itemView.findViewById(2131365671);
            contactLayout = (LinearLayout) itemView.findViewById(2131365244);
            discountLabelText = (TextView) itemView.findViewById(2131363327);
            actionRow = (RelativeLayout) itemView.findViewById(2131366593);
            emailText = (TextView) itemView.findViewById(2131365233);
            phoneText = (TextView) itemView.findViewById(2131365238);
            discountedPriceText = (TextView) itemView.findViewById(2131366576);
            clickLayout = (LinearLayout) itemView.findViewById(2131364694);
            bannerContainer = (FrameLayout) itemView.findViewById(2131363694);
            expiredPriceText = (TextView) itemView.findViewById(2131366581);
            expiredPriceText.setVisibility(View.GONE);
            CrashLogger.logError("jordan", "SummaryContactedViewHolder const  3");
            // Picks the breakup or GST dialog at tap time, passing "TENANT_RELAX" as the plan key
            // for the breakup variant.
            clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (WalletManager.Companion.isPriceBreakupEnabled()) {
                        WalletPlanDialogs.Helper.showBreakupDialogWithDiscount(context, amount, walletClaims, "TENANT_RELAX");
                    } else {
                        AppUtilities2.showGstDialog(amount, context);
                    }
                }
            });
        }
    }

    /**
     * Static holder for the banner row. onBindViewHolder writes its title and subtitle only for
     * the non-chat layout.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, subtitleText;

        BannerViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(2131366063);
            subtitleText = (TextView) itemView.findViewById(2131366064);
        }
    }

    /**
     * Static holder for the basic card. All its listeners are wired in onCreateViewHolder, not
     * here.
     */
    public static class BasicPlanViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        LinearLayout planDetailsLayout, planDetailsList, expiredLayout, expiredList;
        TextView planNameText, priceText, statusText;
        LinearLayout actionLayout;
        Button requirementButton, payButton;
        RelativeLayout bottomLayout;
        ImageView expiredIcon;

        BasicPlanViewHolder(View itemView) {
            super(itemView);
            CrashLogger.logError("jordan", "SummaryContactedViewHolder const");
            cardView = (CardView) itemView.findViewById(2131365432);
            planDetailsLayout = (LinearLayout) itemView.findViewById(2131365442);
            planDetailsList = (LinearLayout) itemView.findViewById(2131365443);
            expiredLayout = (LinearLayout) itemView.findViewById(2131365444);
            expiredList = (LinearLayout) itemView.findViewById(2131365445);
            planNameText = (TextView) itemView.findViewById(2131365438);
            priceText = (TextView) itemView.findViewById(2131365439);
            statusText = (TextView) itemView.findViewById(2131362584);
            actionLayout = (LinearLayout) itemView.findViewById(2131365417);
            requirementButton = (Button) itemView.findViewById(2131365416);
            payButton = (Button) itemView.findViewById(2131365431);
            bottomLayout = (RelativeLayout) itemView.findViewById(2131362585);
            expiredIcon = (ImageView) itemView.findViewById(2131362583);
            CrashLogger.logError("jordan", "SummaryContactedViewHolder const  3");
        }
    }

    /**
     * Holder for the assure card, inner for the same walletClaims access as the other priced
     * cards. It adds a perks list and support contact views.
     */
    public class AssurePlanViewHolder extends RecyclerView.ViewHolder {
        private String amount = "";
        TextView headerText, headerSubText, introText, introSubText;
        ImageView dynamicAdImage;
        LinearLayout planDetailsLayout, planDetailsList, perksList, benefitsList, statusLayout, statusList;
        TextView statusText;
        private LinearLayout clickLayout;
        ImageView activeIcon, expiredIcon;
        RelativeLayout bottomLayout;
        TextView priceText;
        LinearLayout paytmLayout;
        TextView paytmText;
        ImageView paytmImage;
        TextView activeStatusText;
        RelativeLayout activeBadgeLayout;
        Button requirementButton;
        TextView planNameText, planNameSubText;
        Button payButton, renewButton;
        LinearLayout expandedRow, collapsedRow;
        Button exploreButton;
        TextView strikePriceText, offerPriceText, offerLabelText;
        LinearLayout contactLayout;
        TextView discountLabelText;
        RelativeLayout actionRow;
        TextView emailText, phoneText, discountedPriceText;
        FrameLayout bannerContainer;
        TextView expiredPriceText;


        AssurePlanViewHolder(View itemView, Context context) {
            super(itemView);
            CrashLogger.logError("jordan", "SummaryContactedViewHolder const");
            headerText = (TextView) itemView.findViewById(2131362212);
            headerSubText = (TextView) itemView.findViewById(2131362213);
            introText = (TextView) itemView.findViewById(2131362209);
            introSubText = (TextView) itemView.findViewById(2131362210);
            dynamicAdImage = (ImageView) itemView.findViewById(2131362190);
            planDetailsLayout = (LinearLayout) itemView.findViewById(2131362195);
            planDetailsList = (LinearLayout) itemView.findViewById(2131362196);
            perksList = (LinearLayout) itemView.findViewById(2131362201);
            benefitsList = (LinearLayout) itemView.findViewById(2131365237);
            statusLayout = (LinearLayout) itemView.findViewById(2131362197);
            statusList = (LinearLayout) itemView.findViewById(2131362198);
            statusText = (TextView) itemView.findViewById(2131362188);
            clickLayout = (LinearLayout) itemView.findViewById(2131364694);
            activeIcon = (ImageView) itemView.findViewById(2131362187);
            expiredIcon = (ImageView) itemView.findViewById(2131362186);
            bottomLayout = (RelativeLayout) itemView.findViewById(2131362203);
            priceText = (TextView) itemView.findViewById(2131362193);
            paytmLayout = (LinearLayout) itemView.findViewById(2131365894);
            paytmText = (TextView) itemView.findViewById(2131365897);
            paytmImage = (ImageView) itemView.findViewById(2131365891);
            activeStatusText = (TextView) itemView.findViewById(2131362189);
            activeBadgeLayout = (RelativeLayout) itemView.findViewById(2131366183);
            requirementButton = (Button) itemView.findViewById(2131362202);
            planNameText = (TextView) itemView.findViewById(2131362199);
            planNameSubText = (TextView) itemView.findViewById(2131362200);
            payButton = (Button) itemView.findViewById(2131362192);
            renewButton = (Button) itemView.findViewById(2131362204);
            expandedRow = (LinearLayout) itemView.findViewById(2131362206);
            collapsedRow = (LinearLayout) itemView.findViewById(2131362205);
            exploreButton = (Button) itemView.findViewById(2131367492);
            strikePriceText = (TextView) itemView.findViewById(2131361968);
            offerPriceText = (TextView) itemView.findViewById(2131365656);
            offerLabelText = (TextView) itemView.findViewById(2131365657);
            contactLayout = (LinearLayout) itemView.findViewById(2131365244);
            discountLabelText = (TextView) itemView.findViewById(2131363327);
            actionRow = (RelativeLayout) itemView.findViewById(2131362207);
            emailText = (TextView) itemView.findViewById(2131365233);
            phoneText = (TextView) itemView.findViewById(2131365238);
            discountedPriceText = (TextView) itemView.findViewById(2131362191);
            bannerContainer = (FrameLayout) itemView.findViewById(2131363694);
            expiredPriceText = (TextView) itemView.findViewById(2131362194);
            expiredPriceText.setVisibility(View.GONE);
            CrashLogger.logError("jordan", "SummaryContactedViewHolder const  3");
            // Same tap-time choice as on the other priced cards, using "TENANT_ASSURE" as the plan
            // key.
            clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (WalletManager.Companion.isPriceBreakupEnabled()) {
                        WalletPlanDialogs.Helper.showBreakupDialogWithDiscount(context, amount, walletClaims, "TENANT_ASSURE");
                    } else {
                        AppUtilities2.showGstDialog(amount, context);
                    }
                }
            });
        }


    }


    /**
     * Holder for the bottom row, inner because it reads the adapter's activity. It builds the
     * testimonial pager adapter and the FAQ adapter once, and onBindViewHolder attaches them.
     */
    public class BottomViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        public ViewPager galleryPager;
        ImageView prevArrow, nextArrow;
        TextView tab1Text, tab2Text, tab3Text;
        View indicatorPanel2, indicatorPanel1, indicatorPanel3;
        RecyclerView faqList;
        LinearLayout panel2Layout, panel1Layout, panel3Layout;
        public TestmPagerAdapter2 pagerAdapter;
        public int faqArrayId;
        FaqAdapter faqAdapter;


        BottomViewHolder(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(2131367490);

            galleryPager = (ViewPager) itemView.findViewById(2131367507);
            // With state saving off, the pager's current page is not saved or restored with the
            // view hierarchy.
            galleryPager.setSaveEnabled(false);
            prevArrow = (ImageView) itemView.findViewById(2131362247);
            nextArrow = (ImageView) itemView.findViewById(2131363775);

            tab1Text = (TextView) itemView.findViewById(2131363534);
            tab2Text = (TextView) itemView.findViewById(2131367543);
            tab3Text = (TextView) itemView.findViewById(2131369123);
            indicatorPanel2 = itemView.findViewById(2131367549);
            indicatorPanel1 = itemView.findViewById(2131363538);
            indicatorPanel3 = itemView.findViewById(2131369124);

            faqList = (RecyclerView) itemView.findViewById(2131363543);
            panel2Layout = (LinearLayout) itemView.findViewById(2131367512);
            panel1Layout = (LinearLayout) itemView.findViewById(2131367506);
            panel3Layout = (LinearLayout) itemView.findViewById(2131367498);


            // Needs the activity to be NbMyPlanActivity. The pager adapter gets that activity's
            // testimonials list and an empty callback.
            pagerAdapter = new TestmPagerAdapter2((NbMyPlanActivity) activity, activity.getSupportFragmentManager(), ((NbMyPlanActivity) activity).testimonials, new PagerCallback() {
            });
            // String-array resource holding the FAQ entries that are parsed below.
            faqArrayId = 2130903068;
            faqList.setLayoutManager(new LinearLayoutManager(activity));
            ArrayList<FAQ> newfaqArrayList = new ArrayList<>();
            for (String faq : Arrays.asList(activity.getResources().getStringArray(faqArrayId))) {
                String ques = faq.substring(0, faq.indexOf("?") + 1);
                String ans = faq.substring(faq.indexOf("?") + 1);
                newfaqArrayList.add(new FAQ(ques, ans));
            }

            faqAdapter = new FaqAdapter(activity, newfaqArrayList);

        }
    }

    /**
     * Replaces the claims list by reference. Rows bound afterwards, later GST taps and later
     * payment calls use the new list; rows already bound keep their old styling until they are
     * rebound.
     */
    public void setClaims(List<WalletBestClaim> models) {
        walletClaims = models;
    }

    /**
     * Handles the upgrade initiate request. It posts the plan, return URL and claim id; from the
     * string response it then picks a gateway and either launches Razorpay, opens a redirect URL,
     * or handles the other gateway values. It keeps the adapter to reach the activity, the shared
     * dialog and sourceTag.
     */
    static class UpgradeInitiateHandler extends ApiRequestHandler {
        final NBMyPlanAdapter2 adapter;
        final String planCode;
        final String amount;
        final String planName;
        final String claimId;

        /**
         * Parameter order matches the call in startUpgradePayment: plan id, amount, plan name,
         * claim id.
         */
        UpgradeInitiateHandler(NBMyPlanAdapter2 nBMyPlanAdapter2, String str, String str2, String str3, String str4) {
            adapter = nBMyPlanAdapter2;
            planCode = str;
            amount = str2;
            planName = str3;
            claimId = str4;
        }

        @Override
        public String getUrl() {
            return ApiUrls.tenantUpgradeInitiateUrl;
        }

        /**
         * Adds three fields to the base parameters. claim_id is put even when claimId is null or
         * empty, unlike in PlanInitiateHandler.
         */
        @Override
        public Map<String, String> buildParams() {
            Map<String, String> params = super.buildParams();
            params.put("plan", planCode);
            params.put("returnURL", "/androidApp");
            params.put("claim_id", claimId);
            return params;
        }

        @Override
        public void onJsonResponse(JSONObject jsonObject) {
        }

        /**
         * Parses the response inside a try whose finally dismisses the shared dialog. Every path,
         * including the early return for a missing "data" object, therefore closes the dialog when
         * one is set.
         */
        @Override
        public void onStringResponse(String response) {
            try {
                try {
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    // A response without a "data" object gets the network error toast and no
                    // payment step.
                    if (data == null) {
                        AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.NETWORK_ERROR), adapter.activity);
                        return;
                    }
                    // The gateway is decided in this order: the response's "pg" (or the app
                    // default when absent), then "WEB" if redirectRequired is true, then the app
                    // default under the override. For example, "pg" "RAZORPAY" with
                    // redirectRequired true and no override ends as "WEB", which takes the
                    // redirect branch.
                    String paymentGateway = data.optString("pg", AppUtilities2.getPaymentGateway());
                    if (data.optBoolean("redirectRequired")) {
                        paymentGateway = "WEB";
                    }

                    // Configuration may force the app's default gateway over the server's choice
                    if (AppPreferences.getConfiguration().getOverridePaymentGateway()) {
                        paymentGateway = AppUtilities2.getPaymentGateway();
                    }
                    String mOrderId;
                    // The "JUSPAY" value only calls logPlanEvent with the raw response, the plan
                    // code and the amount.
                    if ("JUSPAY".equalsIgnoreCase(paymentGateway)) {
                        adapter.logPlanEvent(response, planCode, amount);

                    } else if ("PAYTM".equalsIgnoreCase(paymentGateway)) {
                        // The "PAYTM" value records the returned planKey and sends an
                        // initiate-success analytics event.
                        CrashLogger.logError("rowan","resonse from tennat initiate response "+response);
                        CrashLogger.logError("rowan",
                                        "@@@@@@@ onResponseString " + response
                                                + " AppController.getInstance().currentPlanSortOrder " + AppController.getInstance().currentPlanSortOrder);
                        // The returned planKey overwrites the adapter's sourceTag field, not the
                        // amount held by this handler.
                        adapter.sourceTag = data.optString("planKey");
                        String mPlanAmount =data.optString("plan_amount");
                        String mPayableAmount = data.optString("payable_amount");
                        CrashLogger.logVerbose(TAG, "amount = " + mPayableAmount);
                        AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT,
                                        "Paytm_Payment_Plan_initiate_success",
                                new HashMap<String, String>());
                    } else if ("RAZORPAY".equalsIgnoreCase(paymentGateway)) {
                        // Razorpay options come from "sdk_json" and the order id from "orderId".
                        // Both are "" when missing, because optString is used.
                        String sdkJson = data.optString("sdk_json");
                        mOrderId = data.optString("orderId");
                        // Holds the parameters reported on success. It starts with the chosen
                        // gateway and gains razorpay_order_id from the payment data.
                        Map<String,String> params = new HashMap<>();
                        params.put("pg",paymentGateway);
                        RazorPayHelper.startPaymentWithOptions(adapter.activity, sdkJson, new RazorPayHelper.OnResultListener() {
                            @Override
                            public void onPaymentSuccess(String razorPayId, PaymentData paymentData) {
                                // The activity records the success with the plan code, the order
                                // id from the initiate response, the Razorpay payment id, the plan
                                // name and these parameters.
                                params.put("razorpay_order_id", paymentData.getOrderId());
                                ((NbMyPlanActivity) adapter.activity).recordPaytmSuccess(planCode, mOrderId, razorPayId, planName, params);
                            }

                            @Override
                            public void onPaymentError(int i, String str, PaymentData paymentData) {
                                // Any Razorpay error calls AppUtilities2.showPaymentFailure; the
                                // error code and text are not used.
                                AppUtilities2.showPaymentFailure(adapter.activity);
                            }
                        });
                    } else {
                        // Any other gateway value, including "WEB", needs "redirect_uri":
                        // getString throws if it is missing, and the catch shows the network error
                        // toast. The literal substrings ":8081" and ":9999" are removed wherever
                        // they occur, so "a:8081/b" becomes "a/b".
                        String mUri = data.getString("redirect_uri")
                                .replace(":8081", "")
                                .replace(":9999", "");
                        // The URL is stored on AppController before it is opened.
                        AppController.getInstance().paymentRedirectUrl = mUri;
                        AppUtilities.openHybridUrl(adapter.activity, mUri);
                        CrashLogger.logError("rowan", "uri from paymentApiForUpgrade " + mUri);

                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                    AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.NETWORK_ERROR), adapter.activity);
                }
            } finally {
                // Dismissal has its own try, so a failure while dismissing is only logged.
                try {
                    if (adapter.progressDialog != null)
                        adapter.progressDialog.dismiss();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        }

        /**
         * On a network error, the base handling runs first, then the dialog is dismissed. A null
         * dialog throws inside the try and is only logged.
         */
        @Override
        public void onError(VolleyError error) {
            super.onError(error);
            try {
                adapter.progressDialog.dismiss();
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
    }

    /**
     * Handles the first-purchase initiate request. It follows the same flow as the upgrade handler
     * with two differences: the basic plan always goes to the redirect URL, and the "PAYTM" branch
     * checks the top-level statusCode before accepting the response.
     */
    static class PlanInitiateHandler extends ApiRequestHandler {
        final NBMyPlanAdapter2 adapter;
        final String planCode;
        final String amount;
        final String planName;
        final String claimId;

        PlanInitiateHandler(NBMyPlanAdapter2 nBMyPlanAdapter2, String str, String str2, String str3, String str4) {
            adapter = nBMyPlanAdapter2;
            planCode = str;
            amount = str2;
            planName = str3;
            claimId = str4;
        }

        @Override
        public String getUrl() {
            return ApiUrls.tenantPlanInitiateUrl;
        }

        /**
         * claim_id is sent only when claimId is non-null and non-empty; TextUtils.isEmpty covers
         * both cases.
         */
        @Override
        public Map<String, String> buildParams() {
            Map<String, String> params = super.buildParams();
            params.put("plan", planCode);
            params.put("returnURL", "/androidApp");

            if (!TextUtils.isEmpty(claimId)) {
                params.put("claim_id", claimId);
            }

            return params;
        }

        @Override
        public void onJsonResponse(JSONObject jsonObject) {
        }

        /**
         * Every path, including the early return when "data" is missing, reaches the finally that
         * dismisses the shared dialog if one is set.
         */
        @Override
        public void onStringResponse(String response) {
            try {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    if (data == null) {
                        AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.NETWORK_ERROR), adapter.activity);
                        return;
                    }
                    String paymentGateway = data.optString("pg", AppUtilities2.getPaymentGateway());
                    if (data.optBoolean("redirectRequired")) {
                        paymentGateway = "WEB";
                    }

                    // Configuration may force the app's default gateway over the server's choice
                    if (AppPreferences.getConfiguration().getOverridePaymentGateway()) {
                        paymentGateway = AppUtilities2.getPaymentGateway();
                    }
                    String mUri;
                    // The basic plan skips gateway handling and opens "redirect_uri" whatever
                    // gateway was chosen. A missing URI throws and shows the network error toast.
                    if (this.planCode.equalsIgnoreCase("TENANT_BASIC")) {
                        mUri = data.getString("redirect_uri");
                        AppController.getInstance().paymentRedirectUrl = mUri;
                        AppUtilities.openHybridUrl(adapter.activity, mUri);
                        CrashLogger.logError("rowan", "uri from payment " + mUri);
                    } else if ("JUSPAY".equalsIgnoreCase(paymentGateway)) {
                        adapter.logPlanEvent(response, this.planCode, this.amount);

                    } else if ("PAYTM".equalsIgnoreCase(paymentGateway)) {
                        CrashLogger.logError("rowan", "resonse from tennat initiate response " + response);
                        // statusCode and message are read from the top-level object, not from
                        // "data". A missing statusCode reads as 0, and a missing message falls
                        // back to the network error string.
                        int statusCode = object.optInt("statusCode", 0);
                        String message = object.optString("message", adapter.activity.getString(R.string.NETWORK_ERROR));
                        // Only a status of 200 counts as success. For example, statusCode 400 with
                        // message "Plan unavailable" shows that message as a toast.
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            adapter.sourceTag = data.optString("planKey");
                            String mPlanAmount =data.optString("plan_amount");
                            String mPayableAmount =data.optString("payable_amount");
                            AppUtilities2.getInstance()
                                    .sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT,
                                            "Paytm_Payment_Plan_initiate_success",
                                            new HashMap<String, String>());
                        } else {
                            AppUtilities2.getInstance().showToast(message, adapter.activity);
                        }
                    } else if ("RAZORPAY".equalsIgnoreCase(paymentGateway)) {
                        // Same Razorpay hand-off as in the upgrade handler; both strings are ""
                        // when absent.
                        String sdkJson = data.optString("sdk_json");
                        String orderId = data.optString("orderId");
                        Map<String,String> params = new HashMap<>();
                        params.put("pg",paymentGateway);
                        RazorPayHelper.startPaymentWithOptions(adapter.activity, sdkJson, new RazorPayHelper.OnResultListener() {
                            @Override
                            public void onPaymentSuccess(String razorPayId, PaymentData paymentData) {
                                params.put("razorpay_order_id", paymentData.getOrderId());
                                ((NbMyPlanActivity) adapter.activity).recordPaytmSuccess(planCode, orderId, razorPayId, planName, params);
                            }

                            @Override
                            public void onPaymentError(int i, String str, PaymentData paymentData) {
                                AppUtilities2.showPaymentFailure(adapter.activity);
                            }
                        });
                    } else {
                        // Gateway values other than "JUSPAY", "PAYTM" and "RAZORPAY" open
                        // "redirect_uri" as received. Unlike in the upgrade handler, no substrings
                        // are removed from it.
                        mUri = data.getString("redirect_uri");
                        AppController.getInstance().paymentRedirectUrl = mUri;
                        AppUtilities.openHybridUrl(adapter.activity, mUri);
                        CrashLogger.logError("rowan", "uri from payment " + mUri);
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                    AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.NETWORK_ERROR), adapter.activity);
                }
            } finally {
                try {
                    if (adapter.progressDialog != null)
                        adapter.progressDialog.dismiss();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        }

        /**
         * Runs the base error handling, then dismisses the shared dialog only if it is still set.
         */
        @Override
        public void onError(VolleyError error) {
            super.onError(error);
            if (adapter.progressDialog != null)
                adapter.progressDialog.dismiss();
        }
    }
}
