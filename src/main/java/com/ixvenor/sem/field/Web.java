/*
 * Holds a single static web address that any code may reassign.
 */
package com.ixvenor.sem.field;

/**
 * 项目web地址的配置
 */
public class Web {
    public static String webUrl = "";
}
