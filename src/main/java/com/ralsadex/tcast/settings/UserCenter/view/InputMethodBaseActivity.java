/*
 * Base activity that hides the soft keyboard when a touch goes down outside the focused EditText.
 * If hiding succeeds, that down event is consumed and does not reach the views under the touch.
 * Subclasses get this by extending it.
 */
package com.ralsadex.tcast.settings.UserCenter.view;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralsadex.tcast.BaseActivity;

public class InputMethodBaseActivity extends BaseActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                // v is non-null here, because isTouchOutsideEditText returns false for a null
                // view.
                boolean consumed = hideSoftKeyboard(v.getWindowToken());
                if (consumed) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // true when the touch lies outside the focused EditText
    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        boolean b = false;
        if (v != null && v instanceof EditText) {
            int[] wh = {0, 0};
            // The focused view's window position is compared with the event coordinates. For
            // example, an EditText at (100,200) of size 300x50 spans x 100–400 and y 200–250, so a
            // touch at (150,260) is outside. Because the comparisons are strict, a touch exactly
            // on an edge also counts as outside.
            v.getLocationInWindow(wh);
            int left = wh[0];
            int top = wh[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            b = !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return b;
    }

    private boolean hideSoftKeyboard(IBinder window) {
        if (window != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED in place. The
            // return value decides whether dispatchTouchEvent consumes the touch.
            return imm.hideSoftInputFromWindow(window, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            return false;
        }
    }

}
