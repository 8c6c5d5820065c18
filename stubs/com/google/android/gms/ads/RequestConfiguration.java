// Stand-in for the Google Mobile Ads SDK: the global request settings.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED = -1;

    @NonNull private final String maxAdContentRating;
    private final int tagForChildDirectedTreatment;
    private final int tagForUnderAgeOfConsent;
    @NonNull private final List<String> testDeviceIds;

    private RequestConfiguration(@NonNull Builder builder) {
        maxAdContentRating = builder.maxAdContentRating;
        tagForChildDirectedTreatment = builder.tagForChildDirectedTreatment;
        tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
        testDeviceIds = Collections.unmodifiableList(new ArrayList<>(builder.testDeviceIds));
    }

    @NonNull
    public Builder toBuilder() {
        return new Builder()
                .setMaxAdContentRating(maxAdContentRating)
                .setTagForChildDirectedTreatment(tagForChildDirectedTreatment)
                .setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent)
                .setTestDeviceIds(testDeviceIds);
    }

    public static final class Builder {
        @NonNull private String maxAdContentRating = "";
        private int tagForChildDirectedTreatment = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;
        private int tagForUnderAgeOfConsent = TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED;
        @NonNull private List<String> testDeviceIds = new ArrayList<>();

        /** An empty rating sets no limit. */
        @NonNull
        public Builder setMaxAdContentRating(@NonNull String maxAdContentRating) {
            // Any string is kept here; the SDK keeps only its listed ratings and ignores other
            // values.
            this.maxAdContentRating = maxAdContentRating;
            return this;
        }

        @NonNull
        public Builder setTagForChildDirectedTreatment(int tag) {
            // Any int is kept here, while the SDK accepts only -1, 0 or 1.
            this.tagForChildDirectedTreatment = tag;
            return this;
        }

        @NonNull
        public Builder setTagForUnderAgeOfConsent(int tag) {
            this.tagForUnderAgeOfConsent = tag;
            return this;
        }

        @NonNull
        public Builder setTestDeviceIds(@NonNull List<String> testDeviceIds) {
            this.testDeviceIds = new ArrayList<>(testDeviceIds);
            return this;
        }

        @NonNull
        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
