package callbacks

/**
 * How the property feedback sheets report to the screen that opened them.
 */
interface FeedbackCallback {
    /** The first answer: "LIKED", "DISLIKED" or "DENIED". */
    fun onFeedbackSelected(feedbackType: String)

    /** A like or dislike confirmed without further details. */
    fun onLikeChanged(feedbackType: String, anyChange: Boolean)

    /** A single reason picked on the deal-status sheet, with every reason picked so far. */
    fun onReasonSelected(index: Int, selectedReasons: ArrayList<String>)

    /** The chosen tags and the typed comment; dealClosed tells the liked flow from the disliked one. */
    fun onFeedbackSubmitted(feedbackTags: ArrayList<String>, reason: String, dealClosed: Boolean)

    /** The tags of a like, sent when the help sheet closes without a submit. */
    fun onLikedReasons(tags: ArrayList<String>)
}
