package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModel;

import java.util.List;

/**
 * Attributes of a check item (postCheckAttr), shown by CheckItemDesActivity as rows of a name and
 * its text.
 */
public class CheckItemDes extends BaseModel<CheckItemDes> {

    private List<Row> list;

    public List<Row> getList() {
        return list;
    }

    public static class Row {
        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
