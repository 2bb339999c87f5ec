/*
 * Place-search field that delays filtering, shows a progress bar while a filter runs, and fills
 * itself with the chosen prediction's full or primary text. performFiltering cancels any pending
 * message and posts a new one after the app's filterDelay. When that message fires, the handler
 * starts the base filter and shows the indicator, and onFilterComplete hides the indicator again.
 */
package com.selrezo.app.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.selrezo.app.AppController;
import com.selrezo.app.models.NBAutoCompletePrediction;

@SuppressLint("AppCompatCustomView")
public class AutoCompleteTextViewWithRecentSearch extends AutoCompleteTextView {
    public AutoCompleteTextViewWithRecentSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        if (selectedItem == null) {
            return "";
        }
        // showFullAddress, true by default, picks the whole address over the primary text; items
        // that are neither prediction type use the base conversion.
        if(showFullAddress) {
            if (selectedItem instanceof AutocompletePrediction) {
                // Passing null as the style returns plain text with no highlight spans.
                return ((AutocompletePrediction) selectedItem).getFullText(null).toString();
            } else if (selectedItem instanceof NBAutoCompletePrediction) {
                return ((NBAutoCompletePrediction) selectedItem).getFullText();
            } else {
                return super.convertSelectionToString(selectedItem);
            }
        }else{
            if (selectedItem instanceof AutocompletePrediction) {
                return ((AutocompletePrediction) selectedItem).getPrimaryText(null).toString();
            } else if (selectedItem instanceof NBAutoCompletePrediction) {
                return ((NBAutoCompletePrediction) selectedItem).getPrimaryText();
            } else {
                return super.convertSelectionToString(selectedItem);
            }
        }
    }

    private boolean showFullAddress = true;

    public void setShowFullAddress(boolean showFullAddress) {
        this.showFullAddress = showFullAddress;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    int threshold;
    private ProgressBar loadingIndicator;

    @Override
    public void onFilterComplete(int count) {
        // The indicator is optional; without one, filtering works the same.
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }

    /**
     * The Handler that will manage filtering messages.
     */
    private final Handler filterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AutoCompleteTextViewWithRecentSearch.super.performFiltering((CharSequence) msg.obj, msg.arg1);
            // Shown only once the base filter has started, so a change replaced within the delay
            // never shows the bar.
            if (loadingIndicator != null) {
                loadingIndicator.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public int getThreshold() {
        return threshold;
    }

    public void setLoadingIndicator(ProgressBar loadingIndicator) {
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    public void setThreshold(int threshold) {
        if (threshold < 0) {
            threshold = 0;
        }

        this.threshold = threshold;
    }

    /**
     * AutoCompleteStringSearch uses the same code for its own handler.
     */
    final static int MESSAGE_TEXT_CHANGED = 100;

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // For example, if "ab" and then "abc" arrive within the delay, the message for "ab" is
        // removed and only "abc" is filtered.
        filterHandler.removeMessages(MESSAGE_TEXT_CHANGED);
        // The text travels in msg.obj; arg1 stays 0, and the handler passes that on as the key
        // code.
        filterHandler.sendMessageDelayed(filterHandler.obtainMessage(
                MESSAGE_TEXT_CHANGED, text), AppController.getInstance().filterDelay);
    }
}
