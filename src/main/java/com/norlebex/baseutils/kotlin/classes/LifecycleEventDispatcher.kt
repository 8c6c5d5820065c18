/*
 * Turns lifecycle events of a LifecycleOwner into calls to plain lambdas. Callers pass only the
 * callbacks they need, because each one defaults to a no-op.
 */
package com.norlebex.baseutils.kotlin.classes

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleEventDispatcher(
    lifecycleOwner: LifecycleOwner,
    val onCreate: () -> Unit = {},
    val onStart: () -> Unit = {},
    val onResume: () -> Unit = {},
    val onPause: () -> Unit = {},
    val onStop: () -> Unit = {},
    val onDestroy: () -> Unit = {}
) : DefaultLifecycleObserver {

    // Registers itself during construction, so creating an instance is enough to start getting
    // events. When the owner is already past CREATED, the lifecycle replays the events it missed,
    // such as onCreate and onStart, right at registration. This class never removes itself as an
    // observer.
    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        onCreate.invoke()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        onDestroy.invoke()
    }

    override fun onPause(owner: LifecycleOwner) {
        onPause.invoke()
    }

    override fun onResume(owner: LifecycleOwner) {
        onResume.invoke()
    }

    override fun onStart(owner: LifecycleOwner) {
        onStart.invoke()
    }

    override fun onStop(owner: LifecycleOwner) {
        onStop.invoke()
    }
}
