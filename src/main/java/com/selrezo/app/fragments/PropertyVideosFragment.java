/*
 * Lets a user add videos to the property being posted, by picking one from the gallery or
 * recording one, and passes each to a background processing service keyed by the property id held
 * in AppController. A pending-upload counter is rebuilt from a comma-separated preference when the
 * view is created. It is raised when a video is accepted and lowered when an upload event for this
 * property arrives on the EventBus. The adapter shows one loading placeholder per pending upload
 * after the fetched videos. Each resume, success event or action callback refetches the property's
 * videos, and onVideosLoaded then redraws the list, the placeholders and the grid.
 */
package com.selrezo.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.ActionHandler;
import chat.EventBus;
import chat.EventListener;
import chat.EventType;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBCommercialPYPDetailActivity;
import com.selrezo.app.activities.NBPostPropertyDetailActivity;
import com.selrezo.app.activities.NBPostPropertyDetailActivityPG;
import com.selrezo.app.activities.RecordVideoActivity;
import com.selrezo.app.adapters.VideoAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.plotlisting.NBPostPropertyActivityPlot;
import com.selrezo.app.services.PypVideoProcessingService1;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fragment is the click listener for all three buttons and is handed as a listener to both
 * VideoAdapter and fetchPropertyVideos.
 */
