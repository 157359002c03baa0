/*
 * Persists in-game messages to SQLite and rebuilds them. Each message is one row in MESSAGES, with
 * child rows keyed by MESSAGE_ID in three tables: MESSAGES_WITH_LOSSES for unit casualties,
 * MESSAGES_SPIES_SUCCEED for spy report lines and MESSAGE_WAR_REWARD for war outcome flags and
 * rewards. On load, each MESSAGES row's TYPE picks a concrete Message subclass, the common columns
 * are copied onto it, and the child tables are queried per row for the subclasses that carry extra
 * data. On save, the main insert runs first and the child rows follow through saveAllSQL. Every
 * value is bound as text, and writing and reading share encodings: an empty string for null,
 * "1"/"0" for booleans and "0" for no bandit type, so a change on one side must be mirrored on the
 * other.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.EpidemyMeasureType;
import com.garvavo.modernagepremium.enums.EpidemyType;
import com.garvavo.modernagepremium.enums.MeetingsType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.messages.AttackMessage;
import com.garvavo.modernagepremium.messages.BuyWarMessage;
import com.garvavo.modernagepremium.messages.EpidemyMessage;
import com.garvavo.modernagepremium.messages.HelpGoldMessage;
import com.garvavo.modernagepremium.messages.HelpResourcesMessage;
import com.garvavo.modernagepremium.messages.HelpWarMessage;
import com.garvavo.modernagepremium.messages.InfoMessage;
import com.garvavo.modernagepremium.messages.MeetingNewMessage;
import com.garvavo.modernagepremium.messages.MeetingResultMessage;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.MessageDisaster;
import com.garvavo.modernagepremium.messages.MessageWithLosses;
import com.garvavo.modernagepremium.messages.NonaggressionApprovedMessage;
import com.garvavo.modernagepremium.messages.NonaggressionCancelRelationMessage;
import com.garvavo.modernagepremium.messages.NonaggressionCancelTermMessage;
import com.garvavo.modernagepremium.messages.NonaggressionDeniedMessage;
import com.garvavo.modernagepremium.messages.NonaggressionOfferMessage;
import com.garvavo.modernagepremium.messages.NuclearWarfareMessage;
import com.garvavo.modernagepremium.messages.RiotMessage;
import com.garvavo.modernagepremium.messages.RulersDayMessage;
import com.garvavo.modernagepremium.messages.SaboteursFailedMessage;
import com.garvavo.modernagepremium.messages.SaboteursSucceedMessage;
import com.garvavo.modernagepremium.messages.SeparatismMessage;
import com.garvavo.modernagepremium.messages.SpiesFailedMessage;
import com.garvavo.modernagepremium.messages.SpiesSucceedMessage;
import com.garvavo.modernagepremium.messages.TradeAgreementApprovedMessage;
import com.garvavo.modernagepremium.messages.TradeAgreementDeniedMessage;
import com.garvavo.modernagepremium.messages.TradeAgreementMessage;
import com.garvavo.modernagepremium.messages.TradeOfferMessage;
import com.garvavo.modernagepremium.messages.WarAlreadyAnnexedMessage;
import com.garvavo.modernagepremium.messages.WarLoseMessage;
import com.garvavo.modernagepremium.messages.WarWinMessage;
import com.garvavo.modernagepremium.messages.WarningFoodMessage;
import com.garvavo.modernagepremium.messages.WarningRatingMessage;
import com.garvavo.modernagepremium.models.DomesticResources;
import com.garvavo.modernagepremium.models.MilitaryResources;
import com.garvavo.modernagepremium.models.SpyReportItem;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Extends DatabaseRepositoryImpl for getCursor, closeCursor, getDb, save, saveAllSQL and
 * deleteInTransactionById, and overrides delete and dropTable so that they act on all four message
 * tables.
 */
public class MessagesRepository extends DatabaseRepositoryImpl {

    public MessagesRepository() {
    }

