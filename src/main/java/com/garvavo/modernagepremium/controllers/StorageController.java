/*
 * Keeps one Storage record for each storage kind (fossil, domestic, military and gold). The
 * records are loaded from StoragesRepository, or created at level zero when nothing is saved. From
 * them the class derives capacity, upgrade cost and the pending-upgrade end text; capacity
 * combines a per-kind base, warehouse research bonuses and the completed level. As a
 * GameControllerObserver it counts upgrade days down on each day change. When a countdown
 * finishes, it saves the record, refreshes the storage screen and posts news.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.StorageActivity;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.StorageType;
import com.garvavo.modernagepremium.models.Storage;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.StoragesRepository;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;

public class StorageController implements GameControllerObserver {

    private static StorageController instance;
    /**
     * This initializer runs before the constructor body, which lets the constructor tell a missing
     * save (null) apart from a loaded list.
     */
    private ArrayList<Storage> storageList = new StoragesRepository().loadAll();

    private StorageController() {
        // First run: creates the four storages at level 0 with no upgrade pending, saving each one
        // before adding it to the list in memory.
        if (storageList == null) {
            storageList = new ArrayList<>();

            StoragesRepository storagesRepository = new StoragesRepository();

            Storage storageFossil = new Storage();
            storageFossil.setStorageType(StorageType.FOSSIL);
            storageFossil.setStorageLevel(0);
            storageFossil.setDaysToUpgrade(0);
            storagesRepository.save(storageFossil);
            storageList.add(storageFossil);

            Storage storageDomestic = new Storage();
            storageDomestic.setStorageType(StorageType.DOMESTIC);
            storageDomestic.setStorageLevel(0);
            storageDomestic.setDaysToUpgrade(0);
            storagesRepository.save(storageDomestic);
            storageList.add(storageDomestic);

            Storage storageMilitary = new Storage();
            storageMilitary.setStorageType(StorageType.MILITARY);
            storageMilitary.setStorageLevel(0);
            storageMilitary.setDaysToUpgrade(0);
            storagesRepository.save(storageMilitary);
            storageList.add(storageMilitary);

            Storage storageGold = new Storage();
            storageGold.setStorageType(StorageType.GOLD);
            storageGold.setStorageLevel(0);
            storageGold.setDaysToUpgrade(0);
            storagesRepository.save(storageGold);
            storageList.add(storageGold);
        }
    }

    public static StorageController getInstance() {
        if (instance == null) {
            instance = new StorageController();
        }
        return instance;
    }

    public void reset() {
        instance = null;
    }


    public ArrayList<Storage> getStorages() {
        return storageList;
    }

    /**
     * Scans from the end and overwrites on each match, so if a type appears twice the entry with
     * the lowest index wins. If no entry has the type, a new blank Storage is returned; it is not
     * in the list, so changes made to it are not kept.
     */
    public Storage getStorage(StorageType storageType) {
        Storage storage = new Storage();

        for (int i = storageList.size() - 1; i >= 0; i--) {
            if (storageList.get(i).getStorageType() == storageType)
                storage = storageList.get(i);
        }

        return storage;
    }

    /**
     * Replaces every list entry whose type matches and writes each one to the repository. A
     * storage whose type is not in the list is neither added nor saved.
     */
    public void setStorage(Storage newStorage) {
        for (int i = storageList.size() - 1; i >= 0; i--) {
            if (storageList.get(i).getStorageType() == newStorage.getStorageType()) {
                storageList.set(i, newStorage);
                StoragesRepository storagesRepository = new StoragesRepository();
                storagesRepository.update(newStorage);
            }
        }
    }

    public String getEndDate(StorageType storageType) {
        Storage storage = getStorage(storageType);
        BigInteger daysToUpgrade = BigInteger.valueOf(storage.getDaysToUpgrade());
        if (daysToUpgrade.equals(BigInteger.ZERO)) {
            return "";
        } else {
            return CalendarController.getInstance().getFormatTime(daysToUpgrade.intValue());
        }
    }

    /**
     * Capacity is the base capacity times the completed level, truncated to a whole number. For
     * example, a fossil storage at level 3 with upgrade days still to go counts as level 2, so
     * without research it holds 5000 × 2 = 10000. A level-0 storage with no upgrade pending holds
     * 0.
     */
    public BigDecimal getMaxResourcesInStorages(StorageType storageType) {
        Storage storage = getStorage(storageType);
        // A level still under construction does not count yet
        BigDecimal currentStorageLevel = new BigDecimal(storage.getStorageLevel());
        BigDecimal storageLevel = new BigDecimal(storage.getStorageLevel());
        if (storage.getDaysToUpgrade() > 0) {
            currentStorageLevel = storageLevel.subtract(BigDecimal.ONE);
        }

        BigDecimal storageStored = new BigDecimal(getStorageStored(storageType));

        return storageStored.multiply(currentStorageLevel).setScale(0, RoundingMode.DOWN);
    }


    /**
     * Base capacity per level is 5000 for every kind except military, which is 50. The two
     * research bonuses do not stack: the 1.4 factor takes the place of the 1.1 factor, so 5000
     * becomes 7000 or 5500, and the int cast drops any fraction.
     */
    public int getStorageStored(StorageType storageType) {
        int storageStored = 5000;
        switch (storageType) {
            case FOSSIL:
                break;
            case DOMESTIC:
                break;
            case MILITARY:
                storageStored = 50;
                break;
            case GOLD:
                break;
        }
        final BigResearchController bigResearchController = BigResearchController.getInstance();
        if (bigResearchController.isFinish(BigResearchType.ECONOMY_THREE_RENT_PAID)) {
            storageStored = (int) (storageStored * 1.4);
        } else {
            if (bigResearchController.isFinish(BigResearchType.ECONOMY_ONE_LARGE_WAREHOUSES)) {
                storageStored = (int) (storageStored * 1.1);
            }
        }
        return storageStored;
    }

    public int getTime() {
        return 30;
    }

    /**
     * The upgrade price is 500 for a small warehouse and 50000 otherwise, cut by a quarter once
     * the warehousing research is finished, giving 375 or 37500.
     */
    public double getCost(boolean smallWarehouse) {
        double cost = (smallWarehouse ? 500 : 50000);
        if (BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_TWO_WAREHOUSING)) {
            cost = cost * 0.75;
        }
        return cost;
    }

    /**
     * Runs once per game day and walks every storage. A pending count goes down by one in memory
     * only. The record is written to the repository on the day the count reaches zero, which is
     * also when the storage screen refreshes and a news item is added.
     */
    @Override
    public synchronized void dayChangedEvent(Date now) {
        for (int i = storageList.size() - 1; i >= 0; i--) {
            Storage storage = storageList.get(i);
            int daysToUpgrade = storage.getDaysToUpgrade();
            if (daysToUpgrade > 0) {
                storage.setDaysToUpgrade(daysToUpgrade - 1);
            }
            // Comparing the value read before the decrement with the new one makes this block fire
            // once, on the step from 1 to 0, and not on later days when the count is already 0.
            if (daysToUpgrade > 0 && storage.getDaysToUpgrade() == 0) {
                UpdatesListener.updateFrag(StorageActivity.class);
                StoragesRepository storagesRepository = new StoragesRepository();
                storagesRepository.update(storage);
                String title = GameEngineController
                        .getContext()
                        .getString(R.string.news_storage_improvement_completed);
                GameEngineController
                        .getInstance()
                        .getNewsController()
                        .addNews(title, 106);
            }
        }
    }

}
