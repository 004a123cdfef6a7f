/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b;

import b.b.c.d;

import javax.sip.ResponseEvent;

public class m {
    private final ResponseEvent raw;

    m(ResponseEvent raw) {
        this.raw = raw;
    }

    public d getResponse() {
        return new d(raw.getResponse());
    }
}
