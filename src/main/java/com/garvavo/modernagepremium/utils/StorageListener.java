/*
 * Keeps ConfirmPositive callbacks in one static SparseArray under random int keys, so a callback
 * can be passed around as an int. put registers and returns the key; get takes it out once.
 */
package com.garvavo.modernagepremium.utils;

import android.util.SparseArray;

import com.garvavo.modernagepremium.interfaces.ConfirmPositive;

public class StorageListener {

    private static SparseArray<ConfirmPositive> storageListener = new SparseArray<>();

    public static int put(ConfirmPositive confirmPositive) {
        int id = generateUniqueKey();
        storageListener.put(id, confirmPositive);
        return id;
    }

    public static ConfirmPositive get(int id) {
        ConfirmPositive confirmPositive = storageListener.get(id);
        // The entry is removed on every get, and an unknown or already-taken key yields an empty
        // callback.
        storageListener.remove(id);
        if (confirmPositive == null) {
            confirmPositive = () -> {
            };
        }
        return confirmPositive;
    }

    public static void remove(int id) {
        storageListener.remove(id);
    }

    //regenerate id
    private static int generateUniqueKey() {
        int id;
        do {
            // Keys are redrawn until unused, so stored callbacks never share a key.
            id = RandomHelper.randomBetween(1, 1000);
        } while (idNotUnique(id));
        return id;
    }

    private static boolean idNotUnique(int id) {
        for (int i = storageListener.size() - 1; i >= 0; i--) {
            if (id == storageListener.keyAt(i)) return true;
        }
        return false;
    }
}
