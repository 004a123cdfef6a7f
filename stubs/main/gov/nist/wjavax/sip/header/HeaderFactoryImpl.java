/* Stand-in for a repackaged SIP stack (called members only); hands on to the JAIN-SIP reference implementation. */
package gov.nist.wjavax.sip.header;

import b.b.a.a_2;
import b.b.b.ac;
import b.b.b.bd;
import b.b.b.bh;
import b.b.b.h;
import b.b.b.i;
import b.b.b.j;
import b.b.b.q;
import b.b.b.x;
import b.b.b.y;

import java.util.List;

import javax.sip.header.HeaderFactory;

public class HeaderFactoryImpl {
    private final HeaderFactory raw;

    public HeaderFactoryImpl(HeaderFactory raw) {
        this.raw = raw;
    }

    public j createCallIdHeader(String callId) throws Exception {
        return (j) y.wrap(raw.createCallIdHeader(callId));
    }

    public x createFromHeader(a_2 address, String tag) throws Exception {
        return (x) y.wrap(raw.createFromHeader(address.raw, tag));
    }

    public bd createToHeader(a_2 address, String tag) throws Exception {
        return (bd) y.wrap(raw.createToHeader(address.raw, tag));
    }

    public i createCSeqHeader(long sequenceNumber, String method) throws Exception {
        return (i) y.wrap(raw.createCSeqHeader(sequenceNumber, method));
    }

    public bh createViaHeader(String host, int port, String transport, String branch) throws Exception {
        return (bh) y.wrap(raw.createViaHeader(host, port, transport, branch));
    }

    public ac createMaxForwardsHeader(int maxForwards) throws Exception {
        return (ac) y.wrap(raw.createMaxForwardsHeader(maxForwards));
    }

    public y createContactHeader(a_2 address) {
        return y.wrap(raw.createContactHeader(address.raw));
    }

    public y createExpiresHeader(int expires) throws Exception {
        return y.wrap(raw.createExpiresHeader(expires));
    }

    public y createAllowHeader(String methods) throws Exception {
        return y.wrap(raw.createAllowHeader(methods));
    }

    public y createUserAgentHeader(List<String> product) throws Exception {
        return y.wrap(raw.createUserAgentHeader(product));
    }

    public h createAuthorizationHeader(String scheme) throws Exception {
        return (h) y.wrap(raw.createAuthorizationHeader(scheme));
    }

    public y createRouteHeader(a_2 address) {
        return y.wrap(raw.createRouteHeader(address.raw));
    }

    public q createContentTypeHeader(String type, String subType) throws Exception {
        return (q) y.wrap(raw.createContentTypeHeader(type, subType));
    }
}
