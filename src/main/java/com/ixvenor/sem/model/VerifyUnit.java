/*
 * The contracts sit in list inside the envelope's value as ZGDW rows. list is null when the key is
 * absent.
 */
package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModel;

import java.util.List;

/**
 * Contracts (verify units) of a project.
 */
public class VerifyUnit extends BaseModel<VerifyUnit> {

    private List<ZGDW> list;

    public List<ZGDW> getList() {
        return list;
    }

    public void setList(List<ZGDW> list) {
        this.list = list;
    }
}
