/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b;

import javax.sip.TimeoutEvent;

public class u {
    private final TimeoutEvent raw;

    u(TimeoutEvent raw) {
        this.raw = raw;
    }

    public Object ZM() {
        return raw.getTimeout();
    }

    public boolean isServerTransaction() {
        return raw.isServerTransaction();
    }

    public t ZG() {
        return new t(raw.getServerTransaction());
    }

    public t getClientTransaction() {
        return new t(raw.getClientTransaction());
    }
}
