package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Retries hidden banners: a cleared container is reloaded once after the given delay, unless it is
 * synced (loaded or torn down) before.
 */
class BannerAdManager private constructor(looper: Looper) {
    private val handler = Handler(looper)

    fun onContainerCleared(container: BannerAdContainer, retryDelayMillis: Long) {
        handler.removeCallbacksAndMessages(container)
        handler.postAtTime({ container.reloadIfHidden(true) }, container, SystemClock.uptimeMillis() + retryDelayMillis)
    }

    fun onContainerSynced(container: BannerAdContainer) {
        handler.removeCallbacksAndMessages(container)
    }

    companion object {
        @Volatile
        private var instance: BannerAdManager? = null

        /**
         * One manager per process, on the application's main looper.
         */
        fun getInstance(context: Context): BannerAdManager =
            instance ?: synchronized(this) {
                instance ?: BannerAdManager(context.applicationContext.mainLooper).also { instance = it }
            }
    }
}
