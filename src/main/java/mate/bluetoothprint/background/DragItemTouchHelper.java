package mate.bluetoothprint.background;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import mate.bluetoothprint.interfaces.RecycleViewEntries;

/**
 * Moves list rows by dragging them up or down; drags start from a row's handle.
 */
public class DragItemTouchHelper extends ItemTouchHelper.Callback {

    public interface MoveHelperAdapter {
        boolean onItemMove(int fromPosition, int toPosition);
    }

    public interface TouchViewHolder {
        void onItemSelected();

        void onItemClear();
    }

    private final MoveHelperAdapter adapter;
    private final RecycleViewEntries entries;

    public DragItemTouchHelper(MoveHelperAdapter adapter, RecycleViewEntries entries) {
        this.adapter = adapter;
        this.entries = entries;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition(), to = target.getAdapterPosition();
        try {
            entries.itemMoved(from, to);
            adapter.onItemMove(from, to);
        } catch (IllegalStateException e) {
            entries.illegalStateExceptionThrown();
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof TouchViewHolder)
            ((TouchViewHolder) viewHolder).onItemSelected();
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof TouchViewHolder) ((TouchViewHolder) viewHolder).onItemClear();
        entries.itemDropped();
    }
}
