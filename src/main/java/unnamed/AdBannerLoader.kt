/*
 * Builds a banner AdView from an AdmobBannerData, starts its load, and tears it down again.
 * createAdView picks the size and unit id, then fills one RequestConfiguration builder and one
 * network-extras Bundle through the consent, content-rating and child-directed helpers. It then
 * applies the configuration through MobileAds and issues the load. Load results reach the
 * AdBannerHost through the private AdLoadListener. Any exception during creation is logged, and
 * createAdView returns null instead of a view.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import com.norlebex.admobutils2.admob.AdmobBannerData
import com.norlebex.admobutils2.admob.AdmobContentLevelEnum
import com.norlebex.admobutils2.admob.AdmobErrorCodeEnum
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

object AdBannerLoader {
	/**
	 * Message supplier passed to logErrorWithCause when view creation throws.
	 */
	object CreateAdViewFailedMessage: (Unit) -> String {
		override fun invoke(p1: Unit) = "CreateAdView went wrong!"
	}

	@SuppressLint("ApplySharedPref")
	fun createAdView(
		context: Context,
		data: AdmobBannerData,
		sharedPreferencesNameForActivity: String,
		listener: AdBannerHost,
		adCradleLayoutWidthInDpBlock: () -> Int
	): AdView? =
		try {
			// In debuggable builds the view uses a test unit id and the configuration gets test
			// device ids; otherwise data.adUnitId is used with no test ids.
			val isDebuggable = DeviceScreenUtils.isDebuggable(context)
			val view = AdView(context)
			// The size depends on data.bannerSize and, through the block, on the width of the
			// hosting layout in dp.
			view.setAdSize(AdSizeUtils.getAdSize(data.bannerSize, context, adCradleLayoutWidthInDpBlock))
			view.setAdUnitId(
				if (isDebuggable) {
					// Google's public test banner unit
					"ca-app-pub-3940256099942544/6300978111"
				} else {
					data.adUnitId
				}
			)
			val requestBuilder = AdRequest.Builder()
			val addnExtras = Bundle()
			// The builder and the extras Bundle are shared by the helper calls below, and each
			// helper writes into them, so all helpers must run before build() and the extras
			// attach.
			val configurationBuilder = RequestConfiguration.Builder()
			if (isDebuggable) {
				addTestDeviceIds(configurationBuilder)
			}
			setUnderAgeOfConsent(
				context,
				sharedPreferencesNameForActivity,
				data.isPersonalisedAd,
				addnExtras,
				configurationBuilder
			)
			setMaxAdContentRating(
				data.maxAdContentRating,
				addnExtras,
				configurationBuilder
			)
			setChildDirectedTreatment(
				data.isChildrenDirected,
				configurationBuilder
			)
			// MobileAds applies this configuration globally rather than to this one view, so later
			// requests elsewhere see it too.
			MobileAds.setRequestConfiguration(configurationBuilder.build())
			// The consent and rating extras reach the AdMob adapter only through this bundle,
			// attached before build() so the request carries them.
			requestBuilder.addNetworkExtrasBundle(
				AdMobAdapter::class.java,
				addnExtras
			)
			// The listener is set before loadAd so the loaded and failed callbacks cannot be
			// missed.
			view.setAdListener(AdLoadListener(
				listener = listener,
				view = view
			))
			view.loadAd(requestBuilder.build())
			// These params assume a FrameLayout parent: full width, wrapped height, centred.
			view.setLayoutParams(
				FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT
				).apply {
					gravity = Gravity.CENTER
				}
			)
			view
		} catch (ex: Exception) {
			logErrorWithCause(ex, CreateAdViewFailedMessage)
			null
		}

	/**
	 * Clearing the listener first means no load callback reaches the host once the view is
	 * destroyed.
	 */
	internal fun destroyAdView(view: AdView) {
		view.setAdListener(null)
		view.destroy()
	}

	internal fun setChildDirectedTreatment(
		childrenDirected: Boolean?,
		configurationBuilder: RequestConfiguration.Builder
	) {
		// True maps to 1 and false to 0; null leaves the treatment unspecified.
		val tag = when (childrenDirected) {
			true -> 1
			false -> 0
			else -> RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED
		}
		configurationBuilder.setTagForChildDirectedTreatment(tag)
	}

	internal fun setMaxAdContentRating(
		maxAdContentRating: AdmobContentLevelEnum?,
		addnExtras: Bundle,
		configurationBuilder: RequestConfiguration.Builder
	) {
		// The rating label goes into the extras only when a rating is given, while the builder
		// below is always set.
		if (maxAdContentRating != null) {
			addnExtras.putString(
				"max_ad_content_rating",
				maxAdContentRating.label
			)
		}
		val adContentRating = when (maxAdContentRating) {
			AdmobContentLevelEnum.G_General_audiences_3up -> "G"
			AdmobContentLevelEnum.PG_Parental_guidance_7up -> "PG"
			AdmobContentLevelEnum.T_Teen_12up -> "T"
			AdmobContentLevelEnum.MA_Mature_audiences_16up -> "MA"
			else -> ""
		}
		configurationBuilder.setMaxAdContentRating(adContentRating)
	}

	/**
	 * Writes the consent choice into the request and into the named preferences under "gad_rdp".
	 * For example, isPersonalisedAd = false gives npa "1", rdp 1, under-age tag 1 and gad_rdp = 1,
	 * while true removes gad_rdp and sets tag 0. commit() writes synchronously, hence the lint
	 * suppression.
	 */
	@SuppressLint("ApplySharedPref")
	internal fun setUnderAgeOfConsent(
		context: Context,
		sharedPreferencesNameForActivity: String,
		isPersonalisedAd: Boolean,
		addnExtras: Bundle,
		configurationBuilder: RequestConfiguration.Builder
	) {
		val prefs = context.getSharedPreferences(
			sharedPreferencesNameForActivity, Context.MODE_PRIVATE
		)
		val prefsEditor = prefs.edit()
		if (isPersonalisedAd) {
			prefsEditor.remove("gad_rdp")
			configurationBuilder.setTagForUnderAgeOfConsent(0)
		} else {
			addnExtras.putString("npa", "1")
			configurationBuilder.setTagForUnderAgeOfConsent(1)
			addnExtras.putInt("rdp", 1)
			prefsEditor.putInt("gad_rdp", 1)
		}
		prefsEditor.commit()
	}

	/**
	 * Forwards load results to the host, logging the response info on success or the error and its
	 * mapped code on failure.
	 */
	private class AdLoadListener(
		private val listener: AdBannerHost,
		private val view: AdView
	): AdListener() {
		override fun onAdLoaded() {
			AdBannerLoader.logWarning { "AdLoaded - responseInfo = ${view.responseInfo}" }
			listener.onAdLoaded()
		}

		override fun onAdFailedToLoad(loadError: LoadAdError) {
			AdBannerLoader.logVerbose { "AdFailedToLoad - loadError = $loadError" }
			AdBannerLoader.logVerbose { "AdFailedToLoad - errorCode = ${AdmobErrorCodeEnum.findByCode(loadError.code)}" }
			listener.onAdFailedToLoad()
		}
	}

	/**
	 * Combines one fixed id with TestDeviceIds.list(); called only for debuggable builds.
	 */
	internal fun addTestDeviceIds(configurationBuilder: RequestConfiguration.Builder) {
		val testDevices = ArrayList<String>()
		testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB")
		testDevices.addAll(TestDeviceIds.list())
		configurationBuilder.setTestDeviceIds(testDevices)
	}
}
