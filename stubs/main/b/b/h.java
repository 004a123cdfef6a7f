/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b;

import javax.sip.ListeningPoint;

public class h {
    final ListeningPoint raw;

    h(ListeningPoint raw) {
        this.raw = raw;
    }
}
