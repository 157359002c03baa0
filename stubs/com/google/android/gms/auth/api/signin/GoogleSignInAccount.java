// Stand-in for Google sign-in (play-services-auth), which no registry serves.
// The signed-in account type. The project only passes it around; since nobody can sign in with
// the stand-in, no instance is ever made.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    private GoogleSignInAccount() {
    }
}
