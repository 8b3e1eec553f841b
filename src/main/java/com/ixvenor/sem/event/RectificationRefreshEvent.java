/*
 * Event carrying an int type; the drawing fragments' reset() posts it with RESET.
 */
package com.ixvenor.sem.event;

/*
整改表单数据重置事件
 */
public class RectificationRefreshEvent {
    public static int RESET = 2020;
    public static int CANCEL = 2021;
    public int type;

    public RectificationRefreshEvent() {
    }

    public RectificationRefreshEvent(int type) {
        this.type = type;
    }
}
