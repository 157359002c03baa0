/*
 * Runs AdMob interstitial and rewarded video ads for the game through one lazily created
 * singleton. The constructor schedules a delayed setup on the main looper, which resolves ad
 * consent, reads ad unit IDs from resources, starts a repeating animation timer and tells the
 * current context that ads are ready. Consent handling ends in showPersonalizedAds or
 * showNonPersonalizedAds, which set the personalized flag that all three load methods read to
 * decide whether to add the non-personalized extras bundle. As listener of the main rewarded
 * video, the controller pauses the game and music while an ad is open, grants resources by the
 * type set through setRewardType, and on close restores state and preloads the next ad. reset()
 * cancels the pending setup and timer and drops the singleton, so the next getInstance() builds a
 * new controller.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.activities.BaseGdxActivity;
import com.garvavo.modernagepremium.enums.AdsType;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.RewardingVideoAdType;
import com.garvavo.modernagepremium.interfaces.AdsListener;
import com.garvavo.modernagepremium.interfaces.PersonalizedAdsConsentChanged;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.KievanLog;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Receives rewarded video events only from the ad object it is registered on in
 * setRewardedMainVideoAdListener; loadRewardedVideoAd never attaches this listener to its own ad.
 */
public class AdsController implements RewardedVideoAdListener {

    /**
     * Cleared by reset(), so a later getInstance() call runs the constructor and its delayed setup
     * again.
     */
    private static AdsController ourInstance;

    /**
     * Creation is not synchronized, so the first call is expected from one thread at a time, such
     * as the UI thread.
     */
    public static AdsController getInstance() {
        if (ourInstance == null) {
            ourInstance = new AdsController();
        }
        return ourInstance;
    }

    /**
     * Main-looper handler that holds the delayed setup; reset() uses it to cancel the setup if it
     * has not run yet.
     */
    private Handler handler;

    private Runnable runnable;

    /**
     * Ad unit IDs, filled from string resources by initAds() during the delayed setup; they stay
     * null until then.
     */
    private String interstitialAdsId;
    private String rewardingVideoId;
    private String rewardingVideoMainId;

    /**
     * Ad objects are created lazily by the load methods and then reused for every later load.
     */
    private RewardedVideoAd mRewardedVideoAd;
    private RewardedVideoAd mRewardedMainVideoAd;
    private InterstitialAd mInterstitialAd;

    /**
     * Repeating 10-second timer started by startTimer(); reset() cancels it.
     */
    private CountDownTimer animationCountDownTimer;

    /**
     * Becomes true only at the end of the delayed setup runnable.
     */
    private boolean initialised;
    /**
     * Set only by showPersonalizedAds/showNonPersonalizedAds; while consent is unresolved it stays
     * false, so loads add the non-personalized extras.
     */
    private boolean personalized;

    /**
     * Chosen by setRewardType before an ad is shown and read in onRewarded; it is not cleared
     * after a reward, so the last type carries over to the next ad.
     */
    private RewardingVideoAdType rewardingVideoAdType;

    /**
     * Remembers whether music was on when the ad opened, so onRewardedVideoAdClosed turns it back
     * on only in that case.
     */
    private boolean musicPlayed;

    /**
     * Set in onRewarded and cleared in onRewardedVideoAdClosed after the cloud animation starts;
     * it links the two callbacks.
     */
    private boolean userRewarded;
    /**
     * Guards setRewardedMainVideoAdListener so the listener is attached once per controller
     * instance.
     */
    private boolean videoMainAdInitialized = false;
    /**
     * Marks a main video load in flight, so onRewardedVideoAdClosed does not start a second one.
     */
    private boolean videoMainAdLoading = false;
    private boolean videoMainAdLoaded;
    /**
     * True while a load started by onRewardedVideoAdClosed runs in the background;
     * onRewardedVideoAdFailedToLoad reads it to tell such a failure from one the user is waiting
     * on.
     */
    private boolean videoMainAdPreLoad = false;

