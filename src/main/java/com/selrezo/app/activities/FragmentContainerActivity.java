/*
 * Hosts one fragment, chosen by the integer "fragment" intent extra, inside the layout's frame
 * container. The activity finishes without showing content when extras are absent, the type is
 * negative, or no case matches. Only type 106 is mapped, to PostPropertyFragment2.
 */
package com.selrezo.app.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.selrezo.app.R;
import com.selrezo.app.fragments.PostPropertyFragment2;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.CrashLogger;

public class FragmentContainerActivity extends AnalyticsActivity {
    private static final String TAG = FragmentContainerActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_activity);

        Bundle args = getIntent().getExtras();
        if (args == null) {
            finish();
            return;
        }
        // getInt returns 0 for a missing key, so a missing type passes the negative check and is
        // rejected by the switch instead.
        int fragmentType = args.getInt("fragment");
        if (fragmentType < 0) {
            CrashLogger.logDebug(TAG, "no content passed");
            finish();
            return;
        }

        PostPropertyFragment2 f = null;
        switch (fragmentType) {
            // fragment type 106 hosts PostPropertyFragment2
            case 106:
                f = new PostPropertyFragment2();
                break;
        }

        if (f != null) {
            FragmentManager fm = getSupportFragmentManager();
            // replace drops whatever fragment already occupies the container before adding this
            // one.
            fm.beginTransaction().replace(R.id.fragment_container_frameLayout, f).commit();
        } else {
            CrashLogger.logDebug(TAG, "no fragment found by the given arg");
            finish();
        }
    }
}
