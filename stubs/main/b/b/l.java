/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b;

import b.b.c.c;

import javax.sip.RequestEvent;

public class l {
    private final r source;
    private final RequestEvent raw;

    l(r source, RequestEvent raw) {
        this.source = source;
        this.raw = raw;
    }

    public c getRequest() {
        return new c(raw.getRequest());
    }

    public Object getSource() {
        return source;
    }

    public t ZG() {
        return raw.getServerTransaction() == null ? null : new t(raw.getServerTransaction());
    }
}
