/*
 * Callback that receives an int position as its only argument.
 */
package com.garvavo.modernagepremium.interfaces;

public interface RecyclerViewClickListener {
    void recyclerViewClicked(int position);
}
