/*
 * Shows the recent-views list in a RecyclerView and hides or shows the host's action bar as the
 * user scrolls. onCreateView inflates the layout, logs a TimelineViews event and reads the
 * shortlist filter. onActivityCreated then sets up the list and builds a RecentViewAdapter from
 * the app-wide data, that filter and a base-type callback. When the current config matches the
 * chosen base type, the callback asks the live view model to show the app key.
 */
package com.selrezo.app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.livenotification.remote.BaseTypeCallback;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.RecentViewAdapter;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.OnItemClickListener;

import java.util.HashMap;

@SuppressLint("NewApi")
public class RecentViewsFragment extends LiveActivityFragment {
    private RecyclerView recyclerView;
    /**
     * Holds the viewShortlist argument. It is "" when the key is absent and null when the fragment
     * has no arguments, and it reaches the adapter as it is.
     */
    private String shortlistFilter;

    /**
     * Relies on onCreateView having set rootView and the filter and on onActivityCreated having
     * bound recyclerView, which is why it is called last there.
     */
    private void initializeAdapter() {
        CrashLogger.logError("devuser"
                , "RecentViewsFragment initializeAdapter ");
        RecentViewAdapter adapter = new RecentViewAdapter(AppController.getInstance().appData, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        }, getActivity(), shortlistFilter, new BaseTypeCallback() {
            @Override
            public void onBaseTypeSelected(String baseType) {
                // showIfNotActive runs only if all of these hold: a config exists, its property
                // category contains the selected base type, getActive returns 1, an app key exists
                // and a live view model exists. Any other selection is ignored.
                if (getConfig() != null && getConfig().getPropertyCategory().contains(baseType) && getConfig().getActive() == 1) {
                    if (getAppKey() != null) {
                        if (!(getLiveViewModel() == null)) {
                            getLiveViewModel().showIfNotActive(getAppKey());
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.scroll);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastFirstVisible = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {
                super.onScrolled(recyclerView1, dx, dy);
                int firstVisible;
                firstVisible = layoutManager.findFirstVisibleItemPosition();

                // Only a scroll of more than 20 pixels in one callback toggles the bar. A dy of 35
                // hides it, -35 shows it, and 10 changes nothing, so small jitters don't flicker
                // it.
                if (dy > 20) {
                    ((NBTenantDashboardFragment) getActivity()).hideActionBar();
                } else if (dy < -20) {
                    ((NBTenantDashboardFragment) getActivity()).showActionBar();
                }
                lastFirstVisible = firstVisible;

            }
        });
        initializeAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            CrashLogger.logError("devuser"
                    , " NBRecentViewsFragment onCreateView ");

        // Stored in rootView because onActivityCreated looks up the list inside it. attachToRoot
        // is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_recent_views, container, false);
        HashMap<String, String> attr = new HashMap<>();
        AppUtilities2.getInstance().sendLocalyticsEvent("TimelineViews", attr);

        if (getArguments() != null) {
            shortlistFilter = getArguments().getString("viewShortlist", "");
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
