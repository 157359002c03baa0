/*
 * Shows a single-column list of the player's tax types, each with its rate and daily income, built
 * from the player country's `Taxes` maps. When a rate changes, the adapter reports it through
 * `tributeChanged`. That method recomputes the daily figure, saves the new rate and then checks
 * the budget growth. A population change refreshes all daily figures from the stored `Taxes`.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.TributeAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.TributeController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.TaxesType;
import com.garvavo.modernagepremium.interfaces.TributeChangedListener;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.Taxes;
import com.garvavo.modernagepremium.repository.TaxesRepository;
import com.garvavo.modernagepremium.utils.BundleUtil;

import java.math.BigDecimal;
import java.util.Map;

public class TributeActivity extends BaseActivity implements TributeChangedListener {
    private RecyclerView buildMenu;
    private TributeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_empty_recycler_view);

        Glide.with(this).load(R.drawable.ic_tribute_background).into(backgroundView);

        buildMenu = findViewById(R.id.emptyRecView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        buildMenu.setLayoutManager(layoutManager);

        // Both maps are read once here for the initial adapter contents. Later changes reach the
        // adapter only through `updateTributePerDay`.
        Map<TaxesType, Integer> taxesMap = PlayerCountry.getInstance().getTaxes().getTaxesByType();
        Map<TaxesType, BigDecimal> taxesPerDayMap = PlayerCountry.getInstance().getTaxes().getTaxesPerDay();

        ImageView infoButton = findViewById(R.id.infoMainButton);
        infoButton.setVisibility(View.VISIBLE);
        infoButton.setOnClickListener(view -> GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                .mes(R.string.trade_info)
                .gravity()
                .get()));

        adapter = new TributeAdapter(this, taxesMap, taxesPerDayMap);
        buildMenu.setAdapter(adapter);
        layoutManager.setAutoMeasureEnabled(false);
    }

    @Override
    public boolean tributeChanged(int value, TaxesType taxesType) {
        TributeController tributeController = GameEngineController.getInstance().getTributeController();

        // The daily amount is computed for the new value before the value is stored. It is posted
        // through the RecyclerView so the adapter is updated on the UI thread.
        BigDecimal taxPerDay = tributeController.calculateTaxPerDay(taxesType, value);
        buildMenu.post(() -> adapter.updateTributePerDay(taxPerDay, taxesType));

        // The new rate is set and saved before the budget check below. A `false` result therefore
        // does not undo the saved rate or the adapter update.
        Taxes taxes = PlayerCountry.getInstance().getTaxes();
        if (taxes != null) {
            taxes.setTaxByType(taxesType, value);
            new TaxesRepository().update(taxes);
        }

        // Negative growth returns false and skips `updateBudgetGrowth` and the interactive step.
        if (tributeController.calculateBudgetGrowth() < 0) {
            return false;
        }

        tributeController.updateBudgetGrowth();

        // During a guided interactive step, a valid change approves the action and re-initializes
        // the current step with its own number.
        if (InteractiveController.getInstance().getStep() > 0) {
            InteractiveController.getInstance().approveAction();
            InteractiveController.getInstance().initStep(InteractiveController.getInstance().getStep());
        }

        return true;
    }

    /**
     * Runs the base handling first, then reloads the daily amounts. This skips the refresh when
     * the adapter or the map is not yet there.
     */
    @Override
    public void populationChanged() {
        super.populationChanged();

        Map<TaxesType, BigDecimal> taxesPerDayMap = PlayerCountry.getInstance().getTaxes().getTaxesPerDay();
        if (adapter != null && taxesPerDayMap != null) {
            adapter.updateTributePerDay(taxesPerDayMap);
        }
    }
}
