/*
 * Shows one meeting in a closeable dialog, looked up by an id taken from the dialog arguments. It
 * lists the meeting's type, its proposing and target countries, the resource and the term, the
 * vote counts and the days left. onCreateView binds the views and wires four buttons. The vote
 * buttons record the player's vote, shift relations with both countries, persist the changes and
 * report a VOTE mission step. The details and cancel buttons forward engine events. A fixed
 * sequence of update methods then fills the views, and some of them run again on the UI thread
 * whenever meetings change or a country is deleted.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MeetingsController;
import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MeetingStateType;
import com.garvavo.modernagepremium.enums.MeetingsType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.PeaceTreatyType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.AgreeDisagree;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Meeting;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.CountryRepository;
import com.garvavo.modernagepremium.repository.MeetingsRepository;
import com.garvavo.modernagepremium.updated.CountryDeleted;
import com.garvavo.modernagepremium.updated.MeetingsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class MeetingsInfoDialog extends BaseCloseableDialog implements MeetingsUpdated, CountryDeleted {
    /**
     * Fetched once in onCreateView and read by every update method, so none of them may run before
     * it is assigned; the vote handlers look the meeting up again by this object's id.
     */
    private Meeting meeting;

    private OpenSansTextView votesHeader;
    private OpenSansTextView daysToVote;
    private OpenSansTextView typeName;
    private OpenSansTextView tvDescription;
    private OpenSansTextView countryName;
    private OpenSansTextView targetCountryName;
    private ImageView countryImage;
    private ImageView targetImage;
    private ImageView resourceImage;
    private OpenSansTextView resourceName;
    private OpenSansTextView termName;
    private View decisionBlock;
    private OpenSansTextView votesAgree;
    private OpenSansTextView votesDisagree;
    private OpenSansTextView daysLeft;
    private OpenSansButton cancelButton;
    private OpenSansButton detailsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base dialog can return null, which is handled together with missing arguments just
        // below by dismissing and returning no view.
        View view = super.onCreateView(inflater, DialogImageType.LARGE_62, R.layout.dialog_meetings_info, true);
        Bundle bundle = getArguments();
        if (view == null || bundle == null) {
            dismiss();
            return null;
        }

        // The meeting id is read through BundleUtil.getCountyId; an unknown id yields null and the
        // dialog closes instead of showing an empty meeting.
        meeting = MeetingsController.getInstance().getMeetingById(BundleUtil.getCountyId(bundle));
        if (meeting == null) {
            dismiss();
            return null;
        }

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        setTextButton(R.string.meetings_vote_disagree, R.string.meetings_vote_agree);

        typeName = view.findViewById(R.id.typeName);
        countryName = view.findViewById(R.id.countryName);
        targetCountryName = view.findViewById(R.id.targetCountry);
        targetImage = view.findViewById(R.id.targetImage);
        countryImage = view.findViewById(R.id.countryImage);
        resourceImage = view.findViewById(R.id.resourceImage);
        resourceName = view.findViewById(R.id.resourceName);
        termName = view.findViewById(R.id.termName);
        daysToVote = view.findViewById(R.id.daysToVote);
        votesHeader = view.findViewById(R.id.votesHeader);
        decisionBlock = view.findViewById(R.id.decisionBlock);
        votesAgree = view.findViewById(R.id.votesAgree);
        votesDisagree = view.findViewById(R.id.votesDisagree);
        daysLeft = view.findViewById(R.id.meetingDaysLeft);
        cancelButton = view.findViewById(R.id.cancelMeetingButton);
        tvDescription = view.findViewById(R.id.tvDescription);

        // Vote against: the meeting is fetched again from the engine's meetings controller so that
        // one removed since the dialog opened leads to dismiss rather than a vote. The proposer
        // loses one relationship point and the target gains one, so a proposer at 10 becomes 9 and
        // a target at 5 becomes 6.
        noButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View paramView) {
                Meeting currentMeeting = GameEngineController.getInstance().getMeetingsController().getMeetingById(meeting.getMeetingId());
                if (currentMeeting != null) {
                    KievanLog.user("MeetingsInfoDialog -> voted Against, meeting, type = " + currentMeeting.getType());

                    // 0 marks a vote against; updatePlayerAgreed then hides the decision block,
                    // because it is shown only while the value is -1.
                    currentMeeting.setPlayerAgreed(0);
                    updatePlayerAgreed();
                    updateVotes();

                    Country country = CountriesController.getInstance().getCountryById(currentMeeting.getCountryId());
                    country.setRelationship(country.getRelationship() - 1, true);
                    new CountryRepository().update(country);
                    // A target id of -1 means the meeting has no target; the second lookup skips a
                    // target that is no longer among the countries.
                    if (currentMeeting.getTargetCountryId() != -1 && CountriesController.getInstance().getCountryById(currentMeeting.getTargetCountryId()) != null) {
                        country = CountriesController.getInstance().getCountryById(currentMeeting.getTargetCountryId());
                        country.setRelationship(country.getRelationship() + 1, true);
                        new CountryRepository().update(country);
                    }

                    // The meeting row is saved after both country rows, so all three reflect the
                    // same vote.
                    new MeetingsRepository().update(currentMeeting);

                    // Each tap that reaches a vote reports one step toward the VOTE mission,
                    // whichever side was chosen.
                    MissionsController.getInstance().checkMissionForCompletion(MissionType.VOTE, MissionType.VOTE.toString(), 1);
                } else {
                    dismiss();
                }
                delayedReset();
            }
        });
        // Vote for: mirrors the handler above with the signs swapped, storing 1 and giving the
        // proposer plus one and the target minus one.
        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                Meeting currentMeeting = GameEngineController.getInstance().getMeetingsController().getMeetingById(meeting.getMeetingId());
                if (currentMeeting != null) {
                    KievanLog.user("MeetingsInfoDialog -> voted For, meeting, type = " + currentMeeting.getType());

                    currentMeeting.setPlayerAgreed(1);
                    updatePlayerAgreed();
                    updateVotes();

                    Country country = CountriesController.getInstance().getCountryById(currentMeeting.getCountryId());
                    country.setRelationship(country.getRelationship() + 1, true);
                    new CountryRepository().update(country);

                    if (currentMeeting.getTargetCountryId() != -1 && CountriesController.getInstance().getCountryById(currentMeeting.getTargetCountryId()) != null) {
                        country = CountriesController.getInstance().getCountryById(currentMeeting.getTargetCountryId());
                        country.setRelationship(country.getRelationship() - 1, true);
                        new CountryRepository().update(country);
                    }

                    new MeetingsRepository().update(currentMeeting);

                    MissionsController.getInstance().checkMissionForCompletion(MissionType.VOTE, MissionType.VOTE.toString(), 1);
                } else {
                    dismiss();
                }
                delayedReset();
            }
        });

        detailsButton = view.findViewById(R.id.detailsButton);

        // With no countries in the unsorted list, the details button is disabled and drawn at half
        // opacity, though its listener is still attached below.
        if (CountriesController.getInstance().getCountryNonSort().size()==0){
            detailsButton.setEnabled(false);
            detailsButton.setAlpha(0.5f);
        }

        detailsButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                KievanLog.user("MeetingsInfoDialog -> Details tapped");
                Bundle bundle = new Bundle();
                // The VOTING event receives the meeting id under the "meetingId" key.
                bundle.putInt("meetingId", meeting.getMeetingId());
                GameEngineController.onEvent(EventType.VOTING, bundle);
                delayedReset();
            }
        });

        cancelButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Cancelling is routed through the INSTANT_BUILD event, tagged with the
                // MEETING_DIALOG action type and the meeting id.
                GameEngineController.onEvent(EventType.INSTANT_BUILD, new BundleUtil()
                        .type(MilitaryActionType.MEETING_DIALOG.name())
                        .id(meeting.getMeetingId())
                        .get()
                );
                delayedReset();
            }
        });

        // Order matters. configureViewsForType sets the countdown text, updateTermToVote needs
        // detailsButton from above, and updateCancelStatus runs last so its visibility of daysLeft
        // wins.
        configureViewsForType();
        updatePlayerAgreed();
        configureStaticViews();
        updateTermToVote();
        updateVotes();
        updateCancelStatus();

        return view;
    }

    /**
     * The countdown and the cancel button appear only for ACTIVE meetings and are hidden in every
     * other state.
     */
    private void updateCancelStatus() {
        if (meeting.getState() == MeetingStateType.ACTIVE) {
            daysLeft.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            daysLeft.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each side's name and flag come from a live country first, then an annexed one, then the
     * player's own country. A target id of -1 therefore falls back to the player's flag, although
     * the target name stays hidden for types that configureViewsForType does not show it for.
     */
    private void configureStaticViews() {
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        Country country = GameEngineController.getInstance().getCountriesController().getCountryById(meeting.getCountryId());
        AnnexedCountry annexedCountry = GameEngineController.getInstance().getAnnexationController().getAnnexedCountryById(meeting.getCountryId());
        Country targetCountry = GameEngineController.getInstance().getCountriesController().getCountryById(meeting.getTargetCountryId());
        AnnexedCountry targetAnnexedCountry = GameEngineController.getInstance().getAnnexationController().getAnnexedCountryById(meeting.getTargetCountryId());
        typeName.setText(StringsFactory.getMeetingType(meeting.getType()));
        // Type names longer than 20 characters are centred; the country names below follow the
        // same rule.
        if (typeName.getText().length() > 20) {
            typeName.setGravity(Gravity.CENTER);
        }
        tvDescription.setText(StringsFactory.getMeetingDescription(meeting.getType()));

        String name;
        int id;
        if (country != null) {
            name = ResByName.stringById(country.getId());
            id = country.getId();
        } else if (annexedCountry != null) {
            name = annexedCountry.getName();
            id = annexedCountry.getCountryId();
        } else {
            name = playerCountry.getResByNameCountry();
            id = playerCountry.getId();
        }
        countryName.setText(name);
        if (name.length() > 20) {
            countryName.setGravity(Gravity.CENTER);
        }
        countryImage.setImageResource(ResByName.mipmapIdByCountryId(id));

        if (targetCountry != null) {
            name = ResByName.stringById(targetCountry.getId());
            id = targetCountry.getId();
        } else if (targetAnnexedCountry != null) {
            name = targetAnnexedCountry.getName();
            id = targetAnnexedCountry.getCountryId();
        } else {
            name = playerCountry.getResByNameCountry();
            id = playerCountry.getId();
        }
        targetCountryName.setText(name);
        if (name.length() > 20) {
            targetCountryName.setGravity(Gravity.CENTER);
        }
        targetImage.setImageResource(ResByName.mipmapIdByCountryId(id));
        // The resource is filled in only for PRODUCTION_RESTRICTED, the one type whose resource
        // name configureViewsForType makes visible.
        if (meeting.getType() == MeetingsType.PRODUCTION_RESTRICTED) {
            resourceName.setText(StringsFactory.getProduction(meeting.getResourceType()));
            resourceImage.setImageResource(IconFactory.getResourceTrade(String.valueOf(meeting.getResourceType())));
        }
        termName.setText(StringsFactory.getDiplomacyTreaty(getTermName()));
    }

    /**
     * Sets per-type visibility; the term is shown for every listed type, and unlisted types keep
     * the layout defaults.
     */
    private void configureViewsForType() {
        switch (meeting.getType()) {
            case NO_WARS:
                targetCountryName.setVisibility(View.GONE);
                termName.setVisibility(View.VISIBLE);
                resourceName.setVisibility(View.GONE);
                break;
            case NO_ANNEXATIONS:
                targetCountryName.setVisibility(View.GONE);
                termName.setVisibility(View.VISIBLE);
                resourceName.setVisibility(View.GONE);
                break;
            case EMBARGO_ARMY_BUILD:
                targetCountryName.setVisibility(View.VISIBLE);
                termName.setVisibility(View.VISIBLE);
                resourceName.setVisibility(View.GONE);
                break;
            case EMBARGO_MUNITION_TRADE:
                targetCountryName.setVisibility(View.GONE);
                termName.setVisibility(View.VISIBLE);
                resourceName.setVisibility(View.GONE);
                break;
            case PRODUCTION_RESTRICTED:
                targetCountryName.setVisibility(View.GONE);
                termName.setVisibility(View.VISIBLE);
                resourceName.setVisibility(View.VISIBLE);
                break;
            case INVASION_RESOLUTION:
                targetCountryName.setVisibility(View.VISIBLE);
                termName.setVisibility(View.VISIBLE);
                resourceName.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // For HISTORY meetings the days-left text is never set, so it keeps its layout value.
        if (meeting.getState() != MeetingStateType.HISTORY) {
            daysLeft.setText(String.valueOf(meeting.getDaysToExpire()));
        }
    }

    /**
     * The decision block shows only while the player has not voted (-1) and the meeting is
     * PENDING; the buttons store 0 for against and 1 for for.
     */
    private void updatePlayerAgreed() {
        if (meeting.getPlayerAgreed() == -1 && meeting.getState() == MeetingStateType.PENDING) {
            decisionBlock.setVisibility(View.VISIBLE);
        } else {
            decisionBlock.setVisibility(View.GONE);
        }
    }

    private void updateTermToVote() {
        Context context = GameEngineController.getContext();
        // A negative daysToVote means voting has closed, so the countdown is hidden and the header
        // and details labels switch to their after-vote texts. A value of 0 still shows the
        // countdown and labels the details button as a bribe.
        if (meeting.getDaysToVote() < 0) {
            daysToVote.setVisibility(View.GONE);
            votesHeader.setText(R.string.meetings_info_title_votes_voted);
            detailsButton.setText(R.string.meetings_info_btn_details);

        } else {
            daysToVote.setText(context.getString(R.string.days, meeting.getDaysToVote()));
            daysToVote.setVisibility(View.VISIBLE);
            votesHeader.setText(R.string.meetings_info_title_votes);
            detailsButton.setText(R.string.title_bribe);
        }
    }

    private void updateVotes() {
        // Agree and disagree totals are computed by the meetings controller from the cached
        // meeting, not from the value stored by a click.
        AgreeDisagree votes = GameEngineController.getInstance().getMeetingsController().getVotes(meeting);
        votesAgree.setText(String.valueOf(votes.getAgree()));
        votesDisagree.setText(String.valueOf(votes.getDisagree()));
    }

    /**
     * Maps the meeting length in days to a treaty term: 30, 61, 182, 273, 730 and 1095 each have
     * their own term. Any other value, such as 90 or 365, yields ONE_YEAR.
     */
    private PeaceTreatyType getTermName() {
        switch (meeting.getTotalDays()) {
            case 30:
                return PeaceTreatyType.ONE_MONTH;
            case 61:
                return PeaceTreatyType.TWO_MONTH;
            case 273:
                return PeaceTreatyType.NINE_MONTH;
            case 182:
                return PeaceTreatyType.SIX_MONTH;
            case 730:
                return PeaceTreatyType.TWO_YEARS;
            case 1095:
                return PeaceTreatyType.THREE_YEARS;
            default:
                return PeaceTreatyType.ONE_YEAR;
        }
    }

    /**
     * Posts the refresh to the UI thread, since Android views must be changed there. Days and
     * votes refresh only for meetings not in HISTORY. Names, images and type layout are not
     * rebuilt, so they stay as set at creation.
     */
    @Override
    public void onMeetingsUpdated() {
        GameEngineController.runOnUiThread(() -> {
            if (meeting.getState() != MeetingStateType.HISTORY) {
                daysLeft.setText(String.valueOf(meeting.getDaysToExpire()));
                updateVotes();
            }
            updatePlayerAgreed();
            updateTermToVote();
            updateCancelStatus();
        });
    }

    /**
     * Deleting the target country closes the dialog; deleting any other country, the proposer
     * included, only refreshes it.
     */
    @Override
    public void countryDeleted(int countryId) {
        if (meeting.getTargetCountryId() != countryId) {
            onMeetingsUpdated();
        } else {
            dismiss();
        }
    }
}
