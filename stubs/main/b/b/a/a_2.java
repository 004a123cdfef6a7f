/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b.a;

import javax.sip.address.Address;

public class a_2 {
    public final Address raw;

    public a_2(Address raw) {
        this.raw = raw;
    }

    public g getURI() {
        return g.wrap(raw.getURI());
    }
}
