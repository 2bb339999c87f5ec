package app.pelvador.ui

/**
 * The answer picked in a yes/no confirmation row.
 */
enum class AnswerChoice {
    YES,
    NO
}
