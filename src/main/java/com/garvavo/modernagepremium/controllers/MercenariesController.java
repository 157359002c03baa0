/*
 * Tracks campaigns the player sends toward other countries. A type 0 campaign is a mercenary
 * operation against an annexed country, and any other type is an insurrection against a foreign
 * country. Campaigns live in an in-memory list loaded from MercenariesRepository, and
 * addMercenariesCampaign saves each new one and puts its movement on the map. Each game day,
 * dayChangedEvent counts every campaign down. When one reaches zero, endZeroDay deletes it and
 * applies its outcome: lower tension and a population cost for mercenaries, or a random success or
 * failure for an insurrection.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.CountryDistances;
import com.garvavo.modernagepremium.enums.InfoMessageType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.messages.InfoMessage;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.Mercenaries;
import com.garvavo.modernagepremium.models.MilitaryAction;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.AnnexationRepository;
import com.garvavo.modernagepremium.repository.CountryRepository;
import com.garvavo.modernagepremium.repository.InvasionRepository;
import com.garvavo.modernagepremium.repository.MercenariesRepository;
import com.garvavo.modernagepremium.updated.AnnexedCountryUpdated;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.updated.PopulationUpdated;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MercenariesController implements GameControllerObserver {

    private static MercenariesController ourInstance;
    /**
     * Working list of active campaigns. addMercenariesCampaign appends to it, and
     * deleteMercenariesCampaign removes from it and also deletes the stored record.
     */
    private List<Mercenaries> mercenariesList;

    /**
     * An absent stored list becomes an empty one, so the list field itself is never null.
     */
    private MercenariesController() {
        mercenariesList = new MercenariesRepository().listAll();
        if (mercenariesList == null) {
            mercenariesList = new ArrayList<>();
        }
    }

    public static MercenariesController getInstance() {
        if (ourInstance == null) {
            ourInstance = new MercenariesController();
        }
        return ourInstance;
    }

    /**
     * Drops the shared reference only. The next getInstance reloads the list from the repository.
     */
    public void reset() {
        ourInstance = null;
    }

    public List<Mercenaries> getMercenariesList() {
        return mercenariesList;
    }

    /**
     * Linear search by campaign id that returns null when no campaign has that id.
     */
    public Mercenaries getMercenariesById(int id) {
        for (int i = 0; i < mercenariesList.size(); i++) {
            if (mercenariesList.get(i).getMercenariesId() == id) {
                return mercenariesList.get(i);
            }
        }

        return null;
    }

    /**
     * The travel time becomes both daysLeft and totalDays, so a new campaign starts with the two
     * equal and daysLeft then counts down toward zero. The campaign is added to the list and saved
     * before listeners are told, and its map movement is built from the same object.
     */
    public void addMercenariesCampaign(final int targetCountryId, int type) {
        final Mercenaries mercenaries = new Mercenaries();
        mercenaries.setMercenariesId(generateUniqueId());
        mercenaries.setDaysLeft(getTravelingDays(targetCountryId));
        mercenaries.setTotalDays(mercenaries.getDaysLeft());
        mercenaries.setTargetCountryId(targetCountryId);
        mercenaries.setType(type);

        mercenariesList.add(mercenaries);
        new MercenariesRepository().save(mercenaries);

        UpdatesListener.update(MilitaryActionsUpdated.class);
        GameEngineController.getInstance().getMapController().addMovement(createMilitaryAction(mercenaries));
    }

    public boolean isCampaignToCountry(int countryId) {
        for (int i = 0; i < mercenariesList.size(); i++) {
            if (mercenariesList.get(i).getTargetCountryId() == countryId) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the id of the first campaign aimed at the country, or -1 when there is none.
     */
    public int getIdByCountry(int countryId) {
        for (int i = 0; i < mercenariesList.size(); i++) {
            if (mercenariesList.get(i).getTargetCountryId() == countryId) {
                return mercenariesList.get(i).getMercenariesId();
            }
        }

        return -1;
    }

    /**
     * Walks the list from the end, so actions come out with the most recently added first.
     * Campaigns whose target can no longer be found produce no action and are skipped.
     */
    public List<MilitaryAction> getActions() {
        final List<MilitaryAction> actions = new ArrayList<>();

        for (int i = mercenariesList.size() - 1; i >= 0; i--) {
            final MilitaryAction action = createMilitaryAction(mercenariesList.get(i));

            if (action != null) {
                actions.add(action);
            }
        }

        return actions;
    }

    /**
     * Type 0 looks its target up among annexed countries and uses that name. Any other type looks
     * it up among countries and takes the name from ResByName by id. Returns null when the lookup
     * fails.
     */
    private MilitaryAction createMilitaryAction(final Mercenaries mercenaries) {
        final String tName;

        if (mercenaries.getType() == 0) {
            final AnnexedCountry annexedCountry = AnnexationController.getInstance().getAnnexedCountryById(mercenaries.getTargetCountryId());

            if (annexedCountry == null) {
                return null;
            }

            tName = annexedCountry.getName();
        } else {
            final Country country = CountriesController.getInstance().getCountryById(mercenaries.getTargetCountryId());

            if (country == null) {
                return null;
            }

            tName = ResByName.stringById(mercenaries.getTargetCountryId());
        }

        final MilitaryAction action = new MilitaryAction();
        action.setType(mercenaries.getType() == 0 ? MilitaryActionType.MERCENARIES : MilitaryActionType.INSURRECTION);
        action.setCountryName(tName);
        action.setCountryId(mercenaries.getTargetCountryId());
        // The finish date is formatted from the remaining days, so it follows the daily countdown.
        action.setFinishDate(CalendarController.getInstance().getFormatTime(mercenaries.getDaysLeft()));
        action.setUniqueId(mercenaries.getMercenariesId());
        action.setDaysLeft(mercenaries.getDaysLeft());
        action.setTotalDays(mercenaries.getTotalDays());

        return action;
    }

    public void endZeroDay(Mercenaries mercenaries) {
        if (mercenaries.getType() == 0) {
            endZeroDayMercenaries(mercenaries);
        } else {
            endZeroDayInsurrection(mercenaries);
        }
    }

    @Override
    public synchronized void dayChangedEvent(Date date) {
        // Loops from the end because endZeroDay removes the current campaign from the list. Going
        // backward keeps the indices still to visit valid.
        for (int i = mercenariesList.size() - 1; i >= 0; i--) {
            boolean keepUpdate = false;
            Mercenaries mercenaries = mercenariesList.get(i);
            // A campaign already at zero is not counted down again but still resolves below.
            if (mercenaries.getDaysLeft() > 0) {
                mercenaries.setDaysLeft(mercenaries.getDaysLeft() - 1);
                keepUpdate = true;
                GameEngineController.getInstance().getMapController().updateMovement(
                        mercenaries.getMercenariesId(),
                        mercenaries.getType() == 0 ? MilitaryActionType.MERCENARIES : MilitaryActionType.INSURRECTION,
                        mercenaries.getDaysLeft()
                );
            }

            // Resolution happens on the same tick the counter reaches zero, so a campaign with 1
            // day left goes to 0 and ends now.
            if (mercenaries.getDaysLeft() == 0) {
                endZeroDay(mercenaries);
            }

            if (keepUpdate) {
                GameEngineController.addUpdateToDB(mercenaries);
            }
        }
    }

    /**
     * The campaign is deleted before the target lookup, so it is removed even when the annexed
     * country no longer exists.
     */
    private void endZeroDayMercenaries(Mercenaries mercenaries) {
        deleteMercenariesCampaign(mercenaries);

        final AnnexedCountry annexedCountry = AnnexationController.getInstance().getAnnexedCountryById(mercenaries.getTargetCountryId());

        // Tension falls by 50 plus the random amount returned by RandomHelper.randomBetween(0,
        // 50).
        final int recTension = 50 + RandomHelper.randomBetween(0,50);

        if (annexedCountry == null) {
            return;
        }

        annexedCountry.setTensityLevel(annexedCountry.getTensityLevel() - recTension);
        new AnnexationRepository().update(annexedCountry);

        final PlayerCountry player = PlayerCountry.getInstance();
        // The cost is the target's population divided by 100 in integer arithmetic, split 70/30
        // between peasants and artisans. For a population of 123456 the cost is 1234: 863.8 from
        // peasants and 370.2 from artisans. The message reports the full 1234.
        final BigDecimal money = new BigDecimal(AnnexationController.getInstance().getCountryPopulationById(mercenaries.getTargetCountryId()).intValue() / 100);

        player.decResourcesByType(PopulationSegmentType.PEASANTS, money.multiply(new BigDecimal("0.7")));
        player.decResourcesByType(PopulationSegmentType.ARTISANS, money.multiply(new BigDecimal("0.3")));
        UpdatesListener.update(PopulationUpdated.class);

        final Message message = new InfoMessage();
        message.category = MessageCategory.MILITARY;
        message.type = MessageType.MILITARY_INFO;
        message.countryId = annexedCountry.getCountryId();
        message.countryName = annexedCountry.getNonLocaleName();
        message.resType = InfoMessageType.MERCENARIES_DONE.toString();
        message.amount = money;
        GameEngineController.getInstance().getMessagesController().addMessage(message);

        UpdatesListener.update(AnnexedCountryUpdated.class, false);
        UpdatesListener.update(AnnexedCountryUpdated.class);
    }

    /**
     * Deleted first, as with mercenaries, so a missing target still ends the campaign.
     */
    private void endZeroDayInsurrection(Mercenaries mercenaries) {
        deleteMercenariesCampaign(mercenaries);

        final String messageInfoType;
        final Country country = CountriesController.getInstance().getCountryById(mercenaries.getTargetCountryId());

        if (country == null) {
            return;
        }

        // The insurrection succeeds when the roll from randomBetween(0, 100) is below 25. Success
        // sets the relationship to a random value between 75 and 100 and cancels each player
        // defence against an invasion from this country.
        if (RandomHelper.randomBetween( 0, 100) < 25) {
            country.setRelationship(RandomHelper.randomBetween(75.0, 100.0));

            final List<Invasion> defences = InvasionController.getInstance().getPlayersDefences();

            // Each matching invasion has its map movement removed, is cancelled, and has its
            // stored record updated.
            for (Invasion invasion: defences) {
                if (invasion.getInvaderCountryId() == country.getId()) {
                    MapController.getInstance().deleteMovement(invasion.getInvasionId(), invasion.getMilitaryAction());
                    InvasionController.getInstance().cancelInvasion(invasion);
                    new InvasionRepository().update(invasion);
                    UpdatesListener.update(MilitaryActionsUpdated.class);
                }
            }

            messageInfoType = InfoMessageType.INSURRECTION_SUCCESS.toString();
        } else {
            // Failure halves the relationship, so 60 becomes 30.
            country.setRelationship(country.getRelationship() / 2.0);
            messageInfoType = InfoMessageType.INSURRECTION_FAIL.toString();
        }

        new CountryRepository().update(country);

        final Message message = new InfoMessage();
        message.category = MessageCategory.MILITARY;
        message.type = MessageType.INSURRECTION;
        message.countryId = country.getId();
        message.countryName = country.getName();
        message.resType = messageInfoType;
        GameEngineController.getInstance().getMessagesController().addMessage(message);
    }

    public void deleteAllMercenariesCampaign(final int countryId) {
        // Walks backward because each deletion removes an item from the list being scanned.
        for (int i = mercenariesList.size() - 1; i >= 0; i--) {
            if (mercenariesList.get(i).getTargetCountryId() == countryId) {
                deleteMercenariesCampaign(mercenariesList.get(i));
            }
        }
    }

    /**
     * Removes the campaign from storage, from the list and from the map, then refreshes the map
     * dialog. The movement type follows the campaign type, as when the movement was created.
     */
    public synchronized void deleteMercenariesCampaign(final Mercenaries mercenaries) {
        new MercenariesRepository().deleteInTransaction(mercenaries);
        mercenariesList.remove(mercenaries);

        GameEngineController.getInstance().getMapController().deleteMovement(
                mercenaries.getMercenariesId(),
                mercenaries.getType() == 0 ? MilitaryActionType.MERCENARIES : MilitaryActionType.INSURRECTION
        );

        CalendarController.getInstance().updateMovementOnMapDialog();
    }

    /**
     * Distance is divided by 4 with integer division and floored at one day. A distance of 10
     * gives 2, and a distance of 3 gives 0, which becomes 1.
     */
    public int getTravelingDays(int countryId) {
        final int distance = CountryDistances.getDistance(PlayerCountry.getInstance().getId(), countryId);
        int days = distance / 4;

        return days < 1 ? 1 : days;
    }

    /**
     * Draws ids from 1 to 1000 through RandomHelper and retries until isNotUnique finds no
     * campaign already using the id.
     */
    private int generateUniqueId() {
        int generated;

        do {
            generated = RandomHelper.randomBetween(1, 1000);
        } while (isNotUnique(generated));

        return generated;
    }

    private boolean isNotUnique(int number) {
        boolean taken = false;

        for (int i = mercenariesList.size() - 1; i >= 0; i--) {
            if (number == mercenariesList.get(i).getMercenariesId()) {
                taken = true;
                break;
            }
        }

        return taken;
    }
}
