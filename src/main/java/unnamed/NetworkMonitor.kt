/*
 * Puts two network watchers behind one start/stop pair and hands connectivity changes to the given
 * callback. The SDK check, made once per process, picks the receiver-based monitor on M and below
 * and the connectivity detector above, so only one of the two fields is ever non-null.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresPermission

class NetworkMonitor(context: Context, nwConnectedBlock: (Boolean) -> Unit) {

    companion object {
        private val isLegacyNetworkApi = Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
    }

    private val legacyMonitor: NetworkReceiverMonitor? =
        if (isLegacyNetworkApi) {
            NetworkReceiverMonitor(context, nwConnectedBlock)
        } else null

    private val modernMonitor: NetworkConnectivityDetector? =
        if (isLegacyNetworkApi) {
            null
        } else NetworkConnectivityDetector(context, nwConnectedBlock)

    /**
     * Synchronized with stop, so the two never run at once on one instance.
     */
    @Synchronized
    @RequiresPermission(allOf = [Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE])
    fun start() {
        if (isLegacyNetworkApi) {
            legacyMonitor?.register()
        } else {
            modernMonitor?.start()
        }
    }

    @Synchronized
    @RequiresPermission(allOf = [Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE])
    fun stop() {
        if (isLegacyNetworkApi) {
            legacyMonitor?.unregister()
        } else {
            modernMonitor?.stop()
        }
    }
}
