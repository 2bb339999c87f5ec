/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

/** Shrinks the bitmap to fit inside the target, keeping its aspect; never enlarges it. */
public class CenterInside extends BitmapTransformation {

    @Override
    public Bitmap transform(Bitmap in, int outWidth, int outHeight) {
        if (in.getWidth() <= outWidth && in.getHeight() <= outHeight) {
            return in;
        }
        return FitCenter.fit(in, outWidth, outHeight);
    }
}
