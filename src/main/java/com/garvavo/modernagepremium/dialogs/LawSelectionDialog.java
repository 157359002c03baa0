/*
 * Shows a law for the player to confirm, charges its gold cost, and on purchase installs it and
 * rescales building timers. onCreateView reads the law type from the arguments, first as an
 * economic law and otherwise as a military one, and configureViewsWithType fills in the text, icon
 * and cost adapter. updateLawEconomicCost runs once at setup and again on each game day. It keeps
 * the select button disabled while either law kind is still on cooldown. The purchase callback
 * replaces the whole Laws record: it sets the chosen law, clears the other kind, starts both
 * 180-day cooldowns, persists the record, then refreshes dependent timers and bonuses.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.DomesticResourcesController;
import com.garvavo.modernagepremium.controllers.FossilResourcesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.LawsController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.LawEconomicType;
import com.garvavo.modernagepremium.enums.LawMilitaryType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.Laws;
import com.garvavo.modernagepremium.repository.LawsRepository;
import com.garvavo.modernagepremium.updated.LawsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

public class LawSelectionDialog extends BaseCloseableDialog implements OnDayChanged {

    /**
     * Holds the single gold cost line; buyResourceOnGems receives it as the price to charge.
     */
    private ResourceCostAdapter adapter;
    /**
     * Set when the argument type parses as an economic law; the rest of the dialog then treats the
     * selection as economic.
     */
    private LawEconomicType economicType;
    /**
     * Looked up only when the type is not an economic law, so at most one of the two type fields
     * is resolved per creation.
     */
    private LawMilitaryType militaryType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        View rootView = super.onCreateView(inflater, DialogImageType.LARGE_62, R.layout.dialog_law_selection, true);
        // Without a view or arguments there is no law type to show, so the dialog closes itself
        // and returns no view.
        if (rootView == null || arguments == null) {
            dismiss();
            return null;
        }
        // Unlike the loading dialogs, this one can be dismissed by back or by an outside tap
        // without choosing.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        setTextButton(R.string.law_dialog_btn_title_select);

        String type = BundleUtil.getType(arguments);
        economicType = LawEconomicType.fromString(type);
        // Economic parsing is tried first; if the string matches neither enum, both fields stay
        // null and no law text, icon or title is set.
        if (economicType == null) {
            militaryType = LawMilitaryType.fromString(type);
        }

        configureViewsWithType(type, rootView);
        return rootView;
    }

    /**
     * Builds the UI from economicType or militaryType, which onCreateView must set first. The type
     * string is kept only for the purchase log line.
     */
    public void configureViewsWithType(String type, View rootView) {
        OpenSansTextView lawAdvantages = rootView.findViewById(R.id.lawAdvantages);
        OpenSansTextView lawDisadvantages = rootView.findViewById(R.id.lawDisadvantages);
        ImageView typeDraftImg = rootView.findViewById(R.id.typeDraftImage);
        OpenSansTextView typeName = rootView.findViewById(R.id.typeName);

        String advantages;
        String disadvantages;
        if (economicType != null) {
            // Only this economic law's advantage text has a placeholder: "+30" is formatted into
            // it, then any "%+" sequence in the result is swapped to "+%".
            if (economicType.equals(LawEconomicType.IMPROVED_GOODS_PRODUCTION)) {
                String dialogAdvantages = String.format(GameEngineController.getString(
                        StringsFactory.getDialogEconomicAdvantage(economicType)), "+30");
                advantages = dialogAdvantages.replace("%+", "+%");
            } else {
                advantages = GameEngineController.getString(StringsFactory.getDialogEconomicAdvantage(economicType));
            }
            disadvantages = GameEngineController.getString(StringsFactory.getDialogEconomicDisadvantage(economicType));
            lawAdvantages.setText(advantages);
            lawDisadvantages.setText(disadvantages);
            typeDraftImg.setImageResource(IconFactory.getLaw(economicType));
            typeName.setText(StringsFactory.getTitleEconomic(economicType));
        } else if (militaryType != null) {
            advantages = getLawAdvantagesForType(militaryType);
            disadvantages = getLawDisadvantagesForType(militaryType);
            lawAdvantages.setText(advantages);
            lawDisadvantages.setText(disadvantages);
            typeDraftImg.setImageResource(IconFactory.getLaw(militaryType));
            typeName.setText(StringsFactory.getTitleMilitaryImproved(militaryType));
        }

        // The adapter must exist before updateLawEconomicCost runs, because that method refreshes
        // it.
        adapter = new ResourceCostAdapter(this.getContext(), 1);
        // Gold cost is 500000 for an economic law and 100000 for a military law, keyed on whether
        // economicType is null.
        adapter.addResource(OtherResourceType.GOLD, (economicType == null ? 100000 : 500000));
        adapter.setRecyclerView(rootView.findViewById(R.id.resourceRecView));

        updateLawEconomicCost();
        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The callback runs only if the gold purchase goes through; delayedReset below is
                // called either way, right after the request is made.
                GemsInstantController.getInstance().buyResourceOnGems(adapter, () -> {
                    KievanLog.user("LawEconomicSelectionDialog -> changed law to " + type);
                    Laws laws = new Laws();
                    // Captured before the new laws are installed so the coefficient change can be
                    // measured afterwards.
                    BigDecimal oldBuildCoeff = GameEngineController.getInstance().getLawsController().getFactoriesMinesBuildCoeff();
                    if (economicType != null) {
                        laws.setCurrentEconomicLaw(economicType);
                        // A fresh Laws object replaces the old one, so choosing either kind
                        // removes any law of the other kind.
                        laws.setNoMilitaryLaw();
                    } else if (militaryType != null) {
                        laws.setCurrentMilitaryLaw(militaryType);
                        laws.setNoEconomicLaw();
                    }
                    // Both cooldowns start together, which keeps updateLawEconomicCost disabling
                    // the button for either kind until they run out.
                    laws.setDaysEconomicDisabled(180);
                    laws.setDaysMilitaryDisabled(180);
                    // The in-memory controller is updated before the ratio below is computed,
                    // since getFactoriesMinesBuildCoeff must already reflect the new law.
                    GameEngineController.getInstance().getLawsController().setLaws(laws);
                    LawsRepository repository = new LawsRepository();
                    repository.update(laws);

                    // Rescale remaining build days by how much the build coefficient changed
                    BigDecimal ratio = BigDecimal.ONE;
                    // When the coefficient rises, the ratio is new/old rounded up to 3 places,
                    // e.g. 1.0 to 1.2 gives 1.200.
                    if (GameEngineController.getInstance().getLawsController().getFactoriesMinesBuildCoeff().compareTo(oldBuildCoeff) > 0) {
                        ratio = GameEngineController.getInstance().getLawsController().getFactoriesMinesBuildCoeff().divide(oldBuildCoeff, 3, RoundingMode.UP);
                    } else if (GameEngineController.getInstance().getLawsController().getFactoriesMinesBuildCoeff().compareTo(oldBuildCoeff) < 0) {
                        // When it falls, the ratio is 2 minus (2 - new)/(2 - old). For example,
                        // 1.2 to 1.0 gives 2 - 1.0/0.8 = 2 - 1.250 = 0.750. An unchanged
                        // coefficient leaves the ratio at 1.
                        BigDecimal base = new BigDecimal(2);
                        ratio = base.subtract(base.subtract(GameEngineController.getInstance().getLawsController().getFactoriesMinesBuildCoeff())
                                .divide(base.subtract(oldBuildCoeff), 3, RoundingMode.UP));
                    }

                    // Fossil and domestic building timers are both scaled by the same ratio.
                    GameEngineController.getInstance().getFossilBuildingController().changeDaysLeft(ratio);
                    GameEngineController.getInstance().getDomesticBuildingController().changeDaysLeft(ratio);
                    // Listeners are told about the law change before the resource controllers
                    // recompute their bonuses.
                    UpdatesListener.update(LawsUpdated.class);
                    FossilResourcesController.getInstance().recalculateBonus();
                    DomesticResourcesController.getInstance().recalculateBonus();

                    dismiss();
                });

                delayedReset();
            }
        });
    }

    /**
     * Builds the advantage text as a whole percent from the law's production multiplier minus 1.
     * For example, TWO gives (1.15 - 1) * 100 = 15, SIX gives 50, and any other level falls to the
     * default, 5.
     */
    private String getLawAdvantagesForType(LawMilitaryType type) {
        BigDecimal bonus;
        switch (type) {
            case IMPROVED_MILITARY_PRODUCTION_TWO:
                // BigDecimal.valueOf(double) goes through the double's string form, so 1.15 stays
                // exact and intValue yields 15 rather than 14.
                bonus = BigDecimal.valueOf(1.15).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                break;
            case IMPROVED_MILITARY_PRODUCTION_THREE:
                bonus = BigDecimal.valueOf(1.25).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                break;
            case IMPROVED_MILITARY_PRODUCTION_FOUR:
                bonus = BigDecimal.valueOf(1.35).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                break;
            case IMPROVED_MILITARY_PRODUCTION_FIVE:
                bonus = BigDecimal.valueOf(1.45).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                break;
            case IMPROVED_MILITARY_PRODUCTION_SIX:
                bonus = BigDecimal.valueOf(1.5).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                break;
            default:
                bonus = BigDecimal.valueOf(1.05).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                break;
        }

        return GameEngineController.getString(R.string.law_dialog_military_advantage,
                bonus.intValue());
    }

    /**
     * Mirrors getLawAdvantagesForType with a penalty multiplier, so the value is negative. For
     * example, TWO gives (0.8 - 1) * 100 = -20, and the default gives -5.
     */
    private String getLawDisadvantagesForType(LawMilitaryType type) {
        String result;
        BigDecimal disadvantage;

        switch (type) {
            case IMPROVED_MILITARY_PRODUCTION_TWO:
                disadvantage = BigDecimal.valueOf(0.8).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                break;
            case IMPROVED_MILITARY_PRODUCTION_THREE:
                disadvantage = BigDecimal.valueOf(0.7).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                break;
            case IMPROVED_MILITARY_PRODUCTION_FOUR:
                disadvantage = BigDecimal.valueOf(0.6).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                break;
            case IMPROVED_MILITARY_PRODUCTION_FIVE:
                disadvantage = BigDecimal.valueOf(0.5).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                break;
            case IMPROVED_MILITARY_PRODUCTION_SIX:
                disadvantage = BigDecimal.valueOf(0.4).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                break;

            default:
                disadvantage = BigDecimal.valueOf(0.95).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                break;

        }

        // The percent is passed as a string such as "-20"; afterwards any "%-" in the formatted
        // text is rewritten as "-%".
        result = GameEngineController.getString(R.string.law_dialog_military_disadvantage,
                String.valueOf(disadvantage.intValue()));

        return result.replace("%-", "-%");
    }

    /**
     * Despite the name, this refreshes the cost list and sets the button from the cooldowns: it is
     * enabled only when both law day counters are 0 or less.
     */
    public void updateLawEconomicCost() {
        adapter.notifyDataSetChanged();

        LawsController controller = GameEngineController.getInstance().getLawsController();

        if (controller.getDaysLeftForEconomicLaw() > 0 || controller.getDaysLeftForMilitaryLaw() > 0) {
            yesButton.setEnabled(false);
            yesButton.setText(R.string.law_time_unavailable);
        } else {
            yesButton.setEnabled(true);
            yesButton.setText(R.string.law_dialog_btn_title_select);
        }
    }

    @Override
    public void onDayChanged(Date date) {
        // Posted to the UI thread so the adapter and button can be touched whichever thread
        // delivers the day change.
        GameEngineController.runOnUiThread(this::updateLawEconomicCost);
    }
}
