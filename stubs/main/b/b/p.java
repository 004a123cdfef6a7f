/* Stand-in for a hidden SIP API library (called members only); hands on to the JAIN-SIP reference implementation. */
package b.b;

import java.io.File;
import java.util.Properties;

import javax.sip.SipFactory;
import javax.sip.SipStack;
import javax.sip.header.HeaderFactory;
import javax.sip.message.MessageFactory;

/** The library's factory, whose stack takes the settings the reference stack can't. */
public class p {
    private static final p INSTANCE = new p();
    private final SipFactory raw = SipFactory.getInstance();

    public static p ZH() {
        return INSTANCE;
    }

    public void ZL() {
        raw.resetFactory();
    }

    public b.b.a.b_2 ZK() throws Exception {
        return new b.b.a.b_2(raw.createAddressFactory());
    }

    public HeaderFactory ZJ() throws Exception {
        return raw.createHeaderFactory();
    }

    public MessageFactory ZI() throws Exception {
        return raw.createMessageFactory();
    }

    public void oI(String pathName) {
        raw.setPathName(pathName);
    }

    /**
     * The reference stack's logger setting must name a class of its own logger type with a public
     * no-argument constructor, which Android's Log is not, so that setting is left out (the stack logs
     * through log4j); its relative log files go to the temporary folder.
     */
    public SipStack c(Properties properties) throws Exception {
        Properties real = new Properties();
        for (String key : properties.stringPropertyNames()) {
            String value = properties.getProperty(key);
            if (key.endsWith("_LOG") && !new File(value).isAbsolute()) {
                value = new File(System.getProperty("java.io.tmpdir"), value).getPath();
            }
            if (!key.endsWith("STACK_LOGGER")) {
                real.setProperty(key, value);
            }
        }
        return raw.createSipStack(real);
    }
}
