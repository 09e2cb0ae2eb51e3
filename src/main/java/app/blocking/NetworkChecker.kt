/*
 * Reports the device online only when a connectivity manager, an active network and its
 * capabilities all exist, and that network both offers internet and is validated; any missing step
 * gives false.
 */
package app.blocking

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class NetworkChecker(private val context: Context) {
    fun isOnline(): Boolean {
        val mgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val network = mgr.activeNetwork ?: return false
        val nwc = mgr.getNetworkCapabilities(network) ?: return false
        return nwc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && nwc.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }
}
