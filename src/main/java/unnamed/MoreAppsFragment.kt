/*
 * Lists other apps from AppsData in a vertical RecyclerView, with a title, description and icon
 * per row. Tapping a row opens that app's store page. newInstance stores an array of app IDs in
 * the arguments. visibleApps reads that array lazily, falls back to the default list when it is
 * missing or empty, and drops apps whose minimum SDK is above the device's. AppsAdapter binds rows
 * from AppsData.appInfo and also serves as the click listener for every AppViewHolder. Each holder
 * reports its position back to the adapter, which maps the position to an app ID and launches the
 * view intent.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MoreAppsFragment : Fragment() {
    companion object Factory {
        private const val keyAppsToDisplay = "keyAppsToDisplay"

        @JvmStatic
        fun newInstance(apps: IntArray?): MoreAppsFragment {
            return MoreAppsFragment().apply {
                arguments = Bundle().apply {
                    putIntArray(keyAppsToDisplay, apps ?: AppsData.defaultApps)
                }
            }
        }
    }

    /**
     * Computed on first read in onViewCreated and kept for the life of this fragment object.
     */
    private val visibleApps by lazy {
        val apps = arguments?.getIntArray(keyAppsToDisplay)
            .takeIf { it?.isNotEmpty() == true }
            ?: AppsData.defaultApps

        // filterNot drops apps where the predicate holds; on SDK 24, an app with minimum 26 is
        // dropped and one with minimum 21 is kept.
        apps.filterNotTo(ArrayList<Int>()) {
            val appInfo = AppsData.appInfo[it]
            // entry 4 holds the minimum SDK level of the app
            Build.VERSION.SDK_INT < appInfo[4]
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment object survives activity recreation, so visibleApps is not recomputed on
        // rotation.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutIds.moreAppsFragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            setHasFixedSize(true)

            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }

            adapter = AppsAdapter(visibleApps)
        }
    }

    class AppsAdapter(private val apps: ArrayList<Int>) :
        RecyclerView.Adapter<AppViewHolder>(), AppViewHolder.OnAppClickListener {
        override fun onAppClick(ctx: Context, position: Int) {
            val appId = apps[position]
            // entry 3 holds the string resource with the package name suffix
            val appPackage = "com.example." + ctx.getText(AppsData.appInfo[appId][3])

            // Tries the market scheme first; if no activity handles it, falls back to the web URL,
            // and if that also fails, only logs the error.
            try {
                val marketIntent = Intent(Intent.ACTION_VIEW)
                marketIntent.data = Uri.parse("market://details?id=$appPackage")
                ctx.startActivity(marketIntent)
            } catch (eActivityNotFound: ActivityNotFoundException) {
                try {
                    val webIntent = Intent(Intent.ACTION_VIEW)
                    webIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=$appPackage")
                    ctx.startActivity(webIntent)
                } catch (e: ActivityNotFoundException) {
                    logError(e)
                }
            }
        }

        override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
            val appInfo = AppsData.appInfo[apps[position]]

            // entries 0, 1 and 2 hold the title, description and icon resources
            holder.title.setText(appInfo[0])
            holder.description.setText(appInfo[1])
            holder.icon.setImageResource(appInfo[2])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder =
            AppViewHolder(
                LayoutInflater.from(parent.context).inflate(LayoutIds.moreAppsCellCard, parent, false)
                , this
            )

        override fun getItemCount(): Int = apps.size
    }

    /**
     * Registers itself on the whole row view, so a tap anywhere in the cell triggers the click.
     */
    class AppViewHolder(v: View, private val listener: OnAppClickListener) :
        RecyclerView.ViewHolder(v), View.OnClickListener {
        val icon: ImageView = v.findViewById(ViewIds.cellCardImage)
        val title: TextView = v.findViewById(ViewIds.cellCardTitle)
        val description: TextView = v.findViewById(ViewIds.cellCardText)

        init { v.setOnClickListener(this) }

        override fun onClick(v: View) {
            // The position is read at tap time, so it reflects the holder's current binding rather
            // than the position at creation.
            listener.onAppClick(v.context, bindingAdapterPosition)
        }

        interface OnAppClickListener {
            fun onAppClick(ctx: Context, position: Int)
        }
    }
}
