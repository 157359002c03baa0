/*
 * Holds one in-game message as a mutable record and maps its MessageType to the title, adviser
 * portrait, row layout and urgency that the message list shows. getTitle switches on the enum
 * constants. getUrgent, isUrgent, getAdviser and getLayoutId switch on the enum's ordinal, so
 * their results depend on the declaration order of MessageType. Subclasses override manageLayout
 * to fill a row view; the base version adds nothing. getUpdateString builds one SQL UPDATE from
 * the current decision and outcome fields, keyed by messageId, so a change is persisted by
 * rebuilding that string after the fields are set.
 */
package com.garvavo.modernagepremium.messages;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.controllers.BanditsController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.EpidemyMeasureType;
import com.garvavo.modernagepremium.enums.EpidemyType;
import com.garvavo.modernagepremium.enums.MeetingsType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.interfaces.Savable;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.Locale;

/**
 * Fields are public and are written directly. getUpdateString saves only the read, decision,
 * obsolete, amount, cost, saved, dead, caravan, mbrAmount and price fields. Type, category,
 * country, date and the other fields are not written back by it.
 */
public class Message implements Savable {
    public MessageType type;
    public boolean read;
    public DecisionType decision;
    public int messageId;
    public String resType;
    public MessageCategory category;
    /**
     * When true, getTitle ignores type and returns the generic out-of-date title. getUpdateString
     * writes it as '1' or '0'.
     */
    public boolean obsolete = false;
    public BigDecimal amount;
    public BigDecimal cost;
    public BigInteger saved;
    public BigInteger dead;
    public int caravanId;
    public int targetCountryId;
    public String targetCountryName;
    public double priceForType;
    /**
     * Values below BanditsController.BANDITS_ID_INDICATOR are treated as a country id. Values at
     * or above it make the war titles and the two-sided loss header treat the opponent as bandits.
     */
    public int countryId;
    public String countryName;
    public Date date;
    public int invasionId;
    public int meetingId;
    public MeetingsType meetingType;
    public BanditType banditsType;
    public ArmyUnitType armyUnitType;
    public EpidemyType epidemyType;
    public EpidemyMeasureType epidemyMeasureType;
    public boolean deleted;
    public boolean opened;
    public boolean checked;
    /**
     * -1 means no single ally is set. MessageWithLosses then labels the allied column with the
     * generic allies title instead of a country name.
     */
    public int allyCountryId = -1;
    public int mbrAmount;

    public int getMessageId() {
        return messageId;
    }

    public MessageType getType() {
        return type;
    }

    /**
     * Inflates the empty-text layout into view with attachToRoot true, so it is appended as a
     * child of view. It then looks up infoMessage inside view, which finds the new text only if
     * view holds no earlier infoMessage. countryName is treated as a resource name and is resolved
     * to its localized string before it is placed into the annexed-country template.
     */
    public void manageObsoleteLayout(LinearLayout view) {
        LayoutInflater inflater = LayoutInflater.from(GameEngineController.getContext());
        inflater.inflate(R.layout.message_empty_textview, view, true);
        String msg = GameEngineController.getString(R.string.message_not_relevent_annexed,
            ResByName.stringByName(countryName));
        OpenSansTextView infoMessage = view.findViewById(R.id.infoMessage);
        infoMessage.setText(msg);
    }

