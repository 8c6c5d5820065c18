/*
 * Reports whether any cellular, Wi-Fi or Ethernet network is available, calling nwConnectedBlock
 * only when that overall state changes. start registers one TransportCallback per transport. Each
 * callback keeps its own availability flag and calls updateState, which ORs the three flags and
 * compares the result with lastConnected. A main-looper DelayedHandler posts a fallback 100 ms
 * after start, so a first state is delivered even when no callback fires. start, stop and
 * updateState share the object's monitor.
 */
package unnamed

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class NetworkConnectivityDetector(
	private val context: Context,
	private val nwConnectedBlock: (Boolean) -> Unit
) {
	object RequestFailedMessage: (Unit) -> String {
		override fun invoke(p1: Unit) = "ERROR: registerNetworkCallback failed!"
	}

	object UnregisterFailedMessage: (Unit) -> String {
		override fun invoke(p1: Unit) = "ERROR: unregisterNetworkCallback failed!"
	}

	/**
	 * Guards start and stop so repeated calls don't register or unregister the callbacks twice.
	 */
	private var isStarted = false
	/**
	 * Resolved on first access; a null manager turns register and unregister into no-ops.
	 */
	private val connectivityManagerLazy: Lazy<ConnectivityManager?> =
		lazy { DeviceScreenUtils.getConnectivityManager(context) }
	private val cellularCallback = TransportCallback(
		transportType = NetworkCapabilities.TRANSPORT_CELLULAR,
		debugName = "cellular",
		block = { updateState() }
	)
	private val wifiCallback = TransportCallback(
		transportType = NetworkCapabilities.TRANSPORT_WIFI,
		debugName = "wifi",
		block = { updateState() }
	)
	private val ethernetCallback = TransportCallback(
		transportType = NetworkCapabilities.TRANSPORT_ETHERNET,
		debugName = "ethernet",
		block = { updateState() }
	)
	private val delayedHandler = DelayedHandler()

	private val connectivityManager get() = connectivityManagerLazy.value

	private var lastConnected: Boolean? = null // null: indicates initial state

	/**
	 * Synchronized because it runs both from network callbacks and from the main-looper fallback.
	 * For example, losing Wi-Fi while cellular is still available keeps connected true, so nothing
	 * is reported.
	 */
	@Synchronized
	private fun updateState() {
		val cellular = cellularCallback.isAvailable
		val wifi = wifiCallback.isAvailable
		val eth = ethernetCallback.isAvailable
		val connected = cellular || wifi || eth
		if (connected != lastConnected) {
			// A state is now known, so the pending fallback is dropped.
			delayedHandler.cancelPending()
			lastConnected = connected
			nwConnectedBlock(connected)
			logInfo {
				val sb = StringBuilder()
				sb.append("## NW OnOff detector - ")
				sb.append(
					if (connected) "connected"
					else "disconnected"
				)
				sb.append(" - c:${cellular.toFlagString()}")
				sb.append(" w:${wifi.toFlagString()}")
				sb.append(" e:${eth.toFlagString()}")
				sb.toString()
			}
		}
	}

	@Synchronized
	fun start() {
		logInfo { "## NW OnOff detector - start (isStarted=$isStarted)" }
		if (isStarted) {
			return
		}
		isStarted = true
		// Resetting lastConnected and the flags makes the first state after start always reported,
		// even if it equals the state before stop.
		lastConnected = null // initial state
		cellularCallback.reset()
		wifiCallback.reset()
		ethernetCallback.reset()
		try {
			cellularCallback.register(connectivityManager)
			wifiCallback.register(connectivityManager)
			ethernetCallback.register(connectivityManager)
			// If no callback has set a state within 100 ms, for instance with no network at all,
			// updateState runs and reports disconnected.
			delayedHandler.postReport {
				if (lastConnected == null) {
					updateState()
				}
			}
		} catch (ex: Exception) {
			logErrorWithCause(ex, RequestFailedMessage)
		}
	}

	@Synchronized
	fun stop() {
		logInfo { "## NW OnOff detector - stop (isStarted=$isStarted)" }
		if (!isStarted) {
			return
		}
		isStarted = false
		// Cancelled before unregistering so no fallback report arrives after stop.
		delayedHandler.cancelPending()
		try {
			cellularCallback.unregister(connectivityManager)
			wifiCallback.unregister(connectivityManager)
			ethernetCallback.unregister(connectivityManager)
		} catch (ex: Exception) {
			logErrorWithCause(ex, UnregisterFailedMessage)
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private class TransportCallback(
		transportType: Int,
		private val debugName: String,
		private val block: () -> Unit
	): ConnectivityManager.NetworkCallback() {
		/**
		 * One request per transport type, so each callback tracks only its own transport.
		 */
		private val request: NetworkRequest = NetworkRequest.Builder()
			.addTransportType(transportType)
			.build()

		var isAvailable = false
			private set

		fun reset() {
			this.isAvailable = false
		}

		fun register(connectivityManager: ConnectivityManager?) =
			connectivityManager?.registerNetworkCallback(request, this)

		fun unregister(connectivityManager: ConnectivityManager?) =
			connectivityManager?.unregisterNetworkCallback(this)

		/**
		 * Sets this transport's flag and re-evaluates the combined state; onLost clears it the
		 * same way.
		 */
		override fun onAvailable(network: Network) {
			logInfo { "## NW OnOff detector ## onAvailable - $debugName" }
			this.isAvailable = true
			block()
		}

		override fun onLost(network: Network) {
			logInfo { "## NW OnOff detector ## onLost - $debugName" }
			this.isAvailable = false
			block()
		}
	}

	/**
	 * Bound to the main looper, so the fallback report runs on the main thread.
	 */
	private class DelayedHandler: Handler(
		Looper.getMainLooper()
	) {
		fun cancelPending() {
			// A null token removes every pending callback and message on this handler.
			removeCallbacksAndMessages(null)
		}

		fun postReport(reportBlock: () -> Unit) {
			cancelPending()
			postDelayed(
				{ reportBlock() },
				100
			)
		}

		companion object
	}
}

/**
 * Renders a flag as "1" or "0" for the log lines.
 */
private fun Boolean.toFlagString() = if (this) "1" else "0"
