// Stand-in for com.savegame.SavesRestoring, a class from outside the project that
// activities/SplashActivity calls first thing in onCreate (before super.onCreate). It does nothing.
package com.savegame;

import android.content.Context;

public final class SavesRestoring {

    private SavesRestoring() {
    }

    public static void DoSmth(Context context) {
    }
}
