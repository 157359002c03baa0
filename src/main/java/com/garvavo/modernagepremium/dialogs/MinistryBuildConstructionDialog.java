/*
 * Shows a dialog for ordering a chosen number of buildings of one ministry type. The type comes
 * from the serializable "MinistryBuildType" argument. onCreateView loads that building's resource
 * costs into a ResourceCostAdapter and sizes the dialog by the number of cost rows, then
 * configureViewsWithType fills the texts and wires the listeners. Each edit of the quantity field
 * updates the adapter count, electricity draw, days and gem price. The build button queues the
 * order after buying resources with gems, and the instant layout pays gems to build at once.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.FossilResourcesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.MinistryProductionController;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.factories.MinistryBuildingFactory;
import com.garvavo.modernagepremium.factories.MinistryResourcesFactory;
import com.garvavo.modernagepremium.fragments.MinistryProductionFragment;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.TextChangedListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.NewsTextView;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansEditText;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

public class MinistryBuildConstructionDialog extends BaseCloseableDialog implements OnDayChanged {

    private OpenSansTextView days;
    private ImageButton maxQuantity;
    private OpenSansEditText quantity;
    private OpenSansTextView tvElectricityTitle;
    private OpenSansTextView tvElectricityConsumption;
    private LinearLayout buildInstantLayout;
    private OpenSansButton buildButton;
    private NewsTextView instantGems;
    /**
     * Cost rows for the current building type; its count follows the quantity field, and its gem
     * cost and maximum affordable amount feed the instant price and the max button.
     */
    private ResourceCostAdapter adapter;
    private OpenSansTextView messageView;
    private ImageView typeDraftImage;

    @Override
    public void onResume() {
        super.onResume();

        Context contextFromGame = GameEngineController.getContext();
        if (contextFromGame instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) contextFromGame;

            // The dialog closes whenever the activity's isNoFragment check fails for either the
            // INSTANT_BUILD or the CANCEL_BUILD event, checked each time the dialog resumes.
            if (!activity.isNoFragment(EventType.INSTANT_BUILD) || !activity.isNoFragment(EventType.CANCEL_BUILD)) {
                dismiss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments there is no building type to show, so the dialog closes and no view is
        // returned.
        if (arguments == null) {
            dismiss();
            return null;
        }

        boolean isTutorial = InteractiveController.getInstance().getStep() == 0;

        adapter = new ResourceCostAdapter(getContext());
        Enum type = (Enum) arguments.getSerializable("MinistryBuildType");

        // The costs must be in the adapter before the next step, because the dialog size is chosen
        // from its row count.
        PlayerCountry.getInstance().getMinistryBuildingByType(type).addToAdapter(adapter);


        View view;

        // More than four cost rows, for example five, get the LARGE_77 frame; four or fewer get
        // LARGE_62.
        if (adapter.getItemCount() > 4) {
            view = super.onCreateView(inflater, DialogImageType.LARGE_77, R.layout.dialog_draft_and_build, isTutorial);
        } else {
            view = super.onCreateView(inflater, DialogImageType.LARGE_62, R.layout.dialog_draft_and_build, isTutorial);
        }

        if (view == null) {
            dismiss();
            return null;
        }
        // Back press and outside touch close the dialog only when the interactive step is 0.
        setCancelable(isTutorial);
        getDialog().setCanceledOnTouchOutside(isTutorial);
        closeDialog.setVisibility(View.VISIBLE);

        configureViewsWithType(type, view);

        InteractiveController.getInstance().uiLoaded((ViewGroup) view);
        return view;
    }

    public void configureViewsWithType(final Enum type, View view) {
        view.findViewById(R.id.desertionCost).setVisibility(View.GONE);
        view.findViewById(R.id.unitPower).setVisibility(View.GONE);
        view.findViewById(R.id.layoutWithNormal).setVisibility(View.GONE);

        messageView = view.findViewById(R.id.infoMessage);
        double effect = MinistryBuildingFactory.getBuilding(type).getEffect() * 100;
        String res;
        // The effect is a fraction shown as a percent, written without decimals when whole: an
        // effect of 0.25 gives 25.0 and the text "25", while 0.125 gives "12.5".
        if (effect % 1 == 0) {
            res = Integer.toString((int) effect);
        } else {
            res = Double.toString(effect);
        }
        messageView.setText(getString(MinistryResourcesFactory.getBuildInfo(type), res));

        typeDraftImage = view.findViewById(R.id.typeDraftImage);
        typeDraftImage.setImageResource(MinistryResourcesFactory.getProductionMinistry(type, true));
        OpenSansTextView typeName = view.findViewById(R.id.typeName);
        typeName.setText(MinistryResourcesFactory.getProductionMinistry(type, false));

        maxQuantity = view.findViewById(R.id.maxQuantity);
        quantity = view.findViewById(R.id.quantity);
        quantity.setTransformationMethod(null);
        days = view.findViewById(R.id.timeNeeded);
        tvElectricityTitle = view.findViewById(R.id.tvElectricityTitle);
        tvElectricityConsumption = view.findViewById(R.id.tvElectricityConsumption);
        tvElectricityTitle.setText(R.string.title_electric_power_consumption);
        double electricityConsumptionDefault = MinistryBuildingFactory.getBuilding(type).getElectricityConsumption();
        // This first shows consumption for a single building; the quantity listener later
        // multiplies it by the entered count.
        NumberHelp.setRoundText(tvElectricityConsumption, new BigDecimal(electricityConsumptionDefault));
        // The three road types are counted in kilometres, so their amount label is replaced with
        // the quantity-in-km text.
        if (type instanceof MinistriesType.Infrastructure.Build) {

            switch ((MinistriesType.Infrastructure.Build) type) {

                case BIKE_ROAD:
                case RAILWAY_ROAD:
                case CAR_ROAD:

                    ((OpenSansTextView) view.findViewById(R.id.constructionAmount))
                            .setText(
                                    GameEngineController.getString(R.string.quantity_km).concat(":")
                            );
                    break;
                default:
                    break;
            }
        }
        view.findViewById(R.id.tvElectricityConsumption).setVisibility(View.VISIBLE);
        // DISREPAIR_HOUSE hides the electricity value after it was made visible above.
        if (type == MinistriesType.HouseCommunal.Build.DISREPAIR_HOUSE) {
            view.findViewById(R.id.tvElectricityConsumption).setVisibility(View.GONE);
        }
        ImageView ivElectricity = view.findViewById(R.id.ivElectricity);
        ivElectricity.setImageResource(R.drawable.ic_resources_electricity);
        buildInstantLayout = view.findViewById(R.id.buildInstantLayout);
        buildButton = view.findViewById(R.id.buildButton);
        buildButton.setText(R.string.build);
        instantGems = view.findViewById(R.id.instantGems);
        // For communal types the shortfall is the required count minus the owned amount, floored
        // at "0" for display: 10 required and 12 owned gives -2, shown as "0".
        if (type instanceof MinistriesType.HouseCommunal.Build) {
            view.findViewById(R.id.countNeeded).setVisibility(View.VISIBLE);
            int countBuildings = PlayerCountry.getInstance().getMinistryBuildingByType(type).getAmount();
            BigInteger countNeeded = MinistryProductionController.calculateCountCommunalBuildings(type).subtract(new BigInteger(Integer.toString(countBuildings)));
            ((TextView) view.findViewById(
                    R.id.countNeeded)).setText(countNeeded.signum() == 1 ?
                    NumberHelp.get(new BigDecimal(countNeeded)) : "0");
        }
        if (type.equals(MinistriesType.HouseCommunal.Build.DISREPAIR_HOUSE)) {
            ((OpenSansTextView) view.findViewById(R.id.countNeededText)).setText(R.string.title_must_be_repaired);
        }

        adapter.setRecyclerView((RecyclerView) view.findViewById(R.id.resourceRecView));
        adapter.notifyDataSetChanged();
        // A FORGE with no forges available locks the quantity at 0 and disables building, then
        // returns before any listener is attached. In that case neither build path nor the max
        // button does anything, and the default quantity is never set.
        if (type.equals(ArmyBuildType.FORGE) && PlayerCountry.getInstance().getMaxAvailableForgesAmount() == 0) {
            quantity.setText("0");
            quantity.setEnabled(false);
            buildButton.setEnabled(false);
            buildButton.setText(R.string.army_construction_btn_title_maximum);
            return;
        }

        buildInstantLayout.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // A sea port without sea access closes the dialog without ordering anything.
                if (type == MinistriesType.Infrastructure.Build.SEA_PORT
                        && !PlayerCountry.getInstance().isSeaAccess()) {
                    dismiss();
                    return;
                }
                final BigDecimal count = quantity.getTextDecimal();
                // Only a positive quantity places an order; delayedReset is called below whether
                // or not an order was placed.
                if (count.compareTo(BigDecimal.ZERO) > 0) {
                    // The gem price is derived from the days needed for the whole quantity. On
                    // success the buildings are built straight away with count.intValue(), rather
                    // than being queued.
                    GemsInstantController.getInstance().instantOnGems(adapter.getCostGems(MinistryProductionController.getInstance().calculateDays(type, count.toBigInteger())),
                            () -> {
                                MinistryProductionController.getInstance().buildBuilding(type, count.intValue());
                                UpdatesListener.updateFrag(MinistryProductionFragment.class);
                                dismiss();
                            });
                }
                delayedReset();
            }
        });
        buildButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (type == MinistriesType.Infrastructure.Build.SEA_PORT
                        && !PlayerCountry.getInstance().isSeaAccess()) {
                    dismiss();
                    return;
                }
                final BigDecimal count = quantity.getTextDecimal();
                if (count.compareTo(BigDecimal.ZERO) > 0) {
                    // The adapter is passed so the gem purchase can cover the listed resources. On
                    // success the quantity is queued as a BigInteger, the production fragment is
                    // refreshed, the order is logged, and the interactive controller is told with
                    // a null view before the dialog closes.
                    GemsInstantController.getInstance().buyResourceOnGems(adapter, () -> {
                        MinistryProductionController.getInstance().addBuildingToQueue(type, count.toBigInteger());
                        UpdatesListener.updateFrag(MinistryProductionFragment.class);
                        KievanLog.user("MinistryBuilding -> ordered " + count + " of " + type);
                        InteractiveController.getInstance().uiLoaded(null);
                        dismiss();
                    });
                }
                delayedReset();
            }
        });

        quantity.addTextChangedListener(new TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                BigDecimal count = quantity.getTextDecimal();
                // A typed FORGE count above the available number is rewritten to that number: with
                // 3 available, typing 5 sets the field to "3" and continues with 3. The setText
                // call runs this listener again, but then the count equals the cap and is not
                // rewritten.
                if (type.equals(ArmyBuildType.FORGE)) {
                    String maxAvailableForges = String.valueOf(PlayerCountry.getInstance().getMaxAvailableForgesAmount());
                    BigDecimal maxAvailableForgesBigDecimal = new BigDecimal(maxAvailableForges);
                    if (count.compareTo(maxAvailableForgesBigDecimal) > 0) {
                        quantity.setText(String.valueOf(maxAvailableForgesBigDecimal));
                        count = maxAvailableForgesBigDecimal;
                    }
                }
                adapter.setCount(count);
                adapter.notifyDataSetChanged();

                // The draw is the per-building consumption times the integer part of the count:
                // 2.5 per building with a quantity of 4 gives 10.
                BigDecimal countElectricity = new BigDecimal(electricityConsumptionDefault * count.intValue());
                NumberHelp.setRoundText(tvElectricityConsumption, countElectricity);
                // Supply counts as enough only when production strictly exceeds current
                // consumption plus the new draw. A tie, for example 100 produced against 90 used
                // plus 10 more, turns both texts red.
                boolean isEnough = FossilResourcesController.getInstance().getElectricityProduction()
                        .compareTo(FossilResourcesController.getInstance().
                                getElectricityConsumption().add(countElectricity)) > 0;
                if (!isEnough) {
                    tvElectricityTitle.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorRed));
                    tvElectricityConsumption.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorRed));
                } else {
                    tvElectricityTitle.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorDarkGrey));
                    tvElectricityConsumption.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorDarkGrey));
                }
                // The same day count sets the time shown and the gem price for an instant build,
                // so the two stay consistent.
                BigDecimal daysTooltForConstructionInstantGem = MinistryProductionController.getInstance().calculateDays(type, count.toBigInteger());
                NumberHelp.setRoundText(days, daysTooltForConstructionInstantGem);
                instantGems.setText(adapter.getTextCostGems(daysTooltForConstructionInstantGem));
            }
        });
        maxQuantity.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The max button takes the adapter's affordable amount with its fraction dropped.
                // For FORGE it is capped by the available forges, so 7 affordable with 3 available
                // gives 3. The cursor is then moved to the end of the text.
                BigInteger maxCount = adapter.maxAmountCount().toBigInteger();
                if (type.equals(ArmyBuildType.FORGE)) {
                    String maxAvailableForges = String.valueOf(PlayerCountry.getInstance().getMaxAvailableForgesAmount());
                    BigInteger maxAvailableForgesBigInteger = new BigInteger(maxAvailableForges);
                    maxCount = maxCount.compareTo(maxAvailableForgesBigInteger) > 0 ? maxAvailableForgesBigInteger : maxCount;
                }
                quantity.setText(String.valueOf(maxCount));
                quantity.setSelection(String.valueOf(maxCount).length());
                delayedReset();
            }
        });
        // This is called after the text listener is attached, so any text it sets passes through
        // afterTextChanged and fills costs, days and gems.
        quantity.setDefaultTextOne();
    }

    @Override
    public void onDayChanged(Date currentDate) {
        // The refresh runs only while the dialog is attached to an activity. It is posted to the
        // UI thread, and it does nothing while quantity is still null because
        // configureViewsWithType has not yet run.
        if (getActivity() != null && isAdded()) {
            GameEngineController.runOnUiThread(() -> {
                if (quantity == null) {
                    return;
                }
                quantity.updateText();
            });
        }
    }
}
