/*
 * Placeholder task for PayFuture's FutureTask; running it throws IllegalStateException.
 */
package com.d.a.b.a.b;

import java.util.concurrent.Callable;

class NoOpCallable implements Callable {
    public Object call() {
        throw new IllegalStateException("this should never be called");
    }
}
