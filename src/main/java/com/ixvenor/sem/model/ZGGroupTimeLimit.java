package com.ixvenor.sem.model;

import org.litepal.crud.LitePalSupport;

/**
 * Offline default rectification period of internal orders; one LitePal row.
 */
public class ZGGroupTimeLimit extends LitePalSupport {

    private String timeLimit;

    public String getTimeLimit() {
        return timeLimit;
    }
}
