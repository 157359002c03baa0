/*
 * Shows the shop's free-reward grid, where the player either watches a rewarded video ad for gold,
 * daily gold or gems, or opens a social page for a gold bonus. An ad button click sets `type` and
 * calls watchRewardedVideoAd. That method shows a ready ad at once, or starts a load through
 * AdsController and polls every half second for up to a minute behind a waiting dialog. The
 * listener callbacks then grant the reward by `type` and queue the next load. A social click opens
 * a link through openLink and marks the network visited, and the reward comes later, in onStop,
 * with an animation in onResume.
 */
package com.garvavo.modernagepremium.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.view.ViewCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.activities.InAppShopActivity;
import com.garvavo.modernagepremium.adapters.InAppShopRewardedVideoAdapter;
import com.garvavo.modernagepremium.controllers.AdsController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.controllers.UserSettingsController;
import com.garvavo.modernagepremium.dialogs.EventInfoDialog;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.RewardingVideoAdType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.SocialVisited;
import com.garvavo.modernagepremium.repository.SocialVisitedRepository;
import com.garvavo.modernagepremium.updated.PurchasesUpdated;
import com.garvavo.modernagepremium.utils.KievanLog;

import java.math.BigDecimal;
import java.util.List;

/**
 * One instance serves as both the adapter's click listener and the rewarded ad listener, so clicks
 * and ad callbacks share the flag fields below.
 */
