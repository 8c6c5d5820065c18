/*
 * Gson helpers that never throw: parsing yields null for null, empty or unparsable input, and
 * serializing prints any failure and returns "{}".
 */
package unnamed

import com.google.gson.Gson
import java.lang.reflect.Type

@JvmOverloads
fun <T> String?.fromJson(type: Type, gson: Gson? = null): T? = runCatching {
    if (this.isNullOrEmpty()) null else (gson ?: Gson()).fromJson<T>(this, type)
}.getOrNull()

@JvmOverloads
fun <T> T.toJson(type: Type, gson: Gson? = null): String = runCatching { (gson ?: Gson()).toJson(this, type) }.onFailure { println(it) }.getOrNull() ?: "{}"
