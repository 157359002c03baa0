/*
 * Offers two ways to start the nuclear program: an in-app purchase through the hosting activity,
 * or paying 100,000,000 gold through the gems-instant controller. The gold callback starts the
 * program, processes the current day and closes the dialog. The latest created instance is kept in
 * a static field so other code can close it with dismissDialog.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.NuclearProgramController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansButton;

import java.math.BigDecimal;

public class NuclearProgramDialog extends BaseCloseableDialog {

    /**
     * Set in onCreateView and cleared by dismissDialog; only one instance is tracked, so a newer
     * dialog replaces an older one.
     */
    private static BaseDialog baseDialog;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = super.onCreateView(layoutInflater, DialogImageType.LARGE_50,
            R.layout.dialog_nuclear_program, true);
        baseDialog = this;
        OpenSansButton startNuclearProgramMoney = view.findViewById(R.id.btnStartByMoney);
        startNuclearProgramMoney.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                KievanLog.user("InAppShopMoneyFragment -> item clicked - " + InAppPurchaseType.NUCLEAR_PROGRAM);
                ((BaseActivity) GameEngineController.getContext()).buyInAppShopProduct(InAppPurchaseType.NUCLEAR_PROGRAM, null);
                delayedReset();
            }
        });
        OpenSansButton startNuclearProgramGold = view.findViewById(R.id.btnStartByGold);
        startNuclearProgramGold.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // A cost list holding only the gold price, so the gems-instant flow is given that
                // one resource.
                ResourceCostAdapter adapter = new ResourceCostAdapter(1);
                adapter.addResource(OtherResourceType.GOLD, new BigDecimal(100_000_000));
                // Starting, day processing and dismissal happen inside the callback; delayedReset
                // below runs immediately either way.
                GemsInstantController.getInstance().buyResourceOnGems(adapter, () -> {
                    NuclearProgramController controller = NuclearProgramController.getInstance();
                    controller.startNuclearProgram();
                    controller.dayChangedEvent(CalendarController.getInstance().getCurrentDateTime());
                    KievanLog.user("Start Nuclear Program, bought by Gold");
                    dismiss();
                });
                delayedReset();
            }
        });
        return view;
    }

    /**
     * Does nothing when no instance is tracked; clearing the field makes a repeat call a no-op.
     */
    public static void dismissDialog() {
        if (baseDialog != null) {
            baseDialog.dismiss();
            baseDialog = null;
        }
    }
}
