/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** Entry point: a RequestManager for the context, activity, fragment or view the load belongs to. */
public final class Glide {
    private Glide() {
    }

    @NonNull
    public static RequestManager with(@NonNull Context context) {
        return new RequestManager(context);
    }

    @NonNull
    public static RequestManager with(@NonNull Activity activity) {
        return new RequestManager(activity);
    }

    @NonNull
    public static RequestManager with(@NonNull FragmentActivity activity) {
        return new RequestManager(activity);
    }

    @NonNull
    public static RequestManager with(@NonNull Fragment fragment) {
        return new RequestManager(fragment.requireContext());
    }

    @NonNull
    public static RequestManager with(@NonNull View view) {
        return new RequestManager(view.getContext());
    }
}
