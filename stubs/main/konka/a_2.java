// Stand-in for Konka's device license service, which only a Konka set has: no license here.
package konka;

import android.content.Context;

public class a_2 {
    public a_2(Context context) {
    }

    public String op() {
        return null;
    }

    public String oq() {
        return null;
    }

    public void destroy() {
    }
}
