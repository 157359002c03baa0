/*
 * Handles a robbers button tap by passing BanditType.ROBBERS to the activity's bandit handler. The
 * activity's isButtonClicked flag blocks repeat taps until something else clears it.
 */
package com.garvavo.modernagepremium.activities;

import android.view.View;

import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.utils.OnOneClickListener;

class RobbersButtonListener extends OnOneClickListener{
    final BaseActivity activity;

    RobbersButtonListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOneClick(View v) {
        delayedReset();
        // Checking and setting the flag before the call makes a second tap return early.
        if (activity.isButtonClicked) return;
        activity.isButtonClicked = true;
        activity.banditsBtnClicked(BanditType.ROBBERS);
    }
}
