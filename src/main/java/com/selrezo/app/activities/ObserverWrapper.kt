/*
 * Adapts a Kotlin lambda to a LiveData Observer, calling it with each value.
 */
package com.selrezo.app.activities

import androidx.lifecycle.Observer

internal class ObserverWrapper<T : Any?>(private val function: (T) -> Unit) : Observer<T> {

    override fun onChanged(t: T) {
        function.invoke(t)
    }
}
