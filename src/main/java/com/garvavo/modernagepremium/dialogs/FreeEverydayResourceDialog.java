/*
 * Shows a full-screen daily reward panel whose content comes from one of two adapters, chosen by
 * the arguments. A mission reward or a plain opening uses FreeEverydayResourceAdapter. A bonus
 * opening uses EverydayBonusAdapter while the "ReceivingGifts" preference is unset, sets that
 * preference, and uses FreeEverydayResourceAdapter afterwards. A static flag set in onStop and
 * cleared in onDestroy makes a view rebuilt between those two calls close at once. The dialog also
 * refuses to show while the interactive step is not 0, and tapping the root view closes it.
 */
package com.garvavo.modernagepremium.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.EverydayBonusAdapter;
import com.garvavo.modernagepremium.adapters.FreeEverydayResourceAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class FreeEverydayResourceDialog extends BaseFullScreenDialog implements View.OnClickListener {

    /**
     * Shared by all instances: true from onStop until onDestroy, so any onCreateView running in
     * that window dismisses instead of showing.
     */
    private static boolean closeDialog = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog().getWindow() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.setStyle(STYLE_NO_FRAME, android.R.style.Theme);
            this.setCancelable(true);
        }

        View v = inflater.inflate(R.layout.dialog_free_everyday_resource, null, false);
        // Closes instead of showing when inflation gives no view, when the interactive step is not
        // 0, or when the dialog was stopped and not yet destroyed.
        if (v == null || InteractiveController.getInstance().getStep() != 0 || closeDialog) {
            this.dismiss();
            return null;
        }

        v.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                FreeEverydayResourceDialog.this.dismiss();
            }
        });

        Bundle arguments;
        // The isMissionReward key is checked first, so it wins when both keys are present.
        if ((arguments = getArguments()) != null && arguments.containsKey("isMissionReward")) {
            boolean isMissionReward = arguments.getBoolean("isMissionReward");
            new FreeEverydayResourceAdapter(v, this, isMissionReward);
        } else if ((arguments = getArguments()) != null && arguments.containsKey("isBonus")) {
            // isStart defaults to false when absent, which hides the title image and text below.
            boolean isStart = arguments.getBoolean("isStart");
            if (GameEngineController.getShared().getBoolean("ReceivingGifts", false)) {
                if (!isStart) {
                    ImageView image = v.findViewById(R.id.titleImage);
                    OpenSansTextView title = v.findViewById(R.id.tvTitle);
                    image.setVisibility(View.INVISIBLE);
                    title.setVisibility(View.INVISIBLE);
                } else {
                    ImageView image = v.findViewById(R.id.titleImage);
                    OpenSansTextView title = v.findViewById(R.id.tvTitle);
                    image.setVisibility(View.VISIBLE);
                    title.setVisibility(View.VISIBLE);
                }
                new FreeEverydayResourceAdapter(v, this, false);
            } else {
                ImageView image = v.findViewById(R.id.titleImage);
                OpenSansTextView title = v.findViewById(R.id.tvTitle);
                image.setVisibility(View.INVISIBLE);
                title.setVisibility(View.INVISIBLE);

                // Stored before the bonus adapter is built, so later bonus openings take the
                // branch above for as long as the preference stays true.
                GameEngineController.getShared().edit().putBoolean("ReceivingGifts", true).apply();
                new EverydayBonusAdapter(v, this);
            }
        } else {
            new FreeEverydayResourceAdapter(v, this, false);
        }

        return v;
    }

    @Override
    public void onStop() {
        // Marks the dialog as stopped so that a recreation before onDestroy bails out in
        // onCreateView.
        closeDialog = true;
        this.dismiss();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        closeDialog = false;
        super.onDestroy();
    }

    /**
     * Any view given this dialog as its click listener closes it.
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
    }
}
