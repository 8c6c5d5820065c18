package com.norlebex.gdprconsent;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * @brief An enumeration of possible user decisions on the GDPR consent page.
 */
public enum ConsentOption {
    /**
     * @brief The position was not defined yet.
     * @ingroup gdpr
     */
    UNKNOWN(true, false, false),
    /**
     * @brief The user wants personalized ads.
     * @ingroup gdpr
     */
    PRESONALZED_ADS(false, true, true),
    /**
     * @brief The user is fine with non personalized ads.
     * @ingroup gdpr
     */
    NON_PERSONALIZED_ADS(false, true, false),
    /**
     * @brief The user wants to buy the app.
     * @ingroup gdpr
     */
    BUY_APP(false, false, false),
    /**
     * @brief The user didn't decide explicitly, e.g., aborted by pressing the back key.
     */
    ABORT(true, false, false);

    // members
    public final boolean isNoDecision;
    public final boolean isAdsShown;
    public final boolean isPersonalized;

    /**
     * The flags are (isNoDecision, isAdsShown, isPersonalized). UNKNOWN and ABORT count as no
     * decision. Only the two ad options show ads, and only PRESONALZED_ADS is personalized.
     */
    ConsentOption(boolean isNoDecision, boolean isAdsShown, boolean isPersonalized) {
        this.isNoDecision = isNoDecision;
        this.isAdsShown = isAdsShown;
        this.isPersonalized = isPersonalized;
    }

    // getters/checks
    public boolean isAdsShown() {
        return isAdsShown;
    }

    public boolean isNoDecision() {
        return isNoDecision;
    }

    public boolean isPersonalized() {
        return isPersonalized;
    }

    // conversion
    /**
     * @brief Returns a valid consent option for the given index or `null`.
     *
     * @param value The index which should be converted.
     * @return The consent option or `null`.
     *
     * @retval Non-NULL A valid consent option.
     * @retval NULL `value` is -1.
     *
     * @ingroup gdpr
     */
    @Nullable
    public static ConsentOption fromIndex(int value) {
        // -1 gives null. 0 to 4 give UNKNOWN, PRESONALZED_ADS, NON_PERSONALIZED_ADS, BUY_APP and
        // ABORT. Any other value throws ArrayIndexOutOfBoundsException.
        return (-1 == value) ? null : values()[value];
    }

    /**
     * Converts the given option to a valid index.
     * @param option The option to convert.
     * @return The index for the option.
     */
    public static int toIndex(@Nullable ConsentOption option) {
        // The ordinal is what gets persisted, so reordering or inserting constants changes the
        // meaning of stored values. New constants belong at the end.
        return (null == option) ? -1 : option.ordinal();
    }

    public static void putInBundle(@NonNull Bundle bundle, @NonNull String key, @Nullable ConsentOption option) {
        // A null option is stored as -1.
        bundle.putInt(key, toIndex(option));
    }
}
