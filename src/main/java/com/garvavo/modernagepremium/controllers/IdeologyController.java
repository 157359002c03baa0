/*
 * Holds the player's ideology, loaded from IdeologyRepository or, on first use, created with the
 * country's default ideology and no pending change, then saved. The coefficient getters return
 * multipliers for production, military production, population growth and tribute. While a change
 * is counting down they use the previous ideology, and once the counter reaches zero they use the
 * current one. As a GameControllerObserver it receives day events, decrements the countdown once
 * for each new formatted date, and at zero calls endZeroDay, which saves the ideology, runs a
 * mission check and notifies the context.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.CountryConstantsTwo;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IdeologyType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.models.Ideology;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.IdeologyRepository;
import com.garvavo.modernagepremium.updated.IdeologyUpdated;
import com.garvavo.modernagepremium.utils.DateFormatHelper;

import java.util.Date;

public class IdeologyController implements GameControllerObserver {

    private static IdeologyController ourInstance;
    /**
     * Date of the last dayChangedEvent, null until the first one arrives; it is compared by
     * formatted date, so several events on the same day count once.
     */
    private Date currentDate;

    private Ideology ideology;

    private IdeologyController() {
        IdeologyRepository repository = new IdeologyRepository();
        ideology = repository.load();

        if (ideology == null) {
            ideology = new Ideology();
            ideology.setCurrentIdeology(getDefaultIdeology(PlayerCountry.getInstance().getId()));
            ideology.setDaysToIdeologyChange(0);
            new IdeologyRepository().save(ideology);
        }
    }

    public static IdeologyController getInstance() {
        if (ourInstance == null) {
            ourInstance = new IdeologyController();
        }
        return ourInstance;
    }

    /**
     * Reads a code from CountryConstantsTwo.ideologies, so countryId must be a valid index; codes
     * 2–6 map to named ideologies and any other code gives ANARCHISM, for example 3 gives
     * SOCIALISM.
     */
    public static IdeologyType getDefaultIdeology(int countryId) {
        switch (CountryConstantsTwo.ideologies[countryId]) {
            case 2:
                return IdeologyType.CONSERVATISM;
            case 3:
                return IdeologyType.SOCIALISM;
            case 4:
                return IdeologyType.CAPITALISM;
            case 5:
                return IdeologyType.NATIONALISM;
            case 6:
                return IdeologyType.LIBERALISM;
            default:
                return IdeologyType.ANARCHISM;
        }
    }

    public void reset() {
        ourInstance = null;
    }

    public Ideology getIdeology() {
        return ideology;
    }

    public void setIdeology(Ideology ideology) {
        this.ideology = ideology;
    }

    public int getDaysToIdeologyChange() {
        return ideology.getDaysToIdeologyChange();
    }

    public double getProductionCof() {
        // Example: during a 3-day switch from NATIONALISM, this returns 1.1 until the counter
        // reaches zero, and then the new ideology's value.
        switch (ideology.getDaysToIdeologyChange() == 0 ? ideology.getCurrentIdeology() : ideology.getPrevIdeology()) {
            case ANARCHISM:
                return 0.4D;
            case NATIONALISM:
                return 1.1D;
            default:
                return 1D;
        }
    }

    public double getMilitaryProducionCoef() {
        switch (ideology.getDaysToIdeologyChange() == 0 ? ideology.getCurrentIdeology() : ideology.getPrevIdeology()) {
            case ANARCHISM:
                return 1.4D;
            case NATIONALISM:
                return 0.9D;
            default:
                return 1D;
        }
    }

    public double getPopulationBonus() {
        switch (ideology.getDaysToIdeologyChange() == 0 ? ideology.getCurrentIdeology() : ideology.getPrevIdeology()) {
            case SOCIALISM:
                return 1.05D;
            default:
                return 1D;
        }
    }

    public double getTributeCoef() {
        switch (ideology.getDaysToIdeologyChange() == 0 ? ideology.getCurrentIdeology() : ideology.getPrevIdeology()) {
            case LIBERALISM:
                return 2D;
            case CONSERVATISM:
                return 1.1D;
            case CAPITALISM:
                return 1.2D;
            default:
                return 1D;
        }
    }

    @Override
    public synchronized void dayChangedEvent(Date newDate) {
        int days = ideology.getDaysToIdeologyChange();

        // The first event after construction only records the date, and a counter already at zero
        // is never decremented.
        if (days > 0 && currentDate != null) {
            String oldDate = DateFormatHelper.formatDate(this.currentDate);
            String formattedNewDate = DateFormatHelper.formatDate(newDate);
            if (!oldDate.equals(formattedNewDate)) {
                // Example: with 1 day left and a new date, the counter drops to 0 and endZeroDay
                // runs in the same event.
                ideology.setDaysToIdeologyChange(days - 1);
                if (ideology.getDaysToIdeologyChange() == 0) {
                    endZeroDay(ideology);
                }
            }
        }

        // Updated on every event, so the next event compares against this date.
        currentDate = newDate;
    }

    /**
     * With a null ideology, it still runs the mission check and the notification but saves
     * nothing.
     */
    public void endZeroDay(Ideology ideology) {
        if (ideology != null) {
            ideology.setDaysToIdeologyChange(0);
            new IdeologyRepository().update(ideology);
        }

        // Reports one POWER_PLANT to the PRODUCE mission check each time a countdown ends.
        MissionsController.getInstance().checkMissionForCompletion(MissionType.PRODUCE, FossilBuildingType.POWER_PLANT.toString(), 1);

        // Only a context that implements IdeologyUpdated is notified; any other context is
        // skipped.
        Object context = GameEngineController.getContext();
        if (context instanceof IdeologyUpdated) {
            ((IdeologyUpdated) context).ideologyUpdated();
        }
    }
}
