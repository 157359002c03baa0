/*
 * Static event bus that pushes refresh and close calls from game logic to whatever screens,
 * dialogs and listeners are currently registered. Objects join with add and leave with remove.
 * Each dispatch method takes a class token, walks the shared registry under its lock, and calls
 * one fixed method on every registered object that is an instance of that token's type. Overloads
 * carry zero, one or two payload values, which are cast to the type the target method expects. The
 * last group of methods skips the registry and forwards straight to the engine's current context
 * when that context is a BaseActivity.
 */
package com.garvavo.modernagepremium.utils;

import android.content.Context;

import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.activities.CountriesActivity;
import com.garvavo.modernagepremium.activities.DraftActivity;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.activities.MilitaryCampaignsActivity;
import com.garvavo.modernagepremium.activities.StorageActivity;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.dialogs.AnnexedCountryDialog;
import com.garvavo.modernagepremium.dialogs.ConfirmationDiplomacyDialog;
import com.garvavo.modernagepremium.dialogs.CountryInfoAllDialog;
import com.garvavo.modernagepremium.dialogs.DesertionDialog;
import com.garvavo.modernagepremium.dialogs.InstantBuildDialog;
import com.garvavo.modernagepremium.dialogs.MovementOnMapDialog;
import com.garvavo.modernagepremium.dialogs.NotResourceDialog;
import com.garvavo.modernagepremium.dialogs.OfficersRankSelectionDialog;
import com.garvavo.modernagepremium.dialogs.TradeDealBuySellDialog;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.CampaignItemType;
import com.garvavo.modernagepremium.enums.IdeologyType;
import com.garvavo.modernagepremium.enums.MapFilterType;
import com.garvavo.modernagepremium.enums.OfficerType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.fragments.BigResearchFragment;
import com.garvavo.modernagepremium.fragments.DraftBuildFragment;
import com.garvavo.modernagepremium.fragments.DraftDrillFragment;
import com.garvavo.modernagepremium.fragments.MapFragment;
import com.garvavo.modernagepremium.fragments.MinistryProductionFragment;
import com.garvavo.modernagepremium.fragments.OfficersFragment;
import com.garvavo.modernagepremium.fragments.PartyFragment;
import com.garvavo.modernagepremium.fragments.ProductionDomesticFragment;
import com.garvavo.modernagepremium.fragments.ProductionFossilFragment;
import com.garvavo.modernagepremium.fragments.ProductionResearchFragment;
import com.garvavo.modernagepremium.fragments.ReligionManageFragment;
import com.garvavo.modernagepremium.fragments.ReligionMissionaryFragment;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.Officer;
import com.garvavo.modernagepremium.updated.AnnexedCountryUpdated;
import com.garvavo.modernagepremium.updated.ArmyUnitUpdated;
import com.garvavo.modernagepremium.updated.BigResearchUpdated;
import com.garvavo.modernagepremium.updated.BuildCancelClicked;
import com.garvavo.modernagepremium.updated.BuildClicked;
import com.garvavo.modernagepremium.updated.BuildDismissClicked;
import com.garvavo.modernagepremium.updated.BuildInstantClicked;
import com.garvavo.modernagepremium.updated.CountryAnnexed;
import com.garvavo.modernagepremium.updated.CountryDeleted;
import com.garvavo.modernagepremium.updated.HighscoreDisconnect;
import com.garvavo.modernagepremium.updated.IdeologyChosen;
import com.garvavo.modernagepremium.updated.LawsUpdated;
import com.garvavo.modernagepremium.updated.MeetingsUpdated;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.updated.NewspaperUpdated;
import com.garvavo.modernagepremium.updated.PlayerCountryNameUpdated;
import com.garvavo.modernagepremium.updated.PopulationUpdated;
import com.garvavo.modernagepremium.updated.PurchasesUpdated;
import com.garvavo.modernagepremium.updated.RelationsUpdated;
import com.garvavo.modernagepremium.updated.SellOutClosed;
import com.garvavo.modernagepremium.updated.SignInUpdated;
import com.garvavo.modernagepremium.updated.TradeDealsUpdated;

