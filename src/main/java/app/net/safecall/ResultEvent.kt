package app.net.safecall

/**
 * A one-off message a view model hands to its screen (PaymentViewModel.result);
 * LiveActivityFragment shows it as a toast.
 */
sealed class ResultEvent {
    data class ShowToast(val message: String) : ResultEvent()
    data class ShowToastRes(val resId: Int) : ResultEvent()
    data class ShowCenteredToast(val message: String) : ResultEvent()
    data class ShowCenteredToastRes(val resId: Int) : ResultEvent()
}
