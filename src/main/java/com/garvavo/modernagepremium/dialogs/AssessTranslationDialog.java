/*
 * Collects a star rating and free text about translation quality and hands them to an email app.
 * The rating bar starts from the "ratingBarValue" argument. On send, the rating is saved to user
 * settings and pushed to the settings screen's bar only if some app can handle the mail intent.
 * onDestroyView asks the hosting settings activity to refresh its bar, whatever the outcome.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.fragment.app.FragmentActivity;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.UserSettingsActivity;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.UserSettingsController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.utils.LocaleManager;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansEditText;

import java.util.Locale;

/**
 * Assess translation dialog.
 */
public class AssessTranslationDialog extends BaseCloseableDialog {

    private AppCompatRatingBar ratingBar;
    private OpenSansEditText messageTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, DialogImageType.LARGE_40, R.layout.dialog_assess_translation, true);
        if (view == null) {
            dismiss();
            return null;
        }

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        setTextButton(R.string.espionage_btn_title_send);

        ratingBar = view.findViewById(R.id.assessTranslationRatingBar);
        messageTextView = view.findViewById(R.id.assessTranslationMessageView);

        Bundle arguments = getArguments();
        // Without arguments the bar keeps its layout default. A Bundle that lacks the key gives 0
        // from getFloat.
        if (arguments != null) {
            ratingBar.setRating(arguments.getFloat("ratingBarValue"));
        }

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                Context context = GameEngineController.getContext();
                float assessTranslation = ratingBar.getRating();
                // The body is the user's text, a newline, the localized quality label, a colon and
                // the rating, for example "Nice\nLabel: 4.0".
                String emailMessage = messageTextView.getText().toString() + "\n" +
                        GameEngineController.getContext().getString(R.string.setting_assess_translation_quality);
                emailMessage += ": " + assessTranslation;

                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a bare mailto: URI targets email apps, and the recipients
                // come from EXTRA_EMAIL.
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@studio.example"});
                emailIntent.putExtra(Intent.EXTRA_TEXT, emailMessage);
                // The subject is the app name looked up in the English locale, whatever the device
                // language is.
                emailIntent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        LocaleManager.getLocaleStringResource(new Locale("en"), R.string.app_name, context));

                // If no activity can resolve the intent, nothing is saved or sent and the dialog
                // just closes.
                if (emailIntent.resolveActivity(GameEngineController.getContext().getPackageManager()) != null) {
                    UserSettingsController.setAssessTranslation(assessTranslation);
                    UserSettingsController.storeUserSettings();
                    if (context instanceof UserSettingsActivity) {
                        ((UserSettingsActivity) context).updateRatingBar(assessTranslation);
                    }
                    startActivity(emailIntent);
                }

                dismiss();
                delayedReset();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Refreshing with no value lets the settings activity redraw its bar after any close,
        // including a cancel by touching outside.
        FragmentActivity activity = getActivity();

        if (activity instanceof UserSettingsActivity) {
            ((UserSettingsActivity)activity).updateRatingBar();
        }

        super.onDestroyView();
    }
}
