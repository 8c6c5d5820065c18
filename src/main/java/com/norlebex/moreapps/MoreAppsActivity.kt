/*
 * Opens a screen that lists apps inside a fragment, controlled by two Intent extras. createIntent
 * writes a landscape flag and an optional array of app ids under fixed keys, and launch starts the
 * activity with that Intent. onCreate reads the same keys back. It falls back to true and to
 * AppsData.defaultApps when values are missing, sets the orientation and layout, and adds the
 * fragment only on the first creation. The Up button closes the screen, and the action bar title
 * is reapplied on every resume.
 */
package com.norlebex.moreapps

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import unnamed.AppsData
import unnamed.LayoutIds
import unnamed.MoreAppsFragment
import unnamed.StringIds
import unnamed.ViewIds

@SuppressLint("Registered", "InconsistentOverloads")
class MoreAppsActivity : AppCompatActivity() {

    companion object {

        @JvmStatic
        @JvmOverloads
        fun createIntent(
            context: Context,
            enableLandscape: Boolean = true,
            apps: IntArray? = AppsData.defaultApps
        ): Intent {
            return Intent()
                .putExtras(
                    Bundle().apply {
                        putBoolean("keyEnableLandscape", enableLandscape)
                        // A null or empty array is left out entirely. Because onCreate then falls
                        // back to AppsData.defaultApps, passing IntArray(0) displays the defaults.
                        if (apps?.isNotEmpty() == true) {
                            putIntArray("keyAppsToDisplay", apps)
                        }
                    }
                )
                .setClass(context, MoreAppsActivity::class.java)
        }

        @JvmStatic
        @JvmOverloads
        fun launch(
            context: Context,
            enableLandscape: Boolean = true,
            apps: IntArray? = AppsData.defaultApps
        ) {
            context.startActivity(
                createIntent(
                    context = context,
                    enableLandscape = enableLandscape,
                    apps = apps
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(
            savedInstanceState
        )
        // Defaults to true both when there are no extras and when the key is absent.
        val enableLandscape = (
            intent.extras?.getBoolean(
                "keyEnableLandscape",
                true
            ) ?: true
            )
        // An empty array is treated the same as a missing one and replaced by the defaults.
        val apps = (
            intent.extras?.getIntArray(
                "keyAppsToDisplay"
            )?.takeIf { it.isNotEmpty() }
                ?: AppsData.defaultApps
            )

        // When the flag is false the orientation is left as declared for the activity. SENSOR lets
        // the device rotation choose between portrait and landscape.
        if (enableLandscape) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
        setContentView(LayoutIds.activityMoreApps)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayUseLogoEnabled(false)
        }
        // After recreation the fragment manager restores the fragment, so it is added only once.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .replace(
                ViewIds.fragmentContainer,
                MoreAppsFragment.Factory.newInstance(apps)
            )
            .commit()
    }

    override fun onOptionsItemSelected(
        item: MenuItem
    ): Boolean {
        return when (item.itemId) {
            // The action bar Up button finishes this activity rather than navigating to a declared
            // parent.
            android.R.id.home -> {
                finish()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the foreground, not only at creation.
        supportActionBar?.setTitle(
            StringIds.moreAppsTitle
        )
    }
}
