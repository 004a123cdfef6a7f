/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b.a;

import java.text.ParseException;

import javax.sip.address.Address;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.address.URI;

/** The library's address factory. */
public class b_2 {
    private final AddressFactory raw;

    public b_2(AddressFactory raw) {
        this.raw = raw;
    }

    /**
     * The host may carry a port and parameters ("host:port;lr", "host:port;mac=02:00:00:00:00:00"), as the
     * library takes it; the reference factory would take a host with more than one colon for an IPv6 address.
     */
    public SipURI createSipURI(String user, String host) throws ParseException {
        return (SipURI) raw.createURI("sip:" + (user == null ? "" : user + "@") + host);
    }

    public URI createURI(String uri) throws ParseException {
        return raw.createURI(uri);
    }

    public Address createAddress(String displayName, URI uri) throws ParseException {
        return raw.createAddress(displayName, uri);
    }

    public Address createAddress(URI uri) {
        return raw.createAddress(uri);
    }
}
