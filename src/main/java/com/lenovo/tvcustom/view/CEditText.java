/*
 * An EditText driven only by keys: touch input is swallowed, Enter takes focus and opens the soft
 * keyboard, and Back or one private IME command hands focus to the parent. The parent must be a
 * FrameLayout, or the casts throw ClassCastException.
 */
package com.lenovo.tvcustom.view;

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
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        setImeOptions(EditorInfo.IME_ACTION_NEXT);

    }

    @Override
    public boolean onPrivateIMECommand(final String action, final Bundle data) {
        // Consumes the IME command with exactly this action string and moves focus to the parent;
        // any other command goes to EditText as usual.
        if (action.equals("com.lenovo.ime.closed.up")) {
            ((FrameLayout) this.getParent()).requestFocus();
            return true;
        }
        return super.onPrivateIMECommand(action, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //刷新背景绘制 返回键把焦点交给父布局 回车键弹出键盘
        this.getBackground().invalidateSelf();
        // Both keys are consumed, so EditText's own key-up handling for Back and Enter never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((FrameLayout) this.getParent()).requestFocus();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            requestFocus();
            inputMethodManager.showSoftInput(this, 0);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    //屏蔽所有触屏事件 只通过按键弹出键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true without calling super marks every touch as handled, so onTouchEvent and
        // touch-driven focus never run.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
