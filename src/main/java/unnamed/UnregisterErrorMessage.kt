/*
 * Supplies the fixed message logged when unregistering the receiver throws.
 */
package unnamed

internal object UnregisterErrorMessage : (Unit) -> String {
    override fun invoke(it: Unit) = "unregisterReceiver went wrong"
}
