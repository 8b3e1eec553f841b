package com.ixvenor.sem.event;

/**
 * Asks MainActivity to switch tabs: 2 the to-do tab, 4 the mine tab.
 */
public class TabEvent {
    private final int type;

    public TabEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
