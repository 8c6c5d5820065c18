/*
 * Reports network connectivity changes on Android versions before P through a broadcast receiver
 * for CONNECTIVITY_ACTION. register adds the receiver and unregister removes it. The started flag,
 * guarded by the instance lock, makes repeated calls do nothing. On each broadcast the receiver
 * reads the current state with isNetworkConnected and calls nwConnectedBlock only when that state
 * differs from the last one it reported. Building an instance on API 28 or higher throws.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import androidx.annotation.RequiresPermission

class NetworkReceiverMonitor(
    private val context: Context,
    private val nwConnectedBlock: (Boolean) -> Unit,
) {
    /**
     * The manager may be null, which isNetworkConnected treats as disconnected.
     */
    private val connectivityManager by lazy { context.getConnectivityManager() }

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            throw RuntimeException("NetworkOnOffDetectorLegacy is only for API < 28")
    }

    @RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
    fun isNetworkConnected(): Boolean {
        try {
            // Runtime permission checks exist only from M; below it the permission is granted at
            // install.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED
            ) {
                return false // no PERMISSION => nw is off in any doubt scenarios
            }
            // A missing active network counts as disconnected, as does any exception.
            return connectivityManager?.activeNetworkInfo?.isConnected ?: false
        } catch (ex: Exception) {
            return false
        }
    }

    private var started = false

    @RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
    @Synchronized
    fun register() {
        if (started) return
        started = true
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                context.registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        } catch (ex: Exception) {
            logErrorWithCause(ex, RegisterErrorMessage)
        }
    }

    @SuppressLint("MissingPermission")
    private val networkReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Starts null so the first broadcast always reports. It is not reset by unregister, so
        // after re-registering an unchanged state is not reported again.
        private var lastState: Boolean? = null

        @Synchronized
        override fun onReceive(context: Context, intent: Intent) {
            isNetworkConnected().also { connected ->
                if (lastState == connected) return@also
                lastState = connected
                nwConnectedBlock(connected)
            }
        }
    }

    @RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
    @Synchronized
    fun unregister() {
        if (!started) return
        started = false
        // started is already false here, so a failed unregister still lets register run again.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                context.unregisterReceiver(networkReceiver)
        } catch (ex: Exception) {
            logErrorWithCause(ex, UnregisterErrorMessage)
        }
    }
}
