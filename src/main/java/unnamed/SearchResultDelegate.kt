/*
 * Adapter delegate that claims the CreatureResult items of a ListItem list and draws each one as a
 * result card. Taps are forwarded to the SearchFragment it was built with.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.melviria.creaturesofearthfree.R

/**
 * The result card: creature icon, name, latin name and class icon. A tap on the card opens the
 * creature, a tap on the class icon searches by its class.
 */
class SearchResultDelegate(private val fragment: SearchFragment) :
    AbsListItemAdapterDelegate<CreatureResult, ListItem, SearchResultDelegate.ViewHolder>() {

    /**
     * Looks up the card's four views once per holder, so binding only has to set their contents.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.resultIcon)
        val name: TextView = itemView.findViewById(R.id.resultName)
        val latinName: TextView = itemView.findViewById(R.id.resultLatinName)
        val classIcon: ImageView = itemView.findViewById(R.id.resultClassIcon)
    }

    /**
     * Only CreatureResult items get this card; other ListItem types are left to other delegates.
     */
    override fun isForViewType(item: ListItem, items: MutableList<ListItem>, position: Int): Boolean =
        item is CreatureResult

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_search_result_item, parent, false))

    override fun onBindViewHolder(item: CreatureResult, holder: ViewHolder, payloads: MutableList<Any>) {
        val creature = item.creature
        val context = holder.itemView.context

        holder.icon.setImageResource(creature.getIconDrawableId(context))
        holder.name.text = creature.getName(context)
        holder.latinName.text = creature.getLatinName(context)
        holder.classIcon.setImageResource(creature.creatureClass.iconRes)

        // Listeners are set on every bind because holders are recycled, and each new lambda
        // captures the creature now shown.
        holder.itemView.setOnClickListener { fragment.onCreatureClicked(creature) }
        // The class icon has its own listener, so a tap on it runs the class search and does not
        // reach the card's click.
        holder.classIcon.setOnClickListener { fragment.onClassClicked(creature.creatureClass, creature) }
    }
}
