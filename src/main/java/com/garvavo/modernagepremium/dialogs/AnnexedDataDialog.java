/*
 * Tells the player that annexing (when the boolean argument is true) or declaring war (when it is
 * false) is blocked by active meetings, and shows the time left. It adds up the days remaining on
 * the matching active meetings. A cancel button appears when the player holds enough gems to pay
 * half of that total. Pressing it sends an INSTANT_BUILD event tagged with the matching military
 * action, then closes the dialog and calls delayedReset. Without a view or arguments, the dialog
 * dismisses itself and returns no view.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MeetingsController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MeetingStateType;
import com.garvavo.modernagepremium.enums.MeetingsType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.models.Meeting;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class AnnexedDataDialog extends BaseDialog {

    private OpenSansTextView message;
    private OpenSansButton cancelMeeting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,
                DialogImageType.INFO_45,
                R.drawable.bg_military,
                R.layout.dialog_annexed_data, true);

        Bundle bundle = getArguments();

        if (view != null && bundle != null) {
            setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            // True selects the no-annexations case and false the no-wars case.
            final boolean isAnnexed = BundleUtil.isBool(bundle);

            int daysToEnd = 0;
            MeetingsController ministry = MeetingsController.getInstance();

            List<Meeting> list = ministry.getMeetings();
            // Adds the days to expire of every active meeting of the matching type, so several
            // overlapping meetings add up.
            for (int i = list.size() - 1; i >= 0; i--) {
                Meeting meeting = list.get(i);
                if (isAnnexed && meeting.getState() == MeetingStateType.ACTIVE && meeting.getType() == MeetingsType.NO_ANNEXATIONS) {
                    daysToEnd += meeting.getDaysToExpire();
                } else if (!isAnnexed && meeting.getState() == MeetingStateType.ACTIVE && meeting.getType() == MeetingsType.NO_WARS) {
                    daysToEnd += meeting.getDaysToExpire();
                }
            }


            message = view.findViewById(R.id.message);
            cancelMeeting = view.findViewById(R.id.cancelMeeting);
            // The gem price is half the summed days, rounded half-to-even: 5 days gives 2.5,
            // rounded to 2; 7 days gives 3.5, rounded to 4; 0 days gives 0.
            BigDecimal result = BigDecimal.valueOf((double) daysToEnd / 2).setScale(0, RoundingMode.HALF_EVEN);
            // The button is shown only when getHaveResourcesByType returns true for that price;
            // this is the only gem check in the dialog.
            if (PlayerCountry.getInstance().getHaveResourcesByType(IndustryType.GEMS, result)) {
                cancelMeeting.setVisibility(View.VISIBLE);
            } else {
                cancelMeeting.setVisibility(View.GONE);
            }

            // The message uses one meeting's remaining days (annex case) or the no-wars end date
            // from MeetingsController, not the total used for the price.
            if (isAnnexed) {
                Meeting meetingAnnexTemp = ministry.getNoAnnexationsEndDateMeeting();
                String time = CalendarController.getInstance().getFormatTime(meetingAnnexTemp.getDaysToExpire());
                message.setText(GameEngineController.getString(R.string.war_end_dialog_annex_forbidden, time));
            } else {
                message.setText(GameEngineController.getString(R.string.staff_orders_no_wars_error, ministry.getNoWarsEndDate()));
            }

            cancelMeeting.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // The two cases differ only in the action type, which reaches the event
                    // handler through the bundle's type field.
                    if (isAnnexed) {
                        GameEngineController.onEvent(EventType.INSTANT_BUILD,
                                new BundleUtil()
                                        .type(MilitaryActionType.MEETING_ALL_ANNEX.name())
                                        .get());
                    } else {
                        GameEngineController.onEvent(EventType.INSTANT_BUILD,
                                new BundleUtil()
                                        .type(MilitaryActionType.MEETING_ALL_WAR.name())
                                        .get());
                    }

                    dismiss();
                    delayedReset();
                }
            });

            return view;
        }
        // Reached when the base view or the arguments are missing.
        dismiss();
        return null;
    }

}
