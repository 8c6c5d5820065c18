/*
 * A banner container that forwards clear and sync requests to the BannerAdManager instance
 * obtained for its context.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet

class AdmobBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): BannerAdContainer(context, attrs) {
    private val manager = BannerAdManager.getInstance(context)
    override fun clearAd() {manager.onContainerCleared(this, 24000)}
    override fun syncAdState() {manager.onContainerSynced(this)}
    companion object{}
}
