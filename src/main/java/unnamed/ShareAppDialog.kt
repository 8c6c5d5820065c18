package unnamed

import android.app.Activity
import com.melviria.creaturesofearthfree.R
import unnamed.DialogHelper.showDialog
import java.util.Locale

// Class for showing a dialog that prompts for sharing the app
object ShareAppDialog {

    @JvmStatic
    fun Activity?.showShareDialog() {
        // Shows nothing when checkActivity yields null.
        val activity = checkActivity() ?: return
        activity.showDialog(
            R.string.share_app_dialog_text,
            R.string.share_app_dialog_title,
            themeResId = R.style.AppThemeDialog,
            onPositive = { activity.shareApp() })
    }

    // Builds the app's share message and passes it to the sharing screen
    private fun Activity?.shareApp() {
        // Checked again because this runs later from the dialog's positive button.
        val activity = checkActivity() ?: return

        val appPackage = activity.getString(R.string.app_package)
        val googlePlayUrlBase = activity.getString(R.string.googleplay_urlbase)
        val appName = activity.getString(R.string.app_name)
        val shareTextForm = activity.getString(R.string.share_app_text)
        // The link is the store URL base followed by the package name; the format takes the app
        // name first, then the link.
        val message = shareTextForm.format(Locale.getDefault(), appName, googlePlayUrlBase + appPackage)
        val chooserTextForm = activity.getString(R.string.share_app_choosertext_form)
        val chooserText = chooserTextForm.format(Locale.getDefault(), appName)
        val subject = activity.getString(R.string.share_app_subject)
        ShareHelper.shareText(activity, message, subject, chooserText)
    }

}
