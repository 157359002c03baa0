/*
 * Shows how each country votes in one meeting and, while the meeting is pending, lets the player
 * re-sort the list and bribe a country's votes. onCreateView loads the meeting from the
 * "meetingId" argument and builds the voting adapter. It wires the three header columns only for a
 * pending meeting; each tap changes sortCountyType, re-sorts the adapter and redraws the arrow
 * icons. dealClicked works out a gold price and raises a confirmation event; the confirm action
 * buys the gold with gems, applies the bribe and broadcasts MeetingsUpdated. onMeetingsUpdated and
 * countryDeleted react to outside changes by refreshing the list, closing linked confirmation
 * dialogs or dismissing this dialog.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MeetingsVotingAdapter;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.MeetingsController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MeetingStateType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.SortCountyType;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Meeting;
import com.garvavo.modernagepremium.updated.CountryDeleted;
import com.garvavo.modernagepremium.updated.MeetingsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;

public class MeetingsVotesDialog extends BaseCloseableDialog implements MeetingsVotingAdapter.DealOnClickListener, MeetingsUpdated, CountryDeleted {

    /**
     * Current sort order, shared by the header click handlers, updateArrow and updateAdapter;
     * onCreateView sets it to NAME_DOWN.
     */
    private SortCountyType sortCountyType;
    private Meeting meeting;

    /**
     * The header blocks and arrows are looked up only when the meeting is pending, so otherwise
     * they stay null.
     */
    private ImageView arrowCountry;
    private ImageView arrowVotes;
    private ImageView arrowDecision;
    private LinearLayout countryBlock;
    private LinearLayout votesBlock;
    private LinearLayout decisionBlock;
    private MeetingsVotingAdapter adapter;
    private LinearLayout headerContainer;
    /**
     * Whether the meeting was pending when last checked; onMeetingsUpdated compares it with the
     * live state to notice when the meeting is settled.
     */
    private boolean pending;
    /**
     * Country whose bribe confirmation was opened last, so countryDeleted can close that
     * confirmation if this country disappears.
     */
    private int countryIdDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View view = super.onCreateView(inflater, DialogImageType.LARGE_50, R.layout.dialog_meetings_votes, true);
        // Without a view or arguments there is nothing to show, so the dialog closes and returns
        // no view.
        if (view == null || bundle == null) {
            dismiss();
            return null;
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        headerContainer = view.findViewById(R.id.headerContainer);

        sortCountyType = SortCountyType.NAME_DOWN;
        // Bundle.getInt gives 0 when the key is absent; an id with no matching meeting closes the
        // dialog.
        meeting = MeetingsController.getInstance().getMeetingById(bundle.getInt("meetingId"));
        if (meeting == null) {
            dismiss();
            return null;
        }

        pending = meeting.getState() == MeetingStateType.PENDING;

        RecyclerView recyclerView = view.findViewById(R.id.votesView);
        adapter = new MeetingsVotingAdapter(getContext(), this, pending, meeting);
        recyclerView.setAdapter(adapter);
        // The list gets a fixed height of 68% of the LARGE_50 height, rounded; for a height of
        // 1000 that is 680. With auto-measure off, the list keeps this height instead of sizing
        // itself to its rows.
        recyclerView.getLayoutParams().height = Math.round(DialogImageType.LARGE_50.getHeight() * 0.68f);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(llm);

        // Only a pending meeting can be sorted or bribed, so any other state hides the whole
        // header row.
        if (pending) {
            countryBlock = view.findViewById(R.id.countryBlock);
            votesBlock = view.findViewById(R.id.votesBlock);
            decisionBlock = view.findViewById(R.id.decisionBlock);
            arrowCountry = view.findViewById(R.id.arrowCountry);
            arrowVotes = view.findViewById(R.id.arrowVotes);
            arrowDecision = view.findViewById(R.id.arrowDecision);
            setOnClickListeners();
        } else {
            headerContainer.setVisibility(View.GONE);
        }
        return view;
    }

    private void setOnClickListeners() {
        // Each column toggles between its own DOWN and UP orders.
        setOnClickSort(countryBlock, SortCountyType.NAME_DOWN, SortCountyType.NAME_UP);
        setOnClickSort(votesBlock, SortCountyType.POWER_DOWN, SortCountyType.POWER_UP);
        setOnClickSort(decisionBlock, SortCountyType.RELATION_DOWN, SortCountyType.RELATION_UP);
    }

    /**
     * If the list is already in this column's DOWN order, a tap switches to UP; from any other
     * order it goes to DOWN. From NAME_DOWN, tapping votes gives POWER_DOWN, a second tap gives
     * POWER_UP and a third gives POWER_DOWN again.
     */
    public void setOnClickSort(View v, SortCountyType nameDown, SortCountyType nameUp) {
        v.setOnClickListener(view -> {
            if (sortCountyType == nameDown) {
                sortCountyType = nameUp;
            } else {
                sortCountyType = nameDown;
            }
            updateAdapter();
            updateArrow();
        });
    }

    /**
     * Runs on the UI thread and shows only the active column's arrow. A scaleY of 1 marks DOWN and
     * -1 flips it for UP; the other two arrows become invisible but keep their space.
     */
    public void updateArrow() {
        GameEngineController.runOnUiThread(() -> {
            switch (sortCountyType) {
                // The default branch covers NAME_DOWN and any order not listed below.
                default:
                    arrowCountry.setVisibility(View.VISIBLE);
                    arrowCountry.setScaleY(1);
                    arrowVotes.setVisibility(View.INVISIBLE);
                    arrowDecision.setVisibility(View.INVISIBLE);
                    break;
                case NAME_UP:
                    arrowCountry.setVisibility(View.VISIBLE);
                    arrowCountry.setScaleY(-1);
                    arrowVotes.setVisibility(View.INVISIBLE);
                    arrowDecision.setVisibility(View.INVISIBLE);
                    break;
                case POWER_DOWN:
                    arrowVotes.setVisibility(View.VISIBLE);
                    arrowVotes.setScaleY(1);
                    arrowCountry.setVisibility(View.INVISIBLE);
                    arrowDecision.setVisibility(View.INVISIBLE);
                    break;
                case POWER_UP:
                    arrowVotes.setVisibility(View.VISIBLE);
                    arrowVotes.setScaleY(-1);
                    arrowCountry.setVisibility(View.INVISIBLE);
                    arrowDecision.setVisibility(View.INVISIBLE);
                    break;
                case RELATION_DOWN:
                    arrowDecision.setVisibility(View.VISIBLE);
                    arrowDecision.setScaleY(1);
                    arrowCountry.setVisibility(View.INVISIBLE);
                    arrowVotes.setVisibility(View.INVISIBLE);
                    break;
                case RELATION_UP:
                    arrowDecision.setVisibility(View.VISIBLE);
                    arrowDecision.setScaleY(-1);
                    arrowCountry.setVisibility(View.INVISIBLE);
                    arrowVotes.setVisibility(View.INVISIBLE);
                    break;
            }
        });
    }


    /**
     * Pushes the sort order into the adapter, sorts, and redraws every row on the UI thread; does
     * nothing before the adapter exists.
     */
    private void updateAdapter() {
        if (adapter != null) {
            GameEngineController.runOnUiThread(() -> {
                adapter.setSortCountyType(sortCountyType);
                adapter.sortCountries();
                adapter.notifyDataSetChanged();
            });
        }
    }

    @Override
    public void dealClicked(int countryId, boolean support) {
        // A tap on a country that no longer exists is ignored.
        Country country = CountriesController.getInstance().getCountryById(countryId);
        if (country == null) {
            return;
        }
        countryIdDialog = countryId;

        // The price is votes × meeting bribe coefficient × (int)(101 − relationship), and the cast
        // truncates before multiplying. With 3 votes, a coefficient of 10 and a relationship of
        // 40.5, that is 3 × 10 × 60 = 1800. A relationship of 100 gives a factor of 1.
        int cost = country.getVotes() * MeetingsController.getInstance().getBribeCoefByType(meeting) * (int) (101.0 - country.getRelationship());

        // The confirm action is registered through StorageListener.put and travels in the bundle
        // to the confirmation dialog.
        Bundle bundle = new BundleUtil()
                .title(StringsFactory.getMeetingsType(meeting.getType()))
                .mesTwo(R.string.diplomacy_bribed_votes_amount)
                .no(R.string.cancel)
                .yes(R.string.title_bribe)
                .confirm(StorageListener.put(() -> {
                    // The price is wrapped as a single gold entry so the gems controller can cover
                    // it, and the callback is handed to buyResourceOnGems.
                    ResourceCostAdapter costAdapter = new ResourceCostAdapter(1);
                    costAdapter.addResource(OtherResourceType.GOLD, cost);
                    GemsInstantController.getInstance().buyResourceOnGems(costAdapter, () -> {
                        // The country may have been deleted between opening the confirmation and
                        // paying, so the bribe is skipped in that case.
                        if (CountriesController.getInstance().getCountryById(countryId) == null) {
                            return;
                        }
                        // After the bribe, the country list is rebuilt and re-sorted with the
                        // current order. Other listeners are then told the meetings have changed.
                        MeetingsController.getInstance().bribeCountry(meeting, countryId, support);
                        adapter.updateCountriesList();
                        updateAdapter();
                        UpdatesListener.update(MeetingsUpdated.class);
                    });
                })).get();

        // The price and the country's vote count go into the bundle for the confirmation message;
        // the votes are read again by a long id.
        bundle.putInt("cost", cost);
        bundle.putInt("votes", CountriesController.getInstance().getCountryById((long) countryId).getVotes());

        // The confirmation dialog is opened through the DIPLOMACY_CONFIRM_DIALOG event rather than
        // directly.
        GameEngineController.onEvent(EventType.DIPLOMACY_CONFIRM_DIALOG, bundle);
    }

    @Override
    public void onMeetingsUpdated() {
        GameEngineController.runOnUiThread(() -> {
            // When the pending state flips, open bribe confirmations and not-enough-resources
            // dialogs are closed. The adapter leaves pending mode and the header is hidden.
            if (pending != (meeting.getState() == MeetingStateType.PENDING)) {
                UpdatesListener.close(ConfirmationDiplomacyDialog.class);
                UpdatesListener.close(NotResourceDialog.class);

                pending = meeting.getState() == MeetingStateType.PENDING;
                adapter.setPending(pending);
                headerContainer.setVisibility(View.GONE);
            }

            // The list is re-sorted and redrawn on every meetings update, whether or not the state
            // changed.
            updateAdapter();
        });
    }

    @Override
    public void countryDeleted(int countryId) {
        // A meeting in HISTORY state ignores country deletions.
        if (meeting.getState() == MeetingStateType.HISTORY) {
            return;
        }

        // Losing the target country or the meeting's own country dismisses the dialog; any other
        // deletion only rebuilds and re-sorts the list.
        if (meeting.getTargetCountryId() == countryId || meeting.getCountryId() == countryId) {
            dismiss();
        } else {
            adapter.updateCountriesList();
            updateAdapter();
        }

        // Confirmations are closed if they concern the deleted country or either country of the
        // meeting.
        if (countryIdDialog == countryId || meeting.getTargetCountryId() == countryId || meeting.getCountryId() == countryId) {
            UpdatesListener.close(ConfirmationDiplomacyDialog.class);
            UpdatesListener.close(NotResourceDialog.class);
        }
    }
}
