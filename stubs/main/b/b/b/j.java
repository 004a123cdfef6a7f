/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b.b;

import javax.sip.header.Header;
import javax.sip.header.CallIdHeader;

public class j extends y {
    j(Header raw) {
        super(raw);
    }

    public String getCallId() {
        return ((CallIdHeader) raw).getCallId();
    }
}
