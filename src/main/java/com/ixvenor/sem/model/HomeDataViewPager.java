/*
 * One row of a BaseModelList list reply that carries only the path of a banner picture.
 */
package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModelList;

/**
 * Home page banner image.
 */
public class HomeDataViewPager extends BaseModelList<HomeDataViewPager> {

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
