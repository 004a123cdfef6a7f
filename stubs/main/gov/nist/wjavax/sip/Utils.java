/* Stand-in for a repackaged SIP stack (called members only); hands on to the JAIN-SIP reference implementation. */
package gov.nist.wjavax.sip;

public class Utils extends gov.nist.javax.sip.Utils {
    private static final Utils INSTANCE = new Utils();

    public static Utils getInstance() {
        return INSTANCE;
    }
}
