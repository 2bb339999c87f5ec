/*
 * Shows the priced quote for a packers-and-movers booking and lets the user toggle add-ons before
 * paying an advance. onViewCreated runs only under NewPackersMoversActivity. It switches that
 * activity into its quote view, binds views, parses the JSON quote in the "data" argument into
 * cost fields, restores add-on choices from the activity's request parameters, and then attaches
 * listeners. Every checkbox change calls updatePrice, which recomputes the total, the offer
 * discount and the advance from those fields and writes them to this screen and to the activity
 * header. saveSelections later copies the chosen options and the last total back into a request
 * map.
 */
package com.selrezo.app.fragments;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrezo.app.R;
import com.selrezo.app.activities.NewPackersMoversActivity;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PackersMoversPriceFragment extends Fragment {

    public static final String TAG = "c3";
    /**
     * The four add-on checkboxes are public; their checked states are what updatePrice adds to the
     * total and what saveSelections writes back.
     */
    public CheckBox premiumCheckBox;
    public CheckBox carpenterCheckBox;
    public CheckBox acDismantleCheckBox;
    public CheckBox acAssembleCheckBox;
    /**
     * Only read and written through isDirty and setDirty; nothing in this class changes it.
     */
    private boolean dirty;
    private ScrollView scrollView;
    private TextView totalText;
    private LinearLayout priceBreakupLayout, priceMatchLayout;
    private TextView premiumMarkupText;
    private TextView baseCostText;
    /**
     * True when the offer object carries an "offerAmount" key. It then makes baseCostWithoutOffer
     * the base instead of baseCost and lets offerDiscount return a discount.
     */
    private boolean hasOffer = false;
    private TextView strikeTotalText;
    private TextView moveDateText;
    private LinearLayout acDismantleLayout;
    private TextView strikeAcAssembleText;
    private TextView strikeAcDismantleText;
    private TextView strikeCarpenterText;
    private TextView strikePremiumText;
    private TextView strikeBaseCostText;
    private ImageView infoButton, backButton;
    private PopupWindow helpPopup, detailsPopup;
    private LinearLayout offerLayout;
    private TextView offerText;
    /**
     * Costs in rupees parsed from the quote JSON; each stays 0.0 when its key is missing.
     */
    private double baseCost = 0.0;
    private double premiumMarkup = 0.0;
    private double acDismantleCost = 0.0;
    private double acAssembleCost = 0.0;
    private double carpenterCost = 0.0;
    private double tokenCost = 0.0;
    private double premiumTokenCost = 0.0;
    /**
     * Recomputed by updatePrice; after it returns this holds the total with the offer discount
     * already taken off, which is what saveSelections sends as "total".
     */
    private double totalAmount = 0;
    /**
     * The raw offer value from the JSON: a percentage for PERCENTAGE offers or a rupee amount for
     * FLAT ones, not the computed discount.
     */
    private double offerAmount = 0.0;
    private double baseCostWithoutOffer = 0.0;
    private NewPackersMoversActivity moversActivity;
    private LinearLayout infoLayout;
    /**
     * Copied from the quote JSON and passed back unchanged by saveSelections.
     */
    private String identifierToken = "";
    private double tokenAmount = 0.0;
    /**
     * Share of the pre-discount total charged as the advance; the default 0.1 means 10% and is
     * overwritten by "tokenPercentage" from the quote.
     */
    private double tokenPercentage = 0.1;
    private TextView carpenterText;
    private TextView acDismantleText;
    private TextView acAssembleText;
    private TextView routeText;
    private TextView editPaymentText;
    private String offerType = "";
    private String offerDescription = "";
    /**
     * Raw JSON text of the offer object, saved as "offerDet"; it stays empty when the quote has no
     * offer object or offers are switched off.
     */
    private String offerDetails = "";

    /**
     * Always true, so this screen never blocks back navigation.
     */
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.purple_price_layout_new, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every later step uses moversActivity, so under any other host the fragment pops the back
        // stack, removes itself and returns before touching its views.
        if (getActivity() instanceof NewPackersMoversActivity) {
            moversActivity = (NewPackersMoversActivity) getActivity();
        } else {
            getFragmentManager().popBackStack();
            getFragmentManager().beginTransaction().remove(this).commit();
            return;
        }

        // showSummary touches only activity views, so it can run before bindViews. bindPriceData
        // needs the bound views and restores the checkboxes before setListeners attaches the
        // change listener, so restoring fires no tracking events and updatePrice runs once at its
        // end.
        showSummary();
        bindViews(view);
        bindPriceData();
        setListeners();
        moversActivity.dismissProgress();
    }

    private void bindViews(View view) {

        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        backButton = (ImageView) view.findViewById(R.id.back_button);
        editPaymentText = (TextView) view.findViewById(R.id.edit_payment_text);
        moveDateText = (TextView) view.findViewById(R.id.move_date_text);
        priceMatchLayout = (LinearLayout) view.findViewById(R.id.price_match_layout);
        infoLayout = (LinearLayout) view.findViewById(R.id.info_layout);
        totalText = (TextView) view.findViewById(R.id.total_amount_text);
        priceBreakupLayout = (LinearLayout) view.findViewById(R.id.price_breakup_ll);
        strikeBaseCostText = (TextView) view.findViewById(R.id.strike_base_cost_text);
        baseCostText = (TextView) view.findViewById(R.id.base_cost_text);
        strikePremiumText = (TextView) view.findViewById(R.id.strike_premium_text);
        premiumMarkupText = (TextView) view.findViewById(R.id.premium_markup_text);
        strikeAcAssembleText = (TextView) view.findViewById(R.id.strike_ac_assemble_text);
        acAssembleText = (TextView) view.findViewById(R.id.ac_assemble_text);
        strikeAcDismantleText = (TextView) view.findViewById(R.id.strike_ac_dismantle_text);
        acDismantleText = (TextView) view.findViewById(R.id.ac_dismantle_text);
        carpenterText = (TextView) view.findViewById(R.id.carpenter_text);
        strikeCarpenterText = (TextView) view.findViewById(R.id.strike_carpenter_text);
        acDismantleLayout = (LinearLayout) view.findViewById(R.id.dismantle_layout);
        premiumCheckBox = (CheckBox) view.findViewById(R.id.premium_checkbox);
        acAssembleCheckBox = (CheckBox) view.findViewById(R.id.ac_assemble_checkbox);
        acDismantleCheckBox = (CheckBox) view.findViewById(R.id.ac_dismantle_checkbox);
        carpenterCheckBox = (CheckBox) view.findViewById(R.id.carpenter_checkbox);
        routeText = (TextView) view.findViewById(R.id.route_text);
        infoButton = (ImageView) view.findViewById(R.id.info_button);

        offerLayout = (LinearLayout) view.findViewById(R.id.offer_layout);
        offerText = (TextView) view.findViewById(R.id.offer_text);
        strikeTotalText = (TextView) view.findViewById(R.id.strike_total_text);

        // Both popups are built once here and shown on demand from setListeners with
        // showAsDropDown under the tapped view.
        detailsPopup = new PopupWindow(getActivity());
        View pricePopup = LayoutInflater.from(getActivity()).inflate(R.layout.help_popup_price_details_layout, null);
        detailsPopup.setContentView(pricePopup);
        detailsPopup.setTouchable(true);
        detailsPopup.setOutsideTouchable(true);

        helpPopup = new PopupWindow(getActivity());
        View helpView = LayoutInflater.from(getActivity()).inflate(R.layout.help_popup_pm_pricing_layout, null);
        helpPopup.setContentView(helpView);
        helpPopup.setTouchable(true);
        helpPopup.setOutsideTouchable(true);
        helpPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // OR-ing the strike-through flag keeps any paint flags the layout already set; these views
        // show the marked-up prices that bindPriceData fills in.
        strikeBaseCostText.setPaintFlags(strikeBaseCostText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        strikePremiumText.setPaintFlags(strikePremiumText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        strikeAcAssembleText.setPaintFlags(strikeAcAssembleText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        strikeAcDismantleText.setPaintFlags(strikeAcDismantleText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        strikeCarpenterText.setPaintFlags(strikeCarpenterText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        strikeTotalText.setPaintFlags(strikeTotalText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    }

    /**
     * Swaps the activity's book button for its quote card while this screen is showing.
     */
    private void showSummary() {

        if (moversActivity != null) {
            moversActivity.bookButton.setVisibility(View.GONE);
            moversActivity.quoteCardLayout.setVisibility(View.VISIBLE);
        }

    }

    private void bindPriceData() {

        try {

            // The "data" argument must be a JSON string. If it is missing or unparsable, or if
            // "priceBreakup" or "addOns" is absent, the outer catch logs the error and skips the
            // rest of binding, including updatePrice.
            Bundle arg = getArguments();
            JSONObject dataObject = new JSONObject(arg.getString("data"));

            JSONObject priceObject = dataObject.optJSONObject("priceBreakup");
            JSONObject addOnsObject = dataObject.optJSONObject("addOns");
            JSONObject offerObj = dataObject.optJSONObject("offerDet");
            baseCost = priceObject.optDouble("baseCost", 0);
            premiumMarkup = priceObject.optDouble("premiumMarkup", 0);
            baseCostWithoutOffer = priceObject.optDouble("baseCostWOOffer", 0);
            acDismantleCost = addOnsObject.optDouble("ACDISMANTLE", 0);
            acAssembleCost = addOnsObject.optDouble("ACASSEMBLE", 0);
            carpenterCost = addOnsObject.optDouble("CARPENTER", 0);
            tokenCost = priceObject.optDouble("tokenCost", 0);
            premiumTokenCost = priceObject.optDouble("premiumTokenCost", 0);
            identifierToken = dataObject.optString("identifierToken", "");
            tokenPercentage = dataObject.optDouble("tokenPercentage", 0.10);

            // Offers are shown only when the "show_pnm_offer" preference is enabled
            if (AppPreferences.getBoolean2("show_pnm_offer", true)) {
                // A malformed offer object is logged here without stopping the rest of the
                // binding; any fields read before the failure stay set.
                try {
                    if (null != offerObj) {
                        offerDetails = offerObj.toString();
                        // has() is true even when offerAmount is JSON null; the isNull check below
                        // then leaves offerAmount at 0.0, so offerDiscount returns 0 and no
                        // struck-out total appears.
                        hasOffer = offerObj.has("offerAmount") ? true : false;
                        if (!offerObj.isNull("offerDesc"))
                            offerDescription = offerObj.optString("offerDesc", "");
                        if (!offerObj.isNull("offerType"))
                            offerType = offerObj.optString("offerType", "");
                        if (!offerObj.isNull("offerAmount"))
                            offerAmount = offerObj.optDouble("offerAmount", 0.0);
                    } else {
                        offerLayout.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                // With an offer, the base line shows the pre-offer base cost, and updatePrice
                // subtracts the discount from the grand total instead.
                if (hasOffer) {
                    offerLayout.setVisibility(View.VISIBLE);
                    baseCostText.setText(AppUtilities2.formatRupeesWithDecimal(baseCostWithoutOffer));
                } else {
                    offerLayout.setVisibility(View.GONE);
                    baseCostText.setText(AppUtilities2.formatRupeesWithDecimal(baseCost));
                }

            } else {
                offerLayout.setVisibility(View.GONE);
                hasOffer = false;
                baseCostText.setText(AppUtilities2.formatRupeesWithDecimal(baseCost));
            }
            premiumMarkupText.setText(AppUtilities2.formatRupeesWithDecimal(premiumMarkup));
            carpenterText.setText(AppUtilities2.formatRupeesWithDecimal(carpenterCost));
            acDismantleText.setText(AppUtilities2.formatRupeesWithDecimal(acDismantleCost));
            acAssembleText.setText(AppUtilities2.formatRupeesWithDecimal(acAssembleCost));
            // Each struck-out figure is its price marked up and rounded by roundPrice; for
            // example, a base of 4550 is shown struck as 5000.
            if (hasOffer) {
                strikeBaseCostText.setText(AppUtilities2.formatRupeesWithDecimal(roundPrice(baseCostWithoutOffer)));
            } else {
                strikeBaseCostText.setText(AppUtilities2.formatRupeesWithDecimal(roundPrice(baseCost)));
            }
            strikePremiumText.setText(AppUtilities2.formatRupeesWithDecimal(roundPrice(premiumMarkup)));
            strikeAcDismantleText.setText(AppUtilities2.formatRupeesWithDecimal(roundPrice(acDismantleCost)));
            strikeAcAssembleText.setText(AppUtilities2.formatRupeesWithDecimal(roundPrice(acAssembleCost)));
            strikeCarpenterText.setText(AppUtilities2.formatRupeesWithDecimal(roundPrice(carpenterCost)));

            // fromPlace, toPlace, city and movementDate are expected to be present; a null
            // fromPlace or toPlace throws here and is caught by the outer handler.
            Map<String, String> requestParams = moversActivity.getRequestParamsMap();

            // Only the text before the first comma is kept, so "Park Street, Central" becomes
            // "Park Street".
            String fromLocality = requestParams.get("fromPlace");
            if (requestParams.get("fromPlace").contains(",")) {
                fromLocality = requestParams.get("fromPlace").substring(0, requestParams.get("fromPlace").indexOf(","));
            }

            String toLocality = requestParams.get("toPlace");
            if (requestParams.get("toPlace").contains(",")) {
                toLocality = requestParams.get("toPlace").substring(0, requestParams.get("toPlace").indexOf(","));
            }

            routeText.setText(fromLocality + " to " + toLocality + ", " + requestParams.get("city"));

            // These run before setListeners, so they fire no tracking events and do not toggle
            // acDismantleLayout; updatePrice at the end adds their costs.
            if ("true".equals(requestParams.get("premium"))) {
                premiumCheckBox.setChecked(true);
            }

            if ("true".equals(requestParams.get("carpenter"))) {
                carpenterCheckBox.setChecked(true);
            }

            if ("true".equals(requestParams.get("acDismantle"))) {
                acDismantleCheckBox.setChecked(true);
            }

            if ("true".equals(requestParams.get("acAssemble"))) {
                acAssembleCheckBox.setChecked(true);
            }

            // movementDate must be in yyyy-MM-dd form; any other format makes parse throw, which
            // skips the summary text and updatePrice.
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat output = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

            Date date = input.parse(requestParams.get("movementDate"));
            String houseType = PackersHouseTypeFragment.HouseType.findByKey(requestParams.get("houseType")).displayName;
            String vehicleType = PackersHouseTypeFragment.HouseType.findByKey(requestParams.get("houseType")).vehicleType.displayName;

            String string = "Move Date: " + output.format(date) + ", Space: " + houseType;
            Spannable wordtoSpan = new SpannableString(string);
            // The first span colours "Move Date:", characters 0 to 9. The second span finds the
            // first comma, which is the one before " Space:" because the dd MMMM yyyy output has
            // no comma, and colours the seven characters after it.
            wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_text)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_text)), string.indexOf(",") + 1, string.indexOf(",") + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            moveDateText.setText(wordtoSpan);

            // Runs last so the total reflects the restored checkbox states.
            updatePrice();

        } catch (Exception e) {
            CrashLogger.logException(e);
        }

    }

    private void setListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moversActivity.closeQuoteSelection();

            }
        });

        editPaymentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, "EditPaymentPage");

                moversActivity.flowType = 3;
                moversActivity.navigateToFlow();
            }
        });

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailsPopup.showAsDropDown(view);
            }
        });

        priceMatchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollView.smoothScrollTo(0, priceBreakupLayout.getTop());
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, "KnowMoreAboutPriceMatch");
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpPopup.showAsDropDown(view);
            }
        });

        premiumCheckBox.setOnCheckedChangeListener(checkChangeListener);
        acAssembleCheckBox.setOnCheckedChangeListener(checkChangeListener);
        acDismantleCheckBox.setOnCheckedChangeListener(checkChangeListener);
        carpenterCheckBox.setOnCheckedChangeListener(checkChangeListener);

        // getView is non-null here because setListeners is called from onViewCreated.
        getView().findViewById(R.id.mypayment_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, "ReachUsPaymentPage");
            }
        });

    }

    /**
     * One listener serves all four checkboxes and tells them apart by view id; every change ends
     * with updatePrice.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean checked) {
            if (acDismantleCheckBox.getId() == view.getId()) {
                if (checked) {
                    acDismantleLayout.setVisibility(View.VISIBLE);
                } else {
                    acDismantleLayout.setVisibility(View.GONE);
                    // Unchecking dismantle also unchecks assemble. If assemble was checked, this
                    // re-enters the listener for it, which logs UncheckACInstall and runs
                    // updatePrice; the outer call then logs its own event and runs updatePrice
                    // again.
                    acAssembleCheckBox.setChecked(false);
                }
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, checked ? "CheckACUninstall" : "UncheckACUninstall");

            } else if (premiumCheckBox.getId() == view.getId()) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, checked ? "CheckPremium" : "UncheckPremium");
            } else if (acAssembleCheckBox.getId() == view.getId()) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, checked ? "CheckACInstall" : "UncheckACInstall");
            } else if (carpenterCheckBox.getId() == view.getId()) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, checked ? "CheckCarpentry" : "UncheckCarpentry");
            }
            updatePrice();
        }
    };

    /**
     * Starts from the pre-offer base when an offer exists, otherwise from baseCost, and then adds
     * each checked add-on. For example, a base of 10000 with a 2000 premium checked gives 12000.
     */
    private void updatePrice() {


        if (hasOffer) {
            totalAmount = baseCostWithoutOffer;
        } else {
            totalAmount = baseCost;
        }

        if (premiumCheckBox.isChecked()) {
            totalAmount = totalAmount + premiumMarkup;
        }

        if (carpenterCheckBox.isChecked()) {
            totalAmount = totalAmount + carpenterCost;
        }

        if (acDismantleCheckBox.isChecked()) {
            totalAmount = totalAmount + acDismantleCost;
        }

        if (acAssembleCheckBox.isChecked()) {
            totalAmount = totalAmount + acAssembleCost;
        }

        // The advance share is taken from the pre-discount total, e.g. 0.1 of 12000 gives 1200.
        tokenAmount = tokenPercentage * totalAmount;

        // This local shadows the field: it is the rupee discount, while the field holds the raw
        // offer value. A 5% PERCENTAGE offer on 12000 gives 600, so the advance becomes 600 and
        // the shown total 11400.
        double offerAmount = offerDiscount(totalAmount);
        if (offerAmount > 0.0) {
            strikeTotalText.setVisibility(View.VISIBLE);
            strikeTotalText.setText(AppUtilities2.formatRupeesRounded(totalAmount));
        } else {
            strikeTotalText.setVisibility(View.GONE);
        }

        advanceAmount = tokenAmount - offerAmount;
        // A FLAT offer of 1500 against a 1200 advance would give -300; the advance is then set to
        // 1, so at least one rupee is always asked.
        if (advanceAmount <= 0) {
            advanceAmount = 1;
        }
        // The description's "$offerAmount$" placeholder is replaced by the rounded discount; with
        // no offer the description is empty and so is this text.
        offerText.setText(offerDescription.replace("$offerAmount$", AppUtilities2.formatRupeesRounded(offerAmount)));
        moversActivity.headerText.setText("Pay " + AppUtilities2.formatRupeesRounded(advanceAmount) + " Advance");

        // The discount is subtracted only after the struck-out total and the advance were
        // computed, so both use the pre-discount amount.
        totalAmount -= offerAmount;
        totalText.setText(AppUtilities2.formatRupeesRounded(totalAmount));
    }

    /**
     * Last advance computed by updatePrice; it is never below 1 once updatePrice has run.
     */
    public double advanceAmount = 0;

    /**
     * For PERCENTAGE the discount is offerAmount percent of basePrice, and for FLAT it is
     * offerAmount itself; both types are matched ignoring case. Any other type, or no offer,
     * yields 0.
     */
    private double offerDiscount(double basePrice) {

        if (hasOffer) {
            if ("PERCENTAGE".equalsIgnoreCase(offerType)) {
                return (basePrice * offerAmount) / 100.0;
            } else if ("FLAT".equalsIgnoreCase(offerType)) {
                return offerAmount;
            }
        }

        return 0.0;
    }

    // Marks the price up by 10% and rounds it down to a multiple of 100
    private double roundPrice(double price) {
        // For example, 4550 becomes 5005, and 5005 minus its remainder of 5 gives 5000. Java's %
        // keeps the sign, so a negative price is rounded toward zero.
        double gstAdded = price * 1.1;
        return gstAdded - (gstAdded % 100.0);
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Does nothing on a null map. "total" is the discounted total from the latest updatePrice,
     * written with String.valueOf, so it carries decimals such as "11400.0".
     */
    public void saveSelections(Map<String, String> requestParams) {

        if (null != requestParams) {
            requestParams.put("identifierToken", identifierToken);
            requestParams.put("total", String.valueOf(totalAmount));
            requestParams.put("premium", premiumCheckBox.isChecked() ? "true" : "false");

            // Both branches write acAssemble and acDismantle as the checkboxes' current states.
            if (acDismantleCheckBox.isChecked() && acAssembleCheckBox.isChecked()) {
                requestParams.put("acAssemble", acAssembleCheckBox.isChecked() ? "true" : "false");
                requestParams.put("acDismantle", acDismantleCheckBox.isChecked() ? "true" : "false");
            } else {
                if (acDismantleCheckBox.isChecked() || acAssembleCheckBox.isChecked()) {
                }
                requestParams.put("acAssemble", acAssembleCheckBox.isChecked() ? "true" : "false");
                requestParams.put("acDismantle", acDismantleCheckBox.isChecked() ? "true" : "false");
            }

            requestParams.put("carpenter", carpenterCheckBox.isChecked() ? "true" : "false");
            // This is an empty string when no offer object was read.
            requestParams.put("offerDet", offerDetails);
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
