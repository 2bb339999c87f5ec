/*
 * Turns the vertical offsets reported by an AppBarLayout into three states: expanded, collapsed
 * and in between. Subclasses are notified only when the state changes, not on every scroll step.
 */
package com.selrezo.app.utilities;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so a first offset in the middle range fires no callback, while a first
     * offset of 0 or a full collapse does.
     */
    private State state = State.IDLE;

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Offsets are 0 when fully expanded and grow negative while collapsing, so the absolute
        // value is compared with the total scroll range. For example, with a range of 200, an
        // offset of -200 gives COLLAPSED and -50 gives IDLE.
        if (i == 0) {
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            state = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            state = State.COLLAPSED;
        } else {
            if (state != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            state = State.IDLE;
        }
    }
}
