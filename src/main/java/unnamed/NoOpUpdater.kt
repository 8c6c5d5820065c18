/*
 * Function object that does nothing when invoked; INSTANCE is one shared instance.
 */
package unnamed

class NoOpUpdater : () -> Unit {
    override fun invoke() {
    }

    companion object {
        val INSTANCE = NoOpUpdater()
    }
}
