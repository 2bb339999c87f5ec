package com.selrezo.app.utilities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.LruCache;
import com.android.volley.toolbox.ImageLoader;

/**
 * Cache sizes are in kilobytes, because sizeOf is overridden.
 */
@SuppressLint("NewApi")
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {


    /**
     * @param maxSize for caches that do not override {@link #sizeOf}, this is
     *                the maximum number of entries in the cache. For all other caches,
     *                this is the maximum sum of the sizes of the entries in this cache.
     */
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public static int defaultCacheSize() {
        // For example, a 256 MB heap gives 262,144 KB, and an eighth is 32,768 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return maxMemory / 8;
    }

    @Override
    protected int sizeOf(String complexKey, Bitmap value) {
        // For example, a 1080x1920 bitmap with 4,320 row bytes uses 8,294,400 bytes, which is
        // 8,100 KB. Bitmaps under 1 KB count as 0.
        return (value.getRowBytes() * value.getHeight()) / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

}
