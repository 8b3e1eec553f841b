package com.ixvenor.sem.event;

import java.util.List;

/***
 * 界面选择返回参数
 */
public class ChooseEvent<T> {

    public int id;
    public String title;
    public T value;
    public List<T> list;

    /**
     * When the list is non-empty, its first item becomes the selected value. A null or empty list
     * leaves value null.
     */
    public ChooseEvent(int id, List<T> list) {
        this.id = id;
        this.list = list;
        if (list != null && list.size() > 0) {
            this.value = list.get(0);
        }
    }

    /***
     * 选中的内容
     */
    public ChooseEvent(T value) {
        // id stays 0 and list stays null here.
        this.value = value;
    }

    /***
     * list数据，第一项作为选中的内容
     * @param id
     * @param list
     * @param title 名称
     */
    public ChooseEvent(int id, List<T> list, String title) {
        this.id = id;
        this.list = list;
        if (list != null && list.size() > 0) {
            this.value = list.get(0);
        }
        this.title = title;
    }

    /***
     * 选中的内容和id
     */
    public ChooseEvent(T value, int id) {
        // list stays null; only value and id are set.
        this.value = value;
        this.id = id;
    }
}
