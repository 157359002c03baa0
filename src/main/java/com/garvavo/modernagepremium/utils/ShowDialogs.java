/*
 * Turns map actions on a country (building an embassy, attacking, sabotage, nuclear strike) into
 * GameEngineController.onEvent calls carrying Bundles built with BundleUtil. Before picking an
 * event, each action checks game state such as war status, relationship level, peace treaties,
 * army size or sabotage cooldown. Confirm dialogs carry a follow-up action registered with
 * StorageListener.put, and that action runs when the player agrees. Attack, sabotage and nuclear
 * strike share one treaty rule: a treaty with a positive term and zero request days routes to
 * DIPLOMACY_TREATY_BREAK instead.
 */
package com.garvavo.modernagepremium.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.activities.DraftActivity;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InvasionController;
import com.garvavo.modernagepremium.controllers.SaboteurController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.models.PlayerCountry;

import java.math.BigDecimal;

public class ShowDialogs {

    public static void firstBuildEmbassy(int countryId) {

        // While at war only an information dialog is shown; no embassy is offered.
        if (InvasionController.getInstance().isPlayerInWarWithCountry(countryId)) { // we are at war

            int image = R.drawable.bg_diplomat;

            GameEngineController.onEvent(EventType.BASE_INFO,
                    new BundleUtil().res(image).mes(R.string.dialog_we_are_at_war).get());

        } else {

            Country country = CountriesController.getInstance().getCountryById(countryId);

            int image = R.drawable.bg_diplomat;

            // An unknown country id shows nothing.
            if (country == null) {
                return;
            }

            // Confirming runs buildEmbassy with the country fetched above.
            GameEngineController.onEvent(EventType.BASE_CONFIRM_MILITARY, new BundleUtil()
                    .res(image).mes(R.string.map_build_embassy_first)
                    .no(R.string.war_end_dialog_btn_title_dismiss).yes(R.string.build)
                    .confirm(StorageListener.put(() -> buildEmbassy(country))).get());
        }
    }

    public static void buildEmbassy(Country country) {

        int countryId = country.getId();
        DiplomacyAssets diplomacyAsset = DiplomacyController.getInstance().getDiplomacyAsset(countryId);

        // The rounded relationship must reach 20. At 19 the player gets a dialog whose confirm
        // sends SEND_HELP for this country; at 20 the embassy branches below are used.
        if (country.getRoundedRelationship() < 20) {

            GameEngineController.onEvent(EventType.DIPLOMACY_CONFIRM_DIALOG,
                    new BundleUtil().mes(R.string.parley_raise_level).no(R.string.war_end_dialog_btn_title_dismiss)
                            .yes(R.string.title_improve_relationship)
                            .mesTwo(GameEngineController.getString(R.string.parley_min_level) + " " + GameEngineController.getString(R.string.diplomacy_relation_tensity) + " (20)")
                            .confirm(StorageListener.put(() -> GameEngineController.onEvent(EventType.SEND_HELP, new BundleUtil().id(countryId).get()))).get()
            );

        } else if (diplomacyAsset.getHasEmbassy() == 1 && diplomacyAsset.getEmbassyBuildDays() > 0) {

            // An embassy that is marked built but still has build days left is offered as an
            // instant build of type DIPLOMACY_ACTIVITY.
            GameEngineController.onEvent(EventType.INSTANT_BUILD, new BundleUtil()
                    .type(MilitaryActionType.DIPLOMACY_ACTIVITY.name())
                    .id(countryId)
                    .get()
            );

        } else {

            GameEngineController.onEvent(EventType.DIPLOMACY_EMBASSY, new BundleUtil()
                    .id(countryId).get());
        }

    }

    public static void attackCountry(int countryId) {
        // -1 marks each optional value as not provided; the values are copied into the attack
        // bundle as they are.
        attackCountry(countryId, -1, -1, -1);
    }

