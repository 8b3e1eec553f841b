/*
 * Event for a project list that carries a type code and either one int choice or a list of chosen
 * strings, plus close and cache flags. Each constructor fills one form; the fields it leaves out
 * keep null, 0 or false.
 */
package com.ixvenor.sem.event;

import java.util.List;

/***
 * 项目list加载按钮事件
 */
public class ProjectEvent {
    public int type;
    public int choose;
    public boolean close;
    public List<String> chooses;
    public boolean cache;

    public ProjectEvent(int type, int choose, boolean close) {
        this.type = type;
        this.choose = choose;
        this.close = close;
    }

    public ProjectEvent(int type, List<String> chooses, boolean close) {
        this.type = type;
        this.chooses = chooses;
        this.close = close;
    }

    public ProjectEvent(int type, int choose, boolean close, boolean cache) {
        this.type = type;
        this.choose = choose;
        this.close = close;
        this.cache = cache;
    }
}
