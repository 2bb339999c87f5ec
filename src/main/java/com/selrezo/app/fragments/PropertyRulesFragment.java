/*
 * Shows the rules of one property in a three-column grid, with an empty-state text when the
 * property has no rules. The property comes from the "property" argument when present, otherwise
 * from the app-wide current property; when both are null, nothing is bound.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.FeatureListAdapter;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.CustomGridLayoutManager;

/**
 * Description : Fragment for showing rules about property
 */
public class PropertyRulesFragment extends Fragment {

    PropertyItem property;
    RecyclerView rulesRecycler;
    FeatureListAdapter rulesAdapter;
    TextView emptyText;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("property")) {
            property = (PropertyItem) getArguments().getSerializable("property");
        } else {
            property = AppController.getInstance().currentProperty;
        }
        if (property != null) {
            // Views are looked up here rather than in onCreateView, which relies on getView being
            // non-null by the time onActivityCreated runs.
            emptyText = (TextView) getView().findViewById(R.id.empty_text);
            rulesRecycler = (RecyclerView) getView().findViewById(R.id.rules_recycler);
            rulesRecycler.setHasFixedSize(true);
            rulesRecycler.setLayoutManager(new CustomGridLayoutManager(getActivity(), 3));
            rulesAdapter = new FeatureListAdapter(getActivity(), property.getRulesAsList());
            rulesRecycler.setAdapter(rulesAdapter);

            // The empty text is visible only for a zero-length rules list; the grid is still set
            // up with the empty adapter.
            if (property.getRulesAsList().size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's layout parameters are not resolved against any
        // container.
        View v = inflater.inflate(R.layout.fragment_property_rules, null);

        return v;
    }
}
