/*
 * Shows a form for proposing a new international meeting (vote) and submits it for the player's
 * country. onCreateView sets up the base dialog and pauses the calendar, and onDestroy resumes it.
 * configureSpinners fills four selectors: meeting type, target country, term length and restricted
 * resource. Changing the type shows or hides the country and resource blocks, and each type,
 * country or term change rebuilds a preview Meeting to refresh the agree/disagree counts and
 * description. The add button reads the same selectors to create the real meeting, unless the
 * player's meetings cooldown is still running.
 */
package com.garvavo.modernagepremium.dialogs;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MarqueeCountriesSpinnerAdapter;
import com.garvavo.modernagepremium.adapters.MarqueeResourcesSpinnerAdapter;
import com.garvavo.modernagepremium.adapters.MarqueeSpinnerAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MeetingsController;
import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MeetingStateType;
import com.garvavo.modernagepremium.enums.MeetingsType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.PeaceTreatyType;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.interfaces.Territory;
import com.garvavo.modernagepremium.models.AgreeDisagree;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Meeting;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.MeetingsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;
import com.garvavo.modernagepremium.widgets.SpinnerWithHeader;

import java.util.ArrayList;
import java.util.List;

public class MeetingsAddDialog extends BaseCloseableDialog {

    /**
     * Shared selector references. They are set in onCreateView and configureSpinners, then read by
     * the getters and by updateVotes whenever a selection changes.
     */
    private SpinnerWithHeader typeSpinner;
    private SpinnerWithHeader termsSpinner;
    private SpinnerWithHeader countriesSpinner;
    private SpinnerWithHeader resourcesSpinner;
    /**
     * The three blocks are looked up with the same ids as the country, resource and term spinners.
     * Hiding a block therefore hides that spinner view.
     */
    private View countryBlock;
    private View termBlock;
    private View resourceBlock;

    private OpenSansTextView votesAgree;
    private OpenSansTextView votesDisagree;
    private OpenSansTextView tvDescription;

    /**
     * Snapshot of the countries list taken in configureSpinners. Positions in countriesSpinner
     * index into this list, so it must stay aligned with the adapter built from it.
     */
    private List<? extends Territory> countries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout into a large-image frame. A null result means the
        // dialog cannot be shown, so it dismisses at once and CalendarController.stopGame is never
        // called on that path.
        View view = super.onCreateView(inflater, DialogImageType.LARGE_62, R.layout.dialog_meetings_add, true);
        if (view == null) {
            dismiss();
            return null;
        } else {
            setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);

            setTextButton(R.string.meetings_add_btn_add);

