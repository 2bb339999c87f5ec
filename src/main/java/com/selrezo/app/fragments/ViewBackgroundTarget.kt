package com.selrezo.app.fragments

import android.graphics.drawable.Drawable
import android.view.View

import N3.c_2
import O3.d_2

/**
 * Sets a loaded drawable as the view background; clearing leaves it unchanged.
 */
class ViewBackgroundTarget(private val view: View) : c_2<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: d_2<in Drawable>?) {
        view.background = resource
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // No-op
    }
}
