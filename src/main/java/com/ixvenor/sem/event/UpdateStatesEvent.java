/*
 * Event with no fields, so it conveys nothing beyond its type.
 */
package com.ixvenor.sem.event;

/*
更新状态
 */
public class UpdateStatesEvent {
    public UpdateStatesEvent() {
    }
}
