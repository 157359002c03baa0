/*
 * Takes a raw Enum, so any enum constant compiles, plus a boolean flag.
 */
package com.garvavo.modernagepremium.interfaces;

public interface ResourceClickListener {
    void onResourceClicked(Enum resourceType, boolean isText);
}
