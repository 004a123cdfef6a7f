/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b.a;

import java.text.ParseException;

import javax.sip.address.AddressFactory;

public class b_2 {
    private final AddressFactory raw;

    public b_2(AddressFactory raw) {
        this.raw = raw;
    }

    /** The host may carry a port and parameters ("host:port;lr"), as the library takes it. */
    public e createSipURI(String user, String host) throws ParseException {
        return (e) g.wrap(raw.createURI("sip:" + (user == null ? "" : user + "@") + host));
    }

    public g createURI(String uri) throws ParseException {
        return g.wrap(raw.createURI(uri));
    }

    public a_2 createAddress(String displayName, g uri) throws ParseException {
        return new a_2(raw.createAddress(displayName, uri.raw));
    }

    public a_2 createAddress(g uri) {
        return new a_2(raw.createAddress(uri.raw));
    }
}
