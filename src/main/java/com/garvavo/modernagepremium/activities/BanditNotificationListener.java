/*
 * Handles a tap on a bandit notification by opening the map for the bandit type stored statically
 * on BaseActivity, then dismissing the notification.
 */
package com.garvavo.modernagepremium.activities;

import android.view.View;

import com.garvavo.modernagepremium.utils.OnOneClickListener;

class BanditNotificationListener extends OnOneClickListener {

    final BaseActivity activity;

    BanditNotificationListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOneClick(View v) {
        delayedReset();
        activity.openMap(BaseActivity.banditTypeForNotification, false, null, -1);
        activity.cancelNotification();
    }
}
