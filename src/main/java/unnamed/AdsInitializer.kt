/*
 * Starts the Google Mobile Ads SDK at most once per process; later calls return at once under a
 * synchronized flag.
 */
package unnamed

import android.content.Context
import com.google.android.gms.ads.MobileAds

object AdsInitializer
{
    // Read and written only inside the synchronized initAds, so concurrent first calls cannot both
    // initialize.
    private var ms_Initialized = false

    //=============================== PUBLIC ===============================

    @Synchronized fun initAds(context: Context)
    {
        if (ms_Initialized) return
        ms_Initialized = true
        MobileAds.initialize(context)
    }
}
