/*
 * Event for a construction drawing pick, carrying an id, a name and a picture path, with an
 * optional choice index and level. One constructor carries only a close flag and leaves the rest
 * null or 0; the others leave close false.
 */
package com.ixvenor.sem.event;

/***
 * 施工图选择事件
 */
public class SGEvent {
    public String id;
    public String name;
    public String picPath;
    public boolean close;
    public int choose;
    /***
     * 当前的选中图纸等级
     */
    public int level;

    public SGEvent(boolean close) {
        this.close = close;
    }

    public SGEvent(String id, String name, String picPath) {
        this.id = id;
        this.name = name;
        this.picPath = picPath;
    }

    public SGEvent(String id, String name, String picPath, int choose) {
        this.id = id;
        this.name = name;
        this.picPath = picPath;
        this.choose = choose;
    }

    public SGEvent(String id, String name, String picPath, int choose, int level) {
        this.id = id;
        this.name = name;
        this.picPath = picPath;
        this.choose = choose;
        this.level = level;
    }
}
