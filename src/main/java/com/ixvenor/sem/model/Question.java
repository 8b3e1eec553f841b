package com.ixvenor.sem.model;

/**
 * A question of a check level: description, acceptance standard and period. checkId is the
 * check item it belongs to.
 */
public class Question {

    private String cid;
    private String questionDescription;
    private String acceptStandard;
    private String tagId;
    // Period in days; callers only print it
    private String timeLimit;
    private String checkId;

    public String getCid() {
        return cid;
    }

    public String getQuestionDescription() {
        return questionDescription;
    }

    public String getAcceptStandard() {
        return acceptStandard;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public String getCheckId() {
        return checkId;
    }
}
