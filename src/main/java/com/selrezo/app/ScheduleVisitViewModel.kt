package com.selrezo.app

import android.app.Activity
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrezo.app.activities.ScheduleSuccessActivity
import com.selrezo.app.utilities.CrashLogger
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.launch

class ScheduleVisitViewModel @Inject constructor(
    private val repository: ScheduleVisitRepository
) : ViewModel() {

    /**
     * Sends the moved visit; once the server confirms it, the success screen shows the new date
     * and the scheduling screen closes. A refusal or a failed call leaves the screen open with a
     * toast.
     */
    fun rescheduleVisit(activity: Activity, accessToken: String, params: HashMap<String, String>, bookDate: Date) {
        viewModelScope.launch {
            try {
                val response = repository.confirmVisit(accessToken, params)
                if (response.statusCode == 200) {
                    ScheduleSuccessActivity.start(activity, ScheduleSuccessActivity.Companion.ViewType.SUCCESS, bookDate, null, true)
                    activity.finish()
                } else {
                    Toast.makeText(activity, response.message ?: activity.getString(R.string.try_later), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                CrashLogger.logException(e)
                Toast.makeText(activity, R.string.try_later, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
