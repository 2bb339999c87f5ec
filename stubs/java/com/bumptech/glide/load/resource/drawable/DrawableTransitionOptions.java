/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide.load.resource.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.TransitionOptions;

/** Drawable transitions: a cross fade from what the target showed to the loaded drawable. */
public final class DrawableTransitionOptions extends TransitionOptions<DrawableTransitionOptions, Drawable> {

    @NonNull
    public static DrawableTransitionOptions withCrossFade() {
        return withCrossFade(300);
    }

    @NonNull
    public static DrawableTransitionOptions withCrossFade(int duration) {
        return new DrawableTransitionOptions().crossFade(duration);
    }

    @NonNull
    public DrawableTransitionOptions crossFade(int duration) {
        setCrossFade(duration);
        return this;
    }
}
