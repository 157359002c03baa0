package com.garvavo.modernagepremium.interfaces;

import com.google.ads.consent.ConsentStatus;

/**
 * Told the status the consent form was closed with.
 */
public interface PersonalizedAdsConsentChanged {
    void onConsentChanged(ConsentStatus consentStatus);
}
