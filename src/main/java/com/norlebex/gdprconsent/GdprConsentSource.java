/*
 * Describes who asks for consent: the source link's text and URL resources, an optional policy URL
 * resource, whether buying the app is offered, and the preference key under which the answer is
 * stored. It is Parcelable so GdprConsentActivity can carry it in its launch intent. The two
 * presets share the link strings and key and differ only in buyAppAvailable. The with* methods
 * change the instance in place, so calling them on DEFAULT alters that shared object for every
 * later user.
 */
package com.norlebex.gdprconsent;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import unnamed.GdprStrings;

/**
 * @brief The origin/source which requests the consent.
 */
public class GdprConsentSource implements Parcelable {
    /**
     * @brief The default source which uses the default GDPR text.
     */
    public static final GdprConsentSource DEFAULT =
            new GdprConsentSource(
                    GdprStrings.DEFAULT_LINK_TEXT,
                    GdprStrings.DEFAULT_LINK_URL,
                    0,
                    true,
                    "key_gdpr_admob_consent"
            );
    /**
     * @brief The source which doesn't allow buying apps/in-app-purchases.
     */
    private static final GdprConsentSource NO_BUY_APP =
            new GdprConsentSource(
                    GdprStrings.DEFAULT_LINK_TEXT,
                    GdprStrings.DEFAULT_LINK_URL,
                    0,
                    false,
                    "key_gdpr_admob_consent"
            );

    @StringRes public final int linkTextRes;
    @StringRes public final int linkUrlRes;
    /**
     * A value of 0 means no policy link is shown. Unlike the link resources, this field can change
     * after construction.
     */
    @StringRes public int policyUrlRes;
    public final boolean buyAppAvailable;
    /**
     * Sources with the same key share one stored answer, as both presets do.
     */
    @NonNull public String preferenceKey;

    public GdprConsentSource(
            @StringRes int linkTextRes,
            @StringRes int linkUrlRes,
            @StringRes int policyUrlRes,
            boolean buyAppAvailable,
            @NonNull String preferenceKey)
    {
        this.linkTextRes = linkTextRes;
        this.linkUrlRes = linkUrlRes;
        this.policyUrlRes = policyUrlRes;
        this.buyAppAvailable = buyAppAvailable;
        this.preferenceKey = preferenceKey;
    }

    // getters
    public @StringRes int getLinkUrlRes() {
        return linkUrlRes;
    }

    public @StringRes int getLinkTextRes() {
        return linkTextRes;
    }

    public @StringRes int getPolicyUrlRes() {
        return policyUrlRes;
    }

    public @NonNull String getPreferenceKey() {
        return preferenceKey;
    }

    public boolean isBuyAppAvailable() {
        return buyAppAvailable;
    }

    // setters
    public @NonNull GdprConsentSource withPolicyUrlRes(@StringRes int policyUrlRes) {
        // This mutates this instance and returns it for chaining; it does not make a copy.
        this.policyUrlRes = policyUrlRes;
        return this;
    }

    public @NonNull GdprConsentSource withPreferenceKey(@NonNull String preferenceKey) {
        this.preferenceKey = preferenceKey;
        return this;
    }

    // Parcelable
    @Override
    public int describeContents() {
        // 0 means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        // The write order must match the read order in the Parcel constructor: text, URL, policy,
        // flag, key.
        parcel.writeInt(this.linkTextRes);
        parcel.writeInt(this.linkUrlRes);
        parcel.writeInt(this.policyUrlRes);
        // The boolean travels as the byte 1 or 0 and is read back as true for any non-zero byte.
        parcel.writeByte((byte) (this.buyAppAvailable ? 1 : 0));
        parcel.writeString(this.preferenceKey);
    }

    public GdprConsentSource(@NonNull Parcel in) {
        this.linkTextRes = in.readInt();
        this.linkUrlRes = in.readInt();
        this.policyUrlRes = in.readInt();
        this.buyAppAvailable = in.readByte() != 0;
        this.preferenceKey = in.readString();
    }

    public static final Creator<GdprConsentSource> CREATOR = new Creator<GdprConsentSource>() {
        @Override
        public GdprConsentSource createFromParcel(Parcel source) {
            // Bundle.getParcelable in GdprConsentActivity.getSource rebuilds the source through
            // this creator.
            return new GdprConsentSource(source);
        }

        @Override
        public GdprConsentSource[] newArray(int size) {
            // This provides typed arrays used when Parcelable arrays are unmarshalled.
            return new GdprConsentSource[size];
        }
    };
}
