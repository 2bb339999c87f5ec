package com.selrezo.app;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;
import android.widget.AdapterView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host fix: Robolectric calls a spinner's selection listener on every setSelection, with no view, even when the
 * position is already selected; a listener that selects its own position again (the property-alerts sheet's city
 * spinner) then gets a null view. As on a device, selecting the position already selected calls no listener (with
 * robolectric.useRealSpinnerSelection set, only the device's own selection code runs, as in ShadowAbsSpinner). A spinner
 * not yet in a window (set up in onCreate) is left to the device's code, which calls the listener after the first layout.
 */
@Implements(AbsSpinner.class)
public class ShadowSpinnerSelection extends ShadowAbsSpinner {
    @RealObject private AbsSpinner real;

    @Implementation
    @Override
    protected void setSelection(int position) {
        if (Boolean.getBoolean("robolectric.useRealSpinnerSelection")) {
            reflector(SpinnerReflector.class, real).setSelection(position);
            return;
        }
        boolean changed = position != real.getSelectedItemPosition();
        reflector(SpinnerReflector.class, real).setSelection(position);
        AdapterView.OnItemSelectedListener listener = real.getOnItemSelectedListener();
        if (changed && listener != null && real.getAdapter() != null && real.isAttachedToWindow()) {
            listener.onItemSelected(real, real.getSelectedView(), position, real.getAdapter().getItemId(position));
        }
    }

    @ForType(AbsSpinner.class)
    interface SpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
