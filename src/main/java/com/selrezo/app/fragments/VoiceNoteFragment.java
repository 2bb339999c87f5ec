/*
 * Records a voice note from the microphone in a dialog and uploads it. The dialog moves between
 * three states: a record tap goes from IDLE to STARTED and starts MediaRecorder, a second tap goes
 * to DONE and stops it, delete returns to IDLE, and send uploads the file in an AsyncTask. While
 * the state is STARTED, a Handler posts timerRunnable again once a second to show the elapsed
 * time. The elapsed count and the running flag are static, so every instance shares them.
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

public class VoiceNoteFragment extends DialogFragment implements View.OnClickListener {
    public enum RecordState { IDLE, STARTED, DONE }
    private static final String TAG = "M4";
    RecordState state = RecordState.IDLE;
    ImageView recordButton, sendButton, closeButton, deleteButton;
    private MediaRecorder recorder;
    TextView timerText, statusText;
    private ProgressDialog uploadDialog;
    private File outputFile = null;
    /**
     * Static, so a count left by an earlier instance stays until onActivityCreated or resetView
     * sets it to zero.
     */
    private static int elapsedSeconds;
    /**
     * Set by each timer tick and cleared by stopTimer; startTimerIfIdle refuses to start while it
     * is true.
     */
    private static boolean timerRunning;
    Handler handler;
    // Ticks once per second while recording and updates the elapsed time label.
    private Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            // Any state other than STARTED ends the loop here without posting again.
            if (!RecordState.STARTED.equals(state)) {
                stopTimer();
                return;
            }
            timerRunning = true;
            // One increment per tick, e.g. after three ticks the label shows formatDuration2(3).
            elapsedSeconds += 1;
            timerText.setText(AppUtilities2.formatDuration2(elapsedSeconds));
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    void resetView() {
        statusText.setText(getString(R.string.click_to_speak));
        recordButton.setImageResource(R.drawable.ic_voicenote);
        recordButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        // Clears the static count so the next recording starts from zero.
        elapsedSeconds = 0;
        timerText.setText("");
    }

    void startTimerIfIdle() {
        // Because the flag is static, a timer still marked running by another instance also blocks
        // a new recording.
        if (timerRunning == false) {
            startRecording();
        } else {
            CrashLogger.logDebug(TAG, "Timer already seems to be running");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        closeButton = (ImageView) getView().findViewById(R.id.close_button);
        deleteButton = (ImageView) getView().findViewById(R.id.delete);
        recordButton = (ImageView) getView().findViewById(R.id.record_button);
        sendButton = (ImageView) getView().findViewById(R.id.send);
        timerText = (TextView) getView().findViewById(R.id.timer_text);
        statusText = (TextView) getView().findViewById(R.id.status_text);
        deleteButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        // Resets the static count, and updateUi draws the view for the current state, which is
        // IDLE for a new instance.
        elapsedSeconds = 0;
        updateUi();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_button:
                if(RecordState.IDLE.equals(state)) {
                    state = RecordState.STARTED;
                    // If startRecording fails, abortRecording sets the state back to IDLE, and the
                    // updateUi call after this branch then resets the view over the listening text
                    // set below.
                    startTimerIfIdle();
                    statusText.setText(getString(R.string.listening));
                    recordButton.setImageResource(R.drawable.ic_voicenote_red);
                } else if(RecordState.STARTED.equals(state)) {
                    // Leaving STARTED and stopTimer end the timer loop and clear its flag.
                    state = RecordState.DONE;
                    stopTimer();
                    stopRecording();
                }
                updateUi();
                break;
            case R.id.close_button:
                dismiss();
                break;
            case R.id.send:
                uploadDialog = new ProgressDialog(getActivity());
                uploadDialog.setCancelable(false);
                uploadDialog.setMessage("Uploading VoiceNote.");
                uploadDialog.show();
                // Uploads the file recorded into outputFile; the progress dialog cannot be
                // cancelled and is dismissed in onPostExecute.
                new UploadTask(outputFile.getAbsolutePath()).execute();
                break;
            case R.id.delete:
                // Deletes the recording from disk before clearing the reference, then shows the
                // empty record view again.
                if (outputFile != null) {
                    outputFile.delete();
                    outputFile = null;
                }
                resetView();
                state = RecordState.IDLE;
                break;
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice_note, container);
        return view;
    }

    @Override
    public void onDestroy() {
        // Closing the dialog mid-recording stops the tick loop and releases the microphone.
        stopTimer();
        stopRecording();
        super.onDestroy();
    }

    public void startRecording() {
        CrashLogger.logError(TAG, "sendVoiceNote is called");
        File dir;
        // From API 30 on, the app-specific external files directory is used; older versions use an
        // audio folder under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dir = getActivity().getExternalFilesDir(null);
        } else {
            dir = new File(Environment.getExternalStorageDirectory(), "/audio/");
        }
        // mkdir just returns false when the folder already exists.
        dir.mkdir();

        try {
            outputFile = File.createTempFile("recording", ".mp3", dir);
            CrashLogger.logError(TAG, "outputFile.getAbsolutePath() " + outputFile.getAbsolutePath());
            // MediaRecorder needs these setters in this order (source, output format, encoder,
            // file) before prepare.
            recorder = new MediaRecorder();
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
                // A zero delay queues the first tick right away; that tick marks the timer running
                // and sets elapsedSeconds to 1.
                handler.postDelayed(timerRunnable, 0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                abortRecording();
            } catch (IOException e) {
                e.printStackTrace();
                abortRecording();
            }

        } catch (Exception e) {
            e.printStackTrace();
            abortRecording();
        }
    }

    /**
     * Releases a partly set-up recorder, returns to IDLE and shows an error toast; outputFile
     * stays set.
     */
    private void abortRecording() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        state = RecordState.IDLE;
        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong), getActivity(), 112);
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, e.g. when it is
                // called right after start; the exception is caught so that release still runs.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
        }
        // Nulling the field makes a second call, such as the one in onDestroy after a normal stop,
        // do nothing.
        recorder = null;
    }


    void updateUi() {
        switch (state) {
            case IDLE:
                resetView();
                break;
            // DONE swaps the record button for send and delete.
            case DONE:
                statusText.setText(getString(R.string.delet_or_send));
                recordButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                break;
            case STARTED:
                statusText.setText(getString(R.string.listening));
                recordButton.setImageResource(R.drawable.ic_voicenote_red);
                break;
        }
    }

    void stopTimer() {
        if (handler != null) {
            // Removes any pending tick; calling it again when nothing is queued has no effect.
            handler.removeCallbacks(timerRunnable);

        }
        timerRunning = false;
        CrashLogger.logVerbose(TAG, "stopped runner");
    }


    private class UploadTask extends AsyncTask<Void, Integer, String> {

        String filePath;

        public UploadTask(String filePath) {
            this.filePath = filePath;
        }

        @Override
        protected String doInBackground(Void... params) {
            String serverAnswer;

            Map<String, String> map = new HashMap<>();
            // Tags the upload with the user id and the relationship manager's id, under the
            // RM_SERVICING association type.
            map.put("uploaderId", AppPreferences.getUserId());
            map.put("associatedId", AppPreferences.getRelationshipManager().getID());
            map.put("associationType", "RM_SERVICING");
            // Runs off the main thread; onPostExecute checks the returned text.
            serverAnswer = AppUtilities2.getInstance().uploadFile(2, ApiUrls.storedFileStoreUrl, filePath, "upload", map);
            return serverAnswer;
        }

        @Override
        protected void onPostExecute(String serverAnswer) {
            super.onPostExecute(serverAnswer);
            if(uploadDialog != null) {
                uploadDialog.dismiss();
            }
            CrashLogger.logDebug(TAG, "Response from server: " + serverAnswer);

            // The answer is matched by substring, and "200" is tested first, so an answer that
            // contains both "200" and "100" counts as success.
            if (serverAnswer.contains("200")) {
                CrashLogger.logVerbose(TAG, "uploaded");
                AppUtilities2.getInstance().showToast(getString(R.string.voicenote_submit), getActivity(), 112);
                // Only a successful upload closes the dialog; on failure it stays in DONE, so the
                // note can be sent again.
                dismiss();
            } else if (serverAnswer.contains("100")) {
                CrashLogger.logDebug(TAG, "file Uri sent empty");
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong), getActivity(), 112);
            } else {
                CrashLogger.logDebug(TAG, "Failed while posting data to server");
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong), getActivity(), 112);
            }
        }
    }
}
