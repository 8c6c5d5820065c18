/*
 * Connects a banner ad controller to a LifecycleOwner's lifecycle events. On create it builds the
 * ad frame with initBlock, registers a layout listener on the frame and attaches the frame. The
 * start, resume, pause and stop events are forwarded to the controller, and destroy unhooks the
 * listener, runs destroyBlock and destroys the controller. Between those points, any change in the
 * frame's width calls updateAdCradleBlock.
 */
package unnamed

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.norlebex.baseutils.kotlin.classes.LifecycleEventDispatcher
import kotlin.math.abs

abstract class AdCradleView(
    lifecycleOwner: LifecycleOwner,
    initBlock: () -> FrameLayout,
    updateAdCradleBlock: () -> Unit,
    destroyBlock: () -> Unit
): BannerAdController() {
    /**
     * Holds the frame from onCreate until onDestroy, so that the listener can be removed from that
     * same frame.
     */
    private var adFrame: FrameLayout? = null
    /**
     * Kept in a field because removeOnLayoutChangeListener needs the same instance that was added.
     */
    private val layoutListener = View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        onCradleLayoutChange(updateAdCradleBlock, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
    }

    init {
        handleConfigurationChanges = false
        LifecycleEventDispatcher(lifecycleOwner,
            onCreate = {
                adFrame = initBlock().apply {
                    addOnLayoutChangeListener(layoutListener)
                    attach(this)
                }
            },
            onStart = { start() },
            onResume = { resume() },
            onPause = { pause() },
            onStop = { stop() },
            onDestroy = {
                adFrame?.removeOnLayoutChangeListener(layoutListener)
                destroyBlock()
                destroy()
                adFrame = null
            }
        )
    }

    private fun onCradleLayoutChange(updateAdCradleBlock: () -> Unit, view: View,left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int){
        // Only the width is compared: going from 0..320 to 0..360 triggers the update, while a
        // height-only change does nothing.
        if(abs(right - left) != abs(oldRight - oldLeft)) updateAdCradleBlock()
    }
}
