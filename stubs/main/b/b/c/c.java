/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b.c;

import b.b.b.n;
import b.b.b.q;
import b.b.b.y;

import java.text.ParseException;

import javax.sip.message.Request;

public class c {
    public final Request raw;

    public c(Request raw) {
        this.raw = raw;
    }

    public String getMethod() {
        return raw.getMethod();
    }

    public y getHeader(String name) {
        return y.wrap(raw.getHeader(name));
    }

    public n getContentLength() {
        return (n) y.wrap(raw.getContentLength());
    }

    public byte[] getRawContent() {
        return raw.getRawContent();
    }

    public void addHeader(y header) {
        raw.addHeader(header.raw);
    }

    public void setContent(byte[] content, q type) throws ParseException {
        raw.setContent(content, (javax.sip.header.ContentTypeHeader) type.raw);
    }
}
