// Stand-in for the Google consent SDK (com.google.android.ads.consent), which no registry serves.
// A consent form with no page behind it: load() reports it loaded; show() reports it opened and
// then closed with status UNKNOWN and no ad-free choice. Calls come later on the main thread.
// (With the stand-in ConsentInformation the user is never in the EEA, so the project never asks.)
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public void load() {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onConsentFormOpened();
                listener.onConsentFormClosed(ConsentStatus.UNKNOWN, Boolean.FALSE);
            }
        });
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyPolicyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
