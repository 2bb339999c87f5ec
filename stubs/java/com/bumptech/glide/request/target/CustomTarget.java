/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/** A target the app implements itself; width and height bound the decoded size (SIZE_ORIGINAL = as is). */
public abstract class CustomTarget<T> implements Target<T> {
    final int width;
    final int height;

    public CustomTarget() {
        this(SIZE_ORIGINAL, SIZE_ORIGINAL);
    }

    public CustomTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }
}
