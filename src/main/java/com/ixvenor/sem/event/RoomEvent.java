/*
 * Event carrying a type code, an int choice and a close flag, optionally with a floor number and a
 * cache flag. The four constructors cover every combination of adding floor and cache, and
 * whatever a constructor leaves out stays 0 or false.
 */
package com.ixvenor.sem.event;

public class RoomEvent {
    public int type;
    public int choose;
    public int floor;
    public boolean close;
    public boolean cache;

    public RoomEvent(int type, int choose, boolean close) {
        this.type = type;
        this.choose = choose;
        this.close = close;
    }

    public RoomEvent(int type, int choose, int floor, boolean close) {
        this.type = type;
        this.choose = choose;
        this.floor = floor;
        this.close = close;
    }

    public RoomEvent(int type, int choose, boolean close, boolean cache) {
        this.type = type;
        this.choose = choose;
        this.close = close;
        this.cache = cache;
    }

    public RoomEvent(int type, int choose, int floor, boolean close, boolean cache) {
        this.type = type;
        this.choose = choose;
        this.floor = floor;
        this.close = close;
        this.cache = cache;
    }
}
