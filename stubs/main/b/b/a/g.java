/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b.a;

import javax.sip.address.SipURI;
import javax.sip.address.URI;

public class g {
    public final URI raw;

    g(URI raw) {
        this.raw = raw;
    }

    public static g wrap(URI uri) {
        return uri instanceof SipURI ? new e((SipURI) uri) : new g(uri);
    }

    public boolean isSipURI() {
        return raw.isSipURI();
    }

    @Override
    public String toString() {
        return raw.toString();
    }
}
