/*
 * Event carrying an int type code, with CANCEL as one preset value.
 */
package com.ixvenor.sem.event;

/*
关闭缺陷页面
 */
public class DefectClose {
    public static int CANCEL = 2020;
    public int type;

    public DefectClose() {
    }

    public DefectClose(int type) {
        this.type = type;
    }
}
