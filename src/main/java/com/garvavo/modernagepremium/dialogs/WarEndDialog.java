/*
 * Shows the outcome of a won war against one country and lets the player retreat, annex or
 * plunder. onCreateView loads a WarEndDialogItem by the dialog id passed in the arguments and
 * fills a casualties list, both emblems, the defender name and an optional gems row. Two static
 * lists are shared by every open instance. allDialogId lets only the first dialog for a given id
 * count achievements, and later duplicates dismiss themselves in onResume. listenerWarEndDialogs
 * carries country-close and annex-icon broadcasts, and its size decides when the game calendar is
 * stopped or resumed.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.CountryDistances;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.adapters.WarCasualtiesAdapter;
import com.garvavo.modernagepremium.controllers.AchievementController;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InvasionController;
import com.garvavo.modernagepremium.controllers.MessagesController;
import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.enums.AchievementType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.WarWinMessage;
import com.garvavo.modernagepremium.models.Caravan;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DomesticResources;
import com.garvavo.modernagepremium.models.FossilResources;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.MilitaryResources;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.WarEndDialogItem;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;
import com.garvavo.modernagepremium.repository.MessagesRepository;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

public class WarEndDialog extends BaseDialog {

    /**
     * One listener per resumed dialog instance, added in onResume and removed in onDestroy. An
     * empty list means no war-end dialog is active, and the calendar is resumed at that point.
     */
    private static ArrayList<ListenerWarEndDialog> listenerWarEndDialogs = new ArrayList<>();
    /**
     * Ids registered by IsCurrentDialogId. A dialog whose id is already present here is treated as
     * a duplicate.
     */
    private static ArrayList<Integer> allDialogId = new ArrayList<>();
    private Country country;
    private int countryId;
    private int invasionId;
    private ListenerWarEndDialog listenerWarEndDialogFromThisWindow;
    /**
     * Set by a successful annex; the country is actually deleted later, in onDestroy, after this
     * dialog has gone away.
     */
    private boolean destroyCountry;
    /**
     * True when this instance's id was already registered by another dialog. Such a dialog skips
     * achievements, dismisses itself on resume and must not unregister the id.
     */
    private boolean destroyDialog;
    private ImageView annexButtonView;
    private int messageId;
    /**
     * A value of zero or less is replaced by the map distance to the enemy when plundering.
     */
    private int daysReturn;
    private int gemsCount;
    private WarEndDialogItem warEndDialog;
    private int dialogId;
    private WarCasualtiesAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base dialog may return no view, so the null check below must come before any
        // findViewById call.
        View view = super.onCreateView(inflater, DialogImageType.MEGA_90, R.layout.dialog_war_end, false);
        Bundle bundle = getArguments();
        if (view == null || bundle == null) {
            dismiss();
            return null;
        }
        // The value read here is used as the dialog id; the enemy country id comes from the loaded
        // item further down.
        dialogId = BundleUtil.getCountyId(bundle);
        // Registration happens here, before the item lookup. A dialog that is dismissed below
        // still holds the id until onDestroy releases it.
        destroyDialog = !IsCurrentDialogId(dialogId);
        warEndDialog = InvasionController.getInstance().getWarEndById(dialogId);
        if (warEndDialog == null) {
            dismiss();
            return null;
        }

        Context context = GameEngineController.getContext();
        Glide.with(context).load(R.drawable.ic_war_end).into(backgroundView);

        messageId = warEndDialog.getMessageId();
        daysReturn = warEndDialog.getDaysReturn();
        gemsCount = warEndDialog.getGemsReward();
        countryId = warEndDialog.getCountryId();
        invasionId = warEndDialog.getInvasionId();

        country = GameEngineController.getInstance().getCountriesController().getCountryById(countryId);
        if (country == null) {
            dismiss();
            return null;
        }

        // Only one instant dialog is kept on screen, so any other one on the activity is closed
        // before this one is shown.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).destroyAnotherInstantDialog();
        }

        adapter = new WarCasualtiesAdapter(getContext(), warEndDialog);
        final RecyclerView casualtiesRecView = view.findViewById(R.id.casualtiesRecView);
        casualtiesRecView.setAdapter(adapter);
        // A grid with span 1 lays the casualties out as a single-column list.
        casualtiesRecView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        adapter.notifyDataSetChanged();

        final OpenSansTextView attackerView = view.findViewById(R.id.attacker);
        final OpenSansTextView defenderView = view.findViewById(R.id.defender);
        annexButtonView = view.findViewById(R.id.annexButton);
        ImageView plunderButtonView = view.findViewById(R.id.plunderButton);
        final ImageView retreatButtonView = view.findViewById(R.id.retreatButton);
        OpenSansTextView gemsReward = view.findViewById(R.id.gemsReward);
        LinearLayout downLinear = view.findViewById(R.id.downLinear);

        // The gems row appears only for a positive reward. For example, 5 gems renders as the
        // localized label followed by ": 5", and Locale.US keeps the digits in ASCII form.
        if (gemsCount > 0) {
            downLinear.setVisibility(View.VISIBLE);

            gemsReward.setText(String.format(Locale.US, "%s: %d", GameEngineController.getString(R.string.gems_finds), gemsCount));
        } else {
            downLinear.setVisibility(View.GONE);
        }

        View enemyEmblem = view.findViewById(R.id.enemyEmblem);

        ImageView iconParley = enemyEmblem.findViewById(R.id.iconParley);
        iconParley.setImageResource(R.drawable.ic_parley_defence_emblem);

        ImageView enemyIcon = enemyEmblem.findViewById(R.id.iconCountry);
        enemyIcon.setImageResource(ResByName.mipmapIdByCountryId(countryId));

        View playerEmblem = view.findViewById(R.id.playerEmblem);
        ImageView playerIcon = playerEmblem.findViewById(R.id.iconCountry);
        playerIcon.setImageResource(ResByName.mipmapIdByCountryId(PlayerCountry.getInstance().getId()));

        updateAnnexButton();

        attackerView.setText(PlayerCountry.getInstance().getResByNameCountry());
        // The defender name is looked up by indexing the country id into a constant array, so the
        // id must be a valid index.
        defenderView.setText(CountryConstants.namesId[countryId]);
        final ImageView defenderRedLineView = view.findViewById(R.id.defenderRedLine);
        // tilt the red line according to how many lines the defender name takes
        defenderView.post(() -> {
            // Posting delays this read until after layout, when the TextView knows how many lines
            // the name wraps to.
            int lineCount = defenderView.getLineCount();
            // For example, a name that wraps to three or more lines tilts the line by -25 degrees,
            // a steeper angle than the one-line and two-line cases.
            if (lineCount == 1) {
                defenderRedLineView.setRotation(-10F);
            } else if (lineCount == 2) {
                defenderRedLineView.setRotation(-15F);
            } else {
                defenderRedLineView.setRotation(-25F);
            }
        });
        // The first-win achievement is applied only while its counter is 0. The battle win below
        // is counted only by the dialog that registered this id.
        if (!destroyDialog) {
            if (AchievementController.getInstance().getLocalAchievements().getMilitaryFirstWin() == 0) {
                AchievementController.getInstance().applyAchievement(AchievementType.MILITARY_FIRST_WIN);
            }
            AchievementController.getInstance().countPlayerBattleWin();
        }

        retreatButtonView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View clickedView) {
                KievanLog.user("WarEndDialog -> clicked Retreat");
                // Retreating costs a small random relationship loss between 0.1 and 3, less than
                // plundering costs.
                country.setRelationship(country.getRelationship() - RandomHelper.randomBetween(0.1, 3));

                Invasion invasion = InvasionController.getInstance().getInvasionById(invasionId);
                // The invasion's warships are zeroed only when the player country has no sea
                // access.
                if (invasion != null && !PlayerCountry.getInstance().isSeaAccess()) {
                    InvasionController.getInstance().setZeroWarship(invasion);
                }

                // Must run before dismiss. It schedules removal of the stored item and re-enables
                // clicks even when the id is -1.
                updateDialogFromDB(dialogId);
                dismiss();
            }
        });
        annexButtonView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View clickedView) {
                KievanLog.user("WarEndDialog -> clicked Annex");
                // While annexations are blocked, the click only raises an ANNEXED_DATA event with
                // true. Nothing is annexed, and this dialog stays open.
                if (GameEngineController.getInstance().getMeetingsController().getNoAnnexations()) {
                    GameEngineController.onEvent(EventType.ANNEXED_DATA, new BundleUtil().bool(true).get());
                } else {
                    AnnexationController.getInstance().annexCountry(country, invasionId, messageId);
                    // The flag makes this dialog's onDestroy delete the country. The broadcast
                    // then dismisses every registered dialog for the same country, this one
                    // included, because its listener was added in onResume.
                    destroyCountry = true;
                    closeAllWarEndDialog(countryId);
                }
                delayedReset();
            }
        });
        plunderButtonView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View clickedView) {
            KievanLog.user("WarEndDialog -> clicked Plunder");
            // A missing return time falls back to the distance between the player and the enemy,
            // which becomes the caravan's travel days.
            if (daysReturn <= 0) {
                daysReturn = CountryDistances.getDistance(PlayerCountry.getInstance().getId(), countryId);
            }
            // Becomes true as soon as any one resource of any category holds at least 1. For
            // example, all military amounts at 0 but one fossil amount at 1.0 still counts. The
            // !haveResources checks stop the later loops from testing further once a hit is found.
            boolean haveResources = false;
            for (MilitaryBuildingType resourceType : MilitaryBuildingType.values()) {
                BigDecimal amount = country.getMilitaryResources().getAmountByType(resourceType);
                if (amount.compareTo(BigDecimal.ONE) >= 0) {
                    haveResources = true;
                    break;
                }
            }
            for (FossilBuildingType resourceType : FossilBuildingType.values()) {
                if (!haveResources
                        && country.getFossilResources().getAmountByType(resourceType).compareTo(BigDecimal.ONE) >= 0) {
                    haveResources = true;
                    break;
                }
            }
            for (DomesticBuildingType resourceType : DomesticBuildingType.values()) {
                if (!haveResources
                        && country.getDomesticResources().getAmountByType(resourceType).compareTo(BigDecimal.ONE) >= 0) {
                    haveResources = true;
                    break;
                }
            }
            // Plundering always lowers the relationship by a random 3 to 8, even when nothing is
            // found to carry away.
            country.setRelationship(country.getRelationship() - RandomHelper.randomBetween(3, 8));
            // A caravan object is always created, but it is filled and sent only when resources
            // exist. Otherwise its unset id still goes into the message and the TROPHY bundle
            // below.
            Caravan caravan = new Caravan();
            if (haveResources) {
                caravan.setDaysLeft(daysReturn);
                caravan.setTotalDays(daysReturn);
                caravan.setIsTrade(0);
                caravan.setInvasionId(invasionId);
                caravan.setCountryId(PlayerCountry.getInstance().getId());
                // The caravan's resource objects are built from the country's current amounts
                // before the drop below, so the order of these steps matters.
                caravan.setDomesticResources(new DomesticResources(country.getDomesticResources()));
                caravan.setFossilResources(new FossilResources(country.getFossilResources()));
                caravan.setMilitaryResources(new MilitaryResources(country.getMilitaryResources()));
                caravan.setBindToMessage(true);
                caravan.setAttackType(-1);

                // drop resources
                country.getDomesticResources().dropResources();
                country.getFossilResources().dropResources();
                country.getMilitaryResources().dropResources();

                // The country and its three emptied resource sets are written to the database
                // after the drop, so the stored data matches memory.
                DatabaseRepositoryImpl databaseRepository = new DatabaseRepositoryImpl();
                databaseRepository.update(country);
                databaseRepository.update(country.getDomesticResources());
                databaseRepository.update(country.getFossilResources());
                databaseRepository.update(country.getMilitaryResources());

                GameEngineController.getInstance().getCaravanController().sendCaravan(caravan);
            }
            // -1 means no message is bound. Only a WarWinMessage is updated: it records the
            // caravan id, is marked as a non-annexation result, and both its war-win part and the
            // message itself are saved.
            if (messageId != -1) {
                Message message = MessagesController.getInstance().getMessageById(messageId);
                if (message instanceof WarWinMessage) {
                    WarWinMessage warWinMessage = (WarWinMessage) message;
                    warWinMessage.caravanId = caravan.getCaravanId();
                    warWinMessage.isAnnexation = false;
                    new MessagesRepository().update(warWinMessage.getUpdateWarWin());
                    new MessagesRepository().update(warWinMessage);
                }
            }
            // The TROPHY event receives the caravan id, the travel days and annexation set to
            // false, matching the message fields set above.
            Bundle bundle1 = new Bundle();
            bundle1.putInt("caravanId", caravan.getCaravanId());
            bundle1.putInt("daysReturn", daysReturn);
            bundle1.putBoolean("annexation", false);
            GameEngineController.onEvent(EventType.TROPHY, bundle1);

            Invasion invasion = InvasionController.getInstance().getInvasionById(invasionId);
            if (invasion != null && !PlayerCountry.getInstance().isSeaAccess()) {
                InvasionController.getInstance().setZeroWarship(invasion);
            }

            updateDialogFromDB(dialogId);
            dismiss();
            }
        });
        return view;
    }

    /**
     * Shows the inactive annex image while the meetings controller blocks annexations, and the
     * normal selector otherwise. It runs at creation and again for every open dialog through
     * updateAllIconAnex.
     */
    public void updateAnnexButton() {
        if (GameEngineController.getInstance().getMeetingsController().getNoAnnexations()) {
            annexButtonView.setImageResource(R.drawable.bt_battle_result_annex_nonactive);
        } else {
            annexButtonView.setImageResource(R.drawable.selector_war_end_annex);
        }
    }

    /**
     * The stored item is removed 100 ms later through a Handler on the current thread's looper,
     * and only when the id is not -1. Clicks are re-enabled in every case.
     */
    private void updateDialogFromDB(int dialogId) {
        if (dialogId != -1) {
            new Handler().postDelayed(() -> InvasionController.getInstance().removeWarEndDialog(warEndDialog), 100);
        }
        GameEngineController.enableClicks();
    }

    /**
     * Each registered listener compares the given country id with its own dialog's country and
     * dismisses only on a match.
     */
    static void closeAllWarEndDialog(int countryId) {
        for (ListenerWarEndDialog listener : listenerWarEndDialogs) {
            listener.doEvent(countryId);
        }
    }

    public static void updateAllIconAnex() {
        for (ListenerWarEndDialog listener : listenerWarEndDialogs) {
            listener.updateIconAnnex();
        }
    }

    /**
     * Package-private, like the removal method below, so the listener registry can be touched only
     * from within this package.
     */
    static void addListenerWarEndDialog(ListenerWarEndDialog listenerWarEndDialog) {
        listenerWarEndDialogs.add(listenerWarEndDialog);
    }

    static void removeListenerWarEndDialog(ListenerWarEndDialog listenerWarEndDialog) {
        listenerWarEndDialogs.remove(listenerWarEndDialog);
    }

    /**
     * Returns false when the id is already registered. Otherwise it adds the id and returns true.
     * For example, with two dialogs for id 7, the first gets true and counts the win, while the
     * second gets false and is dismissed.
     */
    public boolean IsCurrentDialogId(Integer dialogId) {
        for (Integer id : allDialogId) {
            if (id.equals(dialogId)) {
                return false;
            }
        }
        allDialogId.add(dialogId);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A duplicate dialog closes itself as soon as it is resumed.
        if (destroyDialog) {
            dismiss();
        }
        // The calendar is stopped when no dialog is registered yet or when the game is currently
        // running, so time does not pass while the result is shown.
        if (listenerWarEndDialogs.size() == 0 || CalendarController.getInstance().isPlayed()) {
            CalendarController.getInstance().stopGame();
        }
        // The null check keeps a single listener per instance across repeated resumes.
        if (listenerWarEndDialogFromThisWindow == null) {
            listenerWarEndDialogFromThisWindow = new ListenerWarEndDialog();
            addListenerWarEndDialog(listenerWarEndDialogFromThisWindow);
        }
        GameEngineController.enableClicks();
    }

    @Override
    public void onDestroy() {
        // The country is deleted only after annexation, and then mission availability is
        // recomputed because that country no longer exists.
        if (destroyCountry) {
            GameEngineController.getInstance().getCountriesController().deleteCountry(countryId);
            MissionsController.getInstance().updateAllMissionsAvailability(null);
        }
        removeListenerWarEndDialog(listenerWarEndDialogFromThisWindow);
        // Only the dialog that registered the id releases it, so destroying a duplicate leaves the
        // original's registration in place.
        if (!destroyDialog) {
            allDialogId.remove(Integer.valueOf(dialogId));
        }
        // The calendar resumes only once the last war-end dialog has removed its listener.
        if (listenerWarEndDialogs.size() == 0) {
            CalendarController.getInstance().resumeGame();
        }
        super.onDestroy();
    }

    /**
     * As an inner class, each listener acts on the fields and dismissal of the dialog instance
     * that created it.
     */
    class ListenerWarEndDialog {
        public void doEvent(int countryId) {
            if (WarEndDialog.this.countryId == countryId) {
                updateDialogFromDB(dialogId);
                WarEndDialog.this.dismiss();
            }
        }

        public void updateIconAnnex() {
            updateAnnexButton();
        }
    }
}
