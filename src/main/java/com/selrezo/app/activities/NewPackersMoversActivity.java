package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.selrezo.app.R;
import com.selrezo.app.fragments.MovingDateFragment;
import com.selrezo.app.fragments.PackersHouseTypeFragment;
import com.selrezo.app.fragments.PackersMoversFormFragment;
import com.selrezo.app.fragments.PackersMoversFragment;
import com.selrezo.app.fragments.PackersMoversPriceFragment;
import com.selrezo.app.fragments.PackersMoversTipsFragment;
import com.selrezo.app.models.City;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Packers and movers request in steps, one fragment at a time: the places and floors of the move,
 * the house type, the moving date, then the priced quote, which is booked. Each step reads this
 * screen's fields and writes its part of the request into getRequestParamsMap. With the inter-city
 * box ticked, a single form is sent as a lead instead.
 */
public class NewPackersMoversActivity extends AnalyticsActivity {

    public interface ResultCallback {
        void onResult(Object object);
    }

    /**
     * 1 a new request, 2 the steps refilled from relocationData, 3 the quote's house type and date
     * edited from the request params.
     */
    public int flowType = 1;
    public Map<String, String> relocationData = new HashMap<>();
    public GoogleApiClient googleClient;
    public Button bookButton;
    public LinearLayout quoteCardLayout;
    public TextView headerText;
    public Spinner citySpinner;
    public AutoCompleteTextViewWithRecentSearch sourceField, destField;
    public CheckBox inspectionCheckBox;
    /**
     * The places picked at the first step, kept so that the step, shown again, starts from them.
     */
    public double sourceLatitude, sourceLongitude, destLatitude, destLongitude;

    private LinearLayout homeLayout;
    private ProgressDialog progressDialog;
    private Map<String, String> requestParams = new HashMap<>();

    public Map<String, String> getRequestParamsMap() {
        return requestParams;
    }

    private void initViews() {
        homeLayout = findViewById(R.id.home_layout);
        citySpinner = findViewById(R.id.city_spinner);
        sourceField = findViewById(R.id.source_field);
        destField = findViewById(R.id.destination_field);
        inspectionCheckBox = findViewById(R.id.inter_city_checkbox);
        bookButton = findViewById(R.id.book_button);
        quoteCardLayout = findViewById(R.id.quote_card_layout);
        headerText = findViewById(R.id.header_text);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        // Same list and order as the first step's spinner, which selects the position chosen here.
        List<String> cities = new ArrayList<>(AppPreferences.getCityNamesByCategory(City.Category.PACKERS_MOVERS));
        ArrayAdapter<String> cityListAdapter = new ArrayAdapter<>(this, R.layout.spinner_layout, cities);
        cityListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityListAdapter);
        if (cities.contains(AppPreferences.getSelectedCity().getName())) {
            citySpinner.setSelection(cities.indexOf(AppPreferences.getSelectedCity().getName()));
        }