    /**
     * Returns a string resource id, not text. obsolete is checked before type. Grouped cases share
     * one title, and the war outcome titles also split on countryId. Any type not listed falls to
     * the default ruler-days title.
     */
    public int getTitle() {
        if (obsolete) {
            return R.string.message_not_relevent_old;
        }
        switch (type) {
            case RIOT:
                return R.string.riots_title;
            case ATTACK:
                return R.string.message_war_declared;
            case TRADE_OFFER:
                return R.string.message_trade_buy;
            case HELP_GOLD:
                return R.string.message_financial_aid;
            case HELP_RESOURCES:
                return R.string.message_resource_aid;
            case EPIDEMY:
                return R.string.message_epidemy;
            case MEETING_NEW:
                return R.string.message_international_meeting;
            case MEETING_RESULT:
                return R.string.message_international_meeting_result;
            case TRADE_AGREEMENT:
                return R.string.message_trade_agreement_request;
            case TRADE_AGREEMENT_APPROVE:
            case TRADE_AGREEMENT_DENY:
                return R.string.diplomacy_options_dialog_btn_trade;
            case SABOTEURS_FAILED:
                return R.string.message_saboteurs_failed;
            case SABOTEURS_SUCCEED:
                return R.string.message_saboteurs_success;
            case HELP_WAR:
                return R.string.message_invasion_request;
            case NONAGGRESSION_OFFER:
                return R.string.message_nonagression_pact_request;
            case NONAGGRESSION_APPROVE:
            case NONAGGRESSION_DENY:
                return R.string.diplomacy_options_dialog_btn_treaty;
            case NONAGGRESSION_CANCEL_TERM:
                return R.string.message_nonagression_pact_expired;
            case BUY_WAR:
                return R.string.message_invasion_request_paid;
            case WAR_LOSE:
            case WAR_LOSE_DEFENCE:
            case WAR_LOSE_PLUNDER:
                //countryId >= 1000 means bandits attack
                return countryId < BanditsController.BANDITS_ID_INDICATOR ? R.string.message_war_loss : R.string.bandits_title_defeat_in_battle;
            case WAR_WIN:
            case WAR_WIN_DEFENCE:
                //countryId >= 1000 means bandits attack
                return countryId < BanditsController.BANDITS_ID_INDICATOR ? R.string.message_war_win : R.string.bandits_title_win_battle;
            case SEPARATISM:
                return R.string.message_separatism;
            case NONAGGRESSION_CANCEL_RELATION:
                return R.string.help_title_relations;
            case WARNING_FOOD:
                return R.string.warning_food_title;
            case WARNING_TAXES:
                return R.string.warning_taxes_title;
            case WARNING_RATING:
                return R.string.warning_rating_title;
            case SPIES_FAILED:
                return R.string.message_espionage_failed;
            case SPIES_SUCCEED:
                return R.string.message_espionage_report;
            case WAR_ALREADY_ANNEXED:
                return R.string.military_action_return;
            case NUCLEAR_WARFARE_ATTACK:
            case NUCLEAR_WARFARE_COUNTER_ATTACK:
                return R.string.nuclear_title_nuclear_warfare;
            case DISASTER_FLOODS:
                return R.string.floodwaters2;
            case DISASTER_DROUGHT:
                return R.string.drought2;
            case DISASTER_EARTHQUAKES:
                return R.string.earthquake2;
            case DISASTER_TSUNAMI:
                return R.string.seismic_sea_water2;
            case DISASTER_VOLCANIC_ERUPTIONS:
                return R.string.volcanic_eruption2;
            case DISASTER_RADIOACTIVE_INFECTION:
                return R.string.radioactive_contamination2;
            case DISASTER_FOREST_FIRES:
                return R.string.forest_fire2;
            case MILITARY_INFO:
                return R.string.title_mercenaries_completed_task;
            case MISSIONARY_WORK:
                return R.string.title_missionary_work;
            case ROB_RESOURCES:
                return R.string.title_province_robbery;
            case INSURRECTION:
                return R.string.title_insurrection;
            case DEFENSIVE_ALLIANCE:
                return R.string.title_defensive_alliance;
            case ALLIED_ARMY:
            case ALLIED_ARMIES_DONE:
                return R.string.title_expeditionary_army;
            case RESEARCH_CONTRACT:
                return R.string.title_research_contract;
            case CARAVAN_ATTACK:
                return R.string.main_menu_title_trade;
            default:
                return R.string.ruler_days_title;
        }
    }

    // Cases are MessageType ordinals
    public static boolean getUrgent(MessageType type) {
        // Returns true for exactly seven ordinals: 23, 31 to 35, and 41. isUrgent repeats the same
        // set for an instance, so both lists must change together. Inserting or reordering
        // constants in MessageType shifts which types match.
        switch (type.ordinal()) {
            case 23:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 41:
                return true;
            default:
                return false;
        }
    }

