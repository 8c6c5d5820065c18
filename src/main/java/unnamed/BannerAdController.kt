/*
 * Shows a banner inside a FrameLayout "cradle" passed to attach, with the two banner
 * configurations and the preference name supplied by a subclass. show builds the AdmobBannerView
 * lazily, keeps it while the personalised flag is unchanged, and rebuilds it when the flag
 * changes. hide, reload and destroy release the view. pause, resume, start and stop forward to the
 * view or the network monitor. attach must come before show; until then show builds nothing.
 * Connectivity changes reach the view through a post to the main thread.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.annotation.RequiresPermission
import com.norlebex.admobutils2.admob.AdmobBannerData
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

abstract class BannerAdController {
    /**
     * Runs on every assignment, even when the value is unchanged, and pushes it into the current
     * view if one exists; views built later copy the value in show.
     */
    class HandleConfigurationChangesProperty(
        initialValue: Boolean,
        private val owner: BannerAdController
    ): ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            owner.adView?.handleConfigurationChanges = newValue
        }
    }

    /**
     * Null before attach and after destroy; while it is null, show and hide change nothing on
     * screen.
     */
    private var cradle: FrameLayout? = null

    private var adView: AdmobBannerView? = null

    private var networkMonitor: NetworkMonitor? = null

    var handleConfigurationChanges: Boolean by HandleConfigurationChangesProperty(false, this)

    protected abstract val nonPersonalisedBannerData: AdmobBannerData

    protected abstract val personalisedBannerData: AdmobBannerData

    protected abstract val sharedPreferencesName: String

    /**
     * Releases the view before dropping the reference, then empties the cradle so the next show
     * starts from an empty container.
     */
    private fun clearAdView() {
        adView?.release()
        adView = null
        cradle?.removeAllViews()
    }

    @CallSuper
    protected open fun destroy() {
        // hide runs while the cradle is still set, so the view is released and the cradle hidden
        // before the references are cleared.
        hide()
        networkMonitor = null
        cradle = null
    }

    fun show(personalised: Boolean) {
        adView?.let {
            // A new personalised flag needs a new view; a view with no recorded flag is kept as is.
            if (it.isPersonalisedAd() != null &&
                it.isPersonalisedAd() != personalised
            )
                clearAdView()
        }
        // Keeps a surviving view; otherwise builds one only when a cradle is attached, so show
        // before attach leaves adView null.
        adView = (adView ?: cradle?.let { cradle ->
            AdmobBannerView(cradle.context).apply {
                handleConfigurationChanges = this@BannerAdController.handleConfigurationChanges
                cradle.addView(this)
                // The width lambda reads the cradle each time it is invoked; for example, a width
                // of 1080 px at density 2.625 gives 411 dp through adWidth.
                setup(
                    if (personalised) personalisedBannerData else nonPersonalisedBannerData,
                    sharedPreferencesName,
                ) { cradle.adWidth }
                context.registerTestDevices()
            }
        })
        cradle?.visibility = if (adView == null) View.GONE else View.VISIBLE
    }

    fun hide() {
        clearAdView()
        cradle?.visibility = View.GONE
    }

    /**
     * Drops the current view, so the next show builds one for the cradle's current width.
     */
    fun reload() {
        clearAdView()
    }

    @CallSuper
    fun attach(cradleView: FrameLayout) {
        this.cradle = cradleView
        // Only a callback is set up here; listening is driven by start and stop.
        networkMonitor = NetworkMonitor(cradleView.context) { isConnected ->
            // network changes may be reported off the main thread
            if (cradle != null) {
                // adView is read when the posted task runs, so a view cleared in the meantime is
                // skipped.
                Handler(Looper.getMainLooper()).post { adView?.reloadIfHidden(isConnected) }
            }
        }
    }

    @CallSuper
    fun pause() {
        adView?.pauseAd()
    }

    @CallSuper
    fun resume() {
        adView?.resumeAd()
    }

    @RequiresPermission(allOf = ["android.permission.ACCESS_NETWORK_STATE", "android.permission.CHANGE_NETWORK_STATE"])
    @CallSuper
    fun start() {
        networkMonitor?.start()
    }

    @RequiresPermission(allOf = ["android.permission.ACCESS_NETWORK_STATE", "android.permission.CHANGE_NETWORK_STATE"])
    @CallSuper
    fun stop() {
        networkMonitor?.stop()
    }
}

/**
 * The cradle's width in dp; before the first layout the screen width stands in for it.
 */
private val FrameLayout.adWidth: Int
    get() = ((if (width > 0) width else resources.displayMetrics.widthPixels) /
            resources.displayMetrics.density).toInt()
