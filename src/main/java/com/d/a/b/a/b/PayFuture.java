/*
 * Future that holds the payment result. The service callbacks complete it through setResult or
 * setException, and execute blocks the caller for up to 15 minutes. Failures of the wait become
 * PayException subclasses, so callers handle a single checked type.
 */
package com.d.a.b.a.b;

import android.os.Looper;
import android.util.Log;

import com.d.a.b.a.a.CancelledException;
import com.d.a.b.a.a.PayException;
import com.d.a.b.a.a.ServiceConnectException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class PayFuture extends FutureTask implements PayOperation {
    // The result is delivered through setResult/setException; the callable never runs.
    PayFuture() {
        super(new NoOpCallable());
    }

    private void checkNotMainThread() {
        Looper looper = Looper.myLooper();
        // Blocking on the main thread would stop the ServiceConnection callbacks, which run there,
        // from completing the future; a finished future can still be read there.
        if (looper != null && looper == Looper.getMainLooper()) {
            throw new IllegalStateException("calling this from your main thread can lead to deadlock");
        }
    }

    private Object getResult(Long timeout, TimeUnit unit) throws PayException {
        if (!isDone()) {
            checkNotMainThread();
        }

        try {
            return timeout == null ? get() : get(timeout, unit);
        } catch (CancellationException e) {
            throw new CancelledException("cancelled by user: " + e.getMessage());
        } catch (TimeoutException e) {
            throw new CancelledException("cancelled by time out ");
        } catch (InterruptedException e) {
            throw new CancelledException("cancelled by interrupt ");
        } catch (ExecutionException e) {
            // Exceptions stored by setException arrive wrapped. PayException types are rethrown as
            // they are, and anything else, such as a RemoteException, becomes code 50003.
            Throwable cause = e.getCause();
            if (cause instanceof CancelledException) {
                throw (CancelledException) cause;
            } else if (cause instanceof ServiceConnectException) {
                throw (ServiceConnectException) cause;
            } else if (cause instanceof PayException) {
                throw (PayException) cause;
            } else {
                Log.w("PayServiceManager", "Unexpected exception:" + e.getMessage());
                throw new PayException(50003, "Unexpected error.");
            }
        } finally {
            // On a timed-out or interrupted wait, this stops a later result from completing the
            // future; on a finished future it has no effect.
            this.cancel(true);
        }
    }

    public Object execute() throws PayException {
        return getResult(15L, TimeUnit.MINUTES);
    }

    public void setResult(Object result) {
        super.set(result);
    }

    public void setException(Throwable error) {
        super.setException(error);
    }
}
