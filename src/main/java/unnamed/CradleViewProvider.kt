/*
 * Wraps a FrameLayout supplier as a function object, calling it again on every invoke.
 */
package unnamed

import android.widget.FrameLayout

class CradleViewProvider(private val cradleViewBlock: () -> FrameLayout) : () -> FrameLayout {
    override fun invoke(): FrameLayout {
        return cradleViewBlock.invoke()
    }
    

}
