/*
 * Fills an epidemic report row from the message fields. Missing numbers count as zero, the
 * infected count is derived when none was stored, and EpidemiesFactory supplies the type and
 * measure names.
 */
package com.garvavo.modernagepremium.messages;

import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.factories.EpidemiesFactory;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Outcome of an epidemic: its type, the infected (amount), the dead and those who recovered
 * (saved) thanks to the measure taken. EpidemyDialog fills every field.
 */
public class EpidemyMessage extends Message {

    @Override
    public void manageLayout(LinearLayout view, MessagesAdapter adapter) {
        // Null counts become zero, so the formatting below never receives null.
        BigInteger deadCount = dead == null ? BigInteger.ZERO : dead;
        BigInteger savedCount = saved == null ? BigInteger.ZERO : saved;
        // Without a stored amount, infected is dead plus saved: 120 dead and 380 saved show 500
        // infected.
        BigDecimal infected = amount != null ? amount : new BigDecimal(deadCount.add(savedCount));

        OpenSansTextView typeName = view.findViewById(R.id.typeName);
        // With no epidemic type, the row falls back to a generic title.
        if (epidemyType != null) {
            typeName.setText(EpidemiesFactory.getEpidemyType(epidemyType));
        } else {
            typeName.setText(R.string.message_epidemy);
        }

        ((OpenSansTextView) view.findViewById(R.id.infectedCount)).setText(
                GameEngineController.getString(R.string.message_epidemy_infected, NumberHelp.get(infected)));
        ((OpenSansTextView) view.findViewById(R.id.deadCount)).setText(
                GameEngineController.getString(R.string.number_deceased, NumberHelp.get(new BigDecimal(deadCount))));

        OpenSansTextView savedView = view.findViewById(R.id.savedCount);
        // With a measure, the saved count reads as recovered thanks to that measure. Without one,
        // the same count is shown with the number_injured text.
        if (epidemyMeasureType != null) {
            savedView.setText(GameEngineController.getString(R.string.message_epidemy_recovered,
                    GameEngineController.getString(EpidemiesFactory.getEpidemyMeasureGen(epidemyMeasureType)),
                    NumberHelp.get(new BigDecimal(savedCount))));
        } else {
            savedView.setText(GameEngineController.getString(R.string.number_injured,
                    NumberHelp.get(new BigDecimal(savedCount))));
        }
    }
}
