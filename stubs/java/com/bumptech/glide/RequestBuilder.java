/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/** One load: its model, options, listener and transition; into() starts it on the given target. */
public class RequestBuilder<TranscodeType> extends BaseRequestOptions<RequestBuilder<TranscodeType>> {
    final Context context;
    final Class<TranscodeType> transcodeClass;
    Object model;
    RequestListener<TranscodeType> requestListener;
    TransitionOptions<?, ? super TranscodeType> transitionOptions;
    float thumbnailMultiplier;

    RequestBuilder(Context context, Class<TranscodeType> transcodeClass) {
        this.context = context;
        this.transcodeClass = transcodeClass;
    }

    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable Object value) {
        model = value;
        return this;
    }

    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable String url) {
        return load((Object) url);
    }

    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return load((Object) uri);
    }

    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable File file) {
        return load((Object) file);
    }

    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable Integer resourceId) {
        return load((Object) resourceId);
    }

    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        return load((Object) bitmap);
    }

    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return load((Object) drawable);
    }

    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable byte[] bytes) {
        return load((Object) bytes);
    }

    /** Replaces any listener set before. */
    @NonNull
    public RequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        requestListener = listener;
        return this;
    }

    @NonNull
    public RequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> options) {
        transitionOptions = options;
        return this;
    }

    /** A thumbnail of the given fraction of the size; the stand-in decodes the full image only. */
    @NonNull
    public RequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        thumbnailMultiplier = sizeMultiplier;
        return this;
    }

    @NonNull
    public Target<TranscodeType> into(@NonNull ImageView view) {
        // Glide picks a default transformation from the ImageView's scale type, such as center
        // crop or fit center, when none is set; this stub adds none here.
        ImageViewTarget<TranscodeType> target = new ImageViewTarget<>(view);
        Engine.start(this, target, view);
        return target;
    }

    @NonNull
    public <Y extends Target<TranscodeType>> Y into(@NonNull Y target) {
        Engine.start(this, target, target instanceof CustomViewTarget ? ((CustomViewTarget<?, ?>) target).getView() : target);
        return target;
    }
}
