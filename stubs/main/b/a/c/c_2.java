/* Stand-in for a hidden reactive library's subscription handle. */
package b.a.c;

public interface c_2 {
    /** Stops the subscription. */
    void bh();
}
