/*
 * Builds the list of actions shown in a country dialog as RecyclerView rows. Each row's label,
 * icon, dimming and timer badge come from current game state. The menu type decides in
 * createMenuItems which actions appear, and each bind queries the game controllers again, so a
 * label can switch between paired actions such as signing and terminating. For menu types 3, 4 and
 * 5, the first bind measures every row once it is laid out and stores a first-row height in static
 * fields shared by all adapters of that type; later binds stretch the first row to that height.
 * Taps are passed to the MenuOnClickListener with the row's type.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.AlliedArmyController;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InvasionController;
import com.garvavo.modernagepremium.controllers.MeetingsController;
import com.garvavo.modernagepremium.controllers.MercenariesController;
import com.garvavo.modernagepremium.controllers.NuclearProgramController;
import com.garvavo.modernagepremium.controllers.ReligionController;
import com.garvavo.modernagepremium.controllers.SaboteurController;
import com.garvavo.modernagepremium.enums.CountryMenuItemType;
import com.garvavo.modernagepremium.models.AlliedArmy;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * An instance is tied to one country id and one menu type; its item list is built in the
 * constructor and rebuilt only by resetMenuItems.
 */
public class CountryDialogMenuAdapter extends RecyclerView.Adapter<CountryDialogMenuAdapter.ViewHolder> {

    /**
     * These values are matched by plain number in createMenuItems, and the bind code gives white
     * titles to any menu type above 2.
     */
    public static final int MENU_TYPE_1 = 1; // free
    public static final int MENU_TYPE_3 = 3; // fight
    public static final int MENU_TYPE_4 = 4; // diplomacy
    public static final int MENU_TYPE_5 = 5; // treaty

    private int menuType;
    private int countryId;
    /**
     * Total height in pixels for the menu. It stays -1 when the four-argument constructor is used,
     * which makes the height pass store -1 and skip stretching.
     */
    private int sizePX = -1;

    private LayoutInflater mInflater;
    private MenuOnClickListener mListener;
    private ArrayList<CountryMenuItemType> menuItemTypes;
    /**
     * Row views keyed by adapter position, filled by the layout listener; measuring starts only
     * once it holds one view per item.
     */
    private SparseArray<View> viewAdapter;
    /**
     * Tallest measured heights of the last row and the first row, kept as running maxima during
     * the height pass.
     */
    private int sizeLastLine;
    private int sizeFirstLine;

    /**
     * First-row heights cached per menu type and shared by every adapter instance: 0 means not yet
     * measured, -1 means the menu did not fit and rows keep their natural height, and a positive
     * value is applied to first-row items.
     */
    private static int menuHeightThree = 0;
    private static int menuHeightFour = 0;
    private static int menuHeightFive = 0;

    /**
     * sizePX is the total height to fill; createMenuItems runs last because it reads countryId.
     */
    public CountryDialogMenuAdapter(Context context, int menuType, int countryId, int sizePX, MenuOnClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mListener = listener;
        this.menuType = menuType;
        this.countryId = countryId;
        this.sizePX = sizePX;
        createMenuItems(menuType);
    }

