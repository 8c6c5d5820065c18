/*
 * Runs the app's main screen: a three-page pager (class list, search, send-creature form) with a
 * navigation drawer, an options menu, an ad banner and a floating button. onCreate first sends the
 * user back to the start activity when there is no session state. Otherwise it sets up consent,
 * the layout, the banner controller, the pager and the drawer, in that order. Drawer taps, menu
 * items and page changes all act through the pager index, and page 1 is the search page that
 * showClass, showFilter and tryFocusSearch reach through the pager adapter. The searchRequested
 * flag carries a pending search focus across a page switch, and each page selection updates a
 * rating counter and may show a review prompt.
 */
package com.melviria.creaturesofearthfree;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.norlebex.baseutils.views.KeyboardAwareRelativeLayout;
import com.norlebex.moreapps.MoreAppsActivity;
import com.melviria.creaturesofearthfree.classes.ClickPagerTitleStrip;
import com.melviria.creaturesofearthfree.db.CreatureRecord;
import com.melviria.creaturesofearthfree.db.FilterRecord;
import com.melviria.creaturesofearthfree.settings.Fragment_PrivacySettings;
import com.melviria.creaturesofearthfree.settings.Fragment_Settings;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import unnamed.AdBannerController;
import unnamed.AdConsentManager;
import unnamed.BaseCreatureActivity;
import unnamed.ClassesFragment;
import unnamed.DeviceScreenUtils;
import unnamed.DimensionsKt;
import unnamed.DrawableUtils;
import unnamed.DrawerItem;
import unnamed.KeyboardUtils;
import unnamed.LicenceManager;
import unnamed.Logger;
import unnamed.NavigationDrawerAdapter;
import unnamed.SafeToast;
import unnamed.SearchFragment;
import unnamed.SendCreatureFragment;
import unnamed.ShareAppDialog;
import unnamed.TitledFragmentPagerAdapter;
import unnamed.UiUtils;

public class Activity_Main extends BaseCreatureActivity {

    public static final String TAG = "Activity_Main";
    /**
     * Assigned in initDrawer, so it stays null when onCreate returns early; onDestroy checks for
     * that.
     */
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public ViewPager pager;
    @NonNull
    public AdBannerController bannerController;
    /**
     * Set when the search action is chosen while another page is showing; pageChangeListener
     * clears it and focuses search once the new page is selected.
     */
    public boolean searchRequested = false;
    @NonNull
    public final AdConsentManager consentManager = new AdConsentManager();

    /**
     * Positive-button handler of the unlock dialog: opens the store listing, which on success also
     * finishes every activity of this affinity, then dismisses the dialog.
     */
    private static void onUnlockConfirmed(Activity activity, DialogInterface dialog, int which) {
        Activity_Main.openUnlockStore(activity);
        dialog.dismiss();
    }

    private static void onUnlockCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Counter updater that ignores the old value and stores 1 for the pro version and 0 otherwise,
     * so the "proVersion" counter holds the current state rather than a tally.
     */
    private static long toProFlag(boolean isPro, Long ignored) {
        return isPro ? 1L : 0L;
    }

