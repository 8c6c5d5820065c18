/*
 * Accumulates elements without allocating until needed: empty holds null, one element is stored
 * bare, and a second element promotes the holder to an ArrayList that later additions mutate in
 * place.
 */
package unnamed

// Holds nothing, a single element, or an ArrayList of elements
@JvmInline
internal value class ElementList<E>(val holder: Any? = null) {

    @Suppress("UNCHECKED_CAST")
    operator fun plus(element: E): ElementList<E> {
        assert { element !is List<*> }

        return when (holder) {
            null -> ElementList(element)
            is ArrayList<*> -> {
                (holder as ArrayList<E>).add(element)
                ElementList(holder)
            }
            else -> {
                val list = ArrayList<E>(4)
                list.add(holder as E)
                list.add(element)
                ElementList(list)
            }
        }
    }
}