import java.util.ArrayList;
import java.util.Date;

public class UpdatesListener {

    /**
     * Mixed-type registry of every subscriber. The list object is also the lock for every read and
     * write, and registration order is the order in which callbacks fire.
     */
    private final static ArrayList<Object> interfaceUpdated = new ArrayList<>();

    /**
     * Duplicates are not checked, so an object added twice receives every matching callback twice.
     */
    public static void add(Object object) {
        synchronized (interfaceUpdated) {
            interfaceUpdated.add(object);
        }
    }

    /**
     * ArrayList.remove drops only the first element equal to the argument. An object added twice
     * needs two removes, and removing an object that was never added changes nothing.
     */
    public static void remove(Object object) {
        synchronized (interfaceUpdated) {
            interfaceUpdated.remove(object);
        }
    }

    /**
     * Dismisses or notifies every registered object of the token's type. The token must be exactly
     * one of the listed classes: a subclass token matches no branch, while a registered subclass
     * instance does match through instanceof. The first two tokens are listener types whose
     * callback runs; the rest are dialogs that are dismissed while the lock is held.
     */
    public static void close(Class<?> fragment) {
        synchronized (interfaceUpdated) {
            for (Object item : interfaceUpdated) {
                // Tokens are compared by identity, so at most one branch of the chain can fire for
                // a given call, and each matching item is handled once.
                if (fragment == SellOutClosed.class && item instanceof SellOutClosed) {
                    ((SellOutClosed)item).sellOutClosed();
                } else if (fragment == HighscoreDisconnect.class && item instanceof HighscoreDisconnect) {
                    ((HighscoreDisconnect)item).highscoreDisconnect();
                } else if (fragment == InstantBuildDialog.class && item instanceof InstantBuildDialog) {
                    ((InstantBuildDialog)item).dismiss();
                } else if (fragment == NotResourceDialog.class && item instanceof NotResourceDialog) {
                    ((NotResourceDialog)item).dismiss();
                } else if (fragment == ConfirmationDiplomacyDialog.class && item instanceof ConfirmationDiplomacyDialog) {
                    ((ConfirmationDiplomacyDialog) item).dismiss();
                } else if (fragment == CountryInfoAllDialog.class && item instanceof CountryInfoAllDialog) {
                    ((CountryInfoAllDialog) item).dismiss();
                } else if (fragment == OfficersRankSelectionDialog.class && item instanceof OfficersRankSelectionDialog) {
                    ((OfficersRankSelectionDialog) item).dismiss();
                } else if (fragment == DesertionDialog.class && item instanceof DesertionDialog) {
                    ((DesertionDialog) item).dismiss();
                }
            }
        }
    }

