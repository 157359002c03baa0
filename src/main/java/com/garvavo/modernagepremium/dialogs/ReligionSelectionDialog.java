/*
 * Dialog that offers one religion type for adoption at a gold price scaled to the player's
 * population. onCreateView reads the type from the arguments and hands it to
 * configureViewsWithType, which computes the price and fills in the name, icon, bonus text and a
 * one-entry cost adapter. It also wires the select button. Pressing it passes the adapter to
 * GemsInstantController, whose callback applies the religion, resets the change timer to 365 days,
 * reapplies the build-speed coefficient, persists the religion and refreshes
 * ReligionManageFragment. onDayChanged re-notifies the adapter each game day so the cost list
 * redraws.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.ReligionController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.fragments.ReligionManageFragment;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.Religion;
import com.garvavo.modernagepremium.repository.ReligionRepository;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.Date;

public class ReligionSelectionDialog extends BaseCloseableDialog implements OnDayChanged {

    /**
     * Gold price, recomputed on each configureViewsWithType call and shown through the adapter.
     */
    private BigDecimal religionChangeCost;
    private ResourceCostAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        View rootView = super.onCreateView(inflater, DialogImageType.LARGE_50, R.layout.dialog_religion_selection, true);
        if (rootView == null || bundle == null) {
            dismiss();
            return null;
        }

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        setTextButton(R.string.religion_dialog_btn_title_select);

        // Uses Enum.valueOf, so the argument must match a ReligionType constant name exactly, or
        // an IllegalArgumentException is thrown.
        ReligionType type = ReligionType.valueOf((BundleUtil.getType(bundle)));

        configureViewsWithType(type, rootView);

        return rootView;
    }

    public void configureViewsWithType(final ReligionType type, View rootView) {

        // Price is a tenth of the population, rounded half-down to whole thousands, with a floor
        // of 100000. For example, 2,345,678 becomes 234,568, then 235, then 235,000; a population
        // of 500,000 gives 50,000, which is raised to 100,000.
        religionChangeCost = new BigDecimal(PlayerCountry.getInstance().getMainResources().getPopulation());
        religionChangeCost = religionChangeCost
                .divide(BigDecimal.TEN, 0, BigDecimal.ROUND_HALF_DOWN)
                .divide(new BigDecimal(1000), 0, BigDecimal.ROUND_HALF_DOWN)
                .multiply(new BigDecimal(1000));
        if (religionChangeCost.compareTo(BigDecimal.valueOf(100000L)) < 0) religionChangeCost = BigDecimal.valueOf(100000L);

        OpenSansTextView typeName = rootView.findViewById(R.id.typeName);
        typeName.setText(StringsFactory.getReligionTitle(type));

        ImageView typeDraftImage = rootView.findViewById(R.id.typeDraftImage);
        typeDraftImage.setImageResource(IconFactory.getReligion(type));

        // A single-entry adapter holding the gold price; the purchase call reads the price from
        // it.
        adapter = new ResourceCostAdapter(getContext(), 1);
        adapter.addResource(OtherResourceType.GOLD, religionChangeCost.intValue());
        adapter.setRecyclerView((RecyclerView) rootView.findViewById(R.id.resourceRecView));

        OpenSansTextView helpText = rootView.findViewById(R.id.helpText);
        StringsFactory.getReligionBonus(type, helpText);

        adapter.notifyDataSetChanged();

        // The click only asks GemsInstantController to buy; the religion change lives in the
        // callback passed to it.
        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                GemsInstantController.getInstance().buyResourceOnGems(adapter, () -> {
                    KievanLog.user("ReligionSelectionDialog -> chosen " + type);

                    ReligionController religionController = ReligionController.getInstance();
                    Religion religion = religionController.getReligion();
                    // The coefficient is read before the religion object is modified, so
                    // updateBuildingSpeedCoeff receives the value as it stood beforehand.
                    BigDecimal buildingSpeedCoeff = religionController.getBuildSpeedCoeff();

                    religion.setCurrentReligion(type);
                    // Starts a 365-day countdown before the religion may change again.
                    religion.setDaysToReligionChange(365);
                    religion.setCountryId(PlayerCountry.getInstance().getId());

                    religionController.updateBuildingSpeedCoeff(buildingSpeedCoeff);

                    // The in-memory changes above are written to storage only here, after all
                    // fields are set.
                    ReligionRepository religionRepository = new ReligionRepository();
                    religionRepository.update(religion);

                    // Passes the new type to the religion management screen so it can redraw.
                    UpdatesListener.updateFrag(ReligionManageFragment.class, type);

                    ReligionSelectionDialog.this.dismiss();
                });
                delayedReset();
            }
        });
    }

    @Override
    public void onDayChanged(Date date) {
        if (getActivity() != null && isAdded()) {
            // adapter is created in configureViewsWithType, which onCreateView always calls before
            // returning a view.
            GameEngineController.runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }
}
