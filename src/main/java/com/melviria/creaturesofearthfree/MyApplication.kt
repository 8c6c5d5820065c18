package com.melviria.creaturesofearthfree

import android.content.Context
import android.util.Log
import java.util.Locale
import unnamed.AppRatingHandler
import unnamed.AppRatingPrompt
import unnamed.CreatureCache
import unnamed.LanguageUtils
import unnamed.LocaleAwareApplication
import unnamed.Logger
import unnamed.isDebuggable
import unnamed.logInfo

/**
 * This class is an extension of the base [Application] class, which provides a global [Application] context.
 * This class is used to provide a global state for getting the application context.
 */
class MyApplication : LocaleAwareApplication() {
    /**
     * This is null until Activity_Start2 creates the state, and Activity_Start2 may reset it to
     * null.
     */
    private var sessionState: CreatureCache? = null
    /**
     * This is kept in memory only, so it restarts at 0 in each new process.
     */
    private var eventCount: Long = 0L
    override fun getDefaultLocale(baseContext: Context): Locale {
        return LanguageUtils.getLocale(baseContext)
    }

    override fun onCreate() {
        super.onCreate()
        // This is set first because getSessionState and setSessionState cast appContext to
        // MyApplication.
        appContext = applicationContext
        sessionState = null

        // Debuggable builds log every level. Other builds log only levels above INFO, that is
        // WARN, ERROR and ASSERT.
        Logger.shouldLogRule = { lvl -> this@MyApplication.isDebuggable() || (lvl != Log.VERBOSE && lvl != Log.DEBUG && lvl != Log.INFO) }
        val counterIDs = setOf("appStart", "settingOpened", "extraAction", "proVersion")
        // A free user needs more than 5 events, at least 4 app starts, 3 settings opens and 14
        // extra actions. The pro version needs 2 starts and 8 extra actions instead. Missing
        // counters count as 0, and "proVersion" counts as pro only when it equals 1.
        appRatingHandler = AppRatingPrompt(this@MyApplication, counterIDs, shouldShowAppratingBlock = { counterMap ->
            val appLaunch = counterMap.getOrElse("appStart") { 0 }
            val settingOpened = counterMap.getOrElse("settingOpened") { 0 }
            val extraAction = counterMap.getOrElse("extraAction") { 0 }
            val isProVersion = counterMap.getOrElse("proVersion") { 0 } == 1L

            (eventCount > 5) &&
            if (isProVersion)
                (appLaunch >= 2 && settingOpened >= 3 && extraAction >= 8)
            else
                (appLaunch >= 4 && settingOpened >= 3 && extraAction >= 14)
        }) { id, newValue, arg ->
            eventCount++
            this@MyApplication.logInfo { "AppRating debug ($id=$newValue${if (arg != null) " / $arg" else ""}): ${requireRatingHandler()}}" }
        }
    }

    /**
     * The lateinit properties throw UninitializedPropertyAccessException if they are read before
     * onCreate sets them.
     */
    companion object {
        /** Return a context reference for usages when it's necessary. */
        lateinit var appContext: Context
            private set

        /** Return a context reference for usages when it's necessary. */
        @JvmStatic
        fun requireContext(): Context = appContext

        lateinit var appRatingHandler: AppRatingHandler
            private set

        /** Return the app rating handler. */
        @JvmStatic
        fun requireRatingHandler(): AppRatingHandler = appRatingHandler

        /** Return the cache object which contains data throughout the App lifetime. */
        @JvmStatic
        fun getSessionState(): CreatureCache? = (requireContext() as MyApplication).sessionState

        /** Replace the cache object which contains data throughout the App lifetime. */
        fun setSessionState(state: CreatureCache?) {
            (requireContext() as MyApplication).sessionState = state
        }

    }
}
