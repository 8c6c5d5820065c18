/*
 * Turns a ViewPager title strip into page navigation: tapping the left or right title, or lifting
 * a finger beside the centre title, moves the enclosing pager one page. The pager and its adapter
 * are captured on attach and cleared on detach. Every navigation path does nothing while no pager
 * is held.
 */
package com.melviria.creaturesofearthfree.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

public class ClickPagerTitleStrip extends PagerTitleStrip {

	/**
	 * Horizontal margin around the centre title, in pixels, that a lift must clear before it
	 * counts as a side tap.
	 */
	public final int edgeSize;

	/**
	 * Platform distance a finger may drift before a gesture counts as a drag rather than a tap.
	 */
	public final int touchSlop;
	public float     downX;
	public float     downY;
	/**
	 * Set once a drag exceeds touchSlop; until the next ACTION_DOWN, later events of the same
	 * gesture are refused.
	 */
	public boolean moved;

	/**
	 * Held only between attach and detach; while null, every navigation path returns without
	 * moving.
	 */
	@Nullable public ViewPager    viewPager;
	@Nullable public PagerAdapter adapter;
	public TextView leftTextView;
	public TextView centerTextView;
	public TextView rightTextView;

	public ClickPagerTitleStrip(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		super(context, attrs);

		this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
		this.setTextSpacing(this.getTextSpacing());
		// Clears the flag ViewGroups set by default so this view's own drawing pass runs.
		this.setWillNotDraw(false);

		final float density = context.getResources().getDisplayMetrics().density;
		// 16dp rounded to the nearest pixel: at density 2.0, 16 * 2.0 + 0.5 = 32.5, truncated to
		// 32; at 1.5, 24.5 gives 24.
		edgeSize = (int) (16 * density + 0.5f); //Map from DP -> PX

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// Assumes the superclass has already added its three title TextViews as children 0, 1 and
		// 2, left to right.
		leftTextView = (TextView) this.getChildAt(0);
		centerTextView = (TextView) this.getChildAt(1);
		rightTextView = (TextView) this.getChildAt(2);

		{
			leftTextView.setFocusable(true);
			leftTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					final ViewPager vp = viewPager;
					if (null == vp) {
						return;
					}
					// On the first page there is no previous page, so the tap is ignored.
					if (vp.getCurrentItem() == 0) {
						return;
					}
					vp.setCurrentItem(vp.getCurrentItem() - 1);
				}
			});
		}

		{
			rightTextView.setFocusable(true);
			rightTextView.setOnClickListener((View v) -> {
				goToNextPage(v);
			});
		}
	}

	/**
	 * Moves one page forward unless no pager or adapter is held or the pager already shows the
	 * adapter's last item.
	 */
	private void goToNextPage(final View v) {
		final ViewPager vp = viewPager;
		if (null == vp) {
			return;
		}
		if (null == adapter) {
			return;
		}
		// With a count of 5 the last index is 4, so a tap while on page 4 stops here.
		if (vp.getCurrentItem() == adapter.getCount() - 1) {
			return;
		}
		vp.setCurrentItem(vp.getCurrentItem() + 1);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		final ViewParent parent = getParent();
		// Checked on every attach because all navigation needs the parent pager itself.
		if (parent instanceof ViewPager == false) {
			throw new IllegalStateException("PagerTitleStrip must be a direct child of a ViewPager.");
		}

		viewPager = (ViewPager) parent;
		// Read once here; an adapter set on the pager later stays unseen until the strip is
		// attached again.
		adapter = viewPager.getAdapter();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (null != viewPager) {
			viewPager = null;
		}
		if (null != adapter) {
			adapter = null;
		}
	}

	@Override
	public boolean onTouchEvent(@NonNull final MotionEvent ev) {
		final int action = ev.getAction();
		// After a drag, the rest of the gesture returns false; only a new ACTION_DOWN resets
		// moved.
		if(action != MotionEvent.ACTION_DOWN) {
			if(moved) {
				return false;
			}
		}

		final float x = ev.getX();
		final float y = ev.getY();

		switch(action) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				moved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Either axis counts: with touchSlop 24, a drift of 30 px horizontally or
				// vertically marks the gesture as moved.
				if(Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
					// Moved too far
					moved = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				final ViewPager vp = viewPager;
				if(null == vp) {
					break;
				}

				// Prev page button
				if(x < centerTextView.getLeft() - edgeSize) {
					// With getLeft() at 300 and edgeSize 32, only a lift at x below 268 goes back
					// a page.
					vp.setCurrentItem(vp.getCurrentItem() - 1);
				}
				// Next page button
				else if(x > centerTextView.getRight() + edgeSize) {
					vp.setCurrentItem(vp.getCurrentItem() + 1);
				}
				break;
		}

		// Consuming the down event keeps the following move and up events coming to this view.
		return true;
	}
}
