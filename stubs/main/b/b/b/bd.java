/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b.b;

import b.b.a.a_2;

import javax.sip.header.Header;
import javax.sip.header.ToHeader;

public class bd extends y {
    bd(Header raw) {
        super(raw);
    }

    public a_2 getAddress() {
        return new a_2(((ToHeader) raw).getAddress());
    }

    public String getTag() {
        return ((ToHeader) raw).getTag();
    }
}
