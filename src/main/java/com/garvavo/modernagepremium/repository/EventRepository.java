/*
 * Persists a single snapshot of event counts and cooldowns between an Events model and the EVENT
 * table. load queries every row, looks up each column index by name, copies the first row's values
 * into a new Events through its setters and closes the cursor. save compiles an INSERT whose 56
 * positional parameters are bound as strings from the model's getters, and dropTable empties the
 * table with DELETE. The column list in createInsertStatement, the value array bound to it and the
 * column names read in load must stay aligned, because each value is matched to its column only by
 * position or by name.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.models.Events;

/**
 * Inherits cursor access, statement execution and cursor closing from DatabaseRepositoryImpl and
 * holds no state of its own, so every call works directly on the database returned by getDb.
 */
public class EventRepository extends DatabaseRepositoryImpl {

    /**
     * Builds an Events from the EVENT table, or returns null when getCursor yields no cursor. Only
     * the first row is read, and any further rows are ignored. Most columns are read as ints,
     * while NUCLEAR_ATTACK_LAST_TIME is read as text and parsed into a long.
     */
    public Events load() {
        // SELECT * returns every column, so the indexes below are looked up by name rather than
        // taken from column order; adding or reordering table columns does not shift them.
        Cursor cursor = getCursor("SELECT * FROM EVENT", null);
        // A null cursor means there is nothing to read, and the caller receives null instead of an
        // Events.
        if (cursor == null) {
            return null;
        }
        // Each index is looked up once before any value is read. getColumnIndex returns -1 for a
        // column missing from the result, so every name here must match the table exactly.
        int columnEventTradeOffers = cursor.getColumnIndex("TRADE_OFFERS");
        int columnEventTradeOffersCooldown = cursor.getColumnIndex("TRADE_OFFERS_COOLDOWN");
        int columnForeignWars = cursor.getColumnIndex("FOREIGN_WARS");
        int columnForeignWarsCooldown = cursor.getColumnIndex("FOREIGN_WARS_COOLDOWN");
        int columnAttacks = cursor.getColumnIndex("ATTACKS");
        int columnAttacksCooldown = cursor.getColumnIndex("ATTACKS_COOLDOWN");
        int columnNoAnnexedAttacks = cursor.getColumnIndex("NO_ANNEXED_ATTACKS");
        int columnNoAnnexedAttacksCooldown = cursor.getColumnIndex("NO_ANNEXED_ATTACKS_COOLDOWN");
        int columnRelationAttacks = cursor.getColumnIndex("RELATION_ATTACKS");
        int columnRelationAttacksCooldown = cursor.getColumnIndex("RELATION_ATTACKS_COOLDOWN");
        int columnHelpOffers = cursor.getColumnIndex("HELP_OFFERS");
        int columnHelpOffersCooldown = cursor.getColumnIndex("HELP_OFFERS_COOLDOWN");
        int columnEventOffers = cursor.getColumnIndex("EVENT_OFFERS");
        int columnEventOffersCooldown = cursor.getColumnIndex("EVENT_OFFERS_COOLDOWN");
        int columnMeetingOffers = cursor.getColumnIndex("MEETING_OFFERS");
        int columnMeetingOffersCooldown = cursor.getColumnIndex("MEETING_OFFERS_COOLDOWN");
        int columnPeaceTreatyOffers = cursor.getColumnIndex("PEACE_TREATY_OFFERS");
        int columnPeaceTreatyOffersCooldown = cursor.getColumnIndex("PEACE_TREATY_OFFERS_COOLDOWN");
        int columnEpidemiesUnknown = cursor.getColumnIndex("EPIDEMIES_UNKNOWN");
        int columnEpidemiesUnknownCooldown = cursor.getColumnIndex("EPIDEMIES_UNKNOWN_COOLDOWN");
        int columnEpidemiesCampFever = cursor.getColumnIndex("EPIDEMIES_CAMP_FEVER");
        int columnEpidemiesCampFeverCooldown = cursor.getColumnIndex("EPIDEMIES_CAMP_FEVER_COOLDOWN");
        int columnEpidemiesPlague = cursor.getColumnIndex("EPIDEMIES_PLAGUE");
        int columnEpidemiesPlagueCooldown = cursor.getColumnIndex("EPIDEMIES_PLAGUE_COOLDOWN");
        int columnEpidemiesTuberculosis = cursor.getColumnIndex("EPIDEMIES_TUBERCULOSIS");
        int columnEpidemiesTuberculosisCooldown = cursor.getColumnIndex("EPIDEMIES_TUBERCULOSIS_COOLDOWN");
        int columnEpidemiesMalaria = cursor.getColumnIndex("EPIDEMIES_MALARIA");
        int columnEpidemiesMalariaCooldown = cursor.getColumnIndex("EPIDEMIES_MALARIA_COOLDOWN");
        int columnRulerDays = cursor.getColumnIndex("RULER_DAYS");
        int columnRulerDaysCooldown = cursor.getColumnIndex("RULER_DAYS_COOLDOWN");
        int columnForeignQueries = cursor.getColumnIndex("FOREIGN_QUERIES");
        int columnForeignQueriesCooldown = cursor.getColumnIndex("FOREIGN_QUERIES_COOLDOWN");
        int columnTradeAgreementOffers = cursor.getColumnIndex("TRADE_AGREEMENT_OFFERS");
        int columnTradeAgreementOffersCooldown = cursor.getColumnIndex("TRADE_AGREEMENT_OFFERS_COOLDOWN");
        // The newspaper, pirate, robber and separatism entries have only a cooldown column and no
        // paired count column.
        int columnNewspaperUpdate = cursor.getColumnIndex("NEWSPAPER_UPDATE_COOLDOWN");
        // Read later with getString and parsed as a long, unlike the int columns around it.
        int columnNuclearAttackLast = cursor.getColumnIndex("NUCLEAR_ATTACK_LAST_TIME");
        int columnPiratesCloseCooldown = cursor.getColumnIndex("PIRATES_NEAR_COOLDOWN");
        int columnPiratesFarCooldown = cursor.getColumnIndex("PIRATES_FAR_COOLDOWN");
        int columnRobbersCooldown = cursor.getColumnIndex("ROBBERS_COOLDOWN");
        int columnDisaster = cursor.getColumnIndex("DISASTER");
        int columnDisasterCooldown = cursor.getColumnIndex("DISASTER_COOLDOWN");
        int columnDisasterFloods = cursor.getColumnIndex("DISASTER_FLOODS");
        int columnDisasterFloodsCooldown = cursor.getColumnIndex("DISASTER_FLOODS_COOLDOWN");
        int columnDisasterDrought = cursor.getColumnIndex("DISASTER_DROUGHT");
        int columnDisasterDroughtCooldown = cursor.getColumnIndex("DISASTER_DROUGHT_COOLDOWN");
        int columnDisasterTsunami = cursor.getColumnIndex("DISASTER_TSUNAMI");
        int columnDisasterTsunamiCooldown = cursor.getColumnIndex("DISASTER_TSUNAMI_COOLDOWN");
        int columnDisasterVolcanicEruption = cursor.getColumnIndex("DISASTER_VOLCANIC_ERUPTION");
        int columnDisasterVolcanicEruptionCooldown = cursor.getColumnIndex("DISASTER_VOLCANIC_ERUPTION_COOLDOWN");
        int columnDisasterRadioactiveInfection = cursor.getColumnIndex("DISASTER_RADIOACTIVE_INFECTION");
        int columnDisasterRadioactiveInfectionCooldown = cursor.getColumnIndex("DISASTER_RADIOACTIVE_INFECTION_COOLDOWN");
        int columnDisasterForestFires = cursor.getColumnIndex("DISASTER_FOREST_FIRES");
        int columnDisasterForestFiresCooldown = cursor.getColumnIndex("DISASTER_FOREST_FIRES_COOLDOWN");
        int columnDisasterEarthquake = cursor.getColumnIndex("DISASTER_EARTHQUAKE");
        int columnDisasterEarthquakeCooldown = cursor.getColumnIndex("DISASTER_EARTHQUAKE_COOLDOWN");
        int columnSeparatismCooldown = cursor.getColumnIndex("SEPARATISM_COOLDOWN");

        // Fields not set below keep whatever the Events constructor gives them.
        Events model = new Events();
        // Moves the cursor to the first row; the reads below need the table to hold at least one
        // row.
        cursor.moveToFirst();

        // Each count is followed by its cooldown, matching the column pairs in the INSERT
        // statement.
        model.setTradeOffers(cursor.getInt(columnEventTradeOffers));
        model.setTradeOffersCooldown(cursor.getInt(columnEventTradeOffersCooldown));

        model.setForeignWars(cursor.getInt(columnForeignWars));
        model.setForeignWarsCooldown(cursor.getInt(columnForeignWarsCooldown));

        model.setAttacks(cursor.getInt(columnAttacks));
        model.setAttacksCooldown(cursor.getInt(columnAttacksCooldown));

        // The RELATION_ATTACKS columns feed the setters named MinRelationAttacks; the column name
        // and the model property differ, so renaming either side means changing both the reads
        // here and the binds in createInsertStatement.
        model.setMinRelationAttacks(cursor.getInt(columnRelationAttacks));
        model.setMinRelationAttacksCooldown(cursor.getInt(columnRelationAttacksCooldown));

        model.setNoAnnexedAttacks(cursor.getInt(columnNoAnnexedAttacks));
        model.setNoAnnexedAttacksCooldown(cursor.getInt(columnNoAnnexedAttacksCooldown));

        model.setAttacksCooldown(cursor.getInt(columnAttacksCooldown));

        model.setHelpOffers(cursor.getInt(columnHelpOffers));
        model.setHelpOffersCooldown(cursor.getInt(columnHelpOffersCooldown));

        model.setEventOffers(cursor.getInt(columnEventOffers));
        model.setEventOffersCooldown(cursor.getInt(columnEventOffersCooldown));

        model.setMeetingOffers(cursor.getInt(columnMeetingOffers));
        model.setMeetingOffersCooldown(cursor.getInt(columnMeetingOffersCooldown));

        model.setPeaceTreatyOffers(cursor.getInt(columnPeaceTreatyOffers));
        model.setPeaceTreatyOffersCooldown(cursor.getInt(columnPeaceTreatyOffersCooldown));

        // Each epidemic type has its own count and cooldown pair, and each is read from the column
        // index found for it above.
        model.setEpidemiesUnknown(cursor.getInt(columnEpidemiesUnknown));
        model.setEpidemiesUnknownCooldown(cursor.getInt(columnEpidemiesUnknownCooldown));

        model.setEpidemiesCampFever(cursor.getInt(columnEpidemiesCampFever));
        model.setEpidemiesCampFeverCooldown(cursor.getInt(columnEpidemiesCampFeverCooldown));
        model.setEpidemiesPlague(cursor.getInt(columnEpidemiesPlague));
        model.setEpidemiesPlagueCooldown(cursor.getInt(columnEpidemiesPlagueCooldown));
        model.setEpidemiesTuberculosis(cursor.getInt(columnEpidemiesTuberculosis));
        model.setEpidemiesTuberculosisCooldown(cursor.getInt(columnEpidemiesTuberculosisCooldown));
        model.setEpidemiesMalaria(cursor.getInt(columnEpidemiesMalaria));
        model.setEpidemiesMalariaCooldown(cursor.getInt(columnEpidemiesMalariaCooldown));

        model.setRulerDays(cursor.getInt(columnRulerDays));
        model.setRulerDaysCooldown(cursor.getInt(columnRulerDaysCooldown));

        model.setForeignQueries(cursor.getInt(columnForeignQueries));
        model.setForeignQueriesCooldown(cursor.getInt(columnForeignQueriesCooldown));

        model.setTradeAgreementOffers(cursor.getInt(columnTradeAgreementOffers));
        model.setTradeAgreementOffersCooldown(cursor.getInt(columnTradeAgreementOffersCooldown));

        model.setNewspaperUpdateCooldown(cursor.getInt(columnNewspaperUpdate));

        // Long.valueOf parses the stored text into a long, so a stored "1500" becomes 1500L; text
        // that is not a decimal number makes it throw NumberFormatException.
        model.setNuclearAttackLast(Long.valueOf(cursor.getString(columnNuclearAttackLast)));

        model.setDisaster(cursor.getInt(columnDisaster));
        model.setDisasterCooldown(cursor.getInt(columnDisasterCooldown));

        model.setDisasterFloods(cursor.getInt(columnDisasterFloods));
        model.setDisasterFloodsCooldown(cursor.getInt(columnDisasterFloodsCooldown));

        model.setDisasterDrought(cursor.getInt(columnDisasterDrought));
        model.setDisasterDroughtCooldown(cursor.getInt(columnDisasterDroughtCooldown));

        model.setDisasterTsunami(cursor.getInt(columnDisasterTsunami));
        model.setDisasterTsunamiCooldown(cursor.getInt(columnDisasterTsunamiCooldown));

        model.setDisasterVolcanicEruption(cursor.getInt(columnDisasterVolcanicEruption));
        model.setDisasterVolcanicEruptionCooldown(cursor.getInt(columnDisasterVolcanicEruptionCooldown));

        model.setDisasterRadioactiveInfection(cursor.getInt(columnDisasterRadioactiveInfection));
        model.setDisasterRadioactiveInfectionCooldown(cursor.getInt(columnDisasterRadioactiveInfectionCooldown));

        model.setDisasterForestFires(cursor.getInt(columnDisasterForestFires));
        model.setDisasterForestFiresCooldown(cursor.getInt(columnDisasterForestFiresCooldown));

        // The pirate and robber values are read here, between forest fires and earthquake, while
        // their columns sit after NUCLEAR_ATTACK_LAST_TIME in the INSERT; setter order does not
        // matter because each call reads its own named column.
        model.setPiratesNearPlayerCoolDown(cursor.getInt(columnPiratesCloseCooldown));
        model.setPiratesFarFromPlayerCoolDown(cursor.getInt(columnPiratesFarCooldown));

        model.setRobbersCoolDown(cursor.getInt(columnRobbersCooldown));

        model.setDisasterEarthquake(cursor.getInt(columnDisasterEarthquake));
        model.setDisasterEarthquakeCooldown(cursor.getInt(columnDisasterEarthquakeCooldown));

        model.setSeparatismCoolDown(cursor.getInt(columnSeparatismCooldown));

        // Releases the cursor after every value has been copied into the model.
        closeCursor(cursor);
        return model;
    }