public class InAppShopRewardedVideoFragment extends Fragment implements
        InAppShopRewardedVideoAdapter.OnClickListener,
        RewardedVideoAdListener {
    /*----------------------------------------
     *---------         Rewarded Ads
     * ---------------------------------------*/

    private RewardedVideoAd mRewardedVideoAd;
    /**
     * True while a load started here is pending; the immediate-show branch of watchRewardedVideoAd
     * also requires it, and a new load is requested only while it is false.
     */
    private boolean videoAdLoading = false;
    /**
     * True when the pending load was started automatically after an ad closed rather than by a
     * click; onRewardedVideoAdFailedToLoad then shows no failure dialog.
     */
    private boolean videoAdPreLoad = false;
    /**
     * Reward chosen by the last button click; passed to AdsController when showing, used by
     * onRewarded to pick the reward, and defaulted to SINGLE there if still null.
     */
    private RewardingVideoAdType type;
    /**
     * At most one waiting timer runs; null means none, and a click while one runs reuses it.
     */
    private CountDownTimer countDownTimer;
    private EventInfoDialog eventInfoDialog;
    /**
     * Set when a load failure was already reported to the player; the next watch click consumes it
     * instead of opening the waiting dialog.
     */
    private boolean showSoryFailedDialog;
    /**
     * Whether music was on when the ad opened, so onRewardedVideoAdClosed turns it back on only in
     * that case.
     */
    private boolean musicPlayed;
    /**
     * Set by onRewarded and cleared on close, so the cloud animation runs only for views that
     * earned a reward.
     */
    private boolean userRewarded = false;
    /**
     * Set by rewardingUser during onStop and consumed once by onResume to play the bonus
     * animation.
     */
    private boolean showAnimationSocial;
    /*----------------------------------------
     * ---------         Final variable
     * ---------------------------------------*/

    private static final String BROWSER_APP_PACKAGE_ID = "com.android.browser";

    /**
     * The package ids are matched against resolved activities in openLink to pin the intent to a
     * specific app; the URLs are the links opened for each network.
     */
    private static final String TWITTER_APP_PACKAGE_ID = "com.twitter.android";
    public static String TWITTER_URL = "https://twitter.com/examplestudio";

    private static final String CHROME_APP_PACKAGE_ID = "com.android.chrome";

    private static final String VK_APP_PACKAGE_ID = "com.vkontakte.android";
    public static String VK_URL = "https://vk.com/examplegamepage";

    private static final String FACEBOOK_APP_PACKAGE_ID = "com.facebook.katana";
    /**
     * Page id used by getFacebookPageURL for the older deep-link form.
     */
    public static String FACEBOOK_PAGE_ID = "ExampleGamePage";
    public static String FACEBOOK_URL = "https://www.facebook.com/ExampleGamePage";

    private static final String INSTAGRAM_APP_PACKAGE_ID = "com.instagram.android";
    public static String INSTAGRAM_URL = "https://www.instagram.com/_u/examplestudio";

    /*----------------------------------------
     * ---------         Variable
     * ---------------------------------------*/

    private InAppShopRewardedVideoAdapter adapter;
    /**
     * Network whose link is being opened; it is set before openLink, which reads it to choose the
     * app, and stays set until rewardingUser clears it.
     */
    private InAppPurchaseType purchaseType;
    /**
     * True from a successful link open until rewardingUser runs; while set, further social clicks
     * are ignored and no no-internet dialog is shown.
     */
    private boolean successLoad = false;

    /**
     * Public no-argument constructor lets the framework re-create the fragment from saved state.
     */
    public InAppShopRewardedVideoFragment() {
        //Do nothing
    }

    /**
     * Builds the reward grid, attaches the ad listener if online, and scrolls the shop back to the
     * top.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.emptyRecView);
        adapter = new InAppShopRewardedVideoAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);

        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        // Six-column grid: positions 0 and 1 take 3 columns (two per row), positions 2 and 3 take
        // all 6, and every later item takes 2 (three per row).
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (position) {
                    case 0:
                    case 1:
                        return 3;
                    case 2:
                    case 3:
                        return 6;
                    default:
                        return 2;
                }
            }
        });
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // Offline, the listener is not attached here; watchRewardedVideoAd attaches it later when
        // mRewardedVideoAd is still null.
        if( isNetworkAvailable())
            setRewardedVideoAdListener();

        HighlightController.getInstance().uiLoaded((ViewGroup) view);
        InAppShopActivity.setScrollUp();
        return view;
    }

    /**
     * Posts the redraw to the UI thread so other threads can call it; does nothing before
     * onCreateView has built the adapter.
     */
    public void refresh() {
        if (adapter != null) {
            GameEngineController.runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }

    @Override
    public void watchSingleButtonClicked() {
        // Watch button for +1000 gold
        type = RewardingVideoAdType.SINGLE;
        watchRewardedVideoAd();
    }

    @Override
    public void watchConstantButtonClicked() {
        // Watch button for Constant +40 gold / day
        type = RewardingVideoAdType.CONSTANT;
        watchRewardedVideoAd();
    }

    @Override
    public void watchGemsButtonClicked() {
        // Watch button for +30 gems
        type = RewardingVideoAdType.GEMS;
        watchRewardedVideoAd();
    }

    /**
     * Each network follows the same steps: if it was not visited yet, open its link; if that
     * worked, set successLoad, mark it visited and save the record. A network already visited
     * opens nothing.
     */
    @Override
    public void socialIconButtonClicked(InAppPurchaseType purchaseType) {
        SocialVisited socialVisited = InAppShopController.getInstance().getSocialVisited();

        // Offline, or while an earlier opened link is still waiting for its reward, nothing is
        // opened; the no-internet dialog appears only when successLoad is false.
        if (isNetworkAvailable() && ! successLoad) {
            // Must be assigned before openLink, which prefers the app matching this type.
            this.purchaseType = purchaseType;

            switch (purchaseType) {
                case FACEBOOK:
                    boolean successLoadFacebook = false;
                    if (! socialVisited.getFacebookVisited()) {
                        successLoadFacebook = openLink(getFacebookPageURL());
                    }

                    if (successLoadFacebook) {
                        successLoad = true;
                        socialVisited.setFacebookVisited(true);
                        SocialVisitedRepository socialVisitedRepository = new SocialVisitedRepository();
                        socialVisitedRepository.update(socialVisited);
                    }
                    break;
                case VKONTAKTE:
                    boolean successLoadVkontakte = false;
                    if (! socialVisited.getVkontakteVisited()) {
                        successLoadVkontakte = openLink(VK_URL);
                    }
                    if (successLoadVkontakte) {
                        successLoad = true;
                        socialVisited.setVkontakteVisited(true);
                        SocialVisitedRepository socialVisitedRepository = new SocialVisitedRepository();
                        socialVisitedRepository.update(socialVisited);
                    }
                    break;
                case INSTAGRAM:
                    boolean successLoadInstagram = false;
                    if (! socialVisited.getInstagramVisited()) {
                        successLoadInstagram = openLink(INSTAGRAM_URL);
                    }
                    if (successLoadInstagram) {
                        successLoad = true;
                        socialVisited.setInstagramVisited(true);
                        SocialVisitedRepository socialVisitedRepository = new SocialVisitedRepository();
                        socialVisitedRepository.update(socialVisited);
                    }
                    break;
                case TWITTER:
                    boolean successLoadTwitter = false;
                    if (! socialVisited.getTwitterVisited()) {
                        successLoadTwitter = openLink(TWITTER_URL);
                    }
                    if (successLoadTwitter) {
                        successLoad = true;
                        socialVisited.setTwitterVisited(true);
                        SocialVisitedRepository socialVisitedRepository = new SocialVisitedRepository();
                        socialVisitedRepository.update(socialVisited);
                    }
                    break;
                default:
                    // Types other than the four networks are not social links, so nothing is left
                    // for rewardingUser to grant.
                    this.purchaseType = null;
                    break;
            }
        } else {
            if (! successLoad) {
                KievanLog.main("InAppShopRewardedVideoFragment -> no Internet");
                showSorryInfoDialog(getString(R.string.in_app_shop_error_no_internet));
            }
        }


    }

    /*----------------------------------------
     * --------          Rewarded Ads
     * ---------------------------------------*/

    private String getFacebookPageURL() {
        Context context = GameEngineController.getContext();
        PackageManager packageManager = context.getPackageManager();
        try {
            // If the app is installed, its version code picks one of two deep-link forms, one at
            // or above the fixed threshold and one below it; NameNotFoundException means it is not
            // installed, so the plain web URL is used.
            int versionCode = packageManager.getPackageInfo(FACEBOOK_APP_PACKAGE_ID, 0).versionCode;
            if (versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else {
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL;
        }
    }

    /**
     * Returns false when no activity can handle the URL, so the caller does not mark the network
     * visited. With exactly one handler the intent is sent as is. With several, the package is
     * pinned in this order: the app matching purchaseType, then the Chrome package, then the stock
     * browser package; if none match, the intent stays unpinned. Otherwise it starts the intent
     * from the context cast to AppCompatActivity with request code 1 and returns true.
     */
    private boolean openLink(String url) {
        Context context = GameEngineController.getContext();

        Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(openLinkIntent, 0);
        if (resInfos.isEmpty()) {
            return false;
        }

        if (resInfos.size() != 1) {
            // for first try open social app
            boolean socialAppFound = false;
            // Entries without activityInfo are skipped; the first entry whose package matches the
            // current network's app wins.
            for (ResolveInfo info : resInfos) {
                if (info.activityInfo == null) {
                    continue;
                }
                if (VK_APP_PACKAGE_ID.equals(info.activityInfo.packageName) && purchaseType == InAppPurchaseType.VKONTAKTE) {
                    openLinkIntent.setPackage(info.activityInfo.packageName);
                    socialAppFound = true;
                    break;
                }

                if (TWITTER_APP_PACKAGE_ID.equals(info.activityInfo.packageName) && purchaseType == InAppPurchaseType.TWITTER) {
                    openLinkIntent.setPackage(info.activityInfo.packageName);
                    socialAppFound = true;
                    break;
                }

                if (FACEBOOK_APP_PACKAGE_ID.equals(info.activityInfo.packageName) && purchaseType == InAppPurchaseType.FACEBOOK) {
                    openLinkIntent.setPackage(info.activityInfo.packageName);
                    socialAppFound = true;
                    break;
                }

                if (INSTAGRAM_APP_PACKAGE_ID.equals(info.activityInfo.packageName) && purchaseType == InAppPurchaseType.INSTAGRAM) {
                    openLinkIntent.setPackage(info.activityInfo.packageName);
                    socialAppFound = true;
                    break;
                }
            }

            // second try open chrome
            if (! socialAppFound) {
                for (ResolveInfo info : resInfos) {
                    if (info.activityInfo == null) {
                        continue;
                    }
                    if (CHROME_APP_PACKAGE_ID.equals(info.activityInfo.packageName)) {
                        openLinkIntent.setPackage(info.activityInfo.packageName);
                        break;
                    }

                }
            }

            //third try open default browser
            if (openLinkIntent.getPackage() == null) {
                for (ResolveInfo info : resInfos) {
                    if (info.activityInfo == null) {
                        continue;
                    }
                    if (BROWSER_APP_PACKAGE_ID.equals(info.activityInfo.packageName)) {
                        openLinkIntent.setPackage(info.activityInfo.packageName);
                        break;
                    }
                }
            }
        }

        ((AppCompatActivity) context).startActivityForResult(openLinkIntent, 1);
        return true;
    }

    /**
     * Called from onStop; does nothing while purchaseType is null. Otherwise it removes that
     * network's item from the grid, adds a fixed 3000 gold and lets the activity react through
     * PurchasesUpdated.
     */
    private void rewardingUser() {
        if (purchaseType != null) {
            switch (purchaseType) {
                case FACEBOOK:
                case VKONTAKTE:
                case INSTAGRAM:
                case TWITTER:
                    InAppShopRewardedVideoAdapter.removeItemTypes(purchaseType);
                    break;

                default:
                    break;
            }

            PlayerCountry.getInstance().addResourcesByType(OtherResourceType.GOLD, BigDecimal.valueOf(3000));
            Context context = GameEngineController.getContext();
            if (context instanceof PurchasesUpdated) {
                ((PurchasesUpdated) context).onPurchasesUpdated();
            }

            // Clearing purchaseType stops a later onStop from paying again, clearing successLoad
            // re-enables social clicks, and showAnimationSocial makes onResume play the bonus
            // animation.
            purchaseType = null;
            successLoad = false;
            showAnimationSocial = true;
            KievanLog.user("InAppShopRewardedVideoFragment -> rewardingUser()");
        }
    }

    /**
     * Three outcomes: show a ready ad now; report a problem through the sorry dialog; or start
     * loading, open the waiting dialog and let a timer show the ad once it arrives.
     */
    private void watchRewardedVideoAd() {
        KievanLog.user("InAppShopRewardedVideoFragment -> watchButtonClicked()");

        // The ad is shown immediately only when the shared ad is loaded, a request is marked
        // pending and AdsController reports it has finished initialising.
        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded() && videoAdLoading &&
        AdsController.getInstance().isInitialisedAfterFirst()) {
            // show rewarding video ad
            KievanLog.user("InAppShopRewardedVideoFragment -> watchButtonClicked() showing ad");
            // Clicks are briefly disabled with the value 400 while the ad opens, and the reward
            // type is handed to AdsController before show().
            GameEngineController.getInstance().disableClicksTemporary(400);
            AdsController.getInstance().setRewardType(type);
            mRewardedVideoAd.show();
        } else if (isAdded()) {
            if (isNetworkAvailable()) {
                // Before AdsController is initialised, no load is attempted and the failure dialog
                // is shown instead.
                if (!AdsController.getInstance().isInitialisedAfterFirst()) {
                    showSorryInfoDialog(getString(R.string.rewarding_video_ads_failed_to_load));
                    return;
                }
                // A new request is made only if none is pending, so repeated clicks while waiting
                // do not stack loads.
                if (!videoAdLoading) loadRewardedVideoAd();

                if (mRewardedVideoAd == null) setRewardedVideoAdListener();
                if (getActivity() == null) return;

                // A failure was already reported by onRewardedVideoAdFailedToLoad: consume the
                // flag, clear videoAdLoading so the next click requests a fresh load, and skip the
                // waiting dialog.
                if (showSoryFailedDialog) {
                    showSoryFailedDialog = false;
                    videoAdLoading = false;
                    return;
                }

                FragmentManager fm = getActivity().getSupportFragmentManager();
                eventInfoDialog = new EventInfoDialog();
                Bundle args = new Bundle();
                args.putString("message1", getString(R.string.rewarding_video_ads_loading));
                eventInfoDialog.setArguments(args);
                eventInfoDialog.show(fm, "dialog" );
                // Wait time for download
                if (countDownTimer == null) {
                    // 60000 ms in 500 ms ticks gives up to 120 checks. The first tick that finds
                    // the ad loaded while the fragment is resumed shows it, dismisses the dialog
                    // and stops the timer.
                    countDownTimer = new CountDownTimer( 60000, 500 ) {
                        public void onTick(long millisUntilFinished ) {
                            if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded() && isAdded() && isResumed() &&
                                    AdsController.getInstance().isInitialisedAfterFirst()) {
                                AdsController.getInstance().setRewardType(type);
                                mRewardedVideoAd.show();
                                eventInfoDialog.dismiss();

                                cancel();
                                countDownTimer = null;
                            }
                        }

                        // The ad never arrived within the minute: if still on screen, clear the
                        // pending flag, close the waiting dialog and tell the player the
                        // connection is poor.
                        public void onFinish() {
                            if (isAdded() & isResumed()) {
                                videoAdLoading = false;
                                KievanLog.main( "InAppShopRewardedVideoFragment -> watchButtonClicked() -> onFinish() failed to load Ad" );

                                eventInfoDialog.dismiss();

                                showSorryInfoDialog( getString( R.string.rewarding_video_ads_bad_internet ) );
                            } else {
                                onDestroy();
                            }

                            // Clearing the reference lets the next click create a new timer.
                            if (countDownTimer != null) {
                                countDownTimer = null;
                            }

                        }
                    }.start();
                }

            } else {
                KievanLog.main("InAppShopRewardedVideoFragment -> no Internet");
                showSorryInfoDialog(getString(R.string.in_app_shop_error_no_internet));
            }

        }

    }


    /**
     * Takes the shared ad instance from AdsController and registers this fragment for its
     * callbacks; it stays null if the controller has none yet.
     */
    private void setRewardedVideoAdListener() {
        mRewardedVideoAd = AdsController.getInstance().getmRewardedVideoAd();
        if( mRewardedVideoAd != null )
            mRewardedVideoAd.setRewardedVideoAdListener( this );
    }

    /**
     * Loads video
     */
    private void loadRewardedVideoAd() {
        KievanLog.main("InAppShopRewardedVideoFragment -> loadRewardedVideoAd()");

        // Only while attached: marking the request pending keeps watch clicks and the close
        // callback from starting a second load.
        if(isAdded()) {
            KievanLog.main("InAppShopRewardedVideoFragment -> loadRewardedVideoAd() loading...");
            AdsController controller = AdsController.getInstance();
            controller.loadRewardedVideoAd();

            videoAdLoading = true;
        }
    }

    /*----------------------- Callbacks of listener ----------------------*/
    @Override
    public void onRewardedVideoAdLoaded() {
        KievanLog.toast("Реклама загружена МАГАЗИН (Admob)");
        KievanLog.main("InAppShopRewardedVideoFragment -> onRewardedVideoAdLoaded()");
        // The pending request is over; clearing videoAdPreLoad means a later failure is again
        // reported to the player.
        videoAdLoading = false;
        videoAdPreLoad = false;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        KievanLog.main("InAppShopRewardedVideoFragment -> onRewardedVideoAdOpened()");

        // Music is switched off and saved for the length of the ad, remembering whether it was on.
        musicPlayed = UserSettingsController.isPlayMusic();

        if (musicPlayed) {
            UserSettingsController.setPlayMusic(false);
            UserSettingsController.storeUserSettings();
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        KievanLog.main("InAppShopRewardedVideoFragment -> onRewardedVideoStarted()");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        KievanLog.main("InAppShopRewardedVideoFragment -> onRewardedVideoAdClosed()");

        // Music is restored only if onRewardedVideoAdOpened turned it off.
        if (musicPlayed) {
            UserSettingsController.setPlayMusic(true);
            UserSettingsController.storeUserSettings();
        }

        // Preloads the next ad in the background; videoAdPreLoad keeps a failure of this load from
        // showing a dialog.
        if (!videoAdLoading ) {
            KievanLog.main("InAppShopRewardedVideoFragment -> onRewardedVideoAdClosed() start next load");
            loadRewardedVideoAd();
            videoAdLoading = true;
            videoAdPreLoad = true;
        }

        // The cloud animation for the chosen type runs only if onRewarded fired during this view,
        // then the flag is reset for the next one.
        if (userRewarded) ((BaseActivity) GameEngineController.getContext()).startCloudAnimation(type);
        userRewarded = false;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        KievanLog.toast("Награждаем пользователя МАГАЗИН");
        KievanLog.main("InAppShoprewardedVideoFragment -> onRewarded() rewarding player, type: " + type);

        userRewarded = true;

        PlayerCountry player = PlayerCountry.getInstance();

        // A reward may arrive with no button choice recorded, for example after the fragment was
        // re-created, so it defaults to the single gold reward.
        if (type == null) {
            type = RewardingVideoAdType.SINGLE;
        }

        // SINGLE adds 1000 gold, CONSTANT adds 40 to gold per day, and GEMS adds 30 gems.
        switch (type) {
            case SINGLE:
                // rewarding user with 1000 gold
                player.addResourcesByType(OtherResourceType.GOLD, BigDecimal.valueOf(1000));
                break;
            case CONSTANT:
                // rewarding user with +40 constant gold / day
                player.addResourcesByType(OtherResourceType.GOLD_PER_DAY, BigDecimal.valueOf(40));
                break;
            case GEMS:
                player.addResourcesByType(IndustryType.GEMS, BigDecimal.valueOf(30));
                break;
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        KievanLog.main("InAppShopRewardedVideoFragment -> onRewardedVideoAdLeftApplication()");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The error code is only logged; every code is handled the same way below.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                KievanLog.main("InAppShopRewardedVideoFragment -> onRewardedVideoAdFailedToLoad() -> ERROR_CODE_INTERNAL_ERROR");
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                KievanLog.main("InAppShopRewardedVideoFragment -> onRewardedVideoAdFailedToLoad() -> ERROR_CODE_INVALID_REQUEST");
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                KievanLog.main("InAppShopRewardedVideoFragment -> onRewardedVideoAdFailedToLoad() -> ERROR_CODE_NETWORK_ERROR");
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                KievanLog.main("InAppShopRewardedVideoFragment -> onRewardedVideoAdFailedToLoad() -> ERROR_CODE_NO_FILL");
                break;
            default:
                break;
        }

        // The failure dialog is shown only for loads a click started (not background preloads),
        // while attached and after a reward type was chosen; showSoryFailedDialog then makes the
        // next click skip the waiting dialog.
        if (!videoAdPreLoad && isAdded() && type != null) {
            KievanLog.main("InAppShopRewardedVideoFragment -> onRewardedVideoAdFailedToLoad() show sorry dialog");
            showSorryInfoDialog(getString(R.string.rewarding_video_ads_failed_to_load));
            showSoryFailedDialog = true;
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        KievanLog.main("InAppShopRewardedVideoFragment -> onRewardedVideoCompleted()");
    }

    /**
     * Checks the connection
     *
     * @return true if network for Ad is available
     */
    private boolean isNetworkAvailable() {
        // Returns false while detached from a context; otherwise true only when an active network
        // is connected.
        Context context = getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shows the message to the player
     *
     * @param message message to player
     */
    private void showSorryInfoDialog(String message) {
        // Sent through GameEngineController as an EVENT_INFO event, with the text under the same
        // "message1" key that the waiting dialog's arguments use.
        Bundle bundle = new Bundle();
        bundle.putString("message1", message);
        GameEngineController.getInstance().onEvent(EventType.EVENT_INFO, bundle);
    }

    @Override
    public void onResume() {
        // The ad is resumed with the fragment, and the social bonus animation plays once if
        // rewardingUser set it during the last stop.
        if(mRewardedVideoAd != null)
            mRewardedVideoAd.resume(getContext());

        if (showAnimationSocial) {
            showAnimationSocial = false;
            ((BaseActivity)GameEngineController.getContext()).startCloudAnimation(true, false, 3000);
        }

        super.onResume();
    }

    @Override
    public void onPause() {

        // Pauses the shared ad with the fragment, matching the resume in onResume.
        if(mRewardedVideoAd != null)
           mRewardedVideoAd.pause(getContext());
        super.onPause();
    }

    @Override
    public void onStop() {
        // The social reward is granted here, so it arrives when the fragment stops, for example
        // when the opened link's activity covers this screen.
        rewardingUser();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Only while attached and holding an ad: the ad is destroyed, AdsController is reset, and
        // the activity's ad button is shown again through hideAdButton(false).
        if(getActivity() != null) {
            if(mRewardedVideoAd != null) {
                mRewardedVideoAd.destroy(getContext());
                AdsController.getInstance().reset();
                Context context = GameEngineController.getContext();
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).hideAdButton(false);
                }
            }
        }
        super.onDestroy();
    }

}
