/*
 * Builds a form of three spinners for flatmate preferences (tenant type, furnishing and
 * accommodation) and hands the chosen values to the host activity as a string map through
 * ParamsProvider. onCreateView fills each spinner from a fixed label list, gives every adapter the
 * shared formValues map with its own key, registers this fragment as the activity's searchFilter
 * and seeds default request codes. The tenant and accommodation listeners turn the shown labels
 * into request codes in formValues. getParams swaps any empty entry back to its default and
 * returns the same map object, not a copy.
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
import com.selrezo.app.utilities.DynamicWidthSpinner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlatmateRequirementFragment extends Fragment implements ParamsProvider
{

    /**
     * Tag string under which this fragment can be identified when it is added to or looked up in a
     * fragment manager.
     */
    public static final String FRAGMENT_TAG = "com.selrezo.app.fragments.t3";
    private Spinner tenantSpinner;
    DynamicWidthSpinner furnishingSpinner;
    private Spinner accommodationSpinner;
    private List<String> tenantOptions;
    private List<String> furnishingOptions;
    private List<String> accommodationOptions;
    private StringListAdapter tenantAdapter;
    private StringListAdapter accommodationAdapter;
    private PropertyTypeFilterAdapter furnishingAdapter;

    /**
     * Single map shared by the three adapters, the selection listeners and getParams, so a write
     * from any of them appears in the returned params.
     */
    private Map<String, String> formValues = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.flatmate_layout, container, false);

        tenantSpinner = (Spinner) v.findViewById(R.id.flatmate_tenant_spinner);
        furnishingSpinner = (DynamicWidthSpinner) v.findViewById(R.id.flatmate_furnishing_spinner);
        accommodationSpinner = (Spinner) v.findViewById(R.id.flatmate_accommodation_spinner);
        
        tenantOptions = Arrays.asList("Male", "Female");
        furnishingOptions = Arrays.asList("Semi-Furnished","Full-Furnished","Unfurnished","OK");
        accommodationOptions = Arrays.asList("Single Room","Shared Room","Any Room");

        // The last argument is the key the adapter is tied to; the listeners below compare
        // getSelected() against this same string before writing a value.
        tenantAdapter = new StringListAdapter(tenantOptions , getActivity(), formValues, "FLATMATE_TENANT_TYPE");
        tenantSpinner.setAdapter(tenantAdapter);
        
        furnishingAdapter = new PropertyTypeFilterAdapter(furnishingOptions, getActivity(), formValues, "FLATMATE_FURNISHING");
        furnishingSpinner.setAdapter(furnishingAdapter);

        accommodationAdapter = new StringListAdapter(accommodationOptions, getActivity(), formValues, "FLATMATE_ACCOMODATION_TYPE");
        accommodationSpinner.setAdapter(accommodationAdapter);

        ((PostUrRequirementActivity) getActivity()).searchFilter = this;
        // Defaults are written after the adapters are attached, so each of the three keys has a
        // value before the user picks anything.
        formValues.put("furnishing","SEMI_FURNISHED");
        formValues.put("tenantType","MALE");
        formValues.put("accomodationType","PRIVATE_ROOM");

        tenantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Writes only when the adapter reports its own key as selected; otherwise the pick
                // leaves formValues unchanged. Any label other than "Male" becomes "FEMALE", so
                // position 1 ("Female") stores "FEMALE".
                if(tenantAdapter.getSelected().equals("FLATMATE_TENANT_TYPE")){
                    formValues.put("tenantType", (tenantAdapter.getItems().get(i).equals("Male")? "MALE":"FEMALE"));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        accommodationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(accommodationAdapter.getSelected().equals("FLATMATE_ACCOMODATION_TYPE")){
                    // Label to code: "Single Room" gives PRIVATE_ROOM, "Shared Room" gives
                    // SHARED_ROOM and "Any Room" gives BOTH. A label outside these three keeps the
                    // previous value.
                    if(accommodationAdapter.getItems().get(i).equals("Single Room")){
                        formValues.put("accomodationType", "PRIVATE_ROOM");
                    }else if(accommodationAdapter.getItems().get(i).equals("Shared Room")){
                        formValues.put("accomodationType", "SHARED_ROOM");
                    }else if(accommodationAdapter.getItems().get(i).equals("Any Room")) {
                        formValues.put("accomodationType", "BOTH");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        furnishingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Picking a furnishing option writes nothing to formValues here; it only resets
                // the adapter's state and asks the spinner to redraw.
                furnishingAdapter.restoreDefaults();
                furnishingAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return v;
    }

    @Override
    public Map<String, String> getParams() {
        // An empty value is put back to its default, so a cleared tenantType comes back as "MALE"
        // and a cleared accomodationType as "PRIVATE_ROOM".
        if(formValues.get("furnishing").equals("")){
            formValues.put("furnishing", "SEMI_FURNISHED");
        }

        if(formValues.get("tenantType").equals("")){
            formValues.put("tenantType","MALE");
        }

        if(formValues.get("accomodationType").equals("")){
            formValues.put("accomodationType","PRIVATE_ROOM");
        }
        return formValues;
    }
}
