/*
 * Value of a BaseModel envelope holding two lists, major of MajorBean and item of ItemBean.
 * ItemBean is a LitePal row that keeps its server id as cid, so these items can also be stored
 * locally.
 */
package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModel;

import java.util.List;

/**
 * Key matters (major) and stages (item) to choose from.
 */
public class MatterIndex extends BaseModel<MatterIndex> {

    private List<MajorBean> major;
    private List<ItemBean> item;

    public List<MajorBean> getMajor() {
        return major;
    }

    public void setMajor(List<MajorBean> major) {
        this.major = major;
    }

    public List<ItemBean> getItem() {
        return item;
    }

    public void setItem(List<ItemBean> item) {
        this.item = item;
    }
}
