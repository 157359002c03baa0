/*
 * A storage record that is built empty for loading or from all three values. It is written back as
 * an UPDATE of STORAGES that finds its row by STORAGE_TYPE. Level and days to upgrade are plain
 * values, and nothing here counts the days down.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.StorageType;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

/**
 * One row of STORAGES: a storage kind, its level and the days left until a running upgrade ends
 * (0 when none runs).
 */
public class Storage implements Savable {

    private StorageType storageType;
    private int storageLevel;
    private int daysToUpgrade;

    public Storage() {
    }

    public Storage(StorageType storageType, int storageLevel, int daysToUpgrade) {
        this.storageType = storageType;
        this.storageLevel = storageLevel;
        this.daysToUpgrade = daysToUpgrade;
    }

    public StorageType getStorageType() {
        return storageType;
    }

    public void setStorageType(StorageType storageType) {
        this.storageType = storageType;
    }

    public int getStorageLevel() {
        return storageLevel;
    }

    public void setStorageLevel(int storageLevel) {
        this.storageLevel = storageLevel;
    }

    public int getDaysToUpgrade() {
        return daysToUpgrade;
    }

    public void setDaysToUpgrade(int daysToUpgrade) {
        this.daysToUpgrade = daysToUpgrade;
    }

    @Override
    public String getUpdateString() {
        // Only STORAGE_TYPE picks the row, through the type's toString in quotes, with no country
        // in the clause. Each storage type therefore stands for a single row.
        return String.format(Locale.US, "UPDATE STORAGES SET STORAGE_LEVEL = %d, DAYS_TO_UPGRADE = %d WHERE STORAGE_TYPE = '%s'",
                storageLevel, daysToUpgrade, storageType);
    }
}
