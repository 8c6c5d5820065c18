/*
 * String resource ids of the consent screen. They are grouped as a default link text and address;
 * the initial page's title, intro, paragraphs 2 to 5 and app link; and a title and body for each
 * of the personalized, non-personalized and buy-app choices.
 */
package unnamed;

import com.melviria.creaturesofearthfree.R;

/**
 * The texts of the consent screen. INITIAL_INTRO and NON_PERSONALIZED_BODY take the source link,
 * INITIAL_APP_LINK the app name.
 */
public final class GdprStrings {
    /**
     * The default link comes as a text and a separate address resource.
     */
    public static final int DEFAULT_LINK_TEXT = R.string.gdpr_default_link_text;
    public static final int DEFAULT_LINK_URL = R.string.gdpr_default_link_url;
    public static final int INITIAL_TITLE = R.string.gdpr_initial_title;
    public static final int INITIAL_INTRO = R.string.gdpr_initial_intro;
    public static final int INITIAL_PARAGRAPH_2 = R.string.gdpr_initial_paragraph_2;
    public static final int INITIAL_PARAGRAPH_3 = R.string.gdpr_initial_paragraph_3;
    public static final int INITIAL_PARAGRAPH_4 = R.string.gdpr_initial_paragraph_4;
    public static final int INITIAL_PARAGRAPH_5 = R.string.gdpr_initial_paragraph_5;
    public static final int INITIAL_APP_LINK = R.string.gdpr_initial_app_link;
    public static final int PERSONALIZED_TITLE = R.string.gdpr_personalized_title;
    public static final int PERSONALIZED_BODY = R.string.gdpr_personalized_body;
    public static final int NON_PERSONALIZED_TITLE = R.string.gdpr_non_personalized_title;
    public static final int NON_PERSONALIZED_BODY = R.string.gdpr_non_personalized_body;
    public static final int BUY_APP_TITLE = R.string.gdpr_buy_app_title;
    public static final int BUY_APP_BODY = R.string.gdpr_buy_app_body;

    /**
     * Constants only, with no instances.
     */
    private GdprStrings() {
    }
}
