/*
 * Lets the user contact their relationship manager in one of two ways: a typed message, posted as
 * a form through `ApiRequestHandler`, or a recorded voice note, uploaded in the background by
 * `UploadTask`. Every click goes through `onClick`, which moves `recordState` between IDLE,
 * STARTED and DONE and then calls `refreshRecordUi` to bring the views in line with the new state.
 * `startRecording` creates a temp file and a `MediaRecorder` and starts `timerRunnable`, which
 * counts seconds while the state is STARTED. The record button first stops recording and then, on
 * a second tap, uploads the file. The upload deletes the file and closes the activity.
 */
package com.selrezo.app.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AskVoiceNoteActivity extends BaseActivity implements View.OnClickListener {
    private final String logTag = AskVoiceNoteActivity.class.getSimpleName();
    private final String[] requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    private ImageView messageIconView, voiceIconView, attachIconView, playIconView, sendButton, stopIconView, recordButton, closeVoiceButton, closeMessageButton;
    private TextView timerText, statusText, relationshipManagerText;
    private LinearLayout messageOptionLayout, voiceOptionLayout;
    private EditText messageInput;
    private RelativeLayout containerLayout;
    private RelativeLayout messageLayout;
    private RelativeLayout sendingLayout;
    private RelativeLayout voiceLayout;
    private RelativeLayout uploadingLayout;
    private ProgressBar sendProgress, uploadProgress;
    private MediaRecorder recorder;
    /**
     * IDLE means nothing is recorded, STARTED means the recorder is running, DONE means it has
     * stopped and the file awaits upload.
     */
    AskVoiceNoteActivity.RecordState recordState = AskVoiceNoteActivity.RecordState.IDLE;
    /**
     * Created on the thread that builds the activity, so `timerRunnable` runs there too and can
     * update `timerText` directly.
     */
    Handler handler = new Handler();
    /**
     * Non-null only from a successful `createTempFile` until the upload starts or the voice panel
     * is closed; null means there is nothing to upload.
     */
    private File outputFile = null;
    private boolean permissionsGranted = false;

    /**
     * Static, so the values outlive any single instance of the activity; `beginRecording` reads
     * `timerRunning` to avoid starting a second recorder while a timer is live.
     */
    private static boolean timerRunning;
    private static int recordSeconds;

    /**
     * Each tick adds one to `recordSeconds` and reposts itself 1000 ms later. The first tick is
     * posted with no delay, so the counter reads 1 at once, and after three ticks `timerText`
     * shows `formatDuration2(3)`. Once the state leaves STARTED, the next tick calls `stopTimer`
     * instead of reposting.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (RecordState.STARTED.equals(recordState)) {
                timerRunning = true;
                recordSeconds++;
                timerText.setText(AppUtilities2.formatDuration2(recordSeconds));
                handler.postDelayed(this, 1000);
            } else {
                stopTimer();
            }
        }
    };

    /**
     * The request is sent whether or not the system asks for a rationale; only the second path
     * logs. Request code 1 must match the check in `onRequestPermissionsResult`. When
     * `isAndroid13PlusFlag` is true, the set comes from `getMediaRecordPermissions`; otherwise it
     * is storage write plus audio.
     */
    private void requestRecordPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            AppUtilities util = AppUtilities.INSTANCE;
            if (util.isAndroid13PlusFlag()) {
                ActivityCompat.requestPermissions(AskVoiceNoteActivity.this, util.getMediaRecordPermissions(), 1);
            } else {
                ActivityCompat.requestPermissions(AskVoiceNoteActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 1);
            }
        } else {
            AppUtilities util = AppUtilities.INSTANCE;
            if (util.isAndroid13PlusFlag()) {
                ActivityCompat.requestPermissions(AskVoiceNoteActivity.this, util.getMediaRecordPermissions(), 1);
            } else {
                ActivityCompat.requestPermissions(AskVoiceNoteActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 1);
            }
            CrashLogger.logVerbose(logTag, "no need to show explanation. Just request the permission");
        }

    }

    /**
     * Posts the typed message as a form. On a string response it records a success event, shows a
     * toast and closes the screen. On error it records a failure event and restores the send
     * button so the user can try again.
     */
    private void submitMessage() {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("source", "navigation_menu");
                AppUtilities2.getInstance().trackEvent("cne_custom_event", "APP_FEEDBACK_SUBMITTED", hashMap);
                AppUtilities2.getInstance().showToast(getString(R.string.message_sent), AskVoiceNoteActivity.this, 112);
                finish();
            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from the base parameters and adds the sender marker and the trimmed
                // message text.
                Map<String, String> param = super.buildParams();
                param.put("from", "for_rm");
                param.put("content", messageInput.getText().toString().trim());
                return param;
            }

            @Override
            public String getUrl() {
                return ApiUrls.userFeedbackAppUrl;
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("source", "navigation_menu");
                AppUtilities2.getInstance().trackEvent("cne_custom_event", "APP_FEEDBACK_FAILED", hashMap);
                // Undoes the visibility swap `onClick` made before submitting.
                sendingLayout.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
            }
        }.postFormForString(1);
    }


    @Override
    protected String getScreenName() {
        return "AskVoiceNoteActivity";
    }

    /**
     * On API 30 and up the file goes to the app-specific external files directory. Earlier
     * versions use an "audio" folder at the root of external storage. The result of `mkdir` is
     * ignored, so an existing folder is fine. `createTempFile` gives each recording a unique name
     * ending in ".mp3".
     */
    public void startRecording() {

        CrashLogger.logError(logTag, "sendVoiceNote is called");
        File cacheDir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            cacheDir = getExternalFilesDir(null);
        } else {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "/audio/");
        }
        // Create the storage directory if it does not exist
        cacheDir.mkdir();
        try {
            outputFile = File.createTempFile("recording", ".mp3", cacheDir);

            CrashLogger.logError(logTag, "outputFile.getAbsolutePath() " + outputFile.getAbsolutePath());

            // `MediaRecorder` needs the audio source set before the output format, and the format
            // before the encoder and output file; `prepare` must come before `start`.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            try {
                recorder.prepare();
                recorder.start();
                // The timer is only posted after `start` succeeds, so the counter never runs for a
                // recorder that failed to start.
                handler.postDelayed(timerRunnable, 0);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                recorder.release();
                recorder = null;
                outputFile.delete();
                outputFile = null;
                recordState = RecordState.IDLE;
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.unexpected_err), AskVoiceNoteActivity.this, 112);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.unexpected_err), AskVoiceNoteActivity.this, 112);
        }
    }

    /**
     * Skips starting while the static timer flag is set, so a second tap cannot open another
     * recorder on the microphone.
     */
    void beginRecording() {
        if (!AskVoiceNoteActivity.timerRunning) {
            startRecording();

        } else {
            CrashLogger.logDebug(logTag, "Timer already seems to be running");
        }
    }

    /**
     * `stop` throws a `RuntimeException` when called too soon after `start`, before any data was
     * written. It is caught so that `release` still runs. The field is nulled afterwards, so later
     * calls do nothing but reassign null.
     */
    public void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
        }
        recorder = null;
    }

    /**
     * Removes any pending tick. Called from the runnable itself, from the IDLE branch of
     * `refreshRecordUi` and from `onDestroy`.
     */
    void stopTimer() {
        handler.removeCallbacks(timerRunnable);
        timerRunning = false;
        CrashLogger.logVerbose(logTag, "stopped runner");
    }


    /**
     * IDLE is the reset path: it zeroes the counter, stops the timer and the recorder, and shows
     * "00:00". DONE only swaps the status text and icon. STARTED only sets the icon. `onClick`
     * calls this after each state change.
     */
    void refreshRecordUi() {
        switch (recordState) {
            case IDLE:
                recordSeconds = 0;
                statusText.setText("Recording...");
                recordButton.setImageResource(R.drawable.ic_record_start);
                stopTimer();
                stopRecording();
                timerText.setText("00:00");
                break;
            case DONE:
                statusText.setText(getString(R.string.stop_text));
                recordButton.setImageResource(R.drawable.ic_record_done);
                break;
            case STARTED:
                recordButton.setImageResource(R.drawable.ic_record_start);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_message:
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_VOICE_NOTE_FOR_RM, "send_message_layout", new HashMap<>());
                // Slides the panel up from 500 px below its place over 200 ms.
                Animation slide = new TranslateAnimation(0, 0, 500, 0);
                slide.setDuration(200);
                messageLayout.startAnimation(slide);
                messageLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_voice_note:
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_VOICE_NOTE_FOR_RM, "voice_note_layout", new HashMap<>());

                for (String permission : requiredPermissions) {
                    if ((AppUtilities.INSTANCE.isAndroid13PlusFlag() && AppUtilities.INSTANCE.isPermissionDenied(AskVoiceNoteActivity.this, Manifest.permission.READ_MEDIA_AUDIO))
                            || (!AppUtilities.INSTANCE.isAndroid13PlusFlag() && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                        break;
                    }
                }

                // Recording begins only when RECORD_AUDIO is granted and, when the Android 13 flag
                // is false, WRITE_EXTERNAL_STORAGE as well. If either is missing, the request is
                // sent instead; granting it does not start recording, so the user taps the option
                // again.
                if ((AppUtilities.INSTANCE.isAndroid13PlusFlag() && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    requestRecordPermissions();
                } else if ((!AppUtilities.INSTANCE.isAndroid13PlusFlag() && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    requestRecordPermissions();
                } else {

                    Animation slide2 = new TranslateAnimation(0, 0, 500, 0);
                    slide2.setDuration(200);
                    voiceLayout.startAnimation(slide2);
                    voiceLayout.setVisibility(View.VISIBLE);

                    // Recording starts only from IDLE, so reopening the panel while STARTED or
                    // DONE keeps the current recording.
                    if (RecordState.IDLE.equals(recordState)) {
                        recordState = RecordState.STARTED;
                        beginRecording();
                    }
                    refreshRecordUi();
                }
                break;
            case R.id.send_message_layout:
                // Text made only of spaces counts as empty because it is trimmed first.
                if (messageInput.getText().toString().trim().length() == 0) {
                    AppUtilities2.getInstance().showToastAtOffset("Please fill out this field.", AskVoiceNoteActivity.this, 112);
                } else {
                    sendButton.setVisibility(View.GONE);
                    sendingLayout.setVisibility(View.VISIBLE);
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_VOICE_NOTE_FOR_RM, "send_message_clicked", new HashMap<>());
                    submitMessage();
                }
                break;
            // The record button toggles. While STARTED it stops the recorder and moves to DONE; in
            // any other state it uploads outputFile, if one was created.
            case R.id.record_button:
                if (RecordState.STARTED.equals(recordState)) {
                    recordState = RecordState.DONE;
                    stopRecording();
                } else if (outputFile == null) {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.unexpected_err), AskVoiceNoteActivity.this, 112);
                } else {
                    recordButton.setVisibility(View.GONE);
                    uploadingLayout.setVisibility(View.VISIBLE);
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_VOICE_NOTE_FOR_RM, "voice_note_send", new HashMap<>());
                    new AskVoiceNoteActivity.UploadTask(outputFile.getAbsolutePath()).execute();
                    // The upload task deletes the file when it is done, so closing the panel meanwhile
                    // leaves it alone.
                    outputFile = null;
                }
                // After a stop the state is DONE, so this shows the done icon; an upload leaves
                // the state at DONE.
                refreshRecordUi();
                break;
            case R.id.imageView_close_message:
                // Slides the panel 1000 px down over 200 ms, hides it and discards the typed text.
                Animation slide5 = new TranslateAnimation(0, 0, 0, 1000);
                slide5.setDuration(200);
                messageLayout.startAnimation(slide5);
                messageLayout.setVisibility(View.GONE);
                messageInput.getText().clear();
                break;
            case R.id.imageView_close_voice:
                Animation slide4 = new TranslateAnimation(0, 0, 0, 1000);
                slide4.setDuration(200);
                voiceLayout.startAnimation(slide4);
                voiceLayout.setVisibility(View.GONE);
                // Resetting to IDLE makes `refreshRecordUi` stop the timer and release the
                // recorder before the file is deleted below, so the recorder is no longer writing
                // to it.
                recordState = RecordState.IDLE;
                refreshRecordUi();
                if (outputFile != null) {
                    outputFile.delete();
                    outputFile = null;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_voice_note);
        initView();
    }

    private void initView() {
        messageIconView = findViewById(R.id.imageView_message_icon);
        voiceIconView = findViewById(R.id.imageView_voice_icon);
        attachIconView = findViewById(R.id.imageView_attach_icon);
        playIconView = findViewById(R.id.imageView_play_icon);
        sendButton = findViewById(R.id.send_message_layout);
        stopIconView = findViewById(R.id.imageView_stop_icon);
        recordButton = findViewById(R.id.record_button);
        closeVoiceButton = findViewById(R.id.imageView_close_voice);
        closeMessageButton = findViewById(R.id.imageView_close_message);
        containerLayout = findViewById(R.id.layout_container);
        messageLayout = findViewById(R.id.layout_type_message);
        sendingLayout = findViewById(R.id.sending_layout);
        voiceLayout = findViewById(R.id.layout_voice);
        uploadingLayout = findViewById(R.id.uploading_layout);
        messageOptionLayout = findViewById(R.id.layout_message);
        voiceOptionLayout = findViewById(R.id.layout_voice_note);
        messageInput = findViewById(R.id.editText_message);
        relationshipManagerText = findViewById(R.id.text_relationship_manager);
        timerText = findViewById(R.id.timer_text);
        statusText = findViewById(R.id.status_text);
        // The manager's name is placed in an HTML font tag so `Html.fromHtml` shows it in a
        // different colour within the sentence.
        String text = AppPreferences.getRelationshipManager().getName();
        String colorCode = "<font color='#009087'> " + text + "</font>";
        relationshipManagerText.setText(Html.fromHtml("Your Relationship Manager " + colorCode + " will contact you shortly"));
        // Each `mutate` gives the view its own drawable state, so `setColor` does not change other
        // views that share the same background resource. The casts need shape-drawable
        // backgrounds, or they throw `ClassCastException`.
        GradientDrawable icon = (GradientDrawable) messageIconView.getBackground();
        icon.mutate();
        icon.setColor(Color.WHITE);
        GradientDrawable icon1 = (GradientDrawable) voiceIconView.getBackground();
        icon1.mutate();
        icon1.setColor(Color.WHITE);
        GradientDrawable icon2 = (GradientDrawable) attachIconView.getBackground();
        icon2.mutate();
        icon2.setColor(Color.WHITE);
        GradientDrawable sendingBg = (GradientDrawable) sendingLayout.getBackground();
        sendingBg.mutate();
        sendingBg.setColor(Color.parseColor("#FF006A61"));

        GradientDrawable uploadingLayout1 = (GradientDrawable) uploadingLayout.getBackground();
        uploadingLayout1.mutate();
        uploadingLayout1.setColor(Color.parseColor("#FF006A61"));

        sendProgress = findViewById(R.id.progress_send);
        // SRC_IN with an opaque white filter paints the spinner solid white.
        sendProgress.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.SRC_IN);

        uploadProgress = findViewById(R.id.progress_upload);
        uploadProgress.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.SRC_IN);

        messageOptionLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        voiceOptionLayout.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        closeVoiceButton.setOnClickListener(this);
        closeMessageButton.setOnClickListener(this);
        // Because `recordSeconds` is static, it is reset here so a value left by an earlier
        // instance does not carry over.
        recordSeconds = 0;

        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_VOICE_NOTE_FOR_RM, "page_open", new HashMap<>());
    }

    /**
     * Stopping the timer first prevents further ticks from touching views. Releasing the recorder
     * frees the microphone if the screen closes mid-recording.
     */
    @Override
    protected void onDestroy() {
        CrashLogger.logDebug(logTag, "onDestroy: ");
        stopTimer();
        stopRecording();
        super.onDestroy();
    }

    /**
     * Sorts the results for request code 1 into denied and granted lists and records an event per
     * permission. For example, audio granted and storage denied gives a toast, one "denied_" event
     * and one "permitted_" event. If the arrays are empty, the denied list is empty, so that case
     * takes the all-granted branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantedResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantedResults);
        if (requestCode == 1) {
            ArrayList<String> denied = new ArrayList<>();
            ArrayList<String> granted = new ArrayList<>();
            for (int i = 0; i < permissions.length; ++i) {
                if (grantedResults[i] != PackageManager.PERMISSION_GRANTED) {
                    CrashLogger.logVerbose(logTag, "denied: " + permissions[i]);
                    denied.add(permissions[i]);
                } else {
                    granted.add(permissions[i]);
                }
            }
            if (denied.size() == 0) {
                CrashLogger.logVerbose(logTag, "lets start recorder");
                permissionsGranted = true;
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("source", logTag);
                for (String value : granted) {
                    AppUtilities2.getInstance().trackEvent("cne_custom_event", "permitted_" + value + "_access", hashMap);
                }
            } else {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.string_permission_media_denied_text), AskVoiceNoteActivity.this, 112);
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("source", logTag);
                for (String value : denied) {
                    AppUtilities2.getInstance().trackEvent("cne_custom_event", "denied_" + value + "_access", hashMap);
                }
                for (String value : granted) {
                    AppUtilities2.getInstance().trackEvent("cne_custom_event", "permitted_" + value + "_access", hashMap);
                }
            }
        }
    }

    /**
     * Clears the flag set by the permission callback each time the screen returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (permissionsGranted) {
            permissionsGranted = false;
        }
    }

    /**
     * `doInBackground` runs the upload off the main thread with the uploader, the associated
     * manager and the association type. `onPostExecute` handles the reply on the main thread.
     */
    private class UploadTask extends AsyncTask<Void, Integer, String> {
        String audioPath;

        public UploadTask(String path) {
            audioPath = path;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("uploaderId", AppPreferences.getUserId());
            hashMap.put("associatedId", AppPreferences.getRelationshipManager().getID());
            hashMap.put("associationType", "RM_SERVICING");
            return AppUtilities2.getInstance().uploadFile(2, ApiUrls.storedFileStoreUrl, audioPath, "upload", hashMap);
        }

        @Override
        protected void onPostExecute(String result)  {
            super.onPostExecute(result);
            CrashLogger.logDebug(logTag, "Response from server: " + result);
            // The local file is deleted before the result is checked, so it is removed whether or
            // not the upload succeeded.
            new File(audioPath).delete();
            // The result is matched by substring: text containing "200" counts as success and text
            // containing "100" is treated as an empty file reference.
            if (result.contains("200")) {
                CrashLogger.logVerbose(logTag, "uploaded");
                AppUtilities2.getInstance().showToast(getString(R.string.string_record_upload_success_text), AskVoiceNoteActivity.this, 112);
            } else if (result.contains("100")) {
                CrashLogger.logDebug(logTag, "file Uri sent empty");
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.unexpected_err), AskVoiceNoteActivity.this, 112);
                // Both failure branches hide the spinner and show the record button again with the
                // done icon.
                uploadingLayout.setVisibility(View.GONE);
                recordButton.setImageResource(R.drawable.ic_record_done);
                recordButton.setVisibility(View.VISIBLE);
            } else {
                CrashLogger.logDebug(logTag, "Failed while posting data to server");
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.unexpected_err), AskVoiceNoteActivity.this, 112);
                uploadingLayout.setVisibility(View.GONE);
                recordButton.setImageResource(R.drawable.ic_record_done);
                recordButton.setVisibility(View.VISIBLE);
            }
            // The activity finishes on every outcome, success or failure.
            AskVoiceNoteActivity.this.finish();
        }
    }

    public enum RecordState {
        IDLE,
        STARTED,
        DONE
    }
}
