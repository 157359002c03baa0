/*
 * Single no-argument void callback, implementable as a lambda.
 */
package com.garvavo.modernagepremium.interfaces;

public interface ViewCloseListener {
    void onHighlightViewClosed();
}
