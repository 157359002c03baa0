/*
 * Shows a construction dialog for one building type taken from the dialog arguments. It lets the
 * player pick a quantity and then either queue that many buildings or finish them at once for
 * gems. onCreateView reads the type, and configureViewsWithType binds the views and listeners.
 * setResourceAndPerDay fills the cost adapter and the per-building output and energy fields. The
 * quantity text watcher rebuilds the totals, days, electricity warning and gem price from those
 * fields. Type FOOD goes to the domestic controllers and factories, and every other industry goes
 * to the fossil ones.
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

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.DomesticBuildingController;
import com.garvavo.modernagepremium.controllers.DomesticResourcesController;
import com.garvavo.modernagepremium.controllers.FossilBuildingController;
import com.garvavo.modernagepremium.controllers.FossilResourcesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.ReligionController;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.factories.DomesticBuildFactory;
import com.garvavo.modernagepremium.factories.FossilBuildFactory;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.fragments.ProductionDomesticFragment;
import com.garvavo.modernagepremium.fragments.ProductionFossilFragment;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.DomesticBuilding;
import com.garvavo.modernagepremium.models.FossilBuilding;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.BigResearchUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.TextChangedListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.NewsTextView;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansEditText;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

/**
 * Implements OnDayChanged and BigResearchUpdated so that its quantity-dependent figures can be
 * redrawn when the game day advances or when some economy research changes output or cost.
 */
public class BuildConstructionDialog extends BaseCloseableDialog implements OnDayChanged, BigResearchUpdated  {

    /**
     * The quantity field drives every derived figure. It is read with getTextDecimal, so it may
     * hold a fraction, which the build paths truncate with intValue or toBigInteger.
     */
    private OpenSansEditText quantity;
    private OpenSansButton buildButton;
    private OpenSansTextView tvElectricityTitle, tvElectricityConsumption;
    private OpenSansTextView perDay, allDays;

    /**
     * Building key from the arguments. IndustryType.getInd, getFood and getFossil decode it, and
     * it is also compared directly with "GOLD_MINE".
     */
    private String type;
    private NewsTextView instantGems;
    private ImageView typeBuildImage;
    /**
     * Assigned only inside the quantity watcher. The instant-build gem cost reads it, so that
     * price follows the last quantity the watcher processed.
     */
    private BigDecimal daysNeeded;
    /**
     * Output of one building after the bonus, at two decimals. The watcher multiplies it by the
     * quantity to get the total output.
     */
    private BigDecimal produce;
    private OpenSansTextView timeNeededText, maintetnancePerDay;
    private LinearLayout buildInstantLayout;
    private ResourceCostAdapter adapter;
    /**
     * Energy use of a single building, taken from the factory cost. The watcher multiplies it by
     * the whole-number quantity.
     */
    private double electricityConsumptionDefault;

