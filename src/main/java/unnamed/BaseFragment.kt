package unnamed

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments: hides the keyboard and tells whether the screen is wide.
 */
open class BaseFragment : Fragment() {

    fun hideKeyboard() {
        activity.checkActivity()?.let { KeyboardUtils.hideKeyboard(it) }
    }

    /**
     * Wide means at least 600 dp of width in the current configuration.
     */
    fun isWideScreen(): Boolean = resources.configuration.screenWidthDp >= 600
}

/**
 * The activity when it is still usable (neither finishing nor destroyed), else null.
 */
fun <T : Activity> T?.checkActivity(): T? =
    if (this == null || isFinishing || isDestroyed) null else this

/**
 * Focuses the field and shows the soft keyboard for it.
 */
fun EditText.showKeyboard() {
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}
