package com.ixvenor.sem.event;

/*
登录刷新页面
 */
public class LoginEvent {
}
