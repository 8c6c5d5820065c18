package unnamed

import android.content.Context
import androidx.annotation.WorkerThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.melviria.creaturesofearthfree.MyApplication
import com.melviria.creaturesofearthfree.R
import com.melviria.creaturesofearthfree.db.Creature
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Each search replaces the contents of the shared creatures list with its matches, so other
 * holders of that list see the last search's results.
 */
class CreatureSearch(
    val lifecycleOwner: LifecycleOwner,
    val creatures: MutableList<Creature>,
    val listener: ListCallback
) {
    fun startSearch(context: Context, searchText: String) {
        // The search runs in lifecycleScope, so it is cancelled with the owner and showResults is
        // then never delivered.
        lifecycleOwner.lifecycleScope.launch {
            listener.showLoading()

            val results = withContext(Dispatchers.IO) {
                runSearch(searchText, context)
            }

            listener.showResults(results)
        }
    }

    @WorkerThread
    fun runSearch(searchText: String, context: Context): List<ListItem> {
        // Normalize the query text
        val normalizedQuery = searchText.lowercase(LanguageUtils.getLocale(context))
        // Whitespace runs collapse to one space so that split(" ") yields no empty tokens, e.g. "
        // red   fox " becomes "red fox", giving ["red", "fox"].
        val cleanQuery = Regex("\\s+").replace(normalizedQuery, " ").trim()

        val creatures = loadCreatures(context)
        val matches = ArrayList<Creature>()

        // An empty query, "*" or ".*" lists every creature.
        if (cleanQuery.isEmpty() || cleanQuery == "*" || cleanQuery == ".*") {
            // Show all items.
            matches.addAll(creatures)
        } else {
            // Filter based on search query.
            val queryTokens = cleanQuery.split(" ")
            val isMetric = LanguageUtils.isMetricUnits(context)

            for (creature in creatures) {
                // Check if all tokens match the creature
                val matchesCreature = queryTokens.fold(true) { acc, token ->
                    acc and matchesCreature(context, creature, token, isMetric)
                }

                if (matchesCreature) {
                    matches.add(creature)
                }
            }
        }

        // Keep the shared creatures list up to date; searches run in parallel on the IO pool
        synchronized(this.creatures) {
            this.creatures.clear()
            this.creatures.addAll(matches)
        }

        // Map and return results
        return matches.map { creature ->
            CreatureResult(creature)
        }
    }

    /**
     * Returns an empty list when there is no cache or it holds no creatures. The cache's list is
     * sorted by name in the context's language on every call.
     */
    fun loadCreatures(context: Context): List<Creature> {
        MyApplication.getSessionState()?.let { cache ->
            cache.creatures?.let { creatures ->
                CreatureCache.sortCreatures(creatures, context)
                return creatures
            }
        }
        return ArrayList()
    }

    fun matchesHashtag(context: Context, creature: Creature, hashtagText: String): Boolean {
        // A lone "#" token matches no creature.
        if (hashtagText.isEmpty()) {
            return false
        }

        // Check if the user has indicated that they want to see the creatures which are new
        if (creature.isNew && context.getString(R.string.fr_search_hashtag_new) == hashtagText) {
            return true
        }

        // Check if the creature's group name matches the hashtag
        val groupHashtag = creature.group.getName(context).processAsHashtagKey()
        if (groupHashtag == hashtagText) {
            return true
        }

        // Check if the creature's class name matches the hashtag
        val classHashtag = creature.creatureClass.getName(context).processAsHashtagKey()
        return classHashtag == hashtagText
    }

    /**
     * The query must already be lowercased with the same locale, because only the creature's text
     * is lowercased here. Only the unit system chosen by isMetric is searched.
     */
    fun matchesCreature(context: Context, creature: Creature, query: String, isMetric: Boolean): Boolean {
        // Check for hashtag
        if (query.startsWith("#")) {
            return matchesHashtag(context, creature, query.substring(1))
        }

        val locale: Locale = LanguageUtils.getLocale(context)

        fun containsIgnoreCase(text: String): Boolean = text.lowercase(locale).contains(query)

        // Check common properties
        if (containsIgnoreCase(creature.getName(context))) return true
        if (containsIgnoreCase(creature.getLatinName(context))) return true
        if (containsIgnoreCase(creature.creatureClass.getName(context))) return true
        if (containsIgnoreCase(creature.group.getName(context))) return true
        if (containsIgnoreCase(creature.getDistribution(context))) return true
        if (containsIgnoreCase(creature.getLifespan(context))) return true
        if (containsIgnoreCase(creature.getSocialRelations(context))) return true

        // Check units
        if (isMetric) {
            if (containsIgnoreCase(creature.getMassMetric(context))) return true
            if (containsIgnoreCase(creature.getSizeMetric(context))) return true
        } else {
            if (containsIgnoreCase(creature.getMassEnglish(context))) return true
            if (containsIgnoreCase(creature.getSizeEnglish(context))) return true
        }

        return false
    }
}
