/*
 * Shows the sort choices for a property list in a framework DialogFragment and turns a chosen
 * index into an orderBy value. The option strings come from a resource array chosen by
 * AppController's productType. SortOptionAdapter receives this fragment and the search data.
 * applySortOrder writes the order into the PropertySearchData set through setSearchData, or into
 * AppController's orderByParam when there is none, then dismisses the dialog. The dismissal is
 * forwarded to the host activity.
 */
package com.selrezo.app.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.SortOptionAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.utilities.AppUtilities2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SortOptionsDialogFragment extends DialogFragment{
    private View rootView;
    private RecyclerView recyclerView;
    private SortOptionAdapter sortAdapter;
    /**
     * Optional; when null, the chosen order goes to the global orderByParam instead. Call
     * setSearchData before the dialog starts, because onStart passes this value to the adapter.
     */
    private PropertySearchData searchData;

    public void applySortOrder(String orderBy, int idx) {
        // The analytics event is sent before the index is checked, so an unknown index is still
        // logged with its orderBy label.
        AppUtilities2.getInstance().analytics(GoogleAnalyticsEventCategory.EC_PROPERTY_FILTER, "Sort-" + orderBy, new HashMap<>());

        // Example: idx 1 with productType 206 gives "price,desc"; with any other product type it
        // gives "rent,desc". An index outside 0 to 6 leaves the order empty.
        String order = "";
        switch (idx) {
            case 0:
                // product types 202, 206 and 207 sort by price, the rest by rent
                if (AppController.getInstance().productType == 202
                        || AppController.getInstance().productType == 206
                        || AppController.getInstance().productType == 207) {
                    order = order + "price,asc";
                } else {
                    order = order + "rent,asc";
                }
                break;
            case 1:
                if (AppController.getInstance().productType == 202
                        || AppController.getInstance().productType == 206
                        || AppController.getInstance().productType == 207) {
                    order = order + "price,desc";
                } else {
                    order = order + "rent,desc";
                }
                break;
            case 2:
                order = order + "lastUpdateDate,desc";
                break;
            case 3:
                order = order + "lastUpdateDate,asc";
                break;
            case 4:
                order = order + "nbRank,desc";
                break;

            case 5:
                order = order + "availableFrom,desc";
                break;

            case 6:
                order = order + "availableFrom,asc";
                break;
            default:
                break;
        }

        if (searchData != null) {
            searchData.setOrderBy(order);
        } else {
            // Unlike the searchData path, this value carries the query prefix, for example
            // "&orderBy=nbRank,desc" for idx 4.
            AppController.getInstance().orderByParam = "&orderBy=" + order;
        }


        dismiss();
    }

    public void setSearchData(PropertySearchData searchData) {
        this.searchData = searchData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fragment_sort_options_reverse, container, false);

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        // Lets the host react to the dialog closing when it implements
        // DialogInterface.OnDismissListener; other hosts are not notified.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are filled in onStart, so the font and the adapter are rebuilt each time the
        // dialog starts, not once per view creation.
        final Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Semibold.ttf");
        ((TextView) rootView.findViewById(R.id.sortByHeader)).setTypeface(typeFace);
        recyclerView = rootView.findViewById(R.id.recyclerview);

        String[] sortOptions = null;
        if (AppController.getInstance().productType == 202
                || AppController.getInstance().productType == 206
                || AppController.getInstance().productType == 207) {
            // The same three product types that sort by price in applySortOrder get the plot
            // option list here.
            sortOptions = getResources().getStringArray(R.array.sort_types_for_plots);
        } else {
            sortOptions = getResources().getStringArray(R.array.sort_types_non_plots);
        }

        ArrayList<String> sortOptionsStrings = new ArrayList<>(Arrays.asList(sortOptions));
        sortAdapter = new SortOptionAdapter(sortOptionsStrings, SortOptionsDialogFragment.this, searchData);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(sortAdapter);
        sortAdapter.notifyDataSetChanged();

    }


}
