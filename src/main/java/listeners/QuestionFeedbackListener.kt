package listeners

/**
 * Taps on the rows of a feedback question list. id is the question's id.
 */
interface QuestionFeedbackListener {
    /** A row switched on (true) or off (false). */
    fun onQuestionClicked(isClicked: Boolean, position: Int, id: String)

    /** A row picked in single-choice mode. */
    fun onQuestionSelected(position: Int, id: String)
}
