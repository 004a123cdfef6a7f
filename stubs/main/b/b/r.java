/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b;

import b.b.b.j;
import b.b.b.y;
import b.b.c.c;
import b.b.c.d;

import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;

/** The provider; it listens to the real one and hands each event on to its listener. */
public class r implements SipListener {
    final SipProvider raw;
    private q listener;

    r(SipProvider raw) {
        this.raw = raw;
    }

    public void addSipListener(q listener) throws Exception {
        this.listener = listener;
        raw.addSipListener(this);
    }

    public void removeSipListener(q listener) {
        raw.removeSipListener(this);
        this.listener = null;
    }

    public void removeListeningPoint(h point) throws i {
        try {
            raw.removeListeningPoint(point.raw);
        } catch (Exception cause) {
            throw new i(cause);
        }
    }

    public void sendResponse(d response) throws o {
        try {
            raw.sendResponse(response.raw);
        } catch (Exception cause) {
            throw new o(cause);
        }
    }

    public t getNewServerTransaction(c request) throws o {
        try {
            return new t(raw.getNewServerTransaction(request.raw));
        } catch (Exception cause) {
            throw new o(cause);
        }
    }

    public t getNewClientTransaction(c request) throws o {
        try {
            return new t(raw.getNewClientTransaction(request.raw));
        } catch (Exception cause) {
            throw new o(cause);
        }
    }

    public j getNewCallId() {
        return (j) y.wrap(raw.getNewCallId());
    }

    @Override
    public void processRequest(RequestEvent event) {
        listener.processRequest(new l(this, event));
    }

    @Override
    public void processResponse(ResponseEvent event) {
        listener.processResponse(new m(event));
    }

    @Override
    public void processTimeout(TimeoutEvent event) {
        listener.processTimeout(new u(event));
    }

    @Override
    public void processIOException(IOExceptionEvent event) {
        listener.processIOException(new f());
    }

    @Override
    public void processTransactionTerminated(TransactionTerminatedEvent event) {
        listener.processTransactionTerminated(new z());
    }

    @Override
    public void processDialogTerminated(DialogTerminatedEvent event) {
        listener.processDialogTerminated(new e());
    }
}
