/*
 * Renders an owner plan screen as a mixed RecyclerView list of plan cards, a banner row, a
 * testimonial and FAQ card, and empty rows, and starts the purchase flow from the plan cards'
 * buttons. onCreateViewHolder inflates each card and attaches listeners that read plan data only
 * when tapped. onBindViewHolder sets prices, offer text, header visibility and status-dependent
 * button labels, and those labels later decide whether a tap flips the card, upgrades or pays.
 * startPayment and startUpgradePayment record analytics, store the chosen plan on AppController,
 * and then either open the checkout web page for a logged-in user or send the user to sign-up. Two
 * nested request handlers post plan or upgrade initiate calls, pick a payment gateway from the
 * reply, and start a Razorpay checkout, open a redirect page, or pass the reply on, and both
 * dismiss the adapter's shared progressDialog.
 */
package com.selrezo.app.adapters;

import wallet.WalletPlanDialogs;
import wallet.WalletManager;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.selrezo.app.R;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.activities.NbMyOwnerPlanActivity;
import com.selrezo.app.fragments.InfoDialogFragment;
import com.selrezo.app.models.FAQ;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.WalletBestClaim;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LoginSignupEnum;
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
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.RazorPayHelper;
import org.json.JSONObject;
import com.razorpay.PaymentData;

/**
 * Adapter for the owner plan list. Each row is chosen by the key at the same position in
 * AppController ownerCardPref. Plan cards read their data from AppController ownerPlanMap at bind
 * and click time, so both must be filled before the list shows, and any change needs a notify
 * call. Cards also read the claims list given through setClaims.
 */
