/*
 * Routes calls to android.util.Log through a replaceable level rule held in the companion object.
 * Each info, debug, warn and error call first asks shouldLogRule about its level and returns early
 * when the rule refuses. Messages are built by lambdas that run only after the rule passes, so a
 * refused message costs no string building. Blank tags are replaced before they reach Log.
 */
package unnamed

import android.util.Log

class Logger {

    init {
        // Throwing from init makes every construction fail, so only the companion's members can be
        // used.
        throw AssertionError()
    }

    companion object {
        val allowAllRule: (Int) -> Boolean = { true }

        init {
            // Rule that drops VERBOSE, DEBUG and INFO messages; it is not applied
            @Suppress("UNUSED_VARIABLE")
            val releaseRule: (Int) -> Boolean = { level ->
                level != Log.VERBOSE && level != Log.DEBUG && level != Log.INFO
            }
        }

        // Decides by the android.util.Log level whether a message is logged.
        // Log levels:
        //   VERBOSE = 2
        //   DEBUG   = 3
        //   INFO    = 4
        //   WARN    = 5
        //   ERROR   = 6
        //   ASSERT  = 7
        // Until a rule is set, every message is logged after an error reminding to set one.
        @Volatile
        var shouldLogRule: (Int) -> Boolean = { currentLogLevel ->
            Log.e(Logger::class.java.simpleName, "Please set your logging rule with Logger.shouldLogRule before using Logger!")
            allowAllRule(currentLogLevel)
        }

        /**
         * Passes a null throwable, so the message goes to Log.i without a stack trace.
         */
        @JvmStatic
        fun info(tag: String, msgFunc: (Unit) -> String) {
            info(tag, null, msgFunc)
        }

        @JvmStatic
        fun info(tag: String, throwable: Throwable?, msgFunc: (Unit) -> String) {
            // If a rule returns false for Log.INFO (4), this returns before msgFunc is ever
            // invoked.
            if (!shouldLogRule(Log.INFO)) return
            if (throwable == null) {
                Log.i(sanitizeTag(tag), msgFunc(Unit))
            }
            else {
                Log.i(sanitizeTag(tag), msgFunc(Unit), throwable)
            }
        }

        @JvmStatic
        fun info(tag: String, msg: String) {
            // Wraps the ready string in a lambda so it goes through the same rule check as the
            // lambda overloads.
            info(tag) { msg }
        }

        @JvmStatic
        fun debug(tag: String, throwable: Throwable?, msgFunc: (Unit) -> String) {
            if (!shouldLogRule(Log.DEBUG)) return
            if (throwable == null) {
                Log.d(sanitizeTag(tag), msgFunc(Unit))
            }
            else {
                Log.d(sanitizeTag(tag), msgFunc(Unit), throwable)
            }
        }

        @JvmStatic
        fun warn(tag: String, throwable: Throwable?, msgFunc: (Unit) -> String) {
            if (!shouldLogRule(Log.WARN)) return
            if (throwable == null) {
                Log.w(sanitizeTag(tag), msgFunc(Unit))
            }
            else {
                Log.w(sanitizeTag(tag), msgFunc(Unit), throwable)
            }
        }

        @JvmStatic
        fun error(tag: String, throwable: Throwable?, msgFunc: (Unit) -> String) {
            if (!shouldLogRule(Log.ERROR)) return
            if (throwable == null) {
                Log.e(sanitizeTag(tag), msgFunc(Unit))
            }
            else {
                Log.e(sanitizeTag(tag), msgFunc(Unit), throwable)
            }
        }

        /**
         * A tag of "" or "   " becomes "???", since ifBlank treats whitespace-only text as blank;
         * any other tag passes through unchanged.
         */
        fun sanitizeTag(tag: String): String = tag.ifBlank { "???" }

    }
}
