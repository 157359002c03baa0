/*
 * Lists each country's recorded vote on one meeting and, for rows that qualify, shows a deal
 * button that reports the country and the player's side to the listener. Each row pairs a country
 * with its history entry; updateCountriesList reads the rows and sortCountries orders them, and
 * the constructor runs both in that order. setPending and setSortCountyType only store a value, so
 * the caller must re-read or re-sort as needed and notify the adapter itself. The player's side is
 * worked out from the meeting on every bind rather than kept as state.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.MeetingsController;
import com.garvavo.modernagepremium.enums.SortCountyType;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Meeting;
import com.garvavo.modernagepremium.models.MeetingHistory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * How each country votes on one meeting: its votes and its decision. While the meeting is pending,
 * a country that votes against the player's side can be bribed to change its vote.
 */
public class MeetingsVotingAdapter extends RecyclerView.Adapter<MeetingsVotingAdapter.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private final DealOnClickListener listener;
    private final Meeting meeting;
    /**
     * Read only at bind time to gate the deal button, so a change shows only when rows are bound
     * again.
     */
    private boolean pending;
    private SortCountyType sortCountyType = SortCountyType.NAME_DOWN;
    private final List<VoteRow> rows = new ArrayList<>();

    public MeetingsVotingAdapter(Context context, DealOnClickListener listener, boolean pending, Meeting meeting) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.pending = pending;
        this.meeting = meeting;
        updateCountriesList();
        sortCountries();
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Takes effect only on the next sortCountries call, not on the rows already ordered.
     */
    public void setSortCountyType(SortCountyType sortCountyType) {
        this.sortCountyType = sortCountyType;
    }

    /**
     * Reads the votes again, keeping the countries that still exist.
     */
    public void updateCountriesList() {
        // Rows are rebuilt from scratch and left in history order, so sortCountries must follow
        // when another order is wanted.
        rows.clear();
        CountriesController countriesController = CountriesController.getInstance();
        for (MeetingHistory history : MeetingsController.getInstance().getMeetingHistory(meeting.getMeetingId())) {
            Country country = countriesController.getCountryById(history.getCountryId());
            // A history entry whose country the controller no longer returns is skipped, so there
            // can be fewer rows than recorded votes.
            if (country != null) {
                rows.add(new VoteRow(country, history));
            }
        }
    }

    /**
     * NAME_DOWN is A to Z; POWER sorts by votes and RELATION by decision (for first when DOWN),
     * the DOWN orders putting the larger first.
     */
    public void sortCountries() {
        // Comparison ignores letter case, so names differing only in case compare equal and keep
        // their relative order under the stable sort.
        Comparator<VoteRow> byName = (a, b) -> a.name.compareToIgnoreCase(b.name);
        Comparator<VoteRow> comparator;
        switch (sortCountyType) {
            case POWER_UP:
            case POWER_DOWN:
                comparator = (a, b) -> Integer.compare(a.country.getVotes(), b.country.getVotes());
                break;
            case RELATION_UP:
            case RELATION_DOWN:
                // Boolean.compare ranks false before true, so the ascending order puts countries
                // that disagreed first.
                comparator = (a, b) -> Boolean.compare(a.history.isAgreed(), b.history.isAgreed());
                break;
            default:
                comparator = byName;
                break;
        }
        Collections.sort(rows, comparator);
        // Reversing turns the whole ascending order around, ties included. NAME_UP falls to the
        // name comparator and is reversed here, and POWER_DOWN turns votes 2, 5, 9 into 9, 5, 2.
        if (sortCountyType == SortCountyType.NAME_UP || sortCountyType == SortCountyType.POWER_DOWN
                || sortCountyType == SortCountyType.RELATION_DOWN) {
            Collections.reverse(rows);
        }
    }

    /**
     * The side the player takes: for the player's own meeting, otherwise the way the player voted.
     * Null while the player has not voted on another country's meeting.
     */
    private Boolean getPlayerSide() {
        // The player's own meeting counts as a yes whatever getPlayerAgreed holds. On another
        // country's meeting, any value other than 1 or 0 means the player has not voted yet.
        if (meeting.getCountryId() == PlayerCountry.getInstance().getId() || meeting.getPlayerAgreed() == 1) {
            return Boolean.TRUE;
        }
        if (meeting.getPlayerAgreed() == 0) {
            return Boolean.FALSE;
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.rv_item_meetings_voting, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VoteRow row = rows.get(position);
        int countryId = row.country.getId();
        holder.countryImage.setImageResource(ResByName.mipmapIdByCountryId(countryId));
        holder.countryName.setText(row.name);
        holder.votesAmount.setText(String.valueOf(row.country.getVotes()));

        boolean agreed = row.history.isAgreed();
        holder.decision.setText(agreed ? R.string.meetings_vote_agree : R.string.meetings_vote_disagree);
        holder.decision.setTextColor(ContextCompat.getColor(context, agreed ? R.color.colorGreen : R.color.colorRed));

        // The proposer and the target keep their votes; any other country voting against the
        // player's side can be bribed while the meeting is pending.
        Boolean side = getPlayerSide();
        // For example, with the meeting pending and the player on the yes side, a third country
        // that voted no gets the button, while one that voted yes, the proposer or the target does
        // not. A null side always hides the button, which also keeps the unboxing of side in the
        // click handler below away from null.
        boolean canBribe = pending && side != null && agreed != side
                && countryId != meeting.getCountryId() && countryId != meeting.getTargetCountryId();
        holder.dealButton.setVisibility(canBribe ? View.VISIBLE : View.INVISIBLE);
        // Clearing the handler when the button is hidden stops a recycled holder from keeping a
        // handler bound for an earlier row.
        holder.dealButton.setOnClickListener(canBribe ? new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // countryId and side were captured at bind time and are not read again on click.
                listener.dealClicked(countryId, side);
                delayedReset();
            }
        } : null);
        // Both divider states are set because holders are recycled; only the last row hides it.
        holder.divider.setVisibility(position == rows.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * The name is resolved once per row here, so comparisons during sorting do not look it up
     * again.
     */
    private static class VoteRow {
        final Country country;
        final MeetingHistory history;
        final String name;

        VoteRow(Country country, MeetingHistory history) {
            this.country = country;
            this.history = history;
            this.name = ResByName.stringById(country.getId());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView countryImage;
        OpenSansTextView countryName;
        OpenSansTextView votesAmount;
        OpenSansTextView decision;
        ImageView dealButton;
        View divider;

        ViewHolder(View itemView) {
            super(itemView);
            countryImage = itemView.findViewById(R.id.countryImage);
            countryName = itemView.findViewById(R.id.countryName);
            votesAmount = itemView.findViewById(R.id.votesAmount);
            decision = itemView.findViewById(R.id.decision);
            dealButton = itemView.findViewById(R.id.dealButton);
            divider = itemView.findViewById(R.id.itemDivider);
        }
    }

    public interface DealOnClickListener {
        /**
         * support carries the player's side as getPlayerSide gave it when the row was bound.
         */
        void dealClicked(int countryId, boolean support);
    }
}