            // Pauses game time while the form is open. onDestroy calls resumeGame, which balances
            // this call.
            CalendarController.getInstance().stopGame();
        }

        typeSpinner = view.findViewById(R.id.typeSpinner);
        countryBlock = view.findViewById(R.id.countrySpinner);
        resourceBlock = view.findViewById(R.id.resourceSpinner);
        termBlock = view.findViewById(R.id.termSpinner);

        ViewGroup.LayoutParams params = typeSpinner.getLayoutParams();
        // Half of 78% of the screen width; for a 1080 px screen that is 842.4 * 0.5 = 421.2,
        // truncated to 421 px. The other three spinners use the same formula.
        int width = (int) ((DisplayMetricsHelper.getScreenWidth() * 0.78) * 0.5);
        params.width = width;
        votesAgree = view.findViewById(R.id.votesAgree);
        votesDisagree = view.findViewById(R.id.votesDisagree);
        tvDescription = view.findViewById(R.id.tvDescription);

        // yesButton comes from the base class and exists only after super.onCreateView has run.
        // OnOneClickListener is used for the submit handler.
        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                MeetingsType meetingsType = getTypeFromSpinner();
                KievanLog.user("MeetingsAddDialog -> added meeting, type = " + meetingsType);

                // A positive cooldown blocks the proposal and shows an info event instead; 30 is
                // passed as the format argument of the error text. In both branches the dialog is
                // dismissed afterwards.
                if (PlayerCountry.getInstance().getMeetingsCooldown() > 0) {
                    GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                            .res(R.drawable.bg_diplomat)
                            .mes(GameEngineController.getString(R.string.meetings_cooldown_error, 30)).get());
                } else {
                    MeetingsController meetingsController = GameEngineController.getInstance().getMeetingsController();
                    int targetCountryId = -1;
                    // Only the two country-targeted types send a real target id. Every other type
                    // sends -1.
                    if (meetingsType == MeetingsType.EMBARGO_ARMY_BUILD || meetingsType == MeetingsType.INVASION_RESOLUTION) {
                        targetCountryId = getTargetCountryIdFromSpinner();
                    }
                    // The term is converted to days and the resource position to a building-type
                    // name before the controller receives them. UpdatesListener then notifies
                    // MeetingsUpdated listeners, and the MEETING_OFFER mission is advanced by 1.
                    meetingsController.addMeetingPlayer(meetingsType, getTotalDaysFromSpinner(), targetCountryId, getResourceTypeFromSpinner());

                    UpdatesListener.update(MeetingsUpdated.class);

                    MissionsController.getInstance().checkMissionForCompletion(MissionType.MEETING_OFFER, MissionType.MEETING_OFFER.toString(), 1);

                }

                dismiss();
            }
        });

        // The order matters: configureViewsForType and updateVotes read the selected positions of
        // spinners that configureSpinners creates and fills.
        configureSpinners(view);
        configureViewsForType();
        updateVotes();

        return view;
    }

    /**
     * Each spinner is set up the same way: width, adapter, selection 0, empty header, popup-rect
     * listener and selection listener. The type spinner's items follow MeetingsType.values()
     * order, so a selected position is turned back into a type by indexing values().
     */
    private void configureSpinners(View view) {
        String[] items = new String[MeetingsType.values().length];
        for (int i = 0; i < MeetingsType.values().length; i++) {
            items[i] = GameEngineController.getString(StringsFactory.getMeetingsType(MeetingsType.values()[i]));
        }
        MarqueeSpinnerAdapter adapter = new MarqueeSpinnerAdapter(
                getContext(),
                R.layout.spinner_main_item,
                items);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setSelection(0);
        typeSpinner.setHeader("");
        // The global-layout listener runs on every layout pass and keeps the popup rect in step
        // with the spinner's on-screen position. The spinner's left and top are kept, while right
        // and bottom are overwritten with 5.
        typeSpinner.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rf = new Rect();
            typeSpinner.getGlobalVisibleRect(rf);
            rf.right = 5;
            rf.bottom = 5;
            typeSpinner.setPopupRect(rf);
        });
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is told the current position, then the visible blocks and vote
                // preview are rebuilt for the new type.
                adapter.setCurrentTopic(position);

                configureViewsForType();
                updateVotes();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        countriesSpinner = view.findViewById(R.id.countrySpinner);
        ViewGroup.LayoutParams countriesParams = countriesSpinner.getLayoutParams();
        int countriesParamsWidth = (int) ((DisplayMetricsHelper.getScreenWidth() * 0.78) * 0.5);
        countriesParams.width = countriesParamsWidth;
        countries = GameEngineController.getInstance().getCountriesController().getCountries();
        // With a null or empty country list, the country spinner gets no adapter or listener.
        // getTargetCountryIdFromSpinner checks for this case and returns 0.
        if (countries != null && countries.size() != 0) {
            MarqueeCountriesSpinnerAdapter countryAdapter = new MarqueeCountriesSpinnerAdapter(
                    getContext(),
                    R.layout.spinner_main_item,
                    countries);
            countriesSpinner.setAdapter(countryAdapter);
            countriesSpinner.setSelection(0);
            countriesSpinner.setHeader("");
            countriesSpinner.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Rect rf = new Rect();
                countriesSpinner.getGlobalVisibleRect(rf);
                rf.right = 5;
                rf.bottom = 5;
                countriesSpinner.setPopupRect(rf);
            });
            countriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    countryAdapter.setCurrentTopic(position);

                    updateVotes();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        termsSpinner = view.findViewById(R.id.termSpinner);
        ViewGroup.LayoutParams termsParams = termsSpinner.getLayoutParams();
        int termsParamsWidth = (int) ((DisplayMetricsHelper.getScreenWidth() * 0.78) * 0.5);
        termsParams.width = termsParamsWidth;
        // Term items follow PeaceTreatyType.values() order, which getTotalDaysFromSpinner relies
        // on when it indexes by position.
        String[] termItems = new String[PeaceTreatyType.values().length];
        for (int i = 0; i < PeaceTreatyType.values().length; i++) {
            termItems[i] = GameEngineController.getString(StringsFactory.getDiplomacyTreaty(PeaceTreatyType.values()[i]));
        }
        MarqueeSpinnerAdapter termsAdapter = new MarqueeSpinnerAdapter(
                getContext(),
                R.layout.spinner_main_item,
                termItems);
        termsSpinner.setAdapter(termsAdapter);
        termsSpinner.setSelection(0);
        termsSpinner.setHeader("");
        termsSpinner.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rf = new Rect();
            termsSpinner.getGlobalVisibleRect(rf);
            rf.right = 5;
            rf.bottom = 5;
            termsSpinner.setPopupRect(rf);
        });
        termsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                termsAdapter.setCurrentTopic(position);

                updateVotes();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        resourcesSpinner = view.findViewById(R.id.resourceSpinner);
        ViewGroup.LayoutParams resourcesParams = resourcesSpinner.getLayoutParams();
        int resourcesParamsWidth = (int) ((DisplayMetricsHelper.getScreenWidth() * 0.78) * 0.5);
        resourcesParams.width = resourcesParamsWidth;

        // The resource list has all fossil types except GOLD_MINE and POWER_PLANT, in enum order,
        // followed by every domestic type. Each entry is the enum constant's name as a string.
        List<String> resourcesList = new ArrayList<>();
        for (int i = 0; i < FossilBuildingType.values().length; i++) {
            if (!(FossilBuildingType.values()[i].equals(FossilBuildingType.GOLD_MINE) || FossilBuildingType.values()[i].equals(FossilBuildingType.POWER_PLANT))) {
                resourcesList.add(String.valueOf(FossilBuildingType.values()[i]));
            }
        }

        for (int i = 0; i < DomesticBuildingType.values().length; i++) {
            resourcesList.add(String.valueOf(DomesticBuildingType.values()[i]));
        }

        MarqueeResourcesSpinnerAdapter resourceAdapter = new MarqueeResourcesSpinnerAdapter(
                getContext(),
                R.layout.spinner_main_item,
                resourcesList);
        resourcesSpinner.setAdapter(resourceAdapter);
        resourcesSpinner.setSelection(0);
        resourcesSpinner.setHeader("");
        resourcesSpinner.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rf = new Rect();
            resourcesSpinner.getGlobalVisibleRect(rf);
            rf.right = 5;
            rf.bottom = 5;
            resourcesSpinner.setPopupRect(rf);
        });
        // A resource change only updates the adapter. The vote preview is not refreshed, because
        // getDefaultMeeting does not use the resource.
        resourcesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                resourceAdapter.setCurrentTopic(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Maps the selected type to block visibility. The term block is visible for every listed type,
     * the country block only for the two targeted types, and the resource block only for
     * PRODUCTION_RESTRICTED. A type not listed leaves visibility as it was.
     */
    private void configureViewsForType() {
        MeetingsType type = MeetingsType.values()[typeSpinner.getSelectedItemPosition()];
        switch (type) {
            case EMBARGO_ARMY_BUILD:
            case INVASION_RESOLUTION:
                countryBlock.setVisibility(View.VISIBLE);
                termBlock.setVisibility(View.VISIBLE);
                resourceBlock.setVisibility(View.GONE);
                break;
            case NO_WARS:
            case NO_ANNEXATIONS:
            case EMBARGO_MUNITION_TRADE:
                countryBlock.setVisibility(View.GONE);
                termBlock.setVisibility(View.VISIBLE);
                resourceBlock.setVisibility(View.GONE);
                break;
            case PRODUCTION_RESTRICTED:
                countryBlock.setVisibility(View.GONE);
                termBlock.setVisibility(View.VISIBLE);
                resourceBlock.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Builds a preview meeting from the current selections and asks the controller for projected
     * votes. The counts are shown as plain numbers, together with the type's description text.
     */
    private void updateVotes() {
        MeetingsController meetingsController = GameEngineController.getInstance().getMeetingsController();

        Meeting meeting = getDefaultMeeting();
        AgreeDisagree agreeDisagree = meetingsController.getVotes(meeting);

        votesAgree.setText(String.valueOf(agreeDisagree.getAgree()));
        votesDisagree.setText(String.valueOf(agreeDisagree.getDisagree()));

        tvDescription.setText(StringsFactory.getMeetingDescription(meeting.getType()));
    }

    /**
     * The preview is PENDING, comes from the player's country and is marked as agreed by the
     * player (1). It uses the same target rule as the submit handler: -1 for types that are not
     * targeted.
     */
    private Meeting getDefaultMeeting() {
        Meeting meeting = new Meeting();
        MeetingsType meetingsType = getTypeFromSpinner();
        meeting.setType(meetingsType);
        meeting.setCountryId(PlayerCountry.getInstance().getId());
        int targetCountryId = -1;
        if (meetingsType == MeetingsType.EMBARGO_ARMY_BUILD || meetingsType == MeetingsType.INVASION_RESOLUTION) {
            targetCountryId = getTargetCountryIdFromSpinner();
        }
        meeting.setTargetCountryId(targetCountryId);
        meeting.setPlayerAgreed(1);
        meeting.setState(MeetingStateType.PENDING);
        meeting.setTotalDays(getTotalDaysFromSpinner());

        return meeting;
    }

    /**
     * The list position is resolved back through the countries controller by id. This returns 0
     * when there are no countries or when no Country is found for that id.
     */
    private int getTargetCountryIdFromSpinner() {
        if (countries == null || countries.size() == 0) {
            return 0;
        }
        Territory territory = countries.get(countriesSpinner.getSelectedItemPosition());
        Country country = GameEngineController.getInstance().getCountriesController().getCountryById(territory.getId());
        if (country != null) {
            return country.getId();
        }
        return 0;
    }

    private MeetingsType getTypeFromSpinner() {
        return MeetingsType.values()[typeSpinner.getSelectedItemPosition()];
    }

    /**
     * Turns a term into days, with months counted as 30 days plus a small extra. For example,
     * SIX_MONTH gives 30 * 6 + 2 = 182, NINE_MONTH gives 273 and TWO_MONTH gives 61. Any constant
     * not listed returns 0.
     */
    private int getTotalDaysFromSpinner() {
        PeaceTreatyType treatyType = PeaceTreatyType.values()[termsSpinner.getSelectedItemPosition()];
        switch (treatyType) {
            case THREE_YEARS:
                return 365 * 3;
            case TWO_MONTH:
                return 30 * 2 + 1;
            case ONE_MONTH:
                return 30;
            case NINE_MONTH:
                return 30 * 9 + 3;
            case TWO_YEARS:
                return 365 * 2;
            case ONE_YEAR:
                return 365;
            case SIX_MONTH:
                return 30 * 6 + 2;
        }

        return 0;
    }

    private String getResourceTypeFromSpinner() {
        // The shifts move spinner positions back onto combined enum indices. Positions 0 to 2 stay
        // the same, positions 3 to 8 become 4 to 9, and position 9 and above move up by two, so 9
        // becomes 11.
        int id = resourcesSpinner.getSelectedItemPosition();

        // Skip the positions of building types left out of the resources list
        if (id > 2) {
            id = id + 1;
        }

        if (id > 9) {
            id = id + 1;
        }

        // Indices below the fossil enum's length name a fossil type. Higher indices are offset
        // into DomesticBuildingType, so an index equal to the fossil count picks the first
        // domestic type.
        if (id < FossilBuildingType.values().length) {
            return String.valueOf(FossilBuildingType.values()[id]);
        }
        return String.valueOf(DomesticBuildingType.values()[id - FossilBuildingType.values().length]);
    }

    @Override
    public void onDestroy() {
        // Resumes the game time paused in onCreateView. This runs on every destroy, including
        // after the early dismiss when stopGame was not called.
        CalendarController.getInstance().resumeGame();

        super.onDestroy();
    }
}
