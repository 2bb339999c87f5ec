/* Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links), which no registry serves: only
   the members this app calls. Links are read from the launching intent; short links cannot be resolved here. */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import androidx.annotation.Nullable;

/** A deep link and when it was clicked. */
public class PendingDynamicLinkData {
    private final Uri link;
    private final long clickTimestamp;

    PendingDynamicLinkData(Uri link, long clickTimestamp) {
        this.link = link;
        this.clickTimestamp = clickTimestamp;
    }

    @Nullable
    public Uri getLink() {
        return link;
    }

    public long getClickTimestamp() {
        return clickTimestamp;
    }
}
