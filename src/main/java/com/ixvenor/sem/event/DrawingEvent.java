/*
 * Event carrying only a close flag, fixed when it is built.
 */
package com.ixvenor.sem.event;

/*
 * 选择图纸界面选择结束,关闭Drawer
 */

public class DrawingEvent {
    public boolean close;

    public DrawingEvent(boolean close) {
        this.close = close;
    }
}
