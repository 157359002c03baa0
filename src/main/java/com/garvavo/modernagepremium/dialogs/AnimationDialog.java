/*
 * Shows a short GIF animation chosen by an AnimationType name passed in the arguments. It closes
 * itself after a fixed delay, or earlier when the player taps the window or the animation. The
 * overridden dismiss stops a late or repeated close from throwing when the fragment is no longer
 * resumed and attached.
 */
package com.garvavo.modernagepremium.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.AnimationType;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;

import pl.droidsonroids.gif.GifImageView;

public class AnimationDialog extends DialogFragment {

    private AnimationType type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String typeIndex = BundleUtil.getType(bundle);
        // valueOf throws IllegalArgumentException for a name that is not an AnimationType
        // constant, so the arguments must carry a valid type name.
        type = AnimationType.valueOf(typeIndex);

        View view = getViewByType(inflater, type);

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // A transparent window background makes only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getDecorView().setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });

        setGifParamsByType(view);
        // The automatic close is queued on the current thread's looper. If the player has already
        // closed the dialog, this later call takes the not-resumed branch of dismiss.
        new Handler().postDelayed(this::dismiss, getDelayByType(type));

        return view;
    }

    /**
     * Only NUCLEAR_EXPLOSION has its own layout; every other type uses the
     * nuclear-program-complete layout.
     */
    private View getViewByType(LayoutInflater inflater, AnimationType type) {
        switch (type) {
            case NUCLEAR_EXPLOSION:
                return inflater.inflate(R.layout.dialog_nuclear_explosion, null);
            default:
                return inflater.inflate(R.layout.dialog_nuclear_program_complete, null);
        }
    }

    private void setGifParamsByType(View view) {
        GifImageView ivAnimation = view.findViewById(R.id.animation);
        // Sizes the GIF view to the width and height held in DisplayMetricsHelper. Both layouts
        // must contain a view with id animation, or the next line fails.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayMetricsHelper.nuclearWidth, DisplayMetricsHelper.nuclearHeight);
        ivAnimation.setLayoutParams(layoutParams);
        ivAnimation.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Delay in milliseconds before the automatic close: 4200 for the explosion and 3400 for every
     * other type.
     */
    private long getDelayByType(AnimationType type) {
        switch (type) {
            case NUCLEAR_EXPLOSION:
                return 4200;
            default:
                return 3400;
        }
    }

    @Override
    public void dismiss() {
        if (isResumed() && isAdded()) {
            // this way the fragment will be always removed from the view
            super.dismiss();
        } else {
            if (getFragmentManager() != null) {
                // allowed loss will prevent crash on dismiss from the illegal state
                dismissAllowingStateLoss();
                KievanLog.error("AnimationDialog dismiss() in illegal state, cancel");
            } else {
                KievanLog.error("AnimationDialog dismiss() getFragmentManager() == null");
            }
        }
    }
}
