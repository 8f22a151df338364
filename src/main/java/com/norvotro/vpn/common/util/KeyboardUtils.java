/*
 * Shows or hides the soft keyboard for an EditText through InputMethodManager, and turns the
 * field's focusability on or off to match.
 */
package com.norvotro.vpn.common.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void showKeyboard(Context context, EditText editText) {
        if (context != null && editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            // Focus is cleared and then requested again, so the field gets focus anew even if it
            // already had it.
            editText.clearFocus();
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the current keyboard state, so calling this while the keyboard
            // is already visible can hide it.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideKeyboard(Context context, EditText editText) {
        if (editText != null) {
            // The field stays unfocusable after this, until showKeyboard makes it focusable again.
            editText.setFocusable(false);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
