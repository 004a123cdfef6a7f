/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b.a;

import javax.sip.address.SipURI;

public class e extends g {
    e(SipURI raw) {
        super(raw);
    }

    public String getHost() {
        return ((SipURI) raw).getHost();
    }

    public int getPort() {
        return ((SipURI) raw).getPort();
    }

    public void setPort(int port) {
        ((SipURI) raw).setPort(port);
    }
}
