/*
 * Inflates a plan card and, once the host activity exists, works out which property it is for. A
 * serialized PropertyItem passed under the "property" argument takes precedence, and the app-wide
 * current property is used otherwise. With no property the whole card is hidden and no click
 * handling is wired. The click handler reads the product type and the hybrid flag at tap time, so
 * it uses the configuration current at the tap rather than at creation.
 */
package com.selrezo.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.BuyerPlansActivity;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NbMyPlanActivity;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppPreferences;

/**
 * Detail-page card that leads to the plans: buyer plans for a BUY property, tenant plans for
 * every other type. The hybrid-plans config flag chooses between the web flow and the native
 * activity, as on the listing page.
 */
public class PlanViewFragment extends Fragment {

    PropertyItem property;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_view, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the key is present but holds null, property stays null and the card is hidden below.
        if (getArguments() != null && getArguments().containsKey("property")) {
            property = (PropertyItem) getArguments().getSerializable("property");
        } else {
            property = AppController.getInstance().currentProperty;
        }
        if (property == null) {
            getView().setVisibility(View.GONE);
            return;
        }
        getView().findViewById(R.id.view_plans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constant is on the left of equals, so a null product type takes the tenant
                // branch instead of throwing.
                if (PropertyItem.ProductType.BUY.equals(property.getProductType())) {
                    if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                        HybridGenericActivity.start(getActivity(), AppPreferences.getPlanUrls().getNb_residential_buyer_url());
                    } else {
                        startActivity(new Intent(getActivity(), BuyerPlansActivity.class));
                    }
                } else {
                    if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                        // Only the tenant web flow stores a source param before starting; the
                        // buyer web flow sets none.
                        AppPreferences.setNbParam("from:detail_page");
                        HybridGenericActivity.start(getActivity(), AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                    } else {
                        Intent intent = new Intent(getActivity(), NbMyPlanActivity.class);
                        // The native tenant screen is told it came from the detail page; the
                        // native buyer screen starts with no extras.
                        intent.putExtra("source", "detail_page");
                        startActivity(intent);
                    }
                }
            }
        });
    }
}
