package com.ixvenor.sem.http;

import org.litepal.crud.LitePalSupport;

import java.util.List;

/**
 * The server's envelope around a list: BaseObserverList hands {@link #getValue()} to doAfter.
 * Rows that are also kept offline are LitePal rows, hence the base class.
 */
public class BaseModelList<T> extends LitePalSupport {
    private int status;
    private boolean result;
    private String message;
    private List<T> value;

    public int getStatus() {
        return status;
    }

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getValue() {
        return value;
    }
}
