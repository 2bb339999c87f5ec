/* Stand-in for the Facebook App Links library (facebook-applinks), which no registry serves: only the members this app calls. */
package com.facebook.applinks;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

public class AppLinkData {
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    /** The App Link that opened the activity: the "target_url" of its intent's "al_applink_data" extra, or null. */
    public static AppLinkData createFromActivity(Activity activity) {
        if (activity == null || activity.getIntent() == null) return null;
        Bundle data = activity.getIntent().getBundleExtra("al_applink_data");
        if (data == null) return null;
        String target = data.getString("target_url");
        return new AppLinkData(target == null ? null : Uri.parse(target));
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
