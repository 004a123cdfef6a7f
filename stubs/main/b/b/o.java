/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b;

public class o extends Exception {
    public o(Throwable cause) {
        super(cause);
    }
}
