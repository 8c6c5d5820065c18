/*
 * Fills drawer rows from a list of DrawerItem values, reusing recycled rows through a Holder kept
 * in each view's tag. Items of type 0 become disabled separators, and other items show an icon and
 * a title only when their resource ids are nonzero.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.melviria.creaturesofearthfree.R

internal class NavigationDrawerAdapter(context: Context, val items: List<DrawerItem>) :
    ArrayAdapter<DrawerItem>(context, R.layout.drawer_list_item, items) {

    val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A row is inflated only when no recycled view is given, and its Holder caches the child
        // lookups for later reuse.
        val view = convertView ?: inflater.inflate(R.layout.drawer_list_item, parent, false).apply {
            tag = Holder(this)
        }
        (view.tag as Holder).apply {
            // All three parts are hidden first because a recycled row may still show the previous
            // item's separator, icon or title.
            separator.visibility = View.GONE
            image.visibility = View.GONE
            text.visibility = View.GONE

            val item = items[position]

            // Items with a zero type are shown as separators
            when (item.type) {
                0 -> {
                    separator.visibility = View.VISIBLE
                }
                else -> {
                    // A zero id makes takeIf return null, so iconRes 0 skips both setImageResource
                    // and making the image visible.
                    item.iconRes.takeIf { it != 0 }?.also { image.setImageResource(it) }
                        ?.run { image.visibility = View.VISIBLE }
                    item.titleRes.takeIf { it != 0 }?.also { text.text = context.getString(it) }
                        ?.run { text.visibility = View.VISIBLE }
                }
            }
        }
        return view
    }

    override fun isEnabled(position: Int): Boolean {
        return items[position].type != 0
    }

    /**
     * Returning false makes the list ask isEnabled for each row, so separators cannot be tapped.
     */
    override fun areAllItemsEnabled(): Boolean {
        return false
    }

    private data class Holder(
        val view: View,
        val text: TextView = view.findViewById<TextView>(R.id.text1),
        val image: ImageView = view.findViewById<ImageView>(R.id.image1),
        val separator: View = view.findViewById<View>(R.id.separator1)
    )
}
