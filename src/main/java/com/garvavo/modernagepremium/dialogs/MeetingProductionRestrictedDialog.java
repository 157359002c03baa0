/*
 * Tells the player that production of one type is restricted by a meeting, and shows when the
 * restriction ends. The "go" button asks to cancel the restriction through UpdatesListener, but
 * only if it still applies when clicked.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MeetingsController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.IncomeGoldType;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class MeetingProductionRestrictedDialog extends BaseCloseableDialog {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, DialogImageType.LARGE_40, R.drawable.bg_diplomat, R.layout.empty_opensans_textview, true);
        Bundle arguments = this.getArguments();
        // Without a view or arguments there is nothing to show, so the dialog closes.
        if (view == null || arguments == null) {
            dismiss();
            return null;
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        setTextButton(R.string.war_end_dialog_btn_title_dismiss, R.string.countries_go);
        String string = GameEngineController.getString(R.string.meeting_prod_restricted_cancel);
        String type = BundleUtil.getType(arguments);
        // The message gets the end date on a new line in parentheses, for example "…\n(date)".
        String text = string + "\n(" + GameEngineController.getInstance().getMeetingsController().getRestrictionFinishDate(String.valueOf(type)) + ")";

        ((OpenSansTextView) view.findViewById(R.id.infoMessage)).setText(text);

        yesButton.setOnClickListener((v) -> {
            // The restriction is checked again at click time, so if it has ended meanwhile the
            // button only closes the dialog.
            if (MeetingsController.getInstance().getProductionRestricted(type)) {
                UpdatesListener.onResourceClicked(IncomeGoldType.MEETING_CANCEL, false);
            }
            dismiss();
        });

        return view;
    }
}
