/*
 * Request body for a password change: three alternative identity fields, plus the old and new
 * passwords. Fields the caller does not set stay null. Nothing here enforces that exactly one
 * identity field is filled, or that the new password differs from the old one.
 */
package com.ixvenor.sem.model;

/**
 * Password change body. Suppliers send loginName, employees userId or, before login, userName.
 */
public class ModifyPwdQ {

    private String loginName;
    private String userId;
    private String userName;
    private String oldPassword;
    /**
     * Both passwords are plain strings sent as given, with no hashing, trimming or length check in
     * this class.
     */
    private String newPassword;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
