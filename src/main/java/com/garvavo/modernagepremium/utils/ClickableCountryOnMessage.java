package com.garvavo.modernagepremium.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.interfaces.ClickCountryMessage;

public class ClickableCountryOnMessage
{
    /**
     * Returns the message with a clickable country name followed by a map-location icon. The first
     * case-insensitive match of countryName gets " $" inserted after it. The name, the space and
     * the '$' are styled as a bold black link without underline that calls the callback's click(),
     * and the '$' is drawn as the icon.
     */
    public static SpannableString createClickableCountry(String message, String countryName, final ClickCountryMessage clickableCountryOnMessage)
    {
        // The lowercase copy is used only to find the match; the replacement is applied to the
        // original text, so its case is kept.
        StringBuilder builderWithoutChange = new StringBuilder(message.toLowerCase());
        StringBuilder builderWithChange = new StringBuilder(message);
        StringBuilder stringBuilder = new StringBuilder(countryName);

        ImageSpan imageSpan = new ImageSpan(GameEngineController.getContext(),R.drawable.ic_map_location,ImageSpan.ALIGN_BOTTOM);

        // The message must contain the country name; if it does not, indexOf returns -1 and the
        // replace below throws.
        int startIndex = builderWithoutChange.indexOf(countryName.toLowerCase());

        // " $" placeholder after the country name is replaced by the map icon
        builderWithChange.replace(startIndex, startIndex + stringBuilder.length(),stringBuilder + " $");

        SpannableString spannableString = new SpannableString(builderWithChange);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Clicks are forwarded to the callback with no information about the text.
                clickableCountryOnMessage.click();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The default link style is applied first, then underline, typeface and colour are
                // overridden.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setTypeface(Typeface.DEFAULT_BOLD);

                ds.setColor(Color.BLACK);
            }
        };

        // Example: "Troops left France today" with "France" gives "Troops left France $ today" and
        // startIndex 12. The link covers 12 to 20 ("France $"), and the icon covers 19 to 20, the
        // '$'.
        spannableString.setSpan(clickableSpan1,
                startIndex,
                startIndex+countryName.length() + 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Only the one-character '$' placeholder is covered, so the icon takes its place.
        spannableString.setSpan(imageSpan,
                startIndex+countryName.length() + 1,
                startIndex+countryName.length() + 2,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }
}
