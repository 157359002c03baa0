// Stand-in for the Google consent SDK (com.google.android.ads.consent), which no registry serves.
// Callbacks of a ConsentForm.
package com.google.ads.consent;

public interface ConsentFormListener {
    void onConsentFormLoaded();

    void onConsentFormOpened();

    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String reason);
}
