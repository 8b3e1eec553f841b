package com.ixvenor.sem.model;

/**
 * Envelope whose value is a string. Deliberately not a BaseModel: BaseObserver hands the envelope
 * itself to doAfter.
 */
public class StringOnly {

    private int status;
    private boolean result;
    private String message;
    private String value;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