    /**
     * Reads every MESSAGES row into a typed Message and returns them in a list, or null when
     * getCursor yields no cursor. The outer cursor stays open while loadFor and loadRewardMessage
     * open their own cursors for the current row, so child data is fetched one message at a time.
     */
    public List<Message> load() {
        Cursor cursor = getCursor("SELECT * FROM MESSAGES", null);

        if (cursor == null) {
            return null;
        }

        // Wrapped with Collections.synchronizedList, which locks the list for each single call;
        // iterating over it still needs a synchronized block on the list itself.
        List<Message> messageList = Collections.synchronizedList(new ArrayList<>());
        // Column positions are looked up once, before the loop. getColumnIndex returns -1 for a
        // column that does not exist, so every name here must be present in MESSAGES for the reads
        // below to work.
        int messageIdIndex = cursor.getColumnIndex("MESSAGE_ID");
        int categoryIndex = cursor.getColumnIndex("CATEGORY");
        int typeIndex = cursor.getColumnIndex("TYPE");
        int dayIndex = cursor.getColumnIndex("DAY");
        int monthIndex = cursor.getColumnIndex("MONTH");
        int yearIndex = cursor.getColumnIndex("YEAR");
        int countryIdIndex = cursor.getColumnIndex("COUNTRY_ID");
        int countryNameIndex = cursor.getColumnIndex("COUNTRY_NAME");
        int readIndex = cursor.getColumnIndex("READ");
        int decisionIndex = cursor.getColumnIndex("DECISION");
        int obsoleteIndex = cursor.getColumnIndex("OBSOLETE");
        int targetCountryIdIndex = cursor.getColumnIndex("TARGET_COUNTRY_ID");
        int targetCountryNameIndex = cursor.getColumnIndex("TARGET_COUNTRY_NAME");
        int amountIndex = cursor.getColumnIndex("AMOUNT");
        int costIndex = cursor.getColumnIndex("COST");
        int epidemyTypeIndex = cursor.getColumnIndex("EPIDEMY_TYPE");
        int epidemyMeasureTypeIndex = cursor.getColumnIndex("EPIDEMY_MEASURE_TYPE");
        int resTypeIndex = cursor.getColumnIndex("RES_TYPE");
        int armyUnitTypeIndex = cursor.getColumnIndex("ARMY_UNIT_TYPE");
        int meetingIdIndex = cursor.getColumnIndex("MEETING_ID");
        int meetingTypeIndex = cursor.getColumnIndex("MEETING_TYPE");
        int savedIndex = cursor.getColumnIndex("SAVED");
        int deadIndex = cursor.getColumnIndex("DEAD");
        int caravanIdIndex = cursor.getColumnIndex("CARAVAN_ID");
        int mrbAmountIndex = cursor.getColumnIndex("MBR_AMOUNT");
        int invasionIdIndex = cursor.getColumnIndex("INVASION_ID");
        int priceForTypeIndex = cursor.getColumnIndex("PRICE_FOR_TYPE");
        int banditsTypeIndex = cursor.getColumnIndex("BANDITS_TYPE");
        int allyCountryIdIndex = cursor.getColumnIndex("ALLY_COUNTRY_ID");

        while (cursor.moveToNext()) {
            Message message;
            // TYPE holds the text that createInsertStatement wrote from message.type, and
            // fromString turns it back into the enum that picks the subclass below.
            MessageType messageType = MessageType.fromString(cursor.getString(typeIndex));

            // Several types share one class. For example, a row with TYPE WAR_LOSE_PLUNDER yields
            // a WarLoseMessage, and the type field set below keeps the exact variant.
            switch (messageType) {
                case MEETING_RESULT:
                    message = new MeetingResultMessage();
                    break;
                case MEETING_NEW:
                    message = new MeetingNewMessage();
                    break;
                case SEPARATISM:
                    message = new SeparatismMessage();
                    break;
                // Win-side outcomes, including ROB_RESOURCES, all become WarWinMessage, so each of
                // them also gets its MESSAGE_WAR_REWARD data read once its fields are filled.
                case WAR_WIN:
                case WAR_WIN_DEFENCE:
                case ROB_RESOURCES:
                    message = new WarWinMessage();
                    break;
                case WAR_LOSE:
                case WAR_LOSE_DEFENCE:
                case WAR_LOSE_PLUNDER:
                    message = new WarLoseMessage();
                    break;
                case RIOT:
                    message = new RiotMessage();
                    break;
                case BUY_WAR:
                    message = new BuyWarMessage();
                    break;
                case NONAGGRESSION_APPROVE:
                    message = new NonaggressionApprovedMessage();
                    break;
                case NONAGGRESSION_DENY:
                    message = new NonaggressionDeniedMessage();
                    break;
                case NONAGGRESSION_CANCEL_RELATION:
                    message = new NonaggressionCancelRelationMessage();
                    break;
                case NONAGGRESSION_CANCEL_TERM:
                    message = new NonaggressionCancelTermMessage();
                    break;
                case ATTACK:
                    message = new AttackMessage();
                    break;
                case WAR_ALREADY_ANNEXED:
                    message = new WarAlreadyAnnexedMessage();
                    break;
                case SPIES_SUCCEED:
                    message = new SpiesSucceedMessage();
                    break;
                case SPIES_FAILED:
                    message = new SpiesFailedMessage();
                    break;
                case SABOTEURS_SUCCEED:
                    message = new SaboteursSucceedMessage();
                    break;
                case SABOTEURS_FAILED:
                    message = new SaboteursFailedMessage();
                    break;
                case WARNING_RATING:
                    message = new WarningRatingMessage();
                    break;
                // WARNING_TAXES reuses WarningFoodMessage; only the type field tells the two
                // apart.
                case WARNING_TAXES:
                case WARNING_FOOD:
                    message = new WarningFoodMessage();
                    break;
                case RULERS_DAY:
                    message = new RulersDayMessage();
                    break;
                case EPIDEMY:
                    message = new EpidemyMessage();
                    break;
                case HELP_GOLD:
                    message = new HelpGoldMessage();
                    break;
                case TRADE_OFFER:
                    message = new TradeOfferMessage();
                    break;
                case NONAGGRESSION_OFFER:
                    message = new NonaggressionOfferMessage();
                    break;
                case HELP_WAR:
                    message = new HelpWarMessage();
                    break;
                case TRADE_AGREEMENT:
                    message = new TradeAgreementMessage();
                    break;
                case TRADE_AGREEMENT_APPROVE:
                    message = new TradeAgreementApprovedMessage();
                    break;
                case TRADE_AGREEMENT_DENY:
                    message = new TradeAgreementDeniedMessage();
                    break;
                case NUCLEAR_WARFARE_ATTACK:
                case NUCLEAR_WARFARE_COUNTER_ATTACK:
                    message = new NuclearWarfareMessage();
                    break;
                case DISASTER_DROUGHT:
                case DISASTER_RADIOACTIVE_INFECTION:
                case DISASTER_VOLCANIC_ERUPTIONS:
                case DISASTER_FOREST_FIRES:
                case DISASTER_EARTHQUAKES:
                case DISASTER_TSUNAMI:
                case DISASTER_FLOODS:
                    message = new MessageDisaster();
                    break;
                // ALLIED_ARMY is the only case here that builds a plain MessageWithLosses, so its
                // casualty maps are filled by the PLAYER lookups further down.
                case ALLIED_ARMY:
                    message = new MessageWithLosses();
                    break;
                // These types get no child-table data and share InfoMessage.
                case MILITARY_INFO:
                case MISSIONARY_WORK:
                case INSURRECTION:
                case DEFENSIVE_ALLIANCE:
                case RESEARCH_CONTRACT:
                case ALLIED_ARMIES_DONE:
                case CARAVAN_ATTACK:
                    message = new InfoMessage();
                    break;
                // Any type not named above becomes a HelpResourcesMessage.
                default:
                    message = new HelpResourcesMessage();
                    break;
            }

            // Base fields are copied for every subclass. Columns a type does not use still hold
            // whatever createInsertStatement wrote for them, such as 0 for an unset int id or an
            // empty string for an unset nullable value.
            message.messageId = cursor.getInt(messageIdIndex);
            message.category = MessageCategory.fromString(cursor.getString(categoryIndex));
            message.type = messageType;
            message.countryId = cursor.getInt(countryIdIndex);
            message.countryName = cursor.getString(countryNameIndex);
            message.decision = DecisionType.fromString(cursor.getString(decisionIndex));
            // Flags are stored as 1 or 0; any other stored number reads as false.
            message.obsolete = cursor.getInt(obsoleteIndex) == 1;
            message.read = cursor.getInt(readIndex) == 1;
            message.targetCountryId = cursor.getInt(targetCountryIdIndex);
            message.targetCountryName = cursor.getString(targetCountryNameIndex);
            // createInsertStatement stores a null as an empty string for amount, cost, the two
            // epidemy enums, resType, armyUnitType, saved and dead, so such values become null
            // again here. Any other text must parse; for example, "12.50" gives BigDecimal 12.50.
            message.amount = cursor.getString(amountIndex).isEmpty() ? null : new BigDecimal(cursor.getString(amountIndex));
            message.cost = cursor.getString(costIndex).isEmpty() ? null : new BigDecimal(cursor.getString(costIndex));
            message.epidemyType = cursor.getString(epidemyTypeIndex).isEmpty() ? null : EpidemyType.fromString(cursor.getString(epidemyTypeIndex));
            message.epidemyMeasureType = cursor.getString(epidemyMeasureTypeIndex).isEmpty() ? null : EpidemyMeasureType.fromString(cursor.getString(epidemyMeasureTypeIndex));
            message.resType = cursor.getString(resTypeIndex).isEmpty() ? null : cursor.getString(resTypeIndex);
            message.armyUnitType = cursor.getString(armyUnitTypeIndex).isEmpty() ? null : ArmyUnitType.fromString(cursor.getString(armyUnitTypeIndex));
            message.meetingId = cursor.getInt(meetingIdIndex);
            message.meetingType = MeetingsType.fromString(cursor.getString(meetingTypeIndex));
            message.saved = cursor.getString(savedIndex).isEmpty() ? null : new BigInteger(cursor.getString(savedIndex));
            message.dead = cursor.getString(deadIndex).isEmpty() ? null : new BigInteger(cursor.getString(deadIndex));
            message.caravanId = cursor.getInt(caravanIdIndex);
            message.mbrAmount = cursor.getInt(mrbAmountIndex);
            message.invasionId = cursor.getInt(invasionIdIndex);
            // priceForType is written with String.valueOf, so 2.5 is stored as "2.5", and
            // Double.valueOf parses that text back.
            message.priceForType = Double.valueOf(cursor.getString(priceForTypeIndex));
            // The text "0" stands for no bandit type, matching the write side. Any other value
            // goes to BanditType.valueOf, which accepts only an exact constant name, so the
            // toString used when writing must yield that name.
            message.banditsType = cursor.getString(banditsTypeIndex).equals("0") ? null : BanditType.valueOf(cursor.getString(banditsTypeIndex));
            message.allyCountryId = cursor.getInt(allyCountryIdIndex);
            // Rebuilt with the Date(int, int, int) constructor, which takes years since 1900 and a
            // zero-based month. This matches the getYear, getMonth and getDate calls used on save:
            // stored YEAR 120, MONTH 5 and DAY 3 give back a Date whose getters return 120, 5 and
            // 3. Time of day is not stored, so it comes back as local midnight.
            message.date = new Date(cursor.getInt(yearIndex), cursor.getInt(monthIndex), cursor.getInt(dayIndex));

            // Each of the three maps is a separate query on MESSAGES_WITH_LOSSES, filtered by this
            // message id and one PLAYER code. A map is empty when no rows match, and null only if
            // no cursor can be opened.
            if (message instanceof MessageWithLosses) {
                // PLAYER column: 1 = player, 0 = country, 2 = allied army
                MessageWithLosses messageWithLosses = (MessageWithLosses) message;
                messageWithLosses.playerCasualties = loadFor(message.messageId, 1);
                messageWithLosses.countryCasualties = loadFor(message.messageId, 0);
                messageWithLosses.alliedArmyCasualties = loadFor(message.messageId, 2);
            }
            // Spy report lines come from MESSAGES_SPIES_SUCCEED through the single-argument
            // loadFor.
            if (message instanceof SpiesSucceedMessage) {
                SpiesSucceedMessage spiesSucceedMessage = (SpiesSucceedMessage) message;
                spiesSucceedMessage.report = loadFor(message.messageId);
            }
            // Reward data is merged into the same object. Because the merge reads banditsType and
            // caravanId, it must run after those fields are set above.
            if (message instanceof WarWinMessage) {
                loadRewardMessage((WarWinMessage) message);
            }

            messageList.add(message);
        }

        // Closed only after the loop, once the child queries for every row have finished.
        closeCursor(cursor);
        return messageList;
    }

