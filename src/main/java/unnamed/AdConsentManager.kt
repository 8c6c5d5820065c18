package unnamed

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.melviria.creaturesofearthfree.R
import com.norlebex.gdprconsent.ConsentOption
import com.norlebex.gdprconsent.GdprConsentActivity
import com.norlebex.gdprconsent.GdprConsentSource

/**
 * Asks for the user's ads consent and lets a screen's banner follow it: personalised,
 * non-personalised or hidden. The pro edition is never asked and never shows a banner.
 */
class AdConsentManager {
    private var consent = ConsentOption.UNKNOWN

    /**
     * Starts the ads SDK and, without a decision, asks for one with GdprConsentActivity; the
     * answer comes back through handleActivityResult.
     */
    fun init(activity: Activity) {
        consent = GdprConsentActivity.loadConsent(activity, source)
        if (LicenceManager.isProVersion(activity)) return
        AdsInitializer.initAds(activity.applicationContext)
        if (consent.isNoDecision()) {
            GdprConsentActivity.launch(activity, REQUEST_CODE_CONSENT, source)
        }
    }

    /**
     * Returns false for results of other requests. The consent screen saves the choice itself, so
     * it is read back from there: BUY_APP runs buyAction, any other choice updates the banner.
     */
    fun handleActivityResult(
        activity: AppCompatActivity,
        banner: BannerAdController,
        requestCode: Int,
        buyAction: (AppCompatActivity) -> Boolean
    ): Boolean {
        if (requestCode != REQUEST_CODE_CONSENT) return false
        consent = GdprConsentActivity.loadConsent(activity, source)
        if (consent == ConsentOption.BUY_APP) {
            buyAction(activity)
        } else {
            updateAds(activity, banner)
        }
        return true
    }

    /**
     * Whether the consent read last allows ads.
     */
    fun areAdsEnabled(): Boolean = consent.isAdsShown()

    /**
     * Reads the stored consent again (it may have been withdrawn meanwhile) and shows the banner,
     * personalised as chosen, or hides it for the pro edition and without ad consent.
     */
    fun updateAds(activity: Activity, banner: BannerAdController) {
        consent = GdprConsentActivity.loadConsent(activity, source)
        if (LicenceManager.isProVersion(activity) || !consent.isAdsShown()) {
            banner.hide()
        } else {
            banner.show(consent.isPersonalized())
        }
    }

    companion object {
        const val REQUEST_CODE_CONSENT = 8137

        private val source: GdprConsentSource
            get() = GdprConsentSource.DEFAULT.withPolicyUrlRes(R.string.privacy_policy_url)
    }
}
