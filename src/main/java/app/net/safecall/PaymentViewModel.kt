/*
 * Base ViewModel that publishes ResultEvent values through a LiveData that only it and its
 * subclasses can write, while observers get a read-only view.
 */
package app.net.safecall

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class PaymentViewModel : ViewModel() {

    protected val _result = MutableLiveData<ResultEvent>()
    val result: LiveData<ResultEvent> = _result
}
