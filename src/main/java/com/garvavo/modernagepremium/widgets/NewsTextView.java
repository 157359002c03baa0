/*
 * Every setText goes through getTextWithImages, which wraps the text in a Spannable and hands it
 * to addImages. addImages finds each image marker with a regex, takes the named bitmap from the
 * display-metrics cache or decodes the drawable resource, and scales it when imgHeight is set. It
 * then places an ImageSpan over the marker. A marquee repeat limit of -1 turns the view into a
 * single-line scrolling marquee.
 */
package com.garvavo.modernagepremium.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.OpenSansUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Custom TextView that supports the inclusion of images in the displayed texts.
 * Reference to the image has the form: [img src=myDrawable/]
 */

public class NewsTextView extends AppCompatTextView {

    /**
     * One platform factory shared by all instances.
     */
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
    /**
     * Target image height in pixels; 0 keeps each bitmap's own size. It is read only by the
     * two-argument constructor.
     */
    private float imgHeight;

    public NewsTextView(Context context) {
        super(context);
        init();
    }

    public NewsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        OpenSansUtils.applyCustomFont(this, context, attrs);
        getImageSizeAtribute(context, attrs);
        // The superclass constructor already ran setText through the override while imgHeight was
        // still 0. Setting the text again rebuilds the image spans at the configured height.
        setText(getText());
        init();
    }

    public NewsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        OpenSansUtils.applyCustomFont(this, context, attrs);
        init();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The requested buffer type is ignored; text is always stored as SPANNABLE so spans can be
        // attached.
        super.setText(getTextWithImages(getContext(), text), BufferType.SPANNABLE);
    }
    
    /**
     * Compiled lazily and shared by all instances. Group 1 takes letters, digits and underscores
     * between the literal "[img src=" and "/]". For example, "[img src=coin_icon/]" yields
     * "coin_icon"; any space breaks the match.
     */
    private static Pattern refImg; // Pattern to find the images on texts

    public boolean addImages(Context context, Spannable spannable) {
        boolean hasChange = false;

        if (refImg == null) {
            refImg = Pattern.compile("\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q/]\\E");
        }

        for (Matcher m = refImg.matcher(spannable); m.find();) {
            boolean set = true;
            // ImageSpans lying wholly inside the marker are removed and rebuilt. A span that
            // crosses the marker's edge leaves this marker untouched.
            for (ImageSpan span : spannable.getSpans(m.start(), m.end(), ImageSpan.class)) {
                if (spannable.getSpanStart(span) >= m.start() && spannable.getSpanEnd(span) <= m.end()) {
                    spannable.removeSpan(span);
                } else {
                    set = false;
                    break;
                }
            }

            if (set) {
                hasChange = true;
                String resName = spannable.subSequence(m.start(1), m.end(1)).toString().trim();
                int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                DisplayMetricsHelper displayMetrics = GameEngineController.getDisplayMetrics();
                Bitmap bitmap;

                // The cached bitmap takes priority over the resource of the same name.
                if (displayMetrics.getBitmap(resName) != null) {
                    bitmap = displayMetrics.getBitmap(resName);
                } else {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), id, options);
                }
                // A marker with no bitmap stays as plain text, but hasChange is already true.
                if (bitmap == null) {
                    continue;
                }

                // Adds the possibility of resizing the image.
                float h = imgHeight;
                if (h > 0) {
                    // Width keeps the aspect ratio. For example, a 200x100 bitmap with imgHeight
                    // 40 becomes 80x40.
                    float w = ((float) bitmap.getWidth()/ bitmap.getHeight())*imgHeight;
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) w, (int) h, true);
                }

                spannable.setSpan(new ImageSpan(context, bitmap), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // True once any marker was eligible for a span, even if its bitmap was missing.
        return hasChange;
    }

    public Spannable getTextWithImages(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        addImages(context, spannable);
        return spannable;
    }

    private void init() {
        if (getMarqueeRepeatLimit() == -1) {
            // Selection is what lets a marquee scroll when the view has no focus.
            setSelected(true);
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            setSingleLine(true);
        }
    }

    @SuppressLint("CustomViewStyleable")
    private void getImageSizeAtribute(Context context, AttributeSet attrs) {
        TypedArray typedArray  = context.obtainStyledAttributes(attrs, R.styleable.NewsTextView);
        // Index 0 of the NewsTextView styleable, read as a dimension in pixels and defaulting to
        // 0.
        imgHeight  = typedArray.getDimension(0, 0);
        typedArray.recycle();
    }
}
