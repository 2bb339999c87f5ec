package network

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.base.NetworkStateCallback

/**
 * Watches connectivity while its lifecycle is started and tells callback of each change
 * (true: back online, false: lost).
 */
class ProgressMultipartEntity(context: Context, val callback: (Boolean) -> Unit) : DefaultLifecycleObserver {

    var initialStateChanged = false

    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val networkCallback = NetworkStateCallback(this)

    override fun onStart(owner: LifecycleOwner) {
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    override fun onStop(owner: LifecycleOwner) {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
