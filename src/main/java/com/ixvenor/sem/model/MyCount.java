package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModel;

/**
 * Counts shown on the profile page; an empty string shows the label without a number.
 */
public class MyCount extends BaseModel<MyCount> {

    private String projectCount;
    private String teamCount;
    private String memberCount;

    public String getProjectCount() {
        return projectCount;
    }

    public void setProjectCount(String projectCount) {
        this.projectCount = projectCount;
    }

    public String getTeamCount() {
        return teamCount;
    }

    public void setTeamCount(String teamCount) {
        this.teamCount = teamCount;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }
}
