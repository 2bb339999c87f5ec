/*
 * Observes a LiveData only once: the callback gets the first value delivered, and then the
 * observer removes itself.
 */
package com.selrezo.app.utilities

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: (T) -> Unit) {
    this.observe(owner, object : Observer<T> {
        override fun onChanged(t: T) {
            observer(t)
            this@observeOnce.removeObserver(this)
        }
    })
}
