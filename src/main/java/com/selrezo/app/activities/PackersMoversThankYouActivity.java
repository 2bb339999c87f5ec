/*
 * Shows the confirmation screen after a packers-and-movers booking. onCreate reads a string map
 * passed in the intent under "params", binds the layout's views, fills them from that map, and
 * then wires the click handlers. The map carries flags as strings compared with "true", plus
 * dates, places, cost and an optional offer as JSON. The total cost feeds both the cost label and
 * the percentage-offer calculation. The buttons open the pay-rent flow, a help screen or the terms
 * screen, or collapse and expand the details section.
 */
package com.selrezo.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selrezo.app.R;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.util.Map;

import org.json.JSONObject;

public class PackersMoversThankYouActivity extends AnalyticsActivity{

    private TextView serviceType,serviceTypeSummary,movementDateText,orderIdText,totalCostText,movementDateSummaryText,acServiceText,fromPlaceText,toPlaceText,detailsToggleText,termsText,carpenterText,offerText;
    private ScrollView scrollView;
    private ImageView backButton;
    private ImageView detailsArrow;
    private LinearLayout fromLiftLayout,toLiftLayout,termsLayout,detailsToggleLayout,detailsLayout,premiumLayout,carpenterLayout,premiumExtraLayout,offerLayout;
    /**
     * String values keyed by names such as premium, movementDate, total and offerDet. It stays
     * null when the intent has no params extra.
     */
    private Map<String, String> movementParams;
    private Button payRentButton,helpButton;

    /**
     * Casts the serializable extra to a map. When the extra is absent it calls finish(), which
     * does not stop onCreate, so the later steps still run with movementParams null.
     */
    private void readParams(){
        if(getIntent().hasExtra("params")){
            movementParams = (Map<String,String>) getIntent().getSerializableExtra("params");
        }else{
            finish();
        }
    }

    private void bindViews(){
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        serviceType = (TextView) findViewById(R.id.serviceType);
        serviceTypeSummary = (TextView) findViewById(R.id.serviceTypeSummary);
        movementDateText = (TextView) findViewById(R.id.movementDateText);
        orderIdText = (TextView) findViewById(R.id.orderIdText);
        totalCostText = (TextView) findViewById(R.id.totalCostText);
        movementDateSummaryText = (TextView) findViewById(R.id.movementDateSummaryText);
        acServiceText = (TextView) findViewById(R.id.acServiceText);
        fromPlaceText = (TextView) findViewById(R.id.fromPlaceText);
        toPlaceText = (TextView) findViewById(R.id.toPlaceText);
        fromLiftLayout = (LinearLayout) findViewById(R.id.fromLiftLayout);
        toLiftLayout = (LinearLayout) findViewById(R.id.toLiftLayout);
        payRentButton = (Button) findViewById(R.id.payRentButton);
        helpButton = (Button) findViewById(R.id.helpButton);
        termsLayout = (LinearLayout) findViewById(R.id.termsLayout);
        detailsToggleLayout = (LinearLayout) findViewById(R.id.detailsToggleLayout);
        detailsToggleText = (TextView) findViewById(R.id.detailsToggleText);
        detailsLayout = (LinearLayout) findViewById(R.id.detailsLayout);
        detailsArrow = (ImageView) findViewById(R.id.detailsArrow);
        termsText = (TextView) findViewById(R.id.termsText);
        premiumLayout = (LinearLayout) findViewById(R.id.premiumLayout);
        carpenterLayout = (LinearLayout) findViewById(R.id.carpenterLayout);
        carpenterText = (TextView) findViewById(R.id.carpenterText);
        premiumExtraLayout = (LinearLayout) findViewById(R.id.premiumExtraLayout);
        backButton = (ImageView) findViewById(R.id.backButton);
        offerText = (TextView) findViewById(R.id.offerText);
        offerLayout = (LinearLayout) findViewById(R.id.offerLayout);
    }

