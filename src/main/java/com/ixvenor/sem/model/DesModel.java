/*
 * List envelope whose rows each carry one content string, reached through BaseModelList.getValue.
 */
package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModelList;

/**
 * Help text of one type.
 */
public class DesModel extends BaseModelList<DesModel> {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
