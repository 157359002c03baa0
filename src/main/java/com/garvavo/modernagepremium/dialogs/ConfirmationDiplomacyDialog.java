/*
 * A diplomacy confirmation whose text and behaviour come from the bundle. It can pause the game
 * clock while open, optionally replacing the message with a bribe text and price, and optionally
 * appending a vote count to the tip. The yes button dismisses the dialog and then runs the
 * StorageListener callback registered under idConfirm. onDestroy removes that callback and resumes
 * the clock only if this dialog paused it, so the pause and resume always come as a pair.
 */
package com.garvavo.modernagepremium.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.widgets.NewsTextView;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class ConfirmationDiplomacyDialog extends BaseDialog {
    private int idConfirm;
    private boolean isPauseGame;

    public ConfirmationDiplomacyDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View view = super.onCreateView(inflater, DialogImageType.LARGE_40, R.drawable.bg_diplomat, R.layout.dialog_confirmation_diplomacy, true);

        if (view != null && bundle != null) {
            setCancelable(true);
            Dialog dialog = this.getDialog();
            dialog.setCanceledOnTouchOutside(true);

            setTextButton(R.string.confirmation_dialog_btn_title_no, R.string.confirmation_dialog_btn_title_yes);

            // The bundle's boolean decides whether the clock is stopped now and restarted in
            // onDestroy.
            isPauseGame = BundleUtil.isBool(bundle);
            idConfirm = bundle.getInt("idConfirm");

            if (isPauseGame) {
                CalendarController.getInstance().stopGame();
            }

            AppCompatTextView message = view.findViewById(R.id.confirmationMessage);
            BundleUtil.setMessage(message, bundle);

            // A "cost" entry replaces the message just set with a bribe description and price. It
            // is built as HTML in the same message view, so the bold number and the inline image
            // token go through Html.fromHtml.
            if (bundle.containsKey("cost")) {
                int cost = bundle.getInt("cost");
                NewsTextView messageBribe = view.findViewById(R.id.confirmationMessage);
                messageBribe.setText(Html.fromHtml(GameEngineController.getString(R.string.description_bribe) + "<br/>" +
                        GameEngineController.getContext().getString(R.string.law_dialog_title_price) + " <b>" +
                        cost + "</b> [img src=ic_toolbar_money/]"));
            }

            AppCompatTextView title = view.findViewById(R.id.confirmationTitle);
            BundleUtil.setTitle(title, bundle);

            AppCompatTextView confirmationTip = view.findViewById(R.id.tvConfirmationTip);
            BundleUtil.setMessageTwo(confirmationTip, bundle);

            // A "votes" entry appends the number in bold green after the current tip text, sets
            // the tip's size from a pixel dimension (getDimension returns pixels, hence
            // COMPLEX_UNIT_PX) and relabels both buttons.
            if (bundle.containsKey("votes")) {
                int votes = bundle.getInt("votes");
                OpenSansTextView textView = view.findViewById(R.id.tvConfirmationTip);
                textView.setText(Html.fromHtml(textView.getText().toString() + " <font color='#20C27E'><b>" + votes + "</b></font>"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameEngineController.getContext()
                        .getResources().getDimension(R.dimen.font_small));

                noButton.setText(R.string.foreign_queries_btn_cancel);
                yesButton.setText(R.string.parley_accept);
            }

            // Runs after the votes relabelling, so any labels that BundleUtil.setYes and setNo
            // apply come last.
            configureButtons(bundle);
        } else {
            dismiss();
            return null;
        }

        return view;
    }

    /**
     * The no button only closes the dialog and runs no callback. The yes button uses
     * OnOneClickListener, and the dialog is dismissed before the stored callback runs.
     */
    private void configureButtons(Bundle bundle) {
        noButton.setOnClickListener((v) -> this.dismiss());
        this.yesButton.setOnClickListener(new OnOneClickListener() {
            public void onOneClick(View v) {
                ConfirmationDiplomacyDialog.this.dismiss();
                StorageListener.get(idConfirm).onPositive();
            }
        });
        BundleUtil.setYes(yesButton, bundle);
        BundleUtil.setNo(noButton, bundle);
    }

    /**
     * Cleanup is in onDestroy, not onDestroyView. The resume is guarded by the same flag that
     * started the pause, so a dialog that never paused never resumes the game.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        StorageListener.remove(idConfirm);
        if (isPauseGame) {
            CalendarController.getInstance().resumeGame();
        }
    }
}
