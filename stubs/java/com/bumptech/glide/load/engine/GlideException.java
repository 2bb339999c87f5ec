/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide.load.engine;

import androidx.annotation.Nullable;


/** Why a load failed, with the underlying cause if there was one. */
public final class GlideException extends Exception {
    public GlideException(String message) {
        super(message);
    }

    public GlideException(String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}
