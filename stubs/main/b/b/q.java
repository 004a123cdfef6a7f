/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b;

public interface q {
    void processRequest(l requestEvent);

    void processResponse(m responseEvent);

    void processTimeout(u timeoutEvent);

    void processIOException(f exceptionEvent);

    void processDialogTerminated(e dialogTerminatedEvent);

    void processTransactionTerminated(z transactionTerminatedEvent);
}
