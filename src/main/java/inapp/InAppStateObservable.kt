/*
 * Wraps java.util.Observable so one call both marks it changed and notifies observers with the
 * SdkInstance.
 */
package inapp

import sdkmodel.SdkInstance
import java.util.Observable

internal class InAppStateObservable : Observable() {
    fun notifyChanged(sdkInstance: SdkInstance) {
        setChanged()
        super.notifyObservers(sdkInstance)
    }
}
