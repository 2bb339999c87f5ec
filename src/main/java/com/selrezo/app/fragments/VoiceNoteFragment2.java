/*
 * Records a voice note from the microphone into a temporary file and uploads it against a property
 * id taken from the fragment arguments. A RecordState field drives the flow: the record button
 * moves IDLE to STARTED, which starts the recorder and a once-a-second timer; a second tap moves
 * to DONE and stops both, and reset returns to IDLE. updateUiForState maps each state to the
 * visible buttons and status text. The upload runs on an AsyncTask that posts the file with
 * uploader, property and association fields, and the dialog closes when the response contains 200.
 */
package com.selrezo.app.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selrezo.app.R;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VoiceNoteFragment2 extends DialogFragment implements View.OnClickListener {
    @NonNull
    private static final String TAG = "U2";
    RecordState state = RecordState.IDLE;
    @Nullable
    private MediaRecorder recorder;


    @Nullable
    private ProgressDialog progressDialog;
    @Nullable
    private String propertyId;
    ImageView closeButton, recordButton, uploadButton, resetButton;
    @Nullable
    TextView timerText, statusText;

    /**
     * These fields are static, so the elapsed count and the running flag are shared by every
     * instance of this dialog and outlive any single one.
     */
    private static int elapsedSeconds;
    private static boolean timerRunning;
    @Nullable
    Handler handler;
    @Nullable
    private File outputFile = null;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        closeButton = getView().findViewById(R.id.ivClose);
        resetButton = getView().findViewById(R.id.ivReset);
        recordButton = getView().findViewById(R.id.ivSend);
        uploadButton = getView().findViewById(R.id.ivUpload);
        timerText = getView().findViewById(R.id.tvRecordTime);
        statusText = getView().findViewById(R.id.tvRecordingStatus);
        resetButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        // The count is cleared each time the dialog opens. state starts as IDLE, so
        // updateUiForState shows the idle prompt.
        elapsedSeconds = 0;
        updateUiForState();
        // getArguments must not be null here. Without a property id there is nothing to upload
        // against, so the dialog shows an error and closes.
        if (getArguments().containsKey("property_id")) {
            propertyId = getArguments().getString("property_id");
        } else {
            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.machan_something_went_wrong_video), getActivity(), 112);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The two-argument inflate attaches to container only when it is non-null. A
        // DialogFragment shown as a dialog gets a null container, so the view is returned
        // unattached.
        return inflater.inflate(R.layout.voice_note, container);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSend:
                // If prepare or start fails, startRecording sets state back to IDLE. The
                // updateUiForState call below then restores the idle prompt over the text set
                // here.
                if (RecordState.IDLE.equals(state)) {
                    state = RecordState.STARTED;
                    startRecordingIfIdle();
                    statusText.setText(getString(R.string.tap_to_stop_voice_note));
                    recordButton.setImageResource(R.drawable.ic_record_btn_start);
                } else if (RecordState.STARTED.equals(state)) {
                    // The timer is stopped right away so that its flag is clear before a new recording.
                    state = RecordState.DONE;
                    stopRecording();
                    stopTimer();
                }
                updateUiForState();
                break;
            case R.id.ivUpload:
                // outputFile is set only after createTempFile succeeds in startRecording, so
                // uploading before any recording shows an error instead.
                if (outputFile == null) {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.machan_something_went_wrong_video), getActivity(), 112);
                    break;
                }
                // Not cancelable, so the user waits until onPostExecute dismisses it.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Uploading VoiceNote.");
                progressDialog.show();
                new UploadTask(outputFile.getAbsolutePath()).execute();
                break;
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.ivReset:
                resetUi();
                state = RecordState.IDLE;
                break;
        }
    }

    void resetUi() {
        statusText.setText(getString(R.string.machan_record_voice_note_prompt));
        recordButton.setImageResource(R.drawable.ic_record_btn_stop);
        recordButton.setVisibility(View.VISIBLE);
        uploadButton.setVisibility(View.GONE);
        resetButton.setVisibility(View.GONE);
        elapsedSeconds = 0;
        timerText.setText("");
    }

    void startRecordingIfIdle() {
        // timerRunning stays true while a timer is ticking, and a new recording does not start
        // until stopTimer has cleared it.
        if (!timerRunning) {
            startRecording();
        } else {
            CrashLogger.logDebug(TAG, "Timer already seems to be running");
        }
    }

    public void startRecording() {

        CrashLogger.logError(TAG, "sendVoiceNote is called");

        // Record into a temp file in the app's external storage and start the timer
        final File externalFilesDir = Build.VERSION.SDK_INT >= 30 ?
                getActivity().getExternalFilesDir(null) : new File(Environment.getExternalStorageDirectory(), "/audio/");
        externalFilesDir.mkdir();
        try {
            // createTempFile puts a unique middle part in the name, so each recording gets a new
            // file.
            outputFile = File.createTempFile("recording", ".mp3", externalFilesDir);
            CrashLogger.logError(TAG, "outputFile.getAbsolutePath() " + outputFile.getAbsolutePath());

            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file, and only then prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputFile.getAbsolutePath());

            try {
                recorder.prepare();
                recorder.start();
                if (handler == null) {
                    handler = new Handler();
                }
                // A delay of 0 runs the first tick as soon as the main looper reaches it, so
                // elapsedSeconds becomes 1 right away and then rises once a second.
                handler.postDelayed(timerRunnable, 0);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                // Releasing frees the recorder and the microphone after a failed prepare or start.
                recorder.release();
                recorder = null;
                state = RecordState.IDLE;
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.machan_something_went_wrong_video), getActivity(), 112);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.machan_something_went_wrong_video), getActivity(), 112);
        }
    }

    @Override
    public void onDestroy() {
        // The timer is stopped first so that no ticks stay pending. The recorder is then released
        // so the microphone is not held after the dialog is gone.
        stopTimer();
        stopRecording();
        super.onDestroy();
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, for example on
                // a stop right after start. Catching it lets release still run.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
        }
        // Nulling the field makes later calls do nothing, such as the one in onDestroy after a
        // normal stop.
        recorder = null;
    }

    void stopTimer() {
        if (handler != null) {
            handler.removeCallbacks(timerRunnable);
        }
        timerRunning = false;
        CrashLogger.logVerbose(TAG, "stopped runner");
    }

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick posts itself again one second later only while recording. Once state
            // leaves STARTED, the next tick calls stopTimer instead and the chain ends.
            if (RecordState.STARTED.equals(state)) {
                timerRunning = true;
                elapsedSeconds++;
                timerText.setText(AppUtilities2.formatDuration2(elapsedSeconds));
                if (handler != null) {
                    handler.postDelayed(this, 1000);
                }
            } else {
                stopTimer();
            }
        }
    };

    void updateUiForState() {
        switch (state) {
            case STARTED:
                statusText.setText(getString(R.string.tap_to_stop_voice_note));
                recordButton.setImageResource(R.drawable.ic_record_btn_start);
                break;
            case DONE:
                statusText.setText(getString(R.string.recorded_voice_note_prompt));
                recordButton.setVisibility(View.GONE);
                uploadButton.setVisibility(View.VISIBLE);
                resetButton.setVisibility(View.VISIBLE);
                break;
            case IDLE:
            default:
                resetUi();
                break;
        }
    }

    public enum RecordState {
        IDLE, STARTED, DONE
    }

    private class UploadTask extends AsyncTask<Void, Integer, String> {
        String filePath;

        public UploadTask(String filePath) {
            this.filePath = filePath;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread. propertyId is read from the fragment at this point, and
            // the server's response text is passed on to onPostExecute.
            Map<String, String> additionalData = new HashMap<>();
            additionalData.put("uploaderId", AppPreferences.getUserId());
            additionalData.put("associatedId", propertyId);
            additionalData.put("associationType", "OWNER_RM_APP_SERVICING");
            String response = AppUtilities2.getInstance().uploadFile(1, ApiUrls.rmOwnerStoreUrl, filePath, "upload", additionalData);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            CrashLogger.logDebug(TAG, "Response from server: " + s);
            // The response is matched by substring: one that contains 200 counts as success even
            // if it also contains 100, and anything else shows the same error toast.
            if (s.contains("200")) {
                CrashLogger.logVerbose(TAG, "uploaded");
                AppUtilities2.getInstance().showToast(getString(R.string.machan_file_uploaded), getActivity(), 112);
                dismiss();
            } else if (s.contains("100")) {
                CrashLogger.logDebug(TAG, "file Uri sent empty");
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.machan_something_went_wrong_video), getActivity(), 112);
            } else {
                CrashLogger.logDebug(TAG, "Failed while posting data to server");
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.machan_something_went_wrong_video), getActivity(), 112);
            }
        }
    }
}
