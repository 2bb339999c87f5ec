/*
 * Fetches a calling card for a phone number and, when the card is complete, launches the caller
 * screen from a broadcast. startComposeCaller does its network work in a coroutine on a
 * receiver-owned IO scope, stores the body in callingCardData, then starts ComposeCallerActivity.
 * The class is abstract and its own onReceive does nothing, so subclasses must call
 * startComposeCaller.
 */
package com.selrezo.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import calling.repository.CallingCardRepository
import com.selrezo.app.features.calling_card_compose.ComposeCallerActivity
import com.selrezo.app.features.calling_card_compose.call.model.CallingCardData
import com.selrezo.app.utilities.CrashLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.JvmField
import app.di.CallerNetworkModule

abstract class CallingCardReceiver : BroadcastReceiver() {

    /**
     * Overwritten by every startComposeCaller call, and set to null when the response or its body
     * is null.
     */
    @JvmField
    var callingCardData: CallingCardData? = null

    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * The repository is built once per receiver instance, using the client, then Retrofit, then
     * repository chain from CallerNetworkModule.
     */
    private var repository: CallingCardRepository =
        CallerNetworkModule.provideCallingCardRepository(
            CallerNetworkModule.provideCallerRetrofit(CallerNetworkModule.provideCallerHttpClient())
        )

    /**
     * Fetches the calling card for the number and opens the caller screen
     * when it has an agent name and a DID number.
     */
    fun startComposeCaller(
        phoneNumber: String, userId: String,
        state: String, context: Context
    ) {
        scope.launch {
            try {
                val response = repository.fetchCallingCard(phoneNumber, userId)
                callingCardData = response?.body()

                // Both agentName and didNumber must be non-null. Otherwise nothing is launched and
                // no error is reported.
                if (callingCardData?.data?.agentName != null && callingCardData?.data?.didNumber != null) {
                    val intent = Intent(context, ComposeCallerActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        // NEW_TASK is required because the context may not be an Activity.
                        // Together with CLEAR_TASK, it also clears any existing task before the
                        // activity starts.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        putExtra("state", state)
                        putExtra("phone", phoneNumber)
                        // The card is nested inside a Bundle under "callingData". That Bundle is
                        // then stored under the same key, so the activity must unwrap it twice.
                        val bundle = Bundle().apply {
                            putParcelable("callingData", callingCardData)
                        }
                        putExtra("callingData", bundle)
                    }

                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                // Failures are only logged, and no screen is opened.
                CrashLogger.logException(e)
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {}
}
