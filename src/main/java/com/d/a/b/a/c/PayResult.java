package com.d.a.b.a.c;

/**
 * A pay call's outcome: code 0 for success with its data, any other code with a message.
 */
public class PayResult {
    private final int code;
    private final String message;
    /**
     * Untyped; callers cast it to what the call returns.
     */
    private final Object data;

    /**
     * A result without data, as for a failure.
     */
    public PayResult(int code, String message) {
        this(code, message, null);
    }

    public PayResult(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
