package com.lenovo.leos.epc;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest {

    @Test
    public void eachSecurityScreenStarts() {
        Class<?>[] screens = {SecurityActivity.class, SecurityListActivity.class,
                SecurityExpandableListActivity.class, SecurityPreferenceActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            assertFalse(screen.getName(), activity.isFinishing());
        }
    }
}
