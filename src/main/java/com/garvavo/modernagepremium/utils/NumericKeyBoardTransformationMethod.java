/*
 * Returns the input unchanged, so a field using this method shows its text as typed rather than
 * masked.
 */
package com.garvavo.modernagepremium.utils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return source;
    }
}
