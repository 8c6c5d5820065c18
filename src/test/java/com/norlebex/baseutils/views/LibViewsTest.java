/*
 * Exercises library views and helpers inside one ComponentActivity per test: tinted image and
 * progress views, the rounded image view, the keyboard-aware layout, the paging switch of
 * SpecViewPager, the ad timeout layout and LifecycleEventDispatcher. JUnit makes a new instance
 * for each test method, so controller, activity and events start fresh every time. Tests that need
 * a window call controller.setup() first; the others use the activity unstarted. Listeners append
 * to events, and each test compares that list with the expected sequence. idle() advances the main
 * looper's clock, so delayed work runs without real waiting.
 */
package com.norlebex.baseutils.views;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.ComponentActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.viewpager.widget.PagerAdapter;

import com.melviria.creaturesofearthfree.R;
import com.melviria.creaturesofearthfree.sendcreatureform.SpecViewPager;
import com.norlebex.bannerads.view.AdTimeoutRelativeLayout;
import com.norlebex.baseutils.kotlin.classes.LifecycleEventDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@RunWith(RobolectricTestRunner.class)
public class LibViewsTest {
    /**
     * Built but not started; each test decides whether to start it.
     */
    private final ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class);
    private final ComponentActivity activity = controller.get();
    private final List<Object> events = new ArrayList<>();

    private static void idle(long millis) {
        // Advances the looper clock by millis and runs every task that falls due in that time.
        // idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void tintedViewsTintFromXmlAndRoundTheirBitmap() {
        controller.setup();
        // The tint comes from a colour state list, so enabled and disabled states map to different
        // colours.
        TintedImageView image = new TintedImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tintColor, "@color/abc_primary_text_material_light").build());
        image.setImageDrawable(new ColorDrawable(Color.WHITE));
        activity.setContentView(image);
        // Lets work posted while attaching the view run before the filter is read.
        idle(0);
        int enabled = activity.getColor(R.color.primary_text_default_material_light);
        // The filter is SRC_IN with the enabled colour of the state list.
        assertEquals(new PorterDuffColorFilter(enabled, PorterDuff.Mode.SRC_IN), image.getColorFilter());
        // Disabling the view swaps the filter to the disabled colour of the same list.
        image.setEnabled(false);
        int disabled = activity.getColor(R.color.primary_text_disabled_material_light);
        assertEquals(new PorterDuffColorFilter(disabled, PorterDuff.Mode.SRC_IN), image.getColorFilter());

        TintedProgressBar bar = new TintedProgressBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tintColor, "#ff00ff00").build());
        bar.setIndeterminateDrawable(new ColorDrawable(Color.WHITE));
        bar.setProgressDrawable(new ColorDrawable(Color.WHITE));
        // applyTint is called directly. Both the indeterminate and the progress drawable get the
        // same SRC_IN blend filter, and #ff00ff00 equals Color.GREEN.
        bar.applyTint();
        BlendModeColorFilter green = new BlendModeColorFilter(Color.GREEN, BlendMode.SRC_IN);
        assertEquals(green, bar.getIndeterminateDrawable().getColorFilter());
        assertEquals(green, bar.getProgressDrawable().getColorFilter());

        TintedRoundedImageView rounded = new TintedRoundedImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cornerRadius, "12px").addAttribute(R.attr.antialias, "false").build());
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        rounded.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
        // The bitmap drawable is replaced by a RoundedBitmapDrawable over the very same bitmap,
        // with the 12px radius and antialias off taken from the attributes.
        RoundedBitmapDrawable drawable = (RoundedBitmapDrawable) rounded.getDrawable();
        assertSame(bitmap, drawable.getBitmap());
        assertEquals(12f, drawable.getCornerRadius(), 0f);
        assertFalse(drawable.getPaint().isAntiAlias());
        // A new radius applies to the drawable already shown.
        rounded.setCornerRadius(4f);
        assertEquals(4f, ((RoundedBitmapDrawable) rounded.getDrawable()).getCornerRadius(), 0f);
        // A drawable without a size is shown as it is.
        ColorDrawable plain = new ColorDrawable(Color.RED);
        rounded.setImageDrawable(plain);
        // A ColorDrawable reports an intrinsic size of -1, so there is no bitmap to round and it
        // is kept as it is.
        assertSame(plain, rounded.getDrawable());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedViewRoundsItsXmlImageAndKeepsItOnRadiusChange() {
        TintedRoundedImageView rounded = new TintedRoundedImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/ic_barnowl")
                .addAttribute(R.attr.cornerRadius, "20px").build());
        Bitmap shown = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // Bounds match the 64x64 target, so drawing covers the whole bitmap.
        rounded.getDrawable().setBounds(0, 0, 64, 64);
        rounded.getDrawable().draw(new Canvas(shown));
        // With a 20px radius, the corner pixel lies outside the rounded shape and stays
        // transparent, while the centre pixel is fully opaque.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(255, Color.alpha(shown.getPixel(32, 32)));
        // An image loaded from the src attribute also stays rounded when the radius changes.
        rounded.setCornerRadius(8f);
        assertEquals(8f, ((RoundedBitmapDrawable) rounded.getDrawable()).getCornerRadius(), 0f);
    }

    /** An input method that accepts text while acceptingText is set. */
    @Implements(InputMethodManager.class)
    public static class TextInputShadow extends ShadowInputMethodManager {
        /**
         * Static so the test can switch it without holding the shadow instance that Robolectric
         * creates.
         */
        static boolean acceptingText;

        @Implementation
        protected boolean isAcceptingText() {
            return acceptingText;
        }
    }

    private static void resize(View view, int height) {
        // Exact measure specs of 100 wide and the given height, followed by layout, make the view
        // see a size change much like a window resize.
        view.measure(makeMeasureSpec(100, EXACTLY), makeMeasureSpec(height, EXACTLY));
        view.layout(0, 0, 100, height);
    }

    @Test
    @Config(shadows = TextInputShadow.class)
    public void keyboardAwareLayoutReportsShrinkWithTextInputAsKeyboardShown() {
        // No window is needed, because sizes are forced with resize().
        KeyboardAwareRelativeLayout layout = new KeyboardAwareRelativeLayout(activity, null);
        layout.setOnKeyboardStateListener(events::add);
        TextInputShadow.acceptingText = false;
        resize(layout, 800);
        resize(layout, 400);
        TextInputShadow.acceptingText = true;
        resize(layout, 800);
        resize(layout, 400);
        resize(layout, 400);
        // Before text input is accepted, every report is false, even for the shrink to 400. The
        // only true comes after input is accepted, and five resizes yield four reports.
        assertEquals(Arrays.asList(false, false, false, true), events);
    }

    @Test
    public void specViewPagerIgnoresSwipesWithPagingOff() {
        controller.setup();
        SpecViewPager pager = new SpecViewPager(activity, null);
        // Two plain pages, so a left swipe has one page to move to.
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 2; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
        });
        activity.setContentView(pager);
        // Runs the pending layout, so the pager has a width before swipeLeft computes coordinates
        // from it.
        idle(0);
        pager.setPagingEnabled(false);
        swipeLeft(pager);
        // With paging off, the same drag leaves the pager on page 0.
        assertEquals(0, pager.getCurrentItem());
        pager.setPagingEnabled(true);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }

    private static void swipeLeft(View view) {
        // All four events share the down time, with event times 50 ms apart.
        long start = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // x runs from 90% to 5% of the width at y = 10, a leftward drag across most of the page.
        float[] xs = {0.9f, 0.8f, 0.4f, 0.05f};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(start, start + 50L * i, actions[i], xs[i] * view.getWidth(), 10, 0);
            view.dispatchTouchEvent(event);
            // The event is returned to the pool only after it has been dispatched.
            event.recycle();
        }
    }

    @Test
    public void adTimeoutLayoutTicksOnlyWhileStartedVisibleAndScreenOn() {
        controller.setup();
        AdTimeoutRelativeLayout layout = new AdTimeoutRelativeLayout(activity, null);
        // A 1000 ms interval between timeouts.
        layout.setTimeoutInterval(1000);
        layout.setOnTimeoutListener(new AdTimeoutRelativeLayout.TimeoutListener() {
            @Override public void onTimerStarted(AdTimeoutRelativeLayout frame) { events.add("started"); }
            @Override public void onTimeout(AdTimeoutRelativeLayout frame) { events.add("tick"); }
        });
        activity.setContentView(layout);
        layout.dispatchWindowVisibilityChanged(View.VISIBLE);
        // Nothing is recorded yet, because the timer has not been started.
        idle(2500);
        layout.startTimeout();
        idle(2500);
        // Starting reports "started", and 2500 ms then give two ticks, at 1000 and 2000 ms.
        assertEquals(Arrays.asList("started", "tick", "tick"), events);
        // After the screen-off broadcast, 3000 ms pass without a tick.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(3000);
        layout.dispatchWindowVisibilityChanged(View.GONE);
        // The user-present broadcast arrives while the window is GONE, so ticks stay off and the
        // count stays at 3.
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(3000);
        assertEquals(3, events.size());
        layout.dispatchWindowVisibilityChanged(View.VISIBLE);
        // Visible again with the screen on: 1500 ms give exactly one more tick.
        idle(1500);
        layout.stopTimeout();
        idle(3000);
        // After stopTimeout, 3000 ms add nothing.
        assertEquals(Arrays.asList("started", "tick", "tick", "tick"), events);
    }

    private Function0<Unit> record(String event) {
        // A Kotlin Function0 called from Java must return Unit.INSTANCE.
        return () -> {
            events.add(event);
            return Unit.INSTANCE;
        };
    }

    @Test
    public void lifecycleEventDispatcherForwardsEachEvent() {
        // The dispatcher is not kept, yet events still arrive, so the constructor alone links the
        // six callbacks to the activity's lifecycle.
        new LifecycleEventDispatcher(activity, record("create"), record("start"), record("resume"),
                record("pause"), record("stop"), record("destroy"));
        // Drives the whole lifecycle. Each callback adds its name once, in lifecycle order.
        controller.setup().pause().stop().destroy();
        assertEquals(Arrays.asList("create", "start", "resume", "pause", "stop", "destroy"), events);
    }
}
