package com.ixvenor.sem.model;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * Offline base data (postBaseData): check items, problem descriptions, the project tree, key
 * matters, stages, reviewers and the default period. The response is an envelope whose value is
 * again an OffLineBase; saving that value stores every row in its own table and keeps one
 * OffLineBase row holding the version.
 */
public class OffLineBase extends LitePalSupport {

    private OffLineBase value;
    // Compared with the version getJudgeIsUpdate answers
    private String version;
    private List<CheckItem> checkItem;
    private List<ProblemDescribe> checkQuestion;
    // Roots of the project tree, each with its subtree
    private List<ProjectItem> orgUnit;
    private List<MajorBean> major;
    private List<ItemBean> item;
    private List<SHCSR> auditor;
    private ZGGroupTimeLimit zgGroupTimeLimit;

    public OffLineBase getValue() {
        return value;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Deletes all stored base data: the rows of every table save() fills, and the version rows.
     */
    public int deleteAll() {
        return LitePal.deleteAll(OffLineBase.class) + LitePal.deleteAll(CheckItem.class)
                + LitePal.deleteAll(ProblemDescribe.class) + LitePal.deleteAll(ProjectItem.class)
                + LitePal.deleteAll(MajorBean.class) + LitePal.deleteAll(ItemBean.class)
                + LitePal.deleteAll(SHCSR.class) + LitePal.deleteAll(ZGGroupTimeLimit.class);
    }

    /**
     * Saves every row into its own table (project roots marked first = "true"), then this object
     * with only its version; the lists are dropped from it.
     */
    @Override
    public boolean save() {
        if (orgUnit != null) {
            for (ProjectItem p : orgUnit) {
                p.setFirst("true");
            }
        }
        boolean ok = saveRows(checkItem) & saveRows(checkQuestion) & saveRows(orgUnit)
                & saveRows(major) & saveRows(item) & saveRows(auditor);
        if (zgGroupTimeLimit != null) {
            ok &= zgGroupTimeLimit.save();
        }
        checkItem = null;
        checkQuestion = null;
        orgUnit = null;
        major = null;
        item = null;
        auditor = null;
        zgGroupTimeLimit = null;
        return super.save() && ok;
    }

    private static boolean saveRows(List<? extends LitePalSupport> rows) {
        boolean ok = true;
        if (rows != null) {
            for (LitePalSupport row : rows) {
                ok &= row.save();
            }
        }
        return ok;
    }
}
