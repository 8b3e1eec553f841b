/*
 * Request body of three strings: the login name, the password and imgCode. All three are sent as
 * set, and nothing here checks, trims or encodes them.
 */
package com.ixvenor.sem.model;

/**
 * Login body shared by the supplier and the employee login.
 */
public class LoginQ {

    private String loginName;
    private String password;
    /**
     * imgCode is a plain field with no default; a caller that never sets it leaves it null.
     */
    private String imgCode;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImgCode() {
        return imgCode;
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }
}