    /**
     * Payload-free refresh for screens and dialogs. For example, updateFrag(PartyFragment.class)
     * calls partyUpdated on each registered PartyFragment and skips every other item; with no
     * PartyFragment registered, nothing happens. CountryInfoAllDialog has a no-argument branch
     * here and an int branch in the next overload, so the chosen overload decides which refresh
     * runs.
     */
    public static void updateFrag(Class<?> fragment) {
        synchronized (interfaceUpdated) {
            // Callbacks run on the caller's thread with the registry lock held. Until every
            // callback returns, add and remove from other threads wait.
            for (Object item : interfaceUpdated) {
                if (fragment == DraftBuildFragment.class && item instanceof DraftBuildFragment) {
                    ((DraftBuildFragment)item).draftBuildUpdate();
                } else if (fragment == DraftDrillFragment.class && item instanceof DraftDrillFragment) {
                    ((DraftDrillFragment)item).armyUnitLevelUpdated();
                } else if (fragment == BigResearchFragment.class && item instanceof BigResearchFragment) {
                    ((BigResearchFragment)item).researchDayChange();
                } else if (fragment == CountryInfoAllDialog.class && item instanceof CountryInfoAllDialog) {
                    ((CountryInfoAllDialog)item).countryInfoUpdated();
                } else if (fragment == MainActivity.class && item instanceof MainActivity) {
                    ((MainActivity)item).desertionUpdated();
                } else if (fragment == ProductionFossilFragment.class && item instanceof ProductionFossilFragment) {
                    ((ProductionFossilFragment)item).fossilResourcesUpdated();
                } else if (fragment == ProductionDomesticFragment.class && item instanceof ProductionDomesticFragment) {
                    ((ProductionDomesticFragment)item).domesticResourcesUpdated();
                } else if (fragment == MinistryProductionFragment.class && item instanceof MinistryProductionFragment) {
                    ((MinistryProductionFragment)item).ministryResourcesUpdated();
                } else if (fragment == StorageActivity.class && item instanceof StorageActivity) {
                    ((StorageActivity)item).storageUpdated();
                } else if (fragment == ProductionResearchFragment.class && item instanceof ProductionResearchFragment) {
                    ((ProductionResearchFragment)item).researchLevelUpdated();
                } else if (fragment == PartyFragment.class && item instanceof PartyFragment) {
                    ((PartyFragment)item).partyUpdated();
                } else if (fragment == ReligionManageFragment.class && item instanceof ReligionManageFragment) {
                    ((ReligionManageFragment)item).religionUpdated();
                } else if (fragment == CountriesActivity.class && item instanceof CountriesActivity) {
                    ((CountriesActivity)item).updateCountriesSortAdapter();
                } else if (fragment == ReligionMissionaryFragment.class && item instanceof ReligionMissionaryFragment) {
                    ((ReligionMissionaryFragment)item).religionUpdated();
                } else if (fragment == DraftActivity.class && item instanceof DraftActivity) {
                    ((DraftActivity)item).tabDelayedReset();
                } else if (fragment == TradeDealBuySellDialog.class && item instanceof TradeDealBuySellDialog) {
                    ((TradeDealBuySellDialog)item).selectedBestCountryUpdated();
                } else if (fragment == MilitaryCampaignsActivity.class && item instanceof MilitaryCampaignsActivity) {
                    ((MilitaryCampaignsActivity)item).updateForChangeCountAction();
                }
            }
        }
    }

    /**
     * The payload type is fixed per token: CampaignItemType, int, OfficerType, MapFilterType, Date
     * and ReligionType. A payload of the wrong type throws ClassCastException inside the loop, and
     * the items after the failing one are not reached.
     */
    public static void updateFrag(Class<?> fragment, Object value) {
        synchronized (interfaceUpdated) {
            for (Object item : interfaceUpdated) {
                if (fragment == MilitaryCampaignsActivity.class && item instanceof MilitaryCampaignsActivity) {
                    ((MilitaryCampaignsActivity) item).campaignItemChanged((CampaignItemType) value);
                } else if (fragment == CountryInfoAllDialog.class && item instanceof CountryInfoAllDialog) {
                    ((CountryInfoAllDialog) item).countryInfoUpdated((int) value);
                } else if (fragment == OfficersFragment.class && item instanceof OfficersFragment) {
                    ((OfficersFragment) item).officerPurchased((OfficerType) value);
                } else if (fragment == MapFragment.class && item instanceof MapFragment) {
                    ((MapFragment) item).filterChanged((MapFilterType) value);
                } else if (fragment == MovementOnMapDialog.class && item instanceof MovementOnMapDialog) {
                    ((MovementOnMapDialog) item).onDayChanged((Date) value);
                } else if (fragment == CountriesActivity.class && item instanceof CountriesActivity) {
                    ((CountriesActivity) item).updateCountriesSortAdapter();
                } else if (fragment == ReligionManageFragment.class && item instanceof ReligionManageFragment) {
                    ((ReligionManageFragment) item).religionChosen((ReligionType) value);
                }
            }
        }
    }

    /**
     * Serves only OfficersFragment. Both values must be Officer instances and are passed on in the
     * order given. Any other token reaches no item.
     */
    public static void updateFrag(Class<?> fragment, Object value, Object value2) {
        synchronized (interfaceUpdated) {
            for (Object item : interfaceUpdated) {
                if (fragment == OfficersFragment.class && item instanceof OfficersFragment) {
                    ((OfficersFragment)item).officerRankClicked((Officer) value, (Officer) value2);
                }
            }
        }
    }

