/*
 * Shows one big research, chosen by the type string in the dialog's arguments, with its title,
 * description, requirements, remaining days and status, and lets the player start, pause or switch
 * research or finish it at once with gems. onCreateView reads the type, then
 * configureViewsWithType binds the views, wires the two click handlers and calls updateProgress.
 * updateProgress runs again after an instant finish and on each day tick, so it has to leave every
 * view right whatever state it was in before. The type field is shared by all three methods and
 * must be set before configureViewsWithType runs.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.factories.BigResearchFactory;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.widgets.NewsTextView;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.Date;

public class BigResearchDialog extends BaseCloseableDialog implements OnDayChanged {

    private ProgressBar progressBar;
    private OpenSansTextView progressText;
    private OpenSansButton buildButton;
    private LinearLayout buildInstantLayout;
    private View instantBlock;
    private OpenSansTextView requirements;
    private OpenSansTextView titleRequirements;
    private OpenSansTextView researchTitle;
    private OpenSansTextView researchDescription;
    private ImageView researchIcon;
    private ImageView researchRing;
    private OpenSansTextView researchStatus;
    private ImageView iconStatus;
    private NewsTextView instantGems;
    private ResourceCostAdapter adapter;
    private View requirementsBalance;
    private View titleRequirementsBalance;
    /**
     * Parsed once in onCreateView; every controller and factory lookup in this dialog is keyed on
     * it.
     */
    private BigResearchType type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View root = super.onCreateView(inflater, DialogImageType.LARGE_62, R.layout.dialog_big_research,true);
        // If the base dialog built no view or there are no arguments, the dialog closes itself and
        // returns no view, so none of the fields below get bound.
        if (root == null || bundle == null) {
            dismiss();
            return null;
        }

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        Glide.with(GameEngineController.getContext())
                .load(R.drawable.ic_research_background)
                .into(backgroundView);

        // Must come before configureViewsWithType, because both that method and updateProgress
        // read type.
        type =  BigResearchType.fromString(BundleUtil.getType(bundle));

        configureViewsWithType(root);

        return root;
    }

    public void configureViewsWithType(View root) {
        researchTitle = root.findViewById(R.id.researchTitle);
        researchDescription = root.findViewById(R.id.researchDescription);
        progressBar = root.findViewById(R.id.progressBar);
        progressText = root.findViewById(R.id.progressText);
        buildButton = root.findViewById(R.id.buildButton);
        // Default label only; updateProgress replaces it with pause, continue or research
        // depending on the current state.
        buildButton.setText(R.string.research_research);
        buildInstantLayout = root.findViewById(R.id.buildInstantLayout);
        instantBlock = root.findViewById(R.id.instantBlock);
        requirements = root.findViewById(R.id.requirements);
        titleRequirements = root.findViewById(R.id.titleRequirements);
        researchIcon = root.findViewById(R.id.researchIcon);
        researchRing = root.findViewById(R.id.researchRing);
        iconStatus = root.findViewById(R.id.iconStatus);
        researchStatus = root.findViewById(R.id.researchStatus);
        instantGems = root.findViewById(R.id.instantGems);
        requirementsBalance = root.findViewById(R.id.requirementsBalance);
        titleRequirementsBalance = root.findViewById(R.id.titleRequirementsBalance);

        researchTitle.setText(BigResearchFactory.getTitleText(type));
        researchDescription.setText(BigResearchFactory.getDescriptText(type));
        // The adapter is used here only to price the remaining days in gems, and it must exist
        // before updateProgress calls getTextCostGems.
        adapter = new ResourceCostAdapter(GameEngineController.getContext());
        // A research with no prerequisite hides the requirement text and both of its titles;
        // nothing later makes them visible again.
        if (BigResearchFactory.getRequirementsType(type) == BigResearchType.RESEARCH_NOTHING) {
            requirements.setVisibility(View.GONE);
            titleRequirementsBalance.setVisibility(View.GONE);
            titleRequirements.setVisibility(View.GONE);
        }

        // First render; it needs every findViewById above and the adapter, or it fails on a null
        // view.
        updateProgress();

        buildButton.setOnClickListener(v -> {
            // don't show dialog if already completed
            if(!BigResearchController.getInstance().isFinish(type)) {
                // A different research is already running, so this fires a confirmation event
                // carrying this type instead of switching directly.
                if (PlayerCountry.getInstance().getCurrentResearch() != type && PlayerCountry.getInstance().getCurrentResearch() != BigResearchType.RESEARCH_NOTHING) {
                    GameEngineController.onEvent(
                            EventType.CONFIRM_BIG_RESEARCH_DIALOG,
                            new BundleUtil()
                                    .type(type.name())
                                    .get()
                    );
                } else if (PlayerCountry.getInstance().getCurrentResearch() == type) {
                    // Tapping the research that is running pauses it by clearing the current
                    // research.
                    BigResearchController.getInstance().setCurrentResearch(BigResearchType.RESEARCH_NOTHING);
                } else {
                    // Nothing is running, so this research becomes the current one.
                    BigResearchController.getInstance().setCurrentResearch(type);
                }
            }
            // Reached in every branch, including a finished research, so each tap closes the
            // dialog.
            dismiss();
        });

        buildInstantLayout.setOnClickListener(v -> {
            // The gem price is worked out from the days left at tap time, for example 5 days gives
            // getCostGems(5); the callback passed in ends the research and redraws the dialog.
            GemsInstantController.getInstance().instantOnGems(
                    adapter.getCostGems(new BigDecimal(BigResearchController.getInstance().getLeftDays(type))),
                    () -> {
                        BigResearchController.getInstance().endZeroDay(type);
                        updateProgress();
                    });
        });

        // The ring image is loaded from assets at research/line_background/<ring>.png, where the
        // ring name comes from the research's gdx id.
        researchRing.setImageBitmap(IconFactory.getAssetsBitmap(String.format("research/line_background/%s.png", BigResearchFactory.getRingResearch(BigResearchFactory.getResearchGdx(type)))));
        researchIcon.setImageBitmap(BigResearchFactory.getPartResearch(type));
    }

    public void updateProgress() {
        // The states below are checked in order (finished, then unavailable, then running or
        // idle), and each early return stops the later ones from touching the buttons.
        progressBar.setProgress(BigResearchController.getInstance().getProcentProgress(type));
        progressText.setText(GameEngineController.getContext().getString(R.string.days, BigResearchController.getInstance().getLeftDays(type)));
        instantGems.setText(adapter.getTextCostGems(new BigDecimal(BigResearchController.getInstance().getLeftDays(type))));
        requirements.setText(BigResearchFactory.getRequirementsText(type));

        Resources res = GameEngineController.getContext().getResources();

        // A finished research hides the instant block and the progress views and shows the
        // completed status; this method never makes those views visible again.
        if (BigResearchController.getInstance().isFinish(type)) {
            instantBlock.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.INVISIBLE);
            researchStatus.setVisibility(View.VISIBLE);
            researchStatus.setText(R.string.research_completed);
            iconStatus.setImageResource(R.drawable.ic_research_completed);
            researchStatus.setTextColor(res.getColor(R.color.research_completed));
            return;
        }
        // Unmet requirements disable both actions but leave the progress bar and day count
        // showing.
        if (BigResearchFactory.isRequirementsDisable(type)) {
            buildButton.setEnabled(false);
            buildInstantLayout.setEnabled(false);
            researchStatus.setText(R.string.research_unavailable);
            iconStatus.setImageResource(R.drawable.ic_research_unavailable);
            researchStatus.setTextColor(res.getColor(R.color.research_unavailable));
            return;
        }

        // Re-enabled here because an earlier call may have disabled them.
        buildButton.setEnabled(true);
        buildInstantLayout.setEnabled(true);
        if (PlayerCountry.getInstance().getCurrentResearch() == type) {
            buildButton.setText(R.string.pause);
            requirementsBalance.setVisibility(View.VISIBLE);
            researchStatus.setVisibility(View.GONE);
        } else {
            requirementsBalance.setVisibility(View.GONE);
            researchStatus.setVisibility(View.VISIBLE);
            // When the controller reports zero days for this research it counts as not begun; any
            // other value counts as paused.
            if (BigResearchController.getInstance().getDays(type) == 0) {
                buildButton.setText(R.string.research_research);
                researchStatus.setText(R.string.research_available);
                iconStatus.setImageResource(R.drawable.ic_research_available);
                researchStatus.setTextColor(res.getColor(R.color.research_available));
            } else {
                buildButton.setText(R.string.research_continue);
                researchStatus.setText(R.string.research_paused);
                iconStatus.setImageResource(R.drawable.ic_research_paused);
                researchStatus.setTextColor(res.getColor(R.color.research_paused));
            }
        }
    }

    @Override
    public void onDayChanged(Date date) {
        // Day ticks can arrive after the fragment is detached; the update is skipped then, since
        // there is no activity to draw into.
        if(getActivity() == null || !isAdded()) {
            return;
        }

        // The views are only touched on the UI thread, whichever thread delivered the tick.
        GameEngineController.runOnUiThread(() -> {
            updateProgress();
        });
    }
}
