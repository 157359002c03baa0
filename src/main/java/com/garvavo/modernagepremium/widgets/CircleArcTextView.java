/*
 * Draws its styled text, upper-cased, along an arc across the upper part of the view, breaking
 * text of 25 or more characters into two lines. init reads the attributes and waits for the first
 * global layout, when width and height are known, before createPath builds the arc, paint and
 * split. Until then path is null and onDraw draws nothing.
 */
package com.garvavo.modernagepremium.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.garvavo.modernagepremium.R;

import java.util.ArrayList;
import java.util.List;

public class CircleArcTextView extends AppCompatImageView {

    private Path path;
    private Paint textPaint;
    private String text;
    private String firstWord = "";
    private String lastWord = "";
    /**
     * Set once the layout listener has built the path; later size changes do not rebuild it.
     */
    public boolean init;
    private boolean mMarginsSet;
    private int colorText;
    private float firstVOffset;
    private float lastVOffset;


    /**
     * Registers no layout listener, so path stays null and nothing is drawn.
     */
    public CircleArcTextView(Context context) {
        super(context);
    }

    public CircleArcTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleArcTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(final Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleArcTextView);
        text = ta.getText(0).toString().toUpperCase();
        colorText = ta.getColor(1, Color.WHITE);
        ta.recycle();

        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if(!init) {
                init = true;
                createPath(getWidth(), getHeight());
            }
        });
    }

    public void createPath(int w, int h) {
        path = new Path();
        // Oval bounds are fractions of the view size; the arc starts at 230 degrees and sweeps 80
        // clockwise to 310, passing 270, the top of the oval.
        path.addArc(new RectF(
                w / 9.13f,
                h / 13f,
                w / 1.125f,
                h / 2.81f
        ), 230, 80);

        textPaint = new Paint();
        textPaint.setColor(colorText);
        textPaint.setTextSize(h /30.1f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);

        // Splits at the last space before index 25: with spaces at 10 and 20 in a 30-character
        // text, the first line gets 20 characters and the second keeps the leading space. With no
        // space before 25 the whole text stays on one line.
        if(text.length() >= 25){
            firstWord = text;
            List<Integer> integers = new ArrayList<>();
            int i = text.indexOf(" ");
            while (i >= 0) {
                integers.add(i);
                i = text.indexOf(" ", i + 1);
            }

            for(int j = integers.size() - 1; j >= 0; j--){
                if(integers.get(j) < 25) {
                    firstWord = text.substring(0, integers.get(j));
                    lastWord = text.substring(integers.get(j));
                    break;
                }
            }
        }else{
            firstWord = text;
        }
        // A single line is moved down by h/33.72; with two lines the first stays on the arc and
        // the second is drawn h/18.74 below it.
        firstVOffset = lastWord.equals("") ? h /33.72f : 0;
        lastVOffset = h / 18.74f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(path != null) {
            // Centered alignment with zero horizontal offset centers each line on the arc; an
            // empty lastWord draws nothing.
            canvas.drawTextOnPath(firstWord, path, 0, firstVOffset, textPaint);
            canvas.drawTextOnPath(lastWord, path, 0, lastVOffset, textPaint);
        }
    }
}
