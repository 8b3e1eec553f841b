package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModelList;

import java.util.List;

/**
 * One check level of a rectification type with its tags and questions (tagCheckAll). List rows
 * of the BaseModelList envelope; either list may be missing.
 */
public class CheckLevel extends BaseModelList<CheckLevel> {

    private String cid;
    private String checkName;
    private List<Tag> tagList;
    private List<Question> questionList;

    public String getCid() {
        return cid;
    }

    public String getCheckName() {
        return checkName;
    }

    public List<Tag> getTagList() {
        return tagList;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }
}
