/*
 * Lets a user swipe a list row sideways to remove it, handing the removal to an
 * ItemTouchHelperAdapter by position. ItemTouchHelper asks this callback which moves are allowed,
 * and it calls onSwiped once a swipe completes.
 */
package com.garvavo.modernagepremium.models;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.interfaces.ItemTouchHelperAdapter;

/**
 * Swipe to either side removes the row through the adapter. Rows are not dragged, and nothing is
 * swiped away while a tutorial step runs.
 */
public class SimpleItemHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;

    public SimpleItemHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag flags are 0 and swipe flags are START|END, so rows can be swiped either way in both
        // layout directions but never dragged.
        return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // ItemTouchHelper checks this before each swipe, so swiping works again as soon as the
        // tutorial step is back at 0.
        return InteractiveController.getInstance().getStep() == 0;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // The holder can lose its position when the data changed during the animation, and then
        // nothing is removed.
        if (position != RecyclerView.NO_POSITION) {
            adapter.onItemDismiss(position);
        }
    }
}
