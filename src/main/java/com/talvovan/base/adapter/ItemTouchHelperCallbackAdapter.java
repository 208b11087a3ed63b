/*
 * Abstract base for ItemTouchHelper callbacks that turns off every touch gesture by default, so a
 * subclass overrides only the hooks it needs. Long-press drag is disabled and the movement flags
 * are 0, meaning no drag or swipe directions. Because of that, ItemTouchHelper never starts a drag
 * or swipe, and onMove and onSwiped are not reached, until getMovementFlags is overridden.
 */
package com.talvovan.base.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public abstract class ItemTouchHelperCallbackAdapter extends ItemTouchHelper.Callback {

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {
        return 0;
    }

    @Override
    public boolean onMove(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder, @NotNull RecyclerView.ViewHolder target) {
        // Returning false tells ItemTouchHelper the item was not moved, so no adapter move is
        // reported.
        return false;
    }

    @Override
    public void onSwiped(@NotNull RecyclerView.ViewHolder viewHolder, int direction) {


    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }
}
