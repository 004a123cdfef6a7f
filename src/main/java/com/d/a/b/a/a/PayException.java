/*
 * Checked payment exception carrying a numeric error code, which is 0 when built without
 * arguments.
 */
package com.d.a.b.a.a;

public class PayException extends Exception {
    private int errorCode;

    public PayException() {
    }

    public PayException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Skips capturing a stack trace.
     */
    @Override
    public Throwable fillInStackTrace() {
        return this;
    }
}
