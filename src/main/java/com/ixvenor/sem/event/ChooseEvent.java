package com.ixvenor.sem.event;

import java.util.List;

/***
 * 界面选择返回参数
 */
public class ChooseEvent<T> {

    public int id;
    public String title;
    // Receivers read the pick as a and the list as s
    public T a;
    public List<T> s;

    /**
     * When the list is non-empty, its first item becomes the selected value. A null or empty list
     * leaves a null.
     */
    public ChooseEvent(int id, List<T> list) {
        this.id = id;
        this.s = list;
        if (list != null && list.size() > 0) {
            this.a = list.get(0);
        }
    }

    /***
     * 选中的内容
     */
    public ChooseEvent(T value) {
        // id stays 0 and s stays null here.
        this.a = value;
    }

    /***
     * list数据，第一项作为选中的内容
     * @param id
     * @param list
     * @param title 名称
     */
    public ChooseEvent(int id, List<T> list, String title) {
        this.id = id;
        this.s = list;
        if (list != null && list.size() > 0) {
            this.a = list.get(0);
        }
        this.title = title;
    }

    /***
     * 选中的内容和id
     */
    public ChooseEvent(T value, int id) {
        // s stays null; only a and id are set.
        this.a = value;
        this.id = id;
    }
}
