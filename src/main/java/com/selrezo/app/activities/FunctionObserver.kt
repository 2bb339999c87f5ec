/*
 * Wraps a plain function as a LiveData Observer that forwards each change to it. Equality and hash
 * code both come from the wrapped function, so two wrappers built from the same function compare
 * equal.
 */
package com.selrezo.app.activities

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

 class FunctionObserver(private val function: (Any?) -> Unit) :
     Observer<Any?> , FunctionAdapter {

     override fun getFunctionDelegate(): Function<*> {
         return function
     }

     override fun onChanged(o: Any?) {
         function(o)

     }

     override fun equals(other: Any?): Boolean {
         // Any observer that also exposes a function delegate can match, not only instances of
         // this class.
         if (other !is Observer<*> || other !is FunctionAdapter) {
             return false
         }
         // Equal when both wrap the same function
         return getFunctionDelegate() == other.getFunctionDelegate()
     }

     override fun hashCode(): Int {
         return getFunctionDelegate().hashCode()
     }

}