public class NBMyOwnerPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static so the static nested request handlers can use it. It serves as the tag for every
     * InfoDialogFragment shown from this adapter and as the log tag in the upgrade handler's PAYTM
     * branch.
     */
    private static final String logTag = "NBMyOwnerPlanAdapter";
    NumberFormat priceFormat = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
    /**
     * Shared by both pay methods and both request handlers. Each call of startPayment or
     * startUpgradePayment replaces it with a new non-cancelable dialog. onPostExecute and the
     * handlers then dismiss whatever instance the field holds at the moment they run.
     */
    ProgressDialog progressDialog;

    /**
     * Host screen, used to read strings and colours, start activities and show dialogs. Several
     * paths cast it to NbMyOwnerPlanActivity (testimonial arrows, pager adapter, payment
     * verification). The adapter must therefore be built with that activity, or those paths throw
     * ClassCastException.
     */
    AppCompatActivity activity;

    /**
     * Starts as an empty list, so bind and click code has a list to pass even before setClaims is
     * called. The same reference is handed to the banner, price-styling and breakup helpers and to
     * the claim lookup at payment time.
     */
    private List<WalletBestClaim> claims = new ArrayList<>();
    /**
     * Passed as the extra parameter map to every payment analytics event sent from this class. No
     * code here adds entries to it.
     */
    Map<String, String> analyticsParams = new HashMap<>();
    /**
     * Written only by the PAYTM branches of the two request handlers, from the planKey field of
     * the response data.
     */
    String planSourceTag;

    /**
     * The adapter keeps no plan data of its own. Everything a card shows is read from
     * AppController or from the claims list when the card is bound or tapped.
     */
    public NBMyOwnerPlanAdapter(AppCompatActivity activity) {
        this.activity = activity;
    }

    private void recordPlanEvent(String actionName, String source, String contentId) {
    }

    /**
     * Sends a Firebase content event only for the two relax plan ids. Example: "OWNER_RELAX" sends
     * ChoosePlan-OwnerRelax-Initiated, while "OWNER_ASSURE" or "OWNER_FREEDOM" falls to the
     * default branch and nothing is sent. Called only from the logged-in path of startPayment.
     */
    private void trackPlanSelection(String planId) {
        // TextUtils.isEmpty also returns true for null, which matters because a switch on a null
        // String throws NullPointerException.
        if (TextUtils.isEmpty(planId)) {
            return;
        }
        String eventName;
        switch (planId) {
            case "OWNER_RELAX":
                eventName = "ChoosePlan-OwnerRelax-Initiated";
                break;
            case "OWNER_SUPER_RELAX":
                eventName = "ChoosePlan-OwnerSuperRelax-Initiated";
                break;
            // The empty string marks "no event for this plan" and is tested by the isEmpty check
            // below, so unknown ids never reach Firebase.
            default:
                eventName = "";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            AppUtilities2.getInstance().sendFirebaseContentEvent(eventName);
        }
    }

    @Override
    public int getItemCount() {
        CrashLogger.logError("alex", "getItemCount() AppController.getInstance().ownerPlanItems " + AppController.getInstance().ownerPlanMap.size());

        // One row per key. Positions outside ownerCardPref end in the catch of getItemViewType.
        return AppController.getInstance().ownerCardPref.size();
    }

    // Maps each plan key of the list to the view type of its card
    @Override
    public int getItemViewType(int position) {
        // Only IndexOutOfBoundsException is caught. A null entry in ownerCardPref would throw
        // NullPointerException from contains and would not be turned into the empty row.
        try {

            CrashLogger.logError("alex ", "getItemViewType " + position + " " + AppController.getInstance().ownerCardPref.get(position));
            // This uses contains, not equals, and runs before every other test. Any key with "100"
            // anywhere in it, such as "CALL_100" or "1000", becomes the banner row, view type 100.
            if (AppController.getInstance().ownerCardPref.get(position).contains("100")) {
                return 100;
            } else if (AppController.getInstance().ownerCardPref.get(position).equalsIgnoreCase("3")) {
                return 4;
            } else if (AppController.getInstance().ownerCardPref.get(position).equalsIgnoreCase("OWNER_FREEDOM")) {
                // Plan keys are compared ignoring case, so "owner_freedom" also yields type 1.
                // onBindViewHolder, however, always reads ownerPlanMap with the upper-case literal
                // key for the type.
                return 1;
            } else if (AppController.getInstance().ownerCardPref.get(position).equalsIgnoreCase("OWNER_RELAX")) {
                return 2;
            } else if (AppController.getInstance().ownerCardPref.get(position).equalsIgnoreCase("OWNER_SUPER_RELAX")) {
                return 3;
            } else if (AppController.getInstance().ownerCardPref.get(position).equalsIgnoreCase("OWNER_SUPER_ASSURE")) {
                return 15;
            } else if (AppController.getInstance().ownerCardPref.get(position).equalsIgnoreCase("OWNER_ASSURE")) {
                return 14;
            } else {
                // Any key not listed above gives the empty row, so an unknown plan shows a blank
                // item instead of a card.
                return 101;
            }
        } catch (IndexOutOfBoundsException e) {
            CrashLogger.logException(e);
            // An out-of-range position is logged and also rendered as the empty row.
            return 101;
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        CrashLogger.logError("alex", " PlanAdapter onBindViewHolder viewHolder.getItemViewType() " + viewHolder.getItemViewType());


        // Dispatches on the holder's own type, which onCreateViewHolder built for that same type,
        // so each cast below matches its holder class. Type 101 and any other value bind nothing.
        switch (viewHolder.getItemViewType()) {


            case 1: {

                // Every value on this card comes from the OWNER_FREEDOM entry of ownerPlanMap. A
                // missing entry throws NullPointerException on the first read.
                OwnerFreedomViewHolder ownerFreedomViewHolder = (OwnerFreedomViewHolder) viewHolder;

                CrashLogger.logError("alex", "MYPLAN_OWNER_FREEDOM 1111 AppController.getInstance().currentOwnerPlanSortOrder " + AppController.getInstance().currentOwnerPlanSortOrder);
                CrashLogger.logError("alex", "MYPLAN_OWNER_FREEDOM 1111 AppController.getInstance().currentOwnerPlanSortOrder   2 222 " + Integer.parseInt(AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getAmount().replace(",", "")));

                // Amounts are stored as text with grouping commas, and replace strips them before
                // parsing, so "1,499" becomes 1499. A value with any other non-digit, such as a
                // decimal point or a currency sign, makes Integer.parseInt throw
                // NumberFormatException during the bind.
                if (AppController.getInstance().currentOwnerPlanSortOrder == Integer.parseInt(AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getAmount().replace(",", ""))) {
                    CrashLogger.logError("alex", "MYPLAN_OWNER_FREEDOM 2222");
                }
                // Three-way header choice repeated in every plan case. With price breakup on, the
                // GST header views and the action layout are hidden. With GST applicable, both
                // header views show gstMessage and the action layout is shown. Otherwise all three
                // are hidden. Each branch sets every view's visibility, so a recycled holder never
                // keeps the previous card's state.
                if (WalletManager.Companion.isPriceBreakupEnabled()) {
                    ownerFreedomViewHolder.headerValue.setVisibility(View.GONE);
                    ownerFreedomViewHolder.headerLabel.setVisibility(View.GONE);
                    ownerFreedomViewHolder.getActionLayout().setVisibility(View.GONE);
                } else if (AppController.getInstance().isGstApplicable) {
                    ownerFreedomViewHolder.headerValue.setVisibility(View.VISIBLE);
                    ownerFreedomViewHolder.headerLabel.setVisibility(View.VISIBLE);
                    ownerFreedomViewHolder.headerValue.setText(AppController.getInstance().gstMessage);
                    ownerFreedomViewHolder.headerLabel.setText(AppController.getInstance().gstMessage);
                    ownerFreedomViewHolder.getActionLayout().setVisibility(View.VISIBLE);
                } else {
                    ownerFreedomViewHolder.headerValue.setVisibility(View.GONE);
                    ownerFreedomViewHolder.headerLabel.setVisibility(View.GONE);
                    ownerFreedomViewHolder.getActionLayout().setVisibility(View.GONE);
                }

                // The plan name goes into both panels, so it reads the same whichever side of the
                // card is showing.
                ownerFreedomViewHolder.planNameText.setText(AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getPlanName());
                ownerFreedomViewHolder.planNameAltText.setText(AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getPlanName());
                // Each bind puts the card back on its details panel. A card the user flipped to
                // the summary side shows details again once it is rebound after scrolling.
                ownerFreedomViewHolder.detailsPanel.setVisibility(View.VISIBLE);
                ownerFreedomViewHolder.summaryPanel.setVisibility(View.GONE);
                // Gives the helper the undiscounted amount, the current claims list and this
                // card's plan key. The banner is placed in the holder's badge frame.
                WalletPlanDialogs.Helper.addClaimBanner(ownerFreedomViewHolder.getBadgeFrame(),
                        AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getAmount(), claims, "OWNER_FREEDOM");
                // A discount amount of "-1" or an empty string means no offer. Any other text,
                // even "0", is shown as the payable offer price with the full amount struck
                // through. getDiscAmount must not return null here, or equalsIgnoreCase throws.
                if (AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getDiscAmount().equalsIgnoreCase("-1") ||
                        AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getDiscAmount().equalsIgnoreCase("")) {
                    ownerFreedomViewHolder.discountPriceLabel.setVisibility(View.GONE);
                    // pendingRequest is the amount passed to the breakup or GST dialog when the
                    // action layout is tapped: the full amount in this branch and the discounted
                    // amount in the offer branch.
                    ownerFreedomViewHolder.setPendingRequest(AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getAmount());
                    // The helper receives the target view as well as the amount, claims and plan
                    // key, and its returned text replaces the view's content.
                    ownerFreedomViewHolder.priceLabel.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(ownerFreedomViewHolder.priceLabel, AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getAmount(), claims, "OWNER_FREEDOM"));
                    // In the no-offer case the offer captions become a single space, while the
                    // offer branch sets them to "Offer: ".
                    ownerFreedomViewHolder.offerText.setText(" ");
                    ownerFreedomViewHolder.offerLabel.setText(" ");
                    ownerFreedomViewHolder.offerPrice.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getAmount());
                    ownerFreedomViewHolder.offerPrice.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(ownerFreedomViewHolder.offerPrice, AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getAmount(), claims, "OWNER_FREEDOM"));
                    // No struck-through original price is shown when there is no offer.
                    ownerFreedomViewHolder.offerPriceLabel.setVisibility(View.GONE);
                } else {
                    // Offer case: the discounted amount is shown as the price, prefixed with the
                    // rupee string resource, and the full amount is shown beside it with
                    // strike-through.
                    ownerFreedomViewHolder.offerLabel.setText("Offer: ");
                    ownerFreedomViewHolder.offerPrice.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getDiscAmount());
                    ownerFreedomViewHolder.offerPriceLabel.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getAmount());
                    ownerFreedomViewHolder.offerPriceLabel.setPaintFlags(ownerFreedomViewHolder.offerPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // The dialog behind the action layout is opened with the discounted amount in
                    // this branch.
                    ownerFreedomViewHolder.setPendingRequest(AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getDiscAmount());
                    ownerFreedomViewHolder.offerText.setText("Offer: ");
                    ownerFreedomViewHolder.priceLabel.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getDiscAmount());
                    ownerFreedomViewHolder.discountPriceLabel.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getAmount());
                    ownerFreedomViewHolder.discountPriceLabel.setPaintFlags(ownerFreedomViewHolder.priceLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                }

                // Resets the card to its default look before the status branches: price blocks and
                // both buttons visible, status text and badge icons hidden. The status branches
                // change only what differs, so without this reset a recycled card that last showed
                // an active plan would keep its buttons hidden.
                ownerFreedomViewHolder.benefitBlock.setVisibility(View.GONE);
                ownerFreedomViewHolder.rightPriceBlock.setVisibility(View.VISIBLE);
                ownerFreedomViewHolder.leftPriceBlock.setVisibility(View.VISIBLE);
                ownerFreedomViewHolder.primaryButton.setVisibility(View.VISIBLE);
                ownerFreedomViewHolder.secondaryButton.setVisibility(View.VISIBLE);

                ownerFreedomViewHolder.statusLabel.setVisibility(View.GONE);
                ownerFreedomViewHolder.statusValue.setVisibility(View.GONE);
                ownerFreedomViewHolder.leftBadgeIcon.setVisibility(View.GONE);
                ownerFreedomViewHolder.rightBadgeIcon.setVisibility(View.GONE);
                // Status codes, by their effect on the card: 1011 shows Explore plus the
                // configured pay text; 1016 hides buttons and prices; 1012 labels both buttons
                // Upgrade; 1014 marks the current active plan in teal with no buttons; 1013 marks
                // expiry in red and labels both buttons Renew. Any other status keeps the defaults
                // set above. These labels are what the click handlers in onCreateViewHolder test.
                if (AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getStatus() == 1011) {
                    ownerFreedomViewHolder.primaryButton.setText("Explore");
                    // The secondary label comes from preferences. A tap pays through startPayment
                    // unless the configured text itself contains "Upgrade", in which case the
                    // secondary handler takes the upgrade path.
                    ownerFreedomViewHolder.secondaryButton.setText(AppPreferences.getPlanPagePayButtonText());
                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getStatus() == 1016) {
                    ownerFreedomViewHolder.secondaryButton.setVisibility(View.GONE);
                    ownerFreedomViewHolder.primaryButton.setVisibility(View.GONE);
                    ownerFreedomViewHolder.rightPriceBlock.setVisibility(View.GONE);
                    ownerFreedomViewHolder.leftPriceBlock.setVisibility(View.GONE);
                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getStatus() == 1012) {
                    int currentAmount = Integer.parseInt(AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getAmount().replace(",", ""));
                    int freedomAmount = AppController.getInstance().currentOwnerPlanSortOrder;
                    // Upgrade taps call startUpgradePayment with the full amount and never with
                    // the discounted one, whatever the offer branch above showed.
                    ownerFreedomViewHolder.secondaryButton.setText("Upgrade");
                    ownerFreedomViewHolder.primaryButton.setText("Upgrade");

                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getStatus() == 1014) {
                    // Active plan: the status message and the rectangle_new6 badge icons replace
                    // the buttons and both price blocks, so the card offers no purchase action.
                    ownerFreedomViewHolder.statusLabel.setVisibility(View.VISIBLE);
                    ownerFreedomViewHolder.statusValue.setVisibility(View.VISIBLE);
                    ownerFreedomViewHolder.statusLabel.setText("Your current active plan.");
                    ownerFreedomViewHolder.statusValue.setText("Your current active plan.");
                    ownerFreedomViewHolder.statusLabel.setTextColor(activity.getResources().getColor(R.color.text_00b2aa));
                    ownerFreedomViewHolder.statusValue.setTextColor(activity.getResources().getColor(R.color.text_00b2aa));
                    ownerFreedomViewHolder.leftBadgeIcon.setImageResource(R.drawable.rectangle_new6);
                    ownerFreedomViewHolder.leftBadgeIcon.setVisibility(View.VISIBLE);
                    ownerFreedomViewHolder.rightBadgeIcon.setImageResource(R.drawable.rectangle_new6);
                    ownerFreedomViewHolder.rightBadgeIcon.setVisibility(View.VISIBLE);
                    ownerFreedomViewHolder.secondaryButton.setVisibility(View.GONE);
                    ownerFreedomViewHolder.primaryButton.setVisibility(View.GONE);
                    ownerFreedomViewHolder.rightPriceBlock.setVisibility(View.GONE);
                    ownerFreedomViewHolder.leftPriceBlock.setVisibility(View.GONE);
                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getStatus() == 1013) {
                    // "Renew" matches neither the Explore test nor the Upgrade test in the click
                    // handlers. A tap therefore falls through to startPayment, using the
                    // discounted amount when an offer exists.
                    ownerFreedomViewHolder.secondaryButton.setText("Renew");
                    ownerFreedomViewHolder.primaryButton.setText("Renew");
                    ownerFreedomViewHolder.statusLabel.setVisibility(View.VISIBLE);
                    ownerFreedomViewHolder.statusValue.setVisibility(View.VISIBLE);
                    ownerFreedomViewHolder.statusLabel.setText("Plan Expired.");
                    ownerFreedomViewHolder.statusValue.setText("Plan Expired.");
                    ownerFreedomViewHolder.leftBadgeIcon.setImageResource(R.drawable.rectangle_new5);
                    ownerFreedomViewHolder.leftBadgeIcon.setVisibility(View.VISIBLE);
                    ownerFreedomViewHolder.rightBadgeIcon.setImageResource(R.drawable.rectangle_new5);
                    ownerFreedomViewHolder.rightBadgeIcon.setVisibility(View.VISIBLE);
                    ownerFreedomViewHolder.statusLabel.setTextColor(activity.getResources().getColor(R.color.red_settext));
                    ownerFreedomViewHolder.statusValue.setTextColor(activity.getResources().getColor(R.color.red_settext));
                }

                if (AppController.getInstance().currentOwnerPlanSortOrder == Integer.parseInt(AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getAmount().replace(",", ""))) {
                    CrashLogger.logError("alex", "MYPLAN_OWNER_FREEDOM 2222");
                }

            }
            break;

            case 2: {

                // Relax card: the same header, price and status flow as the Freedom card, but on
                // the relax layout's views, which use strikePrice for the struck-through amount.
                OwnerRelaxViewHolder owerRelaxViewHolder = (OwnerRelaxViewHolder) viewHolder;

                if (WalletManager.Companion.isPriceBreakupEnabled()) {
                    owerRelaxViewHolder.headerLabel.setVisibility(View.GONE);
                    owerRelaxViewHolder.headerValue.setVisibility(View.GONE);
                    owerRelaxViewHolder.getActionLayout().setVisibility(View.GONE);
                } else if (AppController.getInstance().isGstApplicable) {
                    owerRelaxViewHolder.headerLabel.setVisibility(View.VISIBLE);
                    owerRelaxViewHolder.headerValue.setVisibility(View.VISIBLE);
                    owerRelaxViewHolder.headerLabel.setText(AppController.getInstance().gstMessage);
                    owerRelaxViewHolder.headerValue.setText(AppController.getInstance().gstMessage);
                    owerRelaxViewHolder.getActionLayout().setVisibility(View.VISIBLE);
                } else {
                    owerRelaxViewHolder.headerLabel.setVisibility(View.GONE);
                    owerRelaxViewHolder.headerValue.setVisibility(View.GONE);
                    owerRelaxViewHolder.getActionLayout().setVisibility(View.GONE);
                }

                owerRelaxViewHolder.detailsPanel.setVisibility(View.VISIBLE);
                owerRelaxViewHolder.summaryPanel.setVisibility(View.GONE);
                // Guards the name, banner and price fields against a null map or a missing
                // OWNER_RELAX entry.
                if (AppController.getInstance().ownerPlanMap != null && AppController.getInstance().ownerPlanMap.get("OWNER_RELAX") != null) {
                    owerRelaxViewHolder.planNameText.setText(AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getPlanName());
                    owerRelaxViewHolder.planNameAltText.setText(AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getPlanName());
                    WalletPlanDialogs.Helper.addClaimBanner(owerRelaxViewHolder.getBadgeFrame(),
                            AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getAmount(), claims, "OWNER_RELAX");
                    // Same offer rule as the other cards: "-1" or empty means the full amount is
                    // the price.
                    if (AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getDiscAmount().equalsIgnoreCase("-1") ||
                            AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getDiscAmount().equalsIgnoreCase("")) {
                        owerRelaxViewHolder.discountPriceLabel.setVisibility(View.GONE);

                        owerRelaxViewHolder.offerAltText.setText(" ");
                        owerRelaxViewHolder.setPendingRequest(AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getAmount());
                        owerRelaxViewHolder.priceLabel.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(owerRelaxViewHolder.priceLabel, AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getAmount(), claims, "OWNER_RELAX"));
                        owerRelaxViewHolder.offerLabel.setText(" ");
                        owerRelaxViewHolder.offerPrice.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(owerRelaxViewHolder.offerPrice, AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getAmount(), claims, "OWNER_RELAX"));
                        // The separate strike-through view is hidden when there is no offer to
                        // compare against.
                        owerRelaxViewHolder.strikePrice.setVisibility(View.GONE);
                    } else {
                        owerRelaxViewHolder.offerLabel.setText("Offer: ");
                        owerRelaxViewHolder.offerPrice.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getDiscAmount());
                        owerRelaxViewHolder.strikePrice.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getAmount());
                        // ORing STRIKE_THRU_TEXT_FLAG into the current paint flags keeps any other
                        // flags the view already has.
                        owerRelaxViewHolder.strikePrice.setPaintFlags(owerRelaxViewHolder.strikePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        // The action layout's dialog on this card is opened with the discounted
                        // amount.
                        owerRelaxViewHolder.setPendingRequest(AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getDiscAmount());
                        owerRelaxViewHolder.offerAltText.setText("Offer: ");
                        owerRelaxViewHolder.priceLabel.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getDiscAmount());
                        owerRelaxViewHolder.discountPriceLabel.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getAmount());
                        owerRelaxViewHolder.discountPriceLabel.setPaintFlags(owerRelaxViewHolder.discountPriceLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }
                // Relax and Assure cards show the middle and right blocks and hide the left one.
                // In the 1016 and 1014 branches below, the two visible blocks are the ones hidden.
                owerRelaxViewHolder.leftBlock.setVisibility(View.GONE);
                owerRelaxViewHolder.middleBlock.setVisibility(View.VISIBLE);
                owerRelaxViewHolder.rightBlock.setVisibility(View.VISIBLE);
                owerRelaxViewHolder.primaryButton.setVisibility(View.VISIBLE);
                owerRelaxViewHolder.secondaryButton.setVisibility(View.VISIBLE);
                owerRelaxViewHolder.statusLabel.setVisibility(View.GONE);
                owerRelaxViewHolder.statusValue.setVisibility(View.GONE);
                owerRelaxViewHolder.leftIcon.setVisibility(View.GONE);
                owerRelaxViewHolder.rightIcon.setVisibility(View.GONE);
                // Same status mapping as the Freedom card, applied here to the middle and right
                // blocks and to the relax icons.
                if (AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getStatus() == 1011) {
                    owerRelaxViewHolder.primaryButton.setText("Explore");
                    owerRelaxViewHolder.secondaryButton.setText(AppPreferences.getPlanPagePayButtonText());
                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getStatus() == 1016) {
                    owerRelaxViewHolder.secondaryButton.setVisibility(View.GONE);
                    owerRelaxViewHolder.primaryButton.setVisibility(View.GONE);
                    owerRelaxViewHolder.middleBlock.setVisibility(View.GONE);
                    owerRelaxViewHolder.rightBlock.setVisibility(View.GONE);
                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getStatus() == 1012) {
                    int currentAmount = Integer.parseInt(AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getAmount().replace(",", ""));
                    int relaxAmount = AppController.getInstance().currentOwnerPlanSortOrder;
                    owerRelaxViewHolder.primaryButton.setText("Upgrade");
                    owerRelaxViewHolder.secondaryButton.setText("Upgrade");
                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getStatus() == 1014) {
                    owerRelaxViewHolder.statusLabel.setVisibility(View.VISIBLE);
                    owerRelaxViewHolder.statusValue.setVisibility(View.VISIBLE);
                    owerRelaxViewHolder.statusLabel.setText("Your current active plan.");
                    owerRelaxViewHolder.statusValue.setText("Your current active plan.");
                    owerRelaxViewHolder.statusLabel.setTextColor(activity.getResources().getColor(R.color.text_00b2aa));
                    owerRelaxViewHolder.statusValue.setTextColor(activity.getResources().getColor(R.color.text_00b2aa));
                    owerRelaxViewHolder.leftIcon.setVisibility(View.VISIBLE);
                    owerRelaxViewHolder.leftIcon.setImageResource(R.drawable.rectangle_new6);
                    owerRelaxViewHolder.rightIcon.setVisibility(View.VISIBLE);
                    owerRelaxViewHolder.rightIcon.setImageResource(R.drawable.rectangle_new6);
                    owerRelaxViewHolder.secondaryButton.setVisibility(View.GONE);
                    owerRelaxViewHolder.primaryButton.setVisibility(View.GONE);
                    owerRelaxViewHolder.middleBlock.setVisibility(View.GONE);
                    owerRelaxViewHolder.rightBlock.setVisibility(View.GONE);
                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getStatus() == 1013) {
                    owerRelaxViewHolder.primaryButton.setText("Renew");
                    owerRelaxViewHolder.secondaryButton.setText("Renew");
                    owerRelaxViewHolder.statusLabel.setVisibility(View.VISIBLE);
                    owerRelaxViewHolder.statusValue.setVisibility(View.VISIBLE);
                    owerRelaxViewHolder.leftIcon.setVisibility(View.VISIBLE);
                    owerRelaxViewHolder.leftIcon.setImageResource(R.drawable.rectangle_new5);
                    owerRelaxViewHolder.rightIcon.setVisibility(View.VISIBLE);
                    owerRelaxViewHolder.rightIcon.setImageResource(R.drawable.rectangle_new5);
                    owerRelaxViewHolder.statusLabel.setText("Plan Expired!");
                    owerRelaxViewHolder.statusValue.setText("Plan Expired!");
                    owerRelaxViewHolder.statusLabel.setTextColor(activity.getResources().getColor(R.color.red_settext));
                    owerRelaxViewHolder.statusValue.setTextColor(activity.getResources().getColor(R.color.red_settext));
                }

                int currentAmount = AppController.getInstance().currentOwnerPlanSortOrder;
                int relaxAmount = Integer.parseInt(AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getAmount().replace(",", ""));


            }
            break;

            case 3: {

                // Super Relax card: unlike Relax and Freedom, it sets the panels, plan name and
                // claim banner before choosing the header.
                OwnerSuperRelaxViewHolder ownerSuperRelaxViewHolder = (OwnerSuperRelaxViewHolder) viewHolder;

                ownerSuperRelaxViewHolder.detailsPanel.setVisibility(View.VISIBLE);
                ownerSuperRelaxViewHolder.summaryPanel.setVisibility(View.GONE);
                ownerSuperRelaxViewHolder.planNameText.setText(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getPlanName());
                ownerSuperRelaxViewHolder.planNameAltText.setText(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getPlanName());
                WalletPlanDialogs.Helper.addClaimBanner(
                        ownerSuperRelaxViewHolder.getBadgeFrame(),
                        AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getAmount(),
                        claims,
                        "OWNER_SUPER_RELAX");

                // headerValueSuperRelax plays the role that headerValue has in the other holders.
                if (WalletManager.Companion.isPriceBreakupEnabled()) {
                    ownerSuperRelaxViewHolder.headerValueSuperRelax.setVisibility(View.GONE);
                    ownerSuperRelaxViewHolder.headerLabel.setVisibility(View.GONE);
                    ownerSuperRelaxViewHolder.getActionLayout().setVisibility(View.GONE);
                } else if (AppController.getInstance().isGstApplicable) {
                    ownerSuperRelaxViewHolder.headerValueSuperRelax.setVisibility(View.VISIBLE);
                    ownerSuperRelaxViewHolder.headerLabel.setVisibility(View.VISIBLE);
                    ownerSuperRelaxViewHolder.headerValueSuperRelax.setText(AppController.getInstance().gstMessage);
                    ownerSuperRelaxViewHolder.headerLabel.setText(AppController.getInstance().gstMessage);
                    ownerSuperRelaxViewHolder.getActionLayout().setVisibility(View.VISIBLE);
                } else {
                    ownerSuperRelaxViewHolder.headerValueSuperRelax.setVisibility(View.GONE);
                    ownerSuperRelaxViewHolder.headerLabel.setVisibility(View.GONE);
                    ownerSuperRelaxViewHolder.getActionLayout().setVisibility(View.GONE);
                }

                WalletPlanDialogs.Helper.addClaimBanner(ownerSuperRelaxViewHolder.getBadgeFrame(),
                        AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getAmount(), claims, "OWNER_SUPER_RELAX");

                // Offer test as on the other cards. This layout uses offerAltLabel for the
                // struck-through original in the offer-price block.
                if (AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getDiscAmount().equalsIgnoreCase("-1") ||
                        AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getDiscAmount().equalsIgnoreCase("")) {
                    // No-offer branch: the discount label is hidden and the dialog amount is the
                    // full price.
                    ownerSuperRelaxViewHolder.discountPriceLabel.setVisibility(View.GONE);

                    ownerSuperRelaxViewHolder.setPendingRequest(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getAmount());
                    ownerSuperRelaxViewHolder.offerAltText.setText(" ");
                    ownerSuperRelaxViewHolder.priceLabel.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(ownerSuperRelaxViewHolder.priceLabel, AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getAmount(), claims, "OWNER_SUPER_RELAX"));
                    ownerSuperRelaxViewHolder.offerLabel.setText(" ");
                    ownerSuperRelaxViewHolder.offerPrice.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(ownerSuperRelaxViewHolder.offerPrice, AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getAmount(), claims, "OWNER_SUPER_RELAX"));
                    // Without an offer, the struck-through alternative label is hidden.
                    ownerSuperRelaxViewHolder.offerAltLabel.setVisibility(View.GONE);
                } else {
                    ownerSuperRelaxViewHolder.offerLabel.setText("Offer: ");
                    ownerSuperRelaxViewHolder.offerPrice.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getDiscAmount());
                    ownerSuperRelaxViewHolder.offerAltLabel.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getAmount());
                    ownerSuperRelaxViewHolder.offerAltLabel.setPaintFlags(ownerSuperRelaxViewHolder.offerPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    ownerSuperRelaxViewHolder.offerAltText.setText("Offer: ");
                    // The discounted amount becomes the dialog amount for the action layout.
                    ownerSuperRelaxViewHolder.setPendingRequest(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getDiscAmount());
                    ownerSuperRelaxViewHolder.priceLabel.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getDiscAmount());
                    ownerSuperRelaxViewHolder.discountPriceLabel.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getAmount());
                    ownerSuperRelaxViewHolder.discountPriceLabel.setPaintFlags(ownerSuperRelaxViewHolder.discountPriceLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }

                // Super cards show the left and middle blocks and hide the right one, the reverse
                // of the Relax and Assure layout.
                ownerSuperRelaxViewHolder.rightBlock.setVisibility(View.GONE);
                ownerSuperRelaxViewHolder.leftBlock.setVisibility(View.VISIBLE);
                ownerSuperRelaxViewHolder.middleBlock.setVisibility(View.VISIBLE);
                ownerSuperRelaxViewHolder.primaryButton.setVisibility(View.VISIBLE);
                ownerSuperRelaxViewHolder.secondaryButton.setVisibility(View.VISIBLE);
                ownerSuperRelaxViewHolder.statusLabel.setVisibility(View.GONE);
                ownerSuperRelaxViewHolder.statusValue.setVisibility(View.GONE);
                ownerSuperRelaxViewHolder.leftIcon.setVisibility(View.GONE);
                ownerSuperRelaxViewHolder.rightIcon.setVisibility(View.GONE);

                // Same status mapping as the other plan cards; the 1016 and 1014 branches hide the
                // left and middle blocks here.
                if (AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getStatus() == 1011) {
                    ownerSuperRelaxViewHolder.primaryButton.setText("Explore");
                    ownerSuperRelaxViewHolder.secondaryButton.setText(AppPreferences.getPlanPagePayButtonText());
                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getStatus() == 1016) {
                    ownerSuperRelaxViewHolder.secondaryButton.setVisibility(View.GONE);
                    ownerSuperRelaxViewHolder.primaryButton.setVisibility(View.GONE);
                    ownerSuperRelaxViewHolder.leftBlock.setVisibility(View.GONE);
                    ownerSuperRelaxViewHolder.middleBlock.setVisibility(View.GONE);
                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getStatus() == 1012) {
                    int currentAmount = Integer.parseInt(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getAmount().replace(",", ""));
                    int superRelaxAmount = AppController.getInstance().currentOwnerPlanSortOrder;
                    ownerSuperRelaxViewHolder.primaryButton.setText("Upgrade");
                    ownerSuperRelaxViewHolder.secondaryButton.setText("Upgrade");
                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getStatus() == 1014) {
                    ownerSuperRelaxViewHolder.statusLabel.setVisibility(View.VISIBLE);
                    ownerSuperRelaxViewHolder.statusValue.setVisibility(View.VISIBLE);
                    ownerSuperRelaxViewHolder.statusLabel.setVisibility(View.VISIBLE);
                    ownerSuperRelaxViewHolder.statusValue.setVisibility(View.VISIBLE);
                    ownerSuperRelaxViewHolder.leftIcon.setVisibility(View.VISIBLE);
                    ownerSuperRelaxViewHolder.leftIcon.setImageResource(R.drawable.rectangle_new6);
                    ownerSuperRelaxViewHolder.rightIcon.setVisibility(View.VISIBLE);
                    ownerSuperRelaxViewHolder.rightIcon.setImageResource(R.drawable.rectangle_new6);
                    ownerSuperRelaxViewHolder.statusLabel.setText("Your current active plan.");
                    ownerSuperRelaxViewHolder.statusValue.setText("Your current active plan.");
                    ownerSuperRelaxViewHolder.statusLabel.setTextColor(activity.getResources().getColor(R.color.text_00b2aa));
                    ownerSuperRelaxViewHolder.statusValue.setTextColor(activity.getResources().getColor(R.color.text_00b2aa));
                    ownerSuperRelaxViewHolder.secondaryButton.setVisibility(View.GONE);
                    ownerSuperRelaxViewHolder.primaryButton.setVisibility(View.GONE);
                    ownerSuperRelaxViewHolder.leftBlock.setVisibility(View.GONE);
                    ownerSuperRelaxViewHolder.middleBlock.setVisibility(View.GONE);
                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getStatus() == 1013) {
                    ownerSuperRelaxViewHolder.secondaryButton.setText("Renew");
                    ownerSuperRelaxViewHolder.primaryButton.setText("Renew");
                    ownerSuperRelaxViewHolder.statusLabel.setVisibility(View.VISIBLE);
                    ownerSuperRelaxViewHolder.statusValue.setVisibility(View.VISIBLE);
                    ownerSuperRelaxViewHolder.statusLabel.setText("Plan Expired!");
                    ownerSuperRelaxViewHolder.statusValue.setText("Plan Expired!");
                    ownerSuperRelaxViewHolder.leftIcon.setVisibility(View.VISIBLE);
                    ownerSuperRelaxViewHolder.leftIcon.setImageResource(R.drawable.rectangle_new5);
                    ownerSuperRelaxViewHolder.rightIcon.setVisibility(View.VISIBLE);
                    ownerSuperRelaxViewHolder.rightIcon.setImageResource(R.drawable.rectangle_new5);
                    ownerSuperRelaxViewHolder.statusLabel.setTextColor(activity.getResources().getColor(R.color.red_settext));
                    ownerSuperRelaxViewHolder.statusValue.setTextColor(activity.getResources().getColor(R.color.red_settext));
                }
                int currentAmount = AppController.getInstance().currentOwnerPlanSortOrder;
                int superRelaxAmount = Integer.parseInt(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getAmount().replace(",", ""));
            }
            break;

            case 14: {

                // Assure card: its holder reads the same relax_* view ids as the Relax holder, so
                // the assure layout must define them.
                OwnerAssureViewHolder ownerAssureViewHolder = (OwnerAssureViewHolder) viewHolder;

                if (WalletManager.Companion.isPriceBreakupEnabled()) {
                    ownerAssureViewHolder.headerLabel.setVisibility(View.GONE);
                    ownerAssureViewHolder.headerValue.setVisibility(View.GONE);
                    ownerAssureViewHolder.getActionLayout().setVisibility(View.GONE);
                } else if (AppController.getInstance().isGstApplicable) {
                    ownerAssureViewHolder.headerLabel.setVisibility(View.VISIBLE);
                    ownerAssureViewHolder.headerValue.setVisibility(View.VISIBLE);
                    ownerAssureViewHolder.headerLabel.setText(AppController.getInstance().gstMessage);
                    ownerAssureViewHolder.headerValue.setText(AppController.getInstance().gstMessage);
                    ownerAssureViewHolder.getActionLayout().setVisibility(View.VISIBLE);
                } else {
                    ownerAssureViewHolder.headerLabel.setVisibility(View.GONE);
                    ownerAssureViewHolder.headerValue.setVisibility(View.GONE);
                    ownerAssureViewHolder.getActionLayout().setVisibility(View.GONE);
                }

                // Like every plan card, binding returns the card to its details panel.
                ownerAssureViewHolder.detailsPanel.setVisibility(View.VISIBLE);
                ownerAssureViewHolder.summaryPanel.setVisibility(View.GONE);
                ownerAssureViewHolder.planNameText.setText(AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getPlanName());
                ownerAssureViewHolder.planNameAltText.setText(AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getPlanName());
                // The claim banner for OWNER_ASSURE uses the full amount and the shared claims
                // list.
                WalletPlanDialogs.Helper.addClaimBanner(ownerAssureViewHolder.getBadgeFrame(),
                        AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getAmount(), claims, "OWNER_ASSURE");

                // A discount amount of "-1" or an empty string selects the no-offer branch.
                if (AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getDiscAmount().equalsIgnoreCase("-1") ||
                        AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getDiscAmount().equalsIgnoreCase("")) {
                    ownerAssureViewHolder.discountPriceLabel.setVisibility(View.GONE);

                    ownerAssureViewHolder.setPendingRequest(AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getAmount());
                    ownerAssureViewHolder.offerAltText.setText(" ");
                    ownerAssureViewHolder.priceLabel.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(ownerAssureViewHolder.priceLabel, AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getAmount(), claims, "OWNER_ASSURE"));
                    ownerAssureViewHolder.offerLabel.setText(" ");
                    ownerAssureViewHolder.offerPrice.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(ownerAssureViewHolder.offerPrice, AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getAmount(), claims, "OWNER_ASSURE"));
                    // The strike-through price view is hidden when there is no offer.
                    ownerAssureViewHolder.strikePrice.setVisibility(View.GONE);
                } else {
                    // Offer branch: the discounted price goes into offerPrice and priceLabel, and
                    // the full amount goes into both strikePrice and discountPriceLabel with
                    // strike-through.
                    ownerAssureViewHolder.offerLabel.setText("Offer: ");
                    ownerAssureViewHolder.offerPrice.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getDiscAmount());
                    ownerAssureViewHolder.strikePrice.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getAmount());
                    ownerAssureViewHolder.strikePrice.setPaintFlags(ownerAssureViewHolder.strikePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    ownerAssureViewHolder.setPendingRequest(AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getDiscAmount());
                    ownerAssureViewHolder.offerAltText.setText("Offer: ");
                    ownerAssureViewHolder.priceLabel.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getDiscAmount());
                    ownerAssureViewHolder.discountPriceLabel.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getAmount());
                    ownerAssureViewHolder.discountPriceLabel.setPaintFlags(ownerAssureViewHolder.discountPriceLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }

                // Default block layout before the status branches, as on the Relax card.
                ownerAssureViewHolder.leftBlock.setVisibility(View.GONE);
                ownerAssureViewHolder.middleBlock.setVisibility(View.VISIBLE);
                ownerAssureViewHolder.rightBlock.setVisibility(View.VISIBLE);
                ownerAssureViewHolder.primaryButton.setVisibility(View.VISIBLE);
                ownerAssureViewHolder.secondaryButton.setVisibility(View.VISIBLE);
                ownerAssureViewHolder.statusLabel.setVisibility(View.GONE);
                ownerAssureViewHolder.statusValue.setVisibility(View.GONE);
                ownerAssureViewHolder.leftIcon.setVisibility(View.GONE);
                ownerAssureViewHolder.rightIcon.setVisibility(View.GONE);

                // Status drives the button labels exactly as on the other plan cards.
                if (AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getStatus() == 1011) {
                    ownerAssureViewHolder.primaryButton.setText("Explore");
                    ownerAssureViewHolder.secondaryButton.setText(AppPreferences.getPlanPagePayButtonText());

                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getStatus() == 1016) {
                    ownerAssureViewHolder.secondaryButton.setVisibility(View.GONE);
                    ownerAssureViewHolder.primaryButton.setVisibility(View.GONE);
                    ownerAssureViewHolder.middleBlock.setVisibility(View.GONE);
                    ownerAssureViewHolder.rightBlock.setVisibility(View.GONE);
                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getStatus() == 1012) {
                    int currentAmount = Integer.parseInt(AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getAmount().replace(",", ""));
                    int assureAmount = AppController.getInstance().currentOwnerPlanSortOrder;
                    ownerAssureViewHolder.primaryButton.setText("Upgrade");
                    ownerAssureViewHolder.secondaryButton.setText("Upgrade");
                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getStatus() == 1014) {
                    ownerAssureViewHolder.statusLabel.setVisibility(View.VISIBLE);
                    ownerAssureViewHolder.statusValue.setVisibility(View.VISIBLE);
                    ownerAssureViewHolder.statusLabel.setText("Your current active plan.");
                    ownerAssureViewHolder.statusValue.setText("Your current active plan.");
                    ownerAssureViewHolder.statusLabel.setTextColor(activity.getResources().getColor(R.color.text_00b2aa));
                    ownerAssureViewHolder.statusValue.setTextColor(activity.getResources().getColor(R.color.text_00b2aa));
                    ownerAssureViewHolder.leftIcon.setVisibility(View.VISIBLE);
                    ownerAssureViewHolder.leftIcon.setImageResource(R.drawable.rectangle_new6);
                    ownerAssureViewHolder.rightIcon.setVisibility(View.VISIBLE);
                    ownerAssureViewHolder.rightIcon.setImageResource(R.drawable.rectangle_new6);
                    ownerAssureViewHolder.secondaryButton.setVisibility(View.GONE);
                    ownerAssureViewHolder.primaryButton.setVisibility(View.GONE);
                    ownerAssureViewHolder.middleBlock.setVisibility(View.GONE);
                    ownerAssureViewHolder.rightBlock.setVisibility(View.GONE);
                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getStatus() == 1013) {
                    ownerAssureViewHolder.primaryButton.setText("Renew");
                    ownerAssureViewHolder.secondaryButton.setText("Renew");
                    ownerAssureViewHolder.statusLabel.setVisibility(View.VISIBLE);
                    ownerAssureViewHolder.statusValue.setVisibility(View.VISIBLE);
                    ownerAssureViewHolder.leftIcon.setVisibility(View.VISIBLE);
                    ownerAssureViewHolder.leftIcon.setImageResource(R.drawable.rectangle_new5);
                    ownerAssureViewHolder.rightIcon.setVisibility(View.VISIBLE);
                    ownerAssureViewHolder.rightIcon.setImageResource(R.drawable.rectangle_new5);
                    ownerAssureViewHolder.statusLabel.setText("Plan Expired!");
                    ownerAssureViewHolder.statusValue.setText("Plan Expired!");
                    ownerAssureViewHolder.statusLabel.setTextColor(activity.getResources().getColor(R.color.red_settext));
                    ownerAssureViewHolder.statusValue.setTextColor(activity.getResources().getColor(R.color.red_settext));
                }
                int currentAmount = AppController.getInstance().currentOwnerPlanSortOrder;
                int assureAmount = Integer.parseInt(AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getAmount().replace(",", ""));

            }
            break;

            case 15: {

                // Super Assure card: it follows the Super Relax flow but reads the
                // OWNER_SUPER_ASSURE entry and uses headerValue.
                OwnerSuperAssureViewHolder superAssureViewHolder = (OwnerSuperAssureViewHolder) viewHolder;

                superAssureViewHolder.detailsPanel.setVisibility(View.VISIBLE);
                superAssureViewHolder.summaryPanel.setVisibility(View.GONE);
                superAssureViewHolder.planNameText.setText(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getPlanName());
                superAssureViewHolder.planNameAltText.setText(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getPlanName());
                // The claim banner is added once, before the header choice.
                WalletPlanDialogs.Helper.addClaimBanner(
                        superAssureViewHolder.getBadgeFrame(),
                        AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getAmount(),
                        claims,
                        "OWNER_SUPER_ASSURE");

                if (WalletManager.Companion.isPriceBreakupEnabled()) {
                    superAssureViewHolder.headerValue.setVisibility(View.GONE);
                    superAssureViewHolder.headerLabel.setVisibility(View.GONE);
                    superAssureViewHolder.getActionLayout().setVisibility(View.GONE);
                } else if (AppController.getInstance().isGstApplicable) {
                    superAssureViewHolder.headerValue.setVisibility(View.VISIBLE);
                    superAssureViewHolder.headerLabel.setVisibility(View.VISIBLE);
                    superAssureViewHolder.headerValue.setText(AppController.getInstance().gstMessage);
                    superAssureViewHolder.headerLabel.setText(AppController.getInstance().gstMessage);
                    superAssureViewHolder.getActionLayout().setVisibility(View.VISIBLE);
                } else {
                    superAssureViewHolder.headerValue.setVisibility(View.GONE);
                    superAssureViewHolder.headerLabel.setVisibility(View.GONE);
                    superAssureViewHolder.getActionLayout().setVisibility(View.GONE);
                }

                // Offer test for OWNER_SUPER_ASSURE. In both branches, the amount given to
                // setPendingRequest matches the price shown in priceLabel.
                if (AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getDiscAmount().equalsIgnoreCase("-1") ||
                        AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getDiscAmount().equalsIgnoreCase("")) {
                    superAssureViewHolder.discountPriceLabel.setVisibility(View.GONE);
                    superAssureViewHolder.setPendingRequest(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getAmount());
                    superAssureViewHolder.priceLabel.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(superAssureViewHolder.priceLabel, AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getAmount(), claims, "OWNER_SUPER_ASSURE"));

                    superAssureViewHolder.offerAltText.setText(" ");
                    superAssureViewHolder.offerLabel.setText(" ");
                    superAssureViewHolder.offerPrice.setText(WalletPlanDialogs.Helper.styleBreakupTextWithDiscount(superAssureViewHolder.offerPrice, AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getAmount(), claims, "OWNER_SUPER_ASSURE"));
                    superAssureViewHolder.offerAltLabel.setVisibility(View.GONE);
                } else {
                    superAssureViewHolder.offerLabel.setText("Offer: ");
                    superAssureViewHolder.offerPrice.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getDiscAmount());
                    superAssureViewHolder.offerAltLabel.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getAmount());
                    superAssureViewHolder.offerAltLabel.setPaintFlags(superAssureViewHolder.offerPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    superAssureViewHolder.offerAltText.setText("Offer: ");
                    superAssureViewHolder.setPendingRequest(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getDiscAmount());
                    superAssureViewHolder.priceLabel.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getDiscAmount());
                    superAssureViewHolder.discountPriceLabel.setText(activity.getResources().getString(R.string.Rs) + " " + AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getAmount());
                    superAssureViewHolder.discountPriceLabel.setPaintFlags(superAssureViewHolder.discountPriceLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                // Right block hidden and left and middle shown, as on the Super Relax card.
                superAssureViewHolder.rightBlock.setVisibility(View.GONE);
                superAssureViewHolder.leftBlock.setVisibility(View.VISIBLE);
                superAssureViewHolder.middleBlock.setVisibility(View.VISIBLE);
                superAssureViewHolder.primaryButton.setVisibility(View.VISIBLE);
                superAssureViewHolder.secondaryButton.setVisibility(View.VISIBLE);
                superAssureViewHolder.statusLabel.setVisibility(View.GONE);
                superAssureViewHolder.statusValue.setVisibility(View.GONE);
                superAssureViewHolder.leftIcon.setVisibility(View.GONE);
                superAssureViewHolder.rightIcon.setVisibility(View.GONE);

                // Same status codes, mapped onto the super layout's blocks and icons.
                if (AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getStatus() == 1011) {

                    superAssureViewHolder.primaryButton.setText("Explore");
                    superAssureViewHolder.secondaryButton.setText(AppPreferences.getPlanPagePayButtonText());

                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getStatus() == 1016) {
                    superAssureViewHolder.secondaryButton.setVisibility(View.GONE);
                    superAssureViewHolder.primaryButton.setVisibility(View.GONE);
                    superAssureViewHolder.leftBlock.setVisibility(View.GONE);
                    superAssureViewHolder.middleBlock.setVisibility(View.GONE);
                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getStatus() == 1012) {
                    int currentAmount = Integer.parseInt(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getAmount().replace(",", ""));
                    int superAssureAmount = AppController.getInstance().currentOwnerPlanSortOrder;
                    superAssureViewHolder.primaryButton.setText("Upgrade");
                    superAssureViewHolder.secondaryButton.setText("Upgrade");
                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getStatus() == 1014) {
                    superAssureViewHolder.statusLabel.setVisibility(View.VISIBLE);
                    superAssureViewHolder.statusValue.setVisibility(View.VISIBLE);
                    superAssureViewHolder.statusLabel.setVisibility(View.VISIBLE);
                    superAssureViewHolder.statusValue.setVisibility(View.VISIBLE);
                    superAssureViewHolder.leftIcon.setVisibility(View.VISIBLE);
                    superAssureViewHolder.leftIcon.setImageResource(R.drawable.rectangle_new6);
                    superAssureViewHolder.rightIcon.setVisibility(View.VISIBLE);
                    superAssureViewHolder.rightIcon.setImageResource(R.drawable.rectangle_new6);
                    superAssureViewHolder.statusLabel.setText("Your current active plan.");
                    superAssureViewHolder.statusValue.setText("Your current active plan.");
                    superAssureViewHolder.statusLabel.setTextColor(activity.getResources().getColor(R.color.text_00b2aa));
                    superAssureViewHolder.statusValue.setTextColor(activity.getResources().getColor(R.color.text_00b2aa));
                    superAssureViewHolder.secondaryButton.setVisibility(View.GONE);
                    superAssureViewHolder.primaryButton.setVisibility(View.GONE);
                    superAssureViewHolder.leftBlock.setVisibility(View.GONE);
                    superAssureViewHolder.middleBlock.setVisibility(View.GONE);
                } else if (AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getStatus() == 1013) {
                    superAssureViewHolder.secondaryButton.setText("Renew");
                    superAssureViewHolder.primaryButton.setText("Renew");
                    superAssureViewHolder.statusLabel.setVisibility(View.VISIBLE);
                    superAssureViewHolder.statusValue.setVisibility(View.VISIBLE);
                    superAssureViewHolder.statusLabel.setText("Plan Expired!");
                    superAssureViewHolder.statusValue.setText("Plan Expired!");
                    superAssureViewHolder.leftIcon.setVisibility(View.VISIBLE);
                    superAssureViewHolder.leftIcon.setImageResource(R.drawable.rectangle_new5);
                    superAssureViewHolder.rightIcon.setVisibility(View.VISIBLE);
                    superAssureViewHolder.rightIcon.setImageResource(R.drawable.rectangle_new5);
                    superAssureViewHolder.statusLabel.setTextColor(activity.getResources().getColor(R.color.red_settext));
                    superAssureViewHolder.statusValue.setTextColor(activity.getResources().getColor(R.color.red_settext));
                }
                int currentAmount = AppController.getInstance().currentOwnerPlanSortOrder;
                int superAssureAmount = Integer.parseInt(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getAmount().replace(",", ""));

            }
            break;

            case 4: {

                // The pager and FAQ adapters are built once, in the holder's constructor. Binding
                // only attaches them again, so a rebind does not rebuild the testimonial pages or
                // reparse the FAQ strings.
                OwnerPagerViewHolder ownerPagerViewHolder = (OwnerPagerViewHolder) viewHolder;

                // ViewPager.setAdapter resets the current item to the first page, so each bind of
                // this card starts the testimonials from the beginning.
                ownerPagerViewHolder.pager.setAdapter(ownerPagerViewHolder.pagerAdapter);
                // Keeps up to two pages on each side of the current one created, so nearby
                // testimonials are ready before the user swipes.
                ownerPagerViewHolder.pager.setOffscreenPageLimit(2);

                // With clipToPadding off, pages are drawn into the pager's padding as well as its
                // content area.
                ownerPagerViewHolder.pager.setClipToPadding(false);

                ownerPagerViewHolder.faqList.setAdapter(ownerPagerViewHolder.faqAdapter);

            }
            break;

            case 100: {
                CallBannerViewHolder callBannerViewHolder = (CallBannerViewHolder) viewHolder;
                // The banner views are looked up only when showUsageBanner is false (see
                // CallBannerViewHolder), so text is set only in that case. With the flag true, the
                // usage layout stays as inflated. The flag must have the same value at create and
                // bind time for the layout and this branch to match.
                if (!AppController.getInstance().showUsageBanner) {
                    if (AppController.getInstance().isOwnerPlanExpired) {
                        String title = "Validity of your Plan has expired";

                        // currentPlanName is a static field on the activity. When it is non-empty,
                        // it is put into the title; for example, "X Plan" gives "Validity of your
                        // X Plan has expired".
                        if(!TextUtils.isEmpty(NbMyOwnerPlanActivity.currentPlanName)){
                            title = "Validity of your "+NbMyOwnerPlanActivity.currentPlanName+" has expired";
                        }

                        callBannerViewHolder.bannerTitle.setText(title);
                        callBannerViewHolder.bannerSubtitle.setText("Please renew your plan to resume this service.");
                        // The subtitle is shown explicitly because the other branch hides it, and
                        // a recycled banner holder keeps its last visibility.
                        callBannerViewHolder.bannerSubtitle.setVisibility(View.VISIBLE);
                    } else {
                        // When the plan is not expired, a fixed headline is shown and the subtitle
                        // is hidden.
                        callBannerViewHolder.bannerTitle.setText("Get Tenants Quickly. No Brokerage.");
                        callBannerViewHolder.bannerSubtitle.setVisibility(View.GONE);
                    }
                }


            }
            break;

            case 101: {
                //empty screen
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) viewHolder;
            }
            break;
            default:

        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CrashLogger.logError("alex", "onCreateViewHolder PlanAdapter " + viewType);
        // Each plan case inflates its layout, builds the holder, and finds the two panels and
        // buttons again by id to attach listeners. The listeners read ownerPlanMap only when
        // tapped, so a tap uses the plan data of that moment, not the data present when the holder
        // was created.
        switch (viewType) {
            case 1:
                CrashLogger.logError("alex", "NBMyPlanAdapter oncreateview");
                View myplanAdapterFreedom = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_plan_tab_freedom_layout, parent, false);
                OwnerFreedomViewHolder ownerFreedomViewHolder = new OwnerFreedomViewHolder(myplanAdapterFreedom, activity);
                LinearLayout summaryFreedomPanel = myplanAdapterFreedom.findViewById(R.id.certainty_freedom_summary_panel);
                LinearLayout detailsFreedomPanel = myplanAdapterFreedom.findViewById(R.id.certainty_freedom_details_panel);
                // A tap on the summary side brings back the details panel.
                summaryFreedomPanel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The X offset slides the details panel in from the left over 500 ms, and
                        // fillAfter keeps the end position. Example: with a summary panel 1080 px
                        // wide, the details panel starts at x = -1080 and ends at 0. The width is
                        // read at tap time, after layout, so it is the measured size.
                        TranslateAnimation animate = new TranslateAnimation(-summaryFreedomPanel.getWidth(), 0, 0, 0);
                        animate.setDuration(500);
                        animate.setFillAfter(true);
                        detailsFreedomPanel.startAnimation(animate);
                        detailsFreedomPanel.setVisibility(View.VISIBLE);
                        summaryFreedomPanel.setVisibility(View.GONE);
                    }
                });
                // A tap on the details side hides it and shows the summary.
                detailsFreedomPanel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Slides the details panel from 0 to minus its own width, out to the left,
                        // while the summary panel becomes visible.
                        TranslateAnimation animate = new TranslateAnimation(0, -detailsFreedomPanel.getWidth(), 0, 0);
                        animate.setDuration(500);
                        animate.setFillAfter(true);
                        detailsFreedomPanel.startAnimation(animate);
                        detailsFreedomPanel.setVisibility(View.GONE);
                        summaryFreedomPanel.setVisibility(View.VISIBLE);
                    }
                });


                Button primaryButton = myplanAdapterFreedom.findViewById(R.id.certainty_explore_btn_freedom);
                Button secondaryButton = myplanAdapterFreedom.findViewById(R.id.certainty_plan_secondary_btn);
                // Branches on the button's current label, which onBindViewHolder set from the plan
                // status. A label containing Explore flips the card to its summary. Upgrade starts
                // the upgrade path with the full amount. Any other label, such as the pay text or
                // Renew, pays. Example: discAmount "999" and amount "1,499" lead to
                // startPayment(planId, "999", name).
                primaryButton.setOnClickListener(
                        (View view) -> {

                            // contains is case-sensitive, so only the exact words Explore and
                            // Upgrade, as written by onBindViewHolder, select those paths.
                            if (primaryButton.getText().toString().contains("Explore")) {
                                TranslateAnimation animate = new TranslateAnimation(0, -detailsFreedomPanel.getWidth(), 0, 0);
                                animate.setDuration(500);
                                animate.setFillAfter(true);
                                detailsFreedomPanel.startAnimation(animate);
                                detailsFreedomPanel.setVisibility(View.GONE);
                                summaryFreedomPanel.setVisibility(View.VISIBLE);
                            } else if (primaryButton.getText().toString().contains("Upgrade")) {
                                // Upgrade always sends the undiscounted amount.
                                startUpgradePayment(AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getPlanName());
                            } else if (!(AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getDiscAmount().equalsIgnoreCase("-1") ||
                                    AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getDiscAmount().equalsIgnoreCase(""))) {
                                // A real discount, anything but "-1" or empty, is paid at the
                                // discounted amount.
                                startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getDiscAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getPlanName());
                            } else {
                                startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getPlanName());
                            }
                        });
                // The secondary button has no Explore branch. Any label other than Upgrade leads
                // to startPayment, using the offer price when one exists.
                secondaryButton.setOnClickListener((view) -> {
                    if (secondaryButton.getText().toString().contains("Upgrade")) {
                        startUpgradePayment(AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getPlanName());
                    } else if (!(AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getDiscAmount().equalsIgnoreCase("-1") ||
                            AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getDiscAmount().equalsIgnoreCase(""))) {
                        startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getDiscAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getPlanName());
                    } else {
                        startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_FREEDOM").getPlanName());
                    }
                });


                return ownerFreedomViewHolder;

            case 2:
                CrashLogger.logError("alex", "NBMyPlanAdapter oncreateview");
                // Relax layout; its panels and buttons are found through relax_* ids.
                View myplanAdapterRelax = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_plan_tab_relax_item_layout, parent, false);
                OwnerRelaxViewHolder ownerRelaxViewHolder = new OwnerRelaxViewHolder(myplanAdapterRelax, activity);
                LinearLayout summaryRelaxPanel = myplanAdapterRelax.findViewById(R.id.relax_freedom_summary_panel);
                LinearLayout detailsRelaxPanel = myplanAdapterRelax.findViewById(R.id.relax_freedom_details_panel);
                // Summary tap slides the details panel back in from the left.
                summaryRelaxPanel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        TranslateAnimation animate = new TranslateAnimation(-summaryRelaxPanel.getWidth(), 0, 0, 0);
                        animate.setDuration(500);
                        animate.setFillAfter(true);
                        detailsRelaxPanel.startAnimation(animate);
                        detailsRelaxPanel.setVisibility(View.VISIBLE);
                        summaryRelaxPanel.setVisibility(View.GONE);
                    }
                });
                // Details tap slides the details panel out to the left and shows the summary.
                detailsRelaxPanel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        TranslateAnimation animate = new TranslateAnimation(0, -detailsRelaxPanel.getWidth(), 0, 0);
                        animate.setDuration(500);
                        animate.setFillAfter(true);
                        detailsRelaxPanel.startAnimation(animate);
                        detailsRelaxPanel.setVisibility(View.GONE);
                        summaryRelaxPanel.setVisibility(View.VISIBLE);
                    }
                });


                Button primaryRelaxButton = myplanAdapterRelax.findViewById(R.id.relax_explore_btn_freedom);
                Button secondaryRelaxButton = myplanAdapterRelax.findViewById(R.id.relax_plan_secondary_btn);
                // Same label-driven dispatch as the Freedom card, reading the OWNER_RELAX entry at
                // tap time.
                primaryRelaxButton.setOnClickListener(
                        (View view) -> {

                            if (primaryRelaxButton.getText().toString().contains("Explore")) {

                                TranslateAnimation animate = new TranslateAnimation(0, -detailsRelaxPanel.getWidth(), 0, 0);
                                animate.setDuration(500);
                                animate.setFillAfter(true);
                                detailsRelaxPanel.startAnimation(animate);
                                detailsRelaxPanel.setVisibility(View.GONE);
                                summaryRelaxPanel.setVisibility(View.VISIBLE);
                            } else if (primaryRelaxButton.getText().toString().contains("Upgrade")) {
                                startUpgradePayment(AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getPlanName());
                            } else if (!(AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getDiscAmount().equalsIgnoreCase("-1") ||
                                    AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getDiscAmount().equalsIgnoreCase(""))) {
                                startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getDiscAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getPlanName());
                            } else {
                                startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getPlanName());
                            }
                        });
                // Secondary Relax button: upgrade when labelled Upgrade, otherwise pay, at the
                // offer price if one exists.
                secondaryRelaxButton.setOnClickListener((view) -> {
                    if (secondaryRelaxButton.getText().toString().contains("Upgrade")) {
                        startUpgradePayment(AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getPlanName());
                    } else if (!(AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getDiscAmount().equalsIgnoreCase("-1") ||
                            AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getDiscAmount().equalsIgnoreCase(""))) {
                        startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getDiscAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getPlanName());
                    } else {
                        startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_RELAX").getPlanName());
                    }
                });

                return ownerRelaxViewHolder;

            case 3:
                CrashLogger.logError("alex", "NBMyPlanAdapter oncreateview");
                // Super Relax inflates its own layout but looks up views through the superassure_*
                // ids, so both super layouts must define those ids.
                View myplanAdapterSuperRelax = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_plan_tab_superrelax_layout, parent, false);
                OwnerSuperRelaxViewHolder ownerSuperRelaxViewHolder = new OwnerSuperRelaxViewHolder(myplanAdapterSuperRelax, activity);
                LinearLayout summarySuperRelaxPanel = myplanAdapterSuperRelax.findViewById(R.id.superassure_freedom_summary_panel);
                LinearLayout detailsSuperRelaxPanel = myplanAdapterSuperRelax.findViewById(R.id.superassure_freedom_details_panel);
                // Summary tap: details panel slides in from the left, as on the other plan cards.
                summarySuperRelaxPanel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        TranslateAnimation animate = new TranslateAnimation(-summarySuperRelaxPanel.getWidth(), 0, 0, 0);
                        animate.setDuration(500);
                        animate.setFillAfter(true);
                        detailsSuperRelaxPanel.startAnimation(animate);
                        detailsSuperRelaxPanel.setVisibility(View.VISIBLE);
                        summarySuperRelaxPanel.setVisibility(View.GONE);
                    }
                });
                // Details tap: the panel slides out and the summary is shown.
                detailsSuperRelaxPanel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        TranslateAnimation animate = new TranslateAnimation(0, -detailsSuperRelaxPanel.getWidth(), 0, 0);
                        animate.setDuration(500);
                        animate.setFillAfter(true);
                        detailsSuperRelaxPanel.startAnimation(animate);
                        detailsSuperRelaxPanel.setVisibility(View.GONE);
                        summarySuperRelaxPanel.setVisibility(View.VISIBLE);
                    }
                });


                Button primarySuperRelaxButton = myplanAdapterSuperRelax.findViewById(R.id.superassure_explore_btn);
                Button secondarySuperRelaxButton = myplanAdapterSuperRelax.findViewById(R.id.superassure_plan_secondary_btn);
                // Same dispatch as the other plan cards, reading the OWNER_SUPER_RELAX entry.
                primarySuperRelaxButton.setOnClickListener(
                        (View view) -> {

                            if (primarySuperRelaxButton.getText().toString().contains("Explore")) {
                                TranslateAnimation animate = new TranslateAnimation(0, -detailsSuperRelaxPanel.getWidth(), 0, 0);
                                animate.setDuration(500);
                                animate.setFillAfter(true);
                                detailsSuperRelaxPanel.startAnimation(animate);
                                detailsSuperRelaxPanel.setVisibility(View.GONE);
                                summarySuperRelaxPanel.setVisibility(View.VISIBLE);
                            } else if (primarySuperRelaxButton.getText().toString().contains("Upgrade")) {
                                startUpgradePayment(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getPlanName());
                            } else if (!(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getDiscAmount().equalsIgnoreCase("-1") ||
                                    AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getDiscAmount().equalsIgnoreCase(""))) {
                                startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getDiscAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getPlanName());
                            } else {
                                startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getPlanName());
                            }
                        });
                // Secondary Super Relax button: upgrade or pay, depending on its label.
                secondarySuperRelaxButton.setOnClickListener((view) -> {
                    if (secondarySuperRelaxButton.getText().toString().contains("Upgrade")) {
                        startUpgradePayment(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getPlanName());

                    } else if (!(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getDiscAmount().equalsIgnoreCase("-1") ||
                            AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getDiscAmount().equalsIgnoreCase(""))) {
                        startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getDiscAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getPlanName());
                    } else {
                        startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_RELAX").getPlanName());
                    }
                });

                return ownerSuperRelaxViewHolder;

            case 14:
                CrashLogger.logError("alex", "NBMyPlanAdapter oncreateview");
                // The assure layout is wired through the relax_* ids used by the Relax card.
                View myplanAdapterAssure = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_plan_tab_assure_layout, parent, false);
                OwnerAssureViewHolder ownerAssureViewHolder = new OwnerAssureViewHolder(myplanAdapterAssure, activity);
                LinearLayout summaryAssurePanel = myplanAdapterAssure.findViewById(R.id.relax_freedom_summary_panel);
                LinearLayout detailsAssurePanel = myplanAdapterAssure.findViewById(R.id.relax_freedom_details_panel);
                // Summary tap brings the details panel back with a slide from the left.
                summaryAssurePanel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        TranslateAnimation animate = new TranslateAnimation(-summaryAssurePanel.getWidth(), 0, 0, 0);
                        animate.setDuration(500);
                        animate.setFillAfter(true);
                        detailsAssurePanel.startAnimation(animate);
                        detailsAssurePanel.setVisibility(View.VISIBLE);
                        summaryAssurePanel.setVisibility(View.GONE);
                    }
                });
                // Details tap hides the details panel with a slide to the left.
                detailsAssurePanel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        TranslateAnimation animate = new TranslateAnimation(0, -detailsAssurePanel.getWidth(), 0, 0);
                        animate.setDuration(500);
                        animate.setFillAfter(true);
                        detailsAssurePanel.startAnimation(animate);
                        detailsAssurePanel.setVisibility(View.GONE);
                        summaryAssurePanel.setVisibility(View.VISIBLE);
                    }
                });


                Button primaryAssureButton = myplanAdapterAssure.findViewById(R.id.relax_explore_btn_freedom);
                Button secondaryAssureButton = myplanAdapterAssure.findViewById(R.id.relax_plan_secondary_btn);
                // Label-driven dispatch for the OWNER_ASSURE entry.
                primaryAssureButton.setOnClickListener(
                        (View view) -> {

                            if (primaryAssureButton.getText().toString().contains("Explore")) {
                                TranslateAnimation animate = new TranslateAnimation(0, -detailsAssurePanel.getWidth(), 0, 0);
                                animate.setDuration(500);
                                animate.setFillAfter(true);
                                detailsAssurePanel.startAnimation(animate);
                                detailsAssurePanel.setVisibility(View.GONE);
                                summaryAssurePanel.setVisibility(View.VISIBLE);
                            } else if (primaryAssureButton.getText().toString().contains("Upgrade")) {
                                startUpgradePayment(AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getPlanName());
                            } else if (!(AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getDiscAmount().equalsIgnoreCase("-1") ||
                                    AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getDiscAmount().equalsIgnoreCase(""))) {
                                startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getDiscAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getPlanName());
                            } else {
                                startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getPlanName());
                            }
                        });
                // Secondary Assure button: Upgrade starts the upgrade flow; anything else pays.
                secondaryAssureButton.setOnClickListener((view) -> {
                    if (secondaryAssureButton.getText().toString().contains("Upgrade")) {
                        startUpgradePayment(AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getPlanName());
                    } else if (!(AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getDiscAmount().equalsIgnoreCase("-1") ||
                            AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getDiscAmount().equalsIgnoreCase(""))) {
                        startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getDiscAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getPlanName());
                    } else {
                        startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_ASSURE").getPlanName());
                    }
                });

                return ownerAssureViewHolder;

            case 15:
                CrashLogger.logError("alex", "NBMyPlanAdapter oncreateview");
                // Super Assure layout, wired through the same superassure_* ids as the Super Relax
                // card.
                View myplanAdapterSuperAssure = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_plan_tab_superassure_layout, parent, false);
                OwnerSuperAssureViewHolder ownerSuperAssureViewHolder = new OwnerSuperAssureViewHolder(myplanAdapterSuperAssure, activity);
                LinearLayout summarySuperAssurePanel = myplanAdapterSuperAssure.findViewById(R.id.superassure_freedom_summary_panel);
                LinearLayout detailsSuperAssurePanel = myplanAdapterSuperAssure.findViewById(R.id.superassure_freedom_details_panel);
                // Summary tap on the Super Assure card.
                summarySuperAssurePanel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        TranslateAnimation animate = new TranslateAnimation(-summarySuperAssurePanel.getWidth(), 0, 0, 0);
                        animate.setDuration(500);
                        animate.setFillAfter(true);
                        detailsSuperAssurePanel.startAnimation(animate);
                        detailsSuperAssurePanel.setVisibility(View.VISIBLE);
                        summarySuperAssurePanel.setVisibility(View.GONE);
                    }
                });
                // Details tap on the Super Assure card.
                detailsSuperAssurePanel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        TranslateAnimation animate = new TranslateAnimation(0, -detailsSuperAssurePanel.getWidth(), 0, 0);
                        animate.setDuration(500);
                        animate.setFillAfter(true);
                        detailsSuperAssurePanel.startAnimation(animate);
                        detailsSuperAssurePanel.setVisibility(View.GONE);
                        summarySuperAssurePanel.setVisibility(View.VISIBLE);
                    }
                });


                Button primarySuperAssureButton = myplanAdapterSuperAssure.findViewById(R.id.superassure_explore_btn);
                Button secondarySuperAssureButton = myplanAdapterSuperAssure.findViewById(R.id.superassure_plan_secondary_btn);
                // Label-driven dispatch for the OWNER_SUPER_ASSURE entry.
                primarySuperAssureButton.setOnClickListener(
                        (View view) -> {

                            if (primarySuperAssureButton.getText().toString().contains("Explore")) {
                                TranslateAnimation animate = new TranslateAnimation(0, -detailsSuperAssurePanel.getWidth(), 0, 0);
                                animate.setDuration(500);
                                animate.setFillAfter(true);
                                detailsSuperAssurePanel.startAnimation(animate);
                                detailsSuperAssurePanel.setVisibility(View.GONE);
                                summarySuperAssurePanel.setVisibility(View.VISIBLE);
                            } else if (primarySuperAssureButton.getText().toString().contains("Upgrade")) {
                                startUpgradePayment(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getPlanName());
                            } else if (!(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getDiscAmount().equalsIgnoreCase("-1") ||
                                    AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getDiscAmount().equalsIgnoreCase(""))) {
                                startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getDiscAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getPlanName());
                            } else {
                                startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getPlanName());
                            }
                        });
                // Secondary Super Assure button, following the same rules as the other secondary
                // buttons.
                secondarySuperAssureButton.setOnClickListener((view) -> {
                    if (secondarySuperAssureButton.getText().toString().contains("Upgrade")) {
                        startUpgradePayment(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getPlanName());
                    } else if (!(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getDiscAmount().equalsIgnoreCase("-1") ||
                            AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getDiscAmount().equalsIgnoreCase(""))) {
                        startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getDiscAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getPlanName());
                    } else {
                        startPayment(AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getPlanId(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getAmount(), AppController.getInstance().ownerPlanMap.get("OWNER_SUPER_ASSURE").getPlanName());
                    }
                });

                return ownerSuperAssureViewHolder;

            case 4:
                CrashLogger.logError("alex", "NBMyPlanAdapter oncreateview");
                // Testimonial and FAQ card. Its listeners and images are set up only here, once
                // per created holder, while the holder's constructor builds the pager and FAQ
                // adapters.
                View myplanAdapterFaq = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_buyer_plan_item_layout, parent, false);
                OwnerPagerViewHolder ownerPagerViewHolder = new OwnerPagerViewHolder(myplanAdapterFaq);
                TextView headingText = myplanAdapterFaq.findViewById(R.id.text_buyer_plan_header_card);
                TextView subHeadingText = myplanAdapterFaq.findViewById(R.id.text_buyer_plan_sub_header);
                TextView footerText = myplanAdapterFaq.findViewById(R.id.text_buyer_plan_sub_footer);
                LinearLayout freedomTabContent = myplanAdapterFaq.findViewById(R.id.linear_layout_buyer_freedom);
                LinearLayout relaxTabContent = myplanAdapterFaq.findViewById(R.id.linear_layout_buyer_relax);
                LinearLayout assureTabContent = myplanAdapterFaq.findViewById(R.id.linear_layout_buyer_assure);
                LinearLayout freedomHeadingLayout = myplanAdapterFaq.findViewById(R.id.linear_layout_buyer_freedom_heading);
                LinearLayout relaxHeadingLayout = myplanAdapterFaq.findViewById(R.id.linear_layout_buyer_relax_heading);
                LinearLayout assureHeadingLayout = myplanAdapterFaq.findViewById(R.id.linear_layout_buyer_assure_heading);
                View freedomUnderLine = myplanAdapterFaq.findViewById(R.id.view_underline_buyer_freedom);
                View relaxUnderLine = myplanAdapterFaq.findViewById(R.id.view_underline_buyer_relax);
                View assureUnderLine = myplanAdapterFaq.findViewById(R.id.view_underline_buyer_assure);
                ImageView leftArrowButton = myplanAdapterFaq.findViewById(R.id.image_left_arrow_testimonial);
                ImageView rightArrowButton = myplanAdapterFaq.findViewById(R.id.image_right_arrow_testimonial);
                ViewPager viewPager = myplanAdapterFaq.findViewById(R.id.testimonial_view_pager);
                // The arrows wrap around at both ends of the testimonials
                leftArrowButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {


                        // testimonials is read from the activity at tap time, so the wrap target
                        // follows its current size. Example: with 5 testimonials, a left tap on
                        // page 0 moves to page 4.
                        if (viewPager.getCurrentItem() == 0) {
                            viewPager.setCurrentItem((((NbMyOwnerPlanActivity) activity).testimonials.size()) - 1);
                        } else {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                        }


                    }

                });

                rightArrowButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {

                        // With 5 testimonials, a right tap on page 4 goes back to page 0; on any
                        // other page it moves forward by one.
                        if (viewPager.getCurrentItem() == (((NbMyOwnerPlanActivity) activity).testimonials.size()) - 1) {
                            viewPager.setCurrentItem(0);
                        } else {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }

                    }

                });

                // Each tab heading shows its own content and underline and hides the other two, so
                // after any tap exactly one tab's content and underline are visible.
                relaxHeadingLayout.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {


                        relaxTabContent.setVisibility(View.VISIBLE);
                        freedomTabContent.setVisibility(View.GONE);
                        assureTabContent.setVisibility(View.GONE);
                        relaxUnderLine.setVisibility(View.VISIBLE);
                        freedomUnderLine.setVisibility(View.GONE);
                        assureUnderLine.setVisibility(View.GONE);

                    }


                });

                assureHeadingLayout.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {

                        relaxTabContent.setVisibility(View.GONE);
                        freedomTabContent.setVisibility(View.GONE);
                        assureTabContent.setVisibility(View.VISIBLE);
                        relaxUnderLine.setVisibility(View.GONE);
                        freedomUnderLine.setVisibility(View.GONE);
                        assureUnderLine.setVisibility(View.VISIBLE);

                    }


                });

                freedomHeadingLayout.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {


                        relaxTabContent.setVisibility(View.GONE);
                        freedomTabContent.setVisibility(View.VISIBLE);
                        assureTabContent.setVisibility(View.GONE);
                        relaxUnderLine.setVisibility(View.GONE);
                        freedomUnderLine.setVisibility(View.VISIBLE);
                        assureUnderLine.setVisibility(View.GONE);

                    }


                });


                // Text whose tail is coloured and underlined and which opens the dialer when
                // tapped.
                TextView allconversationsTextView = myplanAdapterFaq.findViewById(R.id.onlyowner_callbroker_buyer);
                String allConversationsString = activity.getString(R.string.call_verified_brokers);

                Spannable spanConversationString = new SpannableString(allConversationsString);
                // Colour and underline run from character index 28 to the end of the
                // call_verified_brokers string, so every translation of that string must be longer
                // than 28 characters. A shorter one makes setSpan throw IndexOutOfBoundsException
                // when the card is created.
                spanConversationString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.home_page_rent_blue)), 28, allConversationsString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanConversationString.setSpan(new UnderlineSpan(), 28, allConversationsString.length(), 0);
                allconversationsTextView.setText(spanConversationString);
                allconversationsTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Does nothing unless the SIM is ready. Otherwise it opens the dialer
                        // prefilled with a fixed number; ACTION_DIAL only fills in the number, so
                        // no call permission is needed.
                        boolean simState = AppUtilities2.isSimReady(activity);

                        if (!simState)
                            return;

                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // Sets FLAG_ACTIVITY_NEW_TASK on the dial intent.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("tel:" + "5550100100"));
                        activity.startActivity(intent);
                    }
                });

                TextView pointsHelpText = myplanAdapterFaq.findViewById(R.id.need_help_text_buyer_view);

                // Opens the FAQ help dialog, built from the earn_points_need_help layout with the
                // FAQs string as its message, under the adapter's log tag.
                pointsHelpText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
                        infoDialogFragment.setContentLayoutRes(R.layout.earn_points_need_help);

                        String title = activity.getString(R.string.FAQs);
                        infoDialogFragment.setMessage(title);


                        infoDialogFragment.show(activity.getSupportFragmentManager(), logTag);
                    }
                });
                // The underline is applied through paint flags rather than a span, so it covers
                // the whole help text.
                pointsHelpText.setPaintFlags(pointsHelpText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


                ImageView image1Html = myplanAdapterFaq.findViewById(R.id.imageViewHtml1view);
                ImageView image2Html = myplanAdapterFaq.findViewById(R.id.imageViewHtml2view);
                ImageView image3Html = myplanAdapterFaq.findViewById(R.id.imageViewHtml3view);
                ImageView image4Html = myplanAdapterFaq.findViewById(R.id.imageViewHtml4view);
                ImageView image5Html = myplanAdapterFaq.findViewById(R.id.imageViewHtml5view);
                ImageView image6Html = myplanAdapterFaq.findViewById(R.id.imageViewHtml6view);


                // Six remote images load through Glide, each decoded at 150 by 150 pixels instead
                // of the view size. Because this runs in onCreateViewHolder, they load once per
                // created holder, not on every bind.
                Glide.with(activity)
                        .load(ApiUrls.ownerPlan1ImageUrl)
                        .apply(new RequestOptions().override(150, 150))
                        .into(image1Html);

                Glide.with(activity)
                        .load(ApiUrls.ownerPlan2ImageUrl)
                        .apply(new RequestOptions().override(150, 150))
                        .into(image2Html);

                Glide.with(activity)
                        .load(ApiUrls.ownerPlan3ImageUrl)
                        .apply(new RequestOptions().override(150, 150))
                        .into(image3Html);

                Glide.with(activity)
                        .load(ApiUrls.ownerPlan4ImageUrl)
                        .apply(new RequestOptions().override(150, 150))
                        .into(image4Html);

                Glide.with(activity)
                        .load(ApiUrls.ownerPlan5ImageUrl)
                        .apply(new RequestOptions().override(150, 150))
                        .into(image5Html);

                Glide.with(activity)
                        .load(ApiUrls.ownerPlan6ImageUrl)
                        .apply(new RequestOptions().override(150, 150))
                        .into(image6Html);


                return ownerPagerViewHolder;

            // The banner's layout is chosen by showUsageBanner when the holder is created;
            // onBindViewHolder reads the same flag to decide whether to set text.
            case 100: {
                CrashLogger.logError("alex", "NBMyPlanAdapter oncreateview");
                View callPackageView;
                if (!AppController.getInstance().showUsageBanner) {
                    callPackageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_call_package_real, parent, false);
                    CallBannerViewHolder callBannerViewHolder = new CallBannerViewHolder(callPackageView);
                    TextView callBrokerTextView = (TextView) callPackageView.findViewById(R.id.text_reach_note);
                    callBrokerTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ActivityNotFoundException, thrown when no app handles ACTION_DIAL,
                            // is logged instead of crashing the list.
                            try {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + "55501001-00"));
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException err) {

                                CrashLogger.logVerbose("Calling a Phone Number", "Call failed" + err);
                            }
                        }
                    });
                    return callBannerViewHolder;
                } else {
                    // Usage-banner layout: only its underlined link is wired, and it opens an info
                    // dialog.
                    callPackageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_call_package_s, parent, false);
                    CallBannerViewHolder callBannerViewHolder = new CallBannerViewHolder(callPackageView);
                    TextView claimSupportText = (TextView) callPackageView.findViewById(R.id.text_usage_link_button);
                    // Underline is set through paint flags so the link reads as tappable.
                    claimSupportText.setPaintFlags(claimSupportText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    claimSupportText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same dialog type as the FAQ help link, with the
                            // usage_banner_popup_info content layout.
                            InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
                            infoDialogFragment.setContentLayoutRes(R.layout.usage_banner_popup_info);

                            String title = activity.getString(R.string.FAQs);
                            infoDialogFragment.setMessage(title);
                            infoDialogFragment.show(activity.getSupportFragmentManager(), logTag);
                        }
                    });
                    return callBannerViewHolder;
                }
            }

            case 101:
                CrashLogger.logError("alex", "NBMyPlanAdapter oncreateview");
                // Blank row used for unknown keys and out-of-range positions.
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout_empty_view, parent, false);
                EmptyViewHolder vh = new EmptyViewHolder(emptyView);
                return vh;


        }
        // Reached for any view type not handled above. getItemViewType returns only handled
        // values, so this line is reached only if the two switches stop agreeing.
        return null;
    }


    /**
     * Entry point for pay and renew taps. The order is fixed: the plan id is stored and analytics
     * fire for every user, logged in or not, before the login check decides between checkout and
     * sign-up. The claim id is looked up before that check but used only on the logged-in path.
     */
    public void startPayment(String plan, String amount, String planName) {
        CrashLogger.logError("alex", "paymentApi called " + plan + " amount " + amount);
        // Concatenating with "" stores the text "null" instead of a null reference when plan is
        // null.
        AppController.getInstance().selectedPlanId = "" + plan;
        AppUtilities2.logCheckoutEvent("Plan " + plan);

        // Only the analytics label depends on isRazorpayEnabled; the checkout page opened below is
        // the same either way.
        if (AppController.getInstance().isRazorpayEnabled) {
            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Razor payment initiated " + plan,analyticsParams);
        } else {
            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Web payment initiated " + plan,analyticsParams);
        }

        // The event name is the plan id plus a suffix, e.g. "OWNER_RELAX_INITIATE".
        AppUtilities2.getInstance().trackEvent(plan + "_INITIATE", "INITIATE");

        // Looks up a claim id for this plan in the shared claims list, using the list's contents
        // at tap time.
        String bestClaims = WalletManager.Companion.findClaimIdForPlan(plan, claims);
        if (AppController.getInstance().isLoggedIn) {
            // The Firebase plan-selection event is sent only for logged-in users, after the
            // analytics above.
            trackPlanSelection(plan);

            // A non-cancelable dialog appears before the task starts and is dismissed in
            // onPostExecute after the checkout page opens.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getString(R.string.buy_plan_obpba));
            progressDialog.show();
            // onPostExecute runs on the main thread after doInBackground returns, so opening the
            // page and dismissing the dialog both happen on the UI thread.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {


                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);


                    // The checkout key is the plan id and the amount joined by a dash, with the
                    // amount passed exactly as given, commas included. Example: "OWNER_FREEDOM"
                    // and "1,499" give "OWNER_FREEDOM-1,499". The same claim id is stored on
                    // AppController right after.
                    AppUtilities2.openCheckoutWebPage(activity, plan + "-" + amount, bestClaims);
                    AppController.getInstance().selectedBestClaims = bestClaims;
                    progressDialog.dismiss();

                }
            }.execute();

        } else {
            // Not logged in: sign-up v2 opens the single sign-up flow titled with the plan name;
            // otherwise the owner sign-up screen opens. planName must not be null here, because
            // trim is called on it.
            if (AppPreferences.isSignupV2()) {
                // setHeading and setFrom change the shared enum constant itself, so the values
                // stay on LoginSignupEnum.OWNER_PLAN until something sets them again.
                LoginSignupEnum.OWNER_PLAN.setHeading(planName);
                // Only space characters are removed. Example: "Owner Relax" gives
                // "ownerPlans-OwnerRelax".
                LoginSignupEnum.OWNER_PLAN.setFrom("ownerPlans-" + planName.trim().replaceAll(" ", ""));
                Intent i = new Intent(activity, NBSingleSignUpFlowActivity.class);
                i.putExtra("NBLoginSignupEnum", LoginSignupEnum.OWNER_PLAN);
                activity.startActivity(i);
            } else {
                AppUtilities2.getInstance().openOwnerSignup(activity);
            }
        }
    }

    /**
     * Entry point for Upgrade taps. It differs from startPayment in its analytics labels, in
     * reading the gateway from getPaymentGateway, which must not return null, in sending no
     * Firebase selection event, and in opening checkout without a claim id.
     */
    public void startUpgradePayment(String plan, String amount, String planName) {
        CrashLogger.logError("alex", "paymentApiForUpgrade " + plan + " amount " + amount);
        AppController.getInstance().selectedPlanId = "" + plan;
        AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Upgrade initiated owner" + plan,analyticsParams);
        AppUtilities2.logCheckoutEvent("Plan " + plan);
        if (AppUtilities2.getPaymentGateway().equalsIgnoreCase("RAZORPAY")) {
            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Razor payment initiated " + plan,analyticsParams);
        } else {
            AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Web payment initiated " + plan,analyticsParams);
        }

        // Example event name: "OWNER_RELAX_UPGRADE_INITIATE".
        AppUtilities2.getInstance().trackEvent(plan + "_UPGRADE_INITIATE", "UPGRADE_INITIATE");
        WalletManager.Companion.findClaimIdForPlan(plan, claims);
        // The same login split as startPayment: checkout for logged-in users, sign-up otherwise.
        if (AppController.getInstance().isLoggedIn) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getString(R.string.buy_plan_obpba));
            progressDialog.show();
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {


                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    // Upgrades pass null as the claim argument, and selectedBestClaims is not
                    // touched, so it keeps whatever an earlier startPayment stored.
                    AppUtilities2.openCheckoutWebPage(activity, plan + "-" + amount, null);

                    progressDialog.dismiss();
                }
            }.execute();

        } else {
            // Same sign-up routing as in startPayment, with the plan name as heading and a
            // space-free from tag.
            if (AppPreferences.isSignupV2()) {
                LoginSignupEnum.OWNER_PLAN.setHeading(planName);
                LoginSignupEnum.OWNER_PLAN.setFrom("ownerPlans-" + planName.trim().replaceAll(" ", ""));
                Intent i = new Intent(activity, NBSingleSignUpFlowActivity.class);
                i.putExtra("NBLoginSignupEnum", LoginSignupEnum.OWNER_PLAN);
                activity.startActivity(i);
            } else {
                AppUtilities2.getInstance().openOwnerSignup(activity);
            }
        }


    }


    /**
     * Holder for the blank row; it has no views to bind.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * The same class serves both banner layouts. The title and subtitle are found only when
     * showUsageBanner is false, and stay null for the usage layout.
     */
    public static class CallBannerViewHolder extends RecyclerView.ViewHolder {

        TextView bannerTitle;
        TextView bannerSubtitle;

        CallBannerViewHolder(View itemView) {
            super(itemView);
            if (!AppController.getInstance().showUsageBanner) {
                bannerTitle = itemView.findViewById(R.id.text_header_call_broker);
                bannerSubtitle = itemView.findViewById(R.id.text_expiry_msg);
            }

        }
    }


    /**
     * Inner, not static, because its constructor needs the adapter's activity for resources, the
     * fragment manager and the testimonials list.
     */
    public class OwnerPagerViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        public ViewPager pager;
        ImageView prevArrow;
        ImageView nextArrow;
        TextView titleText;
        TextView subtitleText;
        TextView footerText;
        View tabFreedomView;
        View tabRelaxView;
        View tabAssureView;
        LinearLayout tabFreedomPanel;
        LinearLayout tabRelaxPanel;
        LinearLayout tabAssurePanel;
        public int faqArrayId;
        RecyclerView faqList;
        FaqAdapter faqAdapter;
        public TestmPagerAdapter2 pagerAdapter;

        OwnerPagerViewHolder(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.owner_plans_card);

            pager = (ViewPager) itemView.findViewById(R.id.testimonial_view_pager);
            // With saving disabled, the pager's current page is not saved into or restored from
            // the view hierarchy's instance state.
            pager.setSaveEnabled(false);

            prevArrow = itemView.findViewById(R.id.image_left_arrow_testimonial);
            nextArrow = itemView.findViewById(R.id.image_right_arrow_testimonial);
            titleText = itemView.findViewById(R.id.text_buyer_plan_header_card);
            subtitleText = itemView.findViewById(R.id.text_buyer_plan_sub_header);
            footerText = itemView.findViewById(R.id.text_buyer_plan_sub_footer);
            tabFreedomView = itemView.findViewById(R.id.view_underline_buyer_freedom);
            tabRelaxView = itemView.findViewById(R.id.view_underline_buyer_relax);
            tabAssureView = itemView.findViewById(R.id.view_underline_buyer_assure);
            faqList = itemView.findViewById(R.id.faq_list_buyer);
            tabFreedomPanel = itemView.findViewById(R.id.linear_layout_buyer_freedom);
            tabRelaxPanel = itemView.findViewById(R.id.linear_layout_buyer_relax);
            tabAssurePanel = itemView.findViewById(R.id.linear_layout_buyer_assure);
            // The testimonials list is passed straight from the activity, so page count and arrow
            // wrap-around both follow that same list.
            pagerAdapter = new TestmPagerAdapter2((NbMyOwnerPlanActivity) activity, activity.getSupportFragmentManager(), ((NbMyOwnerPlanActivity) activity).testimonials, new PagerCallback() {
            });
            // Reads FAQ entries from the buyer_faqs_array string array resource.
            faqArrayId = R.array.buyer_faqs_array;
            faqList.setLayoutManager(new LinearLayoutManager(activity));
            ArrayList<FAQ> faqs = new ArrayList<>();
            List<String> faqAnswers = Arrays.asList(activity.getResources().getStringArray(faqArrayId));

            // Each entry holds the question up to its "?" and the answer after it
            for (String faqItem : faqAnswers) {
                String question = faqItem.substring(0, faqItem.indexOf("?") + 1);
                String answer = faqItem.substring(faqItem.indexOf("?") + 1);
                faqs.add(new FAQ(question, answer));
            }
            // The FAQ adapter is built once here; binding only reattaches it.
            faqAdapter = new FaqAdapter(activity, faqs);


        }
    }


    /**
     * Inner class, so the action layout's listener reads the adapter's current claims field at tap
     * time and sees lists set by setClaims after binding.
     */
    public class OwnerSuperAssureViewHolder extends RecyclerView.ViewHolder {

        TextView headerLabel;
        TextView headerValue;
        TextView subtitleLabel;
        TextView subtitleValue;
        CardView planCard;
        LinearLayout detailsPanel;
        LinearLayout summaryPanel;
        Button primaryButton;
        Button secondaryButton;
        TextView statusLabel;
        TextView statusValue;
        RelativeLayout leftBlock;
        RelativeLayout middleBlock;
        RelativeLayout rightBlock;
        ImageView leftIcon;
        ImageView rightIcon;
        TextView priceLabel;
        TextView discountPriceLabel;
        TextView planNameText;
        TextView planNameAltText;
        TextView offerLabel;
        TextView offerPrice;
        TextView offerAltLabel;
        TextView offerAltText;
        private String pendingRequest = "";
        private FrameLayout badgeFrame;
        private LinearLayout actionLayout;

        OwnerSuperAssureViewHolder(View itemView, Context context) {
            super(itemView);
            CrashLogger.logError("alex", "SummaryContactedViewHolder const");

            // headerLabel and subtitleLabel both resolve R.id.subtitleLabel, and headerValue and
            // subtitleValue both resolve R.id.subtitleValue, so each pair refers to one view.
            headerLabel = (TextView) itemView.findViewById(R.id.subtitleLabel);
            headerValue = (TextView) itemView.findViewById(R.id.subtitleValue);

            subtitleLabel = (TextView) itemView.findViewById(R.id.subtitleLabel);
            subtitleValue = (TextView) itemView.findViewById(R.id.subtitleValue);

            statusLabel = itemView.findViewById(R.id.text_certainty_plan_status_tag);
            statusValue = itemView.findViewById(R.id.text_certainty_plan_status);
            rightBlock = itemView.findViewById(R.id.superassure_right_block);
            leftBlock = itemView.findViewById(R.id.superassure_left_block);
            middleBlock = itemView.findViewById(R.id.superassure_middle_block);
            leftIcon = itemView.findViewById(R.id.left_icon);
            rightIcon = itemView.findViewById(R.id.right_icon);

            planCard = (CardView) itemView.findViewById(R.id.cardview_superassure_freedom);
            detailsPanel = (LinearLayout) itemView.findViewById(R.id.superassure_freedom_details_panel);
            summaryPanel = (LinearLayout) itemView.findViewById(R.id.superassure_freedom_summary_panel);
            primaryButton = (Button) itemView.findViewById(R.id.superassure_explore_btn);
            secondaryButton = (Button) itemView.findViewById(R.id.superassure_plan_secondary_btn);
            priceLabel = (TextView) itemView.findViewById(R.id.superassure_price_label);
            discountPriceLabel = (TextView) itemView.findViewById(R.id.superassure_discount_price_label);
            planNameText = (TextView) itemView.findViewById(R.id.superassure_card_name_label);
            planNameAltText = (TextView) itemView.findViewById(R.id.superassure_card_name_alt_label);
            offerAltText = (TextView) itemView.findViewById(R.id.offerText);
            offerLabel = (TextView) itemView.findViewById(R.id.superassure_offer_label);
            offerPrice = (TextView) itemView.findViewById(R.id.superassure_offer_price);
            offerAltLabel = (TextView) itemView.findViewById(R.id.superassure_offer_alt_label);
            badgeFrame = itemView.findViewById(R.id.claim_circle);
            actionLayout = itemView.findViewById(R.id.view_action_layout);
            // Reads the breakup flag at tap time. With it on, the breakup dialog opens; otherwise
            // the GST dialog opens. Either way it gets the amount stored by the last bind. context
            // is the activity passed in by onCreateViewHolder.
            actionLayout.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (WalletManager.Companion.isPriceBreakupEnabled())
                                                        WalletPlanDialogs.Helper.showBreakupDialogWithDiscount(context, getPendingRequest(), claims, "OWNER_SUPER_ASSURE");
                                                    else
                                                        AppUtilities2.showGstDialog(getPendingRequest(), context);
                                                }
                                            }
            );
        }

        /**
         * Called on every bind with the amount currently shown as the price.
         */
        public void setPendingRequest(String pendingRequest) {
            this.pendingRequest = pendingRequest;
        }

        public FrameLayout getBadgeFrame() {
            return badgeFrame;
        }

        public String getPendingRequest() {
            return pendingRequest;
        }

        public LinearLayout getActionLayout() {
            return actionLayout;
        }
    }

    public class OwnerSuperRelaxViewHolder extends RecyclerView.ViewHolder {

        TextView headerLabel;
        TextView headerValueSuperRelax;
        TextView subtitleLabel;
        TextView subtitleValue;

        TextView statusLabel;
        TextView statusValue;
        RelativeLayout leftBlock;
        RelativeLayout middleBlock;
        RelativeLayout rightBlock;
        ImageView leftIcon;
        ImageView rightIcon;

        CardView planCard;
        LinearLayout detailsPanel;
        LinearLayout summaryPanel;
        Button primaryButton;
        Button secondaryButton;
        TextView priceLabel;
        TextView discountPriceLabel;
        TextView planNameText;
        TextView planNameAltText;
        TextView offerLabel;
        TextView offerPrice;
        TextView offerAltLabel;
        TextView offerAltText;
        private String pendingRequest = "";
        private FrameLayout badgeFrame;
        private LinearLayout actionLayout;

        /**
         * Looks up the same superassure_* ids as the Super Assure holder; only the header value
         * field name and the dialog's plan key differ.
         */
        OwnerSuperRelaxViewHolder(View itemView, Context context) {
            super(itemView);
            CrashLogger.logError("alex", "SummaryContactedViewHolder const");

            headerLabel = (TextView) itemView.findViewById(R.id.subtitleLabel);
            headerValueSuperRelax = (TextView) itemView.findViewById(R.id.subtitleValue);

            subtitleLabel = (TextView) itemView.findViewById(R.id.subtitleLabel);
            subtitleValue = (TextView) itemView.findViewById(R.id.subtitleValue);

            statusLabel = itemView.findViewById(R.id.text_certainty_plan_status_tag);
            statusValue = itemView.findViewById(R.id.text_certainty_plan_status);
            rightBlock = itemView.findViewById(R.id.superassure_right_block);
            leftBlock = itemView.findViewById(R.id.superassure_left_block);
            middleBlock = itemView.findViewById(R.id.superassure_middle_block);
            leftIcon = itemView.findViewById(R.id.left_icon);
            rightIcon = itemView.findViewById(R.id.right_icon);

            planCard = (CardView) itemView.findViewById(R.id.cardview_superassure_freedom);
            detailsPanel = (LinearLayout) itemView.findViewById(R.id.superassure_freedom_details_panel);
            summaryPanel = (LinearLayout) itemView.findViewById(R.id.superassure_freedom_summary_panel);
            primaryButton = (Button) itemView.findViewById(R.id.superassure_explore_btn);
            secondaryButton = (Button) itemView.findViewById(R.id.superassure_plan_secondary_btn);
            priceLabel = (TextView) itemView.findViewById(R.id.superassure_price_label);
            discountPriceLabel = (TextView) itemView.findViewById(R.id.superassure_discount_price_label);
            planNameText = (TextView) itemView.findViewById(R.id.superassure_card_name_label);
            planNameAltText = (TextView) itemView.findViewById(R.id.superassure_card_name_alt_label);
            offerAltText = (TextView) itemView.findViewById(R.id.offerText);
            offerLabel = (TextView) itemView.findViewById(R.id.superassure_offer_label);
            offerPrice = (TextView) itemView.findViewById(R.id.superassure_offer_price);
            offerAltLabel = (TextView) itemView.findViewById(R.id.superassure_offer_alt_label);
            badgeFrame = itemView.findViewById(R.id.claim_circle);
            actionLayout = itemView.findViewById(R.id.view_action_layout);
            // Tap handler for the Super Relax action layout. It passes OWNER_SUPER_RELAX and the
            // last bound amount to the breakup dialog, or the amount alone to the GST dialog.
            actionLayout.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (WalletManager.Companion.isPriceBreakupEnabled())
                                                        WalletPlanDialogs.Helper.showBreakupDialogWithDiscount(context, getPendingRequest(), claims, "OWNER_SUPER_RELAX");
                                                    else
                                                        AppUtilities2.showGstDialog(getPendingRequest(), context);
                                                }
                                            }
            );
        }

        public FrameLayout getBadgeFrame() {
            return badgeFrame;
        }

        /**
         * Updated on each bind, so the dialog uses the price shown after the latest data change.
         */
        public void setPendingRequest(String pendingRequest) {
            this.pendingRequest = pendingRequest;
        }

        public String getPendingRequest() {
            return pendingRequest;
        }

        public LinearLayout getActionLayout() {
            return actionLayout;
        }
    }

    public class OwnerAssureViewHolder extends RecyclerView.ViewHolder {

        TextView headerLabel;
        TextView headerValue;
        TextView subtitleLabel;
        TextView subtitleValue;
        CardView planCard;
        LinearLayout detailsPanel;
        LinearLayout summaryPanel;
        Button primaryButton;
        Button secondaryButton;
        TextView statusLabel;
        TextView statusValue;
        RelativeLayout leftBlock;
        RelativeLayout middleBlock;
        RelativeLayout rightBlock;
        ImageView leftIcon;
        ImageView rightIcon;
        TextView priceLabel;
        TextView discountPriceLabel;
        TextView planNameText;
        TextView planNameAltText;
        TextView offerLabel;
        TextView offerPrice;
        TextView strikePrice;
        TextView offerAltLabel;
        TextView offerAltText;
        private String pendingRequest = "";
        private FrameLayout badgeFrame;
        private LinearLayout actionLayout;

        /**
         * Looks up the relax_* and certainty_* ids shared with the Relax holder; the two differ
         * only in the plan key given to the dialog.
         */
        OwnerAssureViewHolder(View itemView, Context context) {
            super(itemView);
            CrashLogger.logError("alex", "SummaryContactedViewHolder const");

            headerLabel = (TextView) itemView.findViewById(R.id.text_certainty_freedom_header);
            headerValue = (TextView) itemView.findViewById(R.id.text_certainty_freedom_validity_subhead);

            subtitleLabel = (TextView) itemView.findViewById(R.id.textView_certainty_freedom_subtitle);
            subtitleValue = (TextView) itemView.findViewById(R.id.textView_certainty_freedom_subtitle_value);

            planCard = (CardView) itemView.findViewById(R.id.cardview_relax_freedom);
            detailsPanel = (LinearLayout) itemView.findViewById(R.id.relax_freedom_details_panel);
            summaryPanel = (LinearLayout) itemView.findViewById(R.id.relax_freedom_summary_panel);
            primaryButton = (Button) itemView.findViewById(R.id.relax_explore_btn_freedom);
            secondaryButton = (Button) itemView.findViewById(R.id.relax_plan_secondary_btn);

            statusLabel = itemView.findViewById(R.id.statusTag);
            statusValue = itemView.findViewById(R.id.statusTagValue);
            leftBlock = itemView.findViewById(R.id.subtitleBlock);
            middleBlock = itemView.findViewById(R.id.relax_middle_block);
            rightBlock = itemView.findViewById(R.id.relax_right_block);
            leftIcon = itemView.findViewById(R.id.relax_left_icon);
            rightIcon = itemView.findViewById(R.id.relax_right_icon);

            priceLabel = (TextView) itemView.findViewById(R.id.textView_certainty_freedom_price_label);
            discountPriceLabel = (TextView) itemView.findViewById(R.id.textView_certainty_freedom_discount_price_label);
            planNameText = (TextView) itemView.findViewById(R.id.testView_certainty_freedom_card_name_label);
            planNameAltText = (TextView) itemView.findViewById(R.id.testView_certainty_freedom_card_name_alt_label);
            offerLabel = (TextView) itemView.findViewById(R.id.relax_offer_label);
            strikePrice = (TextView) itemView.findViewById(R.id.strikePrice);
            offerPrice = (TextView) itemView.findViewById(R.id.relax_offer_price);
            offerAltLabel = (TextView) itemView.findViewById(R.id.offerAltLabel);

            offerAltText = (TextView) itemView.findViewById(R.id.offerText);
            badgeFrame = itemView.findViewById(R.id.claim_circle);
            CrashLogger.logError("alex", "SummaryContactedViewHolder const  3");
            actionLayout = itemView.findViewById(R.id.view_action_layout);
            // Tap handler for the Assure action layout, with plan key OWNER_ASSURE for the breakup
            // dialog.
            actionLayout.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (WalletManager.Companion.isPriceBreakupEnabled())
                                                        WalletPlanDialogs.Helper.showBreakupDialogWithDiscount(context, getPendingRequest(), claims, "OWNER_ASSURE");
                                                    else
                                                        AppUtilities2.showGstDialog(getPendingRequest(), context);
                                                }
                                            }
            );
        }

        public FrameLayout getBadgeFrame() {
            return badgeFrame;
        }

        /**
         * Stores the Assure price shown by the last bind for the dialog.
         */
        public void setPendingRequest(String pendingRequest) {
            this.pendingRequest = pendingRequest;
        }

        public String getPendingRequest() {
            return pendingRequest;
        }

        public LinearLayout getActionLayout() {
            return actionLayout;
        }
    }

    public class OwnerRelaxViewHolder extends RecyclerView.ViewHolder {


        TextView headerLabel;
        TextView headerValue;
        TextView subtitleLabel;
        TextView subtitleValue;
        TextView statusLabel;
        TextView statusValue;
        CardView planCard;
        LinearLayout detailsPanel;
        LinearLayout summaryPanel;
        Button primaryButton;
        Button secondaryButton;
        RelativeLayout leftBlock;
        RelativeLayout middleBlock;
        RelativeLayout rightBlock;
        ImageView leftIcon;
        ImageView rightIcon;
        TextView priceLabel;
        TextView discountPriceLabel;
        TextView planNameText;
        TextView planNameAltText;
        TextView offerLabel;
        TextView offerPrice;
        TextView strikePrice;
        TextView offerAltLabel;
        TextView offerAltText;
        private String pendingRequest = "";
        private FrameLayout badgeFrame;
        private LinearLayout actionLayout;

        /**
         * Relax holder: its header, status and block views are found by ids of the relax layout,
         * and strikePrice holds the struck-through full amount.
         */
        OwnerRelaxViewHolder(View itemView, Context context) {
            super(itemView);

            CrashLogger.logError("alex", "SummaryContactedViewHolder const");

            headerLabel = (TextView) itemView.findViewById(R.id.text_certainty_freedom_header);
            headerValue = (TextView) itemView.findViewById(R.id.text_certainty_freedom_validity_subhead);

            subtitleLabel = (TextView) itemView.findViewById(R.id.textView_certainty_freedom_subtitle);
            subtitleValue = (TextView) itemView.findViewById(R.id.textView_certainty_freedom_subtitle_value);

            planCard = (CardView) itemView.findViewById(R.id.cardview_relax_freedom);
            detailsPanel = (LinearLayout) itemView.findViewById(R.id.relax_freedom_details_panel);
            summaryPanel = (LinearLayout) itemView.findViewById(R.id.relax_freedom_summary_panel);
            primaryButton = (Button) itemView.findViewById(R.id.relax_explore_btn_freedom);
            secondaryButton = (Button) itemView.findViewById(R.id.relax_plan_secondary_btn);
            statusLabel = itemView.findViewById(R.id.statusTag);
            statusValue = itemView.findViewById(R.id.statusTagValue);
            leftBlock = itemView.findViewById(R.id.subtitleBlock);
            middleBlock = itemView.findViewById(R.id.relax_middle_block);
            rightBlock = itemView.findViewById(R.id.relax_right_block);
            leftIcon = itemView.findViewById(R.id.relax_left_icon);
            rightIcon = itemView.findViewById(R.id.relax_right_icon);

            priceLabel = (TextView) itemView.findViewById(R.id.textView_certainty_freedom_price_label);
            discountPriceLabel = (TextView) itemView.findViewById(R.id.textView_certainty_freedom_discount_price_label);
            planNameText = (TextView) itemView.findViewById(R.id.testView_certainty_freedom_card_name_label);
            planNameAltText = (TextView) itemView.findViewById(R.id.testView_certainty_freedom_card_name_alt_label);
            offerLabel = (TextView) itemView.findViewById(R.id.relax_offer_label);
            strikePrice = (TextView) itemView.findViewById(R.id.strikePrice);
            offerPrice = (TextView) itemView.findViewById(R.id.relax_offer_price);
            offerAltLabel = (TextView) itemView.findViewById(R.id.offerAltLabel);
            offerAltText = (TextView) itemView.findViewById(R.id.offerText);
            badgeFrame = itemView.findViewById(R.id.claim_circle);
            CrashLogger.logError("alex", "SummaryContactedViewHolder const  3");

            actionLayout = itemView.findViewById(R.id.view_action_layout);
            // Tap handler for the Relax action layout, with plan key OWNER_RELAX.
            actionLayout.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (WalletManager.Companion.isPriceBreakupEnabled())
                                                        WalletPlanDialogs.Helper.showBreakupDialogWithDiscount(context, getPendingRequest(), claims, "OWNER_RELAX");
                                                    else
                                                        AppUtilities2.showGstDialog(getPendingRequest(), context);
                                                }
                                            }
            );
        }

        public FrameLayout getBadgeFrame() {
            return badgeFrame;
        }

        /**
         * Stores the Relax price shown by the last bind.
         */
        public void setPendingRequest(String pendingRequest) {
            this.pendingRequest = pendingRequest;
        }

        public String getPendingRequest() {
            return pendingRequest;
        }

        public LinearLayout getActionLayout() {
            return actionLayout;
        }

    }


    /**
     * Freedom holder: it has its own id set with left and right price blocks and a benefit block
     * instead of the three blocks of the other plan cards.
     */
    public class OwnerFreedomViewHolder extends RecyclerView.ViewHolder {
        TextView headerLabel;
        TextView headerValue;
        TextView subtitleLabel;
        TextView subtitleValue;
        CardView planCard;
        LinearLayout detailsPanel;
        LinearLayout summaryPanel;
        Button primaryButton;
        Button secondaryButton;
        ImageView leftBadgeIcon;
        ImageView rightBadgeIcon;
        TextView priceLabel;
        TextView discountPriceLabel;
        TextView planNameText;
        TextView planNameAltText;
        TextView offerLabel;
        TextView offerPrice;
        TextView offerText;
        TextView offerPriceLabel;
        TextView statusLabel;
        TextView statusValue;
        RelativeLayout leftPriceBlock;
        RelativeLayout rightPriceBlock;
        RelativeLayout benefitBlock;
        private FrameLayout badgeFrame;
        private LinearLayout actionLayout;
        private String pendingRequest = "";

        OwnerFreedomViewHolder(View itemView, Context context) {
            super(itemView);
            CrashLogger.logError("alex", "SummaryContactedViewHolder const");

            headerLabel = (TextView) itemView.findViewById(R.id.text_freedom_header);
            headerValue = (TextView) itemView.findViewById(R.id.text_freedom_validity_subhead);

            subtitleLabel = (TextView) itemView.findViewById(R.id.textView_freedom_subtitle);
            subtitleValue = (TextView) itemView.findViewById(R.id.textView_freedom_subtitle_value);
            planCard = (CardView) itemView.findViewById(R.id.cardview_certainty_freedom);
            detailsPanel = (LinearLayout) itemView.findViewById(R.id.certainty_freedom_details_panel);
            summaryPanel = (LinearLayout) itemView.findViewById(R.id.certainty_freedom_summary_panel);
            primaryButton = (Button) itemView.findViewById(R.id.certainty_explore_btn_freedom);
            secondaryButton = (Button) itemView.findViewById(R.id.certainty_plan_secondary_btn);
            leftBadgeIcon = (ImageView) itemView.findViewById(R.id.left_badge_icon);
            rightBadgeIcon = (ImageView) itemView.findViewById(R.id.right_badge_icon);
            priceLabel = (TextView) itemView.findViewById(R.id.priceLabel);
            discountPriceLabel = (TextView) itemView.findViewById(R.id.discountPriceLabel);
            planNameText = (TextView) itemView.findViewById(R.id.planName);
            planNameAltText = (TextView) itemView.findViewById(R.id.planNameAlt);
            offerLabel = (TextView) itemView.findViewById(R.id.offerLabel);
            offerPrice = (TextView) itemView.findViewById(R.id.offerPrice);
            offerPriceLabel = (TextView) itemView.findViewById(R.id.offerAltLabel);
            statusLabel = itemView.findViewById(R.id.statusLabel);
            statusValue = itemView.findViewById(R.id.statusValue);
            rightPriceBlock = itemView.findViewById(R.id.right_block);
            leftPriceBlock = itemView.findViewById(R.id.left_block);
            offerText = (TextView) itemView.findViewById(R.id.offerText);
            benefitBlock = itemView.findViewById(R.id.benefitBlock);
            badgeFrame = itemView.findViewById(R.id.claim_circle);
            actionLayout = itemView.findViewById(R.id.view_action_layout);
            // Tap handler for the Freedom action layout, with plan key OWNER_FREEDOM.
            actionLayout.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (WalletManager.Companion.isPriceBreakupEnabled())
                                                        WalletPlanDialogs.Helper.showBreakupDialogWithDiscount(context, getPendingRequest(), claims, "OWNER_FREEDOM");
                                                    else
                                                        AppUtilities2.showGstDialog(getPendingRequest(), context);
                                                }
                                            }
            );
        }

        public FrameLayout getBadgeFrame() {
            return badgeFrame;
        }

        /**
         * Stores the Freedom price shown by the last bind.
         */
        public void setPendingRequest(String pendingRequest) {
            this.pendingRequest = pendingRequest;
        }

        public String getPendingRequest() {
            return pendingRequest;
        }

        public LinearLayout getActionLayout() {
            return actionLayout;
        }
    }

    /**
     * Replaces the list reference without notifying the RecyclerView. Click handlers and dialogs
     * use the new list at once, but banners and price text on cards already bound change only
     * after a notify call and rebind.
     */
    public void setClaims(List<WalletBestClaim> claims) {
        this.claims = claims;
    }

    /**
     * Static nested class holding an explicit adapter reference. It sends an upgrade initiate
     * request and acts on the reply. planCode is sent to the server, sourceTag goes to
     * recordPlanEvent, and planKey goes to payment verification.
     */
    static class UpgradeInitiateHandler extends ApiRequestHandler {
        final NBMyOwnerPlanAdapter adapter;
        final String planCode;
        final String sourceTag;
        final String planKey;

        /**
         * The constructor arguments, in order, are the adapter, plan code, source tag and plan
         * key.
         */
        UpgradeInitiateHandler(NBMyOwnerPlanAdapter nBMyOwnerPlanAdapter, String str, String str2, String str3) {
            adapter = nBMyOwnerPlanAdapter;
            planCode = str;
            sourceTag = str2;
            planKey = str3;
        }

        @Override
        public String getUrl() {
            return ApiUrls.ownerUpgradeInitiateUrl;
        }

        @Override
        public Map<String, String> buildParams() {
            // Starts from the base parameters and adds the plan code and a fixed return path. The
            // base map must be mutable for put to work.
            Map<String, String> params = super.buildParams();
            params.put("plan", this.planCode);
            params.put("returnURL", "/androidApp");
            return params;
        }

        @Override
        public void onJsonResponse(JSONObject jsonObject) {
        }

        @Override
        public void onStringResponse(String response) {
            // The inner catch turns any parse failure or missing field into a network-error toast.
            // The outer finally dismisses the dialog on every exit, including the early return
            // when data is missing.
            try {
                try {
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    if (data == null) {
                        AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.NETWORK_ERROR), adapter.activity);
                        return;
                    }
                    // Gateway choice, in order: the server's pg field or the app default; WEB when
                    // redirectRequired is true; then the app default again if configuration
                    // overrides. Example: pg RAZORPAY with redirectRequired true gives WEB, and
                    // with the override on it gives the app default, because the override is
                    // applied last.
                    String paymentGateway = data.optString("pg", AppUtilities2.getPaymentGateway());
                    if (data.optBoolean("redirectRequired")) {
                        paymentGateway = "WEB";
                    }

                    // Configuration may force the app's default gateway over the server's choice
                    if (AppPreferences.getConfiguration().getOverridePaymentGateway()) {
                        paymentGateway = AppUtilities2.getPaymentGateway();
                    }
                    String mOrderId;
                    // Comparisons ignore case. Any gateway other than JUSPAY, PAYTM or RAZORPAY,
                    // including WEB, takes the redirect branch at the end.
                    if ("JUSPAY".equalsIgnoreCase(paymentGateway)) {
                        adapter.recordPlanEvent(response, this.planCode, this.sourceTag);
                    } else if ("PAYTM".equalsIgnoreCase(paymentGateway)) {
                        data.optString("plan_amount");
                        String mPayableAmount = data.optString("payable_amount");
                        // Stores the reply's planKey on the adapter.
                        adapter.planSourceTag = data.optString("planKey");
                        CrashLogger.logVerbose(logTag, "amount: " + mPayableAmount);
                    } else if ("RAZORPAY".equalsIgnoreCase(paymentGateway)) {
                        // sdk_json is handed to the Razorpay helper as the checkout options.
                        // orderId is read from the reply before the checkout starts, so the
                        // success callback can use it.
                        String sdkJson = data.optString("sdk_json");
                        mOrderId = data.optString("orderId");
                        Map<String,String> params = new HashMap<>();
                        params.put("pg",paymentGateway);
                        // On success, the Razorpay order id from PaymentData is added to params
                        // next to the pg entry, and the activity verifies the payment with the
                        // plan code, the reply's order id, the Razorpay payment id and the plan
                        // key. On error, a payment failure message is shown.
                        RazorPayHelper.startPaymentWithOptions(adapter.activity, sdkJson, new RazorPayHelper.OnResultListener() {
                            @Override
                            public void onPaymentSuccess(String razorPayId, PaymentData paymentData) {
                                params.put("razorpay_order_id", paymentData.getOrderId());
                                ((NbMyOwnerPlanActivity) adapter.activity).verifyPaytmPayment(planCode, mOrderId, razorPayId, planKey, params);
                            }

                            @Override
                            public void onPaymentError(int i, String str, PaymentData paymentData) {
                                AppUtilities2.showPaymentFailure(adapter.activity);
                            }
                        });

                    } else {

                        // getString throws JSONException when redirect_uri is absent, which the
                        // catch turns into the network-error toast. Every occurrence of the text
                        // ":8081" and ":9999" is removed from the URI before it is used.
                        String mUri = data.getString("redirect_uri")
                                .replace(":8081", "")
                                .replace(":9999", "");
                        // The redirect URL is saved on AppController before the hybrid page opens.
                        AppController.getInstance().paymentRedirectUrl = mUri;
                        AppUtilities.openHybridUrl(adapter.activity, mUri);
                        CrashLogger.logError("rowan", "uri from paymentApiForUpgrade " + mUri);
                    }
                } catch (Exception e) {
                    AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.NETWORK_ERROR), adapter.activity);
                    CrashLogger.logException(e);
                }
            } finally {
                // Dismiss runs even after an early return or an exception above. Any exception
                // from it is only logged.
                try {
                    if (adapter.progressDialog != null)
                        adapter.progressDialog.dismiss();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            super.onError(error);
            try {
                AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.NETWORK_ERROR), adapter.activity);
                adapter.progressDialog.dismiss();
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
    }

    /**
     * Static nested handler for a first-time plan purchase. It matches the upgrade handler except
     * that it also sends a claim id and sends the TENANT_BASIC plan straight to its redirect page.
     */
    static class PlanInitiateHandler extends ApiRequestHandler {
        final NBMyOwnerPlanAdapter adapter;
        final String planCode;
        final String sourceTag;
        final String planKey;
        final String claimId;

        /**
         * The constructor arguments, in order, are the adapter, plan code, source tag, plan key
         * and claim id.
         */
        PlanInitiateHandler(NBMyOwnerPlanAdapter nBMyOwnerPlanAdapter, String str, String str2, String str3, String str4) {
            adapter = nBMyOwnerPlanAdapter;
            planCode = str;
            sourceTag = str2;
            planKey = str3;
            claimId = str4;
        }

        @Override
        public String getUrl() {
            return ApiUrls.ownerPlanInitiateUrl;
        }

        @Override
        public Map<String, String> buildParams() {
            Map<String, String> params = super.buildParams();
            params.put("plan", planCode);
            params.put("returnURL", "/androidApp");
            // The claim id is sent as given, alongside the plan code and the fixed return path.
            params.put("claim_id", claimId);
            return params;
        }

        @Override
        public void onJsonResponse(JSONObject jsonObject) {
        }

        @Override
        public void onStringResponse(String response) {
            // The inner catch turns any failure into a toast; the outer finally dismisses the
            // shared dialog on every path.
            try {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data =object.optJSONObject("data") ;
                    if (data == null) {
                        AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.NETWORK_ERROR), adapter.activity);
                        return;
                    }
                    // The gateway is chosen as in the upgrade handler: server value or app
                    // default, then WEB when a redirect is required, then the configured override
                    // last.
                    String paymentGateway =data.optString("pg", AppUtilities2.getPaymentGateway());
                    if (data.optBoolean("redirectRequired")) {
                        paymentGateway = "WEB";
                    }

                    // Configuration may force the app's default gateway over the server's choice
                    if (AppPreferences.getConfiguration().getOverridePaymentGateway()) {
                        paymentGateway = AppUtilities2.getPaymentGateway();
                    }
                    String uri;
                    // Checked before the gateway, so TENANT_BASIC opens its redirect page even
                    // when the gateway is RAZORPAY. A null planCode throws here, and the exception
                    // is caught as a network error.
                    if (this.planCode.equalsIgnoreCase("TENANT_BASIC")) {
                        uri = data.getString("redirect_uri");
                        AppController.getInstance().paymentRedirectUrl = uri;
                        AppUtilities.openHybridUrl(adapter.activity, uri);
                        CrashLogger.logError("rowan", "uri from payment " + uri);
                    } else if ("JUSPAY".equalsIgnoreCase(paymentGateway)) {
                        adapter.recordPlanEvent(response, this.planCode, this.sourceTag);
                    } else if ("PAYTM".equalsIgnoreCase(paymentGateway)) {
                        // Stores the reply's planKey on the adapter for the PAYTM case.
                        adapter.planSourceTag = data.optString("planKey");
                        String mPlanAmount =data.optString("plan_amount");
                        String mPayableAmount =data.optString("payable_amount");
                    } else if ("RAZORPAY".equalsIgnoreCase(paymentGateway)) {
                        // Razorpay checkout for a new plan. Its success callback verifies the
                        // payment exactly as the upgrade handler's does.
                        String sdkJson = data.optString("sdk_json");
                        String mOrderId = data.optString("orderId");
                        Map<String,String> params = new HashMap<>();
                        params.put("pg",paymentGateway);
                        RazorPayHelper.startPaymentWithOptions(adapter.activity, sdkJson, new RazorPayHelper.OnResultListener() {
                            @Override
                            public void onPaymentSuccess(String razorPayId, PaymentData paymentData) {
                                params.put("razorpay_order_id", paymentData.getOrderId());
                                ((NbMyOwnerPlanActivity) adapter.activity).verifyPaytmPayment(planCode, mOrderId, razorPayId, planKey, params);
                            }

                            @Override
                            public void onPaymentError(int i, String str, PaymentData paymentData) {
                                AppUtilities2.showPaymentFailure(adapter.activity);
                            }
                        });
                    } else {
                        // Here the redirect URI is opened as received; only the upgrade handler
                        // strips parts of it.
                        uri = data.getString("redirect_uri");
                        AppController.getInstance().paymentRedirectUrl = uri;
                        AppUtilities.openHybridUrl(adapter.activity, uri);
                        CrashLogger.logError("rowan", "uri from payment " + uri);
                    }
                } catch (Exception e) {
                    AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.NETWORK_ERROR), adapter.activity);
                    CrashLogger.logException(e);
                }
            } finally {
                // Dismiss errors are logged and not rethrown.
                try {
                    if (adapter.progressDialog != null)
                        adapter.progressDialog.dismiss();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            // Base handler first, then the network-error toast and dismissal of the shared dialog;
            // any exception, including one from a null dialog, is logged.
            super.onError(error);
            try {
                AppUtilities2.getInstance().showToast(adapter.activity.getString(R.string.NETWORK_ERROR), adapter.activity);
                adapter.progressDialog.dismiss();
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
    }
}
