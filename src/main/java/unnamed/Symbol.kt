package unnamed

/**
 * A unique marker value (kotlinx.coroutines keeps its Symbol internal); it prints as its name in
 * angle brackets.
 */
class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
