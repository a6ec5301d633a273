/*
 * Turns ItemTouchHelper drag events into ItemTouchHelperInter calls. Each step of a drag reports
 * the from and to adapter positions, and clearview runs once the dropped row settles.
 */
package com.dalrivik.kegoushang.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press drag up and down in a vertical list, no swipe. Moves and the drop are passed to the
 * adapter through ItemTouchHelperInter.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private ItemTouchHelperInter inter;

    public ItemTouchHelperCallback(ItemTouchHelperInter inter) {
        this.inter = inter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The swipe flags are 0, so onSwiped is never triggered.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning true accepts the move, and ItemTouchHelper carries on from the target
        // position. Swapping the data is left to onItemChange.
        inter.onItemChange(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The super call first resets the row's drag state, then the drop is reported once per
        // drag.
        inter.clearview();
    }
}
