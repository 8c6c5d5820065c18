package unnamed

import android.os.Bundle

object BundleUtils {

    /**
     * getInt returns a non-null Int, so default is used only when the bundle itself is null.
     */
    @JvmStatic
    fun Bundle?.getIntOrDefault(key: String, default: Int?): Int? =
        this?.getInt(key) ?: default

    @JvmStatic
    fun Bundle?.getNullableStringArray(key: String, default: Array<String>?): Array<String>? =
        this?.getStringArray(key) ?: default

    @JvmStatic
    fun Bundle?.getStringArrayOrDefault(key: String, defValue: Array<String>): Array<String> =
        this?.getStringArray(key) ?: defValue
}
