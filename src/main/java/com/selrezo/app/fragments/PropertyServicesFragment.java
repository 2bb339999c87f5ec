/*
 * Shows a horizontal list of service cards for one property. Once the view is created, the
 * property comes from the fragment arguments under "property" or, failing that, from
 * AppController's currentProperty. Its product type selects a group from
 * AppUtilities2.getNobrokerServices, and the wrapper is shown with a ServiceCardAdapter when that
 * group has cards and hidden otherwise.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.AppController;
import com.selrezo.app.adapters.ServiceCardAdapter;
import com.selrezo.app.models.NoBrokerServiceData;
import com.selrezo.app.models.NobrokerServices;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppUtilities2;

import java.util.ArrayList;
import java.util.List;

public class PropertyServicesFragment extends Fragment {

    private RecyclerView servicesRecyclerView;
    private ServiceCardAdapter servicesAdapter;
    private View servicesContainer;
    private PropertyItem propertyItem;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters from the file are not resolved
        // against a container.
        View view = inflater.inflate(com.selrezo.app.R.layout.service_packages, null);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        servicesContainer = view.findViewById(com.selrezo.app.R.id.services_wrapper);
        servicesRecyclerView = (RecyclerView) view.findViewById(com.selrezo.app.R.id.services_recycler_view);

        loadPropertyAndServices();

    }

    void loadPropertyAndServices(){
        Bundle bundle = this.getArguments();
        if(bundle != null && bundle.containsKey("property")){
            propertyItem = (PropertyItem) bundle.getSerializable("property");
        }else {
            propertyItem = AppController.getInstance().currentProperty;
        }

        // With no property at all, the wrapper keeps its visibility from the layout.
        if(propertyItem != null){
            showServices(propertyItem.getProductType());
        }
    }


    private void showServices(PropertyItem.ProductType productType){

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        servicesRecyclerView.setLayoutManager(layoutManager);

        List<NobrokerServices> servicesArray = AppUtilities2.getNobrokerServices();
        List<NoBrokerServiceData> serviceCards = new ArrayList<>();
        // BUY stays the adapter type unless a rent group is matched.
        ServiceCardAdapter.PropertyType propertyType = ServiceCardAdapter.PropertyType.BUY;

        // Every entry is scanned, so when several keys match, the last one wins. BUY takes the
        // "buy" group and PG takes the "rent" group; any other product type matches nothing, the
        // list stays empty and the wrapper is hidden.
        for (int i = 0; i < servicesArray.size(); i++) {
            if (productType == PropertyItem.ProductType.BUY && servicesArray.get(i).getKey().equalsIgnoreCase("buy")) {
                serviceCards = servicesArray.get(i).getValue();
            }else if (productType == PropertyItem.ProductType.PG && servicesArray.get(i).getKey().equalsIgnoreCase("rent")) {
                serviceCards = servicesArray.get(i).getValue();
                propertyType = ServiceCardAdapter.PropertyType.RENT;
            }
        }

        // A group whose value is null or empty also hides the wrapper.
        if(serviceCards != null && serviceCards.size() > 0){
            servicesContainer.setVisibility(View.VISIBLE);
            servicesAdapter = new ServiceCardAdapter(getActivity(), serviceCards, propertyType);
            servicesRecyclerView.setAdapter(servicesAdapter);
            // Nested scrolling is turned off so the list does not take part in an enclosing
            // scrolling parent's nested scrolling.
            servicesRecyclerView.setNestedScrollingEnabled(false);
        }else {
            servicesContainer.setVisibility(View.GONE);
        }

    }



}
