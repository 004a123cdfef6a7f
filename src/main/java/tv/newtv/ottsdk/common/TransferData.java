package tv.newtv.ottsdk.common;

/**
 * Carries a native call's payload back to Java: the native side calls setResult.
 */
public class TransferData {
    /**
     * Stays null until the native side calls setResult.
     */
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
