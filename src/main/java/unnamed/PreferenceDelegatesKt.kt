/*
 * Provides property delegates that store a value in SharedPreferences under a key named after the
 * property, unless a key function is given. Every read and write catches any exception, passes it
 * to logError and falls back to null or the default value. Writes use apply unless commit is true,
 * in which case commit writes synchronously.
 */
@file:SuppressLint("ApplySharedPref")

package unnamed

import android.annotation.SuppressLint
import android.content.SharedPreferences
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * JSON property mapped to a preference
 */
@SuppressLint("ApplySharedPref")
fun <T> SharedPreferences.jsonPreference(
    type: Type,
    key: (KProperty<*>) -> String = { it.name },
    commit: Boolean = false
) = object : ReadWriteProperty<Any?, T?> {

    override fun getValue(thisRef: Any?, property: KProperty<*>) =
        try {
            // A missing key gives null without parsing, while a stored string is turned into T by
            // fromJson using the given type.
            getString(key(property), null)?.fromJson<T>(type)
        } catch (e: Exception) {
            logError(e)
            null
        }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        try {
            edit().putString(key(property), value.toJson(type)).let {
                if (commit) it.commit()
                else it.apply()
            }
        } catch (e: Exception) {
            logError(e)
        }
    }

}

/**
 * Long property mapped to a preference
 */
@SuppressLint("ApplySharedPref")
fun SharedPreferences.longPreference(
    defaultValue: Long = 0L,
    key: (KProperty<*>) -> String = { it.name },
    commit: Boolean = false
) = object : ReadWriteProperty<Any, Long> {

    override fun getValue(thisRef: Any, property: KProperty<*>) =
        try {
            getLong(key(property), defaultValue)
        } catch (e: Exception) {
            logError(e)
            // If the key holds a value that is not a long, getLong throws ClassCastException, and
            // the default is returned instead.
            defaultValue
        }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
        try {
            edit().putLong(key(property), value).let {
                if (commit) it.commit()
                else it.apply()
            }
        } catch (e: Exception) {
            logError(e)
        }
    }

}
