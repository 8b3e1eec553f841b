/*
 * Holds one marked point as boxed Float coordinates, so either may be null; unboxing a null one to
 * float throws NullPointerException.
 */
package com.ixvenor.sem.model;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * A marked defect position on a plan image.
 */
public class DefectPointQ extends LitePalSupport implements Serializable {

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
