package com.ixvenor.sem.model;

import com.google.gson.annotations.SerializedName;
import com.ixvenor.sem.http.BaseModelList;

import java.util.List;

import org.litepal.LitePal;

/**
 * A construction drawing (施工图) node, children in children. List rows of the BaseModelList
 * envelope; offline only the roots are LitePal rows (first = "true", proId = the project), each
 * keeping its subtree.
 */
public class SGT extends BaseModelList<SGT> {

    // JSON "id"; LitePal keeps its own numeric id, so the server id is stored as cid
    @SerializedName("id")
    private String cid;
    private String planName;
    // Picture path used when imgFile is missing
    private String fileName;
    private String versionTime;
    private ImgFileBean imgFile;
    private List<SGT> children;
    // "true" on root entries
    private String first;
    // Project of the offline copy
    private String proId;

    public SGT() {
    }

    public String getId() {
        return cid;
    }

    public void setId(String id) {
        this.cid = id;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getVersionTime() {
        return versionTime;
    }

    public ImgFileBean getImgFile() {
        if (imgFile == null) {
            SGT row = stored();
            if (row != null) {
                imgFile = row.imgFile;
            }
        }
        return imgFile;
    }

    public List<SGT> getChildren() {
        if (children == null) {
            SGT row = stored();
            if (row != null) {
                children = row.children;
            }
        }
        return children;
    }

    /**
     * A stored row read without eager loading lacks its nested values; this reads them from its
     * row. Null when this object is not a stored row.
     */
    private SGT stored() {
        return isSaved() ? LitePal.find(SGT.class, getBaseObjId(), true) : null;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    /**
     * The drawing's picture file.
     */
    public static class ImgFileBean {

        private String fileName;
        private String filePath;

        public String getFileName() {
            return fileName;
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
