/*
 * Flattens the meetings into one list of section headers and meeting rows, rebuilt by updateLists
 * from MeetingsController for each MeetingStateType in enum order. getItemViewType tells headers
 * from meetings by each object's class. Binding fills a row with the meeting's type, the country
 * it concerns, a state-dependent status and a button that opens MeetingsInfoDialog for that
 * meeting. Country names and flags are looked up on each bind from CountriesController,
 * AnnexationController or PlayerCountry, in that order.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.MeetingsController;
import com.garvavo.modernagepremium.dialogs.MeetingsInfoDialog;
import com.garvavo.modernagepremium.enums.MeetingStateType;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Meeting;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The meetings in three sections, each under its header: being voted on (position 0 is its
 * header, so the pending meetings start at 1, in MeetingsController.getPendingMeetings order),
 * in force, and closed. With no meetings only the three headers are left. A row's button opens
 * the meeting.
 */
public class MeetingsManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; headers and meeting rows use different layouts and
     * holders.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MEETING = 1;

    /**
     * Needed for strings and, when it is a FragmentActivity, for showing the meeting dialog.
     */
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * A MeetingStateType marks a header, a Meeting a row.
     */
    private final List<Object> items = new ArrayList<>();

    /**
     * The list is filled before the first layout, so no notify call is needed here.
     */
    public MeetingsManageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        updateLists();
    }

    /**
     * Each state adds its header and then its meetings. For example, if the states are PENDING,
     * ACTIVE and one more, then two pending meetings, none active and one of the third state give
     * header, meeting, meeting, header, header, meeting. This only rebuilds the list; the
     * RecyclerView redraws after a notify call.
     */
    public void updateLists() {
        items.clear();
        MeetingsController controller = MeetingsController.getInstance();
        for (MeetingStateType state : MeetingStateType.values()) {
            items.add(state);
            items.addAll(controller.getMeetingsByState(state));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a Meeting is a header, so each state enum in the list gets a header
        // row.
        return items.get(position) instanceof Meeting ? TYPE_MEETING : TYPE_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.rv_item_meetings_header, parent, false));
        }
        return new MeetingHolder(inflater.inflate(R.layout.rv_item_meetings_manage, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // The holder class matches the view type chosen for this same position, so the casts hold.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).title.setText(getHeaderTitle((MeetingStateType) item));
        } else {
            bindMeeting((MeetingHolder) holder, (Meeting) item);
        }
    }

    /**
     * PENDING and ACTIVE have their own titles; any other state uses the history title.
     */
    private int getHeaderTitle(MeetingStateType state) {
        switch (state) {
            case PENDING:
                return R.string.meetings_manage_title_pending;
            case ACTIVE:
                return R.string.meetings_manage_title_active;
            default:
                return R.string.meetings_manage_title_history;
        }
    }

    private void bindMeeting(MeetingHolder holder, Meeting meeting) {
        holder.typeName.setText(StringsFactory.getMeetingType(meeting.getType()));

        int countryId = meeting.getCountryId();
        // Looked up in order: a live country, then an annexed one, then the player. In the last
        // case countryId is replaced by the player's id so the flag matches the shown name.
        Country country = CountriesController.getInstance().getCountryById(countryId);
        AnnexedCountry annexedCountry = AnnexationController.getInstance().getAnnexedCountryById(countryId);
        if (country != null) {
            holder.countryName.setText(ResByName.stringById(country.getId()));
        } else if (annexedCountry != null) {
            holder.countryName.setText(annexedCountry.getName());
        } else {
            countryId = PlayerCountry.getInstance().getId();
            holder.countryName.setText(PlayerCountry.getInstance().getResByNameCountry());
        }
        holder.countryImage.setImageResource(ResByName.mipmapIdByCountryId(countryId));

        // Both marks are hidden first because a recycled row may still show them from another
        // meeting; each state then turns on only what it needs.
        holder.resultImage.setVisibility(View.GONE);
        holder.unvotedMark.setVisibility(View.GONE);
        switch (meeting.getState()) {
            case PENDING:
                // The day count is formatted into the days string; for example, 3 days left to
                // vote passes 3.
                holder.meetingState.setText(context.getString(R.string.days, meeting.getDaysToVote()));
                // A meeting the player still has to vote on is marked.
                if (meeting.getPlayerAgreed() == -1) {
                    holder.unvotedMark.setVisibility(View.VISIBLE);
                }
                // A player who has not voted (-1) sees the votes label; otherwise the label is
                // details.
                holder.detailsButton.setText(meeting.getPlayerAgreed() == -1
                        ? R.string.meetings_info_title_votes : R.string.meetings_info_btn_details);
                break;
            case ACTIVE:
                holder.meetingState.setText(context.getString(R.string.days, meeting.getDaysToExpire()));
                holder.detailsButton.setText(R.string.meetings_info_btn_details);
                break;
            default:
                // States other than PENDING and ACTIVE show the outcome as both text and icon,
                // each chosen by isAccepted.
                holder.meetingState.setText(meeting.isAccepted()
                        ? R.string.meetings_result_accepted : R.string.meetings_result_rejected);
                holder.resultImage.setVisibility(View.VISIBLE);
                holder.resultImage.setImageResource(meeting.isAccepted()
                        ? R.drawable.ic_meeting_accepted : R.drawable.ic_meeting_rejected);
                holder.detailsButton.setText(R.string.meetings_info_btn_details);
                break;
        }

        // The listener is set on each bind so it captures this row's meeting id.
        holder.detailsButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                showMeeting(meeting.getMeetingId());
                delayedReset();
            }
        });
    }

    private void showMeeting(int meetingId) {
        // Without a FragmentActivity there is no fragment manager, so the click does nothing.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        MeetingsInfoDialog dialog = new MeetingsInfoDialog();
        // The dialog receives only the meeting id through its arguments and is tagged with its
        // class's simple name.
        dialog.setArguments(new BundleUtil().id(meetingId).get());
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), MeetingsInfoDialog.class.getSimpleName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Header and meeting holders look up their views once per inflated row, so binds only set
     * contents.
     */
    private static class HeaderHolder extends RecyclerView.ViewHolder {
        OpenSansTextView title;

        HeaderHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.headerTitle);
        }
    }

    private static class MeetingHolder extends RecyclerView.ViewHolder {
        OpenSansTextView typeName;
        ImageView countryImage;
        OpenSansTextView countryName;
        OpenSansTextView meetingState;
        ImageView resultImage;
        ImageView unvotedMark;
        OpenSansButton detailsButton;

        MeetingHolder(View itemView) {
            super(itemView);
            typeName = itemView.findViewById(R.id.typeName);
            countryImage = itemView.findViewById(R.id.countryImage);
            countryName = itemView.findViewById(R.id.countryName);
            meetingState = itemView.findViewById(R.id.meetingState);
            resultImage = itemView.findViewById(R.id.resultImage);
            unvotedMark = itemView.findViewById(R.id.unvotedMark);
            detailsButton = itemView.findViewById(R.id.detailsButton);
        }
    }
}
