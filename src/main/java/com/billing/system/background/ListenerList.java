/*
 * Keeps listeners of one type and calls a handler on each of them.
 */
package com.billing.system.background;

import java.util.ArrayList;
import java.util.List;

class ListenerList<L> {
    private List<L> listenerList = new ArrayList<L>();

    public interface FireHandler<L> {
        public void fireEvent(L l);
    }

    public void add(L l) {
        listenerList.add(l);
    }

    public void fireEvent(FireHandler<L> fireHandler) {
        // Dispatches over a snapshot so a listener can add or remove listeners during an event
        // without breaking the loop.
        List<L> copy = new ArrayList<L>(listenerList);
        for (L l: copy) {
            fireHandler.fireEvent(l);
        }
    }

    public void remove(L l) {
        listenerList.remove(l);
    }

    public List<L> getListenerList() {
        return listenerList;
    }
}