    // Cases are MessageType ordinals
    public boolean isUrgent() {
        // Applies the same ordinal set as getUrgent to this message's own type. For example, a
        // type at ordinal 33 is urgent and one at ordinal 36 is not.
        switch (type.ordinal()) {
            case 23:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 41:
                return true;
            default:
                return false;
        }
    }

    // Cases are MessageType ordinals
    public static int getAdviser(MessageType type) {
        // Picks the adviser portrait by ordinal. Ordinals 0 and 18 get the trader and 13 gets the
        // missionary. The listed diplomatic ordinals get the diplomat, and every other ordinal
        // falls to the military adviser, so a newly added type shows the military portrait until
        // it is listed here.
        switch (type.ordinal()) {
            case 0:
            case 18:
                return R.drawable.ic_messages_man_trader;
            case 13:
                return R.drawable.ic_messages_man_missioner;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 15:
            case 16:
            case 17:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 40:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
                return R.drawable.ic_messages_man_diplomat;
            default:
                return R.drawable.ic_messages_man_military;
        }
    }

    // Cases are MessageType ordinals
    public static int getLayoutId(MessageType type) {
        // Maps an ordinal to a row layout resource. Several ordinals share the info or empty-text
        // layout. Any ordinal not listed returns 0, which is not a valid resource id.
        switch (type.ordinal()) {
            case 31:
                return R.layout.message_riot;
            case 23:
                return R.layout.message_attack;
            case 19:
                return R.layout.message_saboteurs_failed;
            case 20:
                return R.layout.message_saboteurs_succeed;
            case 1:
                return R.layout.message_trade_agreement;
            case 0:
                return R.layout.message_trade_offer;
            case 24:
                return R.layout.message_help_war;
            case 25:
                return R.layout.message_buy_war;
            case 26:
                return R.layout.message_nonaggression_offer;
            case 29:
                return R.layout.message_nonaggression_cancel_term;
            case 4:
            case 5:
                return R.layout.message_help_resources;
            case 8:
                return R.layout.message_epidemy_result;
            case 7:
                return R.layout.message_meeting_result;
            case 12:
                return R.layout.message_warning_rating;
            case 33:
                return R.layout.message_war_lose;
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
                return R.layout.message_disaster;
            case 21:
                return R.layout.message_spies_failed;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 38:
            case 42:
            case 43:
                return R.layout.message_info;
            case 2:
            case 3:
            case 6:
            case 9:
            case 27:
            case 28:
            case 30:
            case 39:
                return R.layout.message_empty_textview;
            default:
                return 0;
        }
    }

    @Override
    public String getUpdateString() {
        // Locale.US keeps the %d output in ASCII digits whatever the device locale. Null
        // BigDecimal or BigInteger fields become empty strings, and a null decision becomes the
        // text null through String.valueOf. priceForType uses Double's toString, so 12.5 is
        // written as '12.5'. OBSOLETE is quoted while READ is not: read true and obsolete false
        // give READ = 1 and OBSOLETE = '0'.
        return String.format(Locale.US, "UPDATE MESSAGES SET READ = %d, DECISION = '%s', OBSOLETE = '%d', AMOUNT = '%s', "
            + "COST = '%s', SAVED = '%s', DEAD = '%s', CARAVAN_ID = %d, MBR_AMOUNT = %d, PRICE_FOR_TYPE = '%s' WHERE MESSAGE_ID = %d",
            (read ? 1 : 0), String.valueOf(decision), obsolete ? 1 : 0,
            (amount != null) ? amount.toString() : "", (cost != null) ? cost.toString() : "",
            (saved != null) ? saved.toString() : "", (dead != null) ? dead.toString() : "",
            caravanId, mbrAmount, String.valueOf(priceForType), messageId);
    }

    /**
     * Hook for subclasses to fill the row; the base message leaves view unchanged.
     */
    public void manageLayout(LinearLayout view, MessagesAdapter adapter) {
    }

    /**
     * Does nothing here. Subclasses may override it to release what their layout set up.
     */
    public void onDestroy() {
    }
}