    /**
     * Payload-free notifications, mostly for listener interfaces that any class can implement. A
     * single object implementing several of these interfaces is still called only for the one
     * token passed. IdeologyChosen here triggers purchaseLiberalizm, while the one-value overload
     * triggers ideologyChosen for the same token.
     */
    public static void update(Class<?> fragment) {
        synchronized (interfaceUpdated) {
            for (Object item : interfaceUpdated) {
                if (fragment == MeetingsUpdated.class && item instanceof MeetingsUpdated) {
                    ((MeetingsUpdated)item).onMeetingsUpdated();
                } else if (fragment == PlayerCountryNameUpdated.class && item instanceof PlayerCountryNameUpdated) {
                    ((PlayerCountryNameUpdated)item).playerCountryNameUpdated();
                } else if (fragment == PurchasesUpdated.class && item instanceof PurchasesUpdated) {
                    ((PurchasesUpdated)item).onPurchasesUpdated();
                } else if (fragment == PopulationUpdated.class && item instanceof PopulationUpdated) {
                    ((PopulationUpdated)item).populationChanged();
                } else if (fragment == IdeologyChosen.class && item instanceof IdeologyChosen) {
                    ((IdeologyChosen)item).purchaseLiberalizm();
                } else if (fragment == MilitaryActionsUpdated.class && item instanceof MilitaryActionsUpdated) {
                    ((MilitaryActionsUpdated)item).militaryActionsUpdated();
                } else if (fragment == RelationsUpdated.class && item instanceof RelationsUpdated) {
                    ((RelationsUpdated)item).relationsUpdated();
                } else if (fragment == AnnexedCountryUpdated.class && item instanceof AnnexedCountryUpdated) {
                    ((AnnexedCountryUpdated)item).countryUpdated();
                } else if (fragment == ArmyUnitUpdated.class && item instanceof ArmyUnitUpdated) {
                    ((ArmyUnitUpdated)item).armyUnitUpdated();
                } else if (fragment ==  SignInUpdated.class && item instanceof SignInUpdated) {
                    ((SignInUpdated)item).signInUpdated();
                } else if (fragment == LawsUpdated.class && item instanceof LawsUpdated) {
                    ((LawsUpdated)item).lawsUpdated();
                } else if (fragment == TradeDealsUpdated.class && item instanceof TradeDealsUpdated) {
                    ((TradeDealsUpdated)item).tradeDealsUpdated();
                } else if (fragment == NewspaperUpdated.class && item instanceof NewspaperUpdated) {
                    ((NewspaperUpdated)item).onNewspaperUpdated();
                }  else if (fragment == ReligionMissionaryFragment.class && item instanceof ReligionMissionaryFragment) {
                    ((ReligionMissionaryFragment)item).religionUpdated();
                } else if (fragment == AnnexedCountryDialog.class && item instanceof AnnexedCountryDialog) {
                    ((AnnexedCountryDialog)item).configureHelpContainer();
                }
            }
        }
    }

