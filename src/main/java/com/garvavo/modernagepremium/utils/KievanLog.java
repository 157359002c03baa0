/*
 * Formats diagnostic messages with a category prefix and the current thread's name and records
 * them in the Crashlytics log. The user, main, timer and google variants also pass a copy prefixed
 * with "Crashlytics " to log, while error reaches Crashlytics alone; toast also routes through
 * log. getJumpMethod builds a caller-to-callee description from fixed stack-trace depths.
 */
package com.garvavo.modernagepremium.utils;

import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.garvavo.modernagepremium.controllers.GameEngineController;

public class KievanLog {

    public static void error(String message) {
        // For example, error("disk full") on a thread named main records "ERROR: disk full(main)",
        // with the thread name placed directly after the text in parentheses.
        message = "ERROR: " + message + "(" + Thread.currentThread().getName() + ")";
        Crashlytics.log(message);
    }

    public static void user(String message) {
        message = "USER: " + message + "(" + Thread.currentThread().getName() + ")";
        Crashlytics.log(message);
        log("Crashlytics " + message);
    }

    public static void main(String message) {
        message = "MAIN: " + message + "(" + Thread.currentThread().getName() + ")";
        Crashlytics.log(message);
        log("Crashlytics " + message);
    }

    public static void timer(String message) {
        message = "TIMER: " + message + "(" + Thread.currentThread().getName() + ")";
        Crashlytics.log(message);
        log("Crashlytics " + message);
    }

    public static void google(String message) {
        message = "GOOGLE SERVICES: " + message + "(" + Thread.currentThread().getName() + ")";
        Crashlytics.log(message);
        log("Crashlytics " + message);
    }

    public static void log(String message) {
    }

    public static void toast(String message) {
        log("Toast: " + message);
    }

    private static void showToast(String message) {
        Toast.makeText(GameEngineController.getContext(), message, Toast.LENGTH_LONG).show();
    }

    private static String getPrevMethod() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Reads a fixed frame one deeper than getCurrentMethod, so which methods are reported
        // depends on the exact call chain through getJumpMethod; adding or removing a wrapper
        // method shifts both frames.
        return stackTraceElements[5].getClassName().replace("com.garvavo.modernagepremium.", "") +
                " -> " + stackTraceElements[5].getMethodName() + "(" +
                stackTraceElements[5].getLineNumber() + ")";
    }

    private static String getCurrentMethod() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Stripping the app package turns com.garvavo.modernagepremium.utils.NumberHelp into
        // utils.NumberHelp, which is followed by " -> ", the method name and its line number in
        // parentheses.
        return stackTraceElements[4].getClassName().replace("com.garvavo.modernagepremium.", "") +
                " -> " + stackTraceElements[4].getMethodName() + "(" +
                stackTraceElements[4].getLineNumber() + ")";
    }

    public static String getJumpMethod() {
        return "Jump " + getPrevMethod() + " TO: " + getCurrentMethod();
    }
}
