/*
 * Keeps a list of war records in memory, loaded once from WarHistoryRepository, and copies each
 * add and delete to the repository. Each record is dated with the in-game calendar when it is
 * created. On every day-change event, any record at least one whole in-game year old is removed.
 * getWarsByCountry returns the countries a given country has fought, as invader or target, and
 * after reset() the next getInstance reloads the list.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.models.WarHistory;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.WarHistoryRepository;
import com.garvavo.modernagepremium.utils.DateFormatHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WarHistoryController implements GameControllerObserver {
    
    private static WarHistoryController ourInstance;
    private List<WarHistory> warHistoryList;
    
    public static WarHistoryController getInstance() {
        if (ourInstance == null) {
            ourInstance = new WarHistoryController();
        }
        return ourInstance;
    }
    
    /**
     * A null result from the repository is replaced by an empty list, so later loops and adds need
     * no null checks.
     */
    private WarHistoryController() {
        warHistoryList = new WarHistoryRepository().listAll();
        if (warHistoryList == null) {
            warHistoryList = new ArrayList<>();
        }
    }
    
    public List<WarHistory> getWarHistoryList() {
        return warHistoryList;
    }
    
    /**
     * Drops the singleton, so the next getInstance builds a new one and reloads the list from the
     * repository.
     */
    public void reset(){
        ourInstance = null;
    }
    
    @Override
    public synchronized void dayChangedEvent(Date calendar) {
        for (int i = 0; i < warHistoryList.size(); i++) {
            WarHistory warHistory = warHistoryList.get(i);
            int yearsPassed = getYearsPassed(warHistory.getDate());
            if (yearsPassed >= 1) {
                deleteHistory(warHistory);
                // the next entry has shifted into this index
                i--;
            }
        }
    }
    
    
    /**
     * The in-game date is stored as a formatted string, and getYearsPassed parses it back with
     * DateFormatHelper.parseDateCountryUpdate.
     */
    public void addWarHistory(int invaderId, int targetId) {
        WarHistory history = new WarHistory(invaderId, targetId, DateFormatHelper.formatDateCountryUpdate(CalendarController.getInstance()
                .getCurrentDateTime()));
        warHistoryList.add(history);
        new WarHistoryRepository().save(history);
    }
    
    /**
     * Collects the other country from every record in which countryId is the invader or the
     * target. The set removes duplicates, and a country with no wars gets an empty set.
     */
    public Set<Integer> getWarsByCountry(int countryId) {
        Set<Integer> warCountriesIds = new HashSet<>();
        for (WarHistory warHistory : warHistoryList) {
            if (warHistory.getInvaderId() == countryId) {
                warCountriesIds.add(warHistory.getTargetId());
            } else if (warHistory.getTargetId() == countryId) {
                warCountriesIds.add(warHistory.getInvaderId());
            }
        }
        return warCountriesIds;
    }
    
    /**
     * Example: a record saved on day 200 of 2020 gives 1 - 1 = 0 years on day 150 of 2021 and 1
     * year on day 200 of 2021, when dayChangedEvent removes it.
     */
    private int getYearsPassed(String startDate) {
        Calendar currentDate = CalendarController.getInstance().getCurrentDate();
        Calendar savedDate = Calendar.getInstance();
        Date date = DateFormatHelper.parseDateCountryUpdate(startDate);
        savedDate.setTime(date);
        int years = currentDate.get(Calendar.YEAR) - savedDate.get(Calendar.YEAR);
        int currentDays = currentDate.get(Calendar.DAY_OF_YEAR);
        int savedDays = savedDate.get(Calendar.DAY_OF_YEAR);
        // Counts whole years: the year difference, less one if the saved day of year has not
        // yet been reached in the current year.
        return currentDays < savedDays ? years - 1 : years;
    }
    
    /**
     * Removes the record from memory as an object and from the repository by its date string.
     */
    private void deleteHistory(WarHistory history) {
        warHistoryList.remove(history);
        WarHistoryRepository repository = new WarHistoryRepository();
        repository.delete(history.getDate());
    }
}
