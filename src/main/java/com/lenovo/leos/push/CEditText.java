/*
 * Text field driven by keys alone: the back key and a private IME close command hand focus to the
 * parent, which must be a FrameLayout or the cast throws. Enter refocuses the field and opens the
 * soft keyboard. The IME action is set to next so the keyboard offers moving onward.
 */
package com.lenovo.leos.push;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public class CEditText extends EditText {

	Context context;
	InputMethodManager inputMethodManager; 
	
	public CEditText(Context context) {
		super(context);
		this.context = context;
		inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		setImeOptions(EditorInfo.IME_ACTION_NEXT);
	}
	
	@Override
	public boolean onPrivateIMECommand(String action, Bundle data) {
		if (action.equals("com.lenovo.ime.closed.up")) {
			((FrameLayout)getParent()).requestFocus();
			return true;
		}
		return super.onPrivateIMECommand(action, data);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The background is invalidated on every key release so its drawable state redraws before
		// the key is handled.
		getBackground().invalidateSelf();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((FrameLayout)getParent()).requestFocus();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			requestFocus();
			inputMethodManager.showSoftInput(this, 0);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning true without calling super consumes every touch, so taps never reach the
		// field, never place the cursor and never open the keyboard.
		return true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
