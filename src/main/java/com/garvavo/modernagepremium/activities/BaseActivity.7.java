package com.garvavo.modernagepremium.activities;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.dialogs.AnimationDialog;
import com.garvavo.modernagepremium.dialogs.AnnexedCountryDialog;
import com.garvavo.modernagepremium.dialogs.AnnexedDataDialog;
import com.garvavo.modernagepremium.dialogs.ArmyBuildConstructionDialog;
import com.garvavo.modernagepremium.dialogs.ArmyBuildInfoDialog;
import com.garvavo.modernagepremium.dialogs.AskAttackDialog;
import com.garvavo.modernagepremium.dialogs.AssessTranslationDialog;
import com.garvavo.modernagepremium.dialogs.AttackBanditsDialog;
import com.garvavo.modernagepremium.dialogs.AttackCountryDialog;
import com.garvavo.modernagepremium.dialogs.BaseCloseableDialog;
import com.garvavo.modernagepremium.dialogs.BaseConfirmationMilitaryDialog;
import com.garvavo.modernagepremium.dialogs.BaseInfoDialog;
import com.garvavo.modernagepremium.dialogs.BigResearchDialog;
import com.garvavo.modernagepremium.dialogs.BuildCancelDialog;
import com.garvavo.modernagepremium.dialogs.BuildConstructionDialog;
import com.garvavo.modernagepremium.dialogs.ChangePlayerCountryNameDialog;
import com.garvavo.modernagepremium.dialogs.ConfirmationBigResearchDialog;
import com.garvavo.modernagepremium.dialogs.ConfirmationDialog;
import com.garvavo.modernagepremium.dialogs.ConfirmationDiplomacyDialog;
import com.garvavo.modernagepremium.dialogs.ConfirmationPauseGameDialog;
import com.garvavo.modernagepremium.dialogs.CountryInfoAllDialog;
import com.garvavo.modernagepremium.dialogs.CountryMessageDialog;
import com.garvavo.modernagepremium.dialogs.DesertionDialog;
import com.garvavo.modernagepremium.dialogs.DiplomacyEmbassyDialog;
import com.garvavo.modernagepremium.dialogs.DiplomacyTreatyBreakDialog;
import com.garvavo.modernagepremium.dialogs.DiplomacyTreatyDialog;
import com.garvavo.modernagepremium.dialogs.DismissArmyDialog;
import com.garvavo.modernagepremium.dialogs.DraftInfoDialog;
import com.garvavo.modernagepremium.dialogs.DraftMercenariesDialog;
import com.garvavo.modernagepremium.dialogs.DraftPeasantsDialog;
import com.garvavo.modernagepremium.dialogs.DrillLevelDialog;
import com.garvavo.modernagepremium.dialogs.EasyStartDialog;
import com.garvavo.modernagepremium.dialogs.EpidemyDialog;
import com.garvavo.modernagepremium.dialogs.EventInfoDialog;
import com.garvavo.modernagepremium.dialogs.FreeCountryDialog;
import com.garvavo.modernagepremium.dialogs.FreeEverydayResourceDialog;
import com.garvavo.modernagepremium.dialogs.GameOverDialog;
import com.garvavo.modernagepremium.dialogs.GemsMadnessDialog;
import com.garvavo.modernagepremium.dialogs.IdeologyPayDialog;
import com.garvavo.modernagepremium.dialogs.IdeologySelectionDialog;
import com.garvavo.modernagepremium.dialogs.InAppShopThanksDialog;
import com.garvavo.modernagepremium.dialogs.IncomeOtherStatisticDialog;
import com.garvavo.modernagepremium.dialogs.InstantBuildDialog;
import com.garvavo.modernagepremium.dialogs.LawSelectionDialog;
import com.garvavo.modernagepremium.dialogs.MapBanditsDialog;
import com.garvavo.modernagepremium.dialogs.MeetingProductionRestrictedDialog;
import com.garvavo.modernagepremium.dialogs.MeetingsAddDialog;
import com.garvavo.modernagepremium.dialogs.MeetingsVotesDialog;
import com.garvavo.modernagepremium.dialogs.MinistryBuildConstructionDialog;
import com.garvavo.modernagepremium.dialogs.MinistryBuildInfoDialog;
import com.garvavo.modernagepremium.dialogs.MovementOnMapDialog;
import com.garvavo.modernagepremium.dialogs.NotGemsDialog;
import com.garvavo.modernagepremium.dialogs.NuclearMbrDialog;
import com.garvavo.modernagepremium.dialogs.NuclearWarfareDialog;
import com.garvavo.modernagepremium.dialogs.OfficersRankSelectionDialog;
import com.garvavo.modernagepremium.dialogs.PartyDialog;
import com.garvavo.modernagepremium.dialogs.PlayerCountryInfoDialog;
import com.garvavo.modernagepremium.dialogs.PopulationDraftDialog;
import com.garvavo.modernagepremium.dialogs.PopulationDraftInfoDialog;
import com.garvavo.modernagepremium.dialogs.ProductionInfoDialog;
import com.garvavo.modernagepremium.dialogs.RateGameDialog;
import com.garvavo.modernagepremium.dialogs.ReligionSelectionDialog;
import com.garvavo.modernagepremium.dialogs.ResearchDialog;
import com.garvavo.modernagepremium.dialogs.SabotageInfoDialog;
import com.garvavo.modernagepremium.dialogs.SellOutInfoDialog;
import com.garvavo.modernagepremium.dialogs.SendArmyDialog;
import com.garvavo.modernagepremium.dialogs.SendHelpDialog;
import com.garvavo.modernagepremium.dialogs.SpySabotageDialog;
import com.garvavo.modernagepremium.dialogs.StorageDialog;
import com.garvavo.modernagepremium.dialogs.TradeAgreementDialog;
import com.garvavo.modernagepremium.dialogs.TradeDealBuySellDialog;
import com.garvavo.modernagepremium.dialogs.TradeInfoDialogWithOptions;
import com.garvavo.modernagepremium.dialogs.TradeStockDialog;
import com.garvavo.modernagepremium.dialogs.TrophyDialog;
import com.garvavo.modernagepremium.dialogs.UnavailableResourceInfoDialog;
import com.garvavo.modernagepremium.dialogs.UnavailableResourcesAfterUpdateDialog;
import com.garvavo.modernagepremium.dialogs.UserSettingsDialog;
import com.garvavo.modernagepremium.dialogs.VictoryDialog;
import com.garvavo.modernagepremium.dialogs.WarEndDialog;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.interfaces.TutorialViewControl;
import com.garvavo.modernagepremium.updated.BigResearchUpdated;
import com.garvavo.modernagepremium.updated.MessagesUpdated;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.updated.NewspaperUpdated;
import com.garvavo.modernagepremium.updated.PopulationUpdated;
import com.garvavo.modernagepremium.updated.ViewCloseListener;
import com.garvavo.modernagepremium.utils.KievanLog;
import java.util.List;

