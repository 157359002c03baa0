/*
 * Shows a full-screen dialog holding a two-column grid of options that MenuOptionsDialogAdapter
 * builds for MainMenuItemType.DEPARTMENTS, and passes the chosen option to the hosting
 * MainActivity. onAttach captures the activity as the listener. onCreateView builds the view tree
 * and hands it to InteractiveController. The adapter calls menuItemSelected, which notifies the
 * listener and dismisses. InteractiveController's step decides cancellation: only at step 0 can
 * back or an outside touch close the dialog.
 */
package com.garvavo.modernagepremium.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.adapters.MenuOptionsDialogAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.enums.MainMenuItemType;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.widgets.InterceptorLayout;

public class DepartmentsOptionsDialog extends BaseInfoDialog implements MenuOptionsDialogAdapter.DialogOnClickListener {

    /**
     * Null unless the host context is MainActivity; every branch of menuItemSelected checks it
     * before calling.
     */
    private DepartmentsOptionsDialogListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the platform dialog frame, so the custom background fills the
        // window.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs after super.onStart has shown the dialog; MATCH_PARENT in both directions lets
            // the root layout and the step-0 overlay span the whole screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Overridden with an empty body, so attaching a child fragment adds no behaviour here and the
     * superclass version is not called.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast assumes MainActivity implements DepartmentsOptionsDialogListener; any other
        // host leaves mListener null, and selections then only dismiss the dialog.
        if (context instanceof MainActivity) {
            mListener = (DepartmentsOptionsDialogListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Step 0 is the only state where back and outside touches cancel the dialog; at any other
        // step the user must pick an option. The same check below decides whether the dismiss
        // overlay exists.
        if(InteractiveController.getInstance().getStep() == 0){
            setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        } else {
            setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }

        final View v = inflater.inflate(R.layout.dialog_menu_item_options, container, false);

        final DisplayMetricsHelper displayMetricsHelper = GameEngineController.getDisplayMetrics();
        v.setBackground(new BitmapDrawable(getResources(), displayMetricsHelper.getBitmap("large")));

        // use this temporary view to get the actual background dimension
        final ImageView tmp = new ImageView(GameEngineController.getContext());
        tmp.setAdjustViewBounds(true);
        tmp.setImageResource(R.drawable.bg_dialog_menu);
        // The ImageView is never attached to the hierarchy; it only loads bg_dialog_menu so its
        // intrinsic width in pixels can be read.
        int bgWidth = tmp.getDrawable().getIntrinsicWidth();

        final RecyclerView menuOptions = v.findViewById(R.id.dialogMenuRecView);
        ViewGroup.LayoutParams params = menuOptions.getLayoutParams();
        // The grid gets three quarters of that width, e.g. an intrinsic width of 800 px gives 600;
        // the int cast truncates, so 801 px also gives 600.
        params.width = (int) (bgWidth * 0.75);

        final MenuOptionsDialogAdapter adapter = new MenuOptionsDialogAdapter(GameEngineController.getContext(), this, MainMenuItemType.DEPARTMENTS);
        menuOptions.setAdapter(adapter);

        final GridLayoutManager layoutManager = new GridLayoutManager(GameEngineController.getContext(), 2);
        layoutManager.setAutoMeasureEnabled(false);
        menuOptions.setLayoutManager(layoutManager);

        final InterceptorLayout rootLayout = new InterceptorLayout(GameEngineController.getContext());

        // The overlay is added before v, so it sits beneath the dialog view in drawing and touch
        // order.
        if(InteractiveController.getInstance().getStep() == 0) {
            // transparent full-screen overlay that dismisses the dialog when touched outside the menu
            ImageView outDialogInterceptorLayout = new ImageView(GameEngineController.getContext());
            RelativeLayout.LayoutParams popupWindowOutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            outDialogInterceptorLayout.setLayoutParams(popupWindowOutParam);
            outDialogInterceptorLayout.setBackgroundColor(GameEngineController.getContext().getResources().getColor(R.color.colorTransparent));
            outDialogInterceptorLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return true;
                }
            });
            rootLayout.addView(outDialogInterceptorLayout);
        }

        RelativeLayout.LayoutParams popupWindowInParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(popupWindowInParam);

        // Clickable makes v consume touches that land on it, so taps inside the dialog view do not
        // fall through to the dismiss overlay beneath.
        v.setClickable(true);
        rootLayout.addView(v);
        //center the menuSelectDialog layout
        LinearLayout menuSelectDialog = v.findViewById(R.id.menuSelectDialog);

        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // These WRAP_CONTENT params with CENTER_IN_PARENT replace whatever the layout XML set for
        // menuSelectDialog.
        menuSelectDialog.setLayoutParams(centerParams);

        // The finished root, including any overlay, goes to InteractiveController before the
        // framework receives it as the dialog's content instead of the inflated v.
        InteractiveController.getInstance().uiLoaded(rootLayout);

        return rootLayout;
    }

    @Override
    public void menuItemSelected(MainMenuItemType menuItemType) {
        // Each of the four handled types notifies the listener when one is attached and then
        // dismisses; any other type matches no case, so nothing happens and the dialog stays open.
        switch (menuItemType) {
            case SECURITY:
                if(mListener != null) {
                    mListener.onSecurityServiceClicked();
                }
                dismiss();
                break;
            case POLICE:
                if(mListener != null) {
                    mListener.onPoliceClicked();
                }
                dismiss();
                break;
            case NATIONAL_GUARD:
                if(mListener != null) {
                    mListener.onNationalGuardClicked();
                }
                dismiss();
                break;
            case DEFENCE:
                if(mListener != null) {
                    mListener.onMinistryOfDefenceClicked();
                }
                dismiss();
                break;
        }
    }

    /**
     * Implemented by the host, which onAttach requires to be MainActivity; each method matches one
     * item type handled in menuItemSelected.
     */
    public interface DepartmentsOptionsDialogListener {

        void onSecurityServiceClicked();

        void onPoliceClicked();

        void onNationalGuardClicked();

        void onMinistryOfDefenceClicked();
    }
}
