/*
 * Auto-complete field that filters at any text length and delays each filter run. performFiltering
 * drops any pending message and posts a new one after the app's filterDelay, so only the last
 * change within that delay reaches the base filter, which the handler then runs. The threshold is
 * stored locally with negatives raised to 0, but enoughToFilter never reads it.
 */
package com.selrezo.app.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.selrezo.app.AppController;

@SuppressLint("AppCompatCustomView")
public class AutoCompleteStringSearch extends AutoCompleteTextView {
    private boolean filterEnabled = true;

    public AutoCompleteStringSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        // A null selection gives empty text without calling the base conversion.
        if (selectedItem == null) {
            return "";
        }
        return super.convertSelectionToString(selectedItem);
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

    @Override
    public void onFilterComplete(int count) {
        super.onFilterComplete(count);
    }

    /**
     * The Handler that will manage filtering messages.
     */
    private final Handler filterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // obtainMessage(what, obj) leaves arg1 at 0, so the base filter always receives key
            // code 0.
            AutoCompleteStringSearch.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    @Override
    public int getThreshold() {
        return threshold;
    }

    @Override
    public void setThreshold(int threshold) {
        if (threshold < 0) {
            threshold = 0;
        }

        this.threshold = threshold;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // Borrows the message code of AutoCompleteTextViewWithRecentSearch; the two views use the
        // same code, but each has its own handler.
        filterHandler.removeMessages(AutoCompleteTextViewWithRecentSearch.MESSAGE_TEXT_CHANGED);
        filterHandler.sendMessageDelayed(filterHandler.obtainMessage(
                AutoCompleteTextViewWithRecentSearch.MESSAGE_TEXT_CHANGED, text), AppController.getInstance().filterDelay);
    }
}
