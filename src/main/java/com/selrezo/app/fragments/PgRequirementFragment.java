/*
 * Collects PG search requirements (tenant type, lease type and occupancy) from three spinners into
 * one string map, which the hosting activity reads through getParams. onCreateView builds the
 * option lists and adapters. It hands each adapter the same map along with its own key, registers
 * this fragment as the activity's searchFilter, and seeds a default for every key. The spinner
 * listeners then overwrite tenantType and leaseType with upper-case codes, while the last
 * occupancy entry resets its adapter. getParams must run after onCreateView, because it reads the
 * keys seeded there.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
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

public class PgRequirementFragment extends Fragment implements ParamsProvider {
    public static final String TAG = "com.selrezo.app.fragments.u3";
    private Spinner tenantTypeSpinner;
    private DynamicWidthSpinner leaseTypeSpinner;
    private CustomSpinner occupancySpinner;
    private List<String> tenantTypeOptions;
    private List<String> leaseTypeOptions;
    private List<String> occupancyOptions;
    private StringListAdapter tenantTypeAdapter;
    private StringListAdapter leaseTypeAdapter;
    /**
     * Shared by all three adapters and the listeners below; getParams returns this same map
     * object, so spinner changes made after it is handed out still show in it.
     */
    private Map<String, String> requirementParams = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.post_requirement_pg_search_filters, container, false);
        tenantTypeSpinner = v.findViewById(R.id.tenantTypeSpinner);
        leaseTypeSpinner = v.findViewById(R.id.leaseTypeSpinner);
        occupancySpinner = v.findViewById(R.id.occupancySpinner);
        // The listeners compare against these exact labels: if "Male" were reworded, every tenant
        // pick would store FEMALE.
        tenantTypeOptions = Arrays.asList("Male", "Female");
        leaseTypeOptions = Arrays.asList("Student", "Professional");
        // The final "OK" entry is not an occupancy but an action, handled by the occupancy
        // listener below.
        occupancyOptions = Arrays.asList("Single Room", "Double Sharing Room", "Triple Sharing Room", "Four Sharing Room", "OK");
        // Each adapter gets the shared map plus a key; the listeners only write when the adapter's
        // getSelected returns that same key.
        tenantTypeAdapter = new StringListAdapter(tenantTypeOptions, getActivity(), requirementParams, "PG_TENANT_TYPE");
        tenantTypeSpinner.setAdapter(tenantTypeAdapter);
        leaseTypeAdapter = new StringListAdapter(leaseTypeOptions, getActivity(), requirementParams, "PG_LEASE_TYPE");
        leaseTypeSpinner.setAdapter(leaseTypeAdapter);
        PropertyTypeFilterAdapter occupancyTypeAdapter = new PropertyTypeFilterAdapter(occupancyOptions, getActivity(), requirementParams, "PG_OCCUPANCY");
        occupancySpinner.setAdapter(occupancyTypeAdapter);
        ((PostUrRequirementActivity) getActivity()).searchFilter = this;
        // Defaults are seeded here so each key exists before getParams reads it, even if no
        // spinner is ever touched.
        requirementParams.put("tenantType", "MALE");
        requirementParams.put("leaseType", "STUDENT");
        requirementParams.put("occupancy", "SINGLE");


        tenantTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any label other than "Male" stores FEMALE, e.g. position 1 ("Female") gives
                // FEMALE.
                if (tenantTypeAdapter.getSelected().equals("PG_TENANT_TYPE")) {
                    requirementParams.put("tenantType", tenantTypeAdapter.getItems().get(position).equals("Male") ? "MALE" : "FEMALE");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        leaseTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (leaseTypeAdapter.getSelected().equals("PG_LEASE_TYPE")) {
                    // A label that is neither "Student" nor "Professional" leaves the previous
                    // leaseType in place.
                    if (leaseTypeAdapter.getItems().get(position).equals("Student"))
                        requirementParams.put("leaseType", "STUDENT");
                    else if (leaseTypeAdapter.getItems().get(position).equals("Professional"))
                        requirementParams.put("leaseType", "PROFESSIONAL");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        occupancySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The "OK" entry resets the occupancy selection
                if (occupancyOptions.get(position).equals("OK")) {
                    // restoreDefaults changes the adapter's state only; notifyDataSetChanged makes
                    // the spinner redraw from it.
                    occupancyTypeAdapter.restoreDefaults();
                    occupancyTypeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return v;
    }

    @Override
    public Map<String, String> getParams() {
        // An empty string falls back to the default seeded in onCreateView, e.g. tenantType ""
        // becomes MALE; non-empty values pass through as they are.
        if (requirementParams.get("tenantType").equals(""))
            requirementParams.put("tenantType", "MALE");
        if (requirementParams.get("leaseType").equals(""))
            requirementParams.put("leaseType", "STUDENT");
        if (requirementParams.get("occupancy").equals(""))
            requirementParams.put("occupancy", "SINGLE");
        return requirementParams;
    }
}
