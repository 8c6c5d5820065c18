/*
 * Supplies a banner ad cradle with its setup: the parent AdCradleView gets the lifecycle owner,
 * the container-view supplier wrapped in a CradleViewProvider, the refresh callback and a
 * do-nothing destroy callback. This subclass adds two fixed AdmobBannerData setups and the
 * preferences name.
 */
package unnamed

import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.norlebex.admobutils2.admob.AdmobBannerData
import com.norlebex.admobutils2.admob.AdmobBannerSizeEnum
import com.norlebex.admobutils2.admob.AdmobContentLevelEnum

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

    override val nonPersonalisedBannerData: AdmobBannerData get() = nonPersonalisedData
    override val personalisedBannerData: AdmobBannerData get() = personalisedData
    override val sharedPreferencesName: String = sharedPreferencesNameForActivity
    
    /**
     * The two setups differ only in the third argument, which is true here and false in
     * nonPersonalisedData.
     */
    private val personalisedData = AdmobBannerData(
        "ca-app-pub-0000000000000000/0000000000",
        AdmobBannerSizeEnum.ADAPTIVE_FULLWIDTH,
        true,
        AdmobContentLevelEnum.PG_Parental_guidance_7up,
        true
    )
    
    private val nonPersonalisedData = AdmobBannerData(
        "ca-app-pub-0000000000000000/0000000000",
        AdmobBannerSizeEnum.ADAPTIVE_FULLWIDTH,
        false,
        AdmobContentLevelEnum.PG_Parental_guidance_7up,
        true
    )

}
