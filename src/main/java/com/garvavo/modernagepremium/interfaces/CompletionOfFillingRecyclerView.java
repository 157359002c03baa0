/*
 * One no-argument void callback; it returns nothing to the caller.
 */
package com.garvavo.modernagepremium.interfaces;

public interface CompletionOfFillingRecyclerView {
    void completed();
}
