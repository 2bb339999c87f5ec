/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide.load;

import android.graphics.Bitmap;

/** Changes a decoded bitmap for a target of the given size (the stand-in's form: bitmaps only). */
public interface Transformation<T> {
    Bitmap transform(Bitmap toTransform, int outWidth, int outHeight);

    /** Identifies the transformation and its parameters in cache keys. */
    String key();
}
