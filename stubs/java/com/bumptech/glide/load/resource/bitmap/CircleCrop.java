/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/** Crops the bitmap to the largest centred circle that fits the target. */
public class CircleCrop extends BitmapTransformation {

    @Override
    public Bitmap transform(Bitmap in, int outWidth, int outHeight) {
        int size = Math.min(outWidth, outHeight);
        Bitmap square = new CenterCrop().transform(in, size, size);
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        BitmapShader shader = new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(new Matrix());
        paint.setShader(shader);
        float r = size / 2f;
        new Canvas(out).drawCircle(r, r, r, paint);
        return out;
    }
}
