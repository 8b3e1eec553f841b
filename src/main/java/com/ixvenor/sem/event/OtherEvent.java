package com.ixvenor.sem.event;

/*
其他刷新界面事件
 */
public class OtherEvent {
}
