/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/** Starts loads for one context; default options set here apply to every request it builds. */
public class RequestManager {
    final Context context;
    private RequestOptions defaultOptions;

    /**
     * Glide ties each manager to the lifecycle of its activity or fragment and pauses or clears
     * loads with it, but this stub's managers hold only a context.
     */
    RequestManager(Context context) {
        this.context = context;
    }

    @NonNull
    public RequestManager setDefaultRequestOptions(@NonNull RequestOptions options) {
        defaultOptions = options;
        return this;
    }

    @NonNull
    public RequestBuilder<Drawable> asDrawable() {
        return as(Drawable.class);
    }

    @NonNull
    public RequestBuilder<Bitmap> asBitmap() {
        return as(Bitmap.class);
    }

    /** GIFs are shown by their first frame, as a drawable. */
    @NonNull
    public RequestBuilder<Drawable> asGif() {
        return as(Drawable.class);
    }

    @NonNull
    public <T> RequestBuilder<T> as(@NonNull Class<T> resourceClass) {
        RequestBuilder<T> builder = new RequestBuilder<>(context, resourceClass);
        if (defaultOptions != null) {
            builder.apply(defaultOptions);
        }
        return builder;
    }

    @NonNull
    public RequestBuilder<Drawable> load(@Nullable String url) {
        return asDrawable().load(url);
    }

    @NonNull
    public RequestBuilder<Drawable> load(@Nullable Uri uri) {
        return asDrawable().load(uri);
    }

    @NonNull
    public RequestBuilder<Drawable> load(@Nullable File file) {
        return asDrawable().load(file);
    }

    @NonNull
    public RequestBuilder<Drawable> load(@Nullable Integer resourceId) {
        return asDrawable().load(resourceId);
    }

    @NonNull
    public RequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        return asDrawable().load(bitmap);
    }

    @NonNull
    public RequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return asDrawable().load(drawable);
    }

    @NonNull
    public RequestBuilder<Drawable> load(@Nullable Object model) {
        return asDrawable().load(model);
    }

    /** Cancels the view's load and empties it. */
    public void clear(@NonNull View view) {
        Engine.cancel(view);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }
}
