/*
 * Tracks running parties, each holding a type and a count of days left, loaded from
 * PartyRepository and shared through a lazy singleton. startParty adds a party with the day count
 * taken from PartyFactory. On each day change, dayChangedEvent counts parties down, and when a
 * party reaches its last day endZeroDay applies its rating gain, posts news, deletes the party,
 * saves resources and checks CONDUCT missions. Callers read the remaining days and an end date by
 * party type.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.PartyType;
import com.garvavo.modernagepremium.factories.PartyFactory;
import com.garvavo.modernagepremium.fragments.PartyFragment;
import com.garvavo.modernagepremium.models.MainResources;
import com.garvavo.modernagepremium.models.Party;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.MainResourcesRepository;
import com.garvavo.modernagepremium.repository.PartyRepository;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.util.ArrayList;
import java.util.Date;

public class PartyController implements GameControllerObserver {

    private static PartyController ourInstance = null;
    private PartyRepository repository;

    private ArrayList<Party> partyList;

    private PartyController() {
        repository = new PartyRepository();
        // A null load is replaced by an empty list, so the other methods can iterate partyList
        // without null checks.
        partyList = repository.loadAll();
        if (partyList == null) {
            partyList = new ArrayList<>();
        }
    }

    public static PartyController getInstance() {
        if (ourInstance == null) {
            ourInstance = new PartyController();
        }
        return ourInstance;
    }

    public ArrayList<Party> getPartyList() {
        return partyList;
    }

    public void reset() {
        ourInstance = null;
    }

    public int getDaysLeft(PartyType partyType) {
        Party party = getPartyByType(partyType);
        int daysLeft = 0;
        if (party != null) {
            daysLeft = party.getDaysleft();
        }
        return daysLeft;
    }

    /**
     * Returns an empty string both when no party of that type exists and when its day count is
     * zero; otherwise CalendarController formats the date that number of days ahead.
     */
    public String getEndDate(PartyType partyType) {
        Party party = getPartyByType(partyType);
        int daysLeft = 0;
        if (party != null) {
            daysLeft = party.getDaysleft();
        }

        if (daysLeft == 0) {
            return "";
        }

        return CalendarController.getInstance().getFormatTime(daysLeft);
    }

    /**
     * Nothing stops a second party of a type that is already running, so the list can hold
     * duplicates.
     */
    public void startParty(PartyType partyType) {
        int days = PartyFactory.getDays(partyType);
        Party party = new Party(partyType, days);
        partyList.add(party);
        new PartyRepository().save(party);
    }

    public Party getPartyByType(PartyType partyType) {
        Party party = null;
        // The scan runs from the end and does not stop, so the last assignment comes from the
        // lowest index: with [A, B] both of the same type, it visits B and then A and returns A,
        // the earliest one added.
        for (int i = (partyList.size() - 1); i >= 0; i--) {
            Party currentParty = partyList.get(i);
            if (currentParty.getType().equals(partyType)) {
                party = currentParty;
            }
        }

        return party;
    }

    @Override
    public synchronized void dayChangedEvent(Date date) {
        // Iterates backwards because endZeroDay removes the party from partyList, and removing at
        // or after the current index leaves the indices still to visit unchanged.
        for (int i = (partyList.size() - 1); i >= 0; i--) {
            Party party = partyList.get(i);

            int daysLeft = 0;
            // A party with no type counts as zero days left and is left untouched.
            if (party.getType() != null) {
                daysLeft = party.getDaysleft();
            }
            // Counts down only while more than one day remains; at exactly one day the party ends
            // instead of reaching zero, and zero or negative counts are skipped.
            if (daysLeft > 1) {
                party.setDaysleft(daysLeft - 1);
            } else if (daysLeft == 1) {
                endZeroDay(party);
            }
        }
    }

    /**
     * The fragment refresh at the end runs even when party is null, while all rating, news,
     * storage and mission work happens only for a non-null party.
     */
    public void endZeroDay(Party party) {
        Context context = GameEngineController.getContext();
        if (party != null) {
            MainResources mainResources = PlayerCountry.getInstance().getMainResources();
            String partyName = context.getString(PartyFactory.getName(party.getType()));
            mainResources.setRating(mainResources.getRating() + PartyFactory.calculateRatingGrowth(party.getType()));

            GameEngineController.getInstance().getNewsController().addNews(
                    context.getString(R.string.party_news, partyName), 95
            );

            // The party is deleted from storage and removed from the in-memory list so that
            // neither the next day's loop nor a later reload sees it again.
            repository.deleteInTransaction(party);
            partyList.remove(party);

            MainResourcesRepository mainResourcesRepository = new MainResourcesRepository();
            mainResourcesRepository.update(mainResources);

            // The rating display is refreshed only when the engine context is a BaseActivity.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).updateRating();
            }

            // Reports one conducted party of this type for mission progress.
            MissionsController.getInstance().checkMissionForCompletion(MissionType.CONDUCT, party.getType().toString(), 1);
        }
        UpdatesListener.updateFrag(PartyFragment.class);
    }

}
