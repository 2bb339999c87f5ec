/*
 * Suspending CoroutineScope extension that sets a view's background directly, without switching
 * dispatcher; a null image clears it.
 */
package com.selrezo.app.models

import kotlinx.coroutines.CoroutineScope

import android.graphics.drawable.Drawable
import android.view.View

 suspend fun CoroutineScope.setBackground(view: View, image: Drawable?) {
    view.background = image
}
