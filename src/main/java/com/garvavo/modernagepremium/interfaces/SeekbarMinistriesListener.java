package com.garvavo.modernagepremium.interfaces;

/**
 * Told the level a ministry seekbar was set to, on every tap, even when it did not change.
 */
public interface SeekbarMinistriesListener {
    void onChanged(int level);
}
