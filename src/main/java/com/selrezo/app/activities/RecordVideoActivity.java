/*
 * Records a video with the CameraView library, lets the user review it, and hands its file path
 * back to the calling screen. onCreate reads the "isVideo" extra and a stored maximum duration,
 * binds the views, attaches the click and camera listeners, and then configures video mode. The
 * record button starts a capture into a timestamped file and starts an elapsed-time counter; a
 * second tap stops the capture. The camera's onVideoTaken callback then swaps the camera for a
 * VideoView preview and opens a dialog that either returns the path as RESULT_OK or deletes the
 * file. The counter fields are shared by startTimer, stopTimer and the preview flow.
 */
package com.selrezo.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.selrezo.app.R;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;
import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.cameraview.size.SizeSelector;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RecordVideoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = RecordVideoActivity.class.getName();
    private Toolbar toolbar;

    private CameraView cameraView;
    private ImageView flashButton;
    private ImageView recordButton;
    private boolean videoMode;

    private VideoView videoView;
    private Uri videoUri;
    /**
     * Default limit in milliseconds (600_000 ms = 10 minutes); onCreate replaces it with the
     * stored preference, and it is cast to int when passed to takeVideo.
     */
    private long maxDuration = 600_000;

    /**
     * Bit rates handed to CameraView in setupVideoMode; the same values are used for every
     * recording.
     */
    private final int videoBitRate = 800_000;

    private final int audioBitRate = 8_000;

    private TextView timerView;
    /**
     * The counter only exists while recording: startTimer creates it and stopTimer cancels it and
     * sets it back to null.
     */
    private Timer timer;
    private int seconds = 0;
    private int minutes = 0;
    private int hours = 0;
    /**
     * Last formatted elapsed time; stopTimer shows it once more and then resets it for the next
     * recording.
     */
    private String timerText= "00 : 00 : 00";

    /**
     * On API 30 (R) and above files go to the app's own external Pictures or Movies folder, below
     * that to a subfolder of the shared public folder. Returns null only when the folder is
     * missing and cannot be created, which startRecording treats as "do not record". The name is
     * "VID_" or "IMG_" plus a yyyyMMdd_HHmmss stamp, so two calls within the same second yield the
     * same path.
     */
    private File createMediaFile(boolean videoMode) {
        File mediaStorageDir;
        if (!videoMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                mediaStorageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            } else {
                mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Android File Upload");
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                mediaStorageDir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            } else {
                mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "AndroidFileUpload");
            }
        }

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                CrashLogger.logVerbose("jdoe", "Oops! Failed create AndroidFileUpload directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
        if (!videoMode) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        }

        return mediaFile;
    }

    private void setupPhotoMode() {

    }

    /**
     * The activity itself handles both button clicks and routes them by view id in onClick; must
     * run after bindViews, because it uses the bound views.
     */
    private void setupListeners() {

        flashButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);

        // Only the onVideoTaken callback does work; the other overrides just call super.
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraClosed() {
                super.onCameraClosed();
            }

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                super.onCameraError(exception);
            }

            @Override
            public void onCameraOpened(@NonNull CameraOptions event) {
                super.onCameraOpened(event);
            }

            @Override
            public void onPictureTaken(@NonNull PictureResult data) {
                super.onPictureTaken(data);
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                super.onVideoTaken(result);
                CrashLogger.logInfo(TAG, "Video Capture file : " + result.getFile());
                CrashLogger.logInfo(TAG, "Video Capture file end : " + result.getFile().getPath());
                stopTimer();

                cameraView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);

                videoUri = Uri.fromFile(result.getFile());
                videoView.setVideoURI(videoUri);
                // Seeking to 100 ms puts a frame of the clip in the preview instead of an empty
                // view.
                videoView.seekTo(100);
                showSaveDialog(result);

            }
        });
    }

    /**
     * Any exception is logged and swallowed, so settings applied before the failure remain and the
     * screen still opens.
     */
    private void setupVideoMode() {
        try {
            cameraView.setMode(Mode.VIDEO);
            cameraView.setFacing(Facing.BACK);
            cameraView.setAudio(Audio.ON);
            cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM);
            cameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS);
            cameraView.setFlash(Flash.AUTO);
            flashButton.setImageResource(R.drawable.ic_flash_auto);
            cameraView.setVideoBitRate(videoBitRate);
            cameraView.setAudioBitRate(audioBitRate);

            // Prefer the first size whose value is 360; otherwise keep all sizes
            cameraView.setVideoSize(new SizeSelector() {
                @Override
                public List<Size> select(List<Size> source) {
                    CrashLogger.logInfo(TAG, "VideoSize source list " + source.size() + " " + source);

                    List<Size> finalSourceList = new ArrayList<>();
                    // Example: from [640x480, 640x360, 480x360] the loop keeps only 640x360 and
                    // stops; from [1280x720, 640x480] nothing matches and the full list is
                    // returned.
                    for (Size size : source) {
                        if (size.getHeight() == 360) {
                            finalSourceList.add(size);
                            break;
                        }
                    }

                    if (finalSourceList.size() == 0) {
                        finalSourceList = source;
                    }
                    CrashLogger.logInfo(TAG, "VideoSize final source list " + finalSourceList.size() + " " + finalSourceList);
                    return finalSourceList;
                }
            });

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        cameraView = findViewById(R.id.camera);
        flashButton = findViewById(R.id.ivFlash);
        recordButton = findViewById(R.id.ivRecord);
        timerView = findViewById(R.id.tvTimer);
        setSupportActionBar(toolbar);
        // Binding the camera to this activity's lifecycle lets CameraView open and close the
        // camera as the screen starts and stops.
        cameraView.setLifecycleOwner(this);
        videoView = findViewById(R.id.videoView);
    }

    /**
     * Ticks every 1000 ms after a one-second delay on a daemon thread; each tick posts its work to
     * timerView so the counter fields and the text change on the UI thread.
     */
    private void startTimer() {
        timer = new Timer("hello", true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timerView.post(new Runnable() {
                    @Override
                    public void run() {
                        seconds++;
                        // Rollover example: at 00 : 00 : 59 the next tick makes seconds 60, which
                        // becomes 0 with minutes 1, giving "00 : 01 : 00".
                        if (seconds == 60) {
                            seconds = 0;
                            minutes++;
                        }
                        if (minutes == 60) {
                            minutes = 0;
                            hours++;
                        }
                        // Values of 9 or less get a leading zero, e.g. hours 1, minutes 5, seconds
                        // 12 give "01 : 05 : 12".
                        timerText = "" + (hours > 9 ? hours : "0" + hours) + " : " + (minutes > 9 ? minutes : "0" + minutes) + " : " + (seconds > 9 ? seconds : "0" + seconds);
                        timerView.setText(timerText);
                    }
                });
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    private void startRecording() {

        // Acts only in video mode and when no capture is running, so repeated taps cannot start a
        // second recording; the log lines below run either way.
        if (videoMode && !cameraView.isTakingVideo()) {
            File outputFile = createMediaFile(videoMode);
            if (outputFile == null) return;
            cameraView.takeVideo(outputFile, (int) maxDuration);
            timerView.setVisibility(View.VISIBLE);
            timerView.setText("00 : 00 : 00");
            startTimer();
            recordButton.setImageResource(R.drawable.ic_record);
            // Change Color
            recordButton.setColorFilter(
                    ContextCompat.getColor(this, R.color.highlighted_text_material_dark),
                    PorterDuff.Mode.SRC_IN);
        }
        CrashLogger.logInfo(TAG, "VideoSize source list " + cameraView.getVideoSize());
        CrashLogger.logInfo(TAG, "VideoSize source list " + cameraView.getVideoMaxSize());
        CrashLogger.logInfo(TAG, "VideoSize source list " + cameraView.getVideoMaxDuration());
        CrashLogger.logInfo(TAG, "VideoSize source list " + cameraView.getVideoBitRate());
    }

    /**
     * The null check makes repeated calls harmless: the first call cancels the counter, later
     * calls do nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            seconds = 0;
            minutes = 0;
            hours = 0;
            timer.cancel();
            timer = null;
            timerView.setText(timerText);
            timerText= "00 : 00 : 00";
        }
    }

    /**
     * When recording, stopping the capture leads to onVideoTaken, which shows the preview and the
     * dialog. Otherwise it re-shows the last kept clip, if any. onStop also calls it, so leaving
     * the screen ends a running capture.
     */
    private void toggleRecordingOrPlayback() {
        if (videoMode && cameraView.isTakingVideo()) {
            cameraView.stopVideo();
            stopTimer();
            recordButton.setImageResource(R.drawable.ic_record_invert);
        } else if (videoUri != null) {
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoURI(videoUri);
            videoView.seekTo(100);
        }
    }

    /**
     * Cycles OFF → AUTO → TORCH → OFF and ignores taps during a capture; any other flash value
     * matches no branch and is left as it is.
     */
    private void toggleFlash() {
        if (cameraView.isTakingVideo() || cameraView.isTakingPicture()) return;
        if (cameraView.getFlash() == Flash.OFF) {
            cameraView.setFlash(Flash.AUTO);
            flashButton.setImageResource(R.drawable.ic_flash_auto);
        } else if (cameraView.getFlash() == Flash.AUTO) {
            cameraView.setFlash(Flash.TORCH);
            flashButton.setImageResource(R.drawable.ic_flash_on);
        } else if (cameraView.getFlash() == Flash.TORCH) {
            cameraView.setFlash(Flash.OFF);
            flashButton.setImageResource(R.drawable.ic_flash_off);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // When the extra is missing, video mode is never set up and the record button does
        // nothing.
        videoMode = getIntent().getBooleanExtra("isVideo", false);
        maxDuration = AppPreferences.getLong2("pyp_video_max_duration", 600000L);
        bindViews();
        setupListeners();

        if (videoMode) {
            setupVideoMode();
        } else {
            setupPhotoMode();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        toggleRecordingOrPlayback();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected String getLogTag() {
        return "RecordVideoActivity";
    }

    /**
     * The dialog cannot be cancelled, so the user must either confirm or discard. Confirming puts
     * the path under "videoFilePath" with RESULT_OK before leaving the screen. Discarding restores
     * the camera, clears videoUri so playback cannot reopen the clip, and deletes the file.
     */
    public void showSaveDialog(VideoResult result) {

        try {


            Context context = RecordVideoActivity.this;
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage("Do you want to proceed uploading this video?");

            dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("videoFilePath", result.getFile().getPath());
                    setResult(Activity.RESULT_OK, returnIntent);
                    AppUtilities2.getInstance().showToast("Uploading Video...", RecordVideoActivity.this, 112);
                    dialog.dismiss();
                    onBackPressed();
                }
            });

            dialog.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {

                        videoView.setVisibility(View.GONE);
                        videoUri = null;
                        cameraView.setVisibility(View.VISIBLE);
                        timerView.setText("00 : 00 : 00");
                        dialog.dismiss();
                        // The result of delete is not checked; a file that cannot be deleted stays
                        // on disk.
                        result.getFile().delete();
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }

                }
            });

            Dialog alert11 = dialog.create();
            alert11.setCancelable(false);
            alert11.show();

        } catch (Exception e) {
            CrashLogger.logException(e);
        }

    }

    @Override
    public void onClick(View v) {
        // The record button only acts in video mode and picks stop or start from the camera's
        // current capture state.
        switch (v.getId()) {
            case R.id.ivFlash:
                toggleFlash();
                break;
            case R.id.ivRecord:
                if (videoMode) {
                    if (cameraView.isTakingVideo()) {
                        toggleRecordingOrPlayback();
                    } else {
                        startRecording();
                    }
                }
                break;
        }
    }
}
