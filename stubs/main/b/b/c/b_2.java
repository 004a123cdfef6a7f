/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b.c;

import b.b.a.g;
import b.b.b.ac;
import b.b.b.bd;
import b.b.b.bh;
import b.b.b.i;
import b.b.b.j;
import b.b.b.x;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.MaxForwardsHeader;
import javax.sip.header.ToHeader;
import javax.sip.header.ViaHeader;
import javax.sip.message.MessageFactory;

public class b_2 {
    private final MessageFactory raw;

    public b_2(MessageFactory raw) {
        this.raw = raw;
    }

    public d createResponse(int statusCode, c request) throws ParseException {
        return new d(raw.createResponse(statusCode, request.raw));
    }

    public c createRequest(g requestURI, String method, j callId, i cSeq, x from, bd to, List<bh> via,
                           ac maxForwards) throws ParseException {
        List<ViaHeader> vias = new ArrayList<ViaHeader>();
        for (bh header : via) {
            vias.add((ViaHeader) header.raw);
        }
        return new c(raw.createRequest(requestURI.raw, method, (CallIdHeader) callId.raw, (CSeqHeader) cSeq.raw,
                (FromHeader) from.raw, (ToHeader) to.raw, vias, (MaxForwardsHeader) maxForwards.raw));
    }
}
