/*
 * Shows a dialog for ordering some number of army buildings of one type, which is read from the
 * dialog arguments. It lists the resource cost, electricity use, build days and an instant gem
 * price, and all of these follow the quantity field. A text watcher on the quantity recomputes
 * every figure. The max button fills in the largest amount the cost adapter reports. The build
 * button pays any missing resources in gems and queues the buildings, while the instant layout
 * pays gems to build them at once. Forges are capped by the player's available forge amount; when
 * that amount is zero the controls are disabled.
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
import com.garvavo.modernagepremium.controllers.ArmyBuildingController;
import com.garvavo.modernagepremium.controllers.FossilResourcesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.ReligionController;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.factories.ArmyBuildFactory;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.fragments.DraftBuildFragment;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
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
import java.math.RoundingMode;
import java.util.Date;

public class ArmyBuildConstructionDialog extends BaseCloseableDialog implements OnDayChanged {

  private OpenSansButton buildButton;
  private OpenSansEditText quantity;
  private ImageButton maxQuantity;
  private OpenSansTextView messageView;
  private OpenSansTextView tvElectricityTitle;
  private OpenSansTextView tvElectricityConsumption;
  private LinearLayout buildInstantLayout;
  private OpenSansTextView days;
  private NewsTextView instantGems;
  private ImageView typeDraftImage;

  private ResourceCostAdapter adapter;

  /**
   * The dialog closes itself on resume when the context is a BaseActivity and either isNoFragment
   * check for INSTANT_BUILD or CANCEL_BUILD returns false. It stays open when both checks return
   * true, or when the context is not a BaseActivity.
   */
  @Override
  public void onResume() {
    super.onResume();
    final Context context = GameEngineController.getContext();

    if (context instanceof BaseActivity) {
      final BaseActivity baseActivity = (BaseActivity) context;
      if (baseActivity.isNoFragment(EventType.INSTANT_BUILD)
          && baseActivity.isNoFragment(EventType.CANCEL_BUILD)) {
        return;
      }
      dismiss();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    Bundle args = getArguments();

    // While the interactive controller is on a nonzero step, back presses and outside touches
    // cannot cancel the dialog.
    final boolean cancelable = InteractiveController.getInstance().getStep() == 0;

    View view = super.onCreateView(inflater, DialogImageType.LARGE_62,
        R.layout.dialog_draft_and_build, cancelable);

    // Without an inflated view or arguments there is no building type to show, so the dialog
    // closes and returns no view.
    if (view == null || args == null) {
      dismiss();
      return null;
    }

    setCancelable(cancelable);
    getDialog().setCanceledOnTouchOutside(cancelable);

    closeDialog.setVisibility(View.VISIBLE);

    ArmyBuildType type = ArmyBuildType
        .fromString(BundleUtil.getType(args));

    configureViewsWithType(type, view);

    // On an interactive step the opening is approved and the root view is passed to uiLoaded,
    // after all widgets and listeners are configured.
    if (InteractiveController.getInstance().getStep() > 0) {
      InteractiveController.getInstance().approveAction();
      InteractiveController.getInstance().uiLoaded((ViewGroup) view);
    }

    return view;
  }

  /**
   * Binds every widget to the given building type and installs the click and text listeners, which
   * capture the type and the per-building energy. It returns early for a forge when no forges are
   * available, before any listener is attached.
   */
  public void configureViewsWithType(ArmyBuildType type, View view) {

    view.findViewById(R.id.desertionCost).setVisibility(View.GONE);
    view.findViewById(R.id.unitPower).setVisibility(View.GONE);
    view.findViewById(R.id.layoutWithNormal).setVisibility(View.GONE);

    adapter = new ResourceCostAdapter(getContext());

    messageView = view.findViewById(R.id.infoMessage);

    typeDraftImage = view.findViewById(R.id.typeDraftImage);
    typeDraftImage.setImageResource(IconFactory.getBuild(type));

    OpenSansTextView typeName = view.findViewById(R.id.typeName);
    typeName.setText(StringsFactory.getConstructionInfoTitle(type));

    maxQuantity = view.findViewById(R.id.maxQuantity);

    quantity = view.findViewById(R.id.quantity);
    quantity.setTransformationMethod(null);
    days = view.findViewById(R.id.timeNeeded);

    tvElectricityTitle = view.findViewById(R.id.tvElectricityTitle);
    tvElectricityConsumption = view.findViewById(R.id.tvElectricityConsumption);
    tvElectricityTitle.setText(R.string.title_electric_power_consumption);

    // This is the energy for one building. It is shown rounded HALF_UP to two decimals, so 2.5 is
    // shown as "2.50", and the text watcher later multiplies it by the quantity.
    double electricityConsumptionDefault = ArmyBuildFactory.costBuild(type).getEnergy();

    tvElectricityConsumption.setText(String.valueOf(new BigDecimal(electricityConsumptionDefault).setScale(2, RoundingMode.HALF_UP)));


    ImageView ivElectricity = view.findViewById(R.id.ivElectricity);

    ivElectricity.setImageResource(R.drawable.ic_resources_electricity);
    view.findViewById(R.id.tvElectricityConsumption).setVisibility(View.VISIBLE);

    buildInstantLayout = view.findViewById(R.id.buildInstantLayout);
    buildButton = view.findViewById(R.id.buildButton);
    buildButton.setText(R.string.build);

    instantGems = view.findViewById(R.id.instantGems);
    // The adapter combines the building's base cost with the construction cost value from
    // ReligionController. It then uses that total for price, gem and maximum-amount calculations.
    adapter.addResource(ArmyBuildFactory.costBuild(type),
        ReligionController.getInstance().getConstructionCost());

    RecyclerView recyclerView = view.findViewById(R.id.resourceRecView);
    adapter.setRecyclerView(recyclerView);

    adapter.notifyDataSetChanged();
    messageView.setText(StringsFactory.getConstructionInfoMessage(type));

    //special case for forge
    if (type.equals(ArmyBuildType.FORGE)
        && PlayerCountry.getInstance().getMaxAvailableForgesAmount() == 0) {

      // When no forges are available the quantity is fixed at 0, both buttons are unusable, and
      // the days and instant price are hidden. Because the method returns here, no listeners and
      // no default quantity are set up.
      quantity.setText("0");
      quantity.setEnabled(false);
      buildButton.setEnabled(false);
      buildButton.setText(R.string.army_construction_btn_title_maximum);
      days.setVisibility(View.GONE);
      buildInstantLayout.setVisibility(View.GONE);

      return;
    }

    buildInstantLayout.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        // A count of zero or less skips the purchase, but delayedReset below still runs.
        BigDecimal count = quantity.getTextDecimal();

        if (count.compareTo(BigDecimal.ZERO) > 0) {
          // The gem price is derived from the days needed for this count. The success callback
          // builds count.intValue() buildings immediately, refreshes DraftBuildFragment and closes
          // the dialog.
          GemsInstantController.getInstance().instantOnGems(adapter
              .getCostGems(
                  ArmyBuildingController.getInstance().calculateDays(type, count.toBigInteger())),
              () -> {
                ArmyBuildingController.getInstance().buildBuilding(type, count.intValue());
                UpdatesListener.updateFrag(DraftBuildFragment.class);

                dismiss();
              });
        }

        // Runs after every click, whether or not a purchase was started.
        delayedReset();
      }
    });

    buildButton.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        BigDecimal count = quantity.getTextDecimal();

        if (count.compareTo(BigDecimal.ZERO) > 0) {

          // Missing resources from the adapter are bought with gems first. The callback queues the
          // full count as a BigInteger rather than building at once.
          GemsInstantController.getInstance().buyResourceOnGems(adapter, () -> {
            ArmyBuildingController.getInstance().addBuildingToQueue(type, count.toBigInteger());
            UpdatesListener.updateFrag(DraftBuildFragment.class);

            KievanLog.user("ArmyBuildConstructionDialog -> ordered " + count + " of " + type);

            // On an interactive step the order is approved and the same step is initialised again,
            // before the dialog closes.
            if (InteractiveController.getInstance().getStep() > 0) {
              InteractiveController.getInstance().approveAction();
              InteractiveController.getInstance()
                  .initStep(InteractiveController.getInstance().getStep());
            }

            dismiss();
          });
        }

        delayedReset();
      }
    });

    quantity.addTextChangedListener(new TextChangedListener() {
      @Override
      public void afterTextChanged(Editable s) {
        // Each edit recomputes the cost rows, the electricity figure and its colour, the build
        // days and the gem price from the current text.
        BigDecimal count = quantity.getTextDecimal();

        // A forge count above the available amount is rewritten, so typing 5 with 3 available sets
        // the text to "3". That new text reaches this watcher again with a count of 3.
        if (type.equals(ArmyBuildType.FORGE)) {
          String maxForgesWasBuild = String.valueOf(PlayerCountry.getInstance().getMaxAvailableForgesAmount());
          BigDecimal maxCount = new BigDecimal(maxForgesWasBuild);
          if (count.compareTo(maxCount) > 0) {
            quantity.setText(String.valueOf(maxCount));
            count = maxCount;
          }
        }

        adapter.setCount(count);
        adapter.notifyDataSetChanged();

        //КОД для того чтобы показывать сколько ЕР потребуется при строительстве новых объектов

        tvElectricityConsumption.setText(String.valueOf(new BigDecimal(electricityConsumptionDefault * count.intValue()).setScale(2, RoundingMode.HALF_UP)));

        // Extra demand is the per-building energy times count.intValue(), so a fractional count
        // such as 2.7 counts as 2. The check is strictly greater: with production 100, consumption
        // 90, 2.5 per building and 4 buildings, 90 + 10 equals 100, so both labels turn red.
        BigDecimal electricityProduction = FossilResourcesController.getInstance().getElectricityProduction();
        BigDecimal electricityConsumption = FossilResourcesController.getInstance().getElectricityConsumption();

        boolean add = electricityProduction.compareTo(electricityConsumption.add(new BigDecimal(electricityConsumptionDefault * count.intValue()))) > 0;

        if(!add){
          tvElectricityTitle.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorRed));
          tvElectricityConsumption.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorRed));
        } else {
          tvElectricityTitle.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorDarkGrey));
          tvElectricityConsumption.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorDarkGrey));
        }

        // The days are shown rounded, and the instant gem text is priced from those same days.
        final BigDecimal daysToConstruct = ArmyBuildingController
            .getInstance().calculateDays(type, count.toBigInteger());
        NumberHelp.setRoundText(days, daysToConstruct);

        instantGems.setText(adapter.getTextCostGems(daysToConstruct));
      }
    });

    maxQuantity.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        // The adapter's maximum affordable amount is clamped for forges, so 10 affordable with 4
        // available gives 4.
        BigDecimal countMaxAmountCount = adapter.maxAmountCount();

        //special case for forge
        if (type.equals(ArmyBuildType.FORGE)) {
          BigDecimal maxCountFromPlayerCountry = new BigDecimal(
              PlayerCountry.getInstance().getMaxAvailableForgesAmount());
          if (countMaxAmountCount.compareTo(maxCountFromPlayerCountry) > 0) {
            countMaxAmountCount = maxCountFromPlayerCountry;
          }
        }

        quantity.setText(String.valueOf(countMaxAmountCount));
        // Moves the cursor to the end of the inserted number.
        quantity.setSelection(String.valueOf(countMaxAmountCount).length());

        delayedReset();
      }
    });

    // Runs after the text watcher is registered, so any initial text set here goes through the
    // same recalculation.
    quantity.setDefaultTextOne();
  }

  /**
   * Day changes arrive from the game engine. They are ignored when the dialog is not attached, and
   * the work is posted to the UI thread, where quantity can still be null before the views are
   * configured.
   */
  @Override
  public void onDayChanged(Date newDate) {
    if (getActivity() == null || !isAdded()) {
      return;
    }

    GameEngineController.runOnUiThread(() -> {
      if (quantity == null) {
        return;
      }

      quantity.updateText();
    });
  }
}
