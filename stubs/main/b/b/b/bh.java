/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b.b;

import javax.sip.header.Header;
import javax.sip.header.ViaHeader;

public class bh extends y {
    bh(Header raw) {
        super(raw);
    }

    public String getReceived() {
        return ((ViaHeader) raw).getReceived();
    }

    public int getRPort() {
        return ((ViaHeader) raw).getRPort();
    }

    public void setRPort() throws Exception {
        ((ViaHeader) raw).setRPort();
    }
}
