package com.garvavo.modernagepremium.models;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List of the additional toolbar popup (layout dialog_popup, id recyclerPopup). BaseActivity gives
 * it a grid layout manager, the RecyclerItemPopupAdapter and its size in code.
 */
public class RecyclerViewCustom extends RecyclerView {

    public RecyclerViewCustom(@NonNull Context context) {
        super(context);
    }

    public RecyclerViewCustom(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewCustom(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