    /**
     * Shows a non-cancelable dialog, so the user must choose OK (go to the store) or Cancel (just
     * dismiss).
     */
    public static void showUnlockDialog(@NonNull Activity act) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(act, R.style.AppThemeDialog));
        builder.setTitle(R.string.str_unlockkey_question_title);
        builder.setMessage(R.string.str_unlockkey_question_text);
        builder.setIcon(DrawableUtils.getTintedDrawable(act, R.drawable.ic_action_key_24dp, ContextCompat.getColor(act, R.color.actionbar_base)));
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> onUnlockConfirmed(act, dialog, which));
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> onUnlockCancelled(dialog, which));
        AlertDialog dialog = builder.create();
        dialog.show();
        // The window is sized after show(), when it exists: 95% of the screen width capped at
        // 380dp. For example, a 1080px screen at density 3 gives min(1026, 1140) = 1026px.
        Window window = dialog.getWindow();
        if (window != null) {
            int screenW = (int) (DeviceScreenUtils.getScreenSize(act).x * 0.95f);
            int maxW = (int) DimensionsKt.dpToPx(380f, act);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = Math.min(screenW, maxW);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Maps a tapped drawer row to its item type; a null item is ignored.
     */
    private void onDrawerItemClick(NavigationDrawerAdapter adapter, AdapterView parent, final View view, int position, long id) {
        DrawerItem data = adapter.getItem(position);
        if (data != null) {
            handleDrawerItem(data.getType());
        }
    }

    /**
     * Returns true once the store view intent has started and this affinity's activities are
     * finished. When no activity can handle the URI it returns false and shows a toast instead.
     */
    public static boolean openUnlockStore(@NonNull Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(activity.getString(R.string.str_unlockkey_address)));
            // CLEAR_TASK only takes effect together with NEW_TASK, so the target is started in a
            // cleared task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            ActivityCompat.finishAffinity(activity);
            return true;
        } catch (ActivityNotFoundException e) {
            SafeToast.makeText(activity, R.string.error_google_play_store_missing, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Type codes match handleDrawerItem: 1 unlock, 2 settings, 3 privacy, 4 more apps, 5 share. A
     * type-0 item with no text or icon is a separator row. Pro users get no unlock row and so no
     * leading separator.
     */
    public final List<DrawerItem> buildDrawerItems() {
        List<DrawerItem> navDrawerItems = new ArrayList<>();
        if (LicenceManager.isProVersion(getApplicationContext())) {
            navDrawerItems.add(new DrawerItem(2, R.string.drawer_menu_settings, R.drawable.ic_navmenudrawer_settings));
            navDrawerItems.add(new DrawerItem(3, R.string.str_pref_privacy_settings_title, R.drawable.ic_lock_white_24dp));
            navDrawerItems.add(new DrawerItem(0, 0, 0));
            navDrawerItems.add(new DrawerItem(5, R.string.drawer_menu_shareapp, R.drawable.ic_navmenudrawer_shareapp));
            navDrawerItems.add(new DrawerItem(4, R.string.drawer_menu_moreapps, R.drawable.ic_navmenudrawer_moreapps));
        } else {
            navDrawerItems.add(new DrawerItem(1, R.string.drawer_menu_unlock, R.drawable.ic_navmenudrawer_unlock));
            navDrawerItems.add(new DrawerItem(0, 0, 0));
            navDrawerItems.add(new DrawerItem(2, R.string.drawer_menu_settings, R.drawable.ic_navmenudrawer_settings));
            navDrawerItems.add(new DrawerItem(3, R.string.str_pref_privacy_settings_title, R.drawable.ic_lock_white_24dp));
            navDrawerItems.add(new DrawerItem(0, 0, 0));
            navDrawerItems.add(new DrawerItem(5, R.string.drawer_menu_shareapp, R.drawable.ic_navmenudrawer_shareapp));
            navDrawerItems.add(new DrawerItem(4, R.string.drawer_menu_moreapps, R.drawable.ic_navmenudrawer_moreapps));
        }
        return navDrawerItems;
    }

    public final void initDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        ListView leftDrawer = findViewById(R.id.left_drawer);
        NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(this, buildDrawerItems());
        leftDrawer.setAdapter(adapter);
        leftDrawer.setOnItemClickListener((parent, view, position, id) -> onDrawerItemClick(adapter, parent, view, position, id));
        // The toggle refreshes the options menu on each open and close; opening also increments
        // the "settingOpened" rating counter.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_description_open, R.string.drawer_description_close){
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
                MyApplication.requireRatingHandler().updateCounter("settingOpened", "Activity_Main/ActionBarDrawerToggle", Activity_Main::incrementLong);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Brings the toggle icon in line with the drawer's current state; it runs after the
        // listener is added and the home button is enabled.
        drawerToggle.syncState();
    }

    /**
     * Each known type runs its action and then closes the drawer. Any other type, including
     * separator 0, does nothing and leaves the drawer open.
     */
    public final void handleDrawerItem(int type) {
        switch (type) {
            case 1:
                showUnlockDialog(this);
                drawerLayout.closeDrawers();
                break;
            case 2:
                UiUtils.startActivityAnimated(this, Fragment_Settings.createIntent(this));
                drawerLayout.closeDrawers();
                break;
            case 3:
                UiUtils.startActivityAnimated(this, Fragment_PrivacySettings.createIntent(this));
                drawerLayout.closeDrawers();
                break;
            case 4:
                MoreAppsActivity.launch(this, true, new int[]{2, 9, 5, 3, 6, 7, 4});
                drawerLayout.closeDrawers();
                break;
            case 5:
                ShareAppDialog.showShareDialog(this);
                drawerLayout.closeDrawers();
                break;
        }
    }

    /**
     * Switches to the search page if needed, then looks up the fragment at index 1 and runs a
     * class search. If that fragment is not a SearchFragment, nothing is searched.
     */
    public void showClass(@NonNull CreatureRecord creatureClass) {
        if (pager.getCurrentItem() != 1) {
            pager.setCurrentItem(1);
        }
        Fragment fragment = TitledFragmentPagerAdapter.findFragment(pager, 1, getSupportFragmentManager());
        if (fragment instanceof SearchFragment) {
            ((SearchFragment) fragment).searchByClass(creatureClass);
        }
    }

    /**
     * Same route as showClass, but runs a group search with the given filter.
     */
    public void showFilter(@NonNull FilterRecord filter) {
        if (pager.getCurrentItem() != 1) {
            pager.setCurrentItem(1);
        }
        Fragment fragment = TitledFragmentPagerAdapter.findFragment(pager, 1, getSupportFragmentManager());
        if (fragment instanceof SearchFragment) {
            ((SearchFragment) fragment).searchByGroup(filter);
        }
    }

    /**
     * Returns false only when the pager is not on page 1. Otherwise it returns true, and it
     * requests focus only when the search fragment is found.
     */
    public final boolean tryFocusSearch() {
        if (pager.getCurrentItem() != 1) {
            return false;
        }
        Fragment fragment = TitledFragmentPagerAdapter.findFragment(pager, 1, getSupportFragmentManager());
        if (fragment instanceof SearchFragment) {
            ((SearchFragment) fragment).requestSearchFocus();
            return true;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Logger.info(TAG, "onActivityResult - requestCode=" + requestCode +", resultCode=" + resultCode);
        // The consent manager gets the result first and receives tryOpenUnlockStore as a callback;
        // when it reports the result as handled, the base class never sees it.
        if (consentManager.handleActivityResult(this, bannerController, requestCode, Activity_Main::tryOpenUnlockStore)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back from page 1 or 2 returns to the class page; only on page 0 does the base class
        // handle it.
        if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Null when onCreate returned early before initDrawer.
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without session state this screen does not start. Control passes to the start activity
        // and this one finishes before any view, pager or banner is set up.
        if (MyApplication.getSessionState() == null) {
            Intent intent = new Intent();
            intent.setClass(this, Activity_Start2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
            return;
        }
        // Consent is initialised before the banner controller is created, since that controller
        // and onStart's updateAds depend on it.
        consentManager.init(this);
        setContentView(R.layout.activity_main);
        bannerController = new AdBannerController(this, getLocalClassName(), this::findAdCradleLayout, this::refreshAdState);
        pager = findViewById(R.id.images_pager);
        // With only three pages, a limit of 3 keeps every page's fragment retained while the user
        // moves between them.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
        pager.setPageMargin((int) DimensionsKt.dpToPx(1f, this));
        pager.setPageMarginDrawable(R.color.material_v1_grey_700);
        ClickPagerTitleStrip pagerTitleStrip = findViewById(R.id.pager_title_strip);
        pagerTitleStrip.setTextColor(Color.WHITE);
        pagerTitleStrip.setNonPrimaryAlpha(0.6f);
        final View fab = findViewById(R.id.fab);
        // This local listener animates the floating button over 300ms: shown on page 0, hidden on
        // the others. A running animation is ended first, so two animations never overlap.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Nullable
            public AnimatorSet animator = null;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (animator != null && animator.isRunning()) {
                    animator.end();
                }
                if (position == 0) {
                    animator = UiUtils.animateShow(fab, 300);
                } else {
                    animator = UiUtils.animateHide(fab, 300);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pager.setCurrentItem(0, false);
        // The button jumps straight to the send-creature page (index 2) with no scroll animation.
        fab.setOnClickListener(this::openSendCreaturePage);
        initDrawer();
        // The first update finds no stored value, so incrementLong yields 1.
        MyApplication.requireRatingHandler().updateCounter("appStart", "Activity_Main.onCreate", Activity_Main::incrementLong);
        boolean isPro = LicenceManager.isProVersion(this);
        MyApplication.requireRatingHandler().updateCounter("proVersion", "Activity_Main.onCreate", (oldCount) -> toProFlag(isPro, oldCount));
    }

    private void openSendCreaturePage(View v) {
        if (pager == null) {
            return;
        }
        pager.setCurrentItem(2, false);
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Pro users never see the unlock action; the null check covers a menu without that item.
        if (LicenceManager.isProVersion(getApplicationContext())) {
            MenuItem item = menu.findItem(R.id.action_unlock);
            if (item != null) {
                item.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Detaches the toggle registered in initDrawer so the drawer no longer calls back into a
        // destroyed activity.
        if (drawerLayout != null && drawerToggle != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }
        super.onDestroy();
    }

    @Override
    public void onLayoutCompleted(@NonNull View cradleLayout) {
        View adCradleLayout = findViewById(R.id.adCradleLayout);
        KeyboardAwareRelativeLayout keyboardAwareRelativeLayout = findViewById(R.id.kbdAwareRelativeLayout);
        keyboardAwareRelativeLayout.setOnKeyboardStateListener((isVisible) -> {
            boolean isProVersion = LicenceManager.isProVersion(Activity_Main.this);
            boolean adsAreEnabled = consentManager.areAdsEnabled();
            if (!isProVersion && adsAreEnabled) {
                adCradleLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle gets the first chance, so the home button opens and closes the drawer before
        // the menu ids are checked.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        int id = item.getItemId();
        if (id == R.id.action_unlock) {
            showUnlockDialog(this);
            return true;
        } else if (id == R.id.action_search) {
            // When search cannot be focused now, the request is stored and the pager moves to page
            // 1; pageChangeListener then focuses search.
            if (!tryFocusSearch()) {
                searchRequested = true;
                pager.setCurrentItem(1);
            }
            return true;
        } else if (id == R.id.action_share) {
            ShareAppDialog.showShareDialog(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The shared listener is attached only while the activity is resumed, so page selections
        // while paused update no counters and show no prompts.
        pager.removeOnPageChangeListener(pageChangeListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        pager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Ads are reapplied on every start, following any consent change made elsewhere.
        consentManager.updateAds(this, bannerController);
    }

    private FrameLayout findAdCradleLayout() {
        return findViewById(R.id.adCradleLayout);
    }

    /**
     * Callback given to the banner controller: reloads the banner, then reapplies the current
     * consent state.
     */
    private Unit refreshAdState() {
        bannerController.reload();
        consentManager.updateAds(this, bannerController);
        return null;
    }

    /**
     * A missing value counts as 0, so the first update stores 1.
     */
    private static long incrementLong(@Nullable Long oldCount) {
        return (oldCount == null ? 0L : oldCount) + 1L;
    }

    /**
     * A pending search request takes precedence: it is cleared and search is focused, and the
     * keyboard is not hidden. Otherwise, selecting any page but search hides the keyboard. Every
     * selection counts as an extra action and may trigger the review prompt.
     */
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (searchRequested) {
                searchRequested = false;
                tryFocusSearch();
            } else if (position != 1) {
                KeyboardUtils.hideKeyboard(Activity_Main.this);
            }
            MyApplication.requireRatingHandler().updateCounter("extraAction", "Activity_Main/OnPageChangeListener", Activity_Main::incrementLong);
            if (MyApplication.requireRatingHandler().isRatingDue()) {
                MyApplication.requireRatingHandler().showReviewPrompt(Activity_Main.this, null);
            }
        }
    };

    /**
     * Adapts openUnlockStore to the callback shape the consent manager expects.
     */
    private static boolean tryOpenUnlockStore(AppCompatActivity activity) {
        return Activity_Main.openUnlockStore(activity);
    }

    @Override
    public boolean hasAdCradle() {
        return true;
    }

    /**
     * The page order here defines the indices used across the activity: 0 classes, 1 search, 2
     * send creature. The class list and the title list must stay parallel.
     */
    public static class MainPagerAdapter extends TitledFragmentPagerAdapter {

        public MainPagerAdapter(@NonNull Context context, @NonNull FragmentManager fm) {
            super(fm, fragmentClasses(), fragmentTitles(context));

            init();
        }

        public static List<Class<? extends Fragment>> fragmentClasses() {
            List<Class<? extends Fragment>> classes = new ArrayList<>();
            classes.add(ClassesFragment.class);
            classes.add(SearchFragment.class);
            classes.add(SendCreatureFragment.class);
            return classes;
        }

        public static List<String> fragmentTitles(@NonNull Context context) {
            List<String> titles = new ArrayList<>();
            titles.add(context.getString(R.string.fr_classes_title));
            titles.add(context.getString(R.string.fr_search_title));
            titles.add(context.getString(R.string.fr_sendcreature_title));
            return titles;
        }
    }
}
