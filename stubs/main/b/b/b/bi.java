/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b.b;

import javax.sip.header.Header;
import javax.sip.header.WWWAuthenticateHeader;

public class bi extends y {
    bi(Header raw) {
        super(raw);
    }

    private WWWAuthenticateHeader auth() {
        return (WWWAuthenticateHeader) raw;
    }

    public String getScheme() {
        return auth().getScheme();
    }

    public String getRealm() {
        return auth().getRealm();
    }

    public String getNonce() {
        return auth().getNonce();
    }

    public String getQop() {
        return auth().getQop();
    }

    public String getAlgorithm() {
        return auth().getAlgorithm();
    }
}
