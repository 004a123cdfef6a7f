/*
 * Generic callback: onSuccess gets a typed result, and onError gets a code and a message.
 */
package com.obrilor.sdk.internal;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(int code, String msg);

}