    /**
     * Inserts the model as a new row and returns the inherited save's result for that statement,
     * or -1 without touching the database when events is null. It does not clear existing rows, so
     * calling dropTable first leaves this snapshot as the only row that load can read.
     */
    public int save(Events events) {
        if (events == null) {
            return -1;
        }
        return save(createInsertStatement(events));
    }

    /**
     * Empties EVENT by running the DELETE from createDropStatement; the table and its schema
     * remain.
     */
    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    /**
     * Compiles an INSERT for one Events and binds all 56 values as strings. Column order in the
     * SQL and element order in the array must match: ?1 takes the first element, the trade offer
     * count for TRADE_OFFERS, and ?36 takes the 36th, the nuclear-attack value for
     * NUCLEAR_ATTACK_LAST_TIME.
     */
    public SQLiteStatement createInsertStatement(Events event) {
        // The numbered placeholders ?1 through ?56 pair one to one with the 56 listed columns, so
        // a new column needs a placeholder and an array entry at the same position.
        SQLiteStatement statement = getDb().compileStatement("INSERT INTO EVENT (TRADE_OFFERS,TRADE_OFFERS_COOLDOWN,FOREIGN_WARS,FOREIGN_WARS_COOLDOWN,ATTACKS,ATTACKS_COOLDOWN,RELATION_ATTACKS,RELATION_ATTACKS_COOLDOWN,NO_ANNEXED_ATTACKS,NO_ANNEXED_ATTACKS_COOLDOWN,HELP_OFFERS,HELP_OFFERS_COOLDOWN,EVENT_OFFERS,EVENT_OFFERS_COOLDOWN,MEETING_OFFERS,MEETING_OFFERS_COOLDOWN,PEACE_TREATY_OFFERS,PEACE_TREATY_OFFERS_COOLDOWN,EPIDEMIES_UNKNOWN,EPIDEMIES_UNKNOWN_COOLDOWN,EPIDEMIES_CAMP_FEVER,EPIDEMIES_CAMP_FEVER_COOLDOWN,EPIDEMIES_PLAGUE,EPIDEMIES_PLAGUE_COOLDOWN,EPIDEMIES_TUBERCULOSIS,EPIDEMIES_TUBERCULOSIS_COOLDOWN,EPIDEMIES_MALARIA,EPIDEMIES_MALARIA_COOLDOWN,RULER_DAYS,RULER_DAYS_COOLDOWN,FOREIGN_QUERIES,FOREIGN_QUERIES_COOLDOWN, TRADE_AGREEMENT_OFFERS,TRADE_AGREEMENT_OFFERS_COOLDOWN,NEWSPAPER_UPDATE_COOLDOWN, NUCLEAR_ATTACK_LAST_TIME,PIRATES_NEAR_COOLDOWN,PIRATES_FAR_COOLDOWN,ROBBERS_COOLDOWN,DISASTER,DISASTER_COOLDOWN,DISASTER_FLOODS,DISASTER_FLOODS_COOLDOWN,DISASTER_DROUGHT,DISASTER_DROUGHT_COOLDOWN,DISASTER_TSUNAMI,DISASTER_TSUNAMI_COOLDOWN,DISASTER_VOLCANIC_ERUPTION,DISASTER_VOLCANIC_ERUPTION_COOLDOWN,DISASTER_RADIOACTIVE_INFECTION,DISASTER_RADIOACTIVE_INFECTION_COOLDOWN,DISASTER_FOREST_FIRES,DISASTER_FOREST_FIRES_COOLDOWN,DISASTER_EARTHQUAKE,DISASTER_EARTHQUAKE_COOLDOWN,SEPARATISM_COOLDOWN ) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13, ?14, ?15, ?16, ?17, ?18, ?19, ?20, ?21, ?22, ?23, ?24, ?25, ?26, ?27, ?28, ?29, ?30, ?31, ?32, ?33, ?34, ?35, ?36, ?37, ?38, ?39, ?40, ?41, ?42, ?43, ?44, ?45, ?46, ?47, ?48, ?49, ?50, ?51, ?52, ?53, ?54, ?55, ?56)"
        );

        // bindAllArgsAsStrings binds element i to parameter i+1, so each number is first turned
        // into text with String.valueOf; a trade offer count of 3, for example, is bound as "3".
        statement.bindAllArgsAsStrings(new String[]{
                String.valueOf(event.getTradeOffers()),
                String.valueOf(event.getTradeOffersCooldown()),
                String.valueOf(event.getForeignWars()),
                String.valueOf(event.getForeignWarsCooldown()),
                String.valueOf(event.getAttacks()),
                String.valueOf(event.getAttacksCooldown()),
                String.valueOf(event.getMinRelationAttacks()),
                String.valueOf(event.getMinRelationAttacksCooldown()),
                String.valueOf(event.getNoAnnexedAttacks()),
                String.valueOf(event.getNoAnnexedAttacksCooldown()),
                String.valueOf(event.getHelpOffers()),
                String.valueOf(event.getHelpOffersCooldown()),
                String.valueOf(event.getEventOffers()),
                String.valueOf(event.getEventOffersCooldown()),
                String.valueOf(event.getMeetingOffers()),
                String.valueOf(event.getMeetingOffersCooldown()),
                String.valueOf(event.getPeaceTreatyOffers()),
                String.valueOf(event.getPeaceTreatyOffersCooldown()),
                String.valueOf(event.getEpidemiesUnknown()),
                String.valueOf(event.getEpidemiesUnknownCooldown()),
                String.valueOf(event.getEpidemiesCampFever()),
                String.valueOf(event.getEpidemiesCampFeverCooldown()),
                String.valueOf(event.getEpidemiesPlague()),
                String.valueOf(event.getEpidemiesPlagueCooldown()),
                String.valueOf(event.getEpidemiesTuberculosis()),
                String.valueOf(event.getEpidemiesTuberculosisCooldown()),
                String.valueOf(event.getEpidemiesMalaria()),
                String.valueOf(event.getEpidemiesMalariaCooldown()),
                String.valueOf(event.getRulerDays()),
                String.valueOf(event.getRulerDaysCooldown()),
                String.valueOf(event.getForeignQueries()),
                String.valueOf(event.getForeignQueriesCooldown()),
                String.valueOf(event.getTradeAgreementOffers()),
                String.valueOf(event.getTradeAgreementOffersCooldown()),
                String.valueOf(event.getNewspaperUpdateCooldown()),
                String.valueOf(event.getNuclearAttackLast()),
                String.valueOf(event.getPiratesNearPlayerCoolDown()),
                String.valueOf(event.getPiratesFarFromPlayerCoolDown()),
                String.valueOf(event.getRobbersCoolDown()),
                String.valueOf(event.getDisaster()),
                String.valueOf(event.getDisasterCoolown()),
                String.valueOf(event.getDisasterFloods()),
                String.valueOf(event.getDisasterFloodsCooldown()),
                String.valueOf(event.getDisasterDrought()),
                String.valueOf(event.getDisasterDroughtCooldown()),
                String.valueOf(event.getDisasterTsunami()),
                String.valueOf(event.getDisasterTsunamiCooldown()),
                String.valueOf(event.getDisasterVolcanicEruption()),
                String.valueOf(event.getDisasterVolcanicEruptionCooldown()),
                String.valueOf(event.getDisasterRadioactiveInfection()),
                String.valueOf(event.getDisasterRadioactiveInfectionCooldown()),
                String.valueOf(event.getDisasterForestFires()),
                String.valueOf(event.getDisasterForestFiresCooldown()),
                String.valueOf(event.getEarthquake()),
                String.valueOf(event.getEarthquakeCooldown()),
                String.valueOf(event.getSeparatismCoolDown())
        });

        // The statement is returned without being run, leaving execution to the caller, such as
        // save.
        return statement;
    }

    /**
     * Builds a DELETE that removes every row but keeps the table, despite the method's name. The
     * statement is compiled here but not run.
     */
    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM EVENT");
    }

}
