/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

/** Told of a load's outcome before the target; returning true means the listener has handled it. */
public interface RequestListener<R> {
    boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<R> target,
            boolean isFirstResource);

    boolean onResourceReady(@NonNull R resource, @NonNull Object model, Target<R> target,
            @NonNull DataSource dataSource, boolean isFirstResource);
}
