/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A target bound to a view: a new load into the same view replaces the one still running for it. */
public abstract class CustomViewTarget<T extends View, Z> implements Target<Z> {
    protected final T view;

    public CustomViewTarget(@NonNull T view) {
        this.view = view;
    }

    @NonNull
    public final T getView() {
        return view;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
    }

    @Override
    public final void onLoadCleared(@Nullable Drawable placeholder) {
        onResourceCleared(placeholder);
    }

    protected abstract void onResourceCleared(@Nullable Drawable placeholder);
}
