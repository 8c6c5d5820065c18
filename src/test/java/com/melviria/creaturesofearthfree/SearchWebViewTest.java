/*
 * Checks Activity_WebView.openUrl, which turns an http link into https and then starts either the
 * in-app web view or, when the external browser preference is set, a plain ACTION_VIEW intent.
 * Each test writes the preference first, because openUrl reads it when it is called.
 */
package com.melviria.creaturesofearthfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Links: the https rule, the embedded web view with its history, and the external browser. */
@RunWith(RobolectricTestRunner.class)
public class SearchWebViewTest {

    /**
     * commit writes at once, so the next openUrl sees the new value.
     */
    private static void setExternalBrowser(Activity activity, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_key_external_browser", on).commit();
    }

    @Test
    public void linkOpensTheWebViewOverHttpsAndBackWalksItsHistory() {
        final Activity starter = Robolectric.buildActivity(Activity.class).setup().get();
        setExternalBrowser(starter, false);
        Activity_WebView.openUrl(starter, "http://en.wikipedia.org/wiki/Red_fox");
        final Intent intent = shadowOf(starter).getNextStartedActivity();
        assertEquals(Activity_WebView.class.getName(), intent.getComponent().getClassName());
        final String url = "https://en.wikipedia.org/wiki/Red_fox";
        assertEquals(url, intent.getStringExtra(Activity_WebView.KEY_URL));

        final Activity_WebView web = Robolectric.buildActivity(Activity_WebView.class, intent).setup().get();
        final WebView webView = web.findViewById(R.id.webview);
        // The view loads the https link. With two entries pushed into its history, back steps back
        // inside the page instead of closing the screen.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).pushEntryToHistory("https://en.wikipedia.org/wiki/fox");
        web.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
    }

    @Test
    public void missingUrlClosesTheWebView() {
        // An intent without KEY_URL makes the screen finish during setup.
        final Activity_WebView web = Robolectric.buildActivity(Activity_WebView.class, new Intent()).setup().get();
        assertTrue(web.isFinishing());
    }

    @Test
    public void externalBrowserGetsTheLinkOrAToastSaysNoneIsThere() {
        final Activity starter = Robolectric.buildActivity(Activity.class).setup().get();
        setExternalBrowser(starter, true);
        Activity_WebView.openUrl(starter, "http://example.org/a");
        final Intent view = shadowOf(starter).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/a", view.getDataString());

        // With checkActivities on, starting an intent that no activity handles throws; openUrl
        // then starts nothing and shows the browser-missing toast.
        shadowOf(starter.getApplication()).checkActivities(true);
        Activity_WebView.openUrl(starter, "http://example.org/b");
        assertNull(shadowOf(starter).getNextStartedActivity());
        assertEquals(starter.getString(R.string.error_browser_missing), ShadowToast.getTextOfLatestToast());
    }
}
