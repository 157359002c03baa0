/*
 * Shows a read-only info dialog for one army building type from the arguments, with a title, a
 * message and a current-limit line. The limit normally reports the building's maximum people for
 * build as a whole number. For forges it instead reports the built amount, capped at 99 and
 * formatted with one decimal, in a percentage string. The dialog cannot be cancelled while the
 * interactive controller is on a nonzero step.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;

public class ArmyBuildInfoDialog extends BaseCloseableDialog {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    final boolean cancelable = InteractiveController.getInstance().getStep() == 0;
    Bundle args = getArguments();
    View view = super.onCreateView(inflater, DialogImageType.LARGE_30,
        R.layout.dialog_army_build_info, cancelable);

    setCancelable(cancelable);
    getDialog().setCanceledOnTouchOutside(cancelable);

    // Without a view or arguments the type cannot be resolved, so the dialog closes and returns no
    // view.
    if (view == null || args == null) {
      dismiss();
      return null;
    }

    ArmyBuildType type = ArmyBuildType.fromString(BundleUtil.getType(args));

    configureViewsWithType(type, view);

    return view;
  }

  public void configureViewsWithType(ArmyBuildType type, View view) {

    OpenSansTextView infoTitle = view.findViewById(R.id.infoTitle);
    OpenSansTextView infoMessage = view.findViewById(R.id.infoMessage);
    OpenSansTextView infoCurrentLimit = view.findViewById(R.id.infoCurrentLimit);

    getStringsForType(type, infoTitle, infoMessage, infoCurrentLimit);
  }

  private void getStringsForType(ArmyBuildType type, OpenSansTextView infoTitle,
      OpenSansTextView infoMessage, OpenSansTextView infoCurrentLimit) {

    PlayerCountry playerCountry = PlayerCountry.getInstance();

    // The value is an int, so scale 0 with HALF_UP only formats it; 40 stays "40".
    int maxPeopleForBuilding = playerCountry
        .getArmyBuildingByType(type).getMaxPeopleForBuild();
    String maxPeopleForBuildCount = String.valueOf(new BigDecimal(maxPeopleForBuilding)
        .setScale(0, BigDecimal.ROUND_HALF_UP));

    String currentBuildLimit = GameEngineController
        .getString(R.string.army_construction_info_message_current_limit, maxPeopleForBuildCount);

    // For forges the people limit text is replaced. An amount of 120 is capped to 99 and shown as
    // "99.0", and an amount of 3 is shown as "3.0".
    if (type == ArmyBuildType.FORGE) {
      double forgesAvailable = playerCountry
          .getArmyBuildingByType(type).getAmount();
      BigDecimal availableForge = new BigDecimal(forgesAvailable * 1d);
      if (availableForge.compareTo(new BigDecimal(99)) > 0) {
        availableForge = new BigDecimal(99);
      }
      currentBuildLimit = GameEngineController.getString(
          R.string.army_construction_info_message_forge_procent,
          String.valueOf(availableForge.setScale(1, BigDecimal.ROUND_HALF_UP)));
    }

    // The title and message come from the same StringsFactory calls the construction dialog uses,
    // so both dialogs name the building identically.
    infoCurrentLimit.setText(currentBuildLimit);

    infoTitle.setText(StringsFactory.getConstructionInfoTitle(type));
    infoMessage.setText(StringsFactory.getConstructionInfoMessage(type));
  }
}
