/*
 * Drives the app's screens under Robolectric and acts out the consent flow by hand. Each test
 * builds Activity_Main and takes the consent intent it started for a result. It then builds the
 * consent activity from that intent, clicks its buttons and feeds the result back. Assertions read
 * the stored consent option, the ad cradle's visibility and the banner placed as the cradle's
 * first child. The main looper is idled after a result or setup so that work posted by the
 * screens, such as loading the banner, has run before anything is checked.
 */
package com.melviria.creaturesofearthfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlebex.baseutils.views.KeyboardAwareRelativeLayout;
import com.norlebex.gdprconsent.ConsentOption;
import com.norlebex.gdprconsent.GdprConsentActivity;
import com.norlebex.gdprconsent.GdprConsentSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetwork;

import unnamed.AdmobBannerView;
import unnamed.CreatureCache;
import unnamed.LicenceManager;

/**
 * Consent and banner ads: the consent screen that Activity_Main starts, each answer, the banner
 * that follows it, the pro edition, the keyboard hiding the banner, and the reload of a hidden
 * banner when the network returns.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Sets a new CreatureCache as the app's session state before each test, so no test reuses
        // the cache object of an earlier one.
        MyApplication.Companion.setSessionState(new CreatureCache());
    }

    @Test
    public void personalisedConsentShowsPersonalisedBannerInMainScreen() {
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        // This is the consent request that Activity_Main made during setup; null would mean
        // consent was never asked.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("no consent screen started", request);
        // Robolectric does not launch the started activity itself, so the test builds the consent
        // screen from the captured intent, with whatever extras Activity_Main put in it.
        GdprConsentActivity consent = Robolectric.buildActivity(GdprConsentActivity.class, request.intent).setup().get();
        assertEquals(View.VISIBLE, consent.initialPanel.getVisibility());
        assertTrue(consent.initialMessage.getText().toString().contains(app.getString(R.string.gdpr_initial_title)));

        consent.personalizedButton.performClick();
        assertEquals(View.VISIBLE, consent.personalizedPanel.getVisibility());
        assertEquals(View.GONE, consent.initialPanel.getVisibility());
        // The choice is stored as soon as the option button is clicked, before its continue
        // button.
        assertEquals(ConsentOption.PRESONALZED_ADS, storedConsent());
        consent.personalizedContinueButton.performClick();
        // A finishing consent screen has set its result; returnResult then passes that result to
        // Activity_Main.
        assertTrue(consent.isFinishing());

        returnResult(main, request, consent);
        AdmobBannerView banner = banner(main);
        assertTrue(banner.isPersonalisedAd());
        // The banner's view tree must contain some text containing Ad, read through textsOf.
        assertTrue(textsOf(banner).contains("Ad"));
    }

    @Test
    public void nonPersonalisedConsentShowsNonPersonalisedBanner() {
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        GdprConsentActivity consent = Robolectric.buildActivity(GdprConsentActivity.class, request.intent).setup().get();
        consent.nonPersonalizedButton.performClick();
        assertEquals(View.VISIBLE, consent.nonPersonalizedPanel.getVisibility());
        assertEquals(ConsentOption.NON_PERSONALIZED_ADS, storedConsent());
        consent.nonPersonalizedContinueButton.performClick();

        returnResult(main, request, consent);
        assertFalse(banner(main).isPersonalisedAd());
    }

    @Test
    public void backWithoutChoiceSavesAbortShowsNoBannerAndAsksAgain() {
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        GdprConsentActivity consent = Robolectric.buildActivity(GdprConsentActivity.class, request.intent).setup().get();
        // Backing out stores ABORT rather than leaving no stored choice.
        consent.onBackPressed();
        assertEquals(ConsentOption.ABORT, storedConsent());

        returnResult(main, request, consent);
        // With ABORT the cradle is GONE, which banner() would reject, so the cradle is read
        // directly.
        assertEquals(View.GONE, cradle(main).getVisibility());
        assertFalse(main.consentManager.areAdsEnabled());

        // A new Activity_Main asks again even though ABORT is stored, and opening the consent
        // screen keeps that stored value.
        Activity_Main next = Robolectric.buildActivity(Activity_Main.class).setup().get();
        ShadowActivity.IntentForResult again = shadowOf(next).getNextStartedActivityForResult();
        Robolectric.buildActivity(GdprConsentActivity.class, again.intent).setup();
        assertEquals("opening the screen keeps the stored choice", ConsentOption.ABORT, storedConsent());
    }

    @Test
    public void buyAppSavesChoiceAndOpensUnlockStore() {
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        GdprConsentActivity consent = Robolectric.buildActivity(GdprConsentActivity.class, request.intent).setup().get();
        consent.buyAppButton.performClick();
        assertEquals(View.VISIBLE, consent.buyAppPanel.getVisibility());
        assertEquals(ConsentOption.BUY_APP, storedConsent());
        consent.buyAppContinueButton.performClick();

        returnResult(main, request, consent);
        // Buying opens an ACTION_VIEW intent at the unlock-key address; nextViewIntent skips any
        // other activities started before it.
        Intent store = nextViewIntent(main);
        assertNotNull("unlock store page not opened", store);
        assertEquals(app.getString(R.string.str_unlockkey_address), store.getDataString());
        assertEquals(View.GONE, cradle(main).getVisibility());
    }

    @Test
    public void proEditionAsksNoConsentAndShowsNoBanner() {
        // Marks the app as pro before the screen is built. The looper is then idled so any posted
        // consent request or banner would have appeared before the checks.
        LicenceManager.setProVersion(app);
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(View.GONE, cradle(main).getVisibility());
        // An empty cradle shows that no banner view was added at all, not just that one was
        // hidden.
        assertEquals(0, cradle(main).getChildCount());
    }

    @Test
    public void storedChoiceShowsBannerInBothPagersWithoutAsking() {
        // A choice saved up front means each pager finds consent already stored. No request is
        // expected, and the banner follows the saved non-personalised option.
        GdprConsentActivity.saveConsent(app, ConsentOption.NON_PERSONALIZED_ADS, GdprConsentSource.DEFAULT);
        for (Class<? extends Activity> pagerClass : java.util.Arrays.asList(Activity_CreaturesPager.class, Activity_ImagesPager.class)) {
            Activity pager = Robolectric.buildActivity(pagerClass).setup().get();
            assertNull(shadowOf(pager).getNextStartedActivityForResult());
            assertFalse(banner(pager).isPersonalisedAd());
        }
    }

    @Test
    public void keyboardHidesMainScreenBannerUntilItCloses() {
        GdprConsentActivity.saveConsent(app, ConsentOption.PRESONALZED_ADS, GdprConsentSource.DEFAULT);
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        KeyboardAwareRelativeLayout layout = main.findViewById(R.id.kbdAwareRelativeLayout);
        // Calls the layout's keyboard listener directly with true, then false, so the visibility
        // checks do not depend on the window resizing.
        layout.keyboardListener.onKeyboardStateChanged(true);
        assertEquals(View.GONE, cradle(main).getVisibility());
        layout.keyboardListener.onKeyboardStateChanged(false);
        assertEquals(View.VISIBLE, cradle(main).getVisibility());
    }

    @Test
    public void bannerHiddenWhileOfflineIsReloadedWhenNetworkReturns() {
        GdprConsentActivity.saveConsent(app, ConsentOption.PRESONALZED_ADS, GdprConsentSource.DEFAULT);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept to restore later; setting null makes the device appear
        // offline while Activity_Main loads its banner.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        assertNull("a stored choice must not ask again", shadowOf(main).getNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idle();
        View adView = banner(main).getChildAt(0);
        // While offline, the ad view inside the banner is GONE, while banner() still requires the
        // cradle itself to be visible.
        assertEquals(View.GONE, adView.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Calls onAvailable on every registered network callback, so whichever one the banner
        // registered sees the network return.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The child is read again after idling, because the reload may have put a new ad view in
        // place of the old one.
        View reloaded = banner(main).getChildAt(0);
        assertEquals(View.VISIBLE, reloaded.getVisibility());
        assertTrue(textsOf(reloaded).contains("Ad"));
    }

    private ConsentOption storedConsent() {
        return GdprConsentActivity.loadConsent(app, GdprConsentSource.DEFAULT);
    }

    private static void returnResult(Activity_Main main, ShadowActivity.IntentForResult request, Activity consent) {
        // Passes the consent activity's result code and intent to Activity_Main for the original
        // request. It then idles the main looper so the work that result posts has run before the
        // assertions.
        shadowOf(main).receiveResult(request.intent, shadowOf(consent).getResultCode(), shadowOf(consent).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FrameLayout cradle(Activity main) {
        return main.findViewById(R.id.adCradleLayout);
    }

    private static AdmobBannerView banner(Activity main) {
        FrameLayout cradle = cradle(main);
        // Every caller of banner() also checks that the cradle is shown. The cast fails if the
        // first child is not an AdmobBannerView.
        assertEquals(View.VISIBLE, cradle.getVisibility());
        return (AdmobBannerView) cradle.getChildAt(0);
    }

    private static Intent nextViewIntent(Activity activity) {
        Intent intent;
        // Drains the started-activity queue in order and returns the first ACTION_VIEW intent, or
        // null once the queue is empty. Intents before it are consumed.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) return intent;
        }
        return null;
    }

    private static String textsOf(View view) {
        // Works depth-first and adds a newline after each child's text, so texts from separate
        // views cannot merge into one match. A view that is neither a TextView nor a ViewGroup
        // contributes an empty string.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(textsOf(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return texts.toString();
    }
}
