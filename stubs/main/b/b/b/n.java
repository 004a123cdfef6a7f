/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b.b;

import javax.sip.header.Header;
import javax.sip.header.ContentLengthHeader;

public class n extends y {
    n(Header raw) {
        super(raw);
    }

    public int getContentLength() {
        return ((ContentLengthHeader) raw).getContentLength();
    }
}
