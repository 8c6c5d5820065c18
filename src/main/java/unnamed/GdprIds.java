/*
 * Named handles for the views of the consent layout, so consent code can refer to them through one
 * class. The ids form groups: an initial panel with its message and three choice buttons, then a
 * personalized, a non-personalized and a buy-app panel, each with its own message and continue
 * view.
 */
package unnamed;

import com.melviria.creaturesofearthfree.R;

/**
 * The view ids of the consent layout (GdprLayouts.ACTIVITY_GDPR_CONSENT).
 */
public final class GdprIds {
    public static final int INITIAL_PANEL = R.id.gdpr_initial_panel;
    public static final int PERSONALIZED_PANEL = R.id.gdpr_personalized_panel;
    public static final int NON_PERSONALIZED_PANEL = R.id.gdpr_non_personalized_panel;
    public static final int BUY_APP_PANEL = R.id.gdpr_buy_app_panel;
    public static final int INITIAL_MESSAGE = R.id.gdpr_initial_message;
    public static final int PERSONALIZED_BUTTON = R.id.gdpr_personalized_button;
    public static final int NON_PERSONALIZED_BUTTON = R.id.gdpr_non_personalized_button;
    public static final int BUY_APP_BUTTON = R.id.gdpr_buy_app_button;
    public static final int PERSONALIZED_MESSAGE = R.id.gdpr_personalized_message;
    public static final int PERSONALIZED_CONTINUE = R.id.gdpr_personalized_continue;
    public static final int NON_PERSONALIZED_MESSAGE = R.id.gdpr_non_personalized_message;
    public static final int NON_PERSONALIZED_CONTINUE = R.id.gdpr_non_personalized_continue;
    public static final int BUY_APP_MESSAGE = R.id.gdpr_buy_app_message;
    public static final int BUY_APP_CONTINUE = R.id.gdpr_buy_app_continue;

    /**
     * Holds only constants and is never instantiated.
     */
    private GdprIds() {
    }
}
