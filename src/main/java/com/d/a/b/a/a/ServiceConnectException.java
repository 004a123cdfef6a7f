/*
 * Payment failure for a service that could not be bound or that exited, with code 50002.
 */
package com.d.a.b.a.a;

public class ServiceConnectException extends PayException {
    public ServiceConnectException(String message) {
        super(50002, message);
    }
}
