/*
 * Adds the order id, build and app metadata to an analytics event, then sends it through the
 * repository. The caller's map is changed in place, so the added keys are still there after the
 * call.
 */
package payment.usecase

import android.app.Application
import android.os.Build
import android.util.Log
import app.payment.exception.PaymentException
import calrador.repository.PaymentRepository
import com.selrezo.calrador.data.remote.requests.LogEventRequest
import javax.inject.Inject
import kotlinx.coroutines.flow.first

class LogEventUseCase @Inject constructor(
    private val repo: PaymentRepository,
    private val getNbPayOrderId: GetNbPayOrderIdUseCase,
    private val application: Application
) {
    suspend fun logEvent(eventType: String, eventSubType: String, data: MutableMap<String, Any>) {


        // A missing payment-mode cache gives UNKNOWN and a MissingDataException gives EMPTY, so
        // the event is still logged without an order id; any other exception propagates.
        val nbPayOrderId: String = try {
            getNbPayOrderId.getNbPayOrderId().first()
        } catch (e: IllegalStateException) {
            "UNKNOWN"
        }
        catch (e: PaymentException.MissingDataException){
            "EMPTY"
        }


        data["nbPayOrderId"] = nbPayOrderId
        data["buildType"] = "release"
        // ApplicationInfo.compileSdkVersion exists only from API 31, so on older devices that key
        // is left out.
        if(Build.VERSION.SDK_INT >=31){
            data["compileSdkVersion"] = application.applicationInfo.compileSdkVersion
        }

        data["targetSdkVersion"] = application.applicationInfo.targetSdkVersion
        data["packageName"] = application.applicationContext.packageName
        data["platform"] = "android"
        data["sdk_version"] = "1.01"

        Log.d("Analytics", "logEvent: CalraDor, $eventSubType ${data.toMap()}")

        val request = LogEventRequest(eventType, eventSubType, data)
        repo.logEvent(request)
    }
}
