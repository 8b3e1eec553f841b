package com.ixvenor.sem.model;

import com.ixvenor.sem.http.BaseModelList;

/**
 * An earlier defect point on a plan, drawn by the plan view.
 */
public class Point extends BaseModelList<Point> {

    private Float xpoint;
    private Float ypoint;

    public Float getXpoint() {
        return xpoint;
    }

    public void setXpoint(Float xpoint) {
        this.xpoint = xpoint;
    }

    public Float getYpoint() {
        return ypoint;
    }

    public void setYpoint(Float ypoint) {
        this.ypoint = ypoint;
    }
}
