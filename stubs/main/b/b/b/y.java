/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b.b;

import javax.sip.header.AuthorizationHeader;
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.ContentLengthHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.Header;
import javax.sip.header.ToHeader;
import javax.sip.header.ViaHeader;
import javax.sip.header.WWWAuthenticateHeader;

/** A header; wrap gives the type of the header it holds. */
public class y {
    public final Header raw;

    y(Header raw) {
        this.raw = raw;
    }

    public static y wrap(Header header) {
        if (header == null) return null;
        if (header instanceof ViaHeader) return new bh(header);
        if (header instanceof ToHeader) return new bd(header);
        if (header instanceof FromHeader) return new x(header);
        if (header instanceof ContactHeader) return new l(header);
        if (header instanceof CSeqHeader) return new i(header);
        if (header instanceof CallIdHeader) return new j(header);
        if (header instanceof WWWAuthenticateHeader) return new bi(header);
        if (header instanceof AuthorizationHeader) return new h(header);
        if (header instanceof ContentLengthHeader) return new n(header);
        if (header instanceof javax.sip.header.ContentTypeHeader) return new q(header);
        if (header instanceof javax.sip.header.MaxForwardsHeader) return new ac(header);
        return new y(header);
    }

    @Override
    public String toString() {
        return raw.toString();
    }
}
