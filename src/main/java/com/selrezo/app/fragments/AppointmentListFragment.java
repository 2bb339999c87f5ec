/*
 * Shows appointments grouped by date in a scrolling list, with a header label that follows the
 * date of the topmost visible row. Tapping a row opens its property, accept and reject buttons
 * send a request for that visit, and a call button opens the dialer with the owner's number. All
 * data comes in through newInstance as prebuilt lists that the adapter, the scroll listener and
 * the action handlers share. onCreateView inflates the layout first, and onActivityCreated then
 * finds the views, attaches the adapter and registers both listeners. Each accept or reject
 * request shows a progress dialog until its response or error arrives; on a 200 status it also
 * updates the tapped Appointment and redraws that row.
 */
package com.selrezo.app.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.selrezo.app.R;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.adapters.AppointmentAdapter;
import com.selrezo.app.models.Appointment;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentListFragment extends Fragment {

    RecyclerView recyclerView;

    /**
     * Only the first element is read here, to set the header label before any scroll happens; the
     * list rows come from items.
     */
    List<Appointment> appointments = new ArrayList<>();
    /**
     * Backs the adapter, and the positions passed to every action handler index into it. Each
     * handler checks for Appointment first, so taps on any other kind of entry do nothing.
     */
    List<Object> items = new ArrayList<>();
    List<Integer> sectionCounts = new ArrayList<>();
    /**
     * Must be in ascending order, because sectionIndexOf returns at the first start that is
     * greater than the position.
     */
    List<Integer> sectionStarts = new ArrayList<>();

    List<String> sectionLabels = new ArrayList<>();

    TextView sectionLabelView;
    AppointmentAdapter adapter;

    /**
     * The fields are pointed at the caller's own lists rather than copies, so later changes the
     * caller makes to them also show up here.
     */
    public static AppointmentListFragment newInstance(List<Appointment> appointments, List<Object> items, List<Integer> sectionCounts, List<Integer> sectionStarts, List<String> sectionLabels) {
        AppointmentListFragment progressListFragment = new AppointmentListFragment();
        progressListFragment.appointments = appointments;
        progressListFragment.items = items;
        progressListFragment.sectionCounts = sectionCounts;
        progressListFragment.sectionStarts = sectionStarts;
        progressListFragment.sectionLabels = sectionLabels;
        return progressListFragment;
    }

    // Returns the index of the first section start after the given position, or the number of
    // starts if there is none. sectionStarts holds the divider rows of the second and later dates,
    // so this is the index in sectionLabels of the date the position falls under.
    int sectionIndexOf(int pos) {
        int check = 0;
        for (int i = 0; i < sectionStarts.size(); i++) {
            // Example: with starts [5, 12] and three labels, pos 0 gives 0, pos 5 (the second
            // date's divider) gives 1 and pos 13 gives 2.
            if (pos < sectionStarts.get(i)) return i;
            if (sectionStarts.size() > 0) check = sectionStarts.size();
        }
        // Reached only when pos is at or past every start. The result is then the count of starts,
        // which indexes the last label; with no starts it stays 0.
        return check;
    }

    /**
     * Called on every scroll event with the first visible position. When the list is empty that
     * position is -1, which gives index 0, so sectionLabels must hold at least one label.
     */
    void updateSectionLabel(int pos) {
        // sectionLabels is read at the index sectionIndexOf returns, so it holds one entry more
        // than sectionStarts: the first date, which has no divider row.
        int i = sectionIndexOf(pos);
        sectionLabelView.setText(sectionLabels.get(i));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views are looked up here rather than in onCreateView, because getView() only returns
        // the inflated layout once onCreateView has returned it.
        sectionLabelView = (TextView) getView().findViewById(R.id.H_Fragments_ActionBar_ScreenTitle);
        recyclerView = (RecyclerView) getView().findViewById(R.id.rvAppointments);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Declares that item changes don't resize the RecyclerView, so the notifyItemChanged calls
        // below redraw a single row without a full relayout.
        recyclerView.setHasFixedSize(true);
        adapter = new AppointmentAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        // Sets the starting label from appointments rather than sectionLabels; if appointments is
        // empty, the label keeps whatever text the layout gave it.
        if (appointments.size() > 0)
            sectionLabelView.setText(appointments.get(0).getDate());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int pos = layoutManager.findFirstVisibleItemPosition();
                updateSectionLabel(pos);
            }
        });

        adapter.setListener(new AppointmentAdapter.AppointmentActionListener() {

            @Override
            public void onItemClick(int position, View v) {
                try {
                    // Any exception raised while reading the item or starting the activity is
                    // passed to CrashLogger instead of crashing the screen.
                    if (items.get(position) instanceof Appointment) {
                        PropertyItem propertyItem = ((Appointment)items.get(position)).getPropertyItem();
                        Intent intent = new Intent(getActivity(), PropertyInDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The detail activity receives the property as a Serializable extra, along
                        // with a fixed source string.
                        bundle.putSerializable("property", propertyItem);
                        bundle.putString("source", "MyListings");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onRejectClick(int position, View v) {
                if (items.get(position) instanceof Appointment) {
                    Appointment appointment = (Appointment) items.get(position);

                    // The dialog is shown before the request is sent and is dismissed in both
                    // onStringResponse and onError, so it closes whichever way the request ends.
                    final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.progress_msg));
                    progressDialog.show();

                    new ApiRequestHandler() {
                        // Belongs to this one request object and becomes true only after a parsed
                        // response reports status 200.
                        boolean success = false;

                        @Override
                        public void onStringResponse(String response) {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                // optInt returns 0 when "status" is missing or isn't a number, so
                                // those responses count as failures, the same as malformed JSON.
                                if (jObj.optInt("status") == 200) {
                                    success = true;
                                    // The visit state is stored as the string "false", and the
                                    // text "Rejected" is what the adapter can show for the row.
                                    appointment.setTenantVisitState("false");
                                    appointment.setMessage("Rejected");
                                    // Uses the position captured at tap time, so the redraw
                                    // reaches the right row only if items hasn't changed in the
                                    // meantime.
                                    adapter.notifyItemChanged(position);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The error toast is shown only while the fragment is attached,
                            // because getString needs a host.
                            if (success) {
                                AppUtilities2.getInstance().showToast("Successfully Rejected", getActivity(), 112);
                            } else if (isAdded()) {
                                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_msg), getActivity(), 112);
                            }

                            Dialog dialog = progressDialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        // The request is read as a string in onStringResponse, so this callback
                        // does nothing.
                        @Override
                        public void onJsonResponse(JSONObject jObj) {
                        }

                        @Override
                        public Map<String, String> buildParams() {
                            // Adds no form fields of its own; the visit is identified through the
                            // URL.
                            return super.buildParams();
                        }

                        @Override
                        public String getUrl() {
                            // Puts the visit ID in place of the "@visitID" placeholder in the
                            // reject endpoint.
                            return ApiUrls.slotRejectUrl.replace("@visitID", appointment.getVisitID())
                                    + "";
                        }

                        @Override
                        public void onError(VolleyError error) {
                            error.printStackTrace();
                            // A network or server error leaves the appointment unchanged and only
                            // shows the error toast, again only while the fragment is attached.
                            if (isAdded()) {
                                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_msg), getActivity(), 112);
                            }
                            Dialog dialog = progressDialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }.postFormForString(0);
                }
            }

            @Override
            public void onAcceptClick(int position, View v) {
                // Works the same way as onRejectClick, except that a 200 status sets the visit
                // state to "true" and the message to "Accepted".
                if (items.get(position) instanceof Appointment) {
                    Appointment appointment = (Appointment) items.get(position);

                    final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.progress_msg));
                    progressDialog.show();

                    new ApiRequestHandler() {
                        boolean success = false;

                        @Override
                        public void onStringResponse(String response) {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                // Any status other than 200, including a parsed but unsuccessful
                                // reply, leaves the row as it was and shows the error toast.
                                if (jObj.optInt("status") == 200) {
                                    success = true;
                                    appointment.setTenantVisitState("true");
                                    appointment.setMessage("Accepted");
                                    adapter.notifyItemChanged(position);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (success) {
                                AppUtilities2.getInstance().showToast("Successfully Accepted", getActivity(), 112);
                            } else if (isAdded()) {
                                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_msg), getActivity(), 112);
                            }

                            Dialog dialog = progressDialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onJsonResponse(JSONObject jObj) {
                        }

                        @Override
                        public Map<String, String> buildParams() {
                            return super.buildParams();
                        }

                        @Override
                        public String getUrl() {
                            // Builds the accept URL by replacing the "@visitID" placeholder with
                            // this appointment's visit ID.
                            return ApiUrls.slotAcceptUrl.replace("@visitID", appointment.getVisitID());
                        }

                        @Override
                        public void onError(VolleyError error) {
                            error.printStackTrace();
                            if (isAdded()) {
                                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_msg), getActivity(), 112);
                            }
                            Dialog dialog = progressDialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }.postFormForString(0);
                }
            }

            @Override
            public void onCallClick(int position, View v) {
                if (items.get(position) instanceof Appointment) {
                    String number = ((Appointment) items.get(position)).getOwnerPhone();
                    // If the SIM isn't ready, the tap does nothing and shows no message.
                    if (AppUtilities2.isSimReady(getActivity())) {
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("tel:" + number));
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_appointment_dashboard, container, false);
    }
}
