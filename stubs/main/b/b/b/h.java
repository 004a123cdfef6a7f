/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b.b;

import b.b.a.g;

import java.text.ParseException;

import javax.sip.header.Header;
import javax.sip.header.AuthorizationHeader;

public class h extends y {
    h(Header raw) {
        super(raw);
    }

    private AuthorizationHeader auth() {
        return (AuthorizationHeader) raw;
    }

    public void setUsername(String username) throws ParseException {
        auth().setUsername(username);
    }

    public String getUsername() {
        return auth().getUsername();
    }

    public void setRealm(String realm) throws ParseException {
        auth().setRealm(realm);
    }

    public String getRealm() {
        return auth().getRealm();
    }

    public void setNonce(String nonce) throws ParseException {
        auth().setNonce(nonce);
    }

    public String getNonce() {
        return auth().getNonce();
    }

    public void setURI(g uri) {
        auth().setURI(uri.raw);
    }

    public String getURI() {
        return String.valueOf(auth().getURI());
    }

    public void setNonceCount(int count) throws ParseException {
        auth().setNonceCount(count);
    }

    public int getNonceCount() {
        return auth().getNonceCount();
    }

    public void setQop(String qop) throws ParseException {
        auth().setQop(qop);
    }

    public String getQop() {
        return auth().getQop();
    }

    public String getCNonce() {
        return auth().getCNonce();
    }

    public void setAlgorithm(String algorithm) throws ParseException {
        auth().setAlgorithm(algorithm);
    }

    public void setResponse(String response) throws ParseException {
        auth().setResponse(response);
    }
}
