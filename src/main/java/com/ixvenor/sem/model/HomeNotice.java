/*
 * One row of a BaseModelList list reply that carries only a notice title.
 */
package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModelList;

/**
 * Home page notice.
 */
public class HomeNotice extends BaseModelList<HomeNotice> {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
