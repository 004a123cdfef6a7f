/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b.b;

import javax.sip.header.Header;
import javax.sip.header.CSeqHeader;

public class i extends y {
    i(Header raw) {
        super(raw);
    }

    public String getMethod() {
        return ((CSeqHeader) raw).getMethod();
    }

    public long getSeqNumber() {
        return ((CSeqHeader) raw).getSeqNumber();
    }
}
