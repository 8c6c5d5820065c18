package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.google.android.gms.ads.MobileAds
import java.security.MessageDigest

/**
 * The test device ids registered in this process, in registration order.
 */
object TestDeviceIds {
    private val ids = LinkedHashSet<String>()

    @Synchronized
    fun list(): List<String> = ids.toList()

    @Synchronized
    internal fun add(id: String) {
        ids.add(id)
    }
}

/**
 * In debuggable builds, registers this device as an AdMob test device: its id is the MD5 of
 * ANDROID_ID in upper-case hex, added to the test devices of the global request configuration.
 */
@SuppressLint("HardwareIds")
fun Context.registerTestDevices() {
    if (!isDebuggable()) return
    val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: return
    val digest = MessageDigest.getInstance("MD5").digest(androidId.toByteArray())
    TestDeviceIds.add(digest.joinToString("") { "%02X".format(it) })
    val configurationBuilder = MobileAds.getRequestConfiguration().toBuilder()
    AdBannerLoader.addTestDeviceIds(configurationBuilder)
    MobileAds.setRequestConfiguration(configurationBuilder.build())
}
