/*
 * Builds framed game dialogs: picks a shell layout from the content layout id and whether a
 * personage image id is given, sizes the dialog window and background to a DialogImageType, loads
 * the background with Glide, and inflates the caller's content layout inside the shell. Subclasses
 * call one of the onCreateView overloads from their own onCreateView, and after that noButton and
 * yesButton may be set for setTextButton. The shell stays invisible until the background image is
 * ready, and a failed load dismisses the dialog. The fragment is registered with UpdatesListener
 * from onStart to onStop, and show and dismiss log state errors instead of throwing them.
 */
package com.garvavo.modernagepremium.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.InterceptorLayout;
import com.garvavo.modernagepremium.widgets.OpenSansButton;

public class BaseDialog extends DialogFragment {

    protected ImageView closeDialog;
    protected ImageView backgroundView;
    /**
     * Set only by the five-argument onCreateView when the dialog window exists: both come from the
     * shell for LARGE_40 personage frames and from the content layout for frames without a
     * personage; otherwise they keep their previous value.
     */
    protected OpenSansButton noButton;
    protected OpenSansButton yesButton;

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the fragment is registered only while it is
        // started.
        UpdatesListener.add(this);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Runs on every start and stretches the dialog window to full screen.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only sets up the dialog window and returns no view; subclasses build their content
        // through the overloads below.
        if (getDialog().getWindow() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            setStyle(STYLE_NO_FRAME, android.R.style.Theme);
            setCancelable(false);
        }

        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, DialogImageType imageType, int layoutId, boolean putRedAreaView) {
        // Passing 0 as the image selects a shell without a personage, unless layoutId forces its
        // own shell.
        return onCreateView(inflater, imageType, 0, layoutId, putRedAreaView);
    }

    /**
     * Personage frame of the LARGE_40 type, the personage given by name: "diplomat" is the
     * drawable bg_diplomat. An unknown name gives 0, the frame without a personage.
     */
    public View onCreateView(LayoutInflater inflater, String personage, int layoutId, boolean putRedAreaView) {
        int imageGender = GameEngineController.getContext().getResources().getIdentifier(
                "bg_" + personage, "drawable", GameEngineController.getContext().getPackageName());
        return onCreateView(inflater, DialogImageType.LARGE_40, imageGender, layoutId, putRedAreaView);
    }

    /**
     * imageGender is a drawable id or 0. When the fragment has no dialog window, the shell is
     * returned bare: no content is inflated, no image is loaded and it stays invisible.
     */
    public View onCreateView(LayoutInflater inflater, DialogImageType imageType, int imageGender, int layoutId, boolean putRedAreaView) {
        InterceptorLayout interceptorLayout;
        // Three content layouts always get a fixed shell whatever the image; any other layout gets
        // the personage shell when imageGender is nonzero.
        if (layoutId == R.layout.dialog_free_country) {
            interceptorLayout = (InterceptorLayout) inflater.inflate(R.layout.dialog_base_personage_three, null, false);
        } else if (layoutId == R.layout.dialog_movement_on_map) {
            interceptorLayout = (InterceptorLayout) inflater.inflate(R.layout.dialog_base_not_scroll, null, false);
        }else if (layoutId == R.layout.dialog_rate_game) {
            interceptorLayout = (InterceptorLayout) inflater.inflate(R.layout.dialog_base_personage_three, null, false);
        } else {
            interceptorLayout = (InterceptorLayout) inflater.inflate(imageGender == 0 ? R.layout.dialog_base : R.layout.dialog_base_personage, null, false);
        }

        // Hidden until Glide reports the background ready, so the user never sees a frame without
        // its image.
        interceptorLayout.setVisibility(View.INVISIBLE);

        if (layoutId == R.layout.dialog_base_confirmation_military) {
            interceptorLayout.setInterceptionEnabled(false);
        }

        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            setCancelable(false);

            getDialog().show();

            getDialog().getWindow().setLayout(imageType.getWidth(), imageType.getHeight());

            if (putRedAreaView) {
                interceptorLayout.findViewById(R.id.closingLayer).setOnClickListener(view -> dismiss());
            }

            ImageView backgroundView = interceptorLayout.findViewById(R.id.interceptorBackground);
            backgroundView.getLayoutParams().height = imageType.getHeight();
            backgroundView.getLayoutParams().width = imageType.getWidth();
            // The anonymous listener may only capture effectively final locals, and
            // interceptorLayout is assigned in several branches, so a final copy is captured
            // instead.
            InterceptorLayout finalInterceptorLayout = interceptorLayout;
            Glide.with(GameEngineController.getContext())
                    .load(imageType.getId())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A failed load closes the dialog rather than leaving an invisible
                            // one. Returning false lets Glide continue its own failure handling on
                            // the target.
                            dismiss();
                            KievanLog.error("Error loading image" + e);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            finalInterceptorLayout.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(backgroundView);

            closeDialog = interceptorLayout.findViewById(R.id.interceptorClose);
            if (closeDialog != null) {
                // Pull the close button outward past the dialog's top-right corner
                int offset = GameEngineController.getDisplayMetrics().getMetrics("phGems").right * 4;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) closeDialog.getLayoutParams();
                // With a metric right of 5 the offset is 20, so the button moves 20 units above
                // the top edge and 20 units past the right edge.
                params.setMargins(0, -offset, -offset, 0);
                closeDialog.setOnClickListener(view -> dismiss());
            }

            ViewGroup confirmationContent = interceptorLayout.findViewById(R.id.interceptorContent);

            // This field is not the local backgroundView above: the local is the image view that
            // Glide fills, while the field holds the shell's R.id.backgroundView, which is null if
            // the shell has none.
            this.backgroundView = interceptorLayout.findViewById(R.id.backgroundView);

            // Inflating against confirmationContent gives the content that container's layout
            // params, and it is then attached explicitly with addView.
            View rootView = inflater.inflate(layoutId, confirmationContent, false);
            confirmationContent.addView(rootView);

            if (imageGender != 0) {
                backgroundView.setScaleX(1.11f);
                ImageView interceptorPeople = interceptorLayout.findViewById(R.id.interceptorPeople);
                // With a screen height of 1080 the personage is 324 tall, and its start margin is
                // -1080/80, which integer division makes -13.
                interceptorPeople.getLayoutParams().height = (int) (DisplayMetricsHelper.getScreenHeight() * 0.3);
                ((ViewGroup.MarginLayoutParams)interceptorPeople.getLayoutParams()).setMarginStart(-DisplayMetricsHelper.getScreenHeight() / 80);

                interceptorPeople.setImageResource(imageGender);

                interceptorPeople.setOnClickListener(null);

                interceptorLayout.findViewById(R.id.interceptorButton).setOnClickListener(null);

                ((ViewGroup.MarginLayoutParams)interceptorLayout.findViewById(R.id.interceptorButton).getLayoutParams()).setMargins((int) (imageType.getLeft() / 1.4), 0, (int) (imageType.getRight() / 1.4), imageType.getBottom());

                // INFO_45 collapses the button strip to zero height. LARGE_40 shows the divider
                // and takes yes and no from the shell, and other types leave both button fields
                // unchanged.
                if (imageType == DialogImageType.INFO_45) {
                    interceptorLayout.findViewById(R.id.interceptorButton).getLayoutParams().height = 0;
                } else if (imageType == DialogImageType.LARGE_40) {
                    interceptorLayout.findViewById(R.id.interceptorDivider).setVisibility(View.VISIBLE);
                    noButton = interceptorLayout.findViewById(R.id.noButton);
                    yesButton = interceptorLayout.findViewById(R.id.yesButton);
                }
                // A fraction of screen height that is applied below as the left margin of the
                // content, not its top margin. For example 1080 × 0.205 is 221.4, which becomes
                // 221.
                double topMargin = 0.205;
                switch (imageGender) {
                    case R.drawable.bg_diplomat:
                        topMargin = 0.198;
                        if (imageType == DialogImageType.LARGE_40) {
                            ((ViewGroup.MarginLayoutParams) interceptorPeople.getLayoutParams()).setMarginStart((int) (+(-DisplayMetricsHelper.getScreenHeight() / 80 + DisplayMetricsHelper.getScreenHeight() * 0.005)));
                            topMargin = 0.203;
                        }
                        break;
                    case R.drawable.bg_missionary:
                        topMargin = 0.192;
                        break;
                    case R.drawable.bg_trade:
                        topMargin = 0.2;
                        break;
                }

                ((ViewGroup.MarginLayoutParams)confirmationContent.getLayoutParams()).setMargins(
                        (int) (DisplayMetricsHelper.getScreenHeight() * topMargin),
                        imageType.getTop(),
                        0,
                        0);

            } else {
                // Without a personage, the buttons are looked up in the caller's content, and all
                // four content margins come from the image type.
                noButton = rootView.findViewById(R.id.noButton);
                yesButton = rootView.findViewById(R.id.yesButton);
                ((ViewGroup.MarginLayoutParams)confirmationContent.getLayoutParams()).setMargins(
                        imageType.getLeft(),
                        imageType.getTop(),
                        imageType.getRight(),
                        imageType.getBottom());
            }
            // Only the no button gets a default action, which is to dismiss; the yes button is
            // left for subclasses to wire.
            if (noButton != null) {
                noButton.setOnClickListener(view -> dismiss());
            }
        }
        return interceptorLayout;
    }

    protected void setTextButton(int yesTextButton) {
        // The no button defaults to the cancel string.
        setTextButton(R.string.cancel, yesTextButton);
    }

    protected void setTextButton(int noTextButton, int yesTextButton) {
        // Needs both button fields set by onCreateView first; if either is null this throws.
        noButton.setText(noTextButton);
        yesButton.setText(yesTextButton);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar and stops touches outside from closing the dialog, which together
        // with setCancelable(false) above keeps the dialog open until code closes it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    @Override
    public void show(@NonNull FragmentManager fm, String tag) {
        try {
            // commit throws IllegalStateException once the host state is saved, and catching it
            // means the dialog is simply not shown and the error is logged.
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            KievanLog.error("BaseDialog show() internal exception: " + e);
        }
    }

    @Override
    public void dismiss() {
        // Outside the resumed state, a plain dismiss can throw if the state is already saved, so
        // the state-loss variant is used and the case is logged.
        if (isResumed()) {
            super.dismiss();
        } else {
            dismissAllowingStateLoss();
            KievanLog.error("BaseDialog dismiss() in illegal state, cancel");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog, this turns off dialog mode so the base class does not try to put the
        // view into a dialog.
        if (getDialog() == null) setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the registration made in onStart.
        UpdatesListener.remove(this);
    }
}
