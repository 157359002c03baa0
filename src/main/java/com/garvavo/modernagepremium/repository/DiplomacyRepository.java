/*
 * Reads and writes DIPLOMACY rows, keyed by country id, as DiplomacyAssets objects through the
 * transactional helpers inherited from DatabaseRepositoryImpl. loadAll opens a read through
 * getCursor and ends it in closeCursor even when mapping a row throws. Writes compile an insert
 * whose eighteen placeholders mirror the eighteen columns read back. The three requested-product
 * enums round-trip as text, with the text "null" meaning no product.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.models.DiplomacyAssets;

import java.util.ArrayList;

public class DiplomacyRepository extends DatabaseRepositoryImpl {
    
    /**
     * Returns every DIPLOMACY row as a DiplomacyAssets object, or null when the table is empty,
     * because getCursor has then already closed its cursor and transaction.
     */
    public ArrayList<DiplomacyAssets> loadAll() {
        ArrayList<DiplomacyAssets> result = new ArrayList<>();

        Cursor cursor = getCursor("SELECT * FROM DIPLOMACY ", null);
        
        if (cursor == null) {
            return null;
        }

        // The try/finally makes closeCursor end getCursor's transaction even if reading a row
        // throws, for example when an enum valueOf meets a name it does not know.
        try {
            int countryId = cursor.getColumnIndex("COUNTRY_ID");
            int hasEmbassy = cursor.getColumnIndex("HAS_EMBASSY");
            int embassyBuildDays = cursor.getColumnIndex("EMBASSY_BUILD_DAYS");
            int peaceTreatyTerm = cursor.getColumnIndex("PEACE_TREATY_TERM");
            int peaceTreatyRequestDays = cursor.getColumnIndex("PEACE_TREATY_REQUEST_DAYS");
            int hasTradeAgreement = cursor.getColumnIndex("HAS_TRADE_AGREEMENT");
            int tradeAgreementRequestDays = cursor.getColumnIndex("TRADE_AGREEMENT_REQUEST_DAYS");
            int peaceTreatyTotalDays = cursor.getColumnIndex("PEACE_TREATY_TOTAL_DAYS");
            int tradeAgreementTotalDays = cursor.getColumnIndex("TRADE_AGREEMENT_TOTAL_DAYS");
            int requestedProductType = cursor.getColumnIndex("REQUESTED_PRODUCT_TYPE");
            int requestedProductAmount = cursor.getColumnIndex("REQUESTED_PRODUCT_AMOUNT");
            int requiredMilitaryProduct = cursor.getColumnIndex("REQUIRED_MILITARY_PRODUCT");
            int requiredFossilProduct = cursor.getColumnIndex("REQUIRED_FOSSIL_PRODUCT");
            int requiredDomesticProduct = cursor.getColumnIndex("REQUIRED_DOMESTIC_PRODUCT");
            int hasDefensiveAlliance = cursor.getColumnIndex("HAS_DEFENSIVE_ALLIANCE");
            int defensiveAllianceRequestDays = cursor.getColumnIndex("DEFENSIVE_ALLIANCE_REQUEST_DAYS");
            int defensiveAllianceTotalDays = cursor.getColumnIndex("DEFENSIVE_ALLIANCE_TOTAL_DAYS");
            int hasResearch = cursor.getColumnIndex("HAS_RESEARCH_CONTRACT");

            while (cursor.moveToNext()) {
                DiplomacyAssets data = new DiplomacyAssets();
                data.setCountryId(cursor.getInt(countryId));
                // Flags such as HAS_EMBASSY stay ints on the model rather than being turned into
                // booleans.
                data.setHasEmbassy(cursor.getInt(hasEmbassy));
                data.setEmbassyBuildDays(cursor.getInt(embassyBuildDays));
                data.setPeaceTreatyTerm(cursor.getInt(peaceTreatyTerm));
                data.setPeaceTreatyRequestDays(cursor.getInt(peaceTreatyRequestDays));
                data.setHasTradeAgreement(cursor.getInt(hasTradeAgreement));
                data.setTradeAgreementRequestDays(cursor.getInt(tradeAgreementRequestDays));
                data.setPeaceTreatyTotalDays(cursor.getInt(peaceTreatyTotalDays));
                data.setTradeAgreementTotalDays(cursor.getInt(tradeAgreementTotalDays));
                data.setRequestedProductType(cursor.getInt(requestedProductType));
                data.setRequestedProductAmount(cursor.getInt(requestedProductAmount));
                // Each product column holds an enum name or the text "null". createInsertStatement
                // writes String.valueOf of the product, which gives "null" for an unset one, so
                // that text is skipped and the field keeps its default. For example, a row with
                // REQUIRED_FOSSIL_PRODUCT "null" leaves the fossil product unset, while any other
                // value must be a FossilBuildingType constant name.
                String requestedMilitaryProductRaw = cursor.getString(requiredMilitaryProduct);
                String requiredFossilProductRaw = cursor.getString(requiredFossilProduct);
                String requiredDomesticProductRaw = cursor.getString(requiredDomesticProduct);
                if (!requestedMilitaryProductRaw.equals("null")) {
                    data.setRequestedMilitaryProduct(MilitaryBuildingType.valueOf(requestedMilitaryProductRaw));
                }
                if (!requiredFossilProductRaw.equals("null")) {
                    data.setRequestedFossilProduct(FossilBuildingType.valueOf(requiredFossilProductRaw));
                }
                if (!requiredDomesticProductRaw.equals("null")) {
                    data.setRequestedDomesticProduct(DomesticBuildingType.valueOf(requiredDomesticProductRaw));
                }
                data.setHasDefensiveAlliance(cursor.getInt(hasDefensiveAlliance));
                data.setDefensiveAllianceRequestDays(cursor.getInt(defensiveAllianceRequestDays));
                data.setDefensiveAllianceTotalDays(cursor.getInt(defensiveAllianceTotalDays));
                data.setHasResearchContract(cursor.getInt(hasResearch));

                result.add(data);
            }

        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Returns the inserted row id, or -1 when data is null or the insert fails.
     */
    public int save(DiplomacyAssets data) {
        if (data != null) {
            return save(createInsertStatement(data));
        }
        return -1;
    }

    /**
     * Removes the row for one country in its own transaction; a failure is logged and rolled back.
     */
    @Override
    public void delete(int countryId) {
        deleteInTransactionById("DELETE FROM DIPLOMACY WHERE COUNTRY_ID = ?", countryId);
    }

    /**
     * Deletes every DIPLOMACY row and closes the statement, even if execute throws.
     */
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    /**
     * Compiles an insert with placeholders ?1 to ?18 in the same order as the column list and
     * binds all values as text. The caller must execute and close the returned statement, as
     * save(SQLiteStatement) does.
     */
    public SQLiteStatement createInsertStatement(DiplomacyAssets data) {
        SQLiteStatement p = getDb().compileStatement(
                "INSERT INTO DIPLOMACY (COUNTRY_ID,HAS_EMBASSY,EMBASSY_BUILD_DAYS,"+
                        "PEACE_TREATY_TERM, PEACE_TREATY_REQUEST_DAYS, HAS_TRADE_AGREEMENT, TRADE_AGREEMENT_REQUEST_DAYS, "+
                        "PEACE_TREATY_TOTAL_DAYS, TRADE_AGREEMENT_TOTAL_DAYS, REQUESTED_PRODUCT_TYPE, REQUESTED_PRODUCT_AMOUNT, REQUIRED_MILITARY_PRODUCT, REQUIRED_FOSSIL_PRODUCT, REQUIRED_DOMESTIC_PRODUCT,"+
                        "HAS_DEFENSIVE_ALLIANCE,DEFENSIVE_ALLIANCE_REQUEST_DAYS,DEFENSIVE_ALLIANCE_TOTAL_DAYS,HAS_RESEARCH_CONTRACT ) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13, ?14, ?15, ?16, ?17, ?18)");

        p.bindAllArgsAsStrings(new String[]
                {
                String.valueOf(data.getCountryId()),
                String.valueOf(data.getHasEmbassy()),
                String.valueOf(data.getEmbassyBuildDays()),
                String.valueOf(data.getPeaceTreatyTerm()),
                String.valueOf(data.getPeaceTreatyRequestDays()),
                String.valueOf(data.getHasTradeAgreement()),
                String.valueOf(data.getTradeAgreementRequestDays()),
                String.valueOf(data.getPeaceTreatyTotalDays()),
                String.valueOf(data.getTradeAgreementTotalDays()),
                String.valueOf(data.getRequestedProductType()),
                String.valueOf(data.getRequestedProductAmount()),
                String.valueOf(data.getRequestedMilitaryProduct()),
                String.valueOf(data.getRequestedFossilProduct()),
                String.valueOf(data.getRequestedDomesticProduct()),
                String.valueOf(data.getHasDefensiveAlliance()),
                String.valueOf(data.getDefensiveAllianceRequestDays()),
                String.valueOf(data.getDefensiveAllianceTotalDays()),
                String.valueOf(data.getHasResearchContract())

        });

        return p;
    }

    /**
     * The statement deletes all rows; the table itself stays.
     */
    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM DIPLOMACY");
    }
}
