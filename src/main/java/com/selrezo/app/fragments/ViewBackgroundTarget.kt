/*
 * Lets a Glide load place the finished drawable as any View's background, and leaves that
 * background unchanged when the request is cleared.
 */
package com.selrezo.app.fragments

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition


class ViewBackgroundTarget(private val view: View) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.background = resource
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // No-op
    }
}
