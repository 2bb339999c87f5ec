/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide.load.engine;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/** Why a load failed, with the underlying cause if there was one. */
public final class GlideException extends Exception {
    public GlideException(String message) {
        super(message);
    }

    public GlideException(String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public List<Throwable> getRootCauses() {
        return getCause() == null ? Collections.emptyList() : Collections.singletonList(getCause());
    }

    public void logRootCauses(String tag) {
        Log.e(tag, getMessage(), getCause());
    }
}
