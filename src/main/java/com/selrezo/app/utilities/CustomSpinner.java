/*
 * A Spinner that also reports when the user picks the item that is already selected. setSelection
 * notes whether the position is unchanged. The next onLayout then calls the OnItemSelectedListener
 * itself for that case and clears the note. onLayout also copies the current position into
 * lastSelected on passes where changed is false.
 */
package com.selrezo.app.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class CustomSpinner extends Spinner {


    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSpinner(Context context) {
        super(context);
    }
    /**
     * Updated only in onLayout, on passes where changed is false.
     */
    private int lastSelected = 0;
    private boolean reselected = false;

    @Override
    public void setSelection(int position) {
        // The comparison must run before super.setSelection, because afterwards the position would
        // always match. Example: with item 2 current, setSelection(2) sets this flag to true,
        // while setSelection(3) sets it to false.
        reselected = position == getSelectedItemPosition();
        super.setSelection(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The layout pass that follows picking the current item again calls the listener.
        if(reselected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(),
                    getSelectedItemPosition(), getSelectedItemId());
        }
        // Cleared on every layout pass, so one reselection gives exactly one extra callback.
        reselected = false;

        if(!changed)
            lastSelected = getSelectedItemPosition();

        super.onLayout(changed, l, t, r, b);
   }

}
