/*
 * Checks that an integer text preference keeps only the number it parses from its text, and that a
 * checkbox depending on it is enabled only while a value is stored. The screen is built and bound
 * through one PreferenceManager before the dependency is set, and the stored value is then read
 * straight from the manager's SharedPreferences.
 */
package com.norlebex.preferences

import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LibPreferenceTest {

    @Test
    fun integerPreferenceKeepsOnlyTheParsedNumber() {
        val context = RuntimeEnvironment.getApplication()
        val manager = PreferenceManager(context)
        val screen = manager.createPreferenceScreen(context)
        val number = EditTextIntegerPreference(context).apply { key = "count" }
        val dependent = CheckBoxPreference(context).apply { key = "shown" }
        screen.addPreference(number)
        screen.addPreference(dependent)
        manager.setPreferences(screen)
        dependent.dependency = "count"

        // "007" is stored as "7": the parsed number is written back as text, not the typed string.
        number.text = "007"
        assertEquals("7", manager.sharedPreferences!!.getString("count", null))
        assertEquals("7", number.text)
        assertTrue(dependent.isEnabled)

        // Text that does not parse as a whole number clears both the text and the stored key, and
        // with no value the integer preference disables its dependent.
        number.text = "4x"
        assertNull(number.text)
        assertNull(manager.sharedPreferences!!.getString("count", null))
        assertFalse(dependent.isEnabled)
    }
}
