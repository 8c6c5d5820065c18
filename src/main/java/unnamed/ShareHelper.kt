/*
 * Builds share choosers that leave out the activities a predicate rejects. On N and later the
 * rejected components go into EXTRA_EXCLUDE_COMPONENTS. On earlier versions only the accepted
 * targets are offered, each as an explicit intent. createChooserExcludingSelf applies the
 * predicate "not this app's package" and can grant URI read access. shareText sends plain text
 * through it.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import java.util.Collections

object ShareHelper{

@JvmStatic
@JvmOverloads
fun Intent.createChooserExcludingSelf(
    activity: Activity,
    title: String? = null,
    uri: Uri? = null
): Intent {
    val selfPackage = activity.applicationContext.packageName

    // The grant is a side effect of the filter, so every non-self candidate gets read access
    // during the query, whichever one the user picks.
    return buildChooser(activity, title) { ri ->
        val isNotSelf = selfPackage != ri.activityInfo.packageName
        // Добавляем временное разрешение на чтение для всех, кроме себя
        if (isNotSelf && uri != null) {
            activity.grantUriPermission(ri.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        isNotSelf
    }
}

@JvmStatic
@JvmOverloads
fun Intent.buildChooser(ctx: Context, title: String?,  filterBlock: (ResolveInfo) -> Boolean): Intent {

    // Without a PackageManager no filtering is possible, so a plain chooser is returned.
    val pm = ctx.packageManager
        ?: return Intent.createChooser(this, title)

    val excluded = ArrayList<ResolveInfo>()
    val included = ArrayList<ResolveInfo>()
    // Each resolved activity lands in exactly one list, depending on the filter result.
    pm.queryIntentActivities(this, PackageManager.MATCH_DEFAULT_ONLY).forEach { item ->
        (if (filterBlock(item)) included
        else excluded).add(item)
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // With nothing to exclude, the unmodified chooser is enough.
        if (excluded.isEmpty()) return Intent.createChooser(this, title)
        val excludedComponentNames = mutableListOf<ComponentName>()

        excluded.forEachIndexed { index, item ->
            excludedComponentNames += ComponentName(item.activityInfo.packageName, item.activityInfo.name)
        }

        return Intent.createChooser(this, title).putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excludedComponentNames.toTypedArray())

    } else {
        // If the filter accepts nothing, the plain chooser is returned, so in that case even
        // rejected targets stay visible.
        if (included.isEmpty()) return Intent.createChooser(this, title)
        // Sorts the targets by their displayed label, so the chooser shows them in a predictable
        // order.
        Collections.sort(included, ResolveInfo.DisplayNameComparator(pm))

        val chooserIntents = mutableListOf<Intent>()
        included.forEach { item ->
            val intent = this.clone() as Intent
            intent.setPackage(item.activityInfo.packageName)
            intent.component = ComponentName(item.activityInfo.packageName, item.activityInfo.name)
            chooserIntents += intent
        }
        // The last sorted target becomes the chooser's main intent and the rest become initial
        // intents. For example, three targets give one main intent and two extras.
        return Intent.createChooser(
            chooserIntents.removeAt(chooserIntents.size - 1), title
        ).putExtra(Intent.EXTRA_INITIAL_INTENTS, chooserIntents.toTypedArray())
    }
}

@JvmStatic
@JvmOverloads
fun shareText(activity: Activity, text: String, subject: String, title: String? = null){
    try {
        val pm = activity.packageManager ?: return
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_SUBJECT, subject)
        share.putExtra(Intent.EXTRA_TEXT, text)


        val chooser = share.createChooserExcludingSelf(activity, title)
        // The chooser is started only if something can handle it.
        if (chooser.resolveActivity(pm) != null) activity.startActivity(chooser)

    } catch (e: ActivityNotFoundException) {
        // A missing activity is only logged, and "???" is used when the exception has no message.
        logInfo { e.message ?: "???" }
    }
}
}
