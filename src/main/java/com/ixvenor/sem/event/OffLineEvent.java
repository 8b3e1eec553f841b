package com.ixvenor.sem.event;

/*
离线模式
 */
public class OffLineEvent {
}
