// Stand-in for Google sign-in (play-services-auth), which no registry serves.
// Nobody is ever signed in: getLastSignedInAccount answers null, and reading an account from a
// sign-in result fails with ApiException SIGN_IN_REQUIRED (status 4), as on a device without
// Google Play services. ApiException/Status/CommonStatusCodes/Scope are the real classes from
// play-services-basement, which play-services-tasks brings in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** Nobody is signed in. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }

    /** Whatever the sign-in screen returned (nothing answers it here), the result is a failure. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return Tasks.forException(signInUnavailable());
    }

    static ApiException signInUnavailable() {
        return new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED,
                "Sign-in unavailable (stand-in: no Google Play services)"));
    }
}
