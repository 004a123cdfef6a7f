/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b;

import javax.sip.SipStack;

public class s {
    private final SipStack raw;

    s(SipStack raw) {
        this.raw = raw;
    }

    public h createListeningPoint(String address, int port, String transport) throws Exception {
        return new h(raw.createListeningPoint(address, port, transport));
    }

    public r createSipProvider(h point) throws i {
        try {
            return new r(raw.createSipProvider(point.raw));
        } catch (Exception cause) {
            throw new i(cause);
        }
    }

    public void deleteListeningPoint(h point) throws i {
        try {
            raw.deleteListeningPoint(point.raw);
        } catch (Exception cause) {
            throw new i(cause);
        }
    }

    public void deleteSipProvider(r provider) throws i {
        try {
            raw.deleteSipProvider(provider.raw);
        } catch (Exception cause) {
            throw new i(cause);
        }
    }

    public void stop() {
        raw.stop();
    }
}
