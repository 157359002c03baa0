/*
 * Stores production and research queue entries in the QUEUE_ITEM table, one row per entry. Each
 * row is keyed by a queue category (TYPE), a specific kind within that category (INNER_TYPE) and a
 * country id. Writers build an insert with createInsertStatement and run it through the inherited
 * save. listAll reads the rows of one category back into the matching typed item class, while
 * findById reads a single row into a generic item. Amounts and days left are stored as decimal
 * text so BigInteger values survive the round trip, and dropTable empties the table.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.QueueItemType;
import com.garvavo.modernagepremium.models.ArmyBuildingQueueItem;
import com.garvavo.modernagepremium.models.ArmyUnitQueueItem;
import com.garvavo.modernagepremium.models.CountryMilitaryQueueItem;
import com.garvavo.modernagepremium.models.DomesticBuildingQueueItem;
import com.garvavo.modernagepremium.models.DrillLevelQueueItem;
import com.garvavo.modernagepremium.models.FossilBuildingQueueItem;
import com.garvavo.modernagepremium.models.MilitaryQueueItem;
import com.garvavo.modernagepremium.models.MinistryBuildingQueueItem;
import com.garvavo.modernagepremium.models.NuclearProgramQueueItem;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.QueueItem;
import com.garvavo.modernagepremium.models.ResearchQueueItem;
import com.garvavo.modernagepremium.utils.KievanLog;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class QueueItemRepository extends DatabaseRepositoryImpl {

	@Override
	public QueueItem findById(int queueItemId, QueueItemType type) {
		Cursor cursor = getCursor(
				"SELECT * FROM QUEUE_ITEM WHERE TYPE = ? AND COUNTRY_ID = ?",
				new String[] {String.valueOf(type),String.valueOf(queueItemId)});
		QueueItem queueItem;
		if (cursor != null && cursor.getCount() > 0) {
			queueItem = new NuclearProgramQueueItem();
			int amount = cursor.getColumnIndex("AMOUNT");
			int countryId = cursor.getColumnIndex("COUNTRY_ID");
			int daysLeft = cursor.getColumnIndex("DAYS_LEFT");
			// A fresh cursor sits before the first row, so this moves onto it; the getCount check
			// above guarantees the row exists.
			cursor.moveToNext();
			// AMOUNT and DAYS_LEFT were written as decimal text by createInsertStatement, so they
			// are parsed back with BigInteger; stored text that is not a number makes the
			// constructor throw NumberFormatException.
			queueItem.setAmount(new BigInteger(cursor.getString(amount)));
			queueItem.setCountryId(cursor.getInt(countryId));
			queueItem.setDaysLeft(new BigInteger(cursor.getString(daysLeft)));
			closeCursor(cursor);
			return queueItem;
		}
		return null;
	}

    @Override
    public List<? extends QueueItem> listAll(final String columnName, int id, QueueItemType type) {
        List<ArmyBuildingQueueItem> armyBuildingQueueItems = new ArrayList<>();
        List<ArmyUnitQueueItem> armyUnitsQueueItem = new ArrayList<>();
        List<CountryMilitaryQueueItem> countryMilitaryQueueItems = new ArrayList<>();
        List<DomesticBuildingQueueItem> domesticBuildingQueueItems = new ArrayList<>();
        List<MinistryBuildingQueueItem> ministryBuildingQueueItems = new ArrayList<>();
        List<DrillLevelQueueItem> drillLevelQueueItems = new ArrayList<>();
        List<FossilBuildingQueueItem> fossilBuildingQueueItems = new ArrayList<>();
        List<MilitaryQueueItem> milatilaryQueueItems = new ArrayList<>();
        List<ResearchQueueItem> researchQueueItems = new ArrayList<>();

        Cursor cursor = getCursor("SELECT * FROM QUEUE_ITEM WHERE TYPE = ? AND " + columnName + " = ?", new String[]{ String.valueOf(type), String.valueOf(id) });
        if (cursor != null && cursor.getCount() > 0) {
            int amount = cursor.getColumnIndex("AMOUNT");
            int countryId = cursor.getColumnIndex("COUNTRY_ID");
            int daysLeft = cursor.getColumnIndex("DAYS_LEFT");
            // INNER_TYPE holds a constant name from the category's own enum. valueOf throws
            // IllegalArgumentException when the stored text matches no constant, which ends the
            // whole load; ministry rows go through MinistriesType.buildFromString instead.
            int innerType = cursor.getColumnIndex("INNER_TYPE");
            while (cursor.moveToNext()) {
                // Most cases pass the current PlayerCountry id to the constructor and then set the
                // row's COUNTRY_ID on the item. COUNTRY_MILITARY passes the row's COUNTRY_ID to
                // the constructor instead. RESEARCH uses only the player's id and never reads
                // COUNTRY_ID.
                switch (type){
                    case ARMY_BUILDING:
                        ArmyBuildingQueueItem queueItemAB = new ArmyBuildingQueueItem(ArmyBuildType.valueOf(cursor.getString(innerType)), new BigInteger(cursor.getString(amount)), new BigInteger(cursor.getString(daysLeft)), (PlayerCountry.getInstance().getId()));
                        queueItemAB.setCountryId(cursor.getInt(countryId));
                        armyBuildingQueueItems.add(queueItemAB);
                        break;
                    case ARMY_UNIT:
                        ArmyUnitQueueItem queueItemAU = new ArmyUnitQueueItem(ArmyUnitType.valueOf(cursor.getString(innerType)), new BigInteger(cursor.getString(amount)), new BigInteger(cursor.getString(daysLeft)), (PlayerCountry.getInstance().getId()));
                        queueItemAU.setCountryId(cursor.getInt(countryId));
                        armyUnitsQueueItem.add(queueItemAU);
                        break;
                    case DOMESTIC_BUILDING:
                        DomesticBuildingQueueItem queueItemDB = new DomesticBuildingQueueItem( DomesticBuildingType.valueOf(cursor.getString(innerType)), new BigInteger(cursor.getString(amount)), new BigInteger(cursor.getString(daysLeft)), (PlayerCountry.getInstance().getId()));
                        queueItemDB.setCountryId(cursor.getInt(countryId));
                        domesticBuildingQueueItems.add(queueItemDB);
                        break;
                    case MINISTRY_PRODUCTION:
                        MinistryBuildingQueueItem queueItemMBP = new MinistryBuildingQueueItem( MinistriesType.buildFromString(cursor.getString(innerType)), new BigInteger(cursor.getString(amount)), new BigInteger(cursor.getString(daysLeft)), (PlayerCountry.getInstance().getId()));
                        queueItemMBP.setCountryId(cursor.getInt(countryId));
                        ministryBuildingQueueItems.add(queueItemMBP);
                        break;
                    // Drill levels are kept per unit kind, so INNER_TYPE is parsed as an
                    // ArmyUnitType here.
                    case DRILL_LEVEL:
                        DrillLevelQueueItem queueItemDL = new DrillLevelQueueItem(  ArmyUnitType.valueOf(cursor.getString(innerType)), new BigInteger(cursor.getString(amount)), new BigInteger(cursor.getString(daysLeft)), (PlayerCountry.getInstance().getId()));
                        queueItemDL.setCountryId(cursor.getInt(countryId));
                        drillLevelQueueItems.add(queueItemDL);
                        break;
                    case FOSSIL_BUILDING:
                        FossilBuildingQueueItem queueItemFB = new FossilBuildingQueueItem( FossilBuildingType.valueOf(cursor.getString(innerType)), new BigInteger(cursor.getString(amount)), new BigInteger(cursor.getString(daysLeft)), (PlayerCountry.getInstance().getId()));
                        queueItemFB.setCountryId(cursor.getInt(countryId));
                        fossilBuildingQueueItems.add(queueItemFB);
                        break;
                    case MILITARY:
                        MilitaryQueueItem queueItemM = new MilitaryQueueItem(  MilitaryBuildingType.valueOf(cursor.getString(innerType)), new BigInteger(cursor.getString(amount)), new BigInteger(cursor.getString(daysLeft)), (PlayerCountry.getInstance().getId()));
                        queueItemM.setCountryId(cursor.getInt(countryId));
                        milatilaryQueueItems.add(queueItemM);
                        break;
                    case COUNTRY_MILITARY:
                        CountryMilitaryQueueItem queueItemCM = new CountryMilitaryQueueItem( MilitaryBuildingType.valueOf(cursor.getString(innerType)), new BigInteger(cursor.getString(amount)), new BigInteger(cursor.getString(daysLeft)), cursor.getInt(countryId));
                        countryMilitaryQueueItems.add(queueItemCM);
                        break;
                    case RESEARCH:
                        ResearchQueueItem queueItemR = new ResearchQueueItem(  IndustryType.valueOf(cursor.getString(innerType)), new BigInteger(cursor.getString(amount)), new BigInteger(cursor.getString(daysLeft)), (PlayerCountry.getInstance().getId()));
                        researchQueueItems.add(queueItemR);
                        break;
                }
            }
        }
        // The cursor is closed after the loop in both the empty and the filled case.
        if (cursor != null) {
            closeCursor(cursor);
        }
        // Picks the one list the first switch could have filled; the other eight stay empty and
        // are dropped.
        switch (type){
            case ARMY_BUILDING:
                return  armyBuildingQueueItems;
            case ARMY_UNIT:
                return  armyUnitsQueueItem;
            case COUNTRY_MILITARY:
                return  countryMilitaryQueueItems;
            case DOMESTIC_BUILDING:
                return  domesticBuildingQueueItems;
            case MINISTRY_PRODUCTION:
                return  ministryBuildingQueueItems;
            case DRILL_LEVEL:
                return  drillLevelQueueItems;
            case FOSSIL_BUILDING:
                return  fossilBuildingQueueItems;
            case MILITARY:
                return  milatilaryQueueItems;
            case RESEARCH:
                return  researchQueueItems;
        }
        return null;
    }

	/**
	 * Returns -1 without touching the database when either argument is null, otherwise the
	 * inherited save's result for the compiled insert. type becomes the TYPE column, separate from
	 * the item's own getType.
	 */
	public int save(QueueItem queueItem, QueueItemType type) {
		if (queueItem == null || type == null) {
			return -1;
		}
		return save(createInsertStatement(queueItem, type));
	}

	@Override
	public void deleteInTransaction(Object object) {
		QueueItem queueItem = (QueueItem) object;
		int queueItemId = queueItem.getCountryId();

		getDb().beginTransaction();
		try {
			SQLiteStatement statement = getDb().compileStatement(
					"DELETE FROM QUEUE_ITEM WHERE COUNTRY_ID = ? AND TYPE = ?");
			statement.bindLong(1, queueItemId);
			statement.bindString(2, String.valueOf(queueItem.getType()));
			executeAndClose(statement);
			getDb().setTransactionSuccessful();
		} catch (SQLException e) {
			KievanLog.main("SQL: QueueItemRepository -> " + e.getMessage());
			KievanLog.error(e.getMessage());
		} finally {
			getDb().endTransaction();
		}

	}

	@Override
	public void dropTable() {
		SQLiteStatement statement = createDropStatement();
		executeAndClose(statement);
	}

    /**
     * Compiles an insert and binds all five values as text, leaving execution and closing to
     * whoever receives the statement. Amount and days left go in as BigInteger decimal strings,
     * which findById and listAll parse back. TYPE receives the type argument and INNER_TYPE the
     * item's own getType; a null value is stored as the text "null".
     */
    public SQLiteStatement createInsertStatement(QueueItem value,
                                                 QueueItemType type) {
        SQLiteStatement statement = getDb()
                .compileStatement(
                        "INSERT INTO QUEUE_ITEM (AMOUNT,COUNTRY_ID,DAYS_LEFT,TYPE,INNER_TYPE ) VALUES (?1, ?2, ?3, ?4, ?5)");
        statement.bindAllArgsAsStrings((new String[] { String.valueOf(value.getAmount()), String.valueOf(value.getCountryId()), String.valueOf(value.getDaysLeft()), String.valueOf(type),  String.valueOf(value.getType()) }));
        return statement;
    }

	/**
	 * Returned as a compiled statement so dropTable can run it with executeAndClose.
	 */
	public SQLiteStatement createDropStatement() {
		return getDb().compileStatement("DELETE FROM QUEUE_ITEM");
	}

}
