/*
 * Shows a list of appointment rows with a date label above it that follows the top visible row,
 * and sends row taps to property details, the phone dialer, visit scheduling or map directions.
 * newInstance assigns the caller's lists directly; items feeds the adapter, while scrollOffsets
 * and headerDates turn a row position into a label through findPositionForOffset. Directions run
 * in order: a secondary tap stores selectedProperty and checks GPS. connectGoogleApi then either
 * connects, with onConnected calling fetchLastLocation, or fetches at once if already connected.
 * The completed last-location task opens a maps URL between the two points.
 */
package com.selrezo.app.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.selrezo.app.R;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.activities.ScheduleVisitActivity;
import com.selrezo.app.adapters.VisitAppointmentAdapter;
import com.selrezo.app.models.Appointment;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.util.ArrayList;
import java.util.List;

public class AppointmentListFragment2 extends Fragment
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
  /**
   * Property of the row whose directions button was tapped last. The location callback reads it
   * later, so it must be set before connectGoogleApi runs, and a second tap before the result
   * arrives replaces it.
   */
  private PropertyItem selectedProperty;
  private GoogleApiClient googleApiClient;
  /**
   * Created anew by each permitted fetchLastLocation call and dismissed when the location task
   * completes or the connection is suspended or fails. It is null until the first fetch, hence the
   * null checks.
   */
  private ProgressDialog progressDialog;
  private static final String logTag = "W0";
  /**
   * Result of the latest last-location request, or null when the task failed or no fix was cached;
   * null leads to the toast instead of the maps intent.
   */
  Location lastLocation = null;
  TextView dateView;
  RecyclerView recyclerView;
  VisitAppointmentAdapter adapter;

  /**
   * These fields refer to the caller's lists, not copies. headerDates needs an entry at every
   * index findPositionForOffset can return, which is scrollOffsets.size() + 1 entries.
   */
  List<Appointment> appointments = new ArrayList<>();
  List<Object> items = new ArrayList<>();
  List<Integer> itemTypes = new ArrayList<>();
  List<Integer> scrollOffsets = new ArrayList<>();
  List<String> headerDates = new ArrayList<>();

  /**
   * Nothing is put into fragment arguments, so an instance the system recreates through the
   * no-argument constructor starts with the empty default lists.
   */
  public static AppointmentListFragment2 newInstance(List<Appointment> upcomingAppointments,
      List<Object> pastItems, List<Integer> pastTypes, List<Integer> pastOffsets,
      List<String> pastLabels) {
    AppointmentListFragment2 f = new AppointmentListFragment2();
    f.appointments = upcomingAppointments;
    f.items = pastItems;
    f.itemTypes = pastTypes;
    f.scrollOffsets = pastOffsets;
    f.headerDates = pastLabels;
    return f;
  }

  @Override
  public void onConnected(Bundle bundle) {
    // fetchLastLocation needs the host activity for the permission check and dialogs, so a
    // connection that completes after detaching does nothing.
    if (isAdded()) {
      fetchLastLocation();
    }
  }

  @Override
  public void onConnectionSuspended(int i) {
    // onConnectionSuspended and onConnectionFailed only close the spinner; no location is fetched
    // on these paths.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  // Index of the first offset above the given position, or the number of offsets if there is
  // none. The offsets are the divider rows of the second and later dates.
  int findPositionForOffset(int offset) {
    int headerTop = 0;
    for (int i = 0; i < scrollOffsets.size(); i++) {
      // Offsets are compared with adapter positions and must be ascending, and a position equal to
      // an offset (its divider row) belongs to the date that divider starts. Example: offsets
      // [4, 9] give 0 for position 0, 1 for positions 4 and 5 and 2 for position 12.
      if (offset < scrollOffsets.get(i)) {
        return i;
      } else {
        headerTop = scrollOffsets.size() > 0 ? scrollOffsets.size() : 0;
      }
    }
    // With no offsets the loop never runs and 0 is returned, so a single-date list always shows
    // headerDates[0]. A position of -1 is below any non-negative offset and also maps to 0.
    return headerTop;
  }

  @Override public void onConnectionFailed(ConnectionResult connectionResult) {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  void connectGoogleApi() {
    // connect() is asynchronous: the fetch happens later in onConnected, and onConnectionFailed
    // only closes the spinner. When the client is already connected, the fetch runs at once.
    if (!googleApiClient.isConnected()) {
      googleApiClient.connect();
    } else {
      CrashLogger.logInfo(logTag, "Google client was already connected. Using same old connection.");
      fetchLastLocation();
    }
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    dateView = (TextView) getView().findViewById(R.id.nb__date_text);

    recyclerView = (RecyclerView) getView().findViewById(R.id.nb__appointment_list);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    // Tells the RecyclerView that its own size does not change with adapter content, so item
    // changes do not trigger a re-measure of the view.
    recyclerView.setHasFixedSize(true);
    // The adapter gets the items list itself, and the click callbacks below index that same list
    // with the position they receive.
    adapter = new VisitAppointmentAdapter(getActivity(), items);
    recyclerView.setAdapter(adapter);
    try {
      // The first label comes from the first appointment rather than headerDates, until the first
      // scroll event replaces it. An exception here is only logged, which leaves the label as the
      // layout set it.
      if (appointments != null && !appointments.isEmpty()) {
        dateView.setText(appointments.get(0).getDate());
      }
    } catch (Exception e) {
      CrashLogger.logException(e);
    }

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Each scroll event recomputes the label. findFirstVisibleItemPosition returns -1 when no
        // row is visible, and that maps to label index 0.
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        updateHeaderForScroll(firstVisiblePosition);
      }
    });

    adapter.setActionListener(new VisitAppointmentAdapter.VisitActionListener() {

      @Override public void onItemClick(final int position, View view) {
        // Taps act only on Appointment rows; other objects in items are ignored by all four
        // callbacks.
        if (items.get(position) instanceof Appointment) {
          PropertyItem propertyItem = ((Appointment) items.get(position)).getPropertyItem();
          Intent propIntent = new Intent(getActivity(), PropertyInDetailActivity.class);
          Bundle bundle = new Bundle();
          bundle.putSerializable("property", propertyItem);
          propIntent.putExtras(bundle);
          startActivity(propIntent);
        }
      }

      @Override public void onSecondaryButtonClick(final int position, View view) {
        if (items.get(position) instanceof Appointment) {
          selectedProperty = ((Appointment) items.get(position)).getPropertyItem();

          LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

          // With GPS on, the directions flow starts. Otherwise the user is only sent to location
          // settings, and nothing here resumes the flow afterwards.
          if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            connectGoogleApi();
          } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String ok = getString(android.R.string.ok);
            builder.setTitle(R.string.lc_info_text).setMessage(R.string.need_gps);
            builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                Intent gpsOptionsIntent = new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(gpsOptionsIntent);
              }
            });

            AlertDialog mAlert = builder.create();
            mAlert.show();
          }
        }
      }

      @Override public void onPrimaryButtonClick(int position, View view) {
        if (items.get(position) instanceof Appointment) {
          String ownerPhone = ((Appointment) items.get(position)).getOwnerPhone();
          // ACTION_DIAL opens the dialer with the number filled in but places no call. Nothing
          // happens when isSimReady returns false.
          if (AppUtilities2.isSimReady(getActivity())) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + ownerPhone));
            getActivity().startActivity(intent);
          }
        }
      }

      @Override public void onSponsoredClick(int position, View view, String label) {
        if (items.get(position) instanceof Appointment) {
          PropertyItem propertyItem = ((Appointment) items.get(position)).getPropertyItem();
          // Opens the visit-scheduling screen for this row's property, passing on the label the
          // adapter reported.
          ScheduleVisitActivity.launchWithVisitId(getActivity(), null, propertyItem, 122, null, null, label);
        }
      }
    });

    // The client registers this fragment for both the connection and the failure callbacks.
    // connectGoogleApi and fetchLastLocation dereference this field, so it must be built before
    // the first directions tap can arrive.
    googleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(LocationServices.API)
        .build();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.layout_appointment_list, container, false);
  }

  void fetchLastLocation() {
    // Without the location permission, nothing is fetched on this call. A disclosure dialog is
    // shown, and closing it makes a runtime permission request with request code 1.
    if (ContextCompat.checkSelfPermission(getActivity(), AppUtilities2.getLocationPermission())
        != PackageManager.PERMISSION_GRANTED) {
      // Permission is not granted
      CrashLogger.logVerbose(logTag, "show explanation");
      InfoDialogFragment dialogFragment = new InfoDialogFragment();
      dialogFragment.setMessage("Access Location");
      dialogFragment.setContentLayoutRes(R.layout.locaion_disclosure);
      dialogFragment.show(getChildFragmentManager(), logTag);
      dialogFragment.setCloseListener(new InfoDialogFragment.CloseListener() {
            @Override
            public void onClose() {
              // When the Android 13+ flag is set, the whole set from getLocationPermissions is
              // requested; otherwise only the single permission from AppUtilities2 is requested.
              if (AppUtilities.INSTANCE.isAndroid13PlusFlag()) {
                ActivityCompat.requestPermissions(requireActivity(),
                    AppUtilities.INSTANCE.getLocationPermissions(),
                    1);
              } else {
                String[] permissions = { AppUtilities2.getLocationPermission() };
                ActivityCompat.requestPermissions(requireActivity(), permissions,
                    1);
              }
            }
          });
    } else {
      CrashLogger.logVerbose(logTag, "permission granted");
      progressDialog = new ProgressDialog(getActivity());
      // Cancelling only hides the dialog. The callback below still runs and, while the fragment
      // is attached, may open maps.
      progressDialog.setCancelable(true);
      progressDialog.setMessage(getString(R.string.fetching_location));
      progressDialog.show();

      FusedLocationProviderClient flpc =
          LocationServices.getFusedLocationProviderClient(getActivity());
      // getLastLocation returns the provider's cached fix and can succeed with a null result when
      // none is cached.
      flpc.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
        @Override public void onComplete(@NonNull Task<Location> task) {
          if (progressDialog != null) {
            progressDialog.dismiss();
          }
          lastLocation = task.isSuccessful() ? task.getResult() : null;

          if (googleApiClient.isConnected()) {
            // Disconnecting after every result means the next directions tap goes through
            // connect() and onConnected again.
            googleApiClient.disconnect();
          }

          // The spinner and the client are cleaned up even after detaching, but getString and
          // startActivity below need an attached fragment.
          if (!isAdded()) {
            return;
          }
          if (lastLocation != null) {
            // Example: a fix at 12.97,77.59 and a property at 12.93,77.62 titled Villa give
            // saddr=12.97,77.59(My Location)&daddr=12.93,77.62(Villa) in the query.
            String url = "http://maps.google.com/maps?"
                + "saddr="
                + lastLocation.getLatitude()
                + ","
                + lastLocation.getLongitude()
                + "(My Location)"
                + "&daddr="
                + selectedProperty.getLatitude()
                + ","
                + selectedProperty.getLongitude()
                + "("
                + selectedProperty.getPropertyTitle()
                + ")";

            CrashLogger.logVerbose(getLogTag(), "url: " + url);

            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
          } else {
            AppUtilities2.getInstance()
                .showToastAtOffset(getString(R.string.unable_get_location), getActivity(), 112);
          }
        }
      });
    }
  }

  static String getLogTag() {
    return logTag;
  }

  void updateHeaderForScroll(int scrollPosition) {
    // Example: with offsets [4, 9], first visible position 12 gives index 2, so the third entry of
    // headerDates is shown.
    int itemPosition = findPositionForOffset(scrollPosition);
    dateView.setText(headerDates.get(itemPosition));
  }

  /**
   * These static helpers read and write the private fields of an explicitly passed fragment for
   * callers in the same package.
   */
  static PropertyItem getSelectedProperty(AppointmentListFragment2 fragment2) {
    return fragment2.selectedProperty;
  }

  static ProgressDialog getProgressDialog(AppointmentListFragment2 fragment2) {
    return fragment2.progressDialog;
  }

  static GoogleApiClient getGoogleApiClient(AppointmentListFragment2 fragment2) {
    return fragment2.googleApiClient;
  }

  static void setSelectedProperty(AppointmentListFragment2 fragment2, PropertyItem propertyItem) {
    fragment2.selectedProperty = propertyItem;
  }
}
