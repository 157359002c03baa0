package com.garvavo.modernagepremium.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class SoftKeyboardCloser {

    /**
     * Call this on the root view. It walks the whole hierarchy.
     */
    public static void setupUI(final AppCompatActivity activity, View view) {

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(activity, innerView);
            }
            // Containers get no listener themselves, so only leaf views hide the keyboard on
            // touch.
            return;
        }

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                KievanLog.log("OnTouch!");
                SoftKeyboardCloser.hideSoftKeyboard(activity);
                // Returning false leaves the touch unconsumed, so the view's own clicks still
                // work.
                return false;
            });
        }
    }

    // Hide the soft keyboard if a view has focus
    private static void hideSoftKeyboard(AppCompatActivity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token, and nothing is hidden.
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
