/*
 * Shows the user's timeline as a RecyclerView list built from the timelineItems list on the
 * AppController instance. onCreateView inflates rootView, sets the window's keyboard mode and
 * records an event; onActivityCreated, which needs that rootView, sets up the list, a scroll
 * listener that hides or shows the host's action bar, and the adapter. The adapter's base-type
 * callback can prompt the live view model when the config matches.
 */
package com.selrezo.app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.TimelineAdapter;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.OnItemClickListener;
import app.livenotification.remote.BaseTypeCallback;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class TimelineFragment extends LiveActivityFragment {

    View rootView;

    private RecyclerView recyclerView;
    /**
     * User ID captured when the instance is constructed, not when it is shown.
     */
    private String sessionId;
    /**
     * Host activity's support fragment manager, passed to the adapter; assigned at the end of
     * onActivityCreated.
     */
    private FragmentManager fragmentManager;

    /**
     * Builds a new adapter over the shared timeline list and replaces the RecyclerView's current
     * one; item clicks do nothing.
     */
    private void initTimelineAdapter() {
        CrashLogger.logError("alex", "Timeline fargment initializeAdapter ");
        TimelineAdapter nbTimelineViewAdapter = new TimelineAdapter(fragmentManager,
                AppController.getInstance().timelineItems, new OnItemClickListener() {

            @Override
            public void onItemClick(View v, int pos) {
            }
        }, getActivity(), new BaseTypeCallback() {
            @Override
            public void onBaseTypeSelected(String baseType) {
                // Prompts the live view model only when a config exists whose property category
                // contains the reported type and whose active flag is 1, and both an app key and a
                // view model are present.
                if (getConfig() != null && getConfig().getPropertyCategory().contains(baseType) && getConfig().getActive() == 1) {
                    if (getAppKey() != null && getLiveViewModel() != null) {
                        getLiveViewModel().showIfNotActive(getAppKey());
                    }
                }
            }
        });


        recyclerView.setAdapter(nbTimelineViewAdapter);

    }

    public TimelineFragment() {
        this.sessionId = AppPreferences.getUserId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.timeline_RecyclerView);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastFirstVisible = 0;

            @Override
            public void onScrolled(RecyclerView rw, int dx, int dy) {
                super.onScrolled(rw, dx, dy);
                final int currentFirstVisible = layoutManager.findFirstVisibleItemPosition();
                // Scrolling more than 20 px down hides the host's action bar and more than 20 px
                // up shows it; the host must be an NBTenantDashboardFragment or the cast throws.
                if (dy > 20) {
                    ((NBTenantDashboardFragment) getActivity()).hideActionBar();
                } else if (dy < -20) {
                    ((NBTenantDashboardFragment) getActivity()).showActionBar();
                }
                lastFirstVisible = currentFirstVisible;
            }
        });

        initTimelineAdapter();
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        CrashLogger.logError("alex", " NBTimeLineFragment onCreateView ");
        // Pan mode is set on the host activity's window, not only on this fragment's view.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        rootView = inflater.inflate(R.layout.nb_timeline_fragment_layout,
                container, false);

        // The event is sent with an empty attribute map each time the view is created.
        Map<String, String> localyticsMap = new HashMap<String, String>();
        AppUtilities2.getInstance().sendLocalyticsEvent(
                "TimeLineTimeLineFragment", localyticsMap);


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
