package unnamed

import android.os.Bundle

object BundleUtils {

    /**
     * default is used when the bundle is null or has no value under key.
     */
    @JvmStatic
    fun Bundle?.getIntOrDefault(key: String, default: Int?): Int? =
        this?.takeIf { it.containsKey(key) }?.getInt(key) ?: default

    @JvmStatic
    fun Bundle?.getNullableStringArray(key: String, default: Array<String>?): Array<String>? =
        this?.getStringArray(key) ?: default

    @JvmStatic
    fun Bundle?.getStringArrayOrDefault(key: String, defValue: Array<String>): Array<String> =
        this?.getStringArray(key) ?: defValue
}
