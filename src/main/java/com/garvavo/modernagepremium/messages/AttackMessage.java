package com.garvavo.modernagepremium.messages;

import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.interfaces.ClickCountryMessage;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.ClickableCountryOnMessage;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

/**
 * Urgent notice that countryId has declared war on the player and its army is on the way. The
 * creator fills every field; tapping the country name shows the enemy on the map.
 */
public class AttackMessage extends Message implements ClickCountryMessage {

    @Override
    public void manageLayout(LinearLayout view, MessagesAdapter adapter) {
        String enemy = ResByName.stringById(countryId);
        String text = GameEngineController.getString(R.string.news_countries_war, enemy,
                PlayerCountry.getInstance().getResByNameCountry());

        OpenSansTextView infoMessage = view.findViewById(R.id.infoMessage);
        infoMessage.setMovementMethod(LinkMovementMethod.getInstance());
        infoMessage.setText(ClickableCountryOnMessage.createClickableCountry(text, enemy, this));
    }

    @Override
    public void click() {
        GameEngineController.onEvent(EventType.OPEN_MAP_OF_DIALOG, new BundleUtil().id(countryId).get());
    }
}
