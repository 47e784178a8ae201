/*
 * Callbacks for item clicks, long clicks, drag moves and drops, and two error reports; most of
 * them pass item positions.
 */
package mate.bluetoothprint.interfaces;

public interface RecycleViewEntries {
    void OnItemEntryClickCalled(int item);

    void OnItemEntryLongClickCalled(int item);

    void itemMoved(int fromPosition, int toPosition);

    void itemDropped();

    void invalidTabularContentFound(int position);

    void illegalStateExceptionThrown();
}