/**
 * Shared base for the game's screens. It routes game events to dialogs and queues them while
 * fragment transactions cannot be committed.
 */
public class BaseActivity extends AppCompatActivity implements MessagesUpdated, OnDayChanged, PopulationUpdated, MilitaryActionsUpdated, NewspaperUpdated, BillingProcessor.IBillingHandler, TutorialViewControl, UserSettingsDialog.UserMenuClickListener, UserSettingsDialog.GooglePlayServicesListener, View.OnClickListener, InAppShopController.InAppShopLoadingListener, ViewCloseListener, BigResearchUpdated {

	public boolean savedInstanceStateDone;

	private BaseCloseableDialog baseCloseableDialog;
	/**
	 * Must be assigned before any dialog is queued, or the add call below throws a
	 * NullPointerException.
	 */
	private List<DialogFragment> pendingDialogs;

	/**
	 * Read only for DEFEAT, so it must be non-null before a defeat event arrives.
	 */
	private GameEngineController gameController;

	/**
	 * Starts true, so dialogs requested before the activity is first marked as resumed are queued
	 * rather than shown.
	 */
	public boolean paused = true;

	public FragmentManager fragmentManager;

	/**
	 * Maps an event type to its dialog and shows it, queues it, or drops it. Most types are
	 * dropped when a matching dialog is already present. A few types skip that check and always
	 * create a new one.
	 */
	public void onEvent(EventType dialogType, Bundle bundle) {
		KievanLog.main("BaseActivity -> onEvent() -> trying to show " + dialogType + " dialog");

		// Filled lazily on the first event and then reused for every lookup and show call.
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}

		DialogFragment dialogFragment = null;
		// The tag is the enum constant's name, so the tag checks below find a dialog only if it
		// was shown through this method. The switch below throws a NullPointerException for a null
		// dialogType.
		String dialogTag = String.valueOf(dialogType);