public class PropertyVideosFragment extends RefreshableFragment implements View.OnClickListener, callbacks2.ActionListener2,
  callbacks2.VideoListener {
  /**
   * Used as the log tag and as the "source" value in the permission analytics events.
   */
  private static final String TAG = "com.selrezo.app.fragments.g5";
  /**
   * Request codes passed to startActivityForResult; onActivityResult tells the picker result from
   * the recorder result by these values.
   */
  private static int PICK_VIDEO_REQUEST = 2;
  public static int RECORD_VIDEO_REQUEST = 3;
  /**
   * Permission request codes must be compile-time constants because onRequestPermissionsResult
   * uses them as switch case labels.
   */
  private final int pickPermissionCode = 3;
  private final int recordPermissionCode = 4;
  private RecyclerView videoRecycler;
  /**
   * The same list object the adapter was given; each onVideosLoaded replaces it with the fetched
   * list, and the upload-failure path strips null entries from it.
   */
  private ArrayList<PropertyVideoData> videoList;
  private VideoAdapter videoAdapter;
  private View recordButton;
  private View pickButton;
  private View rootView;
  private Button submitButton;
  /**
   * Set only when the host is NBPostPropertyActivityPlot, and read only in the done branch for
   * that host.
   */
  private plotpost.LocalityListener postPropertyNavigator;
  /**
   * Number of uploads for this property still in flight, which is also the number of placeholders
   * drawn after the fetched videos. Callers raise it before startVideoUploadService, and that
   * method lowers it again when it refuses the upload.
   */
  private int selectedVideoCount = 0;
  private int layoutResId;
  private TextView headerText;
  /**
   * Registered in onCreateView and unregistered in onDestroyView, so upload events stop reaching a
   * fragment whose views are gone.
   */
  private ActionHandler uploadEventCatcher;
  private TextView uploadCountText;
  /**
   * Created only when an activity is present in bindViews; every use checks for null first.
   */
  private ProgressDialog progressDialog;
  private int maxVideoCount;
  private long maxVideoDuration;
  private long maxVideoFileSize;

  public PropertyVideosFragment() {
    this.layoutResId = R.layout.fragment_propety_videos_layout_1;
  }

  public PropertyVideosFragment(int layoutResId) {
    this.layoutResId = layoutResId;
  }

  /**
   * Picks the page-view event name from AppController's propertyType; a type not listed here logs
   * nothing.
   */
  private void trackPropertyVideosPage() {
    if (AppController.getInstance().propertyType == 201) {
      AppUtilities2.logEvent("pp_rent_property_videos_page");
    } else if (AppController.getInstance().propertyType == 203) {
      AppUtilities2.logEvent("pp_pg_property_videos_page");
    } else if (AppController.getInstance().propertyType == 205) {
      AppUtilities2.logEvent("pp_comm_rent_property_videos_page");
    } else if (AppController.getInstance().propertyType == 206) {
      AppUtilities2.logEvent("pp_comm_sale_property_videos_page");
    } else if (AppController.getInstance().propertyType == 202) {
      AppUtilities2.logEvent("pp_sale_property_videos_page");
    }  else if (AppController.getInstance().propertyType == 207) {
      AppUtilities2.logEvent("pp_plot_property_videos_page");
    }
  }

  /**
   * Listens for PYP_VIDEO_UPLOAD_SERVICE events, whose bundle carries the propertyId and an
   * isUploadSuccess flag.
   */
  private void registerUploadEventCatcher() {
    uploadEventCatcher = new ActionHandler(
      EventType.PYP_VIDEO_UPLOAD_SERVICE,
      new EventListener() {
        @Override
        public void onEvent(Bundle bundle) {
          try {
            String propertyId = bundle.getString("propertyId");
            boolean isUploadSuccess = bundle.getBoolean("isUploadSuccess");
            CrashLogger.logInfo(getLogTag(), "pypVideoUpload internalAppEvenCatcher " + propertyId + " " + isUploadSuccess);
            CrashLogger.logInfo(getLogTag(), "pypVideoUpload internalAppEvenCatcher " + "videoSelectionCount " + selectedVideoCount);
            // Events for other property ids are ignored. The counter is floored at zero so that a
            // repeated or stray event cannot drive it negative.
            if (AppController.getInstance().pypPropertyId.equals(propertyId)) {
              if(selectedVideoCount > 0)
                selectedVideoCount--;

              CrashLogger.logInfo(getLogTag(), "pypVideoUpload internalAppEvenCatcher " + "updated videoSelectionCount " + selectedVideoCount);
              // A success refetches from the server, and onVideosLoaded re-adds placeholders for
              // the uploads still pending. A failure rebuilds the list locally instead: with two
              // pending and one failing, the count drops to 1 and one placeholder is drawn again.
              if (isUploadSuccess) {
                showProcessingDialog();
              } else {
                // The list is the adapter's own, so every placeholder is dropped before one is
                // added back for each upload still pending.
                videoList.removeAll(Collections.singleton(null));
                videoAdapter.setVideos(videoList);
                if (selectedVideoCount > 0) {
                  for (int i = 1; i <= selectedVideoCount; i++) {
                    videoAdapter.addLoadingPlaceholder();
                  }
                }
                updateLayoutManager();
              }
            }
          } catch (Exception e) {
            CrashLogger.logException(e);
          }
        }
      }
    );

    EventBus.register(uploadEventCatcher);
  }

  /**
   * Callers have already counted this video in selectedVideoCount, so each path that starts no
   * service undoes that increment.
   */
  private void startVideoUploadService(String sourceFile, String destinationFile, boolean isVideoCompressionRequired) {
    CrashLogger.logInfo(TAG, "startVideoUploadService: " + "sourceFile " + sourceFile);
    CrashLogger.logInfo(TAG, "startVideoUploadService: " + "destinationFile " + destinationFile);
    CrashLogger.logInfo(TAG, "startVideoUploadService: " + "isCompressionReqd " + isVideoCompressionRequired);
    CrashLogger.logInfo(TAG, "startVideoUploadService: " + "videoSelctionCount " + selectedVideoCount);

    // The adapter already shows each earlier pending upload as a placeholder, and this one has
    // none yet, so only a total above the limit is refused. With a limit of 4, three shown items
    // plus this one is 4, which is allowed. When refused, no service is started and no placeholder
    // is added.
    if (videoAdapter.getItemCount() + 1 > maxVideoCount) {
      selectedVideoCount--;
      return;
    }

    Intent intent = new Intent(getActivity(), PypVideoProcessingService1.class);
    // Without a property id nothing is uploaded; the user sees an error message and an analytics
    // event records the missing id.
    if (!TextUtils.isEmpty(AppController.getInstance().pypPropertyId)) {
      intent.putExtra("pypPropertyId", AppController.getInstance().pypPropertyId);

      // Null paths are left out of the intent; the record path always passes a null destination.
      if (sourceFile != null) {
        intent.putExtra("videoSourceFile", sourceFile);
      }

      if (destinationFile != null) {
        intent.putExtra("videoDestinationFile", destinationFile);
      }

      intent.putExtra("isVideoCompressionRequired", isVideoCompressionRequired);

      getActivity().startService(intent);

      // The placeholder appears at once, before the service reports anything, and the grid is
      // resized to fit it.
      videoAdapter.addLoadingPlaceholder();
      updateLayoutManager();
    } else {
      selectedVideoCount--;
      AppUtilities2.getInstance().showMessage(getString(R.string.some_problem_occured_property_id),
        getContext());

      AppUtilities2.getInstance().trackEvent(
        GoogleAnalyticsEventCategory.EC_NULL_PROPERTY_ID, "NULL_PROPERTY_ID");
    }
  }

  /**
   * Reads the DATA column of the first row the content resolver returns for the uri. If the cursor
   * is null or empty, it falls back to uri.getPath(). A null uri shows a toast and returns null,
   * and the cursor is closed on every path.
   */
  private String getPathFromUri(Uri uri) {
    String path = null;
    if (uri != null) {
      String[] projection = {MediaStore.Images.Media.DATA};
      Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
      try {
        if (cursor != null && cursor.getCount() > 0) {
          cursor.moveToFirst();
          int columnIndex = cursor.getColumnIndex(projection[0]);
          path = cursor.getString(columnIndex);
        } else {
          path = uri.getPath();
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    } else {
      AppUtilities2.getInstance().showToast("Error while reading the image", AppController.getInstance(),
        112);
    }
    return path;
  }

  private static String getLogTag() {
    return TAG;
  }

  /**
   * The dialog stays up until onVideosLoaded or onVideoUrl dismisses it after the fetch completes.
   */
  private void showProcessingDialog() {
    if (progressDialog != null) {
      progressDialog.setMessage("processing...");
      progressDialog.show();
    }
    AppUtilities2.getInstance().fetchPropertyVideos(this, null);
  }

  /**
   * From API 30 the app-specific Movies directory is used; below that, an AndroidFileUpload folder
   * under the public Movies directory. The directory is created if it is missing. Names have
   * one-second resolution, so two calls within the same second return the same path.
   */
  private String createOutputVideoPath() {
    File mediaStorageDir;
    if (Build.VERSION.SDK_INT >= 30) {
      mediaStorageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    } else {
      mediaStorageDir =
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
          "AndroidFileUpload");
    }

    if (!mediaStorageDir.exists()) {
      mediaStorageDir.mkdirs();
    }

    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
      .format(new Date());
    String mediaFile;
    mediaFile =
      mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4";
    return mediaFile;
  }

  private void setClickListeners() {
    pickButton.setOnClickListener(this);
    recordButton.setOnClickListener(this);
    submitButton.setOnClickListener(this);
  }

  /**
   * Must run after bindViews, since it needs videoRecycler. The adapter starts empty and receives
   * this fragment as its listener.
   */
  private void setupAdapter() {
    videoList = new ArrayList<>();
    videoAdapter = new VideoAdapter(getActivity(), videoList, this);
    videoRecycler.setAdapter(videoAdapter);
  }

  private void bindViews() {
    videoRecycler = rootView.findViewById(R.id.recycler);
    recordButton = rootView.findViewById(R.id.record_video_btn);
    pickButton = rootView.findViewById(R.id.upload_video_btn);
    submitButton = rootView.findViewById(R.id.pvf_done_btn);
    uploadCountText = rootView.findViewById(R.id.pvf_upload_info);

    // The need-help text in the layout is a format string whose placeholder is filled with the
    // support phone number.
    TextView needHelp = rootView.findViewById(R.id.need_help_text);
    needHelp.setText(String.format(needHelp.getText().toString(),
      AppUtilities2.getInstance().getCustomerSupportPhone()));

    // Hidden until onVideosLoaded finds at least one fetched video.
    uploadCountText.setVisibility(View.GONE);

    headerText = rootView.findViewById(R.id.post_prop_header);

    CrashLogger.logVerbose("propertyType", AppController.getInstance().propertyType + " 202");
    // For listingType 202 or 206 the header from the layout is replaced with the get-noticed text.
    if(AppController.getInstance().listingType == 202 || AppController.getInstance().listingType == 206)
      headerText.setText(getString(R.string.add_property_videos_to_get_noticed));

    if(getActivity() != null) {
      progressDialog = new ProgressDialog(getActivity());
      progressDialog.setCancelable(true);
    }
  }

  /**
   * Rebuilds a horizontal grid whose span count is the number of rows. With 5 items, 5 / 4 is 1
   * with a remainder, so 2 rows; with 8 items, exactly 2 rows. With no items the grid keeps 1 row,
   * and nothing is set while the adapter is null.
   */
  private void updateLayoutManager() {
    try {
      GridLayoutManager lm = new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false);
      if(videoAdapter != null) {
        int itemCount = videoAdapter.getItemCount();
        if (itemCount > 0) {
          // one row for every four items, rounded up
          int spanCount = 1;
          if (itemCount % 4 == 0) {
            spanCount = itemCount / 4;
          } else {
            spanCount = (itemCount / 4) + 1;
          }
          lm = new GridLayoutManager(getContext(), spanCount, RecyclerView.HORIZONTAL, false);
        }
        videoRecycler.setLayoutManager(lm);
      }
    } catch (Exception e) {
      CrashLogger.logException(e);
    }
  }

  /**
   * The preference holds comma-separated property ids, one entry per upload in progress, so an id
   * listed twice counts twice. For example, "A,B,A" with the current id A gives 2, and an empty
   * string gives 0.
   */
  private void countPendingUploads() {
    selectedVideoCount = 0;
    String str = AppPreferences.getString2("pyp_current_video_upload_property_ids", "");
    List<String> ids = new ArrayList<>();
    if (!TextUtils.isEmpty(str)) {
      ids = new ArrayList<>(Arrays.asList(str.split(",")));
    }

    for (String id: ids) {
      if (AppController.getInstance().pypPropertyId.equals(id))
        selectedVideoCount++;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Limits come from preferences. The defaults are 4 videos, a duration limit of 10 * 60 * 1000
    // = 600000, and a size limit of 200 * 1024 * 1024 = 209715200 bytes.
    maxVideoCount = AppPreferences.getInt2("video_upload_max_count", 4);
    maxVideoDuration = AppPreferences.getLong2("pyp_video_max_duration", 10 * 60 * 1000l);
    maxVideoFileSize = AppPreferences.getLong2("pyp_video_max_file_size", 200 * 1024 * 1024l);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // The order matters: views are bound before the adapter is set up, and the adapter exists
    // before the event handler and counter that use it. The pending count is known before
    // onResume's first fetch draws the placeholders.
    rootView = inflater.inflate(layoutResId, container, false);
    trackPropertyVideosPage();
    bindViews();
    setupAdapter();
    setClickListeners();
    registerUploadEventCatcher();
    countPendingUploads();
    AppUtilities2.getInstance().prepareScreen(getActivity());
    HashMap<String, String> maps = new HashMap<String, String>();
    AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
      "property videos", maps);
    AppUtilities2.getInstance().trackScreen("PYP_PropertyVideos");
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (uploadEventCatcher != null) {
      EventBus.unregister(uploadEventCatcher);
    }
  }

  /**
   * A grant resumes whichever action asked for it, picking or recording; a denial only shows a
   * toast and logs an analytics event.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    Map<String, String> googleAnalyticsProperty = new HashMap<>();
    switch (requestCode) {
      case pickPermissionCode:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          startPickVideo();
          googleAnalyticsProperty.put("source", TAG);
          AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "permitted_" + permissions[0]+"_access", googleAnalyticsProperty);
        } else {
          CrashLogger.logDebug(TAG, "denied access");

          googleAnalyticsProperty.put("source", TAG);
          if (permissions.length > 0) {
            AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "denied_" + permissions[0]+"_access", googleAnalyticsProperty);
          }
          AppUtilities2.getInstance().showToast(getString(R.string.app_needs_access_to_camera), getActivity(),
            112);
        }
        break;

      case recordPermissionCode:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          startRecordVideo();
          googleAnalyticsProperty.put("source", TAG);
          AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "permitted_" + permissions[0]+"_access", googleAnalyticsProperty);
        } else {
          CrashLogger.logDebug(TAG, "denied access");

          googleAnalyticsProperty.put("source", TAG);
          if (permissions.length > 0) {
            AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "denied_" + permissions[0]+"_access", googleAnalyticsProperty);
          }
          AppUtilities2.getInstance().showToast(getString(R.string.app_needs_access_to_camera), getActivity(),
            112);
        }
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    AppUtilities2.getInstance().prepareScreen(getActivity());
    // Refetching on every resume redraws the list after returning from the picker, the recorder or
    // the background.
    showProcessingDialog();
  }

  private void startPickVideo() {
    // The adapter shows each pending upload as a placeholder, so its count holds them. This check
    // uses >= because it runs before the new video is counted. With a limit of 4, three shown
    // videos plus one pending upload blocks another pick.
    if (videoAdapter.getItemCount() >= maxVideoCount && getActivity() != null) {
      AppUtilities2.getInstance().showToast("Cannot select more than " + maxVideoCount + " videos", getActivity(), 112);
      return;
    }

    // Opens any app that can pick video content; the chosen uri comes back to onActivityResult
    // under PICK_VIDEO_REQUEST.
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setType("video/*");
    startActivityForResult(intent, PICK_VIDEO_REQUEST);
  }

  /**
   * Checks permissions itself, unlike picking, where onClick does the check. So a call from
   * onRequestPermissionsResult checks again and can request again before going on.
   */
  private void startRecordVideo() {

    AppUtilities appUtilities = AppUtilities.INSTANCE;
    // With the Android 13+ flag, the media permissions are requested when READ_MEDIA_VIDEO is
    // denied; otherwise WRITE_EXTERNAL_STORAGE is required.
    if (appUtilities.isAndroid13PlusFlag() && appUtilities.isPermissionDenied(getActivity(), Manifest.permission.READ_MEDIA_VIDEO)) {
      requestPermissions(appUtilities.getMediaPermissions(), recordPermissionCode);
      return;
    } else if (!appUtilities.isAndroid13PlusFlag() && ContextCompat.checkSelfPermission(getActivity(),
      Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, recordPermissionCode);
      return;
    }

    // The limit is checked only after permissions are settled, with the same >= rule used for
    // picking.
    if (videoAdapter.getItemCount() >= maxVideoCount) {
      AppUtilities2.getInstance().showToast("Cannot select more than " + maxVideoCount + " videos", getActivity(), 112);
      return;
    }

    Intent intent = new Intent(getActivity(), RecordVideoActivity.class);
    intent.putExtra("isVideo", true);
    startActivityForResult(intent, RECORD_VIDEO_REQUEST);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    try {
      if (requestCode == PICK_VIDEO_REQUEST && resultCode == Activity.RESULT_OK) {
        if (data != null) {
          Uri contentURI = data.getData();

          if (contentURI != null) {
            // A null path makes the File constructor throw; the outer catch logs it and nothing is
            // uploaded.
            String picturePath = getPathFromUri(contentURI);
            File videoSourceFile = new File(picturePath);
            if (!videoSourceFile.exists())
              return;

            long videoDuration = AppUtilities2.getInstance().getVideoDuration(videoSourceFile);
            long videoFileSize = videoSourceFile.length();

            // Duration is checked before size, so a video over both limits only shows the duration
            // message.
            if (videoDuration > maxVideoDuration) {
              AppUtilities2.getInstance().showToast("Video length cannot be more than " + AppUtilities2.getInstance().formatMinutes(maxVideoDuration) + " mins", getContext(), 112);
              return;
            } else if (videoFileSize > maxVideoFileSize) {
              AppUtilities2.getInstance().showToast("Video file size cannot be more than" + AppUtilities2.getInstance().formatFileSize(maxVideoFileSize), getContext(), 112);
              return;
            }

            // Hitting the limit exactly returns silently, with no toast. startVideoUploadService
            // still applies its own check against the adapter count.
            if (selectedVideoCount == maxVideoCount)
              return;

            selectedVideoCount++;

            // A picked video gets a new output path in the movies directory, while a recorded one
            // passes a null destination; neither asks for compression.
            startVideoUploadService(picturePath, createOutputVideoPath(), false);
            AppUtilities2.getInstance().showInfoToast("Uploading Video...", getActivity(), 112);
          }
        }
      }

      if (requestCode == RECORD_VIDEO_REQUEST && resultCode == Activity.RESULT_OK) {
        if (data != null) {
          String videoPath = data.getStringExtra("videoFilePath");

          if (selectedVideoCount == maxVideoCount)
            return;

          selectedVideoCount++;

          startVideoUploadService(videoPath, null, false);
        }
      }
    } catch (Exception e) {
      CrashLogger.logException(e);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The navigator is kept only for the plot host, the only host reached through an interface
    // rather than a cast.
    if (getActivity() instanceof NBPostPropertyActivityPlot) {
      postPropertyNavigator = (NBPostPropertyActivityPlot) context;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.pvf_done_btn:
        // Without a network connection the step is not left and nothing is tracked.
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
          AppUtilities2.getInstance().showToast(AppController.getInstance().getString(R.string.NO_INTERNET_CONNECTION), AppController.getInstance(),
            112);
          return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the host switches to its next step.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
        if (getActivity() instanceof NBPostPropertyDetailActivity) {
          // In NBPostPropertyDetailActivity, listingType 202 goes to the additional-info step and
          // every other listing type goes to the scheduler.
          if (AppController.getInstance().listingType == 202) {
            ((NBPostPropertyDetailActivity) getActivity()).showAdditionalInfoStep();
          } else {
            ((NBPostPropertyDetailActivity) getActivity()).showSchedulerStep();
          }
        } else if (getActivity() instanceof NBPostPropertyDetailActivityPG) {
          ((NBPostPropertyDetailActivityPG) getActivity()).goToScheduler();
        } else if (getActivity() instanceof NBCommercialPYPDetailActivity) {
          ((NBCommercialPYPDetailActivity) getActivity()).goToAdditionalInfo();
        } else if (getActivity() instanceof NBPostPropertyActivityPlot) {
          postPropertyNavigator.onPageCompleted(5);
        }
        // Both analytics events are sent whenever the network check passes, even if no listed host
        // matched.
        AppUtilities2.getInstance().trackEventWithParamsAndLabel(GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
          "property_Videos_" + AppUtilities.INSTANCE.getPropertyTypeName(), new HashMap<String, String>(), AppController.getInstance().analyticsLabel);
        AppUtilities2.getInstance().trackEventWithParamsAndLabel(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_PROPERTY_VIDEOS,
          new HashMap<String, String>(), AppController.getInstance().analyticsLabel);
        break;
      case R.id.record_video_btn:

        startRecordVideo();
        break;
      case R.id.upload_video_btn:

        AppUtilities appUtilities = AppUtilities.INSTANCE;
        // Picking is gated here, so the later startPickVideo call from onRequestPermissionsResult
        // does not check permissions again.
        if (appUtilities.isAndroid13PlusFlag() && appUtilities.isPermissionDenied(getActivity(), Manifest.permission.READ_MEDIA_VIDEO)) {
          requestPermissions(appUtilities.getMediaPermissions(), pickPermissionCode);
          return;
        } else if (!appUtilities.isAndroid13PlusFlag() && ContextCompat.checkSelfPermission(getActivity(),
          Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pickPermissionCode);
          return;
        }

        startPickVideo();
        break;
    }
  }

  @Override
  public void onAction() {
    // Refetches the list, so the adapter's action leads to a full redraw with placeholders.
    showProcessingDialog();
  }

  @Override
  public void onVideosLoaded(ArrayList<PropertyVideoData> videos) {
    try {
      // Replaces the fragment's list with the fetched one and then appends one placeholder per
      // pending upload. Two server videos and one pending upload therefore give three items and
      // one grid row.
      videoList = videos;
      videoAdapter.setVideos(videos);
      if (selectedVideoCount > 0) {
        for (int i = 1; i <= selectedVideoCount; i++) {
          videoAdapter.addLoadingPlaceholder();
        }
      }
      updateLayoutManager();

      if(videos != null && videos.size() > 0) {
        uploadCountText.setVisibility(View.VISIBLE);
        uploadCountText.setText("Videos uploaded (" + videos.size() + ")");
      } else {
        uploadCountText.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      CrashLogger.logException(e);
    }

    // Dismissed after the try block, so the dialog closes even when redrawing throws.
    if (progressDialog != null && getActivity() != null && !getActivity().isFinishing())
      progressDialog.dismiss();
  }

  @Override
  public void onVideoUrl(String url) {
    try {
      CrashLogger.logDebug(TAG, "onVideoThumbnailError: " + url);

      if (getActivity() != null && !getActivity().isFinishing()) {
        AppUtilities2.getInstance().showToast(getString(R.string.some_problem_occured_property_id),
          getActivity(), 112);

        onVideosLoaded(videoList);
      }
    } catch (Exception e) {
      CrashLogger.logException(e);
    }

    if (progressDialog != null && getActivity() != null && !getActivity().isFinishing())
      progressDialog.dismiss();
  }

  @Override
  public void onQuery(String error) {
    try {
      CrashLogger.logDebug(TAG, "onVideoDeleteFailure: " + error);

      if (getActivity() != null && !getActivity().isFinishing()) {
        AppUtilities2.getInstance().showToast(error, getActivity(), 112);
      }
    } catch (Exception e) {
      CrashLogger.logException(e);
    }
  }

  @Override
  public void refresh() {
    if (submitButton != null) {
      submitButton.performClick();
    }
  }
}
