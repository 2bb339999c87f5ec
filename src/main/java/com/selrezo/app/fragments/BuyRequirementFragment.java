/*
 * Builds a buy-requirement form from three spinners for status, property type and bedroom count,
 * and gathers the choices into one string map that the host activity reads back through getParams.
 * onCreateView gives each spinner an adapter over a fixed option list and the selections map. It
 * then seeds that map with defaults and registers the fragment as the activity's searchFilter. The
 * status spinner records its choice through onItemSelected, while the two CustomSpinners react
 * only to their "OK" entry.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.selrezo.app.R;
import com.selrezo.app.activities.PostUrRequirementActivity;
import com.selrezo.app.adapters.PropertyTypeFilterAdapter;
import com.selrezo.app.adapters.StringListAdapter;
import com.selrezo.app.utilities.CustomSpinner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callbacks2.ParamsProvider;

public class BuyRequirementFragment extends Fragment implements AdapterView.OnItemSelectedListener, ParamsProvider {

    private Spinner statusSpinner;
    private CustomSpinner typeSpinner;
    private CustomSpinner bhkSpinner;

    private List<String> statusOptions;
    private List<String> typeOptions;
    private List<String> bhkOptions;

    private StringListAdapter statusAdapter;
    /**
     * Holds the request values under the keys propertyStatus, propertyType and type. Each adapter
     * is given this same map, and getParams returns it directly.
     */
    private Map<String, String> selections = new HashMap<>();
    public static final String LOG_TAG = "com.selrezo.app.fragments.s3";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_buy_requirement, container, false);

        statusSpinner = (Spinner) rootView.findViewById(R.id.buy_add_req_property_status);
        typeSpinner = (CustomSpinner) rootView.findViewById(R.id.buy_add_req_property_type);
        bhkSpinner = (CustomSpinner) rootView.findViewById(R.id.buy_add_req_property_bhk);

        statusOptions = Arrays.asList(new String[]{"Ready", "Under Construction"});
        // The trailing "OK" entry here and in the bhk list is a trigger, not a value: choosing it
        // calls restoreDefaults on that spinner's adapter.
        typeOptions = Arrays.asList(new String[]{"Apartment", "Independent House/Villa", "Independent Floor/Builder Floor", "OK"});
        bhkOptions = Arrays.asList(new String[]{"1 RK", "1 BHK", "2 BHK", "3 BHK", "4 BHK", "4+ BHK", "OK"});


        statusAdapter = new StringListAdapter(statusOptions, getActivity(), selections, "BUY_PROPERTY_STATUS");
        statusSpinner.setAdapter(statusAdapter);
        statusSpinner.setOnItemSelectedListener(this);

        final PropertyTypeFilterAdapter typeAdapter =
                new PropertyTypeFilterAdapter(typeOptions, getActivity(), selections, "BUY_PROPERTY_TYPE");
        typeSpinner.setAdapter(typeAdapter);

        final PropertyTypeFilterAdapter bhkAdapter =
                new PropertyTypeFilterAdapter(bhkOptions, getActivity(), selections, "BUY_TYPE");
        bhkSpinner.setAdapter(bhkAdapter);

        // These defaults are the first entry of each list (Ready, Apartment, 1 RK) in the
        // upper-case form this map uses, so getParams has values even if no spinner is touched.
        selections.put("propertyStatus", "READY");
        selections.put("propertyType", "APARTMENT");
        selections.put("type", "RK1");


        ((PostUrRequirementActivity) getActivity()).searchFilter = this;

        bhkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Choosing "OK" resets the adapter, and notifyDataSetChanged redraws the list. Any
                // other index does nothing here.
                if (bhkOptions.get(i).equals("OK")) {
                    bhkAdapter.restoreDefaults();
                    bhkAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.e("arjun", "onNothingSelected: ");
            }
        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {

                if (typeOptions.get(i).equals("OK")) {
                    typeAdapter.restoreDefaults();
                    typeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The status is recorded only when the adapter's getSelected returns the key it was built
        // with. For example, "Under Construction" at that position is stored as
        // UNDER_CONSTRUCTION, and any other text leaves the stored value unchanged.
        if (statusAdapter.getSelected().equals("BUY_PROPERTY_STATUS")) {
            if (statusAdapter.getItems().get(position).equals("Ready")) {
                selections.put("propertyStatus", "READY");
            } else if (statusAdapter.getItems().get(position).equals("Under Construction")) {
                selections.put("propertyStatus", "UNDER_CONSTRUCTION");
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public Map<String, String> getParams() {
        Log.e("arjun", "getDetails: " + selections.get("propertyType"));
        // An empty value falls back to the default seeded in onCreateView, so "" becomes APARTMENT
        // or RK1. A missing key would throw here, so onCreateView must have run first.
        if (selections.get("propertyType").equals("")) {
            selections.put("propertyType", "APARTMENT");
        }
        if (selections.get("type").equals("")) {
            selections.put("type", "RK1");
        }
        return selections;
    }
}