    public static void attackCountry(int countryId, int messageId, int diplomacyEventCountryId, int foreignOfferGems) {
        Country country = CountriesController.getInstance().getCountryById(countryId);

        if (country == null) {
            return;
        }

        Bundle bundle = new BundleUtil().id(countryId).get();

        DiplomacyAssets asset = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
        // A treaty with a positive term and no request days pending blocks the attack and shows
        // the treaty-break dialog instead.
        if (asset.getPeaceTreatyTerm() > 0 && asset.getPeaceTreatyRequestDays() == 0) {
            GameEngineController.onEvent(EventType.DIPLOMACY_TREATY_BREAK, bundle);
        } else {
            BigDecimal armyPower;
            // Against a country with sea access, sea units count toward army power; otherwise they
            // are left out.
            if (country.isSeaAccess()) {
                armyPower = PlayerCountry.getInstance().getArmyCountWithoutInv();
            } else {
                armyPower = PlayerCountry.getInstance().getArmyCountWithoutInvAndSea();
            }

            // compareTo is used rather than equals, so zero at any scale (0 or 0.00) counts as no
            // army.
            if (armyPower.compareTo(BigDecimal.ZERO) == 0) {
                GameEngineController.onEvent(EventType.BASE_CONFIRM_MILITARY,
                        new BundleUtil()
                                .mes(R.string.description_there_are_no_military_units)
                                .no(R.string.war_end_dialog_btn_title_dismiss).yes(R.string.hire)
                                .confirm(StorageListener.put(() -> {
                                    // Opens the draft screen and finishes the current screen
                                    // unless it is MainActivity; this assumes the context is a
                                    // BaseActivity.
                                    Context context = GameEngineController.getContext();
                                    Intent intent = new Intent(context, DraftActivity.class);
                                    context.startActivity(intent);
                                    if (!(context instanceof MainActivity)) {
                                        ((BaseActivity)context).finish();
                                    }
                                }))
                                .get());
            } else {
                bundle.putInt("diplomacyEventCountryId", diplomacyEventCountryId);
                bundle.putInt("foreignOfferGems", foreignOfferGems);
                bundle.putInt("messageId", messageId);
                GameEngineController.onEvent(EventType.ATTACK_COUNTRY, bundle);
            }
        }
    }

    public static void sabotageCountry(int countryId) {

        Country country = CountriesController.getInstance().getCountryById(countryId);

        if (country == null) {
            return;
        }

        Bundle bundle = new BundleUtil().id(countryId).get();

        DiplomacyAssets asset = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
        // Uses the same treaty rule as attackCountry.
        if (asset.getPeaceTreatyTerm() > 0 && asset.getPeaceTreatyRequestDays() == 0) {

            GameEngineController.onEvent(EventType.DIPLOMACY_TREATY_BREAK, bundle);

        } else {

            int sabotageTurns = SaboteurController.getInstance().getCooldownTime(countryId);
            // While the sabotage cooldown for this country is positive, only the sabotage info
            // event is sent.
            if (sabotageTurns > 0) {
                GameEngineController.onEvent(EventType.SABOTAGE_INFO, bundle);
            } else {

                // Sends SPY_SABOTAGE with isSpy set to false.
                bundle.putBoolean("isSpy", false);
                GameEngineController.onEvent(EventType.SPY_SABOTAGE, bundle);

            }
        }
    }

    /**
     * Unlike the other actions, no country lookup is done here; only the treaty rule decides
     * between treaty break and nuclear warfare.
     */
    public static void nuclearAttack(int countryId) {

        DiplomacyAssets asset = DiplomacyController.getInstance().getDiplomacyAsset(countryId);

        boolean alert = false;
        if (asset.getPeaceTreatyTerm() > 0 && asset.getPeaceTreatyRequestDays() == 0) {
            alert = true;
        }

        Bundle bundle = new BundleUtil()
                .id(countryId)
                .get();

        if (alert) {
            GameEngineController.onEvent(EventType.DIPLOMACY_TREATY_BREAK, bundle);
        } else {
            GameEngineController.onEvent(EventType.NUCLEAR_WARFARE, bundle);
        }
    }
}
