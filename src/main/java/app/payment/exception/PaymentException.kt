package app.payment.exception

/**
 * Failures of the checkout data layer: a reply without the data it must carry, a card number that
 * cannot be used, or an error the server reported.
 */
sealed class PaymentException(message: String?) : Exception(message) {
    class MissingDataException(message: String? = null) : PaymentException(message)
    class InvalidCardException(message: String?) : PaymentException(message)
    class ApiErrorException(val errorCode: String?, message: String?) : PaymentException(message)
}
