/*
 * Payment failure for a cancelled or timed-out wait, with error code 50002.
 */
package com.d.a.b.a.a;

public class CancelledException extends PayException {
    public CancelledException(String message) {
        super(50002, message);
    }
}
