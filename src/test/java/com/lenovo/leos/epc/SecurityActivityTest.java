/*
 * Swaps SecurityChecker.checkSecurity for a shadow that records each context passed to it. For
 * each of four security screens, it checks that create and start trigger no check and that resume
 * triggers exactly one, with the screen itself as context.
 */
package com.lenovo.leos.epc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.lenovo.leos.epc.security.SecurityChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * instrumentedPackages lets Robolectric rewrite the security package, so the shadow can take over
 * its static method.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SecurityActivityTest.Checks.class, instrumentedPackages = "com.lenovo.leos.epc.security")
public class SecurityActivityTest {

    /** Notes the screens handed to the security check. */
    @Implements(SecurityChecker.class)
    public static class Checks {
        /**
         * One static list serves all screens, so the test clears it before each screen.
         */
        static final List<Context> CHECKED = new ArrayList<>();

        @Implementation
        protected static void checkSecurity(Context context) {
            CHECKED.add(context);
        }
    }

    @Test
    public void eachSecurityScreenHandsItselfToTheCheckOnResume() {
        Class<?>[] screens = {SecurityActivity.class, SecurityListActivity.class,
                SecurityExpandableListActivity.class, SecurityPreferenceActivity.class};
        for (Class<?> screen : screens) {
            Checks.CHECKED.clear();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen.asSubclass(Activity.class)).create().start();
            // The screen's name labels any failure, so the report shows which of the four screens
            // broke.
            assertEquals(screen.getName(), Collections.emptyList(), Checks.CHECKED);
            controller.resume();
            // A one-item list equal to the activity proves a single check, made with the activity
            // as its context.
            assertEquals(screen.getName(), Collections.singletonList(controller.get()), Checks.CHECKED);
        }
    }
}
