/*
 * Lists thirteen languages in two columns, each row showing a flag and a name. Tapping a row
 * passes that language's code to the listener when it differs from the device's default language,
 * and then closes the dialog. Each row's list index is stored as its view id and is the only key
 * linking the name list, getLocaleByIndex and getResIconFlagByIndex, so all three must keep the
 * same order.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;
import java.util.Locale;

public class SelectLanguageDialog extends BaseCloseableDialog {

    public interface OnLanguageChangedListener {
        void onLanguageChanged(String languageCode);
    }

    /**
     * May be null; then a tap only closes the dialog.
     */
    private OnLanguageChangedListener mListener;

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // The base class builds the frame with the LARGE_50 image type and this layout; a null
        // result means there is nothing to show, so the dialog dismisses and returns null.
        final View view = super.onCreateView(
                inflater,
                DialogImageType.LARGE_50,
                R.layout.dialog_select_language,
                true);
        if (view == null) {
            dismiss();
            return null;
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        final LinearLayout llLeftColumn = view.findViewById(R.id.dialogSelectLanguageLeftColumn);
        final LinearLayout llRightColumn = view.findViewById(R.id.dialogSelectLanguageRightColumn);

        // The order of the names here is the index order that the locale and flag switches below
        // rely on.
        ArrayList<String> list = new ArrayList<>();
        list.add(GameEngineController.getString(R.string.language_en));
        list.add(GameEngineController.getString(R.string.language_es));
        list.add(GameEngineController.getString(R.string.language_uk));
        list.add(GameEngineController.getString(R.string.language_pt));
        list.add(GameEngineController.getString(R.string.language_fr));
        list.add(GameEngineController.getString(R.string.language_zh));
        list.add(GameEngineController.getString(R.string.language_ru));
        list.add(GameEngineController.getString(R.string.language_tr));
        list.add(GameEngineController.getString(R.string.language_pl));
        list.add(GameEngineController.getString(R.string.language_de));
        list.add(GameEngineController.getString(R.string.language_ar));
        list.add(GameEngineController.getString(R.string.language_it));
        list.add(GameEngineController.getString(R.string.language_ja));



        for (int i = 0; i < list.size(); i++) {
            String language = list.get(i);
            LinearLayout languageParent;
            // Even indices go left and odd ones go right: en at 0 goes left, es at 1 goes right,
            // and ja at 12 goes left. That leaves 7 rows on the left and 6 on the right.
            if (i % 2 == 0) {

                languageParent = (LinearLayout) inflater.inflate(R.layout.layout_language_item, llLeftColumn, false);
                languageParent.setGravity(Gravity.START);
                // The click handler reads this id back to find the index, and from it the locale
                // code.
                languageParent.setId(i);

                ImageView ivFlag = languageParent.findViewById(R.id.languageItemFlagImageView);
                OpenSansTextView tvLanguage = languageParent.findViewById(R.id.languageItemLanguageTextView);

                ivFlag.setImageResource(getResIconFlagByIndex(i));
                tvLanguage.setText(language);
                llLeftColumn.addView(languageParent);

            } else {
                languageParent = (LinearLayout) inflater.inflate(R.layout.layout_language_item, llRightColumn, false);
                languageParent.setGravity(Gravity.END);
                languageParent.setId(i);

                ImageView ivFlag = languageParent.findViewById(R.id.languageItemFlagImageView);
                OpenSansTextView tvLanguage = languageParent.findViewById(R.id.languageItemLanguageTextView);

                ivFlag.setImageResource(getResIconFlagByIndex(i));
                tvLanguage.setText(language);
                llRightColumn.addView(languageParent);
            }

            languageParent.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    if (mListener != null) {
                        String user_locale = getLocaleByIndex(v.getId());
                        String locale_language = Locale.getDefault().getLanguage();
                        // Choosing the language that is already the default skips the callback and
                        // only dismisses.
                        if (!user_locale.equals(locale_language))
                            mListener.onLanguageChanged(user_locale);
                    }
                    dismiss();
                }
            });
        }

        // pad the right column so both columns have the same number of rows
        if (list.size() % 2 == 1) {
            // With 13 names the right column gets one blank row with no click handler, which
            // brings it to 7 rows.
            llRightColumn.addView(inflater.inflate(R.layout.layout_language_item, llRightColumn, false));
        }

        return view;
    }

    public void setListener(OnLanguageChangedListener listener) {
        mListener = listener;
    }

    /**
     * Maps the row index to a language code; index 0 and any index outside 1 to 12 fall through to
     * "en".
     */
    private String getLocaleByIndex(int index) {
        switch (index) {
            case 1:
                return "es";
            case 2:
                return "uk";
            case 3:
                return "pt";
            case 4:
                return "fr";
            case 5:
                return "zh";
            case 6:
                return "ru";
            case 7:
                return "tr";
            case 8:
                return "pl";
            case 9:
                return "de";
            case 10:
                return "ar";
            case 11:
                return "it";
            case 12:
                return "ja";
        }
        return "en";
    }
    /**
     * Same index order as getLocaleByIndex; any index without a case gets the English flag.
     */
    private int getResIconFlagByIndex(int index) {
        switch (index) {
            case 1:
                return R.drawable.ic_flag_es;
            case 2:
                return R.drawable.ic_flag_uk;
            case 3:
                return R.drawable.ic_flag_pt;
            case 4:
                return R.drawable.ic_flag_fr;
            case 5:
                return R.drawable.ic_flag_zh;
            case 6:
                return R.drawable.ic_flag_ru;
            case 7:
                return R.drawable.ic_flag_tr;
            case 8:
                return R.drawable.ic_flag_pl;
            case 9:
                return R.drawable.ic_flag_de;
            case 10:
                return R.drawable.ic_flag_ar;
            case 11:
                return R.drawable.ic_flag_it;
            case 12:
                return R.drawable.ic_flag_ja;
        }
        return R.drawable.ic_flag_en;
    }
}