    /**
     * Returns the spy report lines for one message in cursor order. The list is empty when the
     * message has no lines, and the method returns null when no cursor can be opened.
     */
    public List<SpyReportItem> loadFor(int messageId) {
        List<SpyReportItem> list = new ArrayList<>();

        // messageId is an int, so the concatenated SQL can hold only a number in this position.
        Cursor cursor = getCursor("SELECT * FROM MESSAGES_SPIES_SUCCEED WHERE MESSAGE_ID = " + messageId, null);

        if (cursor == null) {
            return null;
        }

        int typeIndex = cursor.getColumnIndex("TYPE");
        int powerIndex = cursor.getColumnIndex("POWER");
        int amountIndex = cursor.getColumnIndex("AMOUNT");

        while (cursor.moveToNext()) {
            SpyReportItem spyReportItem = new SpyReportItem();

            spyReportItem.type = cursor.getString(typeIndex);
            spyReportItem.power = cursor.getInt(powerIndex);
            // AMOUNT is parsed as BigDecimal from the text that
            // String.valueOf(spyReportItem.amount) produced on save.
            spyReportItem.amount = new BigDecimal(cursor.getString(amountIndex));

            list.add(spyReportItem);
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * Returns the unit casualties for one message and one PLAYER code as a map from unit type to
     * count. Returns null when no cursor is available.
     */
    public HashMap<ArmyUnitType, BigInteger> loadFor(int messageId, int player) {
        Cursor cursor = getCursor("SELECT * FROM MESSAGES_WITH_LOSSES WHERE MESSAGE_ID = " + messageId + " AND PLAYER = " + player, null);

        if (cursor == null) {
            return null;
        }

        // The map is created only after the cursor check, so a failed query gives null rather than
        // an empty map.
        HashMap<ArmyUnitType, BigInteger> list = new HashMap<>();
        int typeIndex = cursor.getColumnIndex("TYPE");
        int amountIndex = cursor.getColumnIndex("AMOUNT");

        while (cursor.moveToNext()) {
            // HashMap.put keeps one entry per unit type, so when two rows share a TYPE, the later
            // row's amount replaces the earlier one. TYPE goes through ArmyUnitType.fromString and
            // AMOUNT through BigInteger, mirroring the String.valueOf calls in save.
            list.put(
                    ArmyUnitType.fromString(cursor.getString(typeIndex)),
                    new BigInteger(cursor.getString(amountIndex))
            );
        }

        closeCursor(cursor);
        return list;
    }

    /**
     * Copies MESSAGE_WAR_REWARD data onto the given WarWinMessage in place. It leaves the message
     * unchanged when there is no cursor or no matching row.
     */
    private void loadRewardMessage(WarWinMessage warWinMessage) {
        Cursor cursor = getCursor("SELECT * FROM MESSAGE_WAR_REWARD WHERE MESSAGE_ID = " + warWinMessage.messageId, null);

        if (cursor == null) {
            return;
        }

        // getColumnIndex yields -1 for a column the table lacks; the reward check below tests this
        // for the gold, helmet and horse columns.
        int battleWithBandits = cursor.getColumnIndex("BATTLE_WITH_BANDITS");
        int isAnnexation = cursor.getColumnIndex("IS_ANNEXATION");
        int populationAmount = cursor.getColumnIndex("POPULATION_AMOUNT");
        int goldRewardIndex = cursor.getColumnIndex("GOLD_REWARD");
        int gemsRewardIndex = cursor.getColumnIndex("GEMS_REWARD");
        int helmetsRewardIndex = cursor.getColumnIndex("HELMETS");
        int horsesRewardIndex = cursor.getColumnIndex("HORSES");

        // When several rows share the message id, each one overwrites these fields, so the last
        // row read wins.
        while (cursor.moveToNext()) {
            warWinMessage.isBattleAgainstBandits = cursor.getInt(battleWithBandits) == 1;
            warWinMessage.isAnnexation = cursor.getInt(isAnnexation) == 1;
            warWinMessage.populationAmount = cursor.getInt(populationAmount);

            // Rewards are filled only for a bandit fight (banditsType set) that is not tied to a
            // caravan (caravanId 0). The reward columns must also exist, and the helmet and horse
            // values must not be SQL NULL, because both are parsed into BigDecimal below. The
            // insert in createInsertStatement(WarWinMessage) binds none of these reward columns.
            if (warWinMessage.banditsType != null &&
                    goldRewardIndex != -1 &&
                    helmetsRewardIndex != -1 &&
                    horsesRewardIndex != -1 &&
                    warWinMessage.caravanId == 0 &&
                    cursor.getString(helmetsRewardIndex) != null &&
                    cursor.getString(horsesRewardIndex) != null
            ) {
                // Gold stays as text while gems are read as an int. Helmets and horses go into new
                // MilitaryResources and DomesticResources objects, which replace any the message
                // already held.
                warWinMessage.goldReward = cursor.getString(goldRewardIndex);
                warWinMessage.gemsReward = cursor.getInt(gemsRewardIndex);

                MilitaryResources militaryResources = new MilitaryResources();
                militaryResources.setHelmets(new BigDecimal(cursor.getString(helmetsRewardIndex)));
                warWinMessage.militaryResources = militaryResources;

                DomesticResources domesticResources = new DomesticResources();
                domesticResources.setHorses(new BigDecimal(cursor.getString(horsesRewardIndex)));
                warWinMessage.domesticResources = domesticResources;
            }
        }

        closeCursor(cursor);
    }

    /**
     * Writes a message and its child rows, and ignores a null argument. The MESSAGES insert runs
     * on its own first. Casualty rows plus any war reward row, and separately any spy lines, are
     * then collected into lists and handed to saveAllSQL.
     */
    public void save(Message resources) {
        if (resources == null) {
            return;
        }

        // createInsertStatement compiles and binds the statement; the inherited save then runs it.
        save(createInsertStatement(resources));

        if (resources instanceof MessageWithLosses) {
            List<SQLiteStatement> statementList = new ArrayList<>();

            MessageWithLosses messageWithLosses = (MessageWithLosses) resources;
            // Adds one row per unit type with PLAYER "1". The unit type is stored as its
            // String.valueOf text, which load turns back with ArmyUnitType.fromString.
            for (ArmyUnitType armyUnitType : messageWithLosses.playerCasualties.keySet()) {
                statementList.add(createInsertStatement(
                        String.valueOf(resources.messageId),
                        String.valueOf(armyUnitType),
                        "1",
                        String.valueOf(messageWithLosses.playerCasualties.get(armyUnitType))
                ));
            }
            // Country losses follow the same pattern with PLAYER "0".
            for (ArmyUnitType armyUnitType : messageWithLosses.countryCasualties.keySet()) {
                statementList.add(createInsertStatement(
                        String.valueOf(resources.messageId),
                        String.valueOf(armyUnitType),
                        "0",
                        String.valueOf(messageWithLosses.countryCasualties.get(armyUnitType))
                ));
            }

            // A null alliedArmyCasualties is replaced with an empty map on the message itself. As
            // a result the loop below adds no rows, and the message holds an empty map afterwards.
            if (messageWithLosses.alliedArmyCasualties == null) {
                messageWithLosses.alliedArmyCasualties = new HashMap<>();
            }

            for (ArmyUnitType armyUnitType : messageWithLosses.alliedArmyCasualties.keySet()) {
                statementList.add(createInsertStatement(
                        String.valueOf(resources.messageId),
                        String.valueOf(armyUnitType),
                        "2",
                        String.valueOf(messageWithLosses.alliedArmyCasualties.get(armyUnitType))
                ));
            }

            // The reward row is written only inside this MessageWithLosses branch, so a
            // WarWinMessage gets one only if it also passes that check. The reward row goes into
            // the same saveAllSQL list as the casualty rows.
            if (resources instanceof WarWinMessage) {
                statementList.add(createInsertStatement((WarWinMessage) resources));
            }

            saveAllSQL(statementList);
        }

        // Spy report lines are saved through their own saveAllSQL call, one row per SpyReportItem
        // in list order.
        if (resources instanceof SpiesSucceedMessage) {
            List<SQLiteStatement> statementList = new ArrayList<>();

            SpiesSucceedMessage spiesSucceedMessage = (SpiesSucceedMessage) resources;
            for (SpyReportItem spyReportItem : spiesSucceedMessage.report) {
                statementList.add(createInsertStatement(resources.messageId, spyReportItem));
            }
            saveAllSQL(statementList);
        }
    }

    /**
     * Removes the message row and every child row with the same id, through four separate
     * deleteInTransactionById calls. A table with no matching row is left as it is.
     */
    @Override
    public void delete(int messageId) {
        deleteInTransactionById("DELETE FROM MESSAGES WHERE MESSAGE_ID = ?", messageId);
        deleteInTransactionById("DELETE FROM MESSAGES_SPIES_SUCCEED WHERE MESSAGE_ID = ?", messageId);
        deleteInTransactionById("DELETE FROM MESSAGES_WITH_LOSSES WHERE MESSAGE_ID = ?", messageId);
        deleteInTransactionById("DELETE FROM MESSAGE_WAR_REWARD WHERE MESSAGE_ID = ?", messageId);
    }

    /**
     * Each statement is a DELETE with no WHERE clause, so every row of the four message tables is
     * removed while the tables themselves remain. Each compiled statement is executed and then
     * closed.
     */
    @Override
    public void dropTable() {
        SQLiteStatement dropStatement = createDropStatement();
        dropStatement.execute();
        dropStatement.close();
        SQLiteStatement dropStatementSuccesed = createDropStatementSuccesed();
        dropStatementSuccesed.execute();
        dropStatementSuccesed.close();
        SQLiteStatement dropStatementLosses = createDropStatementLosses();
        dropStatementLosses.execute();
        dropStatementLosses.close();
        SQLiteStatement dropStatementReward = createDropStatementReward();
        dropStatementReward.execute();
        dropStatementReward.close();
    }

    /**
     * Compiles the MESSAGES insert with 29 numbered placeholders and returns it unexecuted. Values
     * are bound in array order, so the array below must list the fields in the same order as the
     * column list.
     */
    public SQLiteStatement createInsertStatement(Message message) {
        SQLiteStatement insertMessage = getDb().compileStatement("INSERT INTO MESSAGES " +
                "(MESSAGE_ID," +
                "CATEGORY," +
                "TYPE," +
                "DAY," +
                "MONTH," +
                "YEAR," +
                "COUNTRY_ID," +
                "COUNTRY_NAME," +
                "READ," +
                "DECISION," +
                "OBSOLETE," +
                "TARGET_COUNTRY_ID," +
                "TARGET_COUNTRY_NAME," +
                "AMOUNT," +
                "COST," +
                "EPIDEMY_TYPE," +
                "EPIDEMY_MEASURE_TYPE," +
                "RES_TYPE," +
                "ARMY_UNIT_TYPE," +
                "MEETING_ID," +
                "MEETING_TYPE," +
                "SAVED," +
                "DEAD," +
                "CARAVAN_ID, " +
                "MBR_AMOUNT, " +
                "INVASION_ID, " +
                "PRICE_FOR_TYPE," +
                "BANDITS_TYPE," +
                "ALLY_COUNTRY_ID ) " +
                "VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13, ?14, ?15, ?16, ?17, ?18, ?19, ?20, ?21, ?22, ?23, ?24, ?25, ?26, ?27, ?28, ?29)"
        );
        // bindAllArgsAsStrings binds every value as text, which is why load parses numbers back
        // from strings. Fields that may be null become "" and a missing bandit type becomes "0";
        // load turns both markers back into null. countryName, targetCountryName, decision and
        // meetingType go through String.valueOf directly, which turns a null into the text "null".
        // message.date must be set, since its getters are called here.
        insertMessage.bindAllArgsAsStrings(new String[]{
                String.valueOf(message.messageId),
                String.valueOf(message.category),
                String.valueOf(message.type),
                String.valueOf(message.date.getDate()),
                String.valueOf(message.date.getMonth()),
                String.valueOf(message.date.getYear()),
                String.valueOf(message.countryId),
                String.valueOf(message.countryName),
                message.read ? "1" : "0",
                String.valueOf(message.decision),
                message.obsolete ? "1" : "0",
                String.valueOf(message.targetCountryId),
                String.valueOf(message.targetCountryName),
                message.amount == null ? "" : String.valueOf(message.amount),
                message.cost == null ? "" : String.valueOf(message.cost),
                message.epidemyType == null ? "" : String.valueOf(message.epidemyType),
                message.epidemyMeasureType == null ? "" : String.valueOf(message.epidemyMeasureType),
                message.resType == null ? "" : message.resType,
                message.armyUnitType == null ? "" : String.valueOf(message.armyUnitType),
                String.valueOf(message.meetingId),
                String.valueOf(message.meetingType),
                message.saved == null ? "" : String.valueOf(message.saved),
                message.dead != null ? String.valueOf(message.dead) : "",
                String.valueOf(message.caravanId),
                String.valueOf(message.mbrAmount),
                String.valueOf(message.invasionId),
                String.valueOf(message.priceForType),
                message.banditsType != null ? message.banditsType.toString() : "0",
                String.valueOf(message.allyCountryId)
        });
        return insertMessage;
    }

    /**
     * Builds one MESSAGES_SPIES_SUCCEED row and returns it unexecuted. type is bound as given, and
     * amount is stored in its String.valueOf form for load to parse back.
     */
    public SQLiteStatement createInsertStatement(int messageId, SpyReportItem spyReportItem) {
        SQLiteStatement insertStatement = getDb().compileStatement("INSERT INTO MESSAGES_SPIES_SUCCEED " +
                "(MESSAGE_ID," +
                "TYPE," +
                "POWER," +
                "AMOUNT ) " +
                "VALUES (?1, ?2, ?3, ?4)"
        );
        insertStatement.bindAllArgsAsStrings(new String[]{
                String.valueOf(messageId),
                spyReportItem.type,
                String.valueOf(spyReportItem.power),
                String.valueOf(spyReportItem.amount)
        });
        return insertStatement;
    }

    /**
     * Takes every value already as text, so callers must pass PLAYER themselves as "1", "0" or
     * "2". The statement is returned unexecuted.
     */
    public SQLiteStatement createInsertStatement(String messageId, String type, String player, String amount) {
        SQLiteStatement insertStatement = getDb().compileStatement("INSERT INTO MESSAGES_WITH_LOSSES " +
                "(MESSAGE_ID," +
                "TYPE," +
                "PLAYER," +
                "AMOUNT ) " +
                "VALUES (?1, ?2, ?3, ?4)"
        );
        insertStatement.bindAllArgsAsStrings(new String[]{
                messageId,
                type,
                player,
                amount
        });
        return insertStatement;
    }

    /**
     * Builds the MESSAGE_WAR_REWARD row with its four war-outcome columns, storing booleans as
     * "1"/"0" as loadRewardMessage expects. Gold, gems, helmets and horses are not part of this
     * insert.
     */
    public SQLiteStatement createInsertStatement(WarWinMessage warWinMessage) {
        SQLiteStatement insertStatement = getDb().compileStatement("INSERT INTO MESSAGE_WAR_REWARD " +
                "(MESSAGE_ID, " +
                "BATTLE_WITH_BANDITS," +
                "IS_ANNEXATION," +
                "POPULATION_AMOUNT) " +
                "VALUES (?1, ?2, ?3, ?4)"
        );

        insertStatement.bindAllArgsAsStrings(new String[]{
                String.valueOf(warWinMessage.messageId),
                warWinMessage.isBattleAgainstBandits ? String.valueOf(1) : String.valueOf(0),
                warWinMessage.isAnnexation ? String.valueOf(1) : String.valueOf(0),
                String.valueOf(warWinMessage.populationAmount)
        });

        return insertStatement;
    }


    /**
     * Each of these four helpers compiles a delete of every row in one table and returns it
     * unexecuted; dropTable executes and closes them.
     */
    public SQLiteStatement createDropStatement() {
        return getDb().compileStatement("DELETE FROM MESSAGES");
    }

    public SQLiteStatement createDropStatementSuccesed() {
        return getDb().compileStatement("DELETE FROM MESSAGES_SPIES_SUCCEED");
    }

    public SQLiteStatement createDropStatementLosses() {
        return getDb().compileStatement("DELETE FROM MESSAGES_WITH_LOSSES");
    }

    public SQLiteStatement createDropStatementReward() {
        return getDb().compileStatement("DELETE FROM MESSAGE_WAR_REWARD");
    }
}