    /**
     * One-value notifications. For example, update(BuildClicked.class, 3) calls onBuildClicked(3)
     * on every registered BuildClicked. The payload must match the cast in its branch: Date,
     * Integer, IdeologyType, ArrayList, int or BigResearchType.
     */
    public static void update(Class<?> fragment, Object value) {
        synchronized (interfaceUpdated) {
            for (Object item : interfaceUpdated) {
                if (fragment == OnDayChanged.class && item instanceof OnDayChanged) {
                    ((OnDayChanged) item).onDayChanged((Date) value);
                } else if (fragment == CountryDeleted.class && item instanceof CountryDeleted) {
                    ((CountryDeleted) item).countryDeleted((Integer) value);
                } else if (fragment == IdeologyChosen.class && item instanceof IdeologyChosen) {
                    ((IdeologyChosen) item).ideologyChosen((IdeologyType) value);
                } else if (fragment == CountryAnnexed.class && item instanceof CountryAnnexed) {
                    ((CountryAnnexed) item).countryAnnexed((ArrayList) value);
                } else if (fragment == AnnexedCountryUpdated.class && item instanceof AnnexedCountryUpdated) {
                    ((AnnexedCountryUpdated) item).tensityChanged();
                } else if (fragment == RelationsUpdated.class && item instanceof RelationsUpdated) {
                    ((RelationsUpdated) item).relationsUpdated((int) value);
                } else if (fragment == BigResearchUpdated.class && item instanceof BigResearchUpdated) {
                    ((BigResearchUpdated) item).bigResearchUpdated((BigResearchType) value);
                } else if (fragment == BuildCancelClicked.class && item instanceof BuildCancelClicked) {
                    ((BuildCancelClicked) item).onBuildCancelClicked((Integer) value);
                } else if (fragment == BuildClicked.class && item instanceof BuildClicked) {
                    ((BuildClicked) item).onBuildClicked((Integer) value);
                } else if (fragment == BuildDismissClicked.class && item instanceof BuildDismissClicked) {
                    ((BuildDismissClicked) item).onBuildDismissClicked((Integer) value);
                } else if (fragment == BuildInstantClicked.class && item instanceof BuildInstantClicked) {
                    ((BuildInstantClicked) item).onBuildInstantClicked((Integer) value);
                }
            }
        }
    }

    /**
     * Per-country relation change: update(RelationsUpdated.class, 7, 0.5) calls relationUpdated(7,
     * 0.5) on each RelationsUpdated. relations must be boxed as a Double, so passing the literal 1
     * instead of 1.0 boxes to Integer and fails the cast.
     */
    public static void update(Class<?> fragment, Object id, Object relations) {
        synchronized (interfaceUpdated) {
            for (Object item : interfaceUpdated) {
                if (fragment == RelationsUpdated.class && item instanceof RelationsUpdated) {
                    ((RelationsUpdated) item).relationUpdated((Integer) id, (Double) relations);
                }
            }
        }
    }

    /**
     * This and the following forwarders do not touch the registry or its lock. They act only when
     * the engine's context is a BaseActivity; for any other context, null included, instanceof is
     * false and the call does nothing.
     */
    public static void baseBudgetUpdated() {
        Context context = GameEngineController.getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).playerBudgetUpdated();
        }
    }

    public static void reloadApp() {
        Context context = GameEngineController.getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).reloadApp();
        }
    }

    public static void onPendingMeetingsUpdated() {
        Context context = GameEngineController.getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).onPendingMeetingsUpdated();
        }
    }

    public static void tutorialClosed() {
        Context context = GameEngineController.getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).tutorialClosed();
        }
    }

    /**
     * The key is passed through as a raw Enum with no check on which enum type it belongs to.
     */
    public static void recyclerViewClicked(Enum key) {
        Context context = GameEngineController.getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).recyclerViewClicked(key);
        }
    }

    public static void cancelNotification() {
        Context context = GameEngineController.getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).cancelNotification();
        }
    }

    public static void gameEnded() {
        Context context = GameEngineController.getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).gameEnded();
        }
    }

    /**
     * goWarehouse is forwarded unchanged, so the activity decides what the flag means.
     */
    public static void onResourceClicked(Enum resourceType, boolean goWarehouse) {
        Context context = GameEngineController.getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).onResourceClicked(resourceType, goWarehouse);
        }
    }

    public static void onRestartClicked() {
        Context context = GameEngineController.getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).onRestartClicked();
        }
    }

    public static void onContinueClicked() {
        Context context = GameEngineController.getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).onContinueClicked();
        }
    }

    /**
     * The date arrives already formatted as a string and is handed to the activity without
     * parsing.
     */
    public static void updateCalendarView(String date) {
        Context context = GameEngineController.getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).updateCalendarView(date);
        }
    }

    /**
     * The checked speed button is read from the CalendarController singleton at call time, so the
     * activity receives the current selection rather than a value passed in.
     */
    public static void updateGameSpeedSwitch() {
        Context context = GameEngineController.getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).updateGameSpeed(CalendarController.getInstance().getCheckedButton());
        }
    }
}
