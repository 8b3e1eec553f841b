/*
 * Record of three Strings. LitePalSupport lets LitePal persist it, Serializable lets it pass
 * through Java serialization, and Gson annotations map JSON keys onto its fields.
 */
package com.ixvenor.sem.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class MajorBean extends LitePalSupport implements Serializable {

    // Stored under "cid" locally; the JSON key is "id"
    @SerializedName("id")
    private String cid;
    /**
     * Gson reads either issueName or issue into this field but writes it back only as issueName.
     */
    @SerializedName(value="issueName", alternate= {"issue"})
    private String issueName;
    private String isGeneralMatter;

    public MajorBean() {
    }

    public MajorBean(String id, String issueName, String isGeneralMatter) {
        this.cid = id;
        this.issueName = issueName;
        this.isGeneralMatter = isGeneralMatter;
    }

    public String getId() {
        return cid;
    }

    public void setId(String id) {
        this.cid = id;
    }

    public String getIssueName() {
        return issueName;
    }

    public void setIssueName(String issueName) {
        this.issueName = issueName;
    }

    public String getIsGeneralMatter() {
        return isGeneralMatter;
    }

    public void setIsGeneralMatter(String isGeneralMatter) {
        this.isGeneralMatter = isGeneralMatter;
    }
}
