package com.selrezo.app.activities

import androidx.lifecycle.Observer

/**
 * Adapts a lambda to Observer. Each value, null included, goes straight through.
 */
internal class ObserverWrapper<T : Any?>(function: Function1<T, Unit>) : Observer<T> {
    private val function: Function1<T, Unit>

    init {
        this.function = function
    }

    override fun onChanged(t: T) {
        function.invoke(t)
    }
}
