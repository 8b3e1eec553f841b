/*
 * Value carried by a BaseModel<Form> envelope. list holds the rows of one page, and totalPage is
 * the page count the server reports; it is an int, so a missing value reads as 0.
 */
package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModel;

import java.util.List;

/**
 * One page of the rectification or fine list.
 */
public class Form extends BaseModel<Form> {

    private List<ListBean> list;
    private int totalPage;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
