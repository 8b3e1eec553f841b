package com.ixvenor.sem.http;

/**
 * The server's envelope: {"status":0,"result":true,"message":"","value":...}. BaseObserver hands
 * {@link #getValue()} to doAfter when status is 0 and result is true.
 */
public class BaseModel<T> {
    private int status;
    private boolean result;
    private String message;
    private T value;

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

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