    @Override
    public void onResume() {
        super.onResume();

        // Dismisses itself when the activity reports that an INSTANT_BUILD or CANCEL_BUILD event
        // fragment is present, because isNoFragment returned false for either one.
        Context context = GameEngineController.getContext();
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            if (!baseActivity.isNoFragment(EventType.INSTANT_BUILD) ||
                    !baseActivity.isNoFragment(EventType.CANCEL_BUILD)) {
                dismiss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Step 0 means no interactive step is running. Any other step makes the dialog impossible
        // to close with back or an outside touch.
        boolean isCancellable = InteractiveController.getInstance().getStep() == 0;
        Bundle bundle = getArguments();
        View view = super.onCreateView(inflater, DialogImageType.LARGE_62, R.layout.dialog_draft_and_build, isCancellable);

        // Without an inflated view or arguments there is no type to build, so the dialog closes
        // and returns no view.
        if (view != null && bundle != null) {
            setCancelable(isCancellable);
            getDialog().setCanceledOnTouchOutside(isCancellable);
            closeDialog.setVisibility(View.VISIBLE);
            type = BundleUtil.getType(bundle);
            configureViewsWithType(view);
            // During an interactive step, the controller receives the finished view so it can work
            // with its children.
            if (InteractiveController.getInstance().getStep() > 0) {
                InteractiveController.getInstance().uiLoaded((ViewGroup) view);
            }
        } else {
            dismiss();
            return null;
        }

        return view;
    }

    /**
     * Needs type to be set first. The views that setResourceAndPerDay writes (perDay,
     * typeBuildImage, tvElectricityConsumption) and the adapter are bound before it is called.
     */
    public void configureViewsWithType(View v) {
        v.findViewById(R.id.unitPower).setVisibility(View.GONE);
        v.findViewById(R.id.infoMessage).setVisibility(View.GONE);
        v.findViewById(R.id.layoutWithNormal).setVisibility(View.GONE);
        ImageView desertionImage = v.findViewById(R.id.desertionImage);
        desertionImage.setImageResource(R.drawable.ic_timer);

        ImageView ivItemIcon = v.findViewById(R.id.ivItemIcon);
        int iconId = IconFactory.getResourceTrade(type);
        ivItemIcon.setImageResource(iconId);

        typeBuildImage = v.findViewById(R.id.typeDraftImage);

        OpenSansTextView typeName = v.findViewById(R.id.typeName);
        typeName.setText(StringsFactory.getProductionBuild(type));

        ImageButton maxQuantity = v.findViewById(R.id.maxQuantity);
        quantity = v.findViewById(R.id.quantity);
        // Clearing the transformation method lets the typed digits show exactly as entered.
        quantity.setTransformationMethod(null);
        buildButton = v.findViewById(R.id.buildButton);
        buildButton.setText(R.string.build);
        timeNeededText = v.findViewById(R.id.timeNeededText);
        timeNeededText.setText(R.string.production_dialog_title_production);

        maintetnancePerDay = v.findViewById(R.id.maintetnancePerDay);
        maintetnancePerDay.setText(R.string.dialog_construction_time);

        perDay = v.findViewById(R.id.timeNeeded);
        allDays = v.findViewById(R.id.desertionCost);
        buildInstantLayout = v.findViewById(R.id.buildInstantLayout);
        instantGems = v.findViewById(R.id.instantGems);

        tvElectricityTitle = v.findViewById(R.id.tvElectricityTitle);
        tvElectricityConsumption = v.findViewById(R.id.tvElectricityConsumption);
        ImageView ivElectricity = v.findViewById(R.id.ivElectricity);
        // Power plants produce electricity, so their consumption line is hidden. Every other type
        // shows the consumption title and icon.
        if (IndustryType.getInd(type).equals(IndustryType.FOSSIL)
                && IndustryType.getFossil(type).equals(FossilBuildingType.POWER_PLANT)) {
            v.findViewById(R.id.tvElectricityConsumption).setVisibility(View.GONE);

        } else {
            v.findViewById(R.id.tvElectricityConsumption).setVisibility(View.VISIBLE);
            tvElectricityTitle.setText(R.string.title_electric_power_consumption);
            ivElectricity.setImageResource(R.drawable.ic_resources_electricity);
        }

        RecyclerView resourceRecView = v.findViewById(R.id.resourceRecView);
        adapter = new ResourceCostAdapter(getContext());
        // Fills the adapter's cost list before it is attached to the RecyclerView and refreshed.
        setResourceAndPerDay();
        adapter.setRecyclerView(resourceRecView);
        adapter.notifyDataSetChanged();

        // Instant build: stops if the fossil resource is unavailable, then builds only for a
        // positive quantity. The gem price comes from adapter.getCostGems(daysNeeded). The
        // callback builds count.intValue() buildings at once, so 2.9 builds 2, refreshes the
        // matching production fragment and closes.
        buildInstantLayout.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (isUnavailableResource(type)) return;

                BigDecimal count = quantity.getTextDecimal();

                if (count.compareTo(BigDecimal.ZERO) > 0) {
                   GemsInstantController.getInstance()
                            .instantOnGems(adapter.getCostGems(daysNeeded), () -> {
                                switch (IndustryType.getInd(type)) {
                                    case FOOD:
                                        DomesticBuildingController.getInstance()
                                                .buildBuilding(IndustryType.getFood(type), count.intValue());
                                        UpdatesListener.updateFrag(ProductionDomesticFragment.class);
                                        break;
                                    default:
                                        FossilBuildingType fiscalType = IndustryType.getFossil(type);
                                        FossilBuildingController.getInstance()
                                                .buildBuilding(fiscalType, count.intValue());
                                        // A new gold mine changes gold income. The budget entry is
                                        // recalculated from the fossil controller and the budget
                                        // listeners are told about it.
                                        if (type.equals("GOLD_MINE")) {
                                            PlayerCountry.getInstance().getMainResources().setBudgetGoldMine(
                                                    FossilResourcesController
                                                            .getInstance()
                                                            .calculateGoldMinesIncome(false)
                                                            .doubleValue()
                                            );
                                            UpdatesListener.baseBudgetUpdated();
                                        }
                                        UpdatesListener.updateFrag(ProductionFossilFragment.class);
                                        break;
                                }
                                dismiss();
                            });
                }
                // Reached for any quantity, including zero, once the availability check has
                // passed.
                delayedReset();
            }
        });

        // Queued build: for a positive quantity, the adapter's cost list goes to
        // buyResourceOnGems, and its callback adds count.toBigInteger() buildings to the right
        // queue. A zero or negative quantity only closes the dialog.
        buildButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (isUnavailableResource(type)) return;

                final BigDecimal count = quantity.getTextDecimal();
                if (count.compareTo(BigDecimal.ZERO) > 0) {
                    GemsInstantController
                            .getInstance()
                            .buyResourceOnGems(adapter, () -> {
                                switch (IndustryType.getInd(type)) {
                                    case FOOD:
                                        DomesticBuildingController.getInstance()
                                                .addBuildingToQueue(IndustryType.getFood(type), count.toBigInteger());
                                        UpdatesListener.updateFrag(ProductionDomesticFragment.class);
                                        break;
                                    default:
                                        FossilBuildingType fiscalType = IndustryType.getFossil(type);
                                        FossilBuildingController.getInstance()
                                                .addBuildingToQueue(fiscalType, count.toBigInteger());
                                        UpdatesListener.updateFrag(ProductionFossilFragment.class);
                                        break;
                                }
                                dismiss();
                            });
                }  else {
                    dismiss();
                }
                // Runs whatever the quantity, so an active interactive step is approved and its UI
                // reference cleared even when nothing was queued.
                InteractiveController.getInstance().approveAction();
                InteractiveController.getInstance().uiLoaded(null);
                delayedReset();
            }
        });

        quantity.addTextChangedListener(new TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit pushes the new count into the adapter so the cost rows scale with it,
                // before any other figure is worked out.
                BigDecimal count = quantity.getTextDecimal();
                adapter.setCount(count);
                adapter.notifyDataSetChanged();

                // Skipped only for a fossil power plant, the same case that hides the consumption
                // line.
                if(!IndustryType.getInd(type).equals(IndustryType.FOSSIL)
                        || !IndustryType.getFossil(type).equals(FossilBuildingType.POWER_PLANT)) {
                    // Example: 1.5 energy per building and quantity 4 give 6.00. intValue
                    // truncates first, so 4.8 also gives 6.00.
                    tvElectricityConsumption.setText(String.valueOf(new BigDecimal(electricityConsumptionDefault * count.intValue()).setScale(2, RoundingMode.HALF_UP)));

                    BigDecimal electricityProduction = FossilResourcesController.getInstance().getElectricityProduction();
                    BigDecimal electricityConsumption = FossilResourcesController.getInstance().getElectricityConsumption();
                    // Supply counts as enough only if it is strictly greater than current
                    // consumption plus the new load. With production 100, consumption 94 and new
                    // load 6 the sum is 100, so the text turns red.
                    boolean enoughElectricity = electricityProduction.compareTo(electricityConsumption.add(new BigDecimal(electricityConsumptionDefault * count.intValue()))) > 0;
                    if (!enoughElectricity ) {
                        tvElectricityTitle.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorRed));
                        tvElectricityConsumption.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorRed));
                    } else {
                        tvElectricityTitle.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorDarkGrey));
                        tvElectricityConsumption.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorDarkGrey));
                    }
                }

                // Days come from the controller for that industry, using the truncated whole
                // quantity.
                switch (IndustryType.getInd(type)) {
                    case FOOD:
                        daysNeeded = DomesticBuildingController
                                .getInstance()
                                .calculateDays(IndustryType.getFood(type), count.toBigInteger());
                        break;
                    default:
                        FossilBuildingType fiscalType = IndustryType.getFossil(type);
                        daysNeeded = FossilBuildingController
                                .getInstance()
                                .calculateDays(fiscalType, count.toBigInteger());
                        break;
                }

                // Total output is the quantity times the bonused per-building output. For example,
                // 3 × 2.50 gives 7.50 before setRoundText formats it.
                NumberHelp.setRoundText(perDay, count.multiply(produce));
                NumberHelp.setRoundText(allDays, daysNeeded);
                // The gem price label uses the same daysNeeded the instant-build click reads
                // later.
                instantGems.setText(adapter.getTextCostGems(daysNeeded));
            }
        });

        maxQuantity.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // Fills in the adapter's maximum affordable count and puts the cursor at the end.
                // The text watcher then recalculates every figure from it.
                quantity.setText(String.valueOf(adapter.maxAmountCount()));
                quantity.setSelection(quantity.getText().toString().length());
                delayedReset();
            }
        });

        // Called after the text watcher is registered, so any text it sets passes through the same
        // recalculation.
        quantity.setDefaultTextOne();
    }

    /**
     * Rebuilds the cost list from scratch, so repeated calls after research updates do not stack
     * rows. Each base cost is added with the religion construction-cost modifier.
     */
    public void setResourceAndPerDay() {
        adapter.removeAllResources();
        switch (IndustryType.getInd(type)) {
            case FOOD:
                adapter.addResource(
                        DomesticBuildFactory.costBuild(IndustryType.getFood(type)),
                        ReligionController.getInstance().getConstructionCost()
                );
                DomesticBuilding domesticBuilding =
                        PlayerCountry.getInstance()
                                .getDomesticBuildingByType(IndustryType.getFood(type));
                // The domestic bonus takes no building type, while the fossil branch asks for a
                // bonus for that specific type.
                BigDecimal cFdB = DomesticResourcesController.getInstance().calculateBonus();
                // Example: base output 3 per day and bonus 1.15 give 3.45. HALF_EVEN rounding
                // sends 2.345 to 2.34 and 2.355 to 2.36.
                produce = new BigDecimal(DomesticBuildFactory.costBuild(domesticBuilding.getType()).getPerDay()).multiply(cFdB).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                // Shows the output of one building until the watcher replaces it with the quantity
                // total.
                perDay.setText(String.valueOf(produce));
                typeBuildImage.setImageResource(IconFactory.getBuild(IndustryType.getFood(type)));
                electricityConsumptionDefault = DomesticBuildFactory.costBuild(domesticBuilding.getType()).getEnergy();
                break;
            default:
                adapter.addResource(
                        FossilBuildFactory.costBuild(IndustryType.getFossil(type)),
                        ReligionController.getInstance().getConstructionCost()
                );
                FossilBuilding fossilBuilding =
                        PlayerCountry.getInstance()
                                .getFossilBuildingByType(IndustryType.getFossil(type));
                BigDecimal cFFR = FossilResourcesController.getInstance().calculateBonus(fossilBuilding.getType());
                produce = new BigDecimal(FossilBuildFactory.costBuild(IndustryType.getFossil(type)).getPerDay()).multiply(cFFR).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                perDay.setText(String.valueOf(produce));
                typeBuildImage.setImageResource(IconFactory.getBuild(IndustryType.getFossil(type)));
                electricityConsumptionDefault = FossilBuildFactory.costBuild(fossilBuilding.getType()).getEnergy();
                // Non-power-plant fossil buildings get their single-building energy written here.
                // Domestic buildings only get it from the watcher.
                if (!IndustryType.getFossil(type).equals(FossilBuildingType.POWER_PLANT)) {
                    tvElectricityConsumption.setText(String.valueOf(new BigDecimal(electricityConsumptionDefault).setScale(2, RoundingMode.HALF_UP)));
                }
                break;
        }
    }

    /**
     * Checks only FOSSIL types, against the player's fossil availability map, and the map value is
     * unboxed directly. When the resource is unavailable it raises UNAVAILABLE_RESOURCE with the
     * fossil type name, closes the dialog and returns true. Every other type returns false.
     */
    public boolean isUnavailableResource(String type) {
        if (IndustryType.getInd(type) == IndustryType.FOSSIL
            && !GameEngineController.getInstance()
            .getCountriesController()
            .getAvailableFossilResources(PlayerCountry.getInstance().getId(), true)
            .get(IndustryType.getFossil(type))) {
            GameEngineController.onEvent(
                    EventType.UNAVAILABLE_RESOURCE,
                    new BundleUtil().type(IndustryType.getFossil(type).name()).get()
            );
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onDayChanged(Date currentDate) {
        // The callback can come while the dialog is detached, so it only posts work when an
        // activity is attached. The UI-thread block then guards against views that were never
        // created.
        if (getActivity() != null && isAdded()) {
            GameEngineController.runOnUiThread(() -> {
                if (quantity == null) {
                    return;
                }
                // updateText is called on the quantity field on the UI thread.
                quantity.updateText();
            });
        }
    }

    /**
     * Only the listed economy research types cause a refresh, and all others are ignored. The
     * refresh rebuilds the cost list and per-building values before the quantity figures are
     * updated.
     */
    @Override
    public void bigResearchUpdated(final BigResearchType researchType) {
        switch (researchType) {
            case ECONOMY_ONE_FOCUS_PRODUCT:
            case ECONOMY_TWO_ADVANCED_METAL:
            case ECONOMY_THREE_GOLD_REFINING:
            case ECONOMY_FOUR_GOLD_PRODUCTION:
            case ECONOMY_FOUR_WOOD_PRODUCTION:
            case ECONOMY_FOUR_QUARRYING:
            case ECONOMY_FOUR_IRON_PRODUCTION:
            case ECONOMY_FOUR_LEAD_PRODUCTION:
            case ECONOMY_FOUR_COPPER_PRODUCTION:
                GameEngineController.runOnUiThread(() -> {
                    // Without a created view there is no cost list or quantity to refresh.
                    if (quantity == null) {
                        return;
                    }
                    setResourceAndPerDay();
                    quantity.updateText();
                });
                break;
        }
    }
}
