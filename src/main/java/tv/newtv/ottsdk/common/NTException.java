/*
 * Checked exception holding an integer status and a description. The native-call wrappers throw it
 * with the nonzero native return code, which callers read through getRetCode and getMsgDes.
 */
package tv.newtv.ottsdk.common;

public class NTException extends Exception {
    private String msgDes;
    private int retCode;
    public NTException() {
        super();
    }
    public NTException(String msgDes) {
        super(msgDes);
        this.msgDes = msgDes;
    }
    public NTException(int retCode, String msgDes) {
        this.retCode = retCode;
        this.msgDes = msgDes;
    }
    public int getRetCode() {
        return this.retCode;
    }
    public String getMsgDes() {
        return this.msgDes;
    }
}
