/*
 * Rebuilds the rating bar's progress drawable once, during construction. toShaderDrawable walks
 * wrappers and layers recursively and rasterizes vector drawables to bitmaps. Each bitmap becomes
 * a rounded ShapeDrawable painted with a horizontally repeating BitmapShader, so one star image
 * tiles across the bar. Layers with the progress or secondaryProgress id are wrapped in a
 * ClipDrawable that reveals them from the start edge. The first bitmap found is kept, and
 * onMeasure uses its width times the star count as the desired width.
 */
package com.selrezo.app.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.VectorDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class SvgRatingBar extends AppCompatRatingBar {
    /**
     * The first bitmap met during conversion, used as the per-star width in onMeasure. It stays
     * null if none was found.
     */
    private Bitmap sourceBitmap;

    public SvgRatingBar(Context context, AttributeSet attrs){
        this(context, attrs, 2130969852);
    }

    public SvgRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Conversion runs only here, so a progress drawable set later is not converted.
        applyProgressDrawable();
    }

    /**
     * The clip flag is true only for the progress and secondaryProgress layers and passes down to
     * their children, so background layers stay unclipped.
     */
    @SuppressLint("RestrictedApi")
    private Drawable toShaderDrawable(Drawable dr, boolean clip)
    {
        // In this branch the converted inner drawable is handed to setDrawable(), and dr itself is returned
        // unchanged.
        if (dr instanceof DrawableWrapperCompat)
        {
            DrawableWrapperCompat wrapper = (DrawableWrapperCompat) dr;
            Drawable inner = wrapper.getDrawable();
            if (inner != null)
                wrapper.setDrawable(toShaderDrawable(inner, clip));
        }
        else if (dr instanceof LayerDrawable)
        {
            LayerDrawable lDr = (LayerDrawable)dr;
            final int n = lDr.getNumberOfLayers();
            Drawable[] drs = new Drawable[n];

            // Children are converted into a fresh LayerDrawable. The ids are then copied index by
            // index so RatingBar can still find its progress layers.
            for (int i = 0; i < n; i++)
            {
                int id = lDr.getId(i);
                drs[i] = toShaderDrawable(lDr.getDrawable(i),
                        id == android.R.id.progress || id == android.R.id.secondaryProgress);
            }
            LayerDrawable result = new LayerDrawable(drs);
            for (int i = 0; i < n; i++)
                result.setId(i, lDr.getId(i));
            return result;
        }
        else if (dr instanceof BitmapDrawable)
        {
            BitmapDrawable bmpDr = (BitmapDrawable)dr;
            Bitmap bmp = bmpDr.getBitmap();
            // Only the first bitmap is kept, so later layers do not change the measured star
            // width.
            if (sourceBitmap == null)
                sourceBitmap = bmp;
            Drawable result = new ShapeDrawable(getDrawableShape());
            // REPEAT tiles the star horizontally across the whole bar. CLAMP stretches the edge
            // pixels vertically if the shape is taller than the bitmap.
            BitmapShader bitmapShader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            ((ShapeDrawable)result).getPaint().setShader(bitmapShader);
            ((ShapeDrawable)result).getPaint().setColorFilter(bmpDr.getPaint().getColorFilter());
            // The RatingBar's level on the ClipDrawable sets how much shows from the start edge.
            return clip ? new ClipDrawable(result, Gravity.START, ClipDrawable.HORIZONTAL) : result;

        }
        else if (dr instanceof VectorDrawable)
            return toShaderDrawable(toBitmapDrawable(dr), clip);
        else if (dr instanceof VectorDrawableCompat)
            return toShaderDrawable(toBitmapDrawable(dr), clip);
        // Any other drawable type is returned unchanged.
        return dr;
    }

    private BitmapDrawable toBitmapDrawable(Drawable d)
    {
        // The bitmap uses the drawable's intrinsic size, so a 24×24 vector gives a 24×24 bitmap.
        // Zero or negative intrinsic sizes make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return new BitmapDrawable(getResources(), bitmap);
    }

    private void applyProgressDrawable(){
        Drawable progressDrawable = getProgressDrawable();
        Drawable result = toShaderDrawable(progressDrawable, false);
        // The cast needs the converted top-level drawable to be a LayerDrawable, or it throws.
        setProgressDrawable((LayerDrawable)result);
    }

    private Shape getDrawableShape() {
        // Eight values give an x and y radius of 5px for each of the four corners. There is no
        // inner cut-out.
        float[] roundedCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        return new RoundRectShape(roundedCorners, null, null);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width is replaced. A 48px star with 5 stars asks for 240px, which resolves to
        // 200 under an at-most 200 spec.
        if (sourceBitmap != null)
            setMeasuredDimension(View.resolveSizeAndState(sourceBitmap.getWidth() * getNumStars(), widthMeasureSpec, 0),
                    getMeasuredHeight());
    }
}
