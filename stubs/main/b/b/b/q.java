/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b.b;

import javax.sip.header.Header;

public class q extends y {
    q(Header raw) {
        super(raw);
    }
}
