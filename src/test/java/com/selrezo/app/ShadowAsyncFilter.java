package com.selrezo.app;

import android.os.Handler;
import android.os.Looper;
import android.widget.Filter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host fix: Robolectric runs Filter.performFiltering on the calling (main) thread, where a filter that waits for a
 * Volley reply (delivered on the main thread) blocks until its timeout. As on a device, filter on a worker thread
 * and publish the results on the main thread.
 */
@Implements(Filter.class)
public class ShadowAsyncFilter {
    @RealObject private Filter real;

    @Implementation
    protected void filter(CharSequence constraint, Filter.FilterListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        Class<?> resultsClass = ReflectionHelpers.loadClass(Filter.class.getClassLoader(), "android.widget.Filter$FilterResults");
        new Thread(() -> {
            Object results = ReflectionHelpers.callInstanceMethod(real, "performFiltering",
                    ClassParameter.from(CharSequence.class, constraint));
            main.post(() -> {
                ReflectionHelpers.callInstanceMethod(real, "publishResults", ClassParameter.from(CharSequence.class, constraint),
                        ClassParameter.from(resultsClass, results));
                if (listener != null) listener.onFilterComplete(results == null ? -1 : (int) ReflectionHelpers.getField(results, "count"));
            });
        }).start();
    }
}
