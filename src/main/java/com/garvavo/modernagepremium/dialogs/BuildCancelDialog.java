/*
 * Asks the player to confirm cancelling the whole queue of one production kind, named by the type
 * string in the arguments, and lists the resources that come back. createAdapter maps the type
 * through IndustryType.getInd to food, army building, army unit, nuclear MBR, ministry production
 * or, by default, fossil, and reads the queued amount and the cost rows.
 * configureResourcesViewForType binds the list, passes it the amount and wires the yes button,
 * which adds the resources back and empties the matching queue. onDayChanged refreshes amount with
 * the same mapping so the list follows the queue as it shrinks, and onResume closes the dialog
 * when any of several related dialogs is open.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.ArmyBuildingController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.DomesticBuildingController;
import com.garvavo.modernagepremium.controllers.DraftController;
import com.garvavo.modernagepremium.controllers.FossilBuildingController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.MinistryProductionController;
import com.garvavo.modernagepremium.controllers.NuclearProgramController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.ArmyBuildFactory;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.factories.DomesticBuildFactory;
import com.garvavo.modernagepremium.factories.FossilBuildFactory;
import com.garvavo.modernagepremium.fragments.DraftBuildFragment;
import com.garvavo.modernagepremium.fragments.MinistryProductionFragment;
import com.garvavo.modernagepremium.fragments.ProductionDomesticFragment;
import com.garvavo.modernagepremium.fragments.ProductionFossilFragment;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.MinistryBuilding;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.ArmyUnitUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

public class BuildCancelDialog extends BaseCloseableDialog implements OnDayChanged {

    /**
     * Holds the cost rows for the chosen kind and receives the queue size through setCount.
     */
    private ResourceCostAdapter adapter;
    /**
     * Raw type string from the arguments, read through IndustryType helpers or
     * MinistriesType.buildFromString depending on the kind.
     */
    private String type;
    /**
     * Number of queued items of this type; set in createAdapter, refreshed on each day tick, and
     * both logged and used as the army unit removal count when the player confirms.
     */
    private BigInteger amount;

    @Override
    public void onResume() {
        super.onResume();

        Context ctx = GameEngineController.getContext();

        // The check is only possible when the context is a BaseActivity; with any other context
        // the dialog stays open.
        if (ctx instanceof BaseActivity) {
            BaseActivity base = (BaseActivity) ctx;
            // close this dialog when any of these dialogs is shown
            boolean otherDialogShown = !base.isNoFragment(EventType.INSTANT_BUILD)
                    || !base.isNoFragment(EventType.BUILD_CONSTRUCTION)
                    || !base.isNoFragment(EventType.ARMY_BUILD_CONSTRUCTION)
                    || !base.isNoFragment(EventType.DRAFT_PEASANTS)
                    || !base.isNoFragment(EventType.NUCLEAR_MBR)
                    || !base.isNoFragment(EventType.DISMISS_ARMY);
            // isNoFragment returning false means a dialog for that event is present, and any one
            // of the six is enough to close this dialog.
            if(otherDialogShown) {
                dismiss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog can only be closed by back press or an outside tap when the interactive
        // controller is at step 0.
        boolean cancelable = InteractiveController.getInstance().getStep() == 0;
        Bundle bundle = getArguments();
        if (bundle == null) {
            dismiss();
            return null;
        }

        type = BundleUtil.getType(bundle);

        // The adapter is built before inflating because its row count picks the dialog size: five
        // or more rows give LARGE_62, four or fewer give LARGE_50.
        createAdapter();

        View root;

        if (adapter.getItemCount() > 4) {
            root = super.onCreateView(inflater, DialogImageType.LARGE_62, R.layout.dialog_build_cancel, true);
        } else {
            root = super.onCreateView(inflater, DialogImageType.LARGE_50, R.layout.dialog_build_cancel, true);
        }

        if (root == null) {
            dismiss();
            return null;
        }

        setCancelable(cancelable);
        getDialog().setCanceledOnTouchOutside(cancelable);

        // The first label goes on the no button and the second on the yes button.
        setTextButton(R.string.confirmation_dialog_btn_title_no, R.string.confirmation_dialog_btn_title_yes);

        configureResourcesViewForType(root);

        return root;
    }

    private void createAdapter() {
        adapter = new ResourceCostAdapter(getContext());
        // Any kind not matched by an earlier case falls to the default and is handled as a fossil
        // building, both here and in the other two switches.
        switch (IndustryType.getInd(type)) {
            case FOOD:
                amount = DomesticBuildingController.getInstance().getDomesticBuildingQueueItemsByType(IndustryType.getFood(type));
                adapter.addResourceCancel(DomesticBuildFactory.costBuild(IndustryType.getFood(type)));
                break;
            case ARMY_BUILDING:
                amount = ArmyBuildingController.getInstance().getArmyBuildingQueueItemsByType(IndustryType.getArmyBuild(type));
                adapter.addResourceCancel(ArmyBuildFactory.costBuild(IndustryType.getArmyBuild(type)));
                break;
            case ARMY_UNIT:
                amount = DraftController.getInstance().getArmyUnitsInQueue(IndustryType.getArmyUnit(type));
                adapter.addResourceCancel(ArmyUnitFactory.costBuild(IndustryType.getArmyUnit(type)));
                break;
            case NUCLEAR_MBR:
                amount = NuclearProgramController.getInstance().getMbrInQueue();
                // Nuclear MBR uses fixed per-item amounts, 40000 gold and 500 uranium mine output,
                // instead of a factory cost.
                adapter.addResourceCancel(OtherResourceType.GOLD, 40000);
                adapter.addResourceCancel(FossilBuildingType.URANIUM_MINE, 500);
                break;
            case MINISTRY_PRODUCTION:
                amount = MinistryProductionController.getInstance().getMinistryBuildingQueueSizeItemsByType(MinistriesType.buildFromString(type));
                // Ministry costs come from the player's building record for that ministry, one row
                // for each of the seven materials.
                MinistryBuilding building = PlayerCountry.getInstance().getMinistryBuildingByType(MinistriesType.buildFromString(type));
                adapter.addResourceCancel(FossilBuildingType.IRON_MINE, building.getIron());
                adapter.addResourceCancel(FossilBuildingType.COPPER_MINE, building.getCopper());
                adapter.addResourceCancel(FossilBuildingType.PLUMBUM_MINE, building.getPlumbum());
                adapter.addResourceCancel(FossilBuildingType.SAWMILL, building.getWood());
                adapter.addResourceCancel(FossilBuildingType.QUARRY, building.getStone());
                adapter.addResourceCancel(FossilBuildingType.ALUMINUM_MINE, building.getAluminium());
                adapter.addResourceCancel(FossilBuildingType.RUBBER_MINE, building.getRubber());
                break;
            default:
                amount = FossilBuildingController.getInstance().getFossilBuildingQueueItemsByType(IndustryType.getFossil(type));
                adapter.addResourceCancel(FossilBuildFactory.costBuild(IndustryType.getFossil(type)));
                break;
        }
        adapter.setGreenText(true);
    }

    private void configureResourcesViewForType(View root) {
        adapter.setRecyclerView((RecyclerView) root.findViewById(R.id.resourceRecView));
        // amount must already be set by createAdapter; it is converted to BigDecimal for the
        // adapter.
        adapter.setCount(new BigDecimal(amount));
        adapter.notifyDataSetChanged();

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                KievanLog.user("CancelDialog -> ordered " + amount + " of " + type);
                // The listed resources are added back before the queue is emptied.
                adapter.addAllResource();

                GameEngineController.getContext();
                switch (IndustryType.getInd(type)) {
                    case FOOD:
                        DomesticBuildingController.getInstance().removeAllFromQueue(IndustryType.getFood(type));
                        UpdatesListener.updateFrag(ProductionDomesticFragment.class);
                        break;
                    case ARMY_BUILDING:
                        ArmyBuildingController.getInstance().removeAllFromQueue(IndustryType.getArmyBuild(type));
                        UpdatesListener.updateFrag(DraftBuildFragment.class);
                        break;
                    case ARMY_UNIT:
                        // Unlike the other kinds, army units are removed by count, using the
                        // amount shown in the dialog, passed as a string.
                        DraftController.getInstance().removeFromQueue(IndustryType.getArmyUnit(type), String.valueOf(amount));
                        UpdatesListener.update(ArmyUnitUpdated.class);
                        break;
                    case NUCLEAR_MBR:
                        // The nuclear queue first processes the current date through
                        // dayChangedEvent and is then cleared, with no fragment refresh afterward.
                        NuclearProgramController.getInstance().dayChangedEvent(CalendarController.getInstance().getCurrentDateTime());
                        NuclearProgramController.getInstance().removeFromQueue();
                        break;
                    case MINISTRY_PRODUCTION:
                        MinistryProductionController.getInstance().removeAllFromQueue(MinistriesType.buildFromString(type));
                        UpdatesListener.updateFrag(MinistryProductionFragment.class);
                        break;
                    default:
                        FossilBuildingController.getInstance().removeAllFromQueue(IndustryType.getFossil(type));
                        UpdatesListener.updateFrag(ProductionFossilFragment.class);
                        break;
                }
                // Every branch closes the dialog.
                dismiss();
            }
        });
    }

    @Override
    public void onDayChanged(Date date) {
        GameEngineController.runOnUiThread(() -> {
            // A tick can arrive before onCreateView has set type, and then nothing is updated.
            if (type == null) return;
            // Uses the same mapping as createAdapter but only refreshes amount; the cost rows stay
            // the same.
            switch (IndustryType.getInd(type)) {
                case FOOD:
                    amount = DomesticBuildingController.getInstance().getDomesticBuildingQueueItemsByType(IndustryType.getFood(type));
                    break;
                case ARMY_BUILDING:
                    amount = ArmyBuildingController.getInstance().getArmyBuildingQueueItemsByType(IndustryType.getArmyBuild(type));
                    break;
                case ARMY_UNIT:
                    amount = DraftController.getInstance().getArmyUnitsInQueue(IndustryType.getArmyUnit(type));
                    break;
                case NUCLEAR_MBR:
                    amount = NuclearProgramController.getInstance().getMbrInQueue();
                    break;
                case MINISTRY_PRODUCTION:
                    amount = MinistryProductionController.getInstance().getMinistryBuildingQueueSizeItemsByType(MinistriesType.buildFromString(type));
                    break;
                default:
                    amount = FossilBuildingController.getInstance().getFossilBuildingQueueItemsByType(IndustryType.getFossil(type));
                    break;
            }
            // For example, a queue that drops from 3 to 2 calls setCount(2) and redraws the list.
            adapter.setCount(new BigDecimal(amount));
            adapter.notifyDataSetChanged();
        });
    }
}
