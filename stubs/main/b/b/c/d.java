/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b.c;

import b.b.b.n;
import b.b.b.y;

import javax.sip.message.Response;

public class d {
    public final Response raw;

    public d(Response raw) {
        this.raw = raw;
    }

    public int getStatusCode() {
        return raw.getStatusCode();
    }

    public y getHeader(String name) {
        return y.wrap(raw.getHeader(name));
    }

    public n getContentLength() {
        return (n) y.wrap(raw.getContentLength());
    }

    public byte[] getRawContent() {
        return raw.getRawContent();
    }
}
