/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide.request;

import androidx.annotation.NonNull;

/** A set of load options that can be built once and applied to many requests. */
public class RequestOptions extends BaseRequestOptions<RequestOptions> {

    @NonNull
    public static RequestOptions centerCropTransform() {
        return new RequestOptions().centerCrop();
    }

    @NonNull
    public static RequestOptions circleCropTransform() {
        return new RequestOptions().circleCrop();
    }
}
