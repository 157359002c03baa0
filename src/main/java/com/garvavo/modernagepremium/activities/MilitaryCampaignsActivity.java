/*
 * Shows the player's ongoing military actions as a list the player can narrow by category and
 * country and order by date. Every refresh goes through updateActions. It takes the latest
 * unfiltered list and keeps it in currentActions, filters it by the selected category and country
 * entry, sorts it by finish date and hands the result to the list adapter. The category dialog,
 * both spinners, onResume and a day change all re-run that path on the stored list. When the
 * activity is opened with an action id in its extras, a delayed check finds that action in the
 * shown list, clicks it and scrolls to it.
 */
package com.garvavo.modernagepremium.activities;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MilitaryCampaignsAdapter;
import com.garvavo.modernagepremium.adapters.MilitaryCampaignsCountryAdapter;
import com.garvavo.modernagepremium.adapters.MilitaryCampaignsDateAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.CampaignsViewController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.controllers.MapController;
import com.garvavo.modernagepremium.dialogs.SelectCampaignItemDialog;
import com.garvavo.modernagepremium.enums.CampaignItemType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.models.MilitaryAction;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DateFormatHelper;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.RemoveBlinkingItemAnimator;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;
import com.garvavo.modernagepremium.widgets.SpinnerWithHeader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MilitaryCampaignsActivity extends BaseActivity {

    private RecyclerView rvCampaignMenu;
    private MilitaryCampaignsAdapter adapter;
    private SpinnerWithHeader countriesSpinner;
    private SpinnerWithHeader dateSpinner;

    private MilitaryCampaignsCountryAdapter countriesAdapter;
    private MilitaryCampaignsDateAdapter dateAdapter;
    /**
     * Category- and country-filtered, sorted list the adapter shows; it stays null until the first
     * updateActions run.
     */
    private List<MilitaryAction> actionsToShow;
    /**
     * Latest unfiltered list passed to updateActions, kept so any filter change can rebuild
     * actionsToShow without fetching the list again.
     */
    private List<MilitaryAction> currentActions;
    private ImageView mCampaignFilterIcon;
    private OpenSansTextView mCampaignFilterTitle;
    /**
     * Category chosen through SelectCampaignItemDialog; configureSpinners sets it to ALL before
     * any click handler can read it.
     */
    private CampaignItemType mCampaignItemSelected;

    /**
     * Becomes true 1200 ms after onStart. Until then, spinner selections do not scroll the list to
     * the top, so they do not undo the scroll made for an action id in the extras.
     */
    private boolean isBundleRead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_military_campaigns);
        hideNotificationButton();

        rvCampaignMenu = findViewById(R.id.emptyRecView);
        // A one-column grid stacks items vertically like a plain list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(GameEngineController.getContext(), 1);
        layoutManager.setAutoMeasureEnabled(false);
        rvCampaignMenu.setLayoutManager(layoutManager);
        // currentActions has not been assigned yet here, so the adapter starts with that unset
        // value; the actual list arrives later through setActionsList in updateActions. An item's
        // action button hands its action to MapController to cancel the movement.
        adapter = new MilitaryCampaignsAdapter(GameEngineController.getContext(), currentActions,
                new MilitaryCampaignsAdapter.OnClickListener() {
                    @Override
                    public void configureCompassImage() {

                    }

                    @Override
                    public void actionButtonClicked(MilitaryAction militaryAction) {
                        MapController.getInstance().onCancelMovementClicked(militaryAction);
                    }
                }, false);
        rvCampaignMenu.setItemAnimator(new RemoveBlinkingItemAnimator());
        rvCampaignMenu.setAdapter(adapter);
        // Must run before the filter icon listener can fire, because that listener reads
        // mCampaignItemSelected, which configureSpinners sets.
        configureSpinners();

        ImageView campaignItemIcon = findViewById(R.id.campaignItemIcon);
        campaignItemIcon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                FragmentManager fm = ((FragmentActivity) GameEngineController.getContext()).getSupportFragmentManager();
                View countryToHighlight = findViewById(R.id.linearLayout);
                DialogFragment dialogFragment = new SelectCampaignItemDialog(countryToHighlight);
                // The dialog receives the current category name under the BundleUtil type key.
                Bundle bundle = new BundleUtil().type(mCampaignItemSelected.name()).get();
                dialogFragment.setArguments(bundle);
                dialogFragment.show(fm, "campaign");
                delayedReset();
            }
        });

        HighlightController.getInstance().uiLoaded((ViewGroup) findViewById(R.id.linearLayout));
        GameEngineController.getShared().edit().putBoolean("NotificationUpdate", false).apply();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("actionId") && !isBundleRead) {
                // The action id is handled only while isBundleRead is still false, that is, within
                // 1200 ms of onStart; a later onStart with the same intent skips it.
                new Handler().postDelayed(this::checkAndPerformAction, 200);
            }
        }
        new Handler().postDelayed(() -> isBundleRead = true, 1200);
    }

    @Override
    public void onResume() {
        // The refresh is requested before super.onResume; it is deferred while the calendar is in
        // its day update.
        updateForChangeCountAction();
        super.onResume();
    }

    private void configureSpinners() {
        //region campaign filter
        mCampaignFilterIcon = findViewById(R.id.campaignItemIcon);
        mCampaignItemSelected = CampaignItemType.ALL;
        mCampaignFilterIcon.setImageResource(R.drawable.btn_campaign_all_selected);
        mCampaignFilterTitle = findViewById(R.id.itemTitleHeader);
        mCampaignFilterTitle.setText(R.string.campaign_item_all);
        //endregion
        //region countries spinner
        countriesAdapter = new MilitaryCampaignsCountryAdapter();
        countriesSpinner = findViewById(R.id.countriesSpinner);
        countriesSpinner.setHeader(null);

        countriesSpinner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                countriesSpinner.getGlobalVisibleRect(r);

                // right holds the gap between the spinner's right edge and the screen's right
                // edge: screen 1080, left 100 and width 400 give 1080 - 500 = 580. The listener
                // removes itself, so the popup rect is computed once, after the first layout.
                r.right = DisplayMetricsHelper.getScreenWidth() - (r.left + countriesSpinner.getWidth());
                r.bottom = 200;

                countriesSpinner.setPopupRect(r);
                countriesSpinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        countriesSpinner.setAdapter(countriesAdapter);

        countriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the chosen country before refiltering, because updateActions reads it
                // back through getCurrentTopic.
                countriesAdapter.setCurrentTopic(i);
                countriesAdapter.notifyDataSetChanged();
                updateActions(currentActions);

                if (isBundleRead) {
                    rvCampaignMenu.scrollToPosition(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        //endregion
        //region date spinner
        dateAdapter = new MilitaryCampaignsDateAdapter();
        dateSpinner = findViewById(R.id.dateSpinner);
        dateSpinner.setHeader(null);
        dateSpinner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                dateSpinner.getGlobalVisibleRect(r);

                // Same one-time popup rect computation as the countries spinner: the gap from the
                // spinner's right edge to the screen edge, with a fixed bottom of 200.
                r.right = DisplayMetricsHelper.getScreenWidth() - (r.left + dateSpinner.getWidth());
                r.bottom = 200;

                dateSpinner.setPopupRect(r);
                dateSpinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        dateSpinner.setAdapter(dateAdapter);
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the chosen sort entry before refiltering, because the sort step in
                // updateActions reads it through getCurrentTopic.
                dateAdapter.setCurrentTopic(i);
                dateAdapter.notifyDataSetChanged();
                updateActions(currentActions);

                if (isBundleRead) {
                    rvCampaignMenu.scrollToPosition(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        //endregion
    }

    public void updateActions(final List<MilitaryAction> actionsList) {
        // All list and view work is posted to the UI thread, so callers on other threads still
        // touch views only there.
        GameEngineController.runOnUiThread(() -> {
            //region fill actions list for show
            currentActions = actionsList;
            // A null list is treated as empty, which ends with the empty placeholder shown.
            if (currentActions == null) {
                currentActions = new ArrayList<>();
            }
            actionsToShow = new ArrayList<>();
            for (MilitaryAction a : currentActions) {
                // Category filter: each action type appears under at most one category, and types
                // not named in any case show up only under ALL.
                switch (mCampaignItemSelected) {
                    case ALL:
                        actionsToShow.add(a);
                        break;
                    case ARMY:
                        if (a.getType() == MilitaryActionType.INVASION || a.getType() == MilitaryActionType.RETURN ||
                                a.getType() == MilitaryActionType.ALLIED_ARMY || a.getType() == MilitaryActionType.ALLIED_ARMY_CAME ||
                                a.getType() == MilitaryActionType.ALLIED_ARMY_RETURN || a.getType() == MilitaryActionType.ALLIED_ARMY_BOT ||
                                a.getType() == MilitaryActionType.ALLIED_ARMY_CAME_BOT || a.getType() == MilitaryActionType.ALLIED_ARMY_RETURN_BOT) {
                            actionsToShow.add(a);
                        }
                        break;
                    case AGENTS:
                        if (a.getType() == MilitaryActionType.ESPIONAGE || a.getType() == MilitaryActionType.ESPIONAGE_RETURN ||
                                a.getType() == MilitaryActionType.SABOTEUR || a.getType() == MilitaryActionType.SABOTEUR_RETURN ||
                                a.getType() == MilitaryActionType.MERCENARIES) {
                            actionsToShow.add(a);
                        }
                        break;
                    case ENEMY_ARMIES:
                        if (a.getType() == MilitaryActionType.DEFENCE) {
                            actionsToShow.add(a);
                        }
                        break;
                    case AMBASSADORS:
                        if (a.getType() == MilitaryActionType.DIPLOMACY_ASSET || a.getType() == MilitaryActionType.TRADE_ASSET ||
                                a.getType() == MilitaryActionType.CARAVAN || a.getType() == MilitaryActionType.MISSIONARY_WORK ||
                                a.getType() == MilitaryActionType.DEFENSIVE_ALLIANCE || a.getType() == MilitaryActionType.INSURRECTION ||
                                a.getType() == MilitaryActionType.ROBBERY_CARAVAN) {
                            actionsToShow.add(a);
                        }
                        break;
                }
            }
            //endregion
            if (countriesAdapter != null) {
                // The country spinner is filled from the category-filtered list before the country
                // filter runs, so it offers every country present in the current category, not
                // only the selected one.
                countriesAdapter.setCountriesList(actionsToShow);
                countriesAdapter.notifyDataSetChanged();
            }
            if (countriesAdapter != null && !actionsToShow.isEmpty()) {
                // Unless the country spinner shows the by-state entry, every action whose country
                // name differs from the chosen one is removed. The loop walks currentActions but
                // removes from actionsToShow, a separate list, so removal does not disturb the
                // iteration; actions already filtered out are simply not found.
                if (!countriesAdapter.getCurrentTopic().equals(GameEngineController.getContext().getString(R.string.campaign_title_by_state))) {
                    for (MilitaryAction a : currentActions) {
                        if (!countriesAdapter.getCurrentTopic().equals(a.getCountryName())) {
                            actionsToShow.remove(a);
                        }
                    }
                }
            }
            // Placeholder visibility follows the final filtered list, after both the category and
            // the country filter.
            if (actionsToShow.size() == 0) {
                findViewById(R.id.campaignsEmpty).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.campaignsEmpty).setVisibility(View.GONE);
            }

            //region sort
            if (dateAdapter != null && !actionsToShow.isEmpty()) {
                // Sorts ascending by finish date for the by-date and nearest entries and
                // descending for any other entry; for example, finish dates on day 5 and day 2 put
                // day 2 first when ascending. A date that fails to parse throws out of the
                // comparator and aborts this refresh.
                if (dateAdapter.getCurrentTopic().equals(GameEngineController.getContext().getString(R.string.campaign_title_by_date))
                        || dateAdapter.getCurrentTopic().equals(GameEngineController.getContext().getString(R.string.campaign_title_nearest))) {
                    Collections.sort(actionsToShow,
                            (militaryAction, militaryAction1) -> parseDateFromAction(militaryAction)
                                    .compareTo(parseDateFromAction(militaryAction1)));
                } else if (!actionsToShow.isEmpty()) {
                    Collections.sort(actionsToShow,
                            (militaryAction, militaryAction1) -> parseDateFromAction(militaryAction1)
                                    .compareTo(parseDateFromAction(militaryAction)));

                }
            }
            //endregion
            if (adapter != null) {
                adapter.setActionsList(actionsToShow);
                adapter.notifyDataSetChanged();

            }
        });
    }

    //region campaign filter
    public void campaignItemChanged(CampaignItemType selected) {
        // The switch only updates the icon and title; the list itself is rebuilt by updateActions
        // from the stored currentActions.
        mCampaignItemSelected = selected;
        switch (selected) {
            case ALL:
                mCampaignFilterIcon.setImageResource(R.drawable.btn_campaign_all_selected);
                mCampaignFilterTitle.setText(R.string.campaign_item_all);
                break;
            case ARMY:
                mCampaignFilterIcon.setImageResource(R.drawable.btn_campaign_army_selected);
                mCampaignFilterTitle.setText(R.string.campaign_item_armies);
                break;
            case AGENTS:
                mCampaignFilterIcon.setImageResource(R.drawable.btn_campaign_agent_selected);
                mCampaignFilterTitle.setText(R.string.campaign_item_agents);
                break;
            case ENEMY_ARMIES:
                mCampaignFilterIcon.setImageResource(R.drawable.btn_campaign_enemy_army_selected);
                mCampaignFilterTitle.setText(R.string.campaign_item_enemy_army);
                break;
            case AMBASSADORS:
                mCampaignFilterIcon.setImageResource(R.drawable.btn_campaign_ambassador_selected);
                mCampaignFilterTitle.setText(R.string.campaign_item_ambassadors);
                break;
            default:
                break;
        }
        updateActions(currentActions);
        // The country selection is reset to the first entry after refiltering; if that changes the
        // selection, the spinner listener runs updateActions again with the new country topic.
        countriesSpinner.setSelection(0);
    }
    //endregion

    private Date parseDateFromAction(MilitaryAction a) {
        Date actionDate;
        // ALLIED_ARMY_CAME actions take the current game date and time instead of a parsed finish
        // date, so when sorted they sit at the present moment.
        if (a.getType().equals(MilitaryActionType.ALLIED_ARMY_CAME) ||
                a.getType().equals(MilitaryActionType.ALLIED_ARMY_CAME_BOT)) {
            actionDate = CalendarController.getInstance().getCurrentDateTime();
        } else {
            String formatPattern = DateFormatHelper.createFormatPattern();
            // Parsing uses the pattern from DateFormatHelper with a fixed English locale,
            // independent of the device language.
            SimpleDateFormat format = new SimpleDateFormat(formatPattern, Locale.ENGLISH);
            try {
                actionDate = format.parse(a.getFinishDate());
            } catch (ParseException e) {
                e.printStackTrace();
                // Parse failures are not recovered: the stack trace text is rethrown as an
                // unchecked exception.
                throw new RuntimeException(Arrays.toString(e.getStackTrace()));
            }
        }
        return actionDate;
    }

    public List<MilitaryAction> getActionsToShow() {
        return actionsToShow;
    }

    /**
     * Left empty, so this screen does not react to this callback; its list is refreshed by
     * onResume and onDayChanged instead.
     */
    @Override
    public void militaryActionsUpdated() {

    }

    /**
     * Set when a refresh was requested during the calendar's day update; onDayChanged consumes it
     * once.
     */
    boolean update = false;

    @Override
    public void onDayChanged(Date currentDate) {
        super.onDayChanged(currentDate);
        // Clears the flag before running the deferred refresh; if workUpdateDay is still true,
        // updateForChangeCountAction sets it again and waits for the next day change.
        if (update) {
            update = false;
            updateForChangeCountAction();
        }
    }

    public void updateForChangeCountAction() {
        // While CalendarController's workUpdateDay is true, the refresh is only flagged and left
        // to onDayChanged; otherwise the current list from CampaignsViewController is refiltered
        // now.
        if (CalendarController.getInstance().workUpdateDay) {
            update = true;
        } else {
            updateActions(CampaignsViewController.getInstance().getActionList());
        }
    }

    private void checkAndPerformAction() {
        Bundle extras = getIntent().getExtras();
        MilitaryActionType actionType = MilitaryActionType.fromString(extras.getString("actionType"));
        int id = extras.getInt("actionId");
        // Does nothing if no refresh has built actionsToShow yet.
        if (actionsToShow == null) {
            return;
        }
        // Only the shown list is searched, so an action hidden by the current filters is not
        // found; both the type and the unique id must match.
        for (int pos = 0; pos < actionsToShow.size(); pos++) {
            MilitaryAction action = actionsToShow.get(pos);
            if (action.getType().equals(actionType) && action.getUniqueId() == id) {
                adapter.performClick(action);
                // The scroll target is twice the list index: a match at index 3 scrolls to adapter
                // position 6.
                rvCampaignMenu.scrollToPosition(pos * 2);
                break;
            }
        }
    }
}
