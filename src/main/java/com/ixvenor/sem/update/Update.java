package com.ixvenor.sem.update;

import com.ixvenor.sem.http.BaseModel;

/**
 * Latest release as returned by checkVersion. The observer unwraps the envelope, so the value
 * object is again an Update.
 */
public class Update extends BaseModel<Update> {

    private String versionNo;
    private String upgradeMessage;
    private String appAddress;
    // "0" lets the user close the update dialog
    private String forceUpgrade;

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getUpgradeMessage() {
        return upgradeMessage;
    }

    public void setUpgradeMessage(String upgradeMessage) {
        this.upgradeMessage = upgradeMessage;
    }

    public String getAppAddress() {
        return appAddress;
    }

    public void setAppAddress(String appAddress) {
        this.appAddress = appAddress;
    }

    public String getForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(String forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }
}
