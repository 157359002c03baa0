// Stand-in for the Google consent SDK (com.google.android.ads.consent), which no registry serves.
// Answer of ConsentInformation.requestConsentInfoUpdate (the stand-in never fails).
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
