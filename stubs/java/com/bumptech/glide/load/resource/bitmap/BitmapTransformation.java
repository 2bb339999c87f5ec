/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

/** A bitmap transformation; outWidth/outHeight are the target's size (or the bitmap's own when unknown). */
public abstract class BitmapTransformation implements Transformation<Bitmap> {

    @Override
    public String key() {
        return getClass().getName();
    }
}
