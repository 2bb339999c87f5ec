/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide.request.transition;

/** How a resource is shown on arrival; the stand-in passes none to custom targets (they set it at once). */
public interface Transition<R> {
}
