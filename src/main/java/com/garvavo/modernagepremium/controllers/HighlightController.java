/*
 * Lays a shaded overlay over the current screen and cuts a highlighted hole around one target
 * control, chosen from a pending highlight enum. A caller sets highlightType, parentRoot and
 * optionally isProduct, then calls uiLoaded(root). That call clears any earlier overlay and, 150
 * ms later, runs initHighlight. initHighlight maps the enum's category to a tab and a target view.
 * If a different tab is showing, it switches tabs and returns with the request still pending.
 * Otherwise it installs a global layout listener that measures the target, cuts it out of the
 * shade, records its rectangle and re-enables clicks. onHighlightViewClosed clears the shade and
 * removes the overlay from parentRoot.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TabHost;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.InAppShopActivity;
import com.garvavo.modernagepremium.activities.MilitaryCampaignsActivity;
import com.garvavo.modernagepremium.activities.MinistryActivity;
import com.garvavo.modernagepremium.activities.ProductionActivity;
import com.garvavo.modernagepremium.activities.StaffActivity;
import com.garvavo.modernagepremium.activities.TributeActivity;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IncomeGoldType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.PartyType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.models.Meeting;
import com.garvavo.modernagepremium.models.MilitaryAction;
import com.garvavo.modernagepremium.updated.ViewCloseListener;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.CircleOverlayView;

import java.util.ArrayList;
import java.util.List;

public class HighlightController implements ViewCloseListener {

    /**
     * Created eagerly; all screens share this instance, so every field below carries state from
     * one screen to the next.
     */
    private static HighlightController ourInstance = new HighlightController();

    private ViewGroup currentRoot;
    private ViewGroup parentRoot;
    /**
     * The pending highlight request; null means nothing to do. initHighlight reads its string form
     * and ordinal, then sets it back to null once the request has been handled.
     */
    private Enum highlightType;

    /**
     * Set to false while a highlight is in progress and back to true when the overlay closes or a
     * case finishes without drawing a target.
     */
    private boolean closeHighlight = true;
    /**
     * Records whether this controller disabled clicks, so enableClicks calls
     * GameEngineController.enableClicks at most once for each disableClicks.
     */
    private boolean clicksDisabled;
    /**
     * For FOOD and FOSSIL, chooses between highlighting the resource count and highlighting the
     * build button.
     */
    private boolean isProduct;

    private View highlightView;
    private CircleOverlayView vShade;
    private Bitmap bitmap;
    /**
     * Global screen rectangles of highlighted targets. They are exposed through getClickableViews
     * and emptied by clearViews.
     */
    private List<Rect> clickableViews;

    /**
     * The view and listener are kept as a pair so removeLayoutListener can detach the one active
     * listener before another is installed.
     */
    private View layoutListenerView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Indexes of tabs in several screens
     */

    private final int TAB_PRODUCTION_MILITARY = 0;
    private final int TAB_PRODUCTION_DOMESTIC = 1;
    private final int TAB_PRODUCTION_FOSSIL = 2;
    private final int TAB_PRODUCTION_RESEARCH = 3;

    private final int TAB_POPULATION_DRAFT = 1;

    private final int TAB_DIPLOMACY_MANAGE = 1;

    private final int TAB_DRAFT_DRILL = 2;

    private final int TAB_SHOP_ADS = 4;
    private final int TAB_SHOP_GOLD = 0;
    private final int TAB_SHOP_GEMS = 1;
    private final int TAB_SHOP_FREE_GEMS = 4;

    private final int TAB_DRAFT_BUILD = 3;

    private final int TAB_OFFICER = 1;

    private final int TAB_BUILD_EMBASSY = 1;
    private final int TAB_DRAFT_HIRE = 0;
    private final int TAB_MEETING_OFFER = 0;
    private final int TAB_DIPLOMACY_HELP = 2;
    private final int TAB_PARTY = 1;

    public void setHighlightType(Enum highlightType) {
        this.highlightType = highlightType;
    }

    public Enum getHighlightType() {
        return highlightType;
    }

    public static HighlightController getInstance() {
        return ourInstance;
    }

    public HighlightController() {
        clickableViews = new ArrayList<>();
    }

    public void setParentRoot(ViewGroup parentRoot) {
        this.parentRoot = parentRoot;
    }

    public List<Rect> getClickableViews() {
        return clickableViews;
    }

    /**
     * Creates a bitmap the size of v on first use. After clearViews runs, the bitmap is replaced
     * with the shade's drawing cache.
     */
    public Bitmap getBitmap(View v) {
        if (bitmap == null) {
            initHighlightBitmap(v);
        }
        return bitmap;
    }

    public boolean isCloseHighlight() {
        return closeHighlight;
    }

    public void setCloseHighlight(boolean closeHighlight) {
        this.closeHighlight = closeHighlight;
    }

    public boolean isProduct() {
        return isProduct;
    }

    public void setProduct(boolean product) {
        isProduct = product;
    }

    public void uiLoaded(ViewGroup root) {
        KievanLog.log(root == null ? "HighlightController uiLoaded(), root is NULL " + hashCode() : "HighlightController uiLoaded(), root is NOT NULL " + hashCode());

        // With no pending request, the current overlay is left untouched.
        if (highlightType == null) return;

        clearViews();
        CalendarController.getInstance().switchToPauseButton();

        // A null root keeps the previous currentRoot, so the delayed highlight runs against the
        // last screen that was passed in.
        if (root != null) {
            currentRoot = root;
        }

        // The request is checked again after the delay because it may have been cleared in the
        // meantime, for example by isWrongTab finding no TabHost. new Handler() posts to the
        // calling thread's Looper, so this must be called from a thread that has one.
        new Handler().postDelayed(() -> {
            if (highlightType == null) return;

            KievanLog.log("HighlightController -> uiLoaded() delayed initHighlight actionType = " + highlightType);

            initHighlight();
        }, 150);
    }

    /**
     * Scrolls the list to recyclerPosition, draws the shade and waits for layout to bind that row.
     * The listener stays attached until removeLayoutListener runs, so it fires again on every
     * later layout pass.
     */
    private void setViewTreeObserver(int recyclerPosition, int viewID) {
        RecyclerView recyclerView = currentRoot.findViewById(R.id.emptyRecView);

        // Without the list, no shade is drawn and clicks stay disabled until the delayed
        // enableClicks in initHighlight.
        if (recyclerView == null) return;

        recyclerView.scrollToPosition(recyclerPosition);
        drawShade(currentRoot);
        layoutListenerView = recyclerView;
        layoutListener = () -> {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(recyclerPosition);
            // The row may not be bound until the scroll has been laid out; returning here waits
            // for a later layout pass.
            if (viewHolder == null) return;

            View button = viewHolder.itemView.findViewById(viewID);
            if (button != null) {
                Rect rect = new Rect();
                button.getGlobalVisibleRect(rect);
                highlightRect(rect);
                clickableViews.add(rect);
                enableClicks();
            }
        };
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Same flow as setViewTreeObserver, but the target is a view found directly in currentRoot
     * instead of a list row.
     */
    private void setViewHighlight(int viewID, boolean changeHeightSize) {
        drawShade(currentRoot);
        ViewTreeObserver viewTreeObserver = currentRoot.getViewTreeObserver();
        layoutListenerView = currentRoot;
        layoutListener = () -> {
            Rect rect = new Rect();
            View target = currentRoot.findViewById(viewID);
            if (target == null) return;
            target.getGlobalVisibleRect(rect);
            if (changeHeightSize) {
                // The rectangle is shrunk by a quarter of its width from the top and right edges;
                // a 200 px wide target moves its top down 50 px and its right edge left 50 px.
                int margin = (int)(rect.width() * 0.25);
                rect.top += margin;
                rect.right -= margin;
            }
            highlightRect(rect);
            clickableViews.add(rect);
            enableClicks();
        };
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Returns false only when the TabHost already shows tabNum. Otherwise it switches to that tab
     * and returns true so the caller stops, leaving highlightType set for a later uiLoaded. With
     * no TabHost, it closes the overlay, drops the request and re-enables clicks.
     */
    private boolean isWrongTab(int tabNum) {
        TabHost tabHost = getTabHost();

        if (tabHost != null) {
            if (tabHost.getCurrentTab() == tabNum) {
                return false;
            }
            tabHost.setCurrentTab(tabNum);
        } else {
            onHighlightViewClosed();
            highlightType = null;
            enableClicks();
            return true;
        }
        return true;
    }

    /**
     * Read-only counterpart of isWrongTab: true when there is no TabHost or the current tab
     * differs, with no tab switch and no cleanup.
     */
    private boolean isAnotherTabHost(int tabNum) {
        TabHost tabHost = getTabHost();
        if (tabHost == null) return true;
        return tabHost.getCurrentTab() != tabNum;
    }

    @SuppressWarnings("deprecation")
    private TabHost getTabHost() {
        if (parentRoot != null) return parentRoot.findViewById(android.R.id.tabhost);
        return null;
    }

    private void initHighlight() {
        disableClicks();
        setCloseHighlight(false);

        // The category comes from the enum's string form. For FOOD, FOSSIL, MILITARY and
        // NUCLEAR_PROGRAM, the list row is the enum's ordinal, so the list order must match the
        // enum declaration order.
        String type = String.valueOf(highlightType);
        IndustryType ind = IndustryType.getInd(type);

        switch (ind) {
            case FOOD:
                if (isWrongTab(TAB_PRODUCTION_DOMESTIC)) return;
                if (isProduct) {
                    setViewTreeObserver(highlightType.ordinal(), R.id.currentResourceCount);
                } else {
                    setViewTreeObserver(highlightType.ordinal(), R.id.buildButton);
                }
                break;
            case FOSSIL:
                if (isWrongTab(TAB_PRODUCTION_FOSSIL)) return;
                if (isProduct) {
                    setViewTreeObserver(highlightType.ordinal(), R.id.currentResourceCount);
                } else {
                    setViewTreeObserver(highlightType.ordinal(), R.id.buildButton);
                }
                break;
            case MILITARY:
                if (isWrongTab(TAB_PRODUCTION_MILITARY)) return;
                setViewTreeObserver(highlightType.ordinal(), R.id.startButton);
                break;
            case POPULATION:
                if (isWrongTab(TAB_POPULATION_DRAFT)) return;
                setViewTreeObserver(setRecyclerPosition(IndustryType.getPopulation(type)), R.id.buildRound);
                break;
            case ARMY_BUILDING:
                if (isWrongTab(TAB_DRAFT_BUILD)) return;
                setViewTreeObserver(setRecyclerPosition((ArmyBuildType) highlightType), R.id.buildRound);
                break;
            case NUCLEAR_PROGRAM:
                setViewTreeObserver(highlightType.ordinal(), R.id.storageIcon);
                break;
            case MISSION:
                switch (IndustryType.getMission(type)) {
                    case HIRE_SPIES:
                    case HIRE_SABOTEURS:
                        if (isWrongTab(TAB_POPULATION_DRAFT)) return;
                        // The text after the first underscore is parsed as a population type; for
                        // example a type string "HIRE_SPIES" becomes "SPIES", which
                        // setRecyclerPosition maps to row 1.
                        setViewTreeObserver(setRecyclerPosition(IndustryType.getPopulation(type.substring(type.indexOf("_") + 1))), R.id.buildRound);
                        break;
                    case BUILD_EMBASSY:
                        if (isWrongTab(TAB_BUILD_EMBASSY)) return;
                        // Only the tab switch is needed here; no target is highlighted.
                        break;
                    case INCREASE_UNIT_LEVEL:
                        if (isWrongTab(TAB_DRAFT_DRILL)) return;
                        // These cases only switch tabs and mark the highlight as closed, without
                        // drawing a target.
                        setCloseHighlight(true);
                        break;
                    case HELP_COUNTRY:
                        if (isWrongTab(TAB_DIPLOMACY_HELP)) return;
                        setCloseHighlight(true);
                        CalendarController.getInstance().resumeGame();
                        break;
                    case MEETING_OFFER:
                        if (isWrongTab(TAB_MEETING_OFFER)) return;
                        setViewHighlight(R.id.addAgreement, false);
                        break;
                    case VOTE:
                        if (isWrongTab(TAB_MEETING_OFFER)) return;
                        // VOTE highlights the details button of the first meeting that the player
                        // has not answered yet, if there is one.
                        int meetingPosition = getPendingMeetingPosition();
                        if (meetingPosition != -1) {
                            setViewTreeObserver(meetingPosition, R.id.detailsButton);
                        }
                        break;
                    case DEFEND_COUNTRY:
                        // This is the only mission case with no tab check; it relies on the
                        // current activity being MilitaryCampaignsActivity.
                        int position = getAttackCampaignPosition();
                        if (position != -1) {
                            setViewTreeObserver(position, R.id.itemRow);
                        }
                        break;
                    case MERCHANT:
                    case NONAGRESSION:
                    case AMBASSADOR:
                        if (isWrongTab(TAB_BUILD_EMBASSY)) return;
                        setCloseHighlight(true);
                        CalendarController.getInstance().resumeGame();
                        break;
                }
                break;
            case NOTHING:
                // NOTHING is expected to come only from IncomeGoldType values; any other enum here
                // would fail the cast.
                IncomeGoldType incomeType = (IncomeGoldType) highlightType;
                switch (incomeType) {
                    case GOLD_FOR_MINE:
                        if (isWrongTab(TAB_PRODUCTION_FOSSIL)) return;
                        // The gold mine row is found by its ordinal in FossilBuildingType.
                        setViewTreeObserver(FossilBuildingType.GOLD_MINE.ordinal(), R.id.buildButton);
                        break;
                    case RESEARCH:
                        if (isWrongTab(TAB_PRODUCTION_RESEARCH)) return;
                        onHighlightViewClosed();
                        break;
                    case DIPLOMACY:
                        if (isWrongTab(TAB_DIPLOMACY_MANAGE)) return;
                        onHighlightViewClosed();
                        break;
                    case ARMY:
                        if (isWrongTab(TAB_PRODUCTION_FOSSIL)) return;
                        onHighlightViewClosed();
                        break;
                    case OFFICER:
                        if (isWrongTab(TAB_OFFICER)) return;
                        onHighlightViewClosed();
                        break;
                    case MEETING_CANCEL:
                        if (isWrongTab(TAB_MEETING_OFFER)) return;
                        onHighlightViewClosed();
                        break;
                }
                // Every income case that passes its tab check, except the gold mine, draws no
                // overlay, so the game is resumed at once.
                if (highlightType != IncomeGoldType.GOLD_FOR_MINE) {
                    CalendarController.getInstance().resumeGame();
                }
                break;
            case GEMS:
                if (isWrongTab(TAB_SHOP_GEMS)) return;
                onHighlightViewClosed();
                break;
            case FREE_GEMS:
                if (isWrongTab(TAB_SHOP_FREE_GEMS)) return;
                onHighlightViewClosed();
                break;
            case ARMY_UNIT:
                if (isWrongTab(TAB_DRAFT_HIRE)) return;
                setViewTreeObserver(setRecyclerPosition((ArmyUnitType) highlightType), R.id.itemContainer);
                break;
            case PARTY:
                if (isWrongTab(TAB_PARTY)) return;
                setViewTreeObserver(setRecyclerPosition((PartyType) highlightType), R.id.buildRound);
                break;
        }

        // Clearing the request stops a later uiLoaded from repeating it. The early returns above
        // skip this line, so the request is retried after a tab switch.
        highlightType = null;

        // Fallback so clicks come back even if a layout listener never finds its target.
        new Handler().postDelayed(this::enableClicks, 800);
    }

    private void disableClicks() {
        GameEngineController.disableClicks();
        clicksDisabled = true;
    }

    private void enableClicks() {
        if (clicksDisabled) {
            GameEngineController.enableClicks();
            clicksDisabled = false;
        }
    }

    /**
     * Maps a segment to its list row; any segment not listed goes to row 0.
     */
    private int setRecyclerPosition(PopulationSegmentType type) {
        switch (type) {
            default:
                return 0;
            case SPIES:
                return 1;
            case SABOTEURS:
                return 2;
        }
    }

    /**
     * Maps a building type to its list row; unlisted types go to row 0.
     */
    private int setRecyclerPosition(ArmyBuildType type) {
        switch (type) {
            default:
                return 0;
            case BARRACKS:
                return 1;
            case SHIPYARD:
                return 2;
            case FORGE:
                return 3;
            case WORKSHOP:
                return 4;
            case AERODROME:
                return 5;
        }
    }

    /**
     * Maps a unit type to its row on the hire tab; unlisted types go to row 0.
     */
    private int setRecyclerPosition(ArmyUnitType type) {
        switch (type) {
            case SPEARMAN:
                return 1;
            case ARCHER:
                return 2;
            case HORSEMAN:
                return 3;
            case SIEGE_WEAPON:
                return 4;
            case WARSHIP:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Case order does not affect matching: any party type not listed returns 4, which sits between
     * TOURNAMENT at 3 and WORSHIP at 5.
     */
    private int setRecyclerPosition(PartyType type) {
        switch (type) {
            case FEAST:
                return 0;
            case FAIR:
                return 1;
            case CARNIVAL:
                return 2;
            case TOURNAMENT:
                return 3;
            default:
                return 4;
            case WORSHIP:
                return 5;
        }
    }

    /**
     * Counting starts at 1, so if the second pending meeting is the first with getPlayerAgreed()
     * == -1, the result is 2. The result is -1 when every pending meeting has an answer.
     */
    private int getPendingMeetingPosition() {
        int position = 1;
        for (Meeting meeting : GameEngineController.getInstance().getMeetingsController().getPendingMeetings()) {
            if (meeting.getPlayerAgreed() == -1) {
                return position;
            }
            position++;
        }
        return -1;
    }

    /**
     * Rows are counted two per campaign, so a first DEFENCE campaign at index 1 maps to row 2. The
     * result is -1 when the current context is not MilitaryCampaignsActivity or no campaign is a
     * defence.
     */
    private int getAttackCampaignPosition() {
        if (GameEngineController.getContext() instanceof MilitaryCampaignsActivity) {
            List<MilitaryAction> campaigns = ((MilitaryCampaignsActivity) GameEngineController.getContext()).getActionsToShow();
            for (int i = 0; i < campaigns.size(); i++) {
                if (campaigns.get(i).getType().equals(MilitaryActionType.DEFENCE)) {
                    return i * 2;
                }
            }
        }
        return -1;
    }

    /**
     * The root is used only for layout parameters; the overlay is attached to parentRoot, which
     * must be set whenever root is non-null. A null root leaves the overlay inflated but not
     * shown.
     */
    private void drawShade(ViewGroup root) {
        LayoutInflater inflater = (LayoutInflater) GameEngineController.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        highlightView = inflater.inflate(R.layout.layout_highlight, root, false);
        vShade = highlightView.findViewById(R.id.highlightShade);
        vShade.setVisibility(View.VISIBLE);
        if (root != null) {
            parentRoot.addView(highlightView);
        }
    }

    /**
     * Zero-sized rectangles, such as a target with no visible area, are not cut out of the shade.
     */
    private void highlightRect(Rect rect) {
        if (rect.width() > 0 && rect.height() > 0) {
            vShade.drawRectangleForRect(rect);
        }
    }

    /**
     * Rectangles and the layout listener are always reset. The shade is stopped and cleared only
     * if it exists, and its drawing cache becomes the bitmap that getBitmap returns.
     */
    private void clearViews() {
        KievanLog.main("HighlightController -> clearViews");

        clickableViews.clear();
        removeLayoutListener();
        if (vShade != null) {
            KievanLog.main("HighlightController -> clearViews vShade != null stop anim");
            vShade.stopAnimation();
            vShade.clear();
            bitmap = vShade.getDrawingCache();
        }
    }

    private void removeLayoutListener() {
        if (layoutListenerView != null && layoutListener != null) {
            layoutListenerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListenerView = null;
        layoutListener = null;
    }

    private void initHighlightBitmap(View v) {
        KievanLog.log("CircleOverlayView -> createWindowFrame() -> HighlightController initHighlightBitmap()");

        // ARGB_4444 uses 2 bytes per pixel; Bitmap.createBitmap throws if v has not been measured
        // yet and its width or height is 0.
        bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_4444);
    }

    /**
     * Also called from initHighlight for cases that have no target, so it must cope with a shade
     * that was never drawn.
     */
    @Override
    public void onHighlightViewClosed() {
        KievanLog.main("HighlightController -> onHighlightViewClosed");

        setCloseHighlight(true);

        if (vShade != null) {
            clearViews();
        }

        if (parentRoot != null) {
            parentRoot.removeView(highlightView);
        }
    }

    /**
     * Returns false only when the current activity already shows the tab the income type points
     * to, and true otherwise. For example, RESEARCH inside ProductionActivity on tab 3 gives
     * false. OFFICER also requires the defence ministry, and TRIBUTE is false whenever
     * TributeActivity is showing.
     */
    public boolean isIncomeGoldListener(IncomeGoldType incomeGoldType) {
        Context c = GameEngineController.getContext();
        switch (incomeGoldType) {
            case GOLD_FOR_MINE:
                if (c instanceof ProductionActivity) {
                    return isAnotherTabHost(TAB_PRODUCTION_FOSSIL);
                } else return true;
            case ARMY:
                if (c instanceof StaffActivity) {
                    return isAnotherTabHost(TAB_PRODUCTION_FOSSIL);
                } else return true;
            case DIPLOMACY:
                if (c instanceof MinistryActivity) {
                    return isAnotherTabHost(TAB_DIPLOMACY_MANAGE);
                } else return true;
            case RESEARCH:
                if (c instanceof ProductionActivity) {
                    return isAnotherTabHost(TAB_PRODUCTION_RESEARCH);
                } else return true;
            case OFFICER:
                if (c instanceof MinistryActivity) {
                    if (((MinistryActivity) c).getMinistry() == MinistriesType.Ministries.DEFENCE) {
                        return isAnotherTabHost(TAB_OFFICER);
                    } else return true;
                } else return true;
            case SHOP:
                if (c instanceof InAppShopActivity) {
                    return isAnotherTabHost(TAB_SHOP_GOLD);
                } else return true;
            case TRIBUTE:
                return !(c instanceof TributeActivity);
            default:
                return true;
        }
    }

    /**
     * The type string is resolved to an enum once, when the listener is set, and each click
     * reports that enum through UpdatesListener.onResourceClicked. Categories not listed fall back
     * to GOLD_MINE.
     */
    public void setImageViewListener(View view, String type) {
        IndustryType ind= IndustryType.getInd(type);
        Enum enumType;
        switch (ind) {
            case FOOD:
                enumType = IndustryType.getFood(type);
                break;
            case FOSSIL:
                enumType = IndustryType.getFossil(type);
                break;
            case MILITARY:
                enumType = IndustryType.getMilitary(type);
                break;
            case POPULATION:
                enumType = IndustryType.getPopulation(type);
                break;
            case GEMS:
                enumType = IndustryType.GEMS;
                break;
            default:
                enumType = FossilBuildingType.GOLD_MINE;
                break;
        }
        view.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                UpdatesListener.onResourceClicked(enumType, false);
            }
        });
    }
}
