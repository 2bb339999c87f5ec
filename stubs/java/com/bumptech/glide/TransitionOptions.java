/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide;

/** How a loaded resource replaces what the target shows (a cross fade of the given length, or none). */
public abstract class TransitionOptions<CHILD extends TransitionOptions<CHILD, TranscodeType>, TranscodeType> {
    private int crossFadeMillis;

    protected final void setCrossFade(int millis) {
        crossFadeMillis = millis;
    }

    /** Length of the cross fade in milliseconds; 0 = none. */
    public final int getCrossFadeMillis() {
        return crossFadeMillis;
    }
}
