/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b;

import b.b.c.c;
import b.b.c.d;

import javax.sip.ClientTransaction;
import javax.sip.ServerTransaction;
import javax.sip.Transaction;
import javax.sip.message.Request;

/** A client or server transaction. */
public class t {
    final Transaction raw;

    t(Transaction raw) {
        this.raw = raw;
    }

    public c getRequest() {
        return new c((Request) raw.getRequest());
    }

    public void sendRequest() throws o {
        try {
            ((ClientTransaction) raw).sendRequest();
        } catch (Exception cause) {
            throw new o(cause);
        }
    }

    public void sendResponse(d response) throws o {
        try {
            ((ServerTransaction) raw).sendResponse(response.raw);
        } catch (Exception cause) {
            throw new o(cause);
        }
    }
}
