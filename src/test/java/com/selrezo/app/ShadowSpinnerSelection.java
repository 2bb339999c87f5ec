package com.selrezo.app;

import android.widget.AbsSpinner;
import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAbsSpinner;

/**
 * Host fix: Robolectric calls a spinner's OnItemSelectedListener from inside setSelection, so a listener that sets
 * the selection again (ClickEarnOwnerDetailsFragment's does) recurses until the stack overflows. A device never
 * calls the listener from inside setSelection; here a setSelection made by the listener itself calls it no more.
 */
@Implements(AbsSpinner.class)
public class ShadowSpinnerSelection extends ShadowAbsSpinner {
    private boolean inListener;

    @Filter(order = Filter.Order.AFTER)
    @Override
    protected void setSelection(int position) {
        if (inListener) return;
        inListener = true;
        try {
            super.setSelection(position);
        } finally {
            inListener = false;
        }
    }
}
