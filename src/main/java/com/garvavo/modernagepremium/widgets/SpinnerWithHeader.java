/*
 * Replaces the spinner's click with a Dialog placed at the stored area. performClick first clears
 * the hint flag, then either hands the click to the platform drop-down or builds a new vertical
 * layout: an optional header and a ListView that wraps the spinner's adapter. Tapping a list row
 * selects that position and closes the dialog, while tapping the header only closes it. The popup
 * field is the state these methods share: performClick reads it to avoid opening a second dialog,
 * dismissPopup clears it, and detaching the view from its window dismisses it.
 */
package com.garvavo.modernagepremium.widgets;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;

/**
 * Spinner whose drop-down opens as a list inside a screen area given by setPopupRect, optionally
 * topped by a header row. The header row is as tall as the spinner, so when the area starts at the
 * spinner's top the list begins just below it; a null header leaves the row out. Until an area is
 * set the usual drop-down is used.
 *
 * Opening the list also stops the hint animation flag; in country-select mode it records that
 * under "FirstStartAnimationButton" in the shared preferences, so the hint is not shown again.
 */
public class SpinnerWithHeader extends AppCompatSpinner {

    private static final String FIRST_START_ANIMATION_KEY = "FirstStartAnimationButton";

    private String header;
    /**
     * Read only when the popup is built, so a change takes effect the next time the list opens.
     */
    private int headerGravity = Gravity.START | Gravity.CENTER_VERTICAL;
    /**
     * left and top are screen coordinates of the area's corner; right and bottom are its margins
     * to the right and bottom screen edges.
     */
    private Rect popupRect;
    /**
     * Cleared by the first click; calling setAnimation(true) arms it again.
     */
    private boolean animation;
    /**
     * Decides only whether clearing the animation flag is also saved to the shared preferences.
     */
    private boolean selectCountry;
    /**
     * The dialog most recently built, or null once it has been dismissed through dismissPopup.
     */
    private Dialog popup;

    public SpinnerWithHeader(Context context) {
        super(context);
    }

    public SpinnerWithHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerWithHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setHeaderGravity(int headerGravity) {
        this.headerGravity = headerGravity;
    }

    public void setPopupRect(Rect popupRect) {
        // A copy is kept, so later changes to the caller's Rect do not move the area; null
        // switches back to the usual drop-down.
        this.popupRect = popupRect == null ? null : new Rect(popupRect);
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    public boolean isAnimation() {
        return animation;
    }

    public void setSelectCountry(boolean selectCountry) {
        this.selectCountry = selectCountry;
    }

    @Override
    public boolean performClick() {
        // Runs before the mode check, so the hint also stops when the click falls through to the
        // platform drop-down.
        stopAnimation();
        // With no area there is nowhere to place the dialog, and with no adapter there is nothing
        // to list.
        if (popupRect == null || getAdapter() == null) {
            return super.performClick();
        }
        // A second click while the dialog is showing does not stack another one; returning true
        // still reports the click as handled.
        if (popup != null && popup.isShowing()) {
            return true;
        }
        showPopup();
        return true;
    }

    private void stopAnimation() {
        if (!animation) {
            return;
        }
        animation = false;
        if (selectCountry) {
            GameEngineController.getShared().edit().putBoolean(FIRST_START_ANIMATION_KEY, true).apply();
        }
    }

    private void showPopup() {
        Context context = getContext();
        // A DisplayMetricsHelper size of zero or less is treated as unknown, and the resources'
        // display metrics are used instead.
        int screenWidth = DisplayMetricsHelper.getScreenWidth() > 0
                ? DisplayMetricsHelper.getScreenWidth() : getResources().getDisplayMetrics().widthPixels;
        int screenHeight = DisplayMetricsHelper.getScreenHeight() > 0
                ? DisplayMetricsHelper.getScreenHeight() : getResources().getDisplayMetrics().heightPixels;
        // For example, a 1080 px screen with left 40 and right 40 gives 1000; an area narrower
        // than the spinner still gets the spinner's width.
        int width = Math.max(screenWidth - popupRect.left - popupRect.right, getWidth());
        // This can be zero or negative when the margins exceed the screen, and the window then
        // wraps its content.
        int maxHeight = screenHeight - popupRect.top - popupRect.bottom;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        Drawable background = getPopupBackground();
        // Reuses the spinner's own popup background so the dialog matches the usual drop-down, and
        // falls back to white when none is set.
        content.setBackground(background != null ? background : new ColorDrawable(Color.WHITE));

        if (header != null) {
            TextView headerView = new TextView(context);
            headerView.setText(header);
            headerView.setGravity(headerGravity);
            // 14 is converted to pixels by hand with scaledDensity, so the size follows the user's
            // font scale as 14sp would.
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().scaledDensity * 14);
            int padding = getPaddingLeft();
            headerView.setPadding(padding, 0, padding, 0);
            headerView.setOnClickListener(v -> dismissPopup());
            // The row is as tall as the spinner; the minimum of 1 gives the row a size even if the
            // spinner has not been laid out and reports height 0.
            content.addView(headerView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Math.max(getHeight(), 1)));
        }

        ListView list = new ListView(context);
        // Wrapped so that each row shows the adapter's drop-down view rather than the view shown
        // in the closed spinner.
        list.setAdapter(new DropDownAdapter(getAdapter()));
        list.setSelection(getSelectedItemPosition());
        list.setOnItemClickListener((parent, view, position, id) -> {
            setSelection(position);
            dismissPopup();
        });
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        popup = new Dialog(context);
        // requestWindowFeature must come before setContentView, because a window feature cannot be
        // requested once content has been added.
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.setContentView(content);
        popup.setCanceledOnTouchOutside(true);
        Window window = popup.getWindow();
        if (window != null) {
            // A transparent window with no dimming leaves only the content's background visible
            // over the unchanged screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            // With TOP|START gravity, x and y become offsets from the top-left corner, which
            // places the dialog at the area's left and top.
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = popupRect.left;
            params.y = popupRect.top;
            params.width = width;
            // The height is fixed only when the content overflows, so the list scrolls inside the
            // area. For example, with maxHeight 800 a measured height of 1200 gives 800, while 500
            // wraps.
            params.height = maxHeight > 0 && needsFullHeight(content, width, maxHeight)
                    ? maxHeight : WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        popup.show();
    }

    /**
     * True when the header and list measured at the given width would not fit in maxHeight.
     */
    private boolean needsFullHeight(View content, int width, int maxHeight) {
        // AT_MOST maxHeight + 1 lets overflowing content measure above maxHeight; a limit of
        // maxHeight alone would cap it at equal and the check would never be true.
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(maxHeight + 1, MeasureSpec.AT_MOST));
        return content.getMeasuredHeight() > maxHeight;
    }

    private void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // Cleared even when the dialog is already hidden, for example after an outside touch
        // cancels it, so the next click builds a fresh dialog.
        popup = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissed first so the dialog does not outlive the window of the view that opened it.
        dismissPopup();
        super.onDetachedFromWindow();
    }

    /**
     * Shows a spinner adapter's drop-down views in a ListView.
     */
    private static class DropDownAdapter extends BaseAdapter {

        private final SpinnerAdapter adapter;

        DropDownAdapter(SpinnerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            // Kept at least 1, because ListView rejects an adapter that reports fewer than one
            // view type.
            return Math.max(adapter.getViewTypeCount(), 1);
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return adapter.getDropDownView(position, convertView, parent);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the wrapped adapter, so the list refreshes when the
            // spinner's data changes.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
