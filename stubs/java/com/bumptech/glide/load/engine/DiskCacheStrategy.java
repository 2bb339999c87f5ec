/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide.load.engine;

/** Which results may be cached; the stand-in keeps decoded results in memory unless NONE. */
public final class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy(true);
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy(false);
    public static final DiskCacheStrategy DATA = new DiskCacheStrategy(true);

    private final boolean cache;

    private DiskCacheStrategy(boolean cache) {
        this.cache = cache;
    }
}
