/*
 * A RelativeLayout that calls timeoutListener.onTimeout every timeoutInterval milliseconds, but
 * only while three flags all hold: startTimeout has been called, the window is visible, and the
 * screen has not gone off. The lifecycle overrides and screenReceiver each set one flag and then
 * call updateTimerState. That method posts or removes timeoutTask only when the combined condition
 * flips. timeoutTask posts itself again after each tick, so ticks go on until the condition turns
 * false. screenReceiver is registered in onAttachedToWindow and unregistered in
 * onDetachedFromWindow, so every attach must be paired with a detach.
 */
package com.norlebex.bannerads.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdTimeoutRelativeLayout extends RelativeLayout {

  /**
   * Milliseconds between ticks. The value is read each time the task is posted, so
   * setTimeoutInterval takes effect at the next scheduling.
   */
  public int timeoutInterval = 3000;
  public boolean autoStart = false;
  /**
   * Mirrors whether timeoutTask is scheduled. Only updateTimerState writes it, and it uses it to
   * avoid posting the task twice.
   */
  public boolean timerActive = false;
  public boolean resumed = false;
  public boolean windowVisible = false;
  public boolean screenOn = true;
  @Nullable
  public TimeoutListener timeoutListener = null;

  @SuppressLint("CustomViewStyleable")
  public AdTimeoutRelativeLayout(@NonNull Context context, @Nullable final AttributeSet attrs) {
    super(context, attrs);
  }

  public void startTimeout() {
    resumed = true;
    updateTimerState(true);
  }

  public void stopTimeout() {
    resumed = false;
    updateTimerState(false);
  }

  // The timer only runs while resumed, the window is visible and the screen is on.
  public void updateTimerState(final boolean modeChanged) {
    final boolean timerShouldBeActive = resumed && windowVisible && screenOn;
    // Acts only on a change of state. For example, startTimeout while the window is hidden leaves
    // both values false and posts nothing. A later visibility change makes the condition true and
    // posts the task then.
    if(timerShouldBeActive != timerActive) {
      if(timerShouldBeActive) {
        // onTimerStarted fires only when startTimeout causes the start, not when a visibility or
        // screen change resumes the timer.
        if(modeChanged && timeoutListener != null) {
          timeoutListener.onTimerStarted(this);
        }
        postDelayed(timeoutTask, timeoutInterval);
      } else {
        removeCallbacks(timeoutTask);
      }
      timerActive = timerShouldBeActive;
    }
  }

  public final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      // The screen-off broadcast stops the timer, and only the user-present broadcast (sent after
      // unlock) restarts it. A screen that turns on while still locked leaves the timer stopped.
      if (Intent.ACTION_SCREEN_OFF.equals(action)) {
        screenOn = false;
        updateTimerState(false);
      } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
        screenOn = true;
        updateTimerState(false);
      }
    }
  };

  public final Runnable timeoutTask = new Runnable() {
    @Override
    public void run() {
      // This check ends the self-posting chain once timerActive is false.
      if (timerActive) {
        if (timeoutListener != null) {
          timeoutListener.onTimeout(AdTimeoutRelativeLayout.this);
        }
        // Posted again after the listener returns, so each gap is timeoutInterval counted from the
        // end of the previous callback.
        postDelayed(this, timeoutInterval);
      }
    }
  };

  @NonNull
  @Override
  public CharSequence getAccessibilityClassName() {
    // Accessibility services see this view as a ViewFlipper.
    return ViewFlipper.class.getName();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    final IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_USER_PRESENT);
    // Passing the view's handler makes onReceive run on that handler's thread, the same one the
    // lifecycle callbacks use for the flags.
    getContext().registerReceiver(screenReceiver, filter, null, getHandler());
    // autoStart is read only here, so setAutoStart takes effect at the next attach.
    if(autoStart) {
      startTimeout();
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // windowVisible is cleared before the update so the timer stops whatever resumed holds.
    // resumed is kept, so after a reattach the timer restarts without onTimerStarted.
    windowVisible = false;
    getContext().unregisterReceiver(screenReceiver);
    updateTimerState(false);
  }

  @Override
  public void onWindowVisibilityChanged(final int visibility) {
    super.onWindowVisibilityChanged(visibility);
    windowVisible = (visibility == View.VISIBLE);
    updateTimerState(false);
  }

  public void setAutoStart(final boolean autoStart) {
    this.autoStart = autoStart;
  }

  public void setOnTimeoutListener(@Nullable final TimeoutListener timeoutListener) {
    this.timeoutListener = timeoutListener;
  }

  public void setTimeoutInterval(final int millis) {
    this.timeoutInterval = millis;
  }

  public interface TimeoutListener {
    void onTimerStarted(@NonNull AdTimeoutRelativeLayout frame);
    void onTimeout(@NonNull AdTimeoutRelativeLayout frame);
  }
}
