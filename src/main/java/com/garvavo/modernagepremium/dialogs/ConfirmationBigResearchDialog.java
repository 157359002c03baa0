/*
 * Asks the player to confirm switching the active big research to the one named in the bundle. The
 * header shows the research that is running now, not the new one. The title, description, progress
 * and ring image all come from the current research, read from PlayerCountry. Confirming hands the
 * bundle's research to BigResearchController and closes the dialog. Each game day the progress bar
 * and the days-left text are refreshed while the dialog is attached.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.factories.BigResearchFactory;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.Date;

public class ConfirmationBigResearchDialog extends BaseCloseableDialog implements OnDayChanged {

    private OpenSansTextView researchTitle;
    private OpenSansTextView researchDescription;
    private OpenSansTextView progressText;
    private ProgressBar progressBar;
    private ImageView researchIcon;
    private ImageView researchRing;
    /**
     * type is the research in progress when the dialog opened and fills the views; confirmType is
     * the one that confirming will start.
     */
    private BigResearchType type, confirmType;

    public ConfirmationBigResearchDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View view = super.onCreateView(inflater, DialogImageType.LARGE_62, R.layout.dialog_confirmation_big_research, true);
        // Without a view or arguments there is nothing to show, so the dialog closes and returns
        // no view.
        if (view == null || bundle == null) {
            dismiss();
            return null;
        }

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        setTextButton(R.string.confirmation_dialog_btn_title_no, R.string.confirmation_dialog_btn_title_yes);
        Glide.with(GameEngineController.getContext())
                .load(R.drawable.ic_research_background)
                .into(backgroundView);

        String researchId = BundleUtil.getType(bundle);
        confirmType = BigResearchType.fromString(researchId);
        // Read once; type is not refreshed if the current research changes later while the dialog
        // is open.
        type = PlayerCountry.getInstance().getCurrentResearch();
        configureViewsWithType(view);

        return view;
    }

    /**
     * Must run after type and confirmType are set in onCreateView, because the texts, progress and
     * confirm handler read both of them.
     */
    public void configureViewsWithType(View view) {
        researchTitle = view.findViewById(R.id.researchTitle);
        researchDescription = view.findViewById(R.id.researchDescription);
        progressBar = view.findViewById(R.id.progressBar);
        progressText = view.findViewById(R.id.progressText);
        researchIcon = view.findViewById(R.id.researchIcon);
        researchRing = view.findViewById(R.id.researchRing);

        researchTitle.setText(BigResearchFactory.getTitleText(type));
        researchDescription.setText(BigResearchFactory.getDescriptText(type));
        updateProgress();

        // The switch is made only by the yes button; cancelling leaves the current research as it
        // is.
        yesButton.setOnClickListener(v-> {
            BigResearchController.getInstance().setCurrentResearch(confirmType);
            dismiss();
        });

        researchIcon.setImageBitmap(BigResearchController.getInstance().getBitmapResearch());
        // The ring image is loaded from assets under research/line_background, named by the file
        // name BigResearchFactory derives from the research.
        String fileName = BigResearchFactory.getRingResearch(BigResearchFactory.getResearchGdx(type));
        researchRing.setImageBitmap(IconFactory.getAssetsBitmap(String.format("research/line_background/%s.png", fileName)));
    }

    /**
     * The bar shows the controller's percentage for type. The text shows the days left only while
     * type is still the current research, and the pause string otherwise.
     */
    public void updateProgress() {
        BigResearchController controller = BigResearchController.getInstance();
        int procentProgress = controller.getProcentProgress(type);
        progressBar.setProgress(procentProgress);
        if (PlayerCountry.getInstance().getCurrentResearch() == type) {
            progressText.setText(GameEngineController.getContext().getString(R.string.research_days_left,
                    controller.getLeftDays(type)));
        } else {
            progressText.setText(R.string.pause);
        }
    }

    @Override
    public void onDayChanged(Date currentDate) {
        // The refresh runs on the UI thread and is skipped once the fragment has left its
        // activity, because the views it touches would no longer be shown.
        if (getActivity() != null && this.isAdded()) {
            GameEngineController.runOnUiThread(this::updateProgress);
        }
    }
}
