/*
 * Supplies the fixed message logged when registering the receiver throws.
 */
package unnamed

internal object RegisterErrorMessage : (Unit) -> String {
    override fun invoke(it: Unit) = "registerReceiver went wrong"
}
