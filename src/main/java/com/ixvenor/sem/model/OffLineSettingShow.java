package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModelList;

import java.util.List;

/**
 * One project of the offline download list (getUpdateSettings, paged): its construction
 * drawings, house drawings and the version of its contract/person data. List rows of the
 * BaseModelList envelope.
 */
public class OffLineSettingShow extends BaseModelList<OffLineSettingShow> {

    // Tab shown on the client: 1 construction drawings, 3 house drawings, other = contracts
    public int label = 1;
    private String projectId;
    private String projectName;
    // Set on the rows of the last page
    private boolean isLastPage;
    private List<BuildDrawBean> buildDraw;
    private List<HouseDrawBean> houseDraw;
    private List<PersonBean> contractPerson;

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public List<BuildDrawBean> getBuildDraw() {
        return buildDraw;
    }

    public List<HouseDrawBean> getHouseDraw() {
        return houseDraw;
    }

    public List<PersonBean> getContractPerson() {
        return contractPerson;
    }

    /**
     * A construction drawing that can be downloaded.
     */
    public static class BuildDrawBean {

        private String id;
        private String planName;
        private String versionTime;

        public String getId() {
            return id;
        }

        public String getPlanName() {
            return planName;
        }

        public String getVersionTime() {
            return versionTime;
        }
    }

    /**
     * The house drawings of one building and unit; id is the building id.
     */
    public static class HouseDrawBean {

        private String id;
        private String buildName;
        private String unitName;
        private String versionTime;

        public String getId() {
            return id;
        }

        public String getBuildName() {
            return buildName;
        }

        public String getUnitName() {
            return unitName;
        }

        public String getVersionTime() {
            return versionTime;
        }
    }

    /**
     * Version of the project's contract/person data; only the first entry is read.
     */
    public static class PersonBean {

        private String versionTime;

        public String getVersionTime() {
            return versionTime;
        }
    }
}
