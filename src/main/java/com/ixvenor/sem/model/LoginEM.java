/*
 * Value of the login envelope: BaseModel<LoginEM> wraps it, and this object holds the session
 * token, the user's identity and permission flags. Every field is a string or a string list with a
 * plain getter and setter, so permission flags are compared as text values such as "1" and "0",
 * not as booleans.
 */
package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModel;

import java.util.List;

/**
 * Employee login result. The whole object is also stored as the USER JSON.
 */
public class LoginEM extends BaseModel<LoginEM> {

    private String token;
    private String phone;
    private String name;
    private String userType;
    private String id;
    // may be empty
    private String isGoodsManage;
    // "1" may create fines
    private String isFineEnter;
    // "0" may void rectifications, "1" may void fines
    private List<String> isCancel;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsGoodsManage() {
        return isGoodsManage;
    }

    public void setIsGoodsManage(String isGoodsManage) {
        this.isGoodsManage = isGoodsManage;
    }

    /**
     * Compare with "1".equals(...) so that a null flag, from a reply without the field, reads as
     * not allowed instead of throwing.
     */
    public String getIsFineEnter() {
        return isFineEnter;
    }

    public void setIsFineEnter(String isFineEnter) {
        this.isFineEnter = isFineEnter;
    }

    /**
     * Returns the stored list itself, so changes made by a caller change this object. It is null
     * when the reply had no isCancel. Check each permission with contains, because both "0" and
     * "1" may be present.
     */
    public List<String> getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(List<String> isCancel) {
        this.isCancel = isCancel;
    }
}
