/*
 * Tests shared Android helpers against a real AppCompatActivity built by Robolectric:
 * storage-permission requests, fragment usability checks, the level-filtered logger and
 * SharedPreferences property delegates. Each test instance builds its own activity and adds a
 * plain-view fragment in init, so the permission and fragment tests begin with an attached
 * fragment.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LibUtilsTest {
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val activity = controller.get()
    private val fragment = ViewFragment()
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Returns a bare View so the fragment has a view without inflating a layout.
     */
    class ViewFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) = View(inflater.context)
    }

    init {
        // commitNow adds the fragment synchronously, so it is attached before any test body runs.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    @Test
    fun storagePermissionsAreRequestedUnlessGranted() {
        // With a rationale due, the dialog asks first and its OK requests them.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(storage[1], true)
        assertFalse(StoragePermissions.ensureStoragePermissions(fragment, 7))
        assertNull(shadowOf(activity).lastRequestedPermission)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs whatever the click left queued before the request is read.
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(storage.toList(), asked.requestedPermissions.toList())

        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(storage[1], false)
        // Without a rationale the helper requests at once, so a new request record replaces the
        // earlier one.
        assertFalse(StoragePermissions.ensureStoragePermissions(fragment, 7))
        assertNotSame(asked, shadowOf(activity).lastRequestedPermission)

        shadowOf(activity.application).grantPermissions(*storage)
        assertTrue(StoragePermissions.ensureStoragePermissions(fragment, 7))
    }

    @Test
    fun fragmentIsUsableOnlyWhileAddedAndAttached() {
        assertTrue(FragmentHelper.isUsable(fragment))
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        assertFalse(FragmentHelper.isUsable(fragment))
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        // The fragment is attached again first, so the removal case starts from an attached
        // fragment.
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertNull(FragmentHelper.nullIfNotUsable(fragment))
    }

    @Test
    fun loggerDropsRejectedLevelsWithoutBuildingTheMessage() {
        // The rule receives the Log level; only WARN and above pass here, so the info lambda is
        // never invoked.
        Logger.shouldLogRule = { it >= Log.WARN }
        var built = false
        Logger.info("LibTag") { built = true; "info" }
        Logger.warn("LibTag", null) { "warned" }
        assertFalse(built)
        assertEquals(listOf("warned"), ShadowLog.getLogsForTag("LibTag").map { it.msg })
    }

    private class Settings(prefs: SharedPreferences) {
        /**
         * tags is stored as JSON read back with the TypeToken's type; launches reads 5 until
         * written.
         */
        var tags: List<String>? by prefs.jsonPreference(object : TypeToken<List<String>>() {}.type)
        var launches: Long by prefs.longPreference(defaultValue = 5L)
    }

    @Test
    fun preferenceDelegatesRoundTripValues() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lib", Context.MODE_PRIVATE)
        val settings = Settings(prefs)
        assertNull(settings.tags)
        assertEquals(5L, settings.launches)
        settings.tags = listOf("owl", "fox")
        settings.launches = 12L
        // Fresh Settings objects over the same prefs read the written values, so the values live
        // in the preferences, not in the delegates.
        assertEquals(listOf("owl", "fox"), Settings(prefs).tags)
        assertEquals(12L, Settings(prefs).launches)
        // The stored key is the property name, tags; truncated JSON under it reads back as null
        // instead of throwing.
        prefs.edit().putString("tags", "[\"owl\",").commit()
        assertNull(settings.tags)
    }
}
