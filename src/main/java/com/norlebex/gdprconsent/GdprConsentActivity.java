/*
 * Asks the user whether ads should be personalized, non-personalized, or replaced by buying the
 * app. The answer is stored in default shared preferences under a key taken from the
 * GdprConsentSource in the launch intent. Four panels exist and only one is visible at a time. The
 * activity opens on the initial panel with the stored choice loaded into consentChoice. Each
 * choice button saves immediately and switches to its explanation panel, whose continue button
 * returns the choice as the result and finishes. Back saves the current choice, turning an
 * undecided UNKNOWN into ABORT, before returning it. The static helpers read, write and clear the
 * stored value without an activity instance.
 */
package com.norlebex.gdprconsent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import unnamed.GdprIds;
import unnamed.GdprLayouts;
import unnamed.GdprStrings;
import unnamed.HtmlUtils;

/**
 * @brief An activity which gets/sets the user's decision on personalized/non-personalized ads.
 */
public class GdprConsentActivity
    extends AppCompatActivity
{
    // consts
    private static final String KEY_SOURCE = "KEY_SOURCE";

    // constants
    public static final String KEY_CONSENT_RESULT = "KEY_CONSENT_RESULT";

    // members
    public View initialPanel;
    /**
     * These panel, message and button views are looked up in onCreate and are null before it;
     * every show*Panel method dereferences them.
     */
    public View personalizedPanel;
    public View nonPersonalizedPanel;
    public View buyAppPanel;
    public TextView initialMessage;
    public Button personalizedButton;
    public Button nonPersonalizedButton;
    public Button buyAppButton;

    public TextView personalizedMessage;
    public Button personalizedContinueButton;

    public TextView nonPersonalizedMessage;
    public Button nonPersonalizedContinueButton;

    public TextView buyAppMessage;
    public Button buyAppContinueButton;

    /**
     * This is the choice reported as the result. It is replaced by the stored value in onCreate
     * and onNewIntent, and by each choice button.
     */
    public ConsentOption consentChoice = ConsentOption.UNKNOWN;

    // con-/destruction
    /**
     * @brief Convenience wrapper to launch the activity properly.
     * @param activity A non-null parent activity.
     * @param requestCode A non-negative request code equivalent to startActivityForResult().
     * @param source A non-null source.
     * @see android.app.Activity#startActivityForResult(Intent, int)
     * @see android.app.Activity#onActivityResult(int, int, Intent) - override this method to access the results
     */
    public static
    <T extends GdprConsentSource>
    void launch(
            @NonNull
            Activity activity,
            int requestCode,
            @NonNull
            T source)
    {
        Intent intent = createIntent(activity, source);
        // REORDER_TO_FRONT brings an existing instance of this activity forward instead of
        // starting another. That instance then receives onNewIntent, which reloads the stored
        // choice and returns to the initial panel.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, requestCode);
    }

    public static
    @NonNull
    <T extends GdprConsentSource>
    Intent createIntent(
            @NonNull
            Context context,
            @NonNull
            T source)
    {
        Intent intent = new Intent();
        intent.setClass(context, GdprConsentActivity.class);
        // getSource reads the parcelable back under this same key on every call. An intent built
        // without it makes getSource throw.
        intent.putExtra(KEY_SOURCE, source);
        return intent;
    }

    // user sharedPrefs
    /**
     * @brief Reads the user consent value.
     * @param context A valid, non-null context.
     * @param <T> A valid consent source.
     * @return A non-null ConsentOption.
     */
    public static
    @NonNull
    <T extends GdprConsentSource>
    ConsentOption loadConsent(
            @NonNull
            Context context,
            @NonNull
            T source)
    {
        SharedPreferences sharedPrefs = getPreferences(context);
        // If nothing is stored, the default is UNKNOWN's ordinal, 0. For example, no entry gives 0
        // and then UNKNOWN, while a stored 2 gives NON_PERSONALIZED_ADS. A stored -1, written for
        // a null option, becomes null in fromIndex and then UNKNOWN.
        final int value = sharedPrefs.getInt(
                source.getPreferenceKey(),
                ConsentOption.toIndex(
                        ConsentOption.UNKNOWN
                ));
        @Nullable
        ConsentOption option = ConsentOption.fromIndex(value);
        return (null != option) ? option : ConsentOption.UNKNOWN;
    }

    /**
     * @brief Clears the user consent value (by setting it to undefined).
     * @param context A valid, non-null context.
     * @param <T> A valid consent source.
     * @return A non-null ConsentOption (always UNKNOWN).
     */
    public static
    @NonNull
    <T extends GdprConsentSource>
    ConsentOption clearConsent(
            @NonNull
            Context context,
            @NonNull
            T source)
    {
        // Clearing writes UNKNOWN's index rather than removing the key, so loadConsent reads it
        // exactly like a missing entry.
        return saveConsent(context, ConsentOption.UNKNOWN, source);
    }

    /**
     * @brief Writes the user consent value.
     * @param context A valid, non-null context.
     * @param option A valid, non-null consent option.
     * @param <T> A non-null source.
     * @note This method runs synchronously (commits immediately without running on a different thread).
     * @return The valid consent option.
     */
    @SuppressLint("ApplySharedPref")
    public static
    @NonNull
    <T extends GdprConsentSource>
    ConsentOption saveConsent(
            @NonNull
            Context context,
            @NonNull
            ConsentOption option,
            @NonNull
            T source)
    {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(
                source.getPreferenceKey(),
                ConsentOption.toIndex(option)
        );
        // commit writes synchronously, so the value is persisted before this method returns,
        // unlike apply, which writes in the background.
        editor.commit();

        return option;
    }

    @NonNull
    public static SharedPreferences getPreferences(
            @NonNull
            Context context)
    {
        // All static helpers go through this one call, so they read and write the same default
        // preferences file as each other.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    // helpers
    @NonNull
    public static String buildLink(
            @NonNull
            String text,
            @NonNull
            String href)
    {
        // Builds an HTML anchor from the text and href as given; HtmlUtils.fromHtml later turns it
        // into a clickable span.
        return "<a href=\""+href+"\">"+text+"</a>";
    }

    @NonNull
    public static String getAppName(
            @NonNull
            Context context)
    {
        final ApplicationInfo appInfo = context.getApplicationInfo();
        // loadLabel gives the label the system shows for the app; this label fills the placeholder
        // of the policy link text.
        return appInfo.loadLabel(context.getPackageManager()).toString();
    }

    @NonNull
    public final ConsentOption resolveConsent() {
        // The source comes from the intent, so this throws under the same conditions as getSource.
        return loadConsent(this, this.getSource());
    }

    public final void setConsentResult() {
        Bundle args = new Bundle();
        // The choice is stored as its ordinal, or -1 for null; the caller reads KEY_CONSENT_RESULT
        // and converts it with ConsentOption.fromIndex.
        ConsentOption.putInBundle(args, KEY_CONSENT_RESULT, consentChoice);
        Intent intent = new Intent();
        intent.putExtras(args);
        // RESULT_OK is returned even for ABORT, so the caller tells the outcomes apart by the
        // option, not the result code.
        setResult(RESULT_OK, intent);
    }

    public final void showInitialPanel() {
        initialPanel.setVisibility(View.VISIBLE);
        personalizedPanel.setVisibility(View.GONE);
        nonPersonalizedPanel.setVisibility(View.GONE);
        buyAppPanel.setVisibility(View.GONE);

        String content = "<h1>" + getString(GdprStrings.INITIAL_TITLE) + "</h1>";

        // The INITIAL_INTRO string is a format string whose placeholder receives the source's HTML
        // link.
        content += String.format(getString(GdprStrings.INITIAL_INTRO), getSourceLink());
        content += "<br/><br/>";
        content += getString(GdprStrings.INITIAL_PARAGRAPH_2);
        content += "<br/><br/>";
        content += getString(GdprStrings.INITIAL_PARAGRAPH_3);
        content += "<br/><br/>";
        content += getString(GdprStrings.INITIAL_PARAGRAPH_4);
        content += "<br/><br/>";
        content += getString(GdprStrings.INITIAL_PARAGRAPH_5);
        // A policy URL resource of 0 adds no policy link; both presets in GdprConsentSource use 0,
        // so a link appears only after withPolicyUrlRes sets one.
        if (0 != getSource().getPolicyUrlRes()) {
            content += "<br/><br/>";
            content += buildLink(
                    String.format(
                            getString(GdprStrings.INITIAL_APP_LINK),
                            getAppName(this)
                    ),
                    getString(getSource().getPolicyUrlRes())
            );
        }
        content += "<br/>";
        initialMessage.setText(HtmlUtils.fromHtml(content));
        // Without LinkMovementMethod, the anchors in the rendered text would display but not
        // respond to taps.
        initialMessage.setMovementMethod(LinkMovementMethod.getInstance());

        // Listeners are set again each time the panel is shown; setOnClickListener replaces any
        // earlier listener, so clicks are never handled twice.
        personalizedButton.setOnClickListener(this::onPersonalizedClicked);
        nonPersonalizedButton.setOnClickListener(this::onNonPersonalizedClicked);

        // GONE removes the buy button from the layout entirely when the source does not offer a
        // purchase.
        buyAppButton.setVisibility(getSource().isBuyAppAvailable() ? View.VISIBLE : View.GONE);
        buyAppButton.setOnClickListener(this::onBuyAppClicked);
    }

    public final void showPersonalizedPanel() {
        initialPanel.setVisibility(View.GONE);
        personalizedPanel.setVisibility(View.VISIBLE);
        nonPersonalizedPanel.setVisibility(View.GONE);
        buyAppPanel.setVisibility(View.GONE);

        String content = "<h1>" + getString(GdprStrings.PERSONALIZED_TITLE) + "</h1>";

        content += getString(GdprStrings.PERSONALIZED_BODY);
        content += "<br/>";
        personalizedMessage.setText(HtmlUtils.fromHtml(content));

        personalizedContinueButton.setOnClickListener(this::onPersonalizedContinueClicked);
    }

    public final void showNonPersonalizedPanel() {
        initialPanel.setVisibility(View.GONE);
        personalizedPanel.setVisibility(View.GONE);
        nonPersonalizedPanel.setVisibility(View.VISIBLE);
        buyAppPanel.setVisibility(View.GONE);

        String content = "<h1>" + getString(GdprStrings.NON_PERSONALIZED_TITLE) + "</h1>";

        content += String.format(
                getString(GdprStrings.NON_PERSONALIZED_BODY),
                getSourceLink()
        );
        content += "<br/>";
        nonPersonalizedMessage.setText(HtmlUtils.fromHtml(content));
        nonPersonalizedMessage.setMovementMethod(LinkMovementMethod.getInstance());

        nonPersonalizedContinueButton.setOnClickListener(this::onNonPersonalizedContinueClicked);
    }

    public final void showBuyAppPanel() {
        initialPanel.setVisibility(View.GONE);
        personalizedPanel.setVisibility(View.GONE);
        nonPersonalizedPanel.setVisibility(View.GONE);
        buyAppPanel.setVisibility(View.VISIBLE);

        String content = "<h1>" + getString(GdprStrings.BUY_APP_TITLE) + "</h1>";

        content += getString(GdprStrings.BUY_APP_BODY);
        content += "<br/>";
        buyAppMessage.setText(HtmlUtils.fromHtml(content));

        buyAppContinueButton.setOnClickListener(this::onBuyAppContinueClicked);
    }

    // click listeners
    private void onBuyAppClicked(View view) {
        // Each choice is saved before its panel appears, so the decision persists even if the user
        // leaves early. The activity result, however, is set only by a continue button or back.
        consentChoice = ConsentOption.BUY_APP;
        saveConsent(this, consentChoice, getSource());
        showBuyAppPanel();
    }

    private void onNonPersonalizedContinueClicked(View view) {
        // The result must be set before finish for the caller to receive it.
        setConsentResult();
        finish();
    }

    private void onBuyAppContinueClicked(View view) {
        setConsentResult();
        finish();
    }

    private void onPersonalizedContinueClicked(View view) {
        setConsentResult();
        finish();
    }

    private void onNonPersonalizedClicked(View view) {
        consentChoice = ConsentOption.NON_PERSONALIZED_ADS;
        saveConsent(this, consentChoice, getSource());
        showNonPersonalizedPanel();
    }

    private void onPersonalizedClicked(View view) {
        consentChoice = ConsentOption.PRESONALZED_ADS;
        saveConsent(this, consentChoice, getSource());
        showPersonalizedPanel();
    }

    // Activity
    @Override
    public void onNewIntent(
            @NonNull
            Intent intent)
    {
        // getIntent() still returns the intent that created the activity, because setIntent is not
        // called here, so the source from that first launch stays in use.
        super.onNewIntent(intent);

        // recreate the status if necessary
        consentChoice = resolveConsent();
        showInitialPanel();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views below exist only after this layout is inflated.
        setContentView(GdprLayouts.ACTIVITY_GDPR_CONSENT);

        // obtain all views

        initialPanel = findViewById(GdprIds.INITIAL_PANEL);
        personalizedPanel = findViewById(GdprIds.PERSONALIZED_PANEL);
        nonPersonalizedPanel = findViewById(GdprIds.NON_PERSONALIZED_PANEL);
        buyAppPanel = findViewById(GdprIds.BUY_APP_PANEL);
        initialMessage = findViewById(GdprIds.INITIAL_MESSAGE);
        personalizedButton = findViewById(GdprIds.PERSONALIZED_BUTTON);
        nonPersonalizedButton = findViewById(GdprIds.NON_PERSONALIZED_BUTTON);
        buyAppButton = findViewById(GdprIds.BUY_APP_BUTTON);

        personalizedMessage = findViewById(GdprIds.PERSONALIZED_MESSAGE);
        personalizedContinueButton = findViewById(GdprIds.PERSONALIZED_CONTINUE);

        nonPersonalizedMessage = findViewById(GdprIds.NON_PERSONALIZED_MESSAGE);
        nonPersonalizedContinueButton = findViewById(GdprIds.NON_PERSONALIZED_CONTINUE);

        buyAppMessage = findViewById(GdprIds.BUY_APP_MESSAGE);
        buyAppContinueButton = findViewById(GdprIds.BUY_APP_CONTINUE);

        // recreate the status if necessary
        consentChoice = resolveConsent();
        // saved instance state is ignored: the choice always comes from preferences, and the
        // initial panel is shown even when a choice was stored.
        showInitialPanel();
    }

    @Override
    public void onBackPressed() {
        // Only an undecided state becomes ABORT; an earlier choice is kept and saved again. For
        // example, NON_PERSONALIZED_ADS followed by back reports NON_PERSONALIZED_ADS.
        if (ConsentOption.UNKNOWN == consentChoice) {
            consentChoice = ConsentOption.ABORT;
        }
        saveConsent(this, consentChoice, getSource());
        setConsentResult();
        finish();
    }

    // properties
    public final
    @NonNull
    String getSourceLink() {
        final GdprConsentSource source = getSource();
        // Both ids must be valid string resources; getString throws Resources.NotFoundException
        // for an invalid id such as 0.
        return buildLink(getString(source.getLinkTextRes()), getString(source.getLinkUrlRes()));
    }

    public final
    @NonNull
    GdprConsentSource getSource() {
        // The source is read from the intent extras on every call instead of being cached. A
        // missing extras bundle and a missing source both throw.
        Bundle args = getIntent().getExtras();
        if (null == args) {
            throw new RuntimeException("GdprConsentActivity needs a source (GdprConsentSource)!");
        }
        GdprConsentSource source = args.getParcelable(KEY_SOURCE);
        if (null == source) {
            throw new RuntimeException("GdprConsentActivity needs a source (GdprConsentSource)!");
        }
        return source;
    }
}