    private void populateDetails(){
        // Nothing is filled in when no params arrived, so the layout's default text and visibility
        // remain.
        if(movementParams!=null){
            // premium is matched ignoring case, so "TRUE" also selects Premium. Any other value or
            // a missing key gives Economy, and the same test decides the two premium layouts
            // below.
            serviceType.setText("true".equalsIgnoreCase(movementParams.get("premium"))?"Premium":"Economy");
            serviceTypeSummary.setText("true".equalsIgnoreCase(movementParams.get("premium"))?"Premium":"Economy");
            movementDateText.setText(movementParams.get("movementDate"));
            orderIdText.setText("Order ID : " + movementParams.get("identifierToken"));
            fromPlaceText.setText(movementParams.get("fromPlace"));
            toPlaceText.setText(movementParams.get("toPlace"));
            movementDateSummaryText.setText(movementParams.get("movementDate"));
            if("true".equalsIgnoreCase(movementParams.get("premium"))){
                premiumLayout.setVisibility(View.VISIBLE);
                premiumExtraLayout.setVisibility(View.VISIBLE);
            }else{
                premiumLayout.setVisibility(View.GONE);
                premiumExtraLayout.setVisibility(View.GONE);
            }

            // The lift and carpenter flags use equals, so only the exact lowercase "true" shows
            // these rows.
            if("true".equals(movementParams.get("fromLift"))){
                fromLiftLayout.setVisibility(View.VISIBLE);
            }else{
                fromLiftLayout.setVisibility(View.GONE);
            }

            if("true".equals(movementParams.get("toLift"))){
                toLiftLayout.setVisibility(View.VISIBLE);
            }else{
                toLiftLayout.setVisibility(View.GONE);
            }

            if("true".equals(movementParams.get("carpenter"))){
                carpenterLayout.setVisibility(View.VISIBLE);
                carpenterText.setText("Required");
            }else{
                carpenterLayout.setVisibility(View.GONE);
                carpenterText.setText("Not Opted");
            }
            // The cost prefers "total" and falls back to "automatedCost"; with neither it stays 0.
            // A value such as "12499.6" is rounded to 12500 only for display, while the unrounded
            // total is kept for the offer calculation.
            double total = 0;
            if(movementParams.containsKey("total")&&movementParams.get("total")!=null){
                total =Double.parseDouble(movementParams.get("total"));
            } else if (movementParams.containsKey("automatedCost") && movementParams.get("automatedCost") != null) {
                total = Double.parseDouble(movementParams.get("automatedCost"));
            }
            totalCostText.setText(AppUtilities2.formatRupeesWithDecimal(Math.round(total)));
            // Both flags give the combined label and dismantle alone gives uninstall only.
            // Assemble without dismantle falls through to Not Opted.
            if("true".equalsIgnoreCase(movementParams.get("acAssemble")) && "true".equalsIgnoreCase(movementParams.get("acDismantle"))){
                acServiceText.setText("Uninstallation + Re-Installation Both");
            }else if("true".equalsIgnoreCase(movementParams.get("acDismantle"))){
                acServiceText.setText("Uninstallation Only");
            }else{
                acServiceText.setText("Not Opted");
            }
            // The terms string resource is formatted with the stored user email as its argument.
            termsText.setText(getString(R.string.pnm_thank_you_screen_terms_text, AppPreferences.getUserEmail()));

            // JSON errors, such as a missing offerType or a non-numeric offerAmount, are caught
            // and logged. offerLayout then keeps whatever visibility the layout gave it.
            try{
                if(movementParams.containsKey("offerDet") && !TextUtils.isEmpty(movementParams.get("offerDet"))){
                    JSONObject offerObject = new JSONObject(movementParams.get("offerDet"));
                    int offerAmount = 0;
                    if("FLAT".equalsIgnoreCase(offerObject.getString("offerType"))){
                        offerAmount = offerObject.getInt("offerAmount");
                    }else if("PERCENTAGE".equalsIgnoreCase(offerObject.getString("offerType"))){
                        // the percentage applies to the price before discount, total is the discounted price
                        double offerPercent = offerObject.getDouble("offerAmount");
                        // Example: a total of 900 with a 10 percent offer gives 900*10/90 = 100,
                        // the amount taken off the 1000 list price. The int cast drops any
                        // fraction.
                        offerAmount = (int)(total*offerPercent/(100.0-offerPercent));
                    }
                    // Both offer types are shown as a flat rupee amount. An offerType other than
                    // FLAT or PERCENTAGE leaves the amount at 0.
                    offerText.setText("Flat "+AppUtilities2.formatRupeesWithDecimal(offerAmount)+" Off");
                    offerLayout.setVisibility(View.VISIBLE);
                }else{
                    offerLayout.setVisibility(View.GONE);
                }
            }catch (Exception e){
                CrashLogger.logException(e);
            }
        }
    }

    private void setListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        payRentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the pay-rent flow from this activity with the fixed arguments "PNM",
                // "PayRent" and "PNM".
                AppUtilities2.openPayRent(PackersMoversThankYouActivity.this,"PNM", "PayRent", "PNM");
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Help goes through the AppUtilities2 singleton rather than the static helper used
                // for pay rent.
                AppUtilities2.getInstance().openHybridActivity(PackersMoversThankYouActivity.this, "PNM");
            }
        });

        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PackersMoversThankYouActivity.this, PackerMoverTermsConditionsActivity.class));
            }
        });

        detailsToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current visibility of detailsLayout is the only toggle state. The arrow
                // animates to 180 degrees when details open and back to 0 when they close, and the
                // label switches to match.
                if(detailsLayout.getVisibility()==View.VISIBLE){
                    detailsLayout.setVisibility(View.GONE);
                    detailsToggleText.setText("Show Details");
                    detailsArrow.animate().rotation(0);
                }else{
                    detailsLayout.setVisibility(View.VISIBLE);
                    detailsToggleText.setText("Hide Details");
                    detailsArrow.animate().rotation(180);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pnm_thankyou_screen);
        getSupportActionBar().hide();
        // readParams must run before populateDetails, and bindViews must run before both
        // populateDetails and setListeners, because those methods dereference the view fields it
        // sets.
        readParams();
        bindViews();
        populateDetails();
        setListeners();
    }
}