    private AdsController() {
        // Setup is posted to the UI thread because the Handler, the consent form and the
        // CountDownTimer need a looper thread.
        GameEngineController.runOnUiThread(() -> {
            handler = new Handler(Looper.getMainLooper());

            runnable = () -> {
                KievanLog.toast("Инициализируем рекламу AdMob (обычная)");

                // Consent is requested before initAds() reads the ad unit IDs; the loads that
                // follow consent use interstitialAdsId.
                checkForConsent();
                initAds();

                startTimer();
                initialised = true;
                // Setting this flag means later controllers, for example one built after reset(),
                // wait 3.5 s instead of 30 s, as long as GameEngineController keeps the flag.
                GameEngineController.getInstance().setAdsFirstInit(true);

                Context context = GameEngineController.getContext();
                if (context instanceof AdsListener) {
                    AdsListener listener = (AdsListener) context;
                    listener.adsInitialised();
                }
            };

            // Example: on the very first run the flag is false, so setup waits 30000 ms; once it
            // has run and set the flag, a new instance waits 3500 ms.
            handler.postDelayed(runnable,
                    GameEngineController.getInstance().isAdsFirstInit() ? 3500 : 30000);
        });
    }

    /**
     * Only the setup that has not fired yet and the timer are stopped; ad objects already loaded
     * are left alone, and the old instance stays alive for anyone holding a reference.
     */
    public void reset() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
        if (animationCountDownTimer != null) {
            animationCountDownTimer.cancel();
        }
        ourInstance = null;
    }

    /**
     * Inverted getter; it reads the flag set in onRewardedVideoAdLoaded and cleared in
     * onRewardedVideoAdOpened.
     */
    public boolean isVideoMainAdNotLoaded() {
        return !videoMainAdLoaded;
    }

    public void setVideoMainAdLoaded(boolean videoMainAdLoaded) {
        this.videoMainAdLoaded = videoMainAdLoaded;
    }

    public boolean isInitialised() {
        return initialised;
    }

    /**
     * Reports true while the first-init flag is still unset; once the flag is set, it reports
     * whether this instance has finished its own delayed setup.
     */
    public boolean isInitialisedAfterFirst() {
        if (!GameEngineController.getInstance().isAdsFirstInit()) {
            return true;
        }

        return initialised;
    }

    private final String TEST_DEVICE_ID = "TEST_DEVICE_ID_PLACEHOLDER";

    /**
     * Only reads the three ad unit IDs from string resources; it creates no ad objects and starts
     * no loads.
     */
    private void initAds() {
        interstitialAdsId = GameEngineController.getContext().getString(R.string.interstitial_ads_id);
        rewardingVideoId = GameEngineController.getContext().getString(R.string.rewarding_video_ads_id);
        rewardingVideoMainId = GameEngineController.getContext().getString(R.string.rewarding_video_main_ads_id);
    }

    /**
     * Requires mRewardedMainVideoAd to exist already, normally created by loadRewardedMainVideoAd;
     * if it is null, only an error is logged and the guard stays false, so a later call can try
     * again.
     */
    public void setRewardedMainVideoAdListener() {
        if (videoMainAdInitialized) {
            KievanLog.main("AdsController -> setRewardedMainVideoAdListener already initialized, skip");
            return;
        }

        KievanLog.main("AdsController -> setRewardedMainVideoAdListener");

        if (mRewardedMainVideoAd != null) {
            KievanLog.main("AdsController -> setRewardedMainVideoAdListener mRewardedMainVideoAd != null, set listener, ad loaded = "
                    + mRewardedMainVideoAd.isLoaded() + " ad hash "+ mRewardedMainVideoAd.hashCode());
            mRewardedMainVideoAd.setRewardedVideoAdListener(this);
            videoMainAdInitialized = true;
        } else {
            KievanLog.main("AdsController ERROR setRewardedMainVideoAdListener mRewardedMainVideoAd == null!");
        }
    }

    /** RewardedVideoAds START --------------------------------------------------------------------*/

    @Override
    public void onRewardedVideoAdLoaded() {
        KievanLog.main("AdsController -> onRewardedVideoAdLoaded()");

        KievanLog.toast("Реклама загружена! тип Адмоб (обычная)");
        // A finished load clears both in-flight markers, so the next close may start a new
        // preload.
        videoMainAdLoading = false;
        videoMainAdPreLoad = false;

        // Goes through getInstance() rather than this, so after reset() the flag lands on the
        // current singleton, not on this old listener.
        getInstance().setVideoMainAdLoaded(true);

        Context context = GameEngineController.getContext();
        // The ad button appears only at interactive step 0 and outside the game screen activity,
        // and only when the context implements AdsListener.
        if (InteractiveController.getInstance().getStep() == 0) {
            if (!(context instanceof BaseGdxActivity)) {
                if (context instanceof AdsListener) {
                    AdsListener listener = (AdsListener) context;
                    listener.showAdButton();
                }
            }
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        KievanLog.main("AdsController -> onRewardedVideoAdOpened()");

        // The game calendar is paused for the whole time the ad is open; onRewardedVideoAdClosed
        // resumes it.
        CalendarController.getInstance().pauseGame();

        musicPlayed = UserSettingsController.isPlayMusic();

        if (musicPlayed) {
            // Music is switched off and stored at once, so the saved setting also shows music off
            // while the ad plays.
            UserSettingsController.setPlayMusic(false);
            UserSettingsController.storeUserSettings();
        }

        // An opened ad is used up, so it is marked not loaded and the button is hidden until the
        // next onRewardedVideoAdLoaded.
        getInstance().setVideoMainAdLoaded(false);

        Context context = GameEngineController.getContext();
        if (context instanceof AdsListener) {
            AdsListener activity = (AdsListener) context;
            activity.hideAdButton(false);
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        KievanLog.main("AdsController -> onRewardedVideoStarted()");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        KievanLog.main("AdsController -> onRewardedVideoAdClosed()");

        // Restores music only if it was on at open time, so a user who had music off keeps it off.
        if (musicPlayed) {
            UserSettingsController.setPlayMusic(true);
            UserSettingsController.storeUserSettings();
        }

        CalendarController.getInstance().resumeGame(false);

        // Preloads the next main video right after close; the loading flag prevents a second load,
        // and the preload flag marks a failure as background-only.
        if (isVideoMainAdLoading() == false) {
            KievanLog.toast("Начинаем загрузку новой рекламы");
            KievanLog.main("AdsController -> onRewardedVideoAdClosed() start next load");
            loadRewardedMainVideoAd();
            setVideoMainAdLoading(true);
            videoMainAdPreLoad = true;
        }


        if (userRewarded) {
            // Requires the current context to be a BaseActivity; any other context makes this cast
            // throw.
            BaseActivity activity = (BaseActivity) GameEngineController.getContext();
            activity.startCloudAnimation(rewardingVideoAdType);
            userRewarded = false;
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        KievanLog.main("AdsController -> onRewarded() rewarding player, type: " + rewardingVideoAdType);

        KievanLog.toast("Награждаем пользователя!");

        userRewarded = true;

        PlayerCountry player = PlayerCountry.getInstance();

        // A missing type falls back to SINGLE, so a reward is still granted when setRewardType was
        // never called.
        if (rewardingVideoAdType == null) rewardingVideoAdType = RewardingVideoAdType.SINGLE;

        // Example: SINGLE adds 1000 gold, CONSTANT adds 40 gold per day, GEMS adds 30 gems to
        // PlayerCountry.
        switch (rewardingVideoAdType) {
            case SINGLE:
                player.addResourcesByType(OtherResourceType.GOLD, BigDecimal.valueOf(1_000));
                break;

            case CONSTANT:
                player.addResourcesByType(OtherResourceType.GOLD_PER_DAY, BigDecimal.valueOf(40));
                break;

            case GEMS:
                player.addResourcesByType(IndustryType.GEMS, BigDecimal.valueOf(30));
                break;
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        KievanLog.main("AdsController -> onRewardedVideoAdLeftApplication()");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        KievanLog.toast("ОШИБКА загрузки рекламы! Код: " + i);

        KievanLog.main("AdsController -> onRewardedVideoAdFailedToLoad() code: " + i);

        // A failed background preload stays silent; only a failure outside a preload reaches this
        // branch, which only logs.
        if (!videoMainAdPreLoad) {
            KievanLog.main("AdsController -> onRewardedVideoAdFailedToLoad() show sorry dialog");
        }

        // While the change count is below 2, a failure switches the game's ads type away from
        // ADMOB, so loadRewardedMainVideoAd then returns without loading.
        if (GameEngineController.getInstance().getAdsChangeCount() < 2) {
            GameEngineController.getInstance().setAdsType(AdsType.CHARTBOOST);
        }

        Context context = GameEngineController.getContext();
        if (context instanceof AdsListener) {
            AdsListener activity = (AdsListener) context;
            // Hides the ad button with true here, and with false in onRewardedVideoAdOpened; the
            // AdsListener implementation decides what the flag means.
            activity.hideAdButton(true);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        KievanLog.main("AdsController -> onRewardedVideoCompleted()");
    }

    /** RewardedVideoAds END ----------------------------------------------------------------------*/

    private void startTimer() {
        if (animationCountDownTimer == null) {
            // Counts down 10000 ms; ticks every 500 ms are ignored, and only onFinish acts.
            animationCountDownTimer = new CountDownTimer(10_000, 500) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Context context = GameEngineController.getContext();
                    if (context instanceof AdsListener) {
                        AdsListener activity = (AdsListener) context;
                        activity.repeatAnimation();
                    }
                    // Restarting from onFinish makes the timer repeat every 10 s until reset()
                    // cancels it.
                    animationCountDownTimer.start();
                }
            }.start();
        }
    }

    /** GDPR START --------------------------------------------------------------------------------*/

    private ConsentForm form;

    /**
     * Asks the consent SDK for the current status for the app's AdMob publisher ID; the answer
     * comes back through the listener, and ads are loaded only from there.
     */
    private void checkForConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(GameEngineController.getContext());
        String[] publisherIds = {GameEngineController.getContext().getString(R.string.admob_id)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                switch (consentStatus) {
                    // For both known statuses the user's stored setting wins over the SDK status:
                    // personalized ads are used only when that setting does not turn them off.
                    case PERSONALIZED:
                        // Loads the stored user settings before isTurnOffPersonalizedAds is read.
                        UserSettingsController.init();
                        if (UserSettingsController.isTurnOffPersonalizedAds()) {
                            KievanLog.google("AdsController -> checkForConsent() -> consentStatus = PERSONALIZED,  Showing Non-Personalized ads");
                            showNonPersonalizedAds();
                        } else {
                            KievanLog.google("AdsController -> checkForConsent() -> consentStatus = PERSONALIZED,  Showing Personalized ads");
                            showPersonalizedAds();
                        }
                        break;
                    case NON_PERSONALIZED:
                        UserSettingsController.init();
                        if (UserSettingsController.isTurnOffPersonalizedAds()) {
                            KievanLog.google("AdsController -> checkForConsent() -> consentStatus = NON_PERSONALIZED,  Showing Non-Personalized ads");
                            showNonPersonalizedAds();
                        } else {
                            KievanLog.google("AdsController -> checkForConsent() -> consentStatus = NON_PERSONALIZED,  Showing Personalized ads");
                            showPersonalizedAds();
                        }
                        break;
                    case UNKNOWN:
                        KievanLog.google("AdsController -> checkForConsent() -> Requesting Consent");
                        // The form is shown only when the request location is in the EEA or
                        // unknown; elsewhere the stored setting decides, as for known statuses.
                        if (ConsentInformation.getInstance(GameEngineController.getContext()).isRequestLocationInEeaOrUnknown()) {
                            KievanLog.google("AdsController -> checkForConsent() -> Requesting Consent isRequestLocationInEeaOrUnknown() = true, ask");
                            requestConsent();
                        } else {
                            UserSettingsController.init();
                            if (UserSettingsController.isTurnOffPersonalizedAds()) {
                                KievanLog.google("AdsController -> checkForConsent() -> Requesting Consent isRequestLocationInEeaOrUnknown() = false, show NonPersonalized");
                                showNonPersonalizedAds();
                            } else {
                                KievanLog.google("AdsController -> checkForConsent() -> Requesting Consent isRequestLocationInEeaOrUnknown() = false, show personalized");
                                showPersonalizedAds();
                            }
                        }
                        break;
                }
            }
            // On failure only a log line is written: personalized stays false and no interstitial
            // load starts from here.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                KievanLog.google("AdsController -> checkForConsent() User's consent status update fail: " + errorDescription);
            }
        });
    }

    private void requestConsent() {
        Context context = GameEngineController.getContext();

        // privacyUrl stays null when the resource string does not parse; the error is only logged,
        // and the form is built with that value.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(GameEngineController.getContext().getString(R.string.privacy_URL));
        } catch (MalformedURLException e) {
            KievanLog.google("AdsController -> requestConsent() ERROR: " + e);
        }

        // The ad-free option is offered only when ads have not already been disabled through an
        // in-app purchase.
        if (InAppShopController.getInstance().getAdsDisabled()) {
            form = new ConsentForm.Builder(context, privacyUrl)
                    .withListener(getConsentForm())
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .build();
        } else {
            form = new ConsentForm.Builder(context, privacyUrl)
                    .withListener(getConsentForm())
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .withAdFreeOption()
                    .build();
        }
        // Loading is asynchronous; the form is shown later from onConsentFormLoaded through
        // showForm().
        form.load();
    }

    private ConsentFormListener getConsentForm() {
        return new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                // Consent form loaded successfully.
                KievanLog.google("AdsController -> requestConsent() -> onConsentFormLoaded");
                showForm();
            }
            @Override
            public void onConsentFormOpened() {
                // Consent form was displayed.
                KievanLog.google("AdsController -> requestConsent() -> onConsentFormOpened");
            }
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                KievanLog.google("AdsController -> requestConsent() -> onConsentFormClosed");
                // Choosing ad-free switches to non-personalized ads, stores that choice and starts
                // the ADS in-app purchase; the context must be a BaseActivity for the cast.
                if (userPrefersAdFree) {
                    KievanLog.google("AdsController -> requestConsent() -> User prefers AdFree");
                    showNonPersonalizedAds();
                    UserSettingsController.setTurnOffPersonalizedAds(true);
                    UserSettingsController.storeUserSettings();

                    BaseActivity baseActivity = (BaseActivity) GameEngineController.getContext();
                    baseActivity.buyInAppShopProduct(InAppPurchaseType.ADS, null);
                } else {
                    KievanLog.google("AdsController -> requestConsent() -> Requesting consent again");
                    // Only PERSONALIZED keeps personalized ads; NON_PERSONALIZED and UNKNOWN both
                    // store the opt-out and load non-personalized ads.
                    switch (consentStatus) {
                        case PERSONALIZED:
                            showPersonalizedAds();
                            UserSettingsController.setTurnOffPersonalizedAds(false);
                            UserSettingsController.storeUserSettings();
                            break;
                        case NON_PERSONALIZED:
                            showNonPersonalizedAds();
                            UserSettingsController.setTurnOffPersonalizedAds(true);
                            UserSettingsController.storeUserSettings();
                            break;
                        case UNKNOWN:
                            showNonPersonalizedAds();
                            UserSettingsController.setTurnOffPersonalizedAds(true);
                            UserSettingsController.storeUserSettings();
                            break;
                    }
                }
                // The context is told about the new status in both branches, including after an
                // ad-free choice.
                if (GameEngineController.getContext() instanceof PersonalizedAdsConsentChanged) {
                    PersonalizedAdsConsentChanged ads = (PersonalizedAdsConsentChanged) GameEngineController.getContext();
                    ads.onConsentChanged(consentStatus);
                }
            }
            @Override
            public void onConsentFormError(String errorDescription) {
                // Consent form error.
                KievanLog.google("AdsController -> requestConsent() -> onConsentFormError. Error - " + errorDescription);
            }
        };
    }

    /**
     * Stores the status in the consent SDK, switches the flag that every load method reads, then
     * loads an interstitial at once.
     */
    public void showPersonalizedAds() {
        ConsentInformation.getInstance(GameEngineController.getContext()).setConsentStatus(ConsentStatus.PERSONALIZED);
        personalized = true;
        loadInterstitialAd();
    }

    public void showNonPersonalizedAds() {
        ConsentInformation.getInstance(GameEngineController.getContext()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        personalized = false;
        loadInterstitialAd();
    }

    /**
     * Builds the AdMob network extras that mark a request as non-personalized; the three load
     * methods attach it when personalized is false.
     */
    private Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /** GDPR END ----------------------------------------------------------------------------------*/

    public void loadInterstitialAd() {
        // Both branches create the interstitial once with the current interstitialAdsId and differ
        // only in the request; changing the ID later does not affect the existing object.
        if (personalized) {
            // Request an ad without that extra bundle
            if (mInterstitialAd == null) {
                mInterstitialAd = new InterstitialAd(GameEngineController.getContext());
                mInterstitialAd.setAdUnitId(interstitialAdsId);
            }
            AdRequest.Builder builder = new AdRequest.Builder();
            mInterstitialAd.loadAd(builder.build());
        } else {
            if (mInterstitialAd == null) {
                mInterstitialAd = new InterstitialAd(GameEngineController.getContext());
                mInterstitialAd.setAdUnitId(interstitialAdsId);
            }
            AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtrasBundle(
                    AdMobAdapter.class, getNonPersonalizedAdsBundle()
            );
            mInterstitialAd.loadAd(builder.build());
        }
    }

    /**
     * Uses the separate rewardingVideoId and its own ad object; this controller is not registered
     * as its listener here.
     */
    public void loadRewardedVideoAd() {
        KievanLog.google("AdsController -> loadRewardedVideoAd()");

        if (personalized) {
            // Request an ad without that extra bundle
            if (mRewardedVideoAd == null) {
                mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(GameEngineController.getContext());
            }
            AdRequest.Builder builder = new AdRequest.Builder();
            mRewardedVideoAd.loadAd(rewardingVideoId, builder.build());
        } else {
            if (mRewardedVideoAd == null) {
                mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(GameEngineController.getContext());
            }
            AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtrasBundle(
                    AdMobAdapter.class, getNonPersonalizedAdsBundle()
            );
            mRewardedVideoAd.loadAd(rewardingVideoId, builder.build());
        }
    }

    public void loadRewardedMainVideoAd() {
        KievanLog.google("AdsController -> loadRewardedMainVideoAd()");

        // Nothing is loaded while another ads type is active, for example after
        // onRewardedVideoAdFailedToLoad switched it.
        if (!GameEngineController.getInstance().getAdsType().equals(AdsType.ADMOB)) {
            return;
        }

        // Calling run() rather than start() runs this body on the calling thread, so the ad object
        // is created and the load starts before this method returns.
        new Thread(() -> {
            if (personalized) {
                // Request an ad without that extra bundle
                if (mRewardedMainVideoAd == null) {
                    mRewardedMainVideoAd = MobileAds.getRewardedVideoAdInstance(GameEngineController.getContext());
                }
                AdRequest.Builder builder = new AdRequest.Builder();
                mRewardedMainVideoAd.loadAd(rewardingVideoMainId, builder.build());
            } else {
                if (mRewardedMainVideoAd == null) {
                    mRewardedMainVideoAd = MobileAds.getRewardedVideoAdInstance(GameEngineController.getContext());
                }
                AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtrasBundle(
                        AdMobAdapter.class, getNonPersonalizedAdsBundle()
                );
                mRewardedMainVideoAd.loadAd(rewardingVideoMainId, builder.build());
            }
        }).run();
    }

    /**
     * Shows the form only when it exists, a context exists and the activity is not finishing; a
     * BadTokenException from a closed window is logged instead of thrown.
     */
    private void showForm() {
        Context context = GameEngineController.getContext();

        if (form == null) {
            KievanLog.google("AdsController -> showForm() Consent form is null");
        }
        if (form != null) {
            try {
                // With no context, the form is built again through requestConsent, and its loaded
                // callback comes back here.
                if (context == null) {
                    KievanLog.google("AdsController -> showForm() context == null, requestConsent again");
                    requestConsent();
                } else if (!((AppCompatActivity) context).isFinishing()) {
                    KievanLog.google("AdsController -> showForm() Showing consent form");
                    form.show();
                }
            } catch (WindowManager.BadTokenException e) {
                KievanLog.error("AdsController -> showForm() Error: " + e);
                KievanLog.google("AdsController -> showForm() Error: " + e);
            }
        } else {
            KievanLog.google("AdsController -> showForm() Not Showing consent form");
        }
    }

    /**
     * initAds() only reloads the unit IDs, so this getter returns null until loadInterstitialAd
     * has created the ad.
     */
    public InterstitialAd getmInterstitialAd() {
        if (mInterstitialAd == null) {
            initAds();
        }
        return mInterstitialAd;
    }

    /**
     * Returns null until loadRewardedVideoAd has run, because initAds() does not create the ad
     * object.
     */
    public RewardedVideoAd getmRewardedVideoAd() {
        KievanLog.user("AdsController getmRewardedVideoAd");

        if (mRewardedVideoAd == null) {
            initAds();
        }
        return mRewardedVideoAd;
    }

    /**
     * Returns null until loadRewardedMainVideoAd has run; callers must check for null before
     * showing.
     */
    public RewardedVideoAd getmRewardedMainVideoAd() {
        KievanLog.user("AdsController getmRewardedMainVideoAd");

        if (mRewardedMainVideoAd == null) {
            initAds();
        }
        return mRewardedMainVideoAd;
    }

    /**
     * Call before showing an ad; onRewarded reads this type when it grants the reward.
     */
    public void setRewardType(RewardingVideoAdType type) {
        rewardingVideoAdType = type;
    }

    public boolean isVideoMainAdLoading() {
        return videoMainAdLoading;
    }

    /**
     * Set by callers that start a main video load, so onRewardedVideoAdClosed skips its own
     * preload while one is already running.
     */
    public void setVideoMainAdLoading(boolean videoLoading) {
        this.videoMainAdLoading = videoLoading;
    }
}
