/*
 * Builds the Android view shown for one in-progress military action in a campaigns list, and
 * gathers those actions from the game's controllers. getLayout picks a private builder by the
 * action's type. Each builder fills a fresh vertical LinearLayout with inflated rows, using data
 * read from singleton controllers such as InvasionController, CaravanController,
 * MessagesController and AlliedArmyController. The shared context field is set at the start of
 * getLayout, and the builders read it afterwards, so they must only be reached through getLayout.
 * getActionList is independent of the view code and only merges the action lists of eight
 * controllers.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.TrophyAdapter;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DivisionType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.SpiesSucceedMessage;
import com.garvavo.modernagepremium.models.AlliedArmy;
import com.garvavo.modernagepremium.models.Caravan;
import com.garvavo.modernagepremium.models.Division;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.MilitaryAction;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton; callers obtain it through getInstance instead of constructing it.
 */
public class CampaignsViewController {

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static CampaignsViewController ourInstance;

    /**
     * Refreshed from GameEngineController on every getLayout call and read by the builders for
     * inflating, creating views and resolving strings.
     */
    private Context context;
    public static CampaignsViewController getInstance() {
        if (ourInstance == null) {
            ourInstance = new CampaignsViewController();
        }
        return ourInstance;
    }

    /**
     * Returns the view for one action by dispatching on its type; several types share a builder,
     * for example INVASION and RETURN both show the army list. If the type matches no case, view
     * stays null and an empty View is returned, so callers never receive null.
     */
    public View getLayout(MilitaryAction action) {
        // Must run before any builder, since the builders create views and read strings through
        // this field.
        context = GameEngineController.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        View view = null;
        switch (action.getType()) {
            case INVASION:
            case RETURN:
                view = getArmyView(linearLayout, inflater, action);
                break;
            case DEFENCE:
                view = getDefenceView(linearLayout, inflater, action);
                break;
            case CARAVAN:
            case ROBBERY_CARAVAN:
                view = getCaravanView(linearLayout, inflater, action);
                break;
            case ESPIONAGE:
            case ESPIONAGE_RETURN:
            case SABOTEUR:
            case SABOTEUR_RETURN:
                view = getEspionageView(linearLayout, inflater, action);
                break;
            case DIPLOMACY_ASSET:
            case TRADE_ASSET:
            case DEFENSIVE_ALLIANCE:
                view = getMeetingResultView(linearLayout, inflater, action);
                break;
            case MERCENARIES:
                view = getMercenariesView(linearLayout, inflater);
                break;
            case MISSIONARY_WORK:
                view = getMissionaryView(linearLayout, inflater);
                break;
            case INSURRECTION:
                view = getInsurrectionView(linearLayout, inflater);
                break;
            case ALLIED_ARMY:
            case ALLIED_ARMY_CAME:
            case ALLIED_ARMY_RETURN:
                view = getAlliedArmyView(linearLayout, inflater, action, false);
                break;
            case ALLIED_ARMY_BOT:
            case ALLIED_ARMY_CAME_BOT:
            case ALLIED_ARMY_RETURN_BOT:
                view = getAlliedArmyView(linearLayout, inflater, action, true);
                break;
        }
        if (view != null) {
            return view;
        }
        return new View(context);
    }

