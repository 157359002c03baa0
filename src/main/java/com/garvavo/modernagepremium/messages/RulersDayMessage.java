/*
 * Shows the ruler's day bonus message. The bonus is built from amount with a comma decimal
 * separator and inserted into a localized sentence. That text is coloured dark green, and a rating
 * icon scaled to the small font size is drawn after the sentence.
 */
package com.garvavo.modernagepremium.messages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class RulersDayMessage extends Message {

    @Override
    public void manageLayout(LinearLayout layout, MessagesAdapter adapter) {
        // doubleValue always yields a decimal point, which is replaced by a comma, so an amount of
        // 2 shows as +2,0 and 1.5 as +1,5.
        String bonus = "+" + ("" + amount.doubleValue())
                .replace(".", ",");
        String infoMessage = GameEngineController.getString(R.string.ruler_days_message, bonus);
        // The bonus is searched for inside the formatted sentence so that exactly its characters
        // can be coloured.
        int start = infoMessage.indexOf(bonus);
        SpannableStringBuilder builder = new SpannableStringBuilder(infoMessage);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(GameEngineController.getContext().getResources(), R.drawable.ic_tool_rate, options);
        int size = GameEngineController.getContext().getResources().getDimensionPixelSize(R.dimen.font_small);
        // The rate icon is scaled to a square the size of the small font dimension so it sits in
        // line with the text.
        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        ImageSpan imageSpan = new ImageSpan(GameEngineController.getContext(), bitmap, ImageSpan.ALIGN_BASELINE);
        // The appended dollar sign is the one character the image span covers, so it is drawn as
        // the icon, after a space.
        builder.append(" $");
        builder.setSpan(imageSpan, builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(GameEngineController.getContext().getResources()
                        .getColor(R.color.colorDarkGreen)), start, start + bonus.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((OpenSansTextView) layout.findViewById(R.id.infoMessage)).setText(builder, TextView.BufferType.SPANNABLE);
    }
}
