package unnamed

import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.norlebex.admobutils2.admob.AdmobBannerData
import com.norlebex.admobutils2.admob.AdmobBannerSizeEnum
import com.norlebex.admobutils2.admob.AdmobContentLevelEnum

/**
 * Both banner configurations use the adaptive full-width size and differ only in their third flag.
 */
class AdBannerController(
    lifecycleOwner: LifecycleOwner,
    sharedPreferencesNameForActivity: String,
    getCradleViewBlock: () -> FrameLayout,
    updateAdCradleBlock: () -> Unit,
) : AdCradleView(
    lifecycleOwner = lifecycleOwner,
    initBlock = CradleViewProvider(getCradleViewBlock),
    updateAdCradleBlock = updateAdCradleBlock,
    destroyBlock = NoOpUpdater.INSTANCE
) {

    override val bannerData: AdmobBannerData get() = standardBannerData
    override val largeBannerData: AdmobBannerData get() = adaptiveBannerData
    override val adUnitId: String get() = sharedPreferencesName
    private val sharedPreferencesName = sharedPreferencesNameForActivity
    
    private val adaptiveBannerData = AdmobBannerData(
        "ca-app-pub-0000000000000000/0000000000",
        AdmobBannerSizeEnum.ADAPTIVE_FULLWIDTH,
        true,
        AdmobContentLevelEnum.PG_Parental_guidance_7up,
        true
    )
    
    private val standardBannerData = AdmobBannerData(
        "ca-app-pub-0000000000000000/0000000000",
        AdmobBannerSizeEnum.ADAPTIVE_FULLWIDTH,
        false,
        AdmobContentLevelEnum.PG_Parental_guidance_7up,
        true
    )

    companion object
    
}