    /**
     * Lists the invading units with their counts and strength, then a spacer, then the caravan
     * loot tied to the same invasion, if there is one. Without a matching invasion the empty
     * container is returned. The loot section has two forms chosen by the caravan's attack type.
     */
    private View getArmyView(LinearLayout linearLayout, LayoutInflater inflater, MilitaryAction action) {
        Invasion currentInvasion = GameEngineController.getInstance().getInvasionController().getInvasion(action);
        if (currentInvasion == null) {
            return linearLayout;
        }
        Caravan robberyCaravan = null;
        // The loop does not break, so when several non-trade caravans (isTrade 0) carry this
        // invasion id, the last one in the list is used.
        for (Caravan caravan : CaravanController.getInstance().getCaravanList()) {
            if (caravan.getIsTrade() == 0 && caravan.getInvasionId() == currentInvasion.getInvasionId()) {
                robberyCaravan = caravan;
            }
        }

        LinearLayout headerLayout = (LinearLayout) inflater.inflate(R.layout.message_spies_succeed_army_header, null, false);
        linearLayout.addView(headerLayout);
        // Rows appear in enum declaration order, and unit types with a zero count get no row.
        for (int i = 0; i < ArmyUnitType.values().length; i++) {
            ArmyUnitType type = ArmyUnitType.values()[i];
            if (currentInvasion.getAmountByType(type).compareTo(BigInteger.ZERO) > 0) {

                PlayerCountry player = PlayerCountry.getInstance();
                // Strength comes from the player's own unit of this type. It is rounded to one
                // decimal and then truncated by intValue: 12.46 becomes 12.5 and is shown as 12.
                BigDecimal strength = player.getArmyUnitByType(type).getStrengthWithLevelAndOfficers().setScale(1, BigDecimal.ROUND_HALF_UP);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.message_spies_succeed_army_item, null, false);
                LinearLayout linearLayoutIn = layout.findViewById(R.id.spyLinearLayout);
                LinearLayout.LayoutParams linearLayoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Adds 10dp side margins so the row lines up with the inflated header.
                linearLayoutParams.setMargins(DisplayMetricsHelper.dpToPx(10),0,DisplayMetricsHelper.dpToPx(10),0);
                linearLayoutIn.setLayoutParams(linearLayoutParams);
                ((ImageView) layout.findViewById(R.id.icon)).setImageResource(IconFactory.getResourceAttack(type));
                ((OpenSansTextView) layout.findViewById(R.id.amount)).setText(String.valueOf(currentInvasion.getAmountByType(type)));
                ((OpenSansTextView) layout.findViewById(R.id.power)).setText(String.valueOf(strength.intValue()));
                linearLayout.addView(layout);
            }
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The 20 bottom padding is in raw pixels, not
        // dp, and only separates the army rows from the loot below.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1,-2));
        frameLayout.setPadding(0,0,0,20);
        linearLayout.addView(frameLayout);
        // An attack type other than -1 gets the reward header, with the caravan's trophies plus
        // gold and gems. Any other matching caravan gets the trophy dialog layout with only its
        // trophies.
        if (robberyCaravan != null && robberyCaravan.getAttackType() != -1) {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.message_pirate_reward_header, null, false);
            linearLayout.addView(layout);
            ArrayList<TrophyAdapter.TrophyItem> list = TrophyAdapter.getCaravan(robberyCaravan);

            // Gold and gems are appended only when strictly positive, so a zero or negative value
            // adds no trophy row.
            if (new BigDecimal(robberyCaravan.getGoldResources()).compareTo(BigDecimal.ZERO) > 0) {
                list.add(new TrophyAdapter.TrophyItem(OtherResourceType.GOLD, new BigDecimal(robberyCaravan.getGoldResources())));
            }
            if (new BigDecimal(robberyCaravan.getGems()).compareTo(BigDecimal.ZERO) > 0) {
                list.add(new TrophyAdapter.TrophyItem(IndustryType.GEMS, new BigDecimal(robberyCaravan.getGems())));
            }
            RecyclerView recyclerView = layout.findViewById(R.id.rewardRecycler);
            TrophyAdapter adapter = new TrophyAdapter(context, list);
            // A span count of 1 makes the grid a single column.
            recyclerView.setLayoutManager(new GridLayoutManager(context,1));
            recyclerView.setAdapter(adapter);
        } else if (robberyCaravan != null){
            LinearLayout  layout = (LinearLayout)  inflater.inflate(R.layout.dialog_trophy, null, false);
            linearLayout.addView(layout);

            RecyclerView recyclerView = layout.findViewById(R.id.trophiesView);
            recyclerView.setLayoutManager(new GridLayoutManager(context,1));
            // Hides the days-left field that the trophy dialog layout includes, since it is not
            // used here.
            layout.findViewById(R.id.daysLeft).setVisibility(View.GONE);
            TrophyAdapter adapter = new TrophyAdapter(context, TrophyAdapter.getCaravan(robberyCaravan));
            recyclerView.setAdapter(adapter);
        }
        return linearLayout;
    }

    /**
     * Shows the best spy report on the attacking invasion, or a hint text when there is none. The
     * report chosen is the success message for the same invasion and country with the largest
     * amount. Because maxRatio starts at zero, messages with an amount of zero or less are never
     * chosen. Ties keep the earlier message: amounts 0.4, 1.2, 1.2 select the first 1.2.
     */
    private View getDefenceView(LinearLayout container, LayoutInflater inflater, MilitaryAction action) {
        Message highWinLossRatio = null;
        BigDecimal maxRatio = BigDecimal.ZERO;
        List<Message> messages = MessagesController.getInstance().getMessagesSpiesSucceed();
        for (Message message : messages) {
            if (message.invasionId == action.getInvasionId() && message.countryId == action.getCountryId()) {
                BigDecimal ratio = message.amount;
                if (ratio.compareTo(maxRatio) > 0) {
                    highWinLossRatio = message;
                    maxRatio = ratio;
                }
            }
        }
        // attachToRoot is true, so the item is added to container itself, and the later
        // container.findViewById calls can find sendMoreSpiesTips.
        inflater.inflate(R.layout.campaigns_defence_item, container, true);

        if (highWinLossRatio != null) {
            // Appends the report's own layout below the item and hides the hint, because the
            // report replaces it.
            container.addView(((SpiesSucceedMessage) highWinLossRatio).getLayout(new LinearLayout(context), null));
            container.findViewById(R.id.sendMoreSpiesTips).setVisibility(View.GONE);
        } else {
            Division spies = SpiesController.getInstance().getDivision(action);
            // Any non-zero isActive counts as spies still under way, and this takes priority over
            // older failure messages.
            if (spies != null && spies.getIsActive() != 0) {
                String stringSpiesSent = context.getString(R.string.campaign_spies_sent);
                ((OpenSansTextView) container.findViewById(R.id.sendMoreSpiesTips)).setText(stringSpiesSent);
            } else {
                // Reuses the messages variable, now holding failure reports, for the same invasion
                // and country match.
                messages = MessagesController.getInstance().getMessagesSpiesFailed();
                for (Message message : messages) {
                    if (message.invasionId == action.getInvasionId() && message.countryId == action.getCountryId()) {
                        String stringSpiesCaught = context.getString(R.string.campaign_spies_caught);
                        ((OpenSansTextView) container.findViewById(R.id.sendMoreSpiesTips)).setText(stringSpiesCaught);
                        // Returns as soon as the first matching failure is found, skipping the
                        // days-left hint below.
                        return container;
                    }
                }

                // If no invasion has this id, the hint keeps whatever text the inflated layout
                // holds.
                Invasion invasion = InvasionController.getInstance().getInvasionById(action.getInvasionId());
                if (invasion != null) {
                    String text;
                    // The spy tip needs at least 10 days left and a non-zero isAttack. For
                    // example, 9 days left or isAttack 0 shows the not-enough-days text instead.
                    if (invasion.getDaysLeft() >= 10 && invasion.getIsAttack() != 0) {
                        text = context.getString(R.string.campaign_spies_tip);
                    } else {
                        text = context.getString(R.string.espionage_not_enough_days_left);
                    }
                    ((OpenSansTextView) container.findViewById(R.id.sendMoreSpiesTips)).setText(text);
                }
            }
        }
        return container;
    }

    /**
     * Lists the goods carried by a caravan as rows of name, quantity and, for ordinary caravans,
     * cost. The header is inflated first, so a missing caravan still returns the header alone.
     * Caravans with isTrade 2 or 3 have no cost column, and their header and rows are reweighted
     * to two columns.
     */
    private View getCaravanView(LinearLayout linearLayout, LayoutInflater inflater, MilitaryAction action) {
        inflater.inflate(R.layout.campaigns_caravan_header, linearLayout, true);
        Caravan caravan = CaravanController.getInstance().getCaravanById(action.getUniqueId());
        if (caravan == null) {
            return linearLayout;
        }

        if (caravan.getIsTrade() == 2 || caravan.getIsTrade() == 3) {
            // A width of 0 with weight 45 sizes each view by its share of the row's weight. The
            // same params object is assigned to both header cells.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 45;
            View header = linearLayout.findViewById(R.id.tvProductName);
            header.setLayoutParams(layoutParams);

            header = linearLayout.findViewById(R.id.tvProductQuantity);
            header.setLayoutParams(layoutParams);

        }
        List<String> productionTypes = new ArrayList<>();
        List<BigDecimal> productionQuantities = new ArrayList<>();
        // The skip test does not depend on i, so for a given caravan either every type is skipped
        // or none is. Types are skipped only when the caravan's country differs from the action's
        // and its formatted finish day also differs. Each of the three loops walks its enum
        // backwards, so rows run military, then fossil, then domestic goods, each in reverse
        // declaration order.
        for (int i = MilitaryBuildingType.values().length - 1; i >= 0; i--) {
            if (caravan.getCountryId() != action.getCountryId() &&
                    !getFinishDay(caravan).equals(action.getFinishDate())) {
                continue;
            }
            // Only positive amounts are listed. Each amount is added together with its type name,
            // which keeps the two lists index-aligned for the row loop below.
            BigDecimal amount = caravan.getMilitaryResources().getAmountByType(MilitaryBuildingType.values()[i]);
            if (amount.compareTo(BigDecimal.ZERO) > 0) {
                productionQuantities.add(amount);
                productionTypes.add(MilitaryBuildingType.values()[i].toString());
            }
        }

        for (int i = FossilBuildingType.values().length - 1; i >= 0; i--) {
            if (caravan.getCountryId() != action.getCountryId() &&
                    !getFinishDay(caravan).equals(action.getFinishDate())) {
                continue;
            }
            BigDecimal amount = caravan.getFossilResources().getAmountByType(FossilBuildingType.values()[i]);
            if (amount.compareTo(BigDecimal.ZERO) > 0) {
                productionQuantities.add(amount);
                productionTypes.add(FossilBuildingType.values()[i].toString());
            }
        }

        for (int i = DomesticBuildingType.values().length - 1; i >= 0; i--) {
            if (caravan.getCountryId() != action.getCountryId() &&
                    !getFinishDay(caravan).equals(action.getFinishDate())) {
                continue;
            }
            BigDecimal amount = caravan.getDomesticResources().getAmountByType(DomesticBuildingType.values()[i]);
            if (amount.compareTo(BigDecimal.ZERO) > 0) {
                productionQuantities.add(amount);
                productionTypes.add(DomesticBuildingType.values()[i].toString());
            }
        }

        // One inflated row per collected good; the type name string is turned into display text by
        // StringsFactory.getProduction.
        for (int i = 0; i < productionTypes.size(); i++) {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.campaigns_caravan_item, null, false);
            ((OpenSansTextView) layout.findViewById(R.id.tvProductName)).setText(StringsFactory.getProduction(productionTypes.get(i)));
            ((OpenSansTextView) layout.findViewById(R.id.tvProductQuantity)).setText(String.valueOf(productionQuantities.get(i)));

            LinearLayout.LayoutParams linearLayoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.setMargins(DisplayMetricsHelper.dpToPx(10),0,DisplayMetricsHelper.dpToPx(10),0);
            View headerLayout = layout.findViewById(R.id.headerLayout);
            headerLayout.setLayoutParams(linearLayoutParams);

            // Cost is quantity times the caravan's price, rounded to two decimals half-up and
            // shown as an absolute value. For example, 3 units at -1.5 give -4.50, which is
            // displayed as 4.50.
            if (caravan.getIsTrade() != 2 && caravan.getIsTrade() != 3) {
                BigDecimal price = (productionQuantities.get(i)).multiply(new BigDecimal(caravan.getPriceForType()))
                        .setScale(2, RoundingMode.HALF_UP).abs();
                ((OpenSansTextView) layout.findViewById(R.id.tvProductCost)).setText(String.valueOf(price));
            } else {
                // Splits the row between the left and centre columns with equal weight 45, and the
                // four views below remove the right-hand cost column.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 45;
                View leftLayout = layout.findViewById(R.id.leftLinerLayout);
                leftLayout.setLayoutParams(layoutParams);

                View centreLayout = layout.findViewById(R.id.centerLinerLayout);
                centreLayout.setLayoutParams(layoutParams);

                layout.findViewById(R.id.rightDivider).setVisibility(View.GONE);
                layout.findViewById(R.id.rightText).setVisibility(View.GONE);
                layout.findViewById(R.id.verticalDividerRight).setVisibility(View.GONE);
                layout.findViewById(R.id.horizontalDividerRight).setVisibility(View.GONE);
            }

            linearLayout.addView(layout);
        }

        return linearLayout;
    }

    /**
     * Shows one row with the icon and head count of the spy or saboteur division behind the
     * action. Of the types that getLayout sends here, ESPIONAGE and ESPIONAGE_RETURN use the spy
     * branch, and SABOTEUR and SABOTEUR_RETURN fall to the saboteur branch.
     */
    private View getEspionageView(LinearLayout linearLayout, LayoutInflater inflater, MilitaryAction action) {
        inflater.inflate(R.layout.campaigns_header_division_list, linearLayout, true);
        LinearLayout layout;
        layout = (LinearLayout) inflater.inflate(R.layout.campaigns_item_division_list, null, false);
        LinearLayout linearLayoutIn = layout.findViewById(R.id.spyLinearLayout);
        LinearLayout.LayoutParams linearLayoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(DisplayMetricsHelper.dpToPx(10),0,DisplayMetricsHelper.dpToPx(10),0);
        linearLayoutIn.setLayoutParams(linearLayoutParams);
        // Shown as the count when the controller has no division for this action.
        String amount = "0";
        if (!action.getType().equals(MilitaryActionType.ESPIONAGE)
                && !action.getType().equals(MilitaryActionType.ESPIONAGE_RETURN)
                && !action.getType().equals(MilitaryActionType.DEFENCE)) {
            ((ImageView) layout.findViewById(R.id.icon)).setImageResource(IconFactory.getDivisionCampaignUnit(DivisionType.SABOTEUR));
            // The saboteur division is looked up through the game engine's saboteur controller
            // with the same action.
            Division division = GameEngineController.getInstance().getSaboteurController().getDivision(action);
            if (division != null) {
                amount = division.getAmount();
            }
        } else {
            ((ImageView) layout.findViewById(R.id.icon)).setImageResource(IconFactory.getDivisionCampaignUnit(DivisionType.SPY));
            Division division = GameEngineController.getInstance().getSpiesController().getDivision(action);
            if (division != null) {
                amount = division.getAmount();
            }
        }
        ((OpenSansTextView) layout.findViewById(R.id.tvQuantity)).setText(amount);
        linearLayout.addView(layout);
        return linearLayout;
    }


    /**
     * Shows a two-line description of a diplomacy result: the kind of agreement, then the other
     * country's name. DIPLOMACY_ASSET and TRADE_ASSET have their own labels, and any other type,
     * here DEFENSIVE_ALLIANCE, gets the defensive alliance label.
     */
    private View getMeetingResultView(LinearLayout linearLayout, LayoutInflater inflater, MilitaryAction action) {
        inflater.inflate(R.layout.campaigns_spies_item, linearLayout, true);
        String string;
        if (action.getType().equals(MilitaryActionType.DIPLOMACY_ASSET)) {
            string = context.getString(R.string.diplomacy_options_dialog_btn_treaty);
        } else if (action.getType().equals(MilitaryActionType.TRADE_ASSET)) {
            string = context.getString(R.string.diplomacy_options_dialog_btn_trade);
        } else {
            string = context.getString(R.string.title_defensive_alliance);
        }
        // Both lines come from format strings taking one argument, joined with a newline into a
        // single text view.
        String text = context.getString(R.string.military_action_diplomacy_info_type, string) + "\n";
        text += context.getString(R.string.military_action_diplomacy_info_country, action.getCountryName());
        ((OpenSansTextView) linearLayout.findViewById(R.id.tvPopulationType)).setText(text);
        return linearLayout;
    }

    /**
     * Fills the shared single-text item with a fixed mercenaries description; the action itself is
     * not read.
     */
    private View getMercenariesView(LinearLayout linearLayout, LayoutInflater inflater) {
        inflater.inflate(R.layout.campaigns_spies_item, linearLayout, true);
        String text;
        text = GameEngineController.getContext().getString(R.string.campaign_description_mercenaries);
        ((OpenSansTextView) linearLayout.findViewById(R.id.tvPopulationType)).setText(text);
        return linearLayout;
    }

    /**
     * Same single-text item as the mercenaries view, with the missionary text.
     */
    private View getMissionaryView(LinearLayout linearLayout, LayoutInflater inflater) {
        inflater.inflate(R.layout.campaigns_spies_item, linearLayout, true);
        String text;
        text = GameEngineController.getContext().getString(R.string.missionaries_spread_religion);
        ((OpenSansTextView) linearLayout.findViewById(R.id.tvPopulationType)).setText(text);
        return linearLayout;
    }

    /**
     * Same single-text item, but resolves the text through the static
     * GameEngineController.getString helper.
     */
    private View getInsurrectionView(LinearLayout linearLayout, LayoutInflater inflater) {
        inflater.inflate(R.layout.campaigns_spies_item, linearLayout, true);
        String text;
        text = GameEngineController.getString(R.string.insurrection_is_being_deployed);
        ((OpenSansTextView) linearLayout.findViewById(R.id.tvPopulationType)).setText(text);
        return linearLayout;
    }

    /**
     * Lists the units of an allied army, looked up by the action's unique id, using the same
     * header and rows as the invasion view. An unknown army returns the empty container. Bot
     * variants first add a text line: ALLIED_ARMY_CAME_BOT reads as arrived to defend, and the
     * other two bot types read as setting off.
     */
    private View getAlliedArmyView(LinearLayout linearLayout, LayoutInflater inflater, MilitaryAction action, boolean bot) {
        AlliedArmy arm = AlliedArmyController.getInstance().getAlliedArmyById(action.getUniqueId());
        if (arm == null) {
            return linearLayout;
        }
        if(bot) {
            inflater.inflate(R.layout.campaigns_spies_item, linearLayout, true);
            String string;
            if (action.getType().equals(MilitaryActionType.ALLIED_ARMY_CAME_BOT)) {
                string = context.getString(R.string.diplomacy_allied_army_arrived_to_defend);
            } else {
                string = GameEngineController.getContext().getString(R.string.description_expeditionary_army_sets_off);
            }
            OpenSansTextView tvPopulationType = linearLayout.findViewById(R.id.tvPopulationType);
            tvPopulationType.setText(string);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvPopulationType.getLayoutParams();
            // Changes the bottom margin on the params object already attached to the text view.
            // getDimension returns pixels as a float, and the cast truncates it.
            layoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.big_research_margin_ellipse);
        }
        LinearLayout headerLayout = (LinearLayout) inflater.inflate(R.layout.message_spies_succeed_army_header, null, false);
        linearLayout.addView(headerLayout);
        for (int i = 0; i < ArmyUnitType.values().length; i++) {
            ArmyUnitType type = ArmyUnitType.values()[i];
            if (arm.getAmountByType(type).compareTo(BigInteger.ZERO) > 0) {

                PlayerCountry player = PlayerCountry.getInstance();
                // As in the invasion view, strength comes from the player's own unit of the same
                // type, not from the allied army. It is rounded to one decimal and then truncated
                // for display.
                BigDecimal strength = player.getArmyUnitByType(type).getStrengthWithLevelAndOfficers().setScale(1, BigDecimal.ROUND_HALF_UP);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.message_spies_succeed_army_item, null, false);
                LinearLayout linearLayoutIn = layout.findViewById(R.id.spyLinearLayout);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.setMargins(DisplayMetricsHelper.dpToPx(10), 0, DisplayMetricsHelper.dpToPx(10), 0);
                linearLayoutIn.setLayoutParams(linearLayoutParams);
                ((ImageView) layout.findViewById(R.id.icon)).setImageResource(IconFactory.getResourceAttack(type));
                ((OpenSansTextView) layout.findViewById(R.id.amount)).setText(String.valueOf(arm.getAmountByType(type)));
                ((OpenSansTextView) layout.findViewById(R.id.power)).setText(String.valueOf(strength.intValue()));
                linearLayout.addView(layout);
            }
        }
        return linearLayout;
    }

    /**
     * Formats the caravan's remaining days through CalendarController. getCaravanView compares the
     * result as a string with the action's finish date.
     */
    private String getFinishDay(Caravan caravan) {
        return CalendarController.getInstance().getFormatTime(caravan.getDaysLeft());
    }

    /**
     * Builds a new list on each call by concatenating each controller's actions in a fixed order:
     * spies, saboteurs, invasions, diplomacy, caravans, mercenaries, religion, allied armies.
     * Nothing is sorted or de-duplicated.
     */
    public List<MilitaryAction> getActionList() {
        List<MilitaryAction> actions = new ArrayList<>();
        actions.addAll(SpiesController.getInstance().getActions());
        actions.addAll(SaboteurController.getInstance().getActions());
        actions.addAll(InvasionController.getInstance().getActions());
        actions.addAll(DiplomacyController.getInstance().getActions());
        actions.addAll(CaravanController.getInstance().getActions());
        actions.addAll(MercenariesController.getInstance().getActions());
        actions.addAll(ReligionController.getInstance().getActions());
        actions.addAll(AlliedArmyController.getInstance().getActions());
        return actions;
    }
}
