/*
 * Shows the military movements of one movement type for a country, or for several countries at
 * once, in a dialog with a country header and a scrolling list. onCreateView reads the country id,
 * the single-or-multiple mode and the MovementType from the arguments, loads the actions from
 * MapController (plus espionage entries for defences), groups them per country in
 * militaryActionsForType, builds the header and attaches the adapter. In multiple mode the header
 * cycles through countries by their position in countryIds, and mainPosition picks which country's
 * list the adapter shows. onDayChanged reloads the actions each game day and rebuilds the header
 * and list on the UI thread only when the actions changed. The compass image is dimmed whenever
 * the list reaches down over it.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MilitaryCampaignsAdapter;
import com.garvavo.modernagepremium.controllers.BanditsController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.InvasionController;
import com.garvavo.modernagepremium.controllers.MapController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MovementType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.MilitaryAction;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MovementOnMapDialog extends BaseCloseableDialog implements OnDayChanged, MilitaryCampaignsAdapter.OnClickListener {

    private Context context;
    /**
     * Holds the full action list under ALL_MOVEMENTS plus one list per country, keyed by the
     * country id as a string; for example "all" holds every action and "12" holds the actions of
     * country 12. The per-country lists are filled by splitMovementsByCountry.
     */
    private Map<String, List<MilitaryAction>> militaryActionsForType;

    private final String ALL_MOVEMENTS = "all";

    private int countryId;
    /**
     * Maps a header position (0, 1, 2, …) to a country id; built by getCountries and used only in
     * multiple mode.
     */
    private HashMap<Integer, Integer> countryIds;
    /**
     * Index into countryIds of the country shown in the center emblem and listed below; it stays 0
     * in single mode because only the multiple header changes it.
     */
    private int mainPosition;
    private MovementType type;

    private OpenSansTextView countryTitle;
    private ImageView ivCompass;

    // header
    private ImageView centerEmblemIcon, leftEmblemIcon, rightEmblemIcon;

    private boolean isMultipleDialog;
    /**
     * False on the first header build, so mainPosition starts at 0; set by onDayChanged so that a
     * refresh keeps the current position.
     */
    private boolean isInterfaceUpdate;

    private RecyclerView rvMovements;
    private MilitaryCampaignsAdapter adapter;

    private View view;
    /**
     * Set when a day change arrives while CalendarController is mid-update; the next onDayChanged
     * then skips the unchanged-list check and always rebuilds.
     */
    boolean update = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = super.onCreateView(inflater, DialogImageType.MEGA_90 , R.layout.dialog_movement_on_map, true);

        Bundle bundle = getArguments();

        // A missing layout or missing arguments leave nothing to show, so the dialog closes at
        // once.
        if (view == null || bundle == null) {
            dismiss();
            return null;
        }

        context = GameEngineController.getContext();
        Glide.with(context).load(R.drawable.ic_war_end).into(backgroundView);

        countryId = BundleUtil.getCountyId(bundle);
        // The arguments must hold both "dialog" and "type": a missing "dialog" throws on equals,
        // and "type" must be the exact name of a MovementType constant or valueOf throws.
        isMultipleDialog = bundle.getString("dialog").equals("multiple");
        type = MovementType.valueOf(bundle.getString("type"));

        // A null listener leaves this background with no click action, while Android still marks
        // the view clickable, so taps on it are absorbed.
        view.findViewById(R.id.notClickBackground).setOnClickListener(null);
        this.countryTitle = view.findViewById(R.id.tvCountryName);

        this.militaryActionsForType = new HashMap<>();
        List<MilitaryAction> actions = MapController.getInstance().getMilitaryActionsByType(type, countryId, isMultipleDialog);
        this.militaryActionsForType.put(ALL_MOVEMENTS, actions);

        // With no actions there is nothing to list: a bot invasion notice may be posted first,
        // then the dialog closes.
        if (militaryActionsForType.size() == 0 || actions.size() == 0) {
            noInformationBotsDialog();
            dismiss();
            return null;
        }

        // For another country's defences in single mode, a list made up only of
        // ALLIED_ARMY_CAME_BOT entries counts as no information and is handled like an empty list.
        if (type == MovementType.DEFENCES) {
            if (countryId != PlayerCountry.getInstance().getId() && !isMultipleDialog) {
                boolean emptyListTheOnlyBots = true;
                for (MilitaryAction action : actions) {
                    if (!action.getType().equals(MilitaryActionType.ALLIED_ARMY_CAME_BOT)) {
                        emptyListTheOnlyBots = false;
                    }
                }
                if (emptyListTheOnlyBots) {
                    noInformationBotsDialog();
                    dismiss();
                    return null;
                }
            }
        }

        // Country positions are taken before espionage entries are appended, because the espionage
        // lookup below takes this map; the header positions therefore cover only the countries of
        // the movement list.
        if (isMultipleDialog) {
            countryIds = getCountries(militaryActionsForType.get(ALL_MOVEMENTS));
        }

        // Defences also list espionage, looked up by the whole set of country ids in multiple mode
        // or by the single country id otherwise, with the unused argument passed as null.
        if (type.equals(MovementType.DEFENCES)) {
            if (isMultipleDialog) {
                militaryActionsForType.get(ALL_MOVEMENTS).addAll(MapController.getInstance().getEspionageForCountries(countryIds, null));
            } else {
                militaryActionsForType.get(ALL_MOVEMENTS).addAll(MapController.getInstance().getEspionageForCountries(null, countryId));
            }
        }

        ivCompass = view.findViewById(R.id.ivCompass);
        OpenSansButton btnOk = view.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });

        // Must run before the adapter is built: it fills the per-country lists and, in multiple
        // mode, moves countryId to the country at mainPosition, which selects the list handed to
        // the adapter.
        configureViews();

        // The back key closes the dialog on key down; returning false leaves the event unconsumed.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                getDialog().dismiss();
            }
            return false;
        });
        rvMovements = view.findViewById(R.id.rvMovementEvents);
        // A grid with a single column, so the cards stack in one column.
        GridLayoutManager horizontalLayoutManager = new GridLayoutManager(context, 1);
        horizontalLayoutManager.setAutoMeasureEnabled(false);
        rvMovements.setLayoutManager(horizontalLayoutManager);

        // Shows the per-country list stored under countryId as a string; in multiple mode
        // countryId already holds the center country.
        adapter = new MilitaryCampaignsAdapter(getActivity(), militaryActionsForType.get(String.valueOf(countryId)), this, true);
        rvMovements.setAdapter(adapter);

        configureCompassImage();

        return view;
    }

    /**
     * Posts one BASE_INFO message saying nothing is known about the enemy army, and only when some
     * bot invasion has countryId as its target or its source; the break stops after the first
     * match.
     */
    private void noInformationBotsDialog() {
        for (MilitaryAction action : InvasionController.getInstance().getBotActions()) {
            if (action.getType() == MilitaryActionType.INVASION_BOT && (countryId == action.getTargetCountryId() || countryId == action.getCountryId())) {
                GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil().mes(R.string.dialog_no_information_about_enemy_army).get());
                break;
            }
        }

    }

    /**
     * Order matters: the header settles mainPosition, splitting fills the per-country lists, and
     * in multiple mode countryId is then set to the country at mainPosition so later reloads and
     * the adapter use it.
     */
    private synchronized void configureViews() {
        configureHeader(view, type, countryId, isMultipleDialog);
        splitMovementsByCountry();
        if (isMultipleDialog) {
            countryId = countryIds.get(mainPosition);
        }
    }

    private void configureHeader(View view, MovementType type, int countryId, boolean isMultipleDialog) {
        if (isMultipleDialog) {
            view.findViewById(R.id.headerMultiple).setVisibility(View.VISIBLE);
            configureMultipleHeader(view);
        } else {
            view.findViewById(R.id.headerSingle).setVisibility(View.VISIBLE);
            configureSingleHeader(view, type, countryId);
        }
    }

    private void configureMultipleHeader(View view) {
        View multipleCenterEmblem = view.findViewById(R.id.centerEmblem);
        ImageView iconParley = multipleCenterEmblem.findViewById(R.id.iconParley);
        centerEmblemIcon = multipleCenterEmblem.findViewById(R.id.iconCountry);
        iconParley.setImageResource(R.drawable.ic_parley_defence_emblem);
        leftEmblemIcon = view.findViewById(R.id.leftEmblem);
        rightEmblemIcon = view.findViewById(R.id.rightEmblem);
        ImageView btnLeft = view.findViewById(R.id.btnLeft);
        ImageView btnRight = view.findViewById(R.id.btnRight);


        // On the first build the center starts at position 0; on a refresh the position is kept
        // but clamped to the last index, so position 3 with only 2 countries left becomes 1.
        if (!isInterfaceUpdate) {
            mainPosition = 0;
        } else if (mainPosition > (countryIds.size() - 1)) {
            mainPosition = countryIds.size() - 1;
        }

        // One country hides both side emblems and arrows; two countries hide only the right side,
        // so the left controls alone toggle between them.
        if (countryIds.size() == 1) {
            leftEmblemIcon.setVisibility(View.INVISIBLE);
            btnLeft.setVisibility(View.INVISIBLE);
            rightEmblemIcon.setVisibility(View.INVISIBLE);
            btnRight.setVisibility(View.INVISIBLE);
        } else if (countryIds.size() == 2) {
            rightEmblemIcon.setVisibility(View.INVISIBLE);
            btnRight.setVisibility(View.INVISIBLE);
        }

        configureHeaderIconsAndTitle();

        // Arrows and side emblems both move the center; the listeners are set again on each build,
        // replacing the earlier ones.
        btnLeft.setOnClickListener(v -> clickLeft());
        btnRight.setOnClickListener(v -> clickRight());
        leftEmblemIcon.setOnClickListener(v -> clickLeft());
        rightEmblemIcon.setOnClickListener(v -> clickRight());
    }

    private void clickLeft() {
        // Moving needs at least two countries, and the position wraps, so with 3 countries
        // position 0 moves to 2.
        if (countryIds.size() < 2) {
            return;
        }

        mainPosition = getLeftPosition(countryIds.size(), mainPosition);

        configureHeaderIconsAndTitle();

        // After a move the list shows the new center country's actions, and the compass overlap is
        // checked again because the list height may change.
        adapter.setActionsList(militaryActionsForType.get(String.valueOf(countryIds.get(mainPosition))));
        adapter.notifyDataSetChanged();
        configureCompassImage();
    }

    private void clickRight() {
        // Needs three countries because with two the right side is hidden; with 3 countries
        // position 2 wraps to 0.
        if (countryIds.size() < 3) {
            return;
        }

        mainPosition = getRightPosition(countryIds.size(), mainPosition);

        configureHeaderIconsAndTitle();

        adapter.setActionsList(militaryActionsForType.get(String.valueOf(countryIds.get(mainPosition))));
        adapter.notifyDataSetChanged();
        configureCompassImage();
    }

    /**
     * Sets the title and the three emblems from mainPosition: the left emblem shows the previous
     * position and the right one the next, both wrapping, so with 4 countries and center 0 the
     * sides show positions 3 and 1.
     */
    private void configureHeaderIconsAndTitle() {
        String country = getCountryName();
        countryTitle.setText(country);
        // With a single country the side emblems are removed from the layout (GONE), not just made
        // invisible.
        if (countryIds.size() == 1) {
            centerEmblemIcon.setVisibility(View.VISIBLE);
            leftEmblemIcon.setVisibility(View.GONE);
            rightEmblemIcon.setVisibility(View.GONE);
        }
        setEmblem(centerEmblemIcon, countryIds.get(mainPosition));
        if (countryIds.size() > 1) {
            setEmblem(leftEmblemIcon, countryIds.get(getLeftPosition(countryIds.size(), mainPosition)));
        }
        if (countryIds.size() > 2) {
            setEmblem(rightEmblemIcon, countryIds.get(getRightPosition(countryIds.size(), mainPosition)));
        }
    }

    private void configureSingleHeader(View view, MovementType type, int countryId) {
        // mainPosition is 0 here, so the title is the country name of the first action in the full
        // list.
        String country = militaryActionsForType.get(ALL_MOVEMENTS).get(mainPosition).getCountryName();
        countryTitle.setText(country);

        View playerView = view.findViewById(R.id.playerEmblem);
        ImageView playerCountry = playerView.findViewById(R.id.iconCountry);
        ImageView playerParley = playerView.findViewById(R.id.iconParley);

        View enemyView = view.findViewById(R.id.enemyEmblem);
        ImageView enemyCountry = enemyView.findViewById(R.id.iconCountry);
        ImageView enemyParley = enemyView.findViewById(R.id.iconParley);

        switch (type) {
            // Active movements: the player's emblem attacks, and countryId is shown as the
            // defender at 70% scale.
            case ACTIVE:
                playerCountry.setImageResource(ResByName.mipmapIdByCountryId(PlayerCountry.getInstance().getId()));
                playerParley.setImageResource(R.drawable.ic_parley_attack_emblem);

                setEmblem(enemyCountry, countryId);
                enemyCountry.setScaleX(0.7f);
                enemyCountry.setScaleY(0.7f);

                enemyParley.setImageResource(R.drawable.ic_parley_defence_emblem);
                enemyParley.setScaleX(0.7f);
                enemyParley.setScaleY(0.7f);
                break;
            case DEFENCES:
                // Defences show an extra title, switched to the expeditionary army text if any
                // action is ALLIED_ARMY_BOT.
                OpenSansTextView tvTitleAttack = view.findViewById(R.id.tvTitleAttack);
                tvTitleAttack.setVisibility(View.VISIBLE);
                for (MilitaryAction action : militaryActionsForType.get(ALL_MOVEMENTS)) {
                    if (action.getType() == MilitaryActionType.ALLIED_ARMY_BOT) {
                        tvTitleAttack.setText(R.string.title_expeditionary_army);
                        break;
                    }
                }
                // falls through: defences use the same emblems as a return
            case RETURN:
                // Returns and defences swap the sides: the player's emblem goes in the enemy slot
                // with the attack mark, and countryId goes in the player slot at 70% scale with
                // the defence mark.
                enemyCountry.setImageResource(ResByName.mipmapIdByCountryId(PlayerCountry.getInstance().getId()));

                setEmblem(playerCountry, countryId);
                playerCountry.setScaleX(0.7f);
                playerCountry.setScaleY(0.7f);

                playerParley.setImageResource(R.drawable.ic_parley_defence_emblem);
                playerParley.setScaleX(0.7f);
                playerParley.setScaleY(0.7f);

                enemyParley.setImageResource(R.drawable.ic_parley_attack_emblem);
                break;
        }

    }

    /**
     * Collects each distinct source country id and numbers them 0..n-1 in HashSet iteration order,
     * not in list order; actions from countries 7, 3 and 7 give two positions.
     */
    private HashMap<Integer, Integer> getCountries(List<MilitaryAction> list) {
        HashMap<Integer, Integer> result = new HashMap<>();
        Set<Integer> hashSet = new HashSet<>();

        for (MilitaryAction action : list) {
            hashSet.add(action.getCountryId());
        }

        int i = 0;
        for (Integer countryId : hashSet) {
            result.put(i, countryId);
            i++;
        }
        return result;
    }

    /**
     * Appends every action to the list stored under its country id as a string, creating that list
     * the first time the id appears. The map must hold only ALL_MOVEMENTS beforehand or actions
     * would be added twice, which is why onDayChanged builds a fresh map before calling this.
     */
    private void splitMovementsByCountry() {
        for (MilitaryAction action : militaryActionsForType.get(ALL_MOVEMENTS)) {
            String key = String.valueOf(action.getCountryId());
            if (militaryActionsForType.containsKey(key)) {
                militaryActionsForType.get(key).add(action);
            } else {
                List<MilitaryAction> list = new ArrayList<>();
                list.add(action);
                militaryActionsForType.put(key, list);
            }
        }
    }

    /**
     * Returns the name from the first action of the center country, or an empty string if no
     * action matches.
     */
    private String getCountryName() {
        for (MilitaryAction action : militaryActionsForType.get(ALL_MOVEMENTS)) {
            if (action.getCountryId() == countryIds.get(mainPosition)) {
                return action.getCountryName();
            }
        }
        return "";
    }

    @Override
    public synchronized void onDayChanged(Date currentDate) {
        // While CalendarController is flagged as updating the day, the refresh is put off by
        // setting update, which later forces a full rebuild.
        if (CalendarController.getInstance().workUpdateDay) {
            update = true;
            return;
        }
        List<MilitaryAction> newList = MapController.getInstance().getMilitaryActionsByType(type, countryId, isMultipleDialog);
        // No movements left closes the dialog.
        if (newList.size() == 0) {
            dismiss();
            return;
        }
        // adapter is null until onCreateView finishes, so there is nothing to refresh yet.
        if (adapter == null) return;
        // Espionage is appended the same way as in onCreateView so the new list can be compared
        // with the stored one.
        if (type.equals(MovementType.DEFENCES)) {
            if (isMultipleDialog) {
                newList.addAll(MapController.getInstance().getEspionageForCountries(countryIds, null));
            } else {
                newList.addAll(MapController.getInstance().getEspionageForCountries(null, countryId));
            }
        }
        // A list of the same size in which every new action has an old one with equal unique id
        // and type counts as unchanged, and the redraw is skipped; a null date or a pending update
        // always rebuilds.
        if (currentDate != null && !update) {
            List<MilitaryAction> oldList = militaryActionsForType.get(ALL_MOVEMENTS);
            if (oldList != null && newList.size() == oldList.size()) {
                boolean isHere = true;
                for (MilitaryAction actionNew : newList) {
                    isHere = false;
                    for (MilitaryAction actionOld : oldList) {
                        if (actionNew.getUniqueId() == actionOld.getUniqueId() && actionNew.getType() == actionOld.getType()) {
                            isHere = true;
                        }
                    }
                    if (!isHere) {
                        break;
                    }
                }
                if (isHere) {
                    return;
                }
            }
        }
        // The rebuild touches views, so it runs on the UI thread, and it replaces the map so that
        // splitMovementsByCountry starts from the full list alone.
        GameEngineController.runOnUiThread(() -> {
            militaryActionsForType = new HashMap<>();
            militaryActionsForType.put(ALL_MOVEMENTS, newList);

            countryIds = getCountries(newList);
            // Marks this as a refresh so the header keeps the current position instead of
            // resetting it to 0.
            isInterfaceUpdate = true;

            configureViews();

            if (isMultipleDialog) {
                adapter.setActionsList(militaryActionsForType.get(String.valueOf(countryIds.get(mainPosition))));
            } else {
                adapter.setActionsList(militaryActionsForType.get((ALL_MOVEMENTS)));
            }

            adapter.notifyDataSetChanged();
            configureCompassImage();
            update = false;
        });
    }

    /**
     * Compares screen positions, the list's bottom edge being its top plus its height: a top of
     * 200 and a height of 500 give 700, which overlaps a compass whose top is at 650. Either edge
     * being 0 counts as no overlap.
     */
    private boolean isViewOverlapping() {
        int[] rvLocation = new int[2];
        int[] ivCompassLocation = new int[2];

        rvMovements.getLocationOnScreen(rvLocation);
        ivCompass.getLocationOnScreen(ivCompassLocation);

        int rvBottomEdge = rvLocation[1] + rvMovements.getHeight();
        int ivCompassTopEdge = ivCompassLocation[1];

        return rvBottomEdge >= ivCompassTopEdge && rvBottomEdge != 0 && ivCompassTopEdge != 0;
    }

    @Override
    public void actionButtonClicked(MilitaryAction action) {
        // A cancel click is ignored while GemsInstantController reports an instant-build click.
        if (!GemsInstantController.getInstance().isIsInstantBuildClicked()) {
            MapController.getInstance().onCancelMovementClicked(action);
        }
    }

    @Override
    public void configureCompassImage() {
        // Delayed 30 ms so that positions are read after the list has had a chance to lay out; an
        // overlap dims the compass to 35% opacity, otherwise it is fully opaque.
        TimerController.postDelayed(() -> {
            if (isViewOverlapping()) {
                ivCompass.setAlpha(.35f);
            } else {
                ivCompass.setAlpha(1f);
            }
        }, 30);
    }

    // ids from 1000 up belong to bandits
    private void setEmblem(ImageView icon, int id) {
        // Ids below BANDITS_ID_INDICATOR are countries with a mipmap emblem; the rest get their
        // emblem from BanditsController.
        if (id < BanditsController.BANDITS_ID_INDICATOR) {
            icon.setImageResource(ResByName.mipmapIdByCountryId(id));
        } else {
            icon.setImageResource(BanditsController.getInstance().getBanditsEmblemById(id));
        }
    }

    /**
     * Previous position with wrap-around: position 0 maps to the last index.
     */
    private int getLeftPosition(int totalCountries, int position) {
        int lastPosition = totalCountries - 1;
        if (position == 0) return lastPosition;
        return position - 1;
    }

    /**
     * Next position with wrap-around: the last index maps to 0.
     */
    private int getRightPosition(int totalCountries, int position) {
        int lastPosition = totalCountries - 1;
        if (position == lastPosition) return 0;
        return position + 1;
    }

}
