/*
 * Declares one data-access contract shared by the game's repositories: writes from a Savable or a
 * batch of strings, lookups by id, listings narrowed by country, type or category, deletion, and
 * dropping the whole table. Most lookups return Object or List<?>, so a caller must know which
 * model the repository holds.
 */
package com.garvavo.modernagepremium.interfaces;

import com.garvavo.modernagepremium.enums.DivisionType;
import com.garvavo.modernagepremium.enums.QueueItemType;
import com.garvavo.modernagepremium.models.Division;
import com.garvavo.modernagepremium.models.QueueItem;

import java.util.List;

/**
 * Storage of one kind of model. Implementations support only the lookups that make sense for
 * their table.
 */
public interface DatabaseRepository {
    void update(Savable o);

    void update(List<String> updateList);

    Object findById(int id);

    Object findById(int id, QueueItemType itemType);

    List<?> listAll();

    List<?> listAll(int countryId);

    List<Division> listAll(DivisionType divisionType);

    List<?> listAll(String type, int countryId);

    List<? extends QueueItem> listAll(String category, int countryId, QueueItemType defenseTab);

    void delete(int id);

    void deleteInTransaction(Object o);

    void dropTable();
}
