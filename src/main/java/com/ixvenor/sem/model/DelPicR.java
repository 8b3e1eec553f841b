package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModel;

import java.util.List;

/**
 * Answer of deleteUnablePic: {"status":0,"result":true,"value":{"paths":[...]}}, the local
 * picture files that are no longer valid (read by service/DeleteUnablePicService).
 */
public class DelPicR extends BaseModel<DelPicR> {

    private List<String> paths;

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }
}
