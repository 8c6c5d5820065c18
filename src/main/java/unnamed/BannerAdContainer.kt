/*
 * Hosts a single Admob banner inside a full-width FrameLayout and leaves the handling of ad state
 * to subclasses through syncAdState and clearAd. setup must come first: it tears down any old
 * banner, stores the data, the preferences name and the width block, then loads a new view through
 * AdBannerLoader. hide, reloadIfHidden and configuration changes move the banner between shown,
 * hidden and rebuilt states. release tears the banner down and forgets the data.
 */
package unnamed

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.annotation.UiThread
import com.norlebex.admobutils2.admob.AdmobBannerData
import com.norlebex.admobutils2.admob.AdmobBannerSizeEnum
import com.google.android.gms.ads.AdView

abstract class BannerAdContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): FrameLayout(context, attrs), AdBannerHost {
    
    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    //optional
    var handleConfigurationChanges: Boolean = false

    //params
    private var adData: AdmobBannerData? = null
    /**
     * Lateinit and set only by setup. loadAd reads both fields, and the later paths into it need
     * setup's results first: reloadIfHidden needs an existing banner and configuration changes
     * need data.
     */
    private lateinit var sharedPreferencesNameForActivity: String
    private lateinit var adCradleLayoutWidthInDpBlock: (() -> Int)

    private var adView: AdView? = null

    abstract fun syncAdState()

    abstract fun clearAd()

    @CallSuper
    override fun hide() {
        clearAd()
        // Hiding with GONE is what lets reloadIfHidden rebuild this banner later.
        adView?.visibility = GONE
    }

    @UiThread
    private fun loadAd() {
        adView =
            adData?.let { data ->
                AdBannerLoader.createAdView(
                    context = context,
                    data = data,
                    sharedPreferencesNameForActivity = sharedPreferencesNameForActivity,
                    listener = this,
                    adCradleLayoutWidthInDpBlock = adCradleLayoutWidthInDpBlock
                )?.also { viewBanner ->
                    addView(viewBanner)
                    viewBanner.visibility = VISIBLE
                }
            }

        // Reached when there is no data or the loader returns no view, and hide still runs clearAd
        // in that case.
        if(adView == null) {
            hide()
        }
    }

    @UiThread
    private fun destroyAd() {
        // syncAdState runs while the old view still exists, before that view is destroyed and
        // removed.
        syncAdState()
        adView?.let { AdBannerLoader.destroyAdView(it) }
        adView = null
        removeAllViews()
    }

    fun isPersonalisedAd(): Boolean? {
        return adData?.isPersonalisedAd
    }

    @UiThread
    fun reloadIfHidden(isConnected: Boolean) {
        // There is nothing to rebuild when no banner exists. Only an existing, hidden banner is
        // reloaded, and only when the network is connected.
        if(adView == null) {
            return
        }

        // Any visibility other than VISIBLE counts as hidden, so both GONE from hide and INVISIBLE
        // qualify.
        if(adView?.visibility == VISIBLE) {
            return
        }

        if(isConnected) {
            destroyAd()
            loadAd()
        }
    }

    fun pauseAd() = adView?.pause()

    fun resumeAd() = adView?.resume()

    @UiThread
    @CallSuper
    fun setup(data: AdmobBannerData, sharedPreferencesNameForActivity: String, adCradleLayoutWidthInDpBlock: () -> Int) {
        destroyAd()
        this.adData = data
        this.sharedPreferencesNameForActivity = sharedPreferencesNameForActivity
        this.adCradleLayoutWidthInDpBlock = adCradleLayoutWidthInDpBlock
        loadAd()
    }

    @UiThread
    @CallSuper
    fun release() {
        destroyAd()
        adData = null
    }

    @CallSuper
    override fun onAdLoaded() {
        syncAdState()
    }

    @CallSuper
    override fun onConfigurationChanged(config: Configuration?) {
        super.onConfigurationChanged(config)

        if(!handleConfigurationChanges) {
            return
        }

        adData?.bannerSize?.let { bannerSize ->
            when (bannerSize) {
                // Only these two sizes are rebuilt. Landscape and portrait both destroy and reload
                // the banner, while an undefined orientation or a null config leaves it as it is.
                AdmobBannerSizeEnum.SMART_BANNER, AdmobBannerSizeEnum.ADAPTIVE_FULLWIDTH -> {
                    when {
                        config?.orientation == Configuration.ORIENTATION_LANDSCAPE -> {
                            destroyAd()
                            loadAd()
                        }
                        config?.orientation == Configuration.ORIENTATION_PORTRAIT -> {
                            destroyAd()
                            loadAd()
                        }
                    }
                }
                else -> {}
            }
        }
    }
}
