/*
 * Turns each countdown tick into remaining-count text on the view model's message LiveData.
 */
package payment.flow

import androidx.lifecycle.MutableLiveData
import app.payment.checkout.CheckoutViewModel

internal class CountdownTextUpdater(
    private val viewModel: CheckoutViewModel,
) : (Int) -> Unit {
    private val total = 3

    override fun invoke(intValue: Int) {
        // With a total of 3, tick 1 posts "2"; tick 3 leaves 0, which stops the payment status use
        // case before posting.
        val remaining = total - intValue
        val data: MutableLiveData<String>
        if (remaining == 0) {
            viewModel.paymentStatusUseCase.stop()
            data = viewModel.messageLive
            data.postValue("0")
        } else {
            data = viewModel.messageLive
            data.postValue(remaining.toString())
        }
    }
}