		switch (dialogType) {
			case OFFICER_RANK:
				if (isNoFragment(dialogType))
					dialogFragment = new OfficersRankSelectionDialog();
				break;
			case UNAVAILABLE_RESOURCES_AFTER_UPDATE:
				if (isNoFragment(dialogType))
					dialogFragment = new UnavailableResourcesAfterUpdateDialog();
				break;
			case OPEN_MAP_OF_DIALOG:
				// Needs a non-null bundle. A missing "countryId" key reads as 0. No dialog is
				// created, so the method returns at the null check below.
				openMap(null, false, null, bundle.getInt("countryId"));
				break;
			case SEND_ARMY:
				if (isNoFragment(dialogType))
					dialogFragment = new SendArmyDialog();
				break;
			case ANNEXED_COUNTRY:
				if (isNoFragment(dialogType))
					dialogFragment = new AnnexedCountryDialog();
				break;
			case ASK_ATTACK:
				if (isNoFragment(dialogType))
					dialogFragment = new AskAttackDialog();
				break;
			case COUNTRY_MESSAGE:
				if (isNoFragment(dialogType))
					dialogFragment = new CountryMessageDialog();
				break;
			case CONFIRM_BIG_RESEARCH_DIALOG:
				if (isNoFragment(dialogType))
					dialogFragment = new ConfirmationBigResearchDialog();
				break;
			case BIG_RESEARCH_DIALOG:
				if (isNoFragment(dialogType))
					dialogFragment = new BigResearchDialog();
				break;
			case EVENT_PRODUCTION_INFO:
                // There is no duplicate check here. Each call adds another instance under the same
                // tag, and findFragmentByTag then finds only one of them.
                dialogFragment = new ProductionInfoDialog();
				break;
			case VOTING:
                dialogFragment = new MeetingsVotesDialog();
                break;
            case MINISTRY_BUILD_CONSTRUCTION:
                if (isNoFragment(dialogType))
                    dialogFragment = new MinistryBuildConstructionDialog();
                break;
            case MINISTRY_BUILD_INFO:
                if (isNoFragment(dialogType))
                    dialogFragment = new MinistryBuildInfoDialog();
                break;
            case PARTY_DIALOG:
                if (isNoFragment(dialogType))
                    dialogFragment = new PartyDialog();
                break;
            case LAW_SELECT:
                if (isNoFragment(dialogType))
                    dialogFragment = new LawSelectionDialog();
                break;
            case IDEOLOGY_SELECT:
				// This case checks only this activity's fragment manager for a fragment tagged
				// with the type name, instead of calling isNoFragment.
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new IdeologySelectionDialog();
				break;
            case RELIGION_SELECT:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new ReligionSelectionDialog();
				break;
            case SEND_HELP:
                if (fragmentManager.findFragmentByTag(dialogTag) == null)
                    dialogFragment = new SendHelpDialog();
                break;
			case MEETING_PROD_RESTRICTED:
                if (isNoFragment(dialogType))
                    dialogFragment = new MeetingProductionRestrictedDialog();
                break;
            case UNAVAILABLE_RESOURCE:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new UnavailableResourceInfoDialog();
				break;
			case ASSESS_TRANSLATION:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new AssessTranslationDialog();
				break;
            case SHOW_ANIMATION:
                dialogFragment = new AnimationDialog();
                break;
            case SELL_OUT:
				dialogFragment = new SellOutInfoDialog();
				break;
			case EASY_START_DIALOG:
                if (isNoFragment(dialogType))
    				dialogFragment = new EasyStartDialog();
				break;
            case GEMS_MADNESS_DIALOG:
                if (isNoFragment(dialogType))
                    dialogFragment = new GemsMadnessDialog();
                break;
            case ANNEXED_DATA:
				if (isNoFragment(dialogType))
					dialogFragment = new AnnexedDataDialog();
				break;
			case NOT_GEMS:
                if (isNoFragment(dialogType))
                    dialogFragment = new NotGemsDialog();
                break;
			case DISMISS_ARMY:
				// Opens only when isNoFragment holds for this type and for each listed build and
				// draft type, so these dialogs do not stack on one another.
				if (isNoFragment(dialogType) && isNoFragment(EventType.CANCEL_BUILD) && isNoFragment(EventType.INSTANT_BUILD) && isNoFragment(EventType.BUILD_CONSTRUCTION) && isNoFragment(EventType.DRAFT_PEASANTS) && isNoFragment(EventType.DRAFT_MERCENARIES))
					dialogFragment = new DismissArmyDialog();
				break;
			case DRAFT_MERCENARIES:
				if (isNoFragment(dialogType))
					dialogFragment = new DraftMercenariesDialog();
				break;
            case DRAFT_INFO:
                if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new DraftInfoDialog();
                break;
            case DRAFT_PEASANTS:
				if (isNoFragment(dialogType) && isNoFragment(EventType.CANCEL_BUILD) && isNoFragment(EventType.INSTANT_BUILD) && isNoFragment(EventType.DISMISS_ARMY))
					dialogFragment = new DraftPeasantsDialog();
				break;
			case CANCEL_BUILD:
				// Cancelling a build is blocked by any of the build, draft, dismiss or nuclear
				// dialogs, not only by another cancel dialog.
				if (isNoFragment(dialogType) && isNoFragment(EventType.INSTANT_BUILD) && isNoFragment(EventType.DRAFT_PEASANTS) && isNoFragment(EventType.ARMY_BUILD_CONSTRUCTION) && isNoFragment(EventType.BUILD_CONSTRUCTION) && isNoFragment(EventType.DISMISS_ARMY) && isNoFragment(EventType.NUCLEAR_MBR))
					dialogFragment = new BuildCancelDialog();
				break;
            case THANKS:
                dialogFragment = new InAppShopThanksDialog();
                break;
            case DIPLOMACY_TREATY:
                dialogFragment = new DiplomacyTreatyDialog();
                break;
            case SPY_SABOTAGE:
                if (isNoFragment(dialogType))
                    dialogFragment = new SpySabotageDialog();
                break;
			case SABOTAGE_INFO:
                if (fragmentManager.findFragmentByTag(dialogTag) == null)
                    dialogFragment = new SabotageInfoDialog();
                break;
			case BANDITS_ON_MAP:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new MapBanditsDialog();
				break;
			case COUNTRY_ON_MAP:
				// An existing country dialog normally blocks a new one, but a bundle with the
				// "Exit" key forces another instance. The bundle is read only when a dialog with
				// this tag already exists, and it must be non-null at that point.
				if (fragmentManager.findFragmentByTag(dialogTag) != null && !bundle.containsKey("Exit"))
					break;
				dialogFragment = new CountryInfoAllDialog();
				break;
            case FREE_EVERYDAY_RESOURCE:
                if (isNoFragment(dialogType))
                    dialogFragment = new FreeEverydayResourceDialog();

                break;
			case FREE_COUNTRY:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new FreeCountryDialog();
				break;
			case PLAYER_COUNTRY_INFO:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new PlayerCountryInfoDialog();
				break;
            case CHANGE_PLAYER_COUNTRY_NAME:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new ChangePlayerCountryNameDialog();
				break;
			case RATE_GAME:
				if (isNoFragment(dialogType))
					dialogFragment = new RateGameDialog();
				break;
			case STORAGE:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new StorageDialog();
				break;
            case TRADE_INFO_WITH_OPTIONS:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new TradeInfoDialogWithOptions();
				break;
            case TRADE_AGREEMENT:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new TradeAgreementDialog();
				break;
            case TRADE_STOCK:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new TradeStockDialog();
				break;
            case TRADE_DEAL_BUYSELL:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new TradeDealBuySellDialog();
				break;
            case DIPLOMACY_TREATY_BREAK:
                if (isNoFragment(dialogType))
                    dialogFragment = new DiplomacyTreatyBreakDialog();
                break;
            case DIPLOMACY_EMBASSY:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new DiplomacyEmbassyDialog();
				break;
            case MEETINGS_ADD_DIALOG:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new MeetingsAddDialog();
				break;
            case POPULATION_DRAFT_INFO:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new PopulationDraftInfoDialog();
				break;
			case POPULATION_DRAFT:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new PopulationDraftDialog();
				break;
            case INCOME_OTHER:
                if (isNoFragment(dialogType))
                    dialogFragment = new IncomeOtherStatisticDialog();
                break;
			case ARMY_BUILD_CONSTRUCTION:
				// Blocked while a cancel or instant-build dialog is present as well as by its own
				// type.
				if (isNoFragment(dialogType) && isNoFragment(EventType.CANCEL_BUILD) && isNoFragment(EventType.INSTANT_BUILD))
					dialogFragment = new ArmyBuildConstructionDialog();
				break;
			case BUILD_CONSTRUCTION:
				if (isNoFragment(dialogType) && isNoFragment(EventType.CANCEL_BUILD) && isNoFragment(EventType.INSTANT_BUILD))
					dialogFragment = new BuildConstructionDialog();
				break;
			case DRILL:
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new DrillLevelDialog();
				break;
			case RESEARCH_DIALOG:
				if (isNoFragment(dialogType))
					dialogFragment = new ResearchDialog();
				break;
			case VICTORY_DIALOG:
				if (isNoFragment(dialogType))
					dialogFragment = new VictoryDialog();
				break;
            case DIPLOMACY_CONFIRM_DIALOG:
                // The bundle is read only when isNoFragment is false. A bundle with "Exit" then
                // opens a second confirmation dialog on top of the first one.
                if (isNoFragment(dialogType) || bundle.containsKey("Exit")) {
                    dialogFragment = new ConfirmationDiplomacyDialog();
                }
                break;
            case PAUSE_CONFIRM_DIALOG:
				if (isNoFragment(dialogType))
                     dialogFragment = new ConfirmationPauseGameDialog();
				break;
            case CONFIRM_DIALOG:
				if (isNoFragment(dialogType))
					dialogFragment = new ConfirmationDialog();
				break;
            case BASE_CONFIRM_MILITARY:
				dialogFragment = new BaseConfirmationMilitaryDialog();
				break;
			case BASE_INFO:
				dialogFragment = new BaseInfoDialog();
				break;
			case LIBERALISM_DIALOG:
				dialogFragment = new IdeologyPayDialog();
				break;
            case TROPHY:
				dialogFragment = new TrophyDialog();
				break;
            case DESERTION_ARMY:
				dialogFragment = new DesertionDialog();
				break;
            case ARMY_BUILD_INFO:
                if (isNoFragment(dialogType))
                    dialogFragment = new ArmyBuildInfoDialog();
                break;
            case NUCLEAR_MBR:
                // Uses the same exclusion as the construction dialogs: its own type, cancel and
                // instant build.
                if (isNoFragment(dialogType) && isNoFragment(EventType.CANCEL_BUILD) && isNoFragment(EventType.INSTANT_BUILD))
                    dialogFragment = new NuclearMbrDialog();
				break;
			case NUCLEAR_WARFARE:
				dialogFragment = new NuclearWarfareDialog();
				break;
			case ATTACK_COUNTRY:
				dialogFragment = new AttackCountryDialog();
				break;
            case EPIDEMY:
				dialogFragment = new EpidemyDialog();
				break;
			case MOVEMENT:
				dialogFragment = new MovementOnMapDialog();
				break;
			case WAR_END:
				dialogFragment = new WarEndDialog();
				break;
			case EVENT_INFO:
				dialogFragment = new EventInfoDialog();
				break;
			case DEFEAT:
				// During a restart the defeat event is dropped entirely and nothing is queued.
				if (gameController.isRestartInProcess())
					return;
				// Off the UI thread this dismissal is posted rather than run at once. In that case
				// it can run after the GameOverDialog tag check below.
				runOnUiThread(() -> dismissAllDialogs(getSupportFragmentManager()));
				if (fragmentManager.findFragmentByTag(dialogTag) == null)
					dialogFragment = new GameOverDialog();
				break;
            // && binds tighter than ||, so the step-15 exemption lifts only the check on this
            // dialog's own type. Any of the other listed build, draft, dismiss or nuclear dialogs
            // still blocks it at every step.
            case INSTANT_BUILD:
				// during tutorial step 15 the dialog may be shown again even if it is already open
				if (!isNoFragment(dialogType) && InteractiveController.getInstance().getStep() != 15
						|| !isNoFragment(EventType.CANCEL_BUILD) || !isNoFragment(EventType.DRAFT_PEASANTS)
						|| !isNoFragment(EventType.ARMY_BUILD_CONSTRUCTION)
						|| !isNoFragment(EventType.BUILD_CONSTRUCTION) || !isNoFragment(EventType.DISMISS_ARMY)
						|| !isNoFragment(EventType.NUCLEAR_MBR))
					break;
				dialogFragment = new InstantBuildDialog();
				break;
            case ATTACK_BANDITS:
				dialogFragment = new AttackBanditsDialog();
				break;
		}

		// Null here means the type has no case, a guard blocked it, or the event needed no dialog,
		// as with the map case.
		if (dialogFragment == null) {
			return;
		}

		// Without a bundle the dialog gets no arguments at all.
		if (bundle != null) {
			dialogFragment.setArguments(bundle);
		}

		// A single | evaluates both flags, which gives the same result as || for booleans.
		// DialogFragment.show commits a fragment transaction, and committing after the state is
		// saved throws IllegalStateException. So while the state is saved or the activity is
		// paused, the dialog is only queued, with its arguments already attached.
		if (savedInstanceStateDone | paused) {
			pendingDialogs.add(dialogFragment);
		} else {
			// if there is a BaseCloseableDialog instance - make sure it is closed when the new one opens
			if (baseCloseableDialog != null) {
				// The previous closeable dialog gets onPause called directly and is then
				// forgotten. This happens only on the immediate-show path. A queued dialog leaves
				// it in place.
				baseCloseableDialog.onPause();
				baseCloseableDialog = null;
			}
			// Shown under the same tag used by the duplicate checks above.
			dialogFragment.show(fragmentManager, dialogTag);
		}
	}

}
