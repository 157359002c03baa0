/*
 * Callback that receives an androidx RecyclerView.ViewHolder as its only argument.
 */
package com.garvavo.modernagepremium.interfaces;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
