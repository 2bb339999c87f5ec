/*
 * Shows three spinners, for lease type, furnishing and property type, whose choices are gathered
 * into requirementData. The host PostUrRequirementActivity reads that map through getParams after
 * this fragment registers itself as the activity's searchFilter. Each adapter gets the same map
 * and a key naming its filter. onCreateView sets default codes, and getParams puts them back for
 * any value left empty.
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

import callbacks2.ParamsProvider;

import com.selrezo.app.R;
import com.selrezo.app.activities.PostUrRequirementActivity;
import com.selrezo.app.adapters.PropertyTypeFilterAdapter;
import com.selrezo.app.adapters.StringListAdapter;
import com.selrezo.app.utilities.CustomSpinner;
import com.selrezo.app.utilities.DynamicWidthSpinner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostRequirementFragment extends Fragment implements ParamsProvider {
    private CustomSpinner typeSpinner;
    private Spinner leaseTypeSpinner;
    private DynamicWidthSpinner furnishingSpinner;
    private List<String> leaseTypeOptions;
    private List<String> furnishingOptions;
    private List<String> typeOptions;
    private StringListAdapter leaseTypeAdapter;
    private PropertyTypeFilterAdapter furnishingAdapter;

    /**
     * Shared with all three adapters; the keys leaseType, furnishing and type hold upper-case
     * codes such as BACHELOR or RK1.
     */
    private Map<String, String> requirementData = new HashMap<>();
    public static final String TAG = "com.selrezo.app.fragments.v3";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_post_requirements, container, false);
        leaseTypeSpinner = v.findViewById(R.id.spinner_lease_type);
        furnishingSpinner = v.findViewById(R.id.spinner_furnishing);
        typeSpinner = v.findViewById(R.id.spinner_type);


        // Option order fixes the spinner positions, since the listeners index these lists with the
        // selected position; e.g. position 1 of typeOptions is "1 BHK".
        leaseTypeOptions = Arrays.asList("Bachelor", "Family", "Company");
        furnishingOptions = Arrays.asList("Semi-Furnished", "Full-Furnished", "Unfurnished", "OK");
        typeOptions = Arrays.asList("1 RK", "1 BHK", "2 BHK", "3 BHK", "4 BHK", "4+ BHK", "OK");

        leaseTypeAdapter = new StringListAdapter(leaseTypeOptions, getActivity(), requirementData, "RENT_LEASE_TYPE");
        leaseTypeSpinner.setAdapter(leaseTypeAdapter);

        furnishingAdapter = new PropertyTypeFilterAdapter(furnishingOptions, getActivity(), requirementData, "RENT_FURNISHING");
        furnishingSpinner.setAdapter(furnishingAdapter);

        PropertyTypeFilterAdapter typeAdapter = new PropertyTypeFilterAdapter(typeOptions, getActivity(), requirementData, "RENT_TYPE");
        typeSpinner.setAdapter(typeAdapter);

        ((PostUrRequirementActivity) getActivity()).searchFilter = this;

        // Each default is the code form of the first option in its list; getParams applies them
        // again if a value becomes empty. The host cast above requires PostUrRequirementActivity.
        requirementData.put("leaseType", "BACHELOR");
        requirementData.put("furnishing", "SEMI_FURNISHED");
        requirementData.put("type","RK1");

        leaseTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Lease type is written only when the adapter reports RENT_LEASE_TYPE as selected;
                // the label is then mapped to its upper-case code, e.g. position 2, "Company",
                // stores COMPANY.
                if (leaseTypeAdapter.getSelected().equals("RENT_LEASE_TYPE")) {
                    if (leaseTypeOptions.get(position).equals("Bachelor")) requirementData.put("leaseType", "BACHELOR");
                    else if (leaseTypeOptions.get(position).equals("Family")) requirementData.put("leaseType", "FAMILY");
                    else if (leaseTypeOptions.get(position).equals("Company")) requirementData.put("leaseType", "COMPANY");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.e("sam", "onNothingSelected: ");

            }
        });

        furnishingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("sam", "onItemSelected: ");
                // Any furnishing selection resets the adapter to its defaults and redraws it; this
                // listener does not write to requirementData.
                furnishingAdapter.restoreDefaults();
                furnishingAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.e("sam", "onNothingSelected: ");
            }
        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the OK entry, the last of typeOptions, resets the type adapter; other picks
                // leave it as it is.
                if (typeOptions.get(position).equals("OK")) {
                    typeAdapter.restoreDefaults();
                    typeAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.e("sam", "onNothingSelected: ");
            }
        });

        return v;
    }

    /**
     * Returns the live map rather than a copy, so the caller sees later changes and any edits it
     * makes reach this fragment.
     */
    @Override
    public Map<String, String> getParams() {
        if (requirementData.get("leaseType").equals("")) requirementData.put("leaseType", "BACHELOR");
        if (requirementData.get("furnishing").equals("")) requirementData.put("furnishing", "SEMI_FURNISHED");
        if (requirementData.get("type").equals("")) requirementData.put("type","RK1");
        return requirementData;
    }
}
