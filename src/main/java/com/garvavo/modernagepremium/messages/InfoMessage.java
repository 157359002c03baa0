package com.garvavo.modernagepremium.messages;

import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.controllers.BanditsController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.InfoMessageType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.interfaces.ClickCountryMessage;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.ClickableCountryOnMessage;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;

/**
 * Plain report without a choice. resType holds the name of an InfoMessageType, which picks the
 * text. For a caravan attack the stolen resource type is kept in targetCountryName and the stolen
 * amount in amount; MessagesAdapter appends the resource icon to the text.
 */
public class InfoMessage extends Message implements ClickCountryMessage {

    /**
     * Callers fill the fields after construction and do not all set a date or a decision, so the
     * message is dated with the game calendar here and starts undecided.
     */
    public InfoMessage() {
        this.date = CalendarController.getInstance().getCurrentDate().getTime();
        this.decision = DecisionType.NONE;
    }

    /**
     * Caravan robbed on its way. The message comes from the bandits (an id of 1000 and up), so the
     * row shows their emblem and name.
     */
    public InfoMessage(String resourceType, BigDecimal resourceAmount, boolean robbers) {
        this();
        this.category = MessageCategory.COMMON;
        this.type = MessageType.CARAVAN_ATTACK;
        this.countryId = BanditsController.BANDITS_ID_INDICATOR;
        this.countryName = "";
        this.banditsType = robbers ? BanditType.ROBBERS : BanditType.PIRATES_FAR;
        this.resType = InfoMessageType.CARAVAN_ATTACK_ROBBERS.name();
        this.targetCountryName = resourceType;
        this.amount = resourceAmount;
    }

    @Override
    public void manageLayout(LinearLayout view, MessagesAdapter adapter) {
        OpenSansTextView infoMessage = view.findViewById(R.id.infoMessage);
        InfoMessageType infoType = resType == null ? null : InfoMessageType.fromString(resType);
        if (infoType == null) {
            infoMessage.setText(getTitle());
            return;
        }

        String country = countryId < BanditsController.BANDITS_ID_INDICATOR
                ? ResByName.stringById(countryId) : "";
        String text;
        switch (infoType) {
            case ALLIANCE_SUCCESS:
                text = GameEngineController.getString(R.string.message_info_alliance_success, country);
                break;
            case ALLIANCE_FAIL_POWER:
                text = GameEngineController.getString(R.string.message_info_alliance_fail_power, country);
                break;
            case ALLIANCE_FAIL_RELATIONS:
                text = GameEngineController.getString(R.string.message_info_alliance_fail_relations, country);
                break;
            case ALLIANCE_BROKEN:
                text = GameEngineController.getString(R.string.diplomacy_info_dialog_message_treaty_broken, country);
                break;
            case RESEARCH_BROKEN:
                text = GameEngineController.getString(R.string.message_info_research_broken, country);
                break;
            case MISSIONARY_SUCCESS:
                text = GameEngineController.getString(R.string.message_info_missionary_success, country);
                break;
            case MISSIONARY_FAIL:
                text = GameEngineController.getString(R.string.message_info_missionary_fail, country);
                break;
            case STATE_REQUEST_HELP:
                text = GameEngineController.getString(R.string.message_info_state_request_help, country);
                break;
            case MERCENARIES_DONE:
                text = GameEngineController.getString(R.string.message_info_mercenaries_done, country,
                        NumberHelp.get(amount == null ? BigDecimal.ZERO : amount));
                break;
            case INSURRECTION_SUCCESS:
                text = GameEngineController.getString(R.string.message_info_insurrection_success, country);
                break;
            case INSURRECTION_FAIL:
                text = GameEngineController.getString(R.string.message_info_insurrection_fail, country);
                break;
            case ALLIES_DONE_DUTY:
                // No single country: the sender is the allies as a whole.
                infoMessage.setText(R.string.message_info_allies_done_duty);
                return;
            case CARAVAN_ATTACK_ROBBERS:
            default:
                infoMessage.setText(GameEngineController.getString(R.string.message_info_caravan_robbers,
                        NumberHelp.get(amount == null ? BigDecimal.ZERO : amount)));
                return;
        }

        // The country name in the text is a link to the country on the map.
        infoMessage.setMovementMethod(LinkMovementMethod.getInstance());
        infoMessage.setText(ClickableCountryOnMessage.createClickableCountry(text, country, this));
    }

    @Override
    public void click() {
        GameEngineController.onEvent(EventType.OPEN_MAP_OF_DIALOG, new BundleUtil().id(countryId).get());
    }
}
