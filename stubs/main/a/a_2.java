// Stand-in for the robot maker's device id service, which only its robots have: no id here.
package a;

import android.content.Context;

public class a_2 {
    public static String aU(Context context) {
        return null;
    }
}
