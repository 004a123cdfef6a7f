/*
 * Runs the same key checks on both CEditText classes, each built by reflection inside a focusable
 * frame set as an activity's content. Enter must focus the field and show the soft keyboard, and
 * Back must move focus to the frame.
 */
package com.lenovo.tvcustom.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CEditTextTest {

    @Test
    public void enterOpensKeyboardAndBackHandsFocusToParent() throws Exception {
        Class<?>[] views = {CEditText.class, com.lenovo.leos.push.CEditText.class};
        for (Class<?> view : views) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout parent = new FrameLayout(activity);
            parent.setFocusable(true);
            // The frame must also be focusable in touch mode, or it could not take focus back from
            // the field.
            parent.setFocusableInTouchMode(true);
            // Each class needs a public constructor that takes only a Context.
            EditText edit = (EditText) view.getConstructor(Context.class).newInstance(activity);
            parent.addView(edit);
            activity.setContentView(parent);

            // onKeyUp is called directly, so only the view's own key handling is tested.
            edit.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            assertTrue(edit.hasFocus());
            assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
            edit.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(parent.isFocused());
        }
    }
}
