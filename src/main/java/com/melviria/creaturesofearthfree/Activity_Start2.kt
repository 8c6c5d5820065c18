package com.melviria.creaturesofearthfree

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.lifecycleScope
import unnamed.BaseCreatureActivity
import unnamed.CreatureCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Splash screen: creates the session state if there is none yet, waits at least one second,
 * then starts the MainActivity.
 */
class Activity_Start2 : BaseCreatureActivity() {
    private var startJob: Job? = null

    /* ### LIFECYCLE METHODS ################################################################## */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_start2)
        val loadingBar = findViewById<View>(R.id.progressbar)
        loadingBar.visibility = View.VISIBLE

        // The job is kept in startJob so that onDestroy can check it.
        startJob = lifecycleScope.launch {
            val startTime = SystemClock.elapsedRealtime()
            withContext(Dispatchers.IO) {
                // The state is created only when none exists, so a state from earlier in the
                // process is reused.
                if (MyApplication.getSessionState() == null) {
                    MyApplication.setSessionState(CreatureCache())
                }
                // If creating the state took 300 ms, the delay is 700 ms. At 1000 ms or more there
                // is no delay, so the splash stays up for at least one second.
                val timeSpentInMillis = SystemClock.elapsedRealtime() - startTime
                val minimalWaitInMillis = 1000L
                if (minimalWaitInMillis > timeSpentInMillis)
                    delay(minimalWaitInMillis - timeSpentInMillis)
            }
            // This runs after withContext returns, so the session state exists before MainActivity
            // starts.
            startMainActivity()
        }
    }

    override fun onDestroy() {
        // Drop the session state if the start job was interrupted before it finished
        if (startJob?.isCompleted == false)
            MyApplication.setSessionState(null)
        super.onDestroy()
    }

    /* ### METHOD ############################################################################## */
    private fun startMainActivity() {
        val intent = Intent()
        intent.setClass(this, Activity_Main::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        // This is called right after startActivity so the fade applies to this transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        // Close the Start activity if the other one is opened
        finish()
    }
}
