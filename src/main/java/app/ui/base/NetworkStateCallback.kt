/*
 * Passes system connectivity changes to the monitor's callback. It uses
 * monitor.initialStateChanged as a latch, so repeated onAvailable or onLost events report only
 * once per switch.
 */
package app.ui.base

import android.net.ConnectivityManager
import android.net.Network
import network.ProgressMultipartEntity

class NetworkStateCallback(private val monitor: ProgressMultipartEntity) : ConnectivityManager.NetworkCallback() {

  override fun onAvailable(network: Network) {
    super.onAvailable(network)
    if (monitor.initialStateChanged) {
      monitor.initialStateChanged = false
      monitor.callback(true)
    }
  }

  override fun onLost(network: Network) {
    super.onLost(network)
    // This is set to true on loss. Only a later onAvailable resets it and reports true.
    if (!monitor.initialStateChanged) {
      monitor.initialStateChanged = true
      monitor.callback(false)
    }
  }
}
