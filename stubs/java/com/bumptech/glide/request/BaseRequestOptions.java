/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide.request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The options of a load; a value set on one options object is copied by apply(). Unset values stay null.
 * The fields are read by the loading engine of the stand-in. */
@SuppressWarnings("unchecked")
public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> {
    public Integer placeholderId;
    public Drawable placeholderDrawable;
    public Integer errorId;
    public Drawable errorDrawable;
    public DiskCacheStrategy diskCacheStrategy;
    public Priority priority;
    public Boolean onlyRetrieveFromCache;
    public Boolean skipMemoryCache;
    public Boolean animate;
    public Bitmap.CompressFormat encodeFormat;
    public DecodeFormat format;
    public int overrideWidth = -1;
    public int overrideHeight = -1;
    /** null = not set; empty = dontTransform(). */
    public List<Transformation<Bitmap>> transformations;

    protected T self() {
        return (T) this;
    }

    @NonNull
    public T placeholder(@DrawableRes int resourceId) {
        placeholderId = resourceId;
        placeholderDrawable = null;
        return self();
    }

    @NonNull
    public T placeholder(@Nullable Drawable drawable) {
        placeholderDrawable = drawable;
        placeholderId = null;
        return self();
    }

    @NonNull
    public T error(@DrawableRes int resourceId) {
        errorId = resourceId;
        errorDrawable = null;
        return self();
    }

    @NonNull
    public T error(@Nullable Drawable drawable) {
        errorDrawable = drawable;
        errorId = null;
        return self();
    }

    @NonNull
    public T diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return self();
    }

    @NonNull
    public T priority(@NonNull Priority value) {
        priority = value;
        return self();
    }

    @NonNull
    public T onlyRetrieveFromCache(boolean value) {
        onlyRetrieveFromCache = value;
        return self();
    }

    @NonNull
    public T skipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
        return self();
    }

    @NonNull
    public T dontAnimate() {
        animate = false;
        return self();
    }

    @NonNull
    public T encodeFormat(@NonNull Bitmap.CompressFormat value) {
        encodeFormat = value;
        return self();
    }

    @NonNull
    public T format(@NonNull DecodeFormat value) {
        format = value;
        return self();
    }

    @NonNull
    public T override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return self();
    }

    @NonNull
    public T override(int size) {
        return override(size, size);
    }

    /**
     * Only the transformation is set here. Glide's centerCrop(), fitCenter(), centerInside() and
     * circleCrop() also choose a matching downsample strategy for decoding, which this stub does
     * not.
     */
    @NonNull
    public T centerCrop() {
        return transform(new CenterCrop());
    }

    @NonNull
    public T centerInside() {
        return transform(new CenterInside());
    }

    @NonNull
    public T circleCrop() {
        return transform(new CircleCrop());
    }

    @NonNull
    public T fitCenter() {
        return transform(new FitCenter());
    }

    @NonNull
    public T dontTransform() {
        transformations = new ArrayList<>();
        return self();
    }

    /** Replaces the transformations: each is applied in turn to the decoded bitmap. */
    @NonNull
    @SafeVarargs
    public final T transform(@NonNull Transformation<Bitmap>... value) {
        transformations = new ArrayList<>(Arrays.asList(value));
        return self();
    }

    @NonNull
    public T transform(@NonNull Transformation<Bitmap> value) {
        transformations = new ArrayList<>();
        transformations.add(value);
        return self();
    }

    /** Copies every value that other has set onto these options. */
    @NonNull
    public T apply(@NonNull BaseRequestOptions<?> other) {
        if (other.placeholderId != null || other.placeholderDrawable != null) {
            placeholderId = other.placeholderId;
            placeholderDrawable = other.placeholderDrawable;
        }
        if (other.errorId != null || other.errorDrawable != null) {
            errorId = other.errorId;
            errorDrawable = other.errorDrawable;
        }
        if (other.diskCacheStrategy != null) diskCacheStrategy = other.diskCacheStrategy;
        if (other.priority != null) priority = other.priority;
        if (other.onlyRetrieveFromCache != null) onlyRetrieveFromCache = other.onlyRetrieveFromCache;
        if (other.skipMemoryCache != null) skipMemoryCache = other.skipMemoryCache;
        if (other.animate != null) animate = other.animate;
        if (other.encodeFormat != null) encodeFormat = other.encodeFormat;
        if (other.format != null) format = other.format;
        // Override sizes carry over only when the width is positive, so an override to
        // Target.SIZE_ORIGINAL on other is dropped. Glide copies any override that was set.
        if (other.overrideWidth > 0) {
            overrideWidth = other.overrideWidth;
            overrideHeight = other.overrideHeight;
        }
        if (other.transformations != null) transformations = new ArrayList<>(other.transformations);
        return self();
    }
}
