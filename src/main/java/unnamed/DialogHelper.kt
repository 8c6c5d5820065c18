package unnamed

import android.app.AlertDialog
import android.content.Context
import androidx.annotation.StringRes
import androidx.annotation.StyleRes

object DialogHelper {

    /**
     * Asks with an OK/Cancel dialog; OK runs onPositive, Cancel only closes. A themeResId of 0 uses
     * the context's dialog theme.
     */
    @JvmStatic
    @JvmOverloads
    fun Context.showDialog(
        @StringRes messageRes: Int,
        @StringRes titleRes: Int,
        @StyleRes themeResId: Int = 0,
        onPositive: () -> Unit
    ) {
        AlertDialog.Builder(this, themeResId)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                onPositive()
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
