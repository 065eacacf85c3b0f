/*
 * Stand-in for the in-house CPC ad library's own message bus com.elvenor.advlib.__remote__.ui.incite.EventBus
 * (its SDK part is not in the tree): one Observable whose observers get each EventMsg.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import java.util.Observable;
import java.util.Observer;

public final class EventBus extends Observable {

    private static final EventBus INSTANCE = new EventBus();

    private EventBus() {
    }

    public static EventBus get() {
        return INSTANCE;
    }

    public void register(Observer observer) {
        addObserver(observer);
    }

    public void unRegister(Observer observer) {
        deleteObserver(observer);
    }
}
