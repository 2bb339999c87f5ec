/*
 * Auto-complete field that delays filtering until typing pauses and shows an optional progress bar
 * meanwhile. performFiltering shows the indicator and reposts a delayed message. When the message
 * fires, the handler runs the base class filtering, and onFilterComplete hides the indicator.
 */
package com.selrezo.app.utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class IdealForTagsAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    private int autoCompleteDelay = 500;
    private ProgressBar loadingIndicator;
    private final Handler filterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // obtainMessage(what, obj) never sets arg1, so the key code passed on is always 0.
            IdealForTagsAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };


    public IdealForTagsAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    public void onFilterComplete(int count) {
        if(loadingIndicator != null)
            loadingIndicator.setVisibility(View.GONE);
        super.onFilterComplete(count);
    }

    @Override
    protected void performFiltering(final CharSequence text, final int keyCode) {
        if (loadingIndicator != null)
            loadingIndicator.setVisibility(View.VISIBLE);
        // Dropping the pending message restarts the delay: with 500 ms, keys at 0, 200 and 400 ms
        // lead to one filter at 900 ms, using the latest text.
        filterHandler.removeMessages(100);
        filterHandler.sendMessageDelayed(filterHandler.obtainMessage(100, text),
                autoCompleteDelay);
    }

    public void setAutoCompleteDelay(final int autoCompleteDelay) {
        this.autoCompleteDelay = autoCompleteDelay;
    }

    public void setLoadingIndicator(final ProgressBar progressBar) {
        this.loadingIndicator = progressBar;
    }
}
