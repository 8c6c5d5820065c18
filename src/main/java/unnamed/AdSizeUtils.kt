/*
 * Translates the app's banner-size enum into the ads SDK's AdSize, one branch per constant.
 * Because when is used as an expression over an enum, a new constant without a branch stops
 * compilation rather than falling through.
 */
package unnamed

import android.content.Context
import com.google.android.gms.ads.AdSize
import com.norlebex.admobutils2.admob.AdmobBannerSizeEnum

object AdSizeUtils {
    /**
     * Maps the banner size to the SDK's size; the adaptive full-width size asks for the cradle's
     * width in dp only then.
     */
    fun getAdSize(bannerSize: AdmobBannerSizeEnum, context: Context, adCradleLayoutWidthInDpBlock: () -> Int): AdSize =
        when (bannerSize) {
            AdmobBannerSizeEnum.BANNER -> AdSize.BANNER
            AdmobBannerSizeEnum.FLUID -> AdSize.FLUID
            AdmobBannerSizeEnum.FULL_BANNER -> AdSize.FULL_BANNER
            AdmobBannerSizeEnum.LARGE_BANNER -> AdSize.LARGE_BANNER
            AdmobBannerSizeEnum.LEADERBOARD -> AdSize.LEADERBOARD
            AdmobBannerSizeEnum.MEDIUM_RECTANGLE -> AdSize.MEDIUM_RECTANGLE
            AdmobBannerSizeEnum.SEARCH -> AdSize.SEARCH
            AdmobBannerSizeEnum.SMART_BANNER -> AdSize.SMART_BANNER
            AdmobBannerSizeEnum.WIDE_SKYSCRAPER -> AdSize.WIDE_SKYSCRAPER
            // The returned size depends on the orientation at call time, so calling again after a
            // rotation can yield a different height for the same width.
            AdmobBannerSizeEnum.ADAPTIVE_FULLWIDTH ->
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adCradleLayoutWidthInDpBlock())
        }
}
