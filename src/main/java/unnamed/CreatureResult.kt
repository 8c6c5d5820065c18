package unnamed

import com.melviria.creaturesofearthfree.db.Creature

/**
 * A search result: one creature.
 */
class CreatureResult(val creature: Creature) : ListItem
