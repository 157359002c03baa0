/*
 * Shows a menu of up to four action buttons over a blurred snapshot of the screen, placed at the
 * icon of one row in the current screen's RecyclerView. showPopupDialog checks the activity and
 * the row, captures and blurs the screen, and builds the views through initPopup. showPopupMenu
 * then positions the views after layout and wires each button to post an update event that carries
 * the row index. The one shared instance keeps the open popup's views, type, index and flags in
 * fields that every method reads. The click flag makes a repeat call close the open popup, and
 * dismissPopup removes the views and resets that flag.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.DraftActivity;
import com.garvavo.modernagepremium.activities.MinistryActivity;
import com.garvavo.modernagepremium.activities.NuclearActivity;
import com.garvavo.modernagepremium.adapters.DraftBuildMenuAdapter;
import com.garvavo.modernagepremium.adapters.DraftMercenariesAdapter;
import com.garvavo.modernagepremium.adapters.DraftPeasantsAdapter;
import com.garvavo.modernagepremium.adapters.MinistryProductionAdapter;
import com.garvavo.modernagepremium.adapters.NuclearAdapter;
import com.garvavo.modernagepremium.enums.PopupType;
import com.garvavo.modernagepremium.updated.BuildCancelClicked;
import com.garvavo.modernagepremium.updated.BuildClicked;
import com.garvavo.modernagepremium.updated.BuildDismissClicked;
import com.garvavo.modernagepremium.updated.BuildInstantClicked;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.RSBlurProcessor;
import com.garvavo.modernagepremium.utils.UpdatesListener;

public class PopupController {

    /**
     * Created when the class loads; every caller shares this one instance and the popup fields
     * below.
     */
    private static PopupController ourInstance = new PopupController();

    private AppCompatActivity activity;
    /**
     * Container that the blur and button views are added to, set through setParentRoot. While it
     * is null, popups are built but never attached.
     */
    private ViewGroup parentRoot;
    private ImageView button1, button2, button3, button4;
    private View vBlur;
    private View blurRoot;
    /**
     * True while no popup is open. showPopupDialog opens a popup only when this is true and then
     * sets it false. A call made while it is false closes the popup instead, and dismissPopup sets
     * it back to true.
     */
    private boolean click = true;
    /**
     * Adapter position of the row the popup belongs to. The button listeners read it at click time
     * and send it with each update event.
     */
    private int index;
    /**
     * Whether the row's build is running. It enables buttons 2 and 3 and picks between their
     * active and inactive icons, and updatePopupDialog can change it while the popup is open.
     */
    private boolean buildInProcess;
    /**
     * Enables button 4 and picks the dismiss icons on buttons 2 and 4.
     */
    private boolean enoughPeople;
    private PopupType popupType;
    /**
     * Filled when a popup opens and set back to null when it is dismissed, so each backdrop
     * shows the screen as it is when that popup opens.
     */
    private Bitmap blurredMinistryProgramBitmap;
    private LinearLayout popupLayout;

    public static PopupController getInstance() {
        return ourInstance;
    }

    public void setParentRoot(ViewGroup parent){
        parentRoot = parent;
    }

    private void setBuildInProcess(boolean buildInProcess) {
        this.buildInProcess = buildInProcess;
    }

    /**
     * Opens the popup for the row at position, or closes it if one is already open. The call does
     * nothing when type is null, when position is -1, or when the current context is not a draft,
     * ministry or nuclear screen. Any later failure to find the row's views closes the half-built
     * popup through dismissPopup.
     */
    public void showPopupDialog(PopupType type, int position, boolean buildInProcess, boolean enoughPeople) {
        // Taken from the engine's current context on each call, so it refers to whichever screen
        // is in front.
        activity = (AppCompatActivity) GameEngineController.getContext();

        if (type == null || position == -1) {
            return;
        }
        if (!(activity instanceof DraftActivity ||
                activity instanceof MinistryActivity ||
                activity instanceof NuclearActivity)) {
            return;
        }

        popupType = type;
        index = position;
        this.buildInProcess = buildInProcess;
        this.enoughPeople = enoughPeople;

        RecyclerView recView;

        // Captured before the type switch, so the snapshot shows the screen without the popup.
        // When a popup is already open, the stored bitmap is kept and the dismiss below clears it.
        createBlurredBitmap();

        switch (type) {
            case MINISTRY:
                if (click) {
                    if (!initPopup(activity, type, blurredMinistryProgramBitmap)) {
                        return;
                    }
                    recView = activity.getWindow().getDecorView().getRootView().findViewById(R.id.emptyRecView);
                    if (recView == null) {
                        dismissPopup();
                        return;
                    }
                    // Each type expects its own adapter behind the shared emptyRecView id. Any
                    // other adapter means a different list is showing, so the popup is closed.
                    if (!(recView.getAdapter() instanceof MinistryProductionAdapter)) {
                        dismissPopup();
                        return;
                    }
                    // scrollToPosition takes effect on the next layout pass, so the lookup below
                    // finds a holder only when the row is already laid out; otherwise the popup is
                    // closed.
                    recView.scrollToPosition(position);
                    RecyclerView.ViewHolder holderToClick = recView.findViewHolderForAdapterPosition(position);

                    if (holderToClick == null) {
                        dismissPopup();
                        return;
                    }
                    ImageView responsibleView = holderToClick.itemView.findViewById(R.id.buildTypeIcon);

                    int[] location = new int[2];

                    if (responsibleView == null) {
                        dismissPopup();
                        return;
                    }
                    // Screen coordinates of the row icon, which showPopupMenu uses as the point to
                    // place the button group around.
                    responsibleView.getLocationOnScreen(location);
                    showPopupMenu(activity, location);
                    // Set only after the popup is placed, so every early return above leaves click
                    // true.
                    click = false;
                } else {
                    dismissPopup();
                }
                break;
            // Same flow as MINISTRY, but it requires DraftMercenariesAdapter and anchors at
            // draftTypeIcon.
            case DRAFT_MERCENARIES:
                if (click) {
                    if (!initPopup(activity, type, blurredMinistryProgramBitmap)) {
                        return;
                    }
                    recView = activity.getWindow().getDecorView().getRootView().findViewById(R.id.emptyRecView);
                    if (recView == null) {
                        dismissPopup();
                        return;
                    }
                    if (!(recView.getAdapter() instanceof DraftMercenariesAdapter)) {
                        dismissPopup();
                        return;
                    }
                    recView.scrollToPosition(position);
                    RecyclerView.ViewHolder holderToClick = recView.findViewHolderForAdapterPosition(position);

                    if (holderToClick == null) {
                        dismissPopup();
                        return;
                    }
                    final ImageView responsibleView =
                        holderToClick.itemView.findViewById(R.id.draftTypeIcon);

                    int[] location = new int[2];

                    if (responsibleView == null) {
                        dismissPopup();
                        return;
                    }
                    responsibleView.getLocationOnScreen(location);
                    showPopupMenu(activity, location);
                    click = false;
                } else {
                    dismissPopup();
                }
                break;
            // Same flow, requiring DraftPeasantsAdapter and anchoring at draftTypeIcon.
            case DRAFT:
                if (click) {
                    if (!initPopup(activity, type, blurredMinistryProgramBitmap)) {
                        return;
                    }
                    recView = activity.getWindow().getDecorView().getRootView().findViewById(R.id.emptyRecView);
                    if (recView == null) {
                        dismissPopup();
                        return;
                    }
                    if (!(recView.getAdapter() instanceof DraftPeasantsAdapter)) {
                        dismissPopup();
                        return;
                    }
                    recView.scrollToPosition(position);
                    RecyclerView.ViewHolder holderToClick = recView.findViewHolderForAdapterPosition(position);

                    if (holderToClick == null) {
                        dismissPopup();
                        return;
                    }
                    final ImageView responsibleView =
                        holderToClick.itemView.findViewById(R.id.draftTypeIcon);

                    if (responsibleView == null) {
                        dismissPopup();
                        return;
                    }
                    int[] location = new int[2];

                    responsibleView.getLocationOnScreen(location);
                    showPopupMenu(activity, location);
                    click = false;
                } else {
                    dismissPopup();
                }
                break;
            // Same flow, requiring DraftBuildMenuAdapter and anchoring at buildTypeIcon.
            case ARMY_BUILD:
                if (click) {
                    if (!initPopup(activity, type, blurredMinistryProgramBitmap)) {
                        return;
                    }
                    recView = activity.getWindow().getDecorView().getRootView().findViewById(R.id.emptyRecView);
                    if (recView == null) {
                        dismissPopup();
                        return;
                    }
                    if (!(recView.getAdapter() instanceof DraftBuildMenuAdapter)) {
                        dismissPopup();
                        return;
                    }
                    recView.scrollToPosition(position);
                    RecyclerView.ViewHolder holderToClick = recView.findViewHolderForAdapterPosition(position);

                    if (holderToClick == null) {
                        dismissPopup();
                        return;
                    }
                    final ImageView responsibleView =
                        holderToClick.itemView.findViewById(R.id.buildTypeIcon);

                    if (responsibleView == null) {
                        dismissPopup();
                        return;
                    }
                    int[] location = new int[2];

                    responsibleView.getLocationOnScreen(location);
                    showPopupMenu(activity, location);
                    click = false;
                } else {
                    dismissPopup();
                }
                break;
            // This case skips the adapter check and searches the decor view itself rather than its
            // root view. It casts the holder to NuclearAdapter.ViewHolder and anchors at
            // storageIcon.
            case NUCLEAR:
                if (click) {
                    if (!initPopup(activity, type, blurredMinistryProgramBitmap)) {
                        return;
                    }
                    recView = activity.getWindow().getDecorView().findViewById(R.id.emptyRecView);
                    if (recView == null) {
                        dismissPopup();
                        return;
                    }
                    recView.scrollToPosition(position);
                    NuclearAdapter.ViewHolder holderToClick =
                        (NuclearAdapter.ViewHolder) recView.findViewHolderForAdapterPosition(position);

                    if (holderToClick == null) {
                        dismissPopup();
                        return;
                    }
                    final ImageView responsibleView =
                        holderToClick.itemView.findViewById(R.id.storageIcon);

                    if (responsibleView == null) {
                        dismissPopup();
                        return;
                    }
                    int[] location = new int[2];

                    responsibleView.getLocationOnScreen(location);
                    showPopupMenu(activity, location);
                    click = false;
                } else {
                    dismissPopup();
                }
                break;
            default:
                break;
        }
    }

    private void createBlurredBitmap() {
        if (activity == null) return;
        // An existing capture is reused, so the screen is captured once per popup until
        // dismissPopup nulls it. The argument passed is null in this branch, so getBitmapFromView
        // always allocates a new screen-sized bitmap here.
        if (blurredMinistryProgramBitmap == null) {
            blurredMinistryProgramBitmap =
                getBitmapFromView(activity.findViewById(android.R.id.content), blurredMinistryProgramBitmap);
        }
    }

    /**
     * Each call adds a fresh blur view and button layout to parentRoot, and dismissPopup
     * removes them. With parentRoot null the views are built but never attached. Always returns
     * true.
     */
    private boolean initPopup(final AppCompatActivity activity, PopupType popupType, Bitmap bitmap) {
        LayoutInflater inflater = (LayoutInflater) GameEngineController.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against parentRoot only for its layout params, then attached by hand below.
        View blurView = inflater.inflate(R.layout.layout_blur, parentRoot, false);
        blurRoot = blurView;
        vBlur = blurView.findViewById(R.id.blur);
        if(parentRoot!=null){
            parentRoot.addView(blurView);
        }
        // The blurred snapshot fills the backdrop, and tapping the backdrop closes the popup.
        vBlur.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
        vBlur.setOnClickListener(v -> dismissPopup());

        // The buttons are wrapped in a plain LinearLayout so showPopupMenu can move the whole
        // group with setX and setY.
        popupLayout = new LinearLayout(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupLayout.addView(
            inflater.inflate(R.layout.popup_buttons, parentRoot, false),
            params);

        if(parentRoot!=null) {
            parentRoot.addView(popupLayout);
        }
        button1 = popupLayout.findViewById(R.id.popupButton1);
        button2 = popupLayout.findViewById(R.id.popupButton2);
        button3 = popupLayout.findViewById(R.id.popupButton3);
        button4 = popupLayout.findViewById(R.id.popupButton4);

        // Button 4 is shown only for DRAFT. DRAFT_MERCENARIES also hides button 2, which leaves it
        // buttons 1 and 3, while the other types keep buttons 1 to 3.
        if (popupType != PopupType.DRAFT) {
            popupLayout.findViewById(R.id.buttonContainer4).setVisibility(View.GONE);
        }
        if (popupType == PopupType.DRAFT_MERCENARIES) {
            popupLayout.findViewById(R.id.buttonContainer2).setVisibility(View.GONE);
        }

        // A tap on the group outside its buttons also closes the popup.
        popupLayout.setOnClickListener(v -> dismissPopup());

        return true;
    }

    /**
     * Redraws all four icons only when the build state actually differs. popupLayout is not
     * cleared on dismiss, so its null check only stops calls made before any popup has been built.
     */
    public void updatePopupDialog(boolean isInProcess) {
        if (buildInProcess != isInProcess) {
            if (popupLayout != null && popupType != null) {
                setBuildInProcess(isInProcess);
                setButton1Image(popupType);
                setButton2Image(popupType);
                setButton3Image();
                setButton4Image(popupType);
            }
        }
    }

    /**
     * Needs a popup built by initPopup first, since vBlur and popupLayout are null until then.
     * Clearing the background drops the drawable wrapping the shared bitmap, and the bitmap
     * itself is released so the next popup captures the screen again.
     */
    private void dismissPopup() {
        vBlur.setBackground(null);
        vBlur.setVisibility(View.GONE);
        popupLayout.setVisibility(View.GONE);
        // Both views are taken out of whatever parent holds them, so repeated popups do not pile
        // up in parentRoot. When they were never attached, the parent checks skip the removal.
        if (blurRoot != null && blurRoot.getParent() instanceof ViewGroup) {
            ((ViewGroup) blurRoot.getParent()).removeView(blurRoot);
        }
        if (popupLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) popupLayout.getParent()).removeView(popupLayout);
        }
        blurredMinistryProgramBitmap = null;

        // Re-arms showPopupDialog so the next call opens a popup rather than closing one.
        click = true;
    }

    /**
     * Draws the view into the given bitmap (a screen-sized one is created when null) and blurs it.
     */
    private Bitmap getBitmapFromView(View view, Bitmap bitmap) {
        if (bitmap == null) {
            // Sized to the full screen in ARGB_8888 at four bytes per pixel, whatever the view's
            // own size: a 1080 by 1920 screen takes about 8.3 MB.
            bitmap = Bitmap.createBitmap(DisplayMetricsHelper.getScreenWidth(), DisplayMetricsHelper.getScreenHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Lays the view out again at its current bounds before drawing it onto the canvas.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        try {
            // The blurred result replaces the capture. If blurring throws, the error is logged and
            // the unblurred capture is returned instead.
            bitmap = new RSBlurProcessor().blur(bitmap, 25f, 20);
        } catch (Exception e) {
            KievanLog.error("PopupController -> new RSBlurProcessor().blur failed");
        }
        return bitmap;
    }

    private void showPopupMenu(final AppCompatActivity activity, int[] location) {
        final int x = location[0];
        final int y = location[1];
        // Width and height are zero until the new group has been measured, so placement and button
        // setup wait for the first global layout pass.
        popupLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so this code runs once per popup and not on every later layout.
                popupLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = popupLayout.getWidth();
                int height = popupLayout.getHeight();
                // Puts the anchor point a third of the way into the popup from its top-left
                // corner. For example, an icon at (300, 600) and a 240 by 180 popup give x = 220
                // and y = 540.
                popupLayout.setX(x - width / 3.0f);
                popupLayout.setY(y - height / 3.0f);


                // Each button gets its icon from the current flags and its own slide-in animation
                // before its listener is set.
                Animation animTranslate = AnimationUtils.loadAnimation(activity, R.anim.translate_left_up);
                setButton1Image(popupType);
                button1.startAnimation(animTranslate);
                button1.setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        // When InteractiveController reports a step above zero, this tap also
                        // approves that step's action.
                        if (InteractiveController.getInstance().getStep() > 0) {
                            InteractiveController.getInstance().approveAction();
                        }
                        // Posts the event with the stored row index, then closes the popup; the
                        // other buttons follow the same pattern.
                        UpdatesListener.update(BuildClicked.class, index);
                        dismissPopup();
                    }
                });

                animTranslate = AnimationUtils.loadAnimation(activity, R.anim.translate_right_up);
                setButton2Image(popupType);
                button2.startAnimation(animTranslate);
                button2.setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        // The field is read at click time, so the button becomes usable if
                        // updatePopupDialog changes the build state while the popup is open. A tap
                        // while it is not usable leaves the popup open.
                        if (!buildInProcess) return;
                        UpdatesListener.update(BuildInstantClicked.class, index);
                        dismissPopup();
                    }
                });

                animTranslate = AnimationUtils.loadAnimation(activity, R.anim.translate_down);
                setButton3Image();
                button3.startAnimation(animTranslate);
                button3.setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        if (!buildInProcess) return;
                        UpdatesListener.update(BuildCancelClicked.class, index);
                        dismissPopup();
                    }
                });

                animTranslate = AnimationUtils.loadAnimation(activity, R.anim.translate_up);
                setButton4Image(popupType);
                button4.startAnimation(animTranslate);
                button4.setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        // Depends on enoughPeople instead, which changes only on the next
                        // showPopupDialog call.
                        if (!enoughPeople) return;
                        UpdatesListener.update(BuildDismissClicked.class, index);
                        dismissPopup();
                    }
                });
            }
        });
    }

    /**
     * Build icon for the ministry and army screens, draft icon for the other screens. A type with
     * no case keeps the layout's default background.
     */
    private void setButton1Image(PopupType type) {
        Context context = GameEngineController.getContext();
        switch (type) {
            case MINISTRY:
            case ARMY_BUILD:
                button1.setBackground(context.getResources().getDrawable(R.drawable.ic_popup_build));
                break;
            case DRAFT_MERCENARIES:
            case DRAFT:
            case NUCLEAR:
                button1.setBackground(context.getResources().getDrawable(R.drawable.ic_popup_draft));
                break;
            default:
                break;
        }
    }

    /**
     * The active or inactive icon follows buildInProcess for the build, draft and nuclear types
     * and enoughPeople for mercenaries.
     */
    private void setButton2Image(PopupType type) {
        Context context = GameEngineController.getContext();
        switch (type) {
            case MINISTRY:
            case ARMY_BUILD:
                button2.setBackground(context.getResources().getDrawable(buildInProcess ? R.drawable.ic_popup_build_fast : R.drawable.ic_popup_build_inactive));
                break;
            case DRAFT_MERCENARIES:
                button2.setBackground(context.getResources().getDrawable(enoughPeople ? R.drawable.ic_popup_dismiss : R.drawable.ic_popup_dismiss_inactive));
                break;
            case DRAFT:
            case NUCLEAR:
                button2.setBackground(context.getResources().getDrawable(buildInProcess ? R.drawable.ic_popup_draft_fast : R.drawable.ic_popup_draft_fast_inactive));
                break;
            default:
                break;
        }
    }

    /**
     * Reads popupType from the field rather than a parameter. DRAFT_MERCENARIES has no case here,
     * so its cancel button keeps the layout's background.
     */
    private void setButton3Image() {
        Context context = GameEngineController.getContext();
        switch (popupType) {
            case MINISTRY:
            case DRAFT:
            case ARMY_BUILD:
            case NUCLEAR:
                button3.setBackground(context.getResources().getDrawable(buildInProcess ? R.drawable.ic_popup_cancel : R.drawable.ic_popup_cancel_inactive));
                break;
        }
    }

    /**
     * Only DRAFT and ARMY_BUILD set this icon, and initPopup already hides the fourth container
     * for every type except DRAFT.
     */
    private void setButton4Image(PopupType type) {
        Context context = GameEngineController.getContext();
        switch (type) {
            case DRAFT:
            case ARMY_BUILD:
                button4.setBackground(context.getResources().getDrawable(enoughPeople ? R.drawable.ic_popup_dismiss : R.drawable.ic_popup_dismiss_inactive));
                break;
        }
    }
}
