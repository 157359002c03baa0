// Stand-in for the Google consent SDK (com.google.android.ads.consent), which no registry serves.
// The user's ad-personalisation consent.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
