/*
 * A text field with the OpenSansUtils font and a watcher that removes minus signs and leading
 * zeros after every edit. getTextDecimal reads the content as a whole-number BigDecimal and falls
 * back to zero. removeWatcherCount detaches the watcher, after which edits are no longer
 * normalized.
 */
package com.garvavo.modernagepremium.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OpenSansUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class OpenSansEditText extends TextInputEditText {
    private TextWatcherCount textWatcherCount = new TextWatcherCount();
    /**
     * Set just before the watcher's own zero-stripping setText, so the nested afterTextChanged it
     * triggers skips the zero check. It is reset at the end of every call.
     */
    private boolean changing;

    public OpenSansEditText(Context context) {
        super(context);
        OpenSansUtils.applyCustomFont(this, context, null);
        this.addTextChangedListener(textWatcherCount);
    }

    public OpenSansEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        OpenSansUtils.applyCustomFont(this, context, attrs);
        this.addTextChangedListener(textWatcherCount);
    }

    public OpenSansEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        OpenSansUtils.applyCustomFont(this, context, attrs);
        this.addTextChangedListener(textWatcherCount);
    }

    /**
     * Reassigns the text to itself, which runs the watcher, then limits the selection to the new
     * length. For example, a selection of 3..5 over text now 2 long becomes 2..2.
     */
    public void updateText() {
        int endPosition = this.getSelectionEnd();
        int beginPosition = getSelectionStart();
        this.setText(this.getText().toString());
        if (length() < beginPosition) {
            beginPosition = length();
            if (beginPosition < endPosition) {
                endPosition = beginPosition;
            }
        }
        this.setSelection(endPosition, beginPosition);
    }

    /**
     * Returns ZERO for null, empty, "0", ",", or any text containing '-', 'x' or 'o'. Otherwise
     * the text is parsed and rounded HALF_DOWN to no decimals: "2.5" gives 2 and "2.51" gives 3.
     * Unparseable text such as "1,5" is logged and gives ZERO.
     */
    public BigDecimal getTextDecimal() {
        BigDecimal count = BigDecimal.ZERO;
        if (getText() == null) {
            return count;
        }
        String text = getText().toString();
        if (!text.isEmpty()
            && !text.equals("0") && !text.contains("-")
            && !text.equals(",") && !text.contains("x") && !text.contains("o")) {
            try {

                count = new BigDecimal(text);
                count = count.setScale(0, RoundingMode.HALF_DOWN);

            } catch (NumberFormatException nfe) {
                KievanLog.error(KievanLog.getJumpMethod() + " error: "+nfe.getMessage());
            }
        }
        return count;
    }

    public void setDefaultTextOne() {
        // Text "1" with the cursor placed after it.
        this.setText("1");
        this.setSelection(1);
    }

    public void removeWatcherCount() {
        this.removeTextChangedListener(textWatcherCount);
    }

    public class TextWatcherCount implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The setText calls inside the watcher run afterTextChanged again before this call
            // finishes.
            if (getText().toString().contains("-")) {
                setText(getText().toString().replace("-", ""));
                setSelection(getText().toString().length());
            }

            if (!changing) {
                // A lone "0" is kept because the length must exceed 1. Examples: "007" becomes
                // "7", "0.5" becomes ".5", and "00" becomes empty.
                if (getText().toString().startsWith("0") && getText().toString().length() > 1) {
                    changing = true;
                    // Strip leading zeros only
                    setText(getText().toString().replaceFirst("^0+", ""));
                    setSelection(getText().toString().length());
                }
            }
            changing = false;
        }
    }
}
