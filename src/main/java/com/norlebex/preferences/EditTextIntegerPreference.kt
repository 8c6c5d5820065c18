package com.norlebex.preferences

import android.content.Context
import android.util.AttributeSet
import com.takisoft.preferencex.EditTextPreference
import androidx.preference.R

/**
 * A [com.takisoft.preferencex.EditTextPreference] that presents the user a text dialog for setting the integer value.
 */
class EditTextIntegerPreference : EditTextPreference {

    constructor(
        context: Context
    ) : this(
        context = context,
        attrs = null
    )

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(
        context = context,
        attrs = attrs,
        defStyleAttr = R.attr.editTextPreferenceStyle
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : this(
        context = context,
        attrs = attrs,
        defStyleAttr = defStyleAttr,
        defStyleRes = 0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * The parsed value is the only state, and getText is derived from it. For example, "42" is
     * kept as 42, while "4x" or "" become null and read back as null.
     */
    private var integerValue: Int? = null

    override fun getText(
    ): String? {
        return (
            integerValue?.toString()
            )
    }

    // Dependents are blocked while there is no number (the library's check reads its own text
    // field, which this class never sets).
    override fun shouldDisableDependents(): Boolean = integerValue == null || !isEnabled

    override fun setText(
        input: String?
    ) {
        // Capture the blocking state before the value changes, so dependents are notified only
        // when it actually flips.
        val wasBlocking = shouldDisableDependents()

        integerValue = input?.toIntOrNull()

        // Persist the normalised text rather than the raw input, so "007" is stored as "7".
        persistString(
            text
        )

        val isBlocking = shouldDisableDependents()
        if (
            isBlocking != wasBlocking
        ) {
            notifyDependencyChange(
                isBlocking
            )
        }
    }
}
