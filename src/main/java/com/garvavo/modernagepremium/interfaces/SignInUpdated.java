/*
 * One parameterless void callback that carries no sign-in details.
 */
package com.garvavo.modernagepremium.interfaces;

public interface SignInUpdated {
    void signInUpdated();
}
