/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

/** Scales the bitmap so that it fits the target entirely, keeping its aspect. */
public class FitCenter extends BitmapTransformation {

    @Override
    public Bitmap transform(Bitmap in, int outWidth, int outHeight) {
        return fit(in, outWidth, outHeight);
    }

    static Bitmap fit(Bitmap in, int outWidth, int outHeight) {
        float scale = Math.min((float) outWidth / in.getWidth(), (float) outHeight / in.getHeight());
        int w = Math.max(1, Math.round(in.getWidth() * scale));
        int h = Math.max(1, Math.round(in.getHeight() * scale));
        if (w == in.getWidth() && h == in.getHeight()) {
            return in;
        }
        return Bitmap.createScaledBitmap(in, w, h, true);
    }
}
