/*
 * Base view model that turns failures into log lines, an "Exception" event for the logger and,
 * optionally, a message on the LiveData returned by getLiveData(). Coroutines launched in
 * getCoroutineContext() run on Dispatchers.Default and send uncaught throwables to
 * handleException.
 */
package app.ui.base

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.payment.exception.PaymentException.ApiErrorException
import app.payment.exception.PaymentException.MissingDataException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import payment.usecase.LogEventUseCase

abstract class BaseViewModel(private val logger: LogEventUseCase) : ViewModel() {

  private val _errorMessage = MutableLiveData<String>()

  /**
   * This is the same object as _errorMessage, so observers of getLiveData() receive the messages
   * that handleException sets.
   */
  private var liveData: MutableLiveData<String> = _errorMessage

  private val coroutineContext = Dispatchers.Default + CoroutineExceptionHandler { _, throwable ->
    handleException(throwable, "CoroutineExceptionHandler")
  }

  fun getCoroutineContext(): CoroutineContext = coroutineContext

  fun logEvent(eventSubType: String, data: Map<String, Any>) {
    viewModelScope.launch(coroutineContext) {
      logger.logEvent("CalraDor", eventSubType, data.toMutableMap())
    }
  }

  /**
   * With showError true the message is set through .value, so that call must come from the main
   * thread.
   */
  fun handleException(exception: Throwable, methodName: String, showError: Boolean = false) {
    Log.d("payment_sdk_logs", "exception message = $exception")
    // For example, an ApiErrorException with code 404 and message "x" gives "404 : x".
    val errorMessage = when (exception) {
      is ApiErrorException -> {
        "${exception.errorCode} : ${exception.message}"
      }
      is MissingDataException -> {
        exception.message ?: ""
      }
      else -> {
        exception.message ?: exception.localizedMessage ?: ""
      }
    }

    Log.e(this::class.simpleName, "$methodName: $errorMessage")
    if (showError) {
      _errorMessage.value = errorMessage
    }
    // The event carries the raw exception message, not the formatted errorMessage.
    logEvent("Exception", mapOf("message" to (exception.message ?: ""), "methodName" to methodName))
  }

  fun getLiveData(): MutableLiveData<String> = liveData
}

/**
 * handleException with its default: the failure is logged and reported, not shown.
 */
fun BaseViewModel.reportError(exception: Throwable, methodName: String) = handleException(exception, methodName)
