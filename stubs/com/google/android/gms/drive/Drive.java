// Stand-in for Google Drive (play-services-drive), which no registry serves.
// Only the app-folder scope that the sign-in options ask for; Scope is the real class from
// play-services-basement. Nothing is ever granted, as nobody signs in.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

public final class Drive {

    public static final Scope SCOPE_APPFOLDER = new Scope("stand-in:drive.appfolder");

    private Drive() {
    }
}