        PackersMoversTipsFragment tipsFragment = new PackersMoversTipsFragment();
        tipsFragment.setArrows((ImageView) findViewById(R.id.tips_next_arrow), (ImageView) findViewById(R.id.tips_prev_arrow));
        getSupportFragmentManager().beginTransaction().replace(R.id.tips_container, tipsFragment).commit();
    }

    private void setupListeners() {
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(parent.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBookClicked();
            }
        });

        quoteCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackersMoversPriceFragment priceFragment = (PackersMoversPriceFragment) getSupportFragmentManager().findFragmentByTag(PackersMoversPriceFragment.TAG);
                if (priceFragment != null) {
                    priceFragment.saveSelections(requestParams);
                    bookMove();
                }
            }
        });

        // Back from the first step returns to the home card.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    showHome();
                }
            }
        });
    }

    /**
     * The book button moves on from the step shown: each step checks its fields and writes them
     * into the request first.
     */
    private void onBookClicked() {
        Fragment step = getSupportFragmentManager().findFragmentById(R.id.packers_container);
        if (step == null) {
            navigateToFlow();
        } else if (step instanceof PackersMoversFragment) {
            PackersMoversFragment placesFragment = (PackersMoversFragment) step;
            if (placesFragment.validateInputs()) {
                placesFragment.fillRequestMap(requestParams);
                sourceField.setText(requestParams.get("fromPlace"));
                destField.setText(requestParams.get("toPlace"));
                sourceLatitude = Double.parseDouble(requestParams.get("fromLatitude"));
                sourceLongitude = Double.parseDouble(requestParams.get("fromLongitude"));
                destLatitude = Double.parseDouble(requestParams.get("toLatitude"));
                destLongitude = Double.parseDouble(requestParams.get("toLongitude"));
                showStep(new PackersHouseTypeFragment(), PackersHouseTypeFragment.TAG);
            }
        } else if (step instanceof PackersHouseTypeFragment) {
            PackersHouseTypeFragment houseTypeFragment = (PackersHouseTypeFragment) step;
            if (houseTypeFragment.validateSelection()) {
                houseTypeFragment.putHouseType(requestParams);
                showStep(new MovingDateFragment(), MovingDateFragment.TAG);
            }
        } else if (step instanceof MovingDateFragment) {
            ((MovingDateFragment) step).putMovementDate(requestParams);
            fetchMovingCost();
        } else if (step instanceof PackersMoversFormFragment) {
            PackersMoversFormFragment formFragment = (PackersMoversFormFragment) step;
            if (formFragment.validateLocations()) {
                formFragment.fillRequestParams(requestParams);
                sendInterCityLead();
            }
        }
    }

    /**
     * Shows the first step of the flow: the house type when the quote is edited, the inter-city
     * form when that box is ticked, else the places of the move.
     */
    public void navigateToFlow() {
        if (flowType == 3) {
            showStep(new PackersHouseTypeFragment(), PackersHouseTypeFragment.TAG);
        } else if (inspectionCheckBox.isChecked()) {
            showStep(new PackersMoversFormFragment(), PackersMoversFormFragment.TAG);
        } else {
            showStep(new PackersMoversFragment(), PackersMoversFragment.TAG);
        }
    }

    private void showStep(Fragment fragment, String tag) {
        homeLayout.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.packers_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    private void showHome() {
        homeLayout.setVisibility(View.VISIBLE);
        bookButton.setVisibility(View.VISIBLE);
        bookButton.setText("Get Quote");
        quoteCardLayout.setVisibility(View.GONE);
    }

    /**
     * One step back; from the first step, back to the home card.
     */
    public void resetSelections() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Starts the request over from the home card.
     */
    public void refreshSelections() {
        requestParams.clear();
        flowType = 1;
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Leaves the quote for the moving date step.
     */
    public void closeQuoteSelection() {
        getSupportFragmentManager().popBackStack();
    }

    public void hideKeyboard() {
        AppUtilities2.getInstance().hideKeyboard(this);
    }

    /**
     * The progress shown while the quote is fetched stays until the quote step is laid out.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    private void fetchMovingCost() {
        postRequest(ApiUrls.quoteDetailedCostUrl, object -> {
            PackersMoversPriceFragment priceFragment = new PackersMoversPriceFragment();
            Bundle args = new Bundle();
            args.putString("data", object.getJSONObject("data").toString());
            priceFragment.setArguments(args);
            showStep(priceFragment, PackersMoversPriceFragment.TAG);
        });
    }

    /**
     * Books the quote with every step's choices and opens the thank-you screen with them.
     */
    private void bookMove() {
        postRequest(ApiUrls.quoteServiceAddUrl, object -> {
            dismissProgress();
            Intent intent = new Intent(NewPackersMoversActivity.this, PackersMoversThankYouActivity.class);
            intent.putExtra("params", new HashMap<>(requestParams));
            startActivity(intent);
            finish();
        });
    }

    /**
     * A move between cities is not priced here: it is sent as a lead and the team calls back.
     */
    private void sendInterCityLead() {
        postRequest(ApiUrls.homestoreAddUrl, object -> {
            dismissProgress();
            AppUtilities2.getInstance().showToastAtOffset("Thanks for your interest! We will get in touch with you shortly.", getApplicationContext(), 112);
            finish();
        });
    }

    private interface OnSuccess {
        void onSuccess(JSONObject object) throws Exception;
    }

    /**
     * Posts the request's parameters to the URL with the progress shown; a reply with status 200 goes to onSuccess,
     * anything else hides the progress and shows the error toast.
     */
    private void postRequest(final String url, final OnSuccess onSuccess) {
        progressDialog.show();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("status") == 200) {
                        onSuccess.onSuccess(object);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onError(null);
            }

            @Override
            public Map<String, String> buildParams() {
                return requestParams;
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public void onError(VolleyError error) {
                if (error != null) {
                    error.printStackTrace();
                }
                dismissProgress();
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_wrong), NewPackersMoversActivity.this, 112);
            }
        }.postFormForString(Request.Method.POST);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_packers_movers);
        getSupportActionBar().hide();
        // The steps attach place suggestions to their fields only when this client is set.
        googleClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .build();
        initViews();
        setupListeners();
        showHome();
    }
}
