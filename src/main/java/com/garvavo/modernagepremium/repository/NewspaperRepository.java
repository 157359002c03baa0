/*
 * Maps NewspaperNews objects to and from rows of the NEWSPAPER table. Writes build a compiled
 * INSERT whose fourteen values are all bound as text and hand it to the inherited save; reads walk
 * every row and rebuild each entry, turning the text "null" back into a missing enum. The read
 * side relies on the write side's encoding: a null enum field is stored as the four-letter string
 * "null" by String.valueOf, and any other stored value must be an exact constant name for valueOf
 * to accept it. dropTable and createDropStatement empty the table without removing it.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.LawEconomicType;
import com.garvavo.modernagepremium.enums.LawMilitaryType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.NewspaperNewsType;
import com.garvavo.modernagepremium.models.NewspaperNews;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository class that interacts with the SQL database
 */
public class NewspaperRepository extends DatabaseRepositoryImpl {

    /**
     * List all entities from the database
     */
    @Override
    public List<NewspaperNews> listAll() {
        // Unlike the null return of other reads here, a missing cursor or an empty table yields
        // this empty list, so callers can iterate the result without a null check.
        List<NewspaperNews> news = new ArrayList<>();

        String sql = "SELECT * FROM NEWSPAPER";
        Cursor cursor = getCursor(sql, null);
        // An empty result still opened a cursor, so it is closed before the early return; a null
        // cursor has nothing to close.
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                closeCursor(cursor);
            }
            return news;
        }

        // Column positions are looked up once, by name, before the loop, so the physical column
        // order of the table does not matter; each row is then read through these indexes.
        int newsIdColumnIndex = cursor.getColumnIndex("NEWS_ID");
        int activeColumnIndex = cursor.getColumnIndex("ACTIVE");
        int categoryColumnIndex = cursor.getColumnIndex("CATEGORY");
        int typeColumnIndex = cursor.getColumnIndex("TYPE");
        int daysColumnIndex = cursor.getColumnIndex("DAYS");
        int countryOneIdColumnIndex = cursor.getColumnIndex("COUNTRY_ONE_ID");
        int countryTwoIdColumnIndex = cursor.getColumnIndex("COUNTRY_TWO_ID");
        int militaryGoodsTypeColumnIndex = cursor.getColumnIndex("MILITARY_GOODS_TYPE");
        int fossilGoodsTypeColumnIndex = cursor.getColumnIndex("FOSSIL_GOODS_TYPE");
        int domesticGoodsTypeColumnIndex = cursor.getColumnIndex("DOMESTIC_GOODS_TYPE");
        int peaceTreatyDateColumnIndex = cursor.getColumnIndex("PEACE_TREATY_DATE");
        int goodsAmountColumnIndex = cursor.getColumnIndex("GOODS_AMOUNT");
        int militaryLawTypeColumnIndex = cursor.getColumnIndex("MILITARY_LAW_TYPE");
        int economicLawTypeColumnIndex = cursor.getColumnIndex("ECONOMIC_LAW_TYPE");

        while (cursor.moveToNext()) {
            // Arguments follow the NewspaperNews constructor order. Each enum column is tested
            // against the text "null": a row written with no military goods type holds "null" and
            // yields null, while any other text goes through valueOf, which throws
            // IllegalArgumentException if it matches no constant. PEACE_TREATY_DATE stays a plain
            // string.
            NewspaperNews newsEntry = new NewspaperNews(
                    cursor.getInt(newsIdColumnIndex),
                    cursor.getInt(activeColumnIndex),
                    cursor.getInt(categoryColumnIndex),
                    cursor.getString(typeColumnIndex).equals("null") ? null : NewspaperNewsType.valueOf(cursor.getString(typeColumnIndex)),
                    cursor.getInt(daysColumnIndex),
                    cursor.getInt(countryOneIdColumnIndex),
                    cursor.getInt(countryTwoIdColumnIndex),
                    cursor.getString(militaryGoodsTypeColumnIndex).equals("null") ? null : MilitaryBuildingType.valueOf(cursor.getString(militaryGoodsTypeColumnIndex)),
                    cursor.getString(fossilGoodsTypeColumnIndex).equals("null") ? null : FossilBuildingType.valueOf(cursor.getString(fossilGoodsTypeColumnIndex)),
                    cursor.getString(domesticGoodsTypeColumnIndex).equals("null") ? null : DomesticBuildingType.valueOf(cursor.getString(domesticGoodsTypeColumnIndex)),
                    cursor.getString(peaceTreatyDateColumnIndex),
                    cursor.getInt(goodsAmountColumnIndex),
                    cursor.getString(militaryLawTypeColumnIndex).equals("null") ? null : LawMilitaryType.valueOf(cursor.getString(militaryLawTypeColumnIndex)),
                    cursor.getString(economicLawTypeColumnIndex).equals("null") ? null : LawEconomicType.valueOf(cursor.getString(economicLawTypeColumnIndex))
            );
            news.add(newsEntry);
        }

        // The cursor is closed once every row has been copied into an entry, and the entries no
        // longer depend on it.
        closeCursor(cursor);
        return news;
    }

    /**
     * Save an entity in the database
     */
    public int save(NewspaperNews newspaperNews) {
        // A null entity returns -1 without touching the database; otherwise the result is whatever
        // the inherited save(SQLiteStatement) returns for the compiled insert.
        if (newspaperNews == null) return -1;
        SQLiteStatement insertStatement = createInsertStatement(newspaperNews);
        return this.save(insertStatement);
    }

    /**
     * Remove a specific entity from the database within a transaction
     */
    @Override
    public void deleteInTransaction(Object entity) {
        // The cast throws ClassCastException if another type is passed; the delete matches on
        // NEWS_ID alone, so no other field of the entry is consulted.
        NewspaperNews newspaperNews = (NewspaperNews) entity;
        String sql = "DELETE FROM NEWSPAPER WHERE NEWS_ID = ?";
        deleteInTransactionById(sql, newspaperNews.getNewsId());
    }

    /**
     * Delete all rows from the table
     */
    @Override
    public void dropTable() {
        // The statement is closed in finally so it is released even when execute throws.
        SQLiteStatement statement = this.createDropStatement();
        try {
            statement.execute();
        } finally {
            statement.close();
        }
    }

    /**
     * Creates inserting statement for the database
     */
    public SQLiteStatement createInsertStatement(NewspaperNews newspaperNews) {
        // Placeholders ?1 to ?14 match the column list position by position; adding a column means
        // extending the list, the placeholders and the bound array together.
        SQLiteStatement sqLiteStatement = getDb().compileStatement(
                "INSERT INTO NEWSPAPER (NEWS_ID," +
                        "ACTIVE," +
                        "CATEGORY," +
                        "TYPE," +
                        "DAYS," +
                        "COUNTRY_ONE_ID," +
                        "COUNTRY_TWO_ID," +
                        "MILITARY_GOODS_TYPE," +
                        "FOSSIL_GOODS_TYPE," +
                        "DOMESTIC_GOODS_TYPE," +
                        "PEACE_TREATY_DATE," +
                        "GOODS_AMOUNT," +
                        "MILITARY_LAW_TYPE," +
                        "ECONOMIC_LAW_TYPE " +
                        ") VALUES (" +
                        "?1, " +
                        "?2, " +
                        "?3, " +
                        "?4, " +
                        "?5, " +
                        "?6, " +
                        "?7, " +
                        "?8, " +
                        "?9, " +
                        "?10, " +
                        "?11, " +
                        "?12, " +
                        "?13, " +
                        "?14)"
        );
        // Every value is bound as text. String.valueOf turns a null enum or date into "null",
        // which listAll later maps back to null; numbers become their decimal text, so a DAYS of 7
        // is bound as "7".
        sqLiteStatement.bindAllArgsAsStrings(new String[]{
                String.valueOf(newspaperNews.getNewsId()),
                String.valueOf(newspaperNews.getActive()),
                String.valueOf(newspaperNews.getCategory()),
                String.valueOf(newspaperNews.getType()),
                String.valueOf(newspaperNews.getDays()),
                String.valueOf(newspaperNews.getCountryOneId()),
                String.valueOf(newspaperNews.getCountryTwoId()),
                String.valueOf(newspaperNews.getMilitaryGoodsType()),
                String.valueOf(newspaperNews.getFossilGoodsType()),
                String.valueOf(newspaperNews.getDomesticGoodsType()),
                String.valueOf(newspaperNews.getPeaceTreatyDate()),
                String.valueOf(newspaperNews.getGoodsAmount()),
                String.valueOf(newspaperNews.getMilitaryLawType()),
                String.valueOf(newspaperNews.getEconomicLawType())
        });
        return sqLiteStatement;
    }

    /**
     * Creates dropping statement for the database, removing old data
     */
    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement(
                "DELETE FROM NEWSPAPER"
        );
    }
}