    /**
     * Leaves sizePX at -1, so for menu types 3 to 5 the measuring pass caches -1 and no row is
     * stretched.
     */
    public CountryDialogMenuAdapter(Context context, int menuType, int countryId, MenuOnClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mListener = listener;
        this.menuType = menuType;
        this.countryId = countryId;
        createMenuItems(menuType);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the view layout params from the
        // RecyclerView without attaching it here.
        View view = mInflater.inflate(R.layout.rv_item_main_dialog, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The type is held in a final local so the click listener reports the type of the row that
        // was bound.
        final CountryMenuItemType type = menuItemTypes.get(position);

        // A zero cache means this menu type has not been measured yet; menu type 1 is never
        // measured because getMenuHeight returns -1 for it.
        if (getMenuHeight(menuType) == 0) {
            holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                // Each bound row registers its view as it is laid out; the map is keyed by
                // position, so a rebind of the same position overwrites its entry instead of
                // adding one.
                viewAdapter.put(position, holder.itemView);
                // The pass runs once every row has reported and no other listener has already
                // stored a height for this menu type.
                if (viewAdapter.size() == getItemCount() && getMenuHeight(menuType) == 0) {
                    for (int j = viewAdapter.size() - 1; j >= 0; j--) {
                        // Positions below 3 for type 5, or below 4 otherwise, count as the first
                        // line; the rest form the last line.
                        if (j < (menuType == MENU_TYPE_5 ? 3 : 4)) {
                            if (viewAdapter.get(j).getHeight() > sizeFirstLine) {
                                sizeFirstLine = viewAdapter.get(j).getHeight();
                            }
                        }

                        if (j >= (menuType == MENU_TYPE_5 ? 3 : 4)) {
                            if (viewAdapter.get(j).getHeight() > sizeLastLine) {
                                sizeLastLine = viewAdapter.get(j).getHeight();
                            }
                        }
                    }

                    // Example: sizePX 500, tallest first-row item 120 and tallest last-row item
                    // 100 give 120 + (500 - 100 - 120) / 2 = 260, so the first row takes half of
                    // the 280 spare pixels; notifyDataSetChanged then rebinds, and the else branch
                    // below applies that height.
                    if (sizePX > (sizeFirstLine + sizeLastLine)) {
                        int size = sizeFirstLine + (sizePX - sizeLastLine - sizeFirstLine) / 2;
                        setMenuHeight(menuType, size);
                        notifyDataSetChanged();
                    } else {
                        // Storing -1 instead of leaving 0 stops later binds from measuring again a
                        // menu that has no spare space.
                        setMenuHeight(menuType, -1);
                    }
                }
                // Once this menu type has a cached height, the listener is no longer needed.
                if (getMenuHeight(menuType) != 0) {
                    holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                }
            });
        } else if (position < (menuType == MENU_TYPE_5 ? 3 : 4) && getMenuHeight(menuType) > 0) {
            // Only first-row positions (0 to 2 for MENU_TYPE_5, otherwise 0 to 3) receive the
            // stretched height.
            holder.itemView.getLayoutParams().height = getMenuHeight(menuType);
        }

        // Icon, alpha, timer badge and title are worked out from controller state on every bind,
        // so a rebind shows changed treaties, armies or cooldowns.
        holder.icon.setImageResource(getResourceIconForType(type));
        holder.icon.setAlpha(getAlphaForType(type));
        holder.iconTime.setVisibility(getResourceTimeVisible(type));
        holder.title.setText(GameEngineController.getContext().getResources().getString(getResourceStringForType(type)));

        // Applies to menu types 3, 4 and 5; type 1 keeps the title colour from the layout.
        if (menuType > 2) {
            holder.title.setTextColor(GameEngineController.getColor(R.color.colorWhite));
        }

