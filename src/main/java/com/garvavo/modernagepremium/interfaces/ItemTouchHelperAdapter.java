package com.garvavo.modernagepremium.interfaces;

/**
 * An adapter whose items can be swiped away.
 */
public interface ItemTouchHelperAdapter {
    void onItemDismiss(int position);
}
