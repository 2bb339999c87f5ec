package inapp.helper

import P9.y_2
import android.content.Context
import inapp.b_2
import inapp.p_2
import w9.r_2

/**
 * This helper class provides In App related functionalities
 */
internal class MoEInAppHelper private constructor() {

    private val TAG = "InApp_6.2.0_MoEInAppHelper"

    fun clearContexts() {
        // With no default SDK instance, this and the other public calls do nothing.
        val sdkInstance = r_2.e() ?: return
        clearContexts(sdkInstance)
    }

    /**
     * Set Contexts.
     *
     * @param contexts contexts to set
     */
    fun setContexts(contexts: Set<String>) {
        val sdkInstance = r_2.e() ?: return
        setContexts(sdkInstance, contexts)
    }

    /**
     * Calls [i] for the default SDK instance.
     */
    fun j(context: Context) {
        val sdkInstance = r_2.e() ?: return
        i(sdkInstance, context)
    }

    /**
     * Calls [i] for the SDK instance of [appId].
     */
    fun k(context: Context, appId: String) {
        // An appId without an SDK instance is ignored.
        val sdkInstance = r_2.f(appId) ?: return
        i(sdkInstance, context)
    }

    private fun clearContexts(sdkInstance: y_2) {
        // Clearing is done by setting an empty set of contexts.
        p_2.a(sdkInstance).j(setOf())
    }

    private fun setContexts(sdkInstance: y_2, contexts: Set<String>) {
        p_2.a(sdkInstance).j(contexts)
    }

    private fun i(sdkInstance: y_2, context: Context) {
        p_2.d(sdkInstance).p(context)
    }

    // Sets the flag on the shared cache instance to true.
    fun d() {
        b_2.a().h(true)
    }

    companion object {
        private var instance: MoEInAppHelper? = null

        @JvmStatic
        fun getInstance(): MoEInAppHelper {
            if (instance == null) {
                synchronized(MoEInAppHelper::class.java) {
                    // Checked again under the lock so that threads racing past the first check
                    // create only one instance.
                    if (instance == null) {
                        instance = MoEInAppHelper()
                    }
                }
            }
            return instance!!
        }
    }
}
