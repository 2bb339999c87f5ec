/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide.load;

/** Bitmap config preference for decoding. */
public enum DecodeFormat {
    PREFER_ARGB_8888,
    PREFER_RGB_565;

    public static final DecodeFormat DEFAULT = PREFER_ARGB_8888;
}