        holder.itemContainer.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The listener gets the enum type rather than the position, which stays correct
                // even when optional items shift positions.
                mListener.menuItemSelected(type);
                delayedReset();
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuItemTypes.size();
    }

    /**
     * Maps each action to its title. Several cases read controller state, so one row can toggle
     * between starting and ending an action; unlisted types fall back to the free-country title.
     */
    private int getResourceStringForType(CountryMenuItemType type) {
        switch (type) {
            case FREE_COUNTRY: return R.string.staff_orders_btn_title_free_country;
            case DARK_NIGHT: return R.string.title_dark_night;
            case GIVE_PRESENT: return R.string.title_send_gift;
            case INTIMIDATE: return R.string.title_intimidate;
            case SEND_MERCENARIES: return R.string.title_send_mercenaries;
            case SEND_HELP: return R.string.diplomacy_event_dialog_title_button_resource_help;
            case GIVE_HOPE: return R.string.title_offer_hope;
            case TRIBUTE: {
                // Needs an annexed record for this id. A country already paying tribute gets the
                // exemption title, otherwise the obligation title.
                AnnexedCountry annexedCountry =
                        AnnexationController.getInstance().getAnnexedCountryById(countryId);

                if (annexedCountry.isPayingTribute()) {
                    return R.string.title_exempt_from_taxes;
                } else {
                    return R.string.title_obligate_to_taxes;
                }
            }
            case MISSIONARY_WORK: return R.string.title_missionary_work;
            // The same action is labelled as a demand in the war menu and as robbing a province in
            // the other menus.
            case ROB_RESOURCES: return menuType == MENU_TYPE_3 ? R.string.title_demand_resources : R.string.title_rob_province;
            case SURRENDER_WITHOUT_FORCE: return R.string.title_require_to_join_us;
            case SEND_TROOPS: {
                // With no allied army, or one not yet staying or returning, the row offers sending
                // troops; once the army is staying or returning it offers calling it back.
                AlliedArmy alliedArmy = AlliedArmyController.getInstance().getAlliedArmyToCountry(countryId, true);
                if (alliedArmy == null || (alliedArmy.getMovementStage() != AlliedArmyController.STAYING && alliedArmy.getMovementStage() != AlliedArmyController.RETURNING)) {
                    return R.string.title_send_troops;
                } else {
                    return R.string.title_return_troops;
                }
            }
            case CALL_TO_ARMS: return R.string.title_beat_to_arms;
            case BRIBE: return R.string.title_bribe;
            case ESPIONAGE: return R.string.military_action_espionage;
            case SABOTAGE: return R.string.military_action_sabotage;
            case GIVE_ARMY: return R.string.title_present_army;
            case COUP_DETAT: return R.string.title_make_revolution;
            case IMPROVE_RELATIONSHIP: return R.string.title_improve_relationship;
            case UPHOLD_SOVEREIGNTY: return R.string.title_support_sovereignty;
            case REQUEST_FOR_ATTACK: return R.string.ask_to_attack_state;
            case NUCLEAR_WARFARE: return R.string.nuclear_title_nuclear_warfare;
            case ATTACK: return R.string.staff_orders_btn_title_attack_country;
            case OFFEND: return R.string.title_abuse;
            case BUILD_EMBASSY: {
                DiplomacyAssets da = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                // Only an existing embassy with no build days left switches the title to
                // destroying it; any pending build shows the build title.
                if (da.getHasEmbassy() == 0 && da.getEmbassyBuildDays() == 0) {
                    return R.string.title_representation;
                } else if (da.getHasEmbassy() == 1 && da.getEmbassyBuildDays() == 0) {
                    return R.string.title_destroy_representation;
                } else {
                    return R.string.title_representation;
                }
            }
            case NONAGGRESSION_PACT: {
                DiplomacyAssets da = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                // The pacts below follow the same pattern: an active agreement with no pending
                // request days offers termination, and every other combination, including a
                // request in progress, offers signing.
                if (da.getPeaceTreatyTerm() == 0 && da.getPeaceTreatyRequestDays() == 0) {
                    return R.string.diplomacy_options_dialog_btn_treaty;
                } else if (da.getPeaceTreatyTerm() > 0 && da.getPeaceTreatyRequestDays() == 0) {
                    return R.string.title_terminate_nonaggression_pact;
                } else {
                    return R.string.diplomacy_options_dialog_btn_treaty;
                }
            }
            case DEFENSIVE_ALLIANCE: {
                DiplomacyAssets da = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                if (da.getHasDefensiveAlliance() == 0 && da.getDefensiveAllianceRequestDays() == 0) {
                    return R.string.title_defensive_alliance;
                } else if (da.getHasDefensiveAlliance() == 1 && da.getDefensiveAllianceRequestDays() == 0) {
                    return R.string.title_break_defensive_alliance;
                } else {
                    return R.string.title_defensive_alliance;
                }
            }
            case TRADE_AGREEMENT: {
                DiplomacyAssets da = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                if (da.getHasTradeAgreement() == 0 && da.getTradeAgreementRequestDays() == 0) {
                    return R.string.diplomacy_event_dialog_trade_agreement;
                } else if (da.getHasTradeAgreement() == 1 && da.getTradeAgreementRequestDays() == 0) {
                    return R.string.title_terminate_trade_treaty;
                } else {
                    return R.string.diplomacy_event_dialog_trade_agreement;
                }
            }
            case RESEARCH_AGREEMENT: {
                DiplomacyAssets da = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                // The research contract has no pending state, so only the has-contract flag
                // decides the title.
                if (da.getHasResearchContract() == 0) {
                    return R.string.title_research_contract;
                } else {
                    return R.string.title_break_research_contract;
                }
            }
            default: return R.string.staff_orders_btn_title_free_country;
        }
    }

    /**
     * Picks the icon with state checks like those for the titles, using the cancel variant when
     * the action would undo something already in place; the default is the free-country icon.
     */
    private int getResourceIconForType(CountryMenuItemType type) {
        switch (type) {
            case FREE_COUNTRY: return R.drawable.ic_menu_give_independence;
            case SEND_MERCENARIES: return R.drawable.ic_menu_send_mercenaries;
            case INTIMIDATE: return R.drawable.ic_menu_intimidate;
            case SEND_HELP:
            case GIVE_PRESENT: return R.drawable.ic_menu_send_help;
            case GIVE_HOPE: return R.drawable.ic_menu_give_hope;
            case DARK_NIGHT: return R.drawable.ic_menu_dark_night;
            case TRIBUTE:
                AnnexedCountry annexedCountry = AnnexationController.getInstance().getAnnexedCountryById(countryId);
                if (annexedCountry.isPayingTribute()) {
                    return R.drawable.ic_menu_tribute_off;
                } else {
                    return R.drawable.ic_menu_tribute_on;
                }
            case MISSIONARY_WORK: return R.drawable.ic_menu_missionary_work;
            case ROB_RESOURCES: return R.drawable.ic_menu_rob_resources;
            case SURRENDER_WITHOUT_FORCE: return R.drawable.ic_menu_require_union;
            case SEND_TROOPS:
                // This lookup passes false; the send icon stays while no army exists or it is
                // still traveling, and any other stage shows the cancel icon.
                if (AlliedArmyController.getInstance().getAlliedArmyToCountry(countryId, false) == null
                        || AlliedArmyController.getInstance().getAlliedArmyToCountry(countryId, false).getMovementStage() == AlliedArmyController.TRAVELING) {
                    return R.drawable.ic_menu_send_army;
                } else {
                    return R.drawable.ic_menu_send_army_cancel;
                }
            case CALL_TO_ARMS:
                // A non-null result from getAlliedArmyFromCountry with argument 1 switches to the
                // cancel icon.
                if (AlliedArmyController.getInstance().getAlliedArmyFromCountry(countryId, 1) != null) {
                    return R.drawable.ic_menu_call_arms_cancel;
                } else {
                    return R.drawable.ic_menu_call_arms;
                }
            case ESPIONAGE: return R.drawable.ic_menu_espionage;
            case BRIBE: return R.drawable.ic_menu_bribe;
            case SABOTAGE: return R.drawable.ic_menu_sabotage;
            case GIVE_ARMY: return R.drawable.ic_menu_give_army;
            case COUP_DETAT: return R.drawable.ic_menu_revolution;
            case IMPROVE_RELATIONSHIP: return R.drawable.ic_menu_up_relation;
            case UPHOLD_SOVEREIGNTY: return R.drawable.ic_menu_support;
            case REQUEST_FOR_ATTACK: return R.drawable.ic_menu_ask_attack;
            case NUCLEAR_WARFARE: return R.drawable.ic_menu_nuclear;
            case ATTACK: return R.drawable.ic_menu_send_mercenaries;
            case OFFEND: return R.drawable.ic_menu_offend;
            case BUILD_EMBASSY: {
                DiplomacyAssets da = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                if (da.getHasEmbassy() == 1 && da.getEmbassyBuildDays() == 0) {
                    return R.drawable.ic_menu_embassy_cancel;
                } else {
                    return R.drawable.ic_menu_embassy;
                }
            }
            case NONAGGRESSION_PACT: {
                DiplomacyAssets da = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                if (da.getPeaceTreatyTerm() > 0 && da.getPeaceTreatyRequestDays() == 0) {
                    return R.drawable.ic_menu_nonagression_cancel;
                } else {
                    return R.drawable.ic_menu_nonagression;
                }
            }
            case DEFENSIVE_ALLIANCE: {
                DiplomacyAssets da = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                if (da.getHasDefensiveAlliance() == 1 && da.getDefensiveAllianceRequestDays() == 0) {
                    return R.drawable.ic_menu_defence_unpact;
                } else {
                    return R.drawable.ic_menu_defence_pact;
                }
            }
            case TRADE_AGREEMENT: {
                DiplomacyAssets da = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                if (da.getHasTradeAgreement() == 1 && da.getTradeAgreementRequestDays() == 0) {
                    // The trade agreement reuses the tribute icons, with the off icon marking an
                    // agreement in force.
                    return R.drawable.ic_menu_tribute_off;
                } else {
                    return R.drawable.ic_menu_tribute_on;
                }
            }
            case RESEARCH_AGREEMENT: {
                DiplomacyAssets da = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                if (da.getHasResearchContract() == 0) {
                    return R.drawable.ic_menu_research;
                } else {
                    return R.drawable.ic_menu_research_cancel;
                }
            }
            default: return R.drawable.ic_menu_give_independence;
        }
    }

    /**
     * Returns View.VISIBLE for the small timer icon while a timed process tied to this row runs,
     * and View.GONE otherwise. The switch goes by enum ordinal, so reordering CountryMenuItemType
     * changes which rows these checks apply to.
     */
    private int getResourceTimeVisible(CountryMenuItemType type) {
        // cases are the enum ordinals of the menu item types
        switch (type.ordinal()) {
            case 5:
            case 24: {
                // Two ordinals share the mercenary campaign check.
                if (MercenariesController.getInstance().isCampaignToCountry(countryId)) return View.VISIBLE;
                return View.GONE;
            }
            case 21: {
                if (ReligionController.getInstance().getReligionByCountryId(countryId) != null) return View.VISIBLE;
                return View.GONE;
            }
            case 3: {
                // BigDecimal.equals also compares scale, so the timer shows only for a status
                // equal to ONE with scale zero.
                if (NuclearProgramController.getInstance().getNuclearProgramStatus().equals(BigDecimal.ONE)) return View.VISIBLE;
                return View.GONE;
            }
            case 14: {
                AlliedArmy alliedArmy = AlliedArmyController.getInstance().getAlliedArmyToCountry(countryId, true);
                // The timer shows while the army sent to this country is traveling or returning,
                // not while it is staying.
                if (alliedArmy != null && (alliedArmy.getMovementStage() == AlliedArmyController.TRAVELING || alliedArmy.getMovementStage() == AlliedArmyController.RETURNING)) {
                    return View.VISIBLE;
                }
                return View.GONE;
            }
            case 15: {
                if (AlliedArmyController.getInstance().getAlliedArmyFromCountry(countryId, 0) != null) {
                    return View.VISIBLE;
                }
                return View.GONE;
            }
            case 9: {
                DiplomacyAssets da = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                // For the diplomacy ordinals the timer shows while build or request days are still
                // counting down, with the flag conditions each case requires.
                if (da.getHasEmbassy() > 0 && da.getEmbassyBuildDays() > 0) {
                    return View.VISIBLE;
                }
                return View.GONE;
            }
            case 10: {
                DiplomacyAssets da = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                if (da.getPeaceTreatyTerm() > 0 && da.getPeaceTreatyRequestDays() > 0) {
                    return View.VISIBLE;
                }
                return View.GONE;
            }
            case 11: {
                DiplomacyAssets da = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                if (da.getHasDefensiveAlliance() == 0 && da.getDefensiveAllianceRequestDays() > 0) {
                    return View.VISIBLE;
                }
                return View.GONE;
            }
            case 12: {
                DiplomacyAssets da = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                if (da.getHasTradeAgreement() > 0 && da.getTradeAgreementRequestDays() > 0) {
                    return View.VISIBLE;
                }
                return View.GONE;
            }
            default: return View.GONE;
        }
    }

    /**
     * Returns 0.7 to dim a row and 1.0 for a normal one; the checks run in a fixed order and the
     * first matching rule decides.
     */
    private float getAlphaForType(CountryMenuItemType type) {
        switch (type) {
            // These three rules apply in every menu and return before the war check, so their
            // dimming depends only on the saboteur cooldown, the nuclear status and earlier
            // surrender demands.
            case SABOTAGE:
                if (SaboteurController.getInstance().getCooldownTime(countryId) > 0) {
                    return 0.7f;
                }
                return 1.0f;
            case NUCLEAR_WARFARE:
                // A status equal to ZERO dims nuclear warfare; it mirrors the timer rule, which
                // checks ONE.
                if (NuclearProgramController.getInstance().getNuclearProgramStatus().equals(BigDecimal.ZERO)) {
                    return 0.7f;
                }
                return 1.0f;
            case SURRENDER_WITHOUT_FORCE: {
                Country country = CountriesController.getInstance().getCountryById(countryId);
                if (country.getSurrenderDemandsAmount() > 0) {
                    return 0.7f;
                }
                return 1.0f;
            }
            default:
                break;
        }

        // While at war with the country, every menu except type 1 dims all rows but attack,
        // espionage, coup and offend; rows handled above are not affected.
        if (menuType != MENU_TYPE_1 && InvasionController.getInstance().isPlayerInWarWithCountry(countryId)) {
            switch (type) {
                case ATTACK:
                case ESPIONAGE:
                case COUP_DETAT:
                case OFFEND:
                    return 1.0f;
                default:
                    return 0.7f;
            }
        }

        // cases are the enum ordinals of the menu item types
        switch (type.ordinal()) {
            // The remaining checks go by ordinal and dim a row when a per-year counter is already
            // above zero; these annexed lookups need an annexed record for countryId.
            case 23: {
                AnnexedCountry ac = AnnexationController.getInstance().getAnnexedCountryById(countryId);
                if (ac.getIntimidatePerYear() > 0) {
                    return 0.7f;
                }
                return 1.0f;
            }
            case 26: {
                AnnexedCountry ac = AnnexationController.getInstance().getAnnexedCountryById(countryId);
                if (ac.getPromisesPerYear() > 0) {
                    return 0.7f;
                }
                return 1.0f;
            }
            case 6: {
                AnnexedCountry annexedCountry = AnnexationController.getInstance().getAnnexedCountryById(countryId);
                Country country = CountriesController.getInstance().getCountryById(countryId);
                // A robbery this year on either the annexed record or the country record dims the
                // row; a null record is skipped rather than dereferenced.
                if ((annexedCountry != null && annexedCountry.getRobberiesPerYear() > 0)
                        || (country != null && country.getRobberiesPerYear() > 0)) {
                    return 0.7f;
                }
                return 1.0f;
            }
            case 7: {
                Country country = CountriesController.getInstance().getCountryById(countryId);
                if (country.getSendAttackPerYear() > 0) {
                    return 0.7f;
                }
                return 1.0f;
            }
            case 20: {
                Country country = CountriesController.getInstance().getCountryById(countryId);
                if (country.getUpholdSovereigntyAmount() > 0) {
                    return 0.7f;
                }
                return 1.0f;
            }
            case 10:
            case 11:
            case 12:
            case 13: {
                DiplomacyAssets da = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                // Dimmed when both the embassy flag and the build days are zero, or when the flag
                // is 1 and build days remain; other combinations show the row at full alpha.
                if ((da.getHasEmbassy() == 0 && da.getEmbassyBuildDays() == 0) ||
                        (da.getHasEmbassy() == 1 && da.getEmbassyBuildDays() > 0)) {
                    return 0.7f;
                }
                return 1.0f;
            }
            case 14:
            case 15: {
                DiplomacyAssets da = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                // These two ordinals are shown at full alpha only when the defensive alliance flag
                // is not zero.
                if (da.getHasDefensiveAlliance() == 0) {
                    return 0.7f;
                }
                return 1.0f;
            }
            default:
                return 1.0f;
        }
    }

    /**
     * Rebuilds the item list and clears the measured views and row maxima. It does not notify the
     * adapter and leaves the static height cache unchanged.
     */
    public void resetMenuItems() {
        createMenuItems(menuType);
    }

    /**
     * Clearing all three caches makes the next bind of any adapter of these types measure its rows
     * again; every instance is affected because the fields are static.
     */
    public static void resetMenuHeight() {
        menuHeightThree = 0;
        menuHeightFour = 0;
        menuHeightFive = 0;
    }

    /**
     * Optional items are appended in place, so later positions shift depending on game state; use
     * getItemPosition to find a type. A menu type other than 1, 3, 4 or 5 leaves the list empty.
     */
    private void createMenuItems(int menuType) {
        menuItemTypes = new ArrayList<>();
        // Fresh containers and zeroed maxima let a new height pass start from nothing.
        viewAdapter = new SparseArray<>();
        sizeFirstLine = 0;
        sizeLastLine = 0;

        switch (menuType) {
            case 1: // Меню невойны
                menuItemTypes.add(CountryMenuItemType.FREE_COUNTRY);
                menuItemTypes.add(CountryMenuItemType.ROB_RESOURCES);
                menuItemTypes.add(CountryMenuItemType.TRIBUTE);
                menuItemTypes.add(CountryMenuItemType.INTIMIDATE);
                menuItemTypes.add(CountryMenuItemType.SEND_MERCENARIES);
                menuItemTypes.add(CountryMenuItemType.SEND_HELP);
                menuItemTypes.add(CountryMenuItemType.GIVE_HOPE);

                // Missionary work is offered only when the annexed country's religion differs from
                // the player's current religion; this needs an annexed record for countryId.
                if (!AnnexationController.getInstance().getAnnexedCountryById(countryId).
                        getReligionType().equals(ReligionController.getInstance().getReligion().getCurrentReligion())) {
                    menuItemTypes.add(CountryMenuItemType.MISSIONARY_WORK);
                }
                menuItemTypes.add(CountryMenuItemType.DARK_NIGHT);
                break;
            case 3: // Меню обьявленной войны
                menuItemTypes.add(CountryMenuItemType.ATTACK);
                menuItemTypes.add(CountryMenuItemType.ESPIONAGE);
                menuItemTypes.add(CountryMenuItemType.SABOTAGE);
                menuItemTypes.add(CountryMenuItemType.NUCLEAR_WARFARE);
                menuItemTypes.add(CountryMenuItemType.COUP_DETAT);
                menuItemTypes.add(CountryMenuItemType.SURRENDER_WITHOUT_FORCE);
                // Requesting an attack is offered only when the country list holds more than one
                // country.
                if (CountriesController.getInstance().getCountryNonSort().size() > 1) {
                    menuItemTypes.add(CountryMenuItemType.REQUEST_FOR_ATTACK);
                }
                menuItemTypes.add(CountryMenuItemType.OFFEND);
                break;
            case 4: // Меню дипломатии
                menuItemTypes.add(CountryMenuItemType.BUILD_EMBASSY);
                menuItemTypes.add(CountryMenuItemType.NONAGGRESSION_PACT);
                menuItemTypes.add(CountryMenuItemType.DEFENSIVE_ALLIANCE);
                menuItemTypes.add(CountryMenuItemType.TRADE_AGREEMENT);
                menuItemTypes.add(CountryMenuItemType.RESEARCH_AGREEMENT);
                menuItemTypes.add(CountryMenuItemType.SEND_TROOPS);
                menuItemTypes.add(CountryMenuItemType.CALL_TO_ARMS);

                // Bribery appears only while the player has a pending meeting that targets another
                // country and this country has not yet agreed to it.
                if (MeetingsController.getInstance().getPlayerPendingMeeting() != null
                        && MeetingsController.getInstance().getPlayerPendingMeeting().getTargetCountryId() != countryId
                        && !MeetingsController.getInstance().isCountryAgreeOnMeeting(
                        MeetingsController.getInstance().getPlayerPendingMeeting().getMeetingId(), countryId)) {
                    menuItemTypes.add(CountryMenuItemType.BRIBE);
                }
                break;
            case 5: // договора
                menuItemTypes.add(CountryMenuItemType.GIVE_ARMY);
                menuItemTypes.add(CountryMenuItemType.GIVE_PRESENT);
                menuItemTypes.add(CountryMenuItemType.IMPROVE_RELATIONSHIP);
                menuItemTypes.add(CountryMenuItemType.UPHOLD_SOVEREIGNTY);

                // Here the religion comes from the country record rather than an annexed record.
                if (!CountriesController.getInstance().getCountryById(countryId).
                        getReligion().equals(ReligionController.getInstance().getReligion().getCurrentReligion())) {
                    menuItemTypes.add(CountryMenuItemType.MISSIONARY_WORK);
                }
                break;
        }
    }

    /**
     * Returns the first position holding the type, or -1 when the type is absent, such as an
     * optional item that was not added.
     */
    public int getItemPosition(CountryMenuItemType type) {
        for (int i = 0; i < menuItemTypes.size(); i++) {
            if (menuItemTypes.get(i).equals(type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Menu type 1 and any unknown type report -1, which the bind code treats as already measured
     * with no stretching.
     */
    public static int getMenuHeight(int menuType) {
        switch (menuType) {
            case MENU_TYPE_3: return menuHeightThree;
            case MENU_TYPE_4: return menuHeightFour;
            case MENU_TYPE_5: return menuHeightFive;
            default: return -1;
        }
    }

    /**
     * Unknown menu types are ignored, so storing a height for type 1 has no effect.
     */
    public static void setMenuHeight(int menuTypeToSetHeight, int menuTypeHeight) {
        switch (menuTypeToSetHeight) {
            case MENU_TYPE_3: menuHeightThree = menuTypeHeight; break;
            case MENU_TYPE_4: menuHeightFour = menuTypeHeight; break;
            case MENU_TYPE_5: menuHeightFive = menuTypeHeight; break;
        }
    }

    /**
     * Holds the views of one inflated rv_item_main_dialog row, looked up once so binds do not
     * search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        OpenSansTextView title;
        ImageView icon, iconTime;
        RelativeLayout iconLayout;
        LinearLayout itemContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.icon);
            iconTime = itemView.findViewById(R.id.iconTime);
            iconLayout = itemView.findViewById(R.id.iconLayout);
            itemContainer = itemView.findViewById(R.id.itemContainer);
        }
    }

    /**
     * Callback for a tapped row, given that row's menu item type.
     */
    public interface MenuOnClickListener {
        void menuItemSelected(CountryMenuItemType menuItemSelected);
    }
}
