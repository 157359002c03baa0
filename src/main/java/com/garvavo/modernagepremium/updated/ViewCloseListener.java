/*
 * Declares one no-argument callback, onHighlightViewClosed, for implementers to supply.
 */
package com.garvavo.modernagepremium.updated;

public interface ViewCloseListener {
    void onHighlightViewClosed();
}
