/*
 * Holds the player's in-app shop state and turns store purchases into game effects. A lazily
 * created singleton loads the purchase record and the social-visit record from their repositories,
 * and creates and saves defaults when none exist. It exposes their flags through plain getters and
 * setters. applyPurchase maps a product id to an InAppPurchaseType and grants gold, gems, daily
 * income, buildings or feature flags, then broadcasts PurchasesUpdated and writes the record back.
 * refreshNonConsumablePurchases asks the BillingProcessor of the current BaseActivity for owned
 * products and reports, through a static listener, those the store owns but the game has not yet
 * applied.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.crashlytics.android.Crashlytics;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.dialogs.NuclearProgramDialog;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.OfficerType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.InAppShopFactory;
import com.garvavo.modernagepremium.fragments.OfficersFragment;
import com.garvavo.modernagepremium.models.InAppShopPurchases;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.SocialVisited;
import com.garvavo.modernagepremium.repository.InAppShopPurchasesRepository;
import com.garvavo.modernagepremium.repository.SocialVisitedRepository;
import com.garvavo.modernagepremium.updated.IdeologyChosen;
import com.garvavo.modernagepremium.updated.PurchasesUpdated;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.math.BigInteger;

public class InAppShopController {

    /**
     * Cleared by reset, so the next getInstance reloads both records from storage instead of
     * reusing the in-memory copies.
     */
    private static InAppShopController ourInstance = null;
    /**
     * Counts products that a refresh found owned in the store but not applied in the game; it
     * grows by one per such product.
     */
    private static int refreshQueries = 0;
    /**
     * Static, so it survives reset, and a rebuilt instance keeps reporting to the last listener
     * registered.
     */
    private static InAppShopLoadingListener mListener;

    private InAppShopPurchases purchases;
    private SocialVisited socialVisited;
    /**
     * Set once a refresh reaches the listener's finished callback. It is kept only in memory, so a
     * new instance starts at false.
     */
    private boolean refreshedPurchases;
    /**
     * Scratch result of one refresh pass: it is cleared at the start of the pass and set by the
     * per-type helper when it finds something to restore.
     */
    private boolean recoveredPurchases;
    /**
     * Read and written only through its accessors and never persisted.
     */
    private boolean purchaseInProcess;


    /**
     * Creates the instance on first call. The constructor reads storage, so the first call does
     * disk work.
     */
    public static InAppShopController getInstance() {
        if (ourInstance == null) ourInstance = new InAppShopController();
        return ourInstance;
    }

    /**
     * Loads both records and replaces a missing one with a new record that is saved at once, so
     * later getters never see null. The new purchase record gets an explicit zero daily income
     * because getDailyIncome feeds BigInteger arithmetic in applyPurchase and getStringPurchases.
     */
    private InAppShopController() {
        purchases = new InAppShopPurchasesRepository().load();
        socialVisited = new SocialVisitedRepository().load();
        if (purchases == null) {
            purchases = new InAppShopPurchases();
            purchases.setDailyIncome(BigInteger.ZERO);
            new InAppShopPurchasesRepository().save(purchases);
        }
        if (socialVisited == null) {
            socialVisited = new SocialVisited();
            new SocialVisitedRepository().save(socialVisited);
        }
        // Attaches the current purchase summary to crash reports; applyPurchase refreshes the same
        // key after each change.
        Crashlytics.setString("Покупки в магазине", getStringPurchases());
    }

    public void reset() {
        ourInstance = null;
    }

    /**
     * Callbacks for the refresh flow. In a pass that reaches the store, started fires once per
     * product that needs restoring, and then either refreshPurchasesNoPurchases or
     * purchasesLoadingFinished fires once at the end.
     */
    public interface InAppShopLoadingListener {
        void refreshPurchasesNoPurchases(boolean purchasesProcessing);

        void purchasesLoadingStarted(String productId, boolean silentFlag);

        void purchasesLoadingFinished(boolean success, boolean silentFlag);
    }

    public void setLoadingListener(InAppShopLoadingListener listener) {
        mListener = null;
        mListener = listener;
    }

    public InAppShopPurchases getPurchases() {
        return purchases;
    }

    public SocialVisited getSocialVisited() {
        return socialVisited;
    }

    public BigInteger getDailyIncome() {
        return purchases.getDailyIncome();
    }

    /**
     * These setters change only the in-memory record. It is written to storage when applyPurchase
     * finishes or when a first-purchase bonus is used, so other callers must save it themselves.
     */
    public void setDailyIncome(BigInteger dailyIncome) {
        purchases.setDailyIncome(dailyIncome);
    }

    public boolean getEpidemiesDisabled() {
        return purchases.getEpidemiesDisabled();
    }

    public void setEpidemiesDisabled(boolean isDisabled) {
        purchases.setEpidemiesDisabled(isDisabled);
    }

    public boolean getAttacksDisabled() {
        return purchases.getAttacksDisabled();
    }

    public void setAttacksDisabled(boolean isDisabled) {
        purchases.setAttacksDisabled(isDisabled);
    }

    public boolean getRiotsDisabled() {
        return purchases.getRiotsDisabled();
    }

    public void setRiotsDisabled(boolean isDisabled) {
        purchases.setRiotsDisabled(isDisabled);
    }

    public void setLiberalismEnabled(boolean isEnabled) {
        purchases.setLiberalism(isEnabled);
    }

    public boolean getLiberalism() {
        return purchases.getLiberalism();
    }

    public boolean getNavyOfficerEnabled() {
        return purchases.getNavyOfficer();
    }

    public void setNavyOfficerEnabled(boolean isEnabled) {
        purchases.setNavyOfficer(isEnabled);
    }

    public boolean getMilitaryOfficerEnabled() {
        return purchases.getMilitaryOfficer();
    }

    public void setMilitaryOfficerEnabled(boolean isEnabled) {
        purchases.setMilitaryOfficer(isEnabled);
    }

    public boolean getGeneralOfficerEnabled() {
        return purchases.getGeneralOfficer();
    }

    public void setGeneralOfficerEnabled(boolean isEnabled) {
        purchases.setGeneralOfficer(isEnabled);
    }

    public boolean getTributeOfficerEnabled() {
        return purchases.getTributeOfficer();
    }

    public void setTributeOfficerEnabled(boolean isEnabled) {
        purchases.setTributeOfficer(isEnabled);
    }

    public boolean getBuildingOfficerEnabled() {
        return purchases.getBuildingOfficer();
    }

    public void setBuildingOfficerEnabled(boolean isEnabled) {
        purchases.setBuildingOfficer(isEnabled);
    }

    /**
     * True once the store reports the ad-free product as bought. Without a BaseActivity holding an
     * initialized BillingProcessor nothing counts as bought.
     */
    public boolean getAdsDisabled() {
        Context context = GameEngineController.getContext();
        BillingProcessor bp = null;
        if (context instanceof BaseActivity)
            bp = ((BaseActivity) context).getBp();
        if (bp == null || !bp.isInitialized()) return false;
        return bp.isPurchased(InAppShopFactory.getProductIdForType(InAppPurchaseType.ADS));
    }

    /**
     * True when every social page of the rewarded tab has been visited and paid.
     */
    public boolean isAllSocialVisited() {
        return socialVisited.getFacebookVisited()
                && socialVisited.getVkontakteVisited()
                && socialVisited.getInstagramVisited()
                && socialVisited.getTwitterVisited();
    }

    public boolean isPurchaseInProcess() {
        return purchaseInProcess;
    }

    public void setPurchaseInProcess(boolean inProcess) {
        purchaseInProcess = inProcess;
    }

    public boolean isFirstPurchase() {
        return purchases.isFirstPurchase();
    }

    public void setFirstPurchase(boolean flag) {
        purchases.setFirstPurchase(flag);
    }

    public boolean isFirstPurchaseGems() {
        return purchases.isFirstPurchaseGems();
    }

    public void setFirstPurchaseGems(boolean flag) {
        purchases.setFirstPurchaseGems(flag);
    }

    /**
     * Builds a fresh record that carries only the two first-purchase flags and a zero daily
     * income; nothing else is copied from the current record. The doubling bonuses therefore stay
     * used in the copy.
     */
    public InAppShopPurchases getNonConsumablePurchases() {
        InAppShopPurchases p = new InAppShopPurchases();
        p.setDailyIncome(BigInteger.ZERO);
        p.setFirstPurchase(purchases.isFirstPurchase());
        p.setFirstPurchaseGems(purchases.isFirstPurchaseGems());
        return p;
    }

    /**
     * Returns true as soon as any network reported by the connectivity service is CONNECTED,
     * scanning from the last entry back. A missing service or a missing network list yields false.
     */
    public static boolean isInternetAvailable() {
        ConnectivityManager manager =
                (ConnectivityManager) GameEngineController.getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo[] info = manager.getAllNetworkInfo();
            if (info != null) {
                for (int i = info.length - 1; i >= 0; i--)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
            }
        }
        return false;
    }

    /**
     * Restores owned non-consumables. It returns quietly, with no listener callback, when the
     * context is not a BaseActivity, the BillingProcessor is absent or not initialized, or loading
     * owned purchases from the store fails. Otherwise it checks six product types and passes each
     * one's current game flag, so only products owned in the store but missing in the game are
     * reported.
     */
    public synchronized void refreshNonConsumablePurchases(boolean silentFlag) {
        Context context = GameEngineController.getContext();
        KievanLog.main("InAppShopController -> refreshNonConsumablePurchases(), silent = " + silentFlag);
        // Must be cleared before the per-type checks, since they only ever set it to true.
        recoveredPurchases = false;
        BillingProcessor bp = null;
        if (context instanceof BaseActivity)
            bp = ((BaseActivity) context).getBp();
        if (bp == null) return;
        if (!bp.isInitialized()) return;
        if (!bp.loadOwnedPurchasesFromGoogle()) return;
        refreshNonConsumablePurchases(bp, InAppPurchaseType.NAVY_OFFICER, getNavyOfficerEnabled(), silentFlag);
        refreshNonConsumablePurchases(bp, InAppPurchaseType.MILITARY_OFFICER, getMilitaryOfficerEnabled(), silentFlag);
        refreshNonConsumablePurchases(bp, InAppPurchaseType.GENERAL_OFFICER, getGeneralOfficerEnabled(), silentFlag);
        refreshNonConsumablePurchases(bp, InAppPurchaseType.TRIBUTE_OFFICER, getTributeOfficerEnabled(), silentFlag);
        refreshNonConsumablePurchases(bp, InAppPurchaseType.BUILDING_OFFICER, getBuildingOfficerEnabled(), silentFlag);
        refreshNonConsumablePurchases(bp, InAppPurchaseType.LIBERALISM, getLiberalism(), silentFlag);
        // A non-silent pass that restored nothing tells the listener there was nothing to restore
        // and passes whether the engine is restarting. Every silent pass, and any pass that found
        // something, marks the refresh as done and reports success, even when the silent pass
        // restored nothing.
        if (!recoveredPurchases & !silentFlag) {
            mListener.refreshPurchasesNoPurchases(
                    GameEngineController.getInstance().isRestartInProcess());
        } else {
            refreshedPurchases = true;
            mListener.purchasesLoadingFinished(true, silentFlag);
        }
    }

    /**
     * Reports one product type when the store says it is purchased and the game flag is still
     * false. The listener gets its product id, the counter grows, and the pass counts as having
     * recovered something. It does not set the game flag itself, and it skips products that are
     * already applied in the game or not owned.
     */
    private synchronized void refreshNonConsumablePurchases(
            BillingProcessor bp,
            InAppPurchaseType type,
            boolean alreadyInGame,
            boolean silentFlag) {
        if (bp.isPurchased(InAppShopFactory.getProductIdForType(type))) {
            bp.getPurchaseTransactionDetails(InAppShopFactory.getProductIdForType(type));
            if (!alreadyInGame) {
                mListener.purchasesLoadingStarted(InAppShopFactory.getProductIdForType(type), silentFlag);
                ++refreshQueries;
                recoveredPurchases = true;
            }
        }
    }

    /**
     * Doubles the first gold or daily-income purchase: while the first-purchase flag is false, it
     * sets the flag, saves the record and returns twice the amount. Example: buying the 500_000
     * pack first gives 1_000_000, and a later 500_000 pack gives 500_000. One-time gold and daily
     * income share this flag, so whichever is bought first takes the bonus.
     */
    private int getBudgetIncrease(int amount) {
        if (isFirstPurchase()) {
            return amount;
        } else {
            setFirstPurchase(true);
            new InAppShopPurchasesRepository().update(purchases);
            return amount * 2;
        }
    }

    /**
     * Same doubling rule as getBudgetIncrease, but with its own flag, so the first gems pack is
     * doubled independently of gold. Example: a first GEMS_600 purchase grants 1_200 gems, and
     * later ones grant 600.
     */
    private int getGemsIncrease(int amount) {
        if (isFirstPurchaseGems()) {
            return amount;
        } else {
            setFirstPurchaseGems(true);
            new InAppShopPurchasesRepository().update(purchases);
            return amount * 2;
        }
    }

    /**
     * Applies one purchase by product id. The context must be a BaseActivity for every case that
     * shows a cloud animation, since it is cast without a check. Gold and gems packs pass through
     * the doubling helpers, while bundles such as EASY_START, GEMS_MADNESS and ROYAL_SET grant
     * fixed amounts. After the switch the record is always written, even for types that change
     * nothing.
     */
    public void applyPurchase(String productId, boolean silentFlag) {
        Context context = GameEngineController.getContext();
        Log.i("MyValue", context.toString());
        PlayerCountry player = PlayerCountry.getInstance();
        InAppPurchaseType purchaseType = InAppShopFactory.getTypeForProductId(productId);
        int amount;

        switch (purchaseType) {
            case ONE_TIME_500K:
                amount = getBudgetIncrease(500_000);
                player.addResourcesByType(OtherResourceType.GOLD, BigDecimal.valueOf(amount));
                ((BaseActivity) context).startCloudAnimation(true, false, amount);
                break;
            case ONE_TIME_1M:
                amount = getBudgetIncrease(1_000_000);
                player.addResourcesByType(OtherResourceType.GOLD, BigDecimal.valueOf(amount));
                ((BaseActivity) context).startCloudAnimation(true, false, amount);
                break;
            case ONE_TIME_5M:
                amount = getBudgetIncrease(5_000_000);
                player.addResourcesByType(OtherResourceType.GOLD, BigDecimal.valueOf(amount));
                ((BaseActivity) context).startCloudAnimation(true, false, amount);
                break;
            case ONE_TIME_10M:
                amount = getBudgetIncrease(10_000_000);
                player.addResourcesByType(OtherResourceType.GOLD, BigDecimal.valueOf(amount));
                ((BaseActivity) context).startCloudAnimation(true, false, amount);
                break;
            case ONE_TIME_50M:
                amount = getBudgetIncrease(50_000_000);
                player.addResourcesByType(OtherResourceType.GOLD, BigDecimal.valueOf(amount));
                ((BaseActivity) context).startCloudAnimation(true, false, amount);
                break;
            case ONE_TIME_100M:
                amount = getBudgetIncrease(100_000_000);
                player.addResourcesByType(OtherResourceType.GOLD, BigDecimal.valueOf(amount));
                ((BaseActivity) context).startCloudAnimation(true, false, amount);
                break;
            // Daily packs raise the stored daily income instead of adding gold now. Each then asks
            // the tribute controller to recompute budget growth so the new income applies.
            // Example: a first DAILY_5K adds 10_000 to the daily income, and a later one adds
            // 5_000.
            case DAILY_5K:
                amount = getBudgetIncrease(5_000);
                setDailyIncome(getDailyIncome().add(BigInteger.valueOf(amount)));
                GameEngineController.getInstance().getTributeController().updateBudgetGrowth();
                ((BaseActivity) context).startCloudAnimation(false, false, amount);
                break;
            case DAILY_10K:
                amount = getBudgetIncrease(10_000);
                setDailyIncome(getDailyIncome().add(BigInteger.valueOf(amount)));
                GameEngineController.getInstance().getTributeController().updateBudgetGrowth();
                ((BaseActivity) context).startCloudAnimation(false, false, amount);
                break;
            case DAILY_50K:
                amount = getBudgetIncrease(50_000);
                setDailyIncome(getDailyIncome().add(BigInteger.valueOf(amount)));
                GameEngineController.getInstance().getTributeController().updateBudgetGrowth();
                ((BaseActivity) context).startCloudAnimation(false, false, amount);
                break;
            case DAILY_100K:
                amount = getBudgetIncrease(100_000);
                setDailyIncome(getDailyIncome().add(BigInteger.valueOf(amount)));
                GameEngineController.getInstance().getTributeController().updateBudgetGrowth();
                ((BaseActivity) context).startCloudAnimation(false, false, amount);
                break;
            case DAILY_500K:
                amount = getBudgetIncrease(500_000);
                setDailyIncome(getDailyIncome().add(BigInteger.valueOf(amount)));
                GameEngineController.getInstance().getTributeController().updateBudgetGrowth();
                ((BaseActivity) context).startCloudAnimation(false, false, amount);
                break;
            case DAILY_1M:
                amount = getBudgetIncrease(1_000_000);
                setDailyIncome(getDailyIncome().add(BigInteger.valueOf(amount)));
                GameEngineController.getInstance().getTributeController().updateBudgetGrowth();
                ((BaseActivity) context).startCloudAnimation(false, false, amount);
                break;
            // Event-blocking products only set flags; PACK_EVENTS sets all three together.
            case EPIDEMIES:
                setEpidemiesDisabled(true);
                break;
            case ATTACKS:
                setAttacksDisabled(true);
                break;
            case RIOTS:
                setRiotsDisabled(true);
                break;
            case PACK_EVENTS:
                setEpidemiesDisabled(true);
                setAttacksDisabled(true);
                setRiotsDisabled(true);
                break;
            // Besides setting the flag, it notifies IdeologyChosen listeners so ideology views
            // pick up the newly available option.
            case LIBERALISM:
                setLiberalismEnabled(true);
                UpdatesListener.update(IdeologyChosen.class);
                break;
            // Each officer purchase sets its flag and refreshes the officers fragment for that
            // officer type.
            case NAVY_OFFICER:
                setNavyOfficerEnabled(true);
                UpdatesListener.updateFrag(OfficersFragment.class, OfficerType.NAVY_OFFICER);
                break;
            case MILITARY_OFFICER:
                setMilitaryOfficerEnabled(true);
                UpdatesListener.updateFrag(OfficersFragment.class, OfficerType.MILITARY_OFFICER);
                break;
            case GENERAL_OFFICER:
                setGeneralOfficerEnabled(true);
                UpdatesListener.updateFrag(OfficersFragment.class, OfficerType.GENERAL_OFFICER);
                break;
            case TRIBUTE_OFFICER:
                setTributeOfficerEnabled(true);
                UpdatesListener.updateFrag(OfficersFragment.class, OfficerType.TRIBUTE_OFFICER);
                break;
            case BUILDING_OFFICER:
                setBuildingOfficerEnabled(true);
                UpdatesListener.updateFrag(OfficersFragment.class, OfficerType.BUILDING_OFFICER);
                break;
            // Starts the nuclear program and runs its day handler once with the current calendar
            // time, so the start takes effect without waiting for the next day. It then closes the
            // program dialog.
            case NUCLEAR_PROGRAM:
                KievanLog.user("Start Nuclear Program, bought by Money");
                NuclearProgramController controller = GameEngineController.getInstance().getNuclearProgramController();
                controller.startNuclearProgram();
                controller.dayChangedEvent(CalendarController.getInstance().getCurrentDateTime());
                NuclearProgramDialog.dismissDialog();
                break;
            case GEMS_600:
                amount = getGemsIncrease(600);
                player.addResourcesByType(IndustryType.GEMS, BigDecimal.valueOf(amount));
                ((BaseActivity) context).startCloudAnimation(false, true, amount);
                break;
            case GEMS_3940:
                amount = getGemsIncrease(3_940);
                player.addResourcesByType(IndustryType.GEMS, BigDecimal.valueOf(amount));
                ((BaseActivity) context).startCloudAnimation(false, true, amount);
                break;
            case GEMS_8250:
                amount = getGemsIncrease(8_250);
                player.addResourcesByType(IndustryType.GEMS, BigDecimal.valueOf(amount));
                ((BaseActivity) context).startCloudAnimation(false, true, amount);
                break;
            case GEMS_17250:
                amount = getGemsIncrease(17_250);
                player.addResourcesByType(IndustryType.GEMS, BigDecimal.valueOf(amount));
                ((BaseActivity) context).startCloudAnimation(false, true, amount);
                break;
            case GEMS_45000:
                amount = getGemsIncrease(45_000);
                player.addResourcesByType(IndustryType.GEMS, BigDecimal.valueOf(amount));
                ((BaseActivity) context).startCloudAnimation(false, true, amount);
                break;
            case GEMS_93750:
                amount = getGemsIncrease(93_750);
                player.addResourcesByType(IndustryType.GEMS, BigDecimal.valueOf(amount));
                ((BaseActivity) context).startCloudAnimation(false, true, amount);
                break;
            // Grants fixed gold and gems with no first-purchase doubling, and also disables
            // epidemics.
            case EASY_START:
                player.addResourcesByType(IndustryType.GOLD, BigDecimal.valueOf(5_000_000));
                player.addResourcesByType(IndustryType.GEMS, BigDecimal.valueOf(7_880));
                ((BaseActivity) context).startCloudAnimation(true, false, 5_000_000);
                ((BaseActivity) context).startCloudAnimation(false, true, 7_880);
                setEpidemiesDisabled(true);
                break;
            case GEMS_MADNESS:
                player.addResourcesByType(IndustryType.GEMS, BigDecimal.valueOf(25_500));
                ((BaseActivity) context).startCloudAnimation(false, true, 25_500);
                break;
            // A silent apply grants nothing for these two types; only a non-silent apply adds the
            // gold, gems and animations.
            case TOP_3_SINGLE_SALES:
            case TOP_3_SALES:
                if (!silentFlag) {
                    player.addResourcesByType(IndustryType.GOLD, BigDecimal.valueOf(10_000_000));
                    player.addResourcesByType(IndustryType.GEMS, BigDecimal.valueOf(8_250));
                    ((BaseActivity) context).startCloudAnimation(true, false, 10_000_000);
                    ((BaseActivity) context).startCloudAnimation(false, true, 8_250);
                }
                break;
            case ROYAL_SET:
                // Adds 100_000 of every fossil building except the power plant and of every
                // domestic building, plus 10_000 of each military building, then fixed gold and
                // gems.
                for (FossilBuildingType fossilBuilding : FossilBuildingType.values())
                    if (!fossilBuilding.equals(FossilBuildingType.POWER_PLANT))
                        player.addResourcesByType(fossilBuilding, BigDecimal.valueOf(100_000));
                for (DomesticBuildingType domesticBuilding : DomesticBuildingType.values())
                    player.addResourcesByType(domesticBuilding, BigDecimal.valueOf(100_000));
                for (MilitaryBuildingType militaryBuilding : MilitaryBuildingType.values())
                    player.addResourcesByType(militaryBuilding, BigDecimal.valueOf(10_000));
                player.addResourcesByType(IndustryType.GOLD, BigDecimal.valueOf(5_000_000));
                player.addResourcesByType(IndustryType.GEMS, BigDecimal.valueOf(8_250));
                ((BaseActivity) context).startCloudAnimation(true, false, 5_000_000);
                ((BaseActivity) context).startCloudAnimation(false, true, 8_250);
                break;
            default:
                break;
        }
        // Runs for every type: it refreshes the crash-report summary, notifies listeners of
        // PurchasesUpdated, then persists the record, which also stores flags that the setters
        // changed only in memory.
        Crashlytics.setString("Покупки в магазине", getStringPurchases());
        UpdatesListener.update(PurchasesUpdated.class);
        new InAppShopPurchasesRepository().update(purchases);
    }

    /**
     * Decides consumability from the enum constant's declaration position, so reordering or
     * inserting InAppPurchaseType constants changes the result. An id with no known type counts as
     * non-consumable.
     */
    public boolean isConsumable(String productId) {
        InAppPurchaseType purchaseType = InAppShopFactory.getTypeForProductId(productId);
        if (purchaseType == null) return false;
        // Consumable products, by their position in InAppPurchaseType
        switch (purchaseType.ordinal()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 41:
                return true;
            default:
                return false;
        }
    }

    public boolean getPremiumOrGoldEnabled() {
        return true;
    }

    /**
     * True only after a refresh pass on this instance reached the finished callback.
     */
    public boolean isRefreshedPurchases() {
        return refreshedPurchases;
    }

    /**
     * Builds a " | "-terminated summary of the active flags, the daily income when it is above
     * zero, and the two first-purchase markers. With nothing set it returns an empty string.
     * Example: epidemics disabled and an income of 5000 give "EPIDEMIES | Доход: 5000 | ".
     */
    public String getStringPurchases() {
        String res = "";
        if (getEpidemiesDisabled()) {
            res += InAppPurchaseType.EPIDEMIES.name() + " | ";
        }
        if (getAttacksDisabled()) {
            res += InAppPurchaseType.ATTACKS.name() + " | ";
        }
        if (getRiotsDisabled()) {
            res += InAppPurchaseType.RIOTS.name() + " | ";
        }
        if (getNavyOfficerEnabled()) {
            res += InAppPurchaseType.NAVY_OFFICER.name() + " | ";
        }
        if (getMilitaryOfficerEnabled()) {
            res += InAppPurchaseType.MILITARY_OFFICER.name() + " | ";
        }
        if (getGeneralOfficerEnabled()) {
            res += InAppPurchaseType.GENERAL_OFFICER.name() + " | ";
        }
        if (getTributeOfficerEnabled()) {
            res += InAppPurchaseType.TRIBUTE_OFFICER.name() + " | ";
        }
        if (getBuildingOfficerEnabled()) {
            res += InAppPurchaseType.BUILDING_OFFICER.name() + " | ";
        }
        if (getDailyIncome().compareTo(BigInteger.ZERO) > 0) {
            res += "Доход: " + getDailyIncome().toString() + " | ";
        }
        if (isFirstPurchase() == true) {
            res += "Покупал золото" + " | ";
        }
        if (isFirstPurchaseGems() == true) {
            res += "Покупал кристаллы" + " | ";
        }
        return res;
    }
}
