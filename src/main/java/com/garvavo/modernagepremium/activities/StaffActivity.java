/*
 * Builds the staff orders screen, where five text buttons lead to attack, nuclear, espionage,
 * sabotage and freeing annexed countries. All five share one click listener. It checks game state
 * through the controller singletons before it opens anything. With no countries, or no annexed
 * countries for the freeing order, it raises an info event instead. Otherwise it starts
 * `CountriesActivity` with the chosen `OrderCountryType`, or `NuclearActivity` for the nuclear
 * button. Button labels are set right after the views are bound, and set again shortly after.
 */
package com.garvavo.modernagepremium.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.OrderCountryType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.NewsTextView;

public class StaffActivity extends BaseActivity {
    private NewsTextView attackCountry, nuclearBomb, espionage, sabotage, freeCountry;

    /**
     * Single listener for all five buttons, told apart by view id. The free-country branch is
     * tested first, so it only needs annexed countries and ignores the general country list. Every
     * other button, including the nuclear one, is blocked while `getCountryNonSort()` is empty.
     * `delayedReset()` runs after every branch, including the dialog-only ones.
     */
    private OnOneClickListener oneClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (v.getId() == R.id.freeCountry) {
                KievanLog.user("OrdersFragment -> free country clicked");

                // Counts the countries annexed by the player's country id. Zero means there is
                // nothing to free, so an info message is shown instead of the country list.
                if (GameEngineController.getInstance().getAnnexationController().getAnnexedByCountryId(PlayerCountry.getInstance().getId()).size() == 0) {
                    showNoAnnexedCountriesDialog();
                } else {
                    showCountries(OrderCountryType.FREE_COUNTRY);
                }
            } else if (CountriesController.getInstance().getCountryNonSort().size() == 0) {
                showNoCountriesDialog();
            } else {
                switch (v.getId()) {
                    case R.id.attackCountry:
                        showCountries(OrderCountryType.ATTACK_COUNTRY);
                        break;
                    case R.id.nuclearProgram:
                        KievanLog.user("OrdersFragment -> nuclearProgram clicked");

                        // Uses the engine's stored context rather than `this` to launch the
                        // nuclear screen, the same way `showCountries` launches its screen.
                        Context context = GameEngineController.getContext();
                        context.startActivity(new Intent(context, NuclearActivity.class));
                        break;
                    case R.id.espionage:
                        showCountries(OrderCountryType.ESPIONAGE);
                        break;
                    case R.id.sabotage:
                        showCountries(OrderCountryType.SABOTAGE);
                        break;
                }
            }
            delayedReset();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KievanLog.main("StaffActivity -> onCreate()");

        setContentView(R.layout.activity_staff);

        Glide.with(this).load(R.drawable.ic_staff_background).into(backgroundView);

        ImageView infoButton = findViewById(R.id.infoMainButton);
        infoButton.setVisibility(View.VISIBLE);
        infoButton.setOnClickListener(view -> GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                .mes(R.string.info_army)
                .gravity()
                .get()));

        // Must run after `setContentView`, because it looks the buttons up in the inflated layout.
        configureButtons();
    }

    /**
     * Binds each button field to its layout view and attaches the shared listener. The fields must
     * be set here before `updateText` dereferences them.
     */
    private void configureButtons() {
        attackCountry = findViewById(R.id.attackCountry);
        attackCountry.setOnClickListener(oneClickListener);

        nuclearBomb = findViewById(R.id.nuclearProgram);
        nuclearBomb.setOnClickListener(oneClickListener);

        espionage = findViewById(R.id.espionage);
        espionage.setOnClickListener(oneClickListener);

        sabotage = findViewById(R.id.sabotage);
        sabotage.setOnClickListener(oneClickListener);

        freeCountry = findViewById(R.id.freeCountry);
        freeCountry.setOnClickListener(oneClickListener);

        updateText();
        // The labels are applied once now and again 100 ms later on the Handler of the thread
        // running `onCreate`. This re-applies the same text after the first layout pass.
        new Handler().postDelayed(this::updateText, 100);
    }

    /**
     * Each label is a bracketed image tag naming an icon, followed by the localized title. Each
     * button is also set to selected, which a `TextView` uses to run marquee scrolling when that
     * ellipsize mode is set.
     */
    public void updateText() {
        Context context = GameEngineController.getContext();

        attackCountry.setText(String.format("[img src=icOrderAttack/]%s", context.getString(R.string.staff_orders_btn_title_attack_country)));
        attackCountry.setSelected(true);

        nuclearBomb.setText(String.format("[img src=icOrderNuclear/]%s", context.getString(R.string.nuclear_title_nuclear_program)));
        nuclearBomb.setSelected(true);

        espionage.setText(String.format("[img src=icOrderEspionage/]%s", context.getString(R.string.military_action_espionage)));
        espionage.setSelected(true);

        sabotage.setText(String.format("[img src=icOrderSabotage/]%s", context.getString(R.string.military_action_sabotage)));
        sabotage.setSelected(true);

        freeCountry.setText(String.format("[img src=icOrderAnnexed/]%s", context.getString(R.string.title_invaded_territories)));
        freeCountry.setSelected(true);
    }

    private void showNoCountriesDialog() {
        GameEngineController.onEvent(EventType.EVENT_INFO, new BundleUtil()
                .mes(R.string.dialog_no_countries)
                .get());
    }

    private void showNoAnnexedCountriesDialog() {
        GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                .mes(R.string.staff_orders_no_annexed_countries)
                .get());
    }

    /**
     * Passes the order type as a serializable enum extra under the key "OrderCountryType". The
     * receiving activity must read that same key to know which order it is serving.
     */
    private void showCountries(OrderCountryType orderCountryType) {
        KievanLog.user("OrdersFragment -> " + orderCountryType + " clicked");

        Context context = GameEngineController.getContext();

        Intent countriesIntent = new Intent(context, CountriesActivity.class);
        countriesIntent.putExtra("OrderCountryType", orderCountryType);
        context.startActivity(countriesIntent);
    }
}
