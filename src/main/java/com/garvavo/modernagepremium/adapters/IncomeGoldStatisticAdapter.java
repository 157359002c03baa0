/*
 * Builds a RecyclerView table of the player's daily gold income and expenses. The constructor
 * computes one StatisticItem per income type and per ministry from singleton controllers. It then
 * reorders the list so four income items lead, and values are never recomputed on later binds.
 * Adapter positions map onto the list with fixed offsets: 0 is the main header, 1 the income
 * header, 2–5 the four leading items, 6 the expenses header, and 7 onward the rest. Rows take
 * strings, colours and the current activity from GameEngineController's context, and some rows
 * open a resource or ministry screen when tapped.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.CountryAttitudes;
import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.activities.MinistryActivity;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.DrillLevelController;
import com.garvavo.modernagepremium.controllers.FossilResourcesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.controllers.MinistriesController;
import com.garvavo.modernagepremium.controllers.OfficersController;
import com.garvavo.modernagepremium.controllers.TributeController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.IncomeGoldType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.OfficerType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.MinistryResourcesFactory;
import com.garvavo.modernagepremium.factories.OfficersFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.Ministries;
import com.garvavo.modernagepremium.models.Officer;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.StatisticItem;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class IncomeGoldStatisticAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These match positions 0 and 1, because getItemViewType returns the position itself.
     */
    private static final int TYPE_HEADER_MAIN = 0;
    private static final int TYPE_HEADER_SECONDARY = 1;
    /**
     * Adapter position of the first expense row. Position 6 holds the expenses header, 5 is the
     * last income row, and rows from 7 read the list at position minus 3. The layout needs exactly
     * four items ahead of the expenses header.
     */
    private int separator = 7;
    private LayoutInflater mInflater;
    /**
     * Filled and valued only in the constructor; the adapter shows three header rows on top of its
     * size.
     */
    private List<StatisticItem> statisticItemList;

    public IncomeGoldStatisticAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        statisticItemList = new ArrayList<>();

        // One item per income type goes in first, then one per ministry below.
        for (IncomeGoldType type : IncomeGoldType.values()) {
            statisticItemList.add(new StatisticItem(type));
        }

        // Drops the last two income constants so they get no row.
        statisticItemList.remove(statisticItemList.size() - 1);
        statisticItemList.remove(statisticItemList.size() - 1);

        for (MinistriesType.Ministries type : MinistriesType.Ministries.values()) {
            statisticItemList.add(new StatisticItem(type));
        }

        // Drops the last two ministry constants the same way.
        statisticItemList.remove(statisticItemList.size() - 1);
        statisticItemList.remove(statisticItemList.size() - 1);

        // Ministry rows store their gold spending negated, so they render as red expenses.
        for (int i = 0; i < statisticItemList.size(); i++) {
            if (statisticItemList.get(i).getType() instanceof IncomeGoldType) {
                statisticItemList.get(i).setValue(getIncomeGoldbyType((IncomeGoldType) statisticItemList.get(i).getType()));
            } else if (statisticItemList.get(i).getType() instanceof MinistriesType.Ministries) {
                BigDecimal value = BigDecimal.valueOf(MinistriesController.getInstance().getGoldSpendingForMinistry((MinistriesType.Ministries) statisticItemList.get(i).getType())).negate();
                statisticItemList.get(i).setValue(value);
                // The ENVIRONMENT row replaces that value with the negated sum of DISASTERS and
                // ENVIRONMENT spending.
                if (statisticItemList.get(i).getType() == MinistriesType.Ministries.ENVIRONMENT) {
                    statisticItemList.get(i).setValue(BigDecimal.valueOf(MinistriesController.getInstance().getGoldSpendingForMinistry(MinistriesType.Ministries.DISASTERS) + MinistriesController.getInstance().getGoldSpendingForMinistry(MinistriesType.Ministries.ENVIRONMENT)).negate());
                }
            }
        }

        // Picks the first four items by index, still in enum order and before any sort, then takes
        // them out so only the rest gets sorted.
        StatisticItem officerForceStatistic = statisticItemList.get(2);
        StatisticItem officerIncomeStatistic = statisticItemList.get(0);
        StatisticItem goldMinesStatistic = statisticItemList.get(3);
        StatisticItem bonusStatistic = statisticItemList.get(1);

        statisticItemList.remove(officerForceStatistic);
        statisticItemList.remove(officerIncomeStatistic);
        statisticItemList.remove(goldMinesStatistic);
        statisticItemList.remove(bonusStatistic);

        // The remaining items are sorted by StatisticItem's own ordering.
        Collections.sort(statisticItemList);
        List<StatisticItem> rrr = new ArrayList<>();

        rrr.add(0, officerIncomeStatistic);
        rrr.add(1, bonusStatistic);
        rrr.add(2, officerForceStatistic);
        rrr.add(3, goldMinesStatistic);

        // Each sorted item is inserted at index 0, so the four end up at the front in reverse of
        // their sorted order: sorted [a, b, c, d] becomes [d, c, b, a, ...rest].
        Collections.sort(rrr);
        for (int i = 0; i < rrr.size(); i++) {
            statisticItemList.add(0, rrr.get(i));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == TYPE_HEADER_MAIN) {
            view = mInflater.inflate(R.layout.rv_header_statistics_main, parent, false);
            return new VHHeader(view);
        } else if (viewType == TYPE_HEADER_SECONDARY) {
            view = mInflater.inflate(R.layout.rv_header_statistics_secondary, parent, false);
            return new VHSecondaryHeader(view);
        } else if (viewType == separator - 1) {
            view = mInflater.inflate(R.layout.rv_header_statistics_secondary, parent, false);
            return new VHSecondaryHeader(view);
        } else {
            view = mInflater.inflate(R.layout.rv_item_income_gold, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class chosen in onCreateViewHolder.
        if (holder instanceof ViewHolder) {
            configureViewHolder((ViewHolder) holder, position);
        } else if (holder instanceof VHHeader) {
            configureVHHeaderHolder((VHHeader) holder);
        } else if (holder instanceof VHSecondaryHeader) {
            configureVHSecondaryHeaderHolder((VHSecondaryHeader) holder, position);
        }
    }

    private void configureVHHeaderHolder(VHHeader holder) {
        holder.headerTitle.setText(GameEngineController.getContext().getResources().getString(R.string.statistics_money_title));
    }

    /**
     * Only position 6 gets the expenses title; position 1 gets the income title.
     */
    private void configureVHSecondaryHeaderHolder(VHSecondaryHeader holder, int position) {
        if (position == separator - 1) {
            holder.headerTitle.setText(GameEngineController.getContext().getResources().getString(R.string.statistics_money_expenses_title));
        } else {
            holder.headerTitle.setText(GameEngineController.getContext().getResources().getString(R.string.statistics_money_income_title));
        }
    }

    /**
     * Maps the position to a list index with offset -2 before the separator and -3 from it on,
     * skipping the two leading headers and the expenses header. Position 2 reads index 0, position
     * 5 index 3, and position 7 index 4.
     */
    private void configureViewHolder(ViewHolder holder, int position) {

        int offset = -2;
        if (position >= separator) {
            offset = -3;
        }

        if (position != 0 && position != 1) {
            // Clears the listener from any earlier bind, so only rows passing the checks below
            // react to taps.
            holder.layoutStatistics.setOnClickListener(null);

            if (statisticItemList.get(position + offset).getType() instanceof IncomeGoldType) {
                IncomeGoldType type = (IncomeGoldType) statisticItemList.get(position + offset).getType();
                String name = GameEngineController.getContext().getString(StringsFactory.getIncomeGold(type));
                // Every income row except BANDITS gets the dot suffix, and a BANDITS click runs
                // nothing but delayedReset.
                if (!type.equals(IncomeGoldType.BANDITS)) {
                    name = name.concat(" •••");
                }
                holder.itemName.setText(name);
                holder.icon.setImageResource(IconFactory.getIncomeGold(type));
                // установить что слушатель только на определённые элементы
                if (HighlightController.getInstance().isIncomeGoldListener(type)) {
                    holder.layoutStatistics.setOnClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View v) {
                            // BONUS raises an info event with the diplomat background and
                            // investment message; any other type except BANDITS goes to
                            // UpdatesListener with false.
                            if (type == IncomeGoldType.BONUS) {
                                GameEngineController.onEvent(EventType.BASE_INFO,
                                        new BundleUtil().res(R.drawable.bg_diplomat)
                                                .mes(R.string.investition_message)
                                                .get());
                            } else if (type != IncomeGoldType.BANDITS) {
                                UpdatesListener.onResourceClicked(type, false);
                            }
                            delayedReset();
                        }
                    });
                }
            } else if (statisticItemList.get(position + offset).getType() instanceof MinistriesType.Ministries) {
                final MinistriesType.Ministries type = (MinistriesType.Ministries) statisticItemList.get(position + offset).getType();
                // Ministry names always carry the dot suffix; the same resource lookup with true
                // gives the icon.
                String name = GameEngineController.getContext().getString(MinistryResourcesFactory.getDepartmentRes(type, false)).concat(" •••");
                holder.itemName.setText(name);
                holder.icon.setImageResource(MinistryResourcesFactory.getDepartmentRes(type, true));
                // поверка чтобы статистика перестала реагировать на текущее министерство
                if (onMinistryActive(type)) {
                    holder.layoutStatistics.setOnClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View v) {
                            // The ministry screen is started through the engine's current context,
                            // and only when that context is a BaseActivity.
                            Context context = GameEngineController.getContext();
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).onMinistryActivityStart(type, true);
                            }
                            delayedReset();
                        }
                    });
                }
            }

            // Zero shows in black. Positives show in green with a plus sign, or as "<1" below 1
            // (e.g. 0.4). Negatives show in red, either as ">-1" above -1 (e.g. -0.5) or as
            // NumberHelp formats them.
            BigDecimal value = statisticItemList.get(position + offset).getValue();

            if (value.compareTo(BigDecimal.ZERO) == 0) {
                blackTextForZero(holder, value);
            } else if (value.compareTo(BigDecimal.ZERO) > 0) {
                if (value.compareTo(BigDecimal.ONE) < 0) {
                    holder.itemAmount.setText("<1");
                } else {
                    holder.itemAmount.setText("+".concat(NumberHelp.get(value)));
                }
                holder.itemAmount.setTextColor(ContextCompat.getColor(GameEngineController.getContext(), R.color.colorDarkGreen));
            } else {
                if (value.compareTo(BigDecimal.ONE.negate()) > 0) {
                    holder.itemAmount.setText(">-1");
                } else {
                    holder.itemAmount.setText(NumberHelp.get(value));
                }
                holder.itemAmount.setTextColor(ContextCompat.getColor(GameEngineController.getContext(), R.color.colorRed));
            }

            // Position 5 is the last income row before the expenses header, so its divider is
            // hidden but keeps its space.
            if (position == separator - 2) {
                holder.blackLines.setVisibility(View.INVISIBLE);
            } else {
                holder.blackLines.setVisibility(View.VISIBLE);
            }

            // The final row (size + 2) drops its divider entirely.
            if (statisticItemList.size() + 2 == position) {
                holder.blackLines.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the value formatted by NumberHelp in black.
     */
    private void blackTextForZero(ViewHolder holder, BigDecimal value) {
        holder.itemAmount.setText(NumberHelp.get(value));
        holder.itemAmount.setTextColor(ContextCompat.getColor(GameEngineController.getContext(), R.color.colorBlack));
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return statisticItemList.size() + 3;
    }

    /**
     * Returns the daily gold change for one income type, with costs coming back negative. BONUS
     * reuses ARMY, DIPLOMACY and OFFICER through recursion, which never reaches BONUS again.
     */
    private BigDecimal getIncomeGoldbyType(IncomeGoldType type) {
        BigDecimal result = BigDecimal.ZERO;
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        BigDecimal countryBonus;

        switch (type) {
            case OFFICER:
                OfficersController officersController = OfficersController.getInstance();
                // Sums maintenance for every officer type except TRADE_OFFICER, then negates the
                // total as a cost.
                for (OfficerType officerType : OfficerType.values()) {
                    if (officerType != OfficerType.TRADE_OFFICER) {
                        Officer officer = officersController.getOfficer(officerType);
                        result = result.add(BigDecimal.valueOf(OfficersFactory.getOfficerMaintainCost(officer.getOfficerType(), officer.getOfficerRank())));
                    }
                }

                result = result.negate();
                return result;
            case BONUS:
                BigDecimal countryBonusJust;
                // Country id 0 gets no attitude bonus; any other id gets 10 per attitude entry
                // equal to 1. For example, two such entries add 20 to the base income from
                // CountryConstants.incomes.
                if (playerCountry.getId() != 0) {
                    int bonus = 0;
                    for (int i = CountryAttitudes.getLength() - 1; i >= 0; i--) {
                        if (CountryAttitudes.getAttitudes(playerCountry.getId(), i) == 1) {
                            bonus += 10;
                        }
                    }
                    countryBonusJust =
                            BigDecimal.valueOf(bonus + CountryConstants.incomes[playerCountry.getId()]);
                } else {
                    countryBonusJust = BigDecimal.valueOf(CountryConstants.incomes[playerCountry.getId()]);
                }
                // countryBonus adds the gold-mine income computed with false, subtracts it
                // computed with true, then adds the budget bonus and the department gold of every
                // ministry.
                countryBonus = countryBonusJust.add(FossilResourcesController.getInstance().calculateGoldMinesIncome(false))
                        .subtract(FossilResourcesController.getInstance().calculateGoldMinesIncome(true))
                        .add(new BigDecimal(playerCountry.getMainResources().getBudgetBonus()));

                Ministries ministries = MinistriesController.getPlayerCountryMinistries(String.valueOf(playerCountry.getId()));
                for (MinistriesType.Ministries ministry : MinistriesType.Ministries.values()) {
                    double ministrySalaryGold = getMinistryGold(ministry, ministries.getMinistry(ministry));
                    countryBonus = countryBonus.add(BigDecimal.valueOf(ministrySalaryGold));
                }

                // ARMY, DIPLOMACY and OFFICER return negative costs, so negating them adds the
                // costs back. budgetBonus is subtracted here after being added into countryBonus,
                // so it cancels out.
                result = result
                        .add(new BigDecimal(playerCountry.getMainResources().getBudgetMinus()))
                        .add(getIncomeGoldbyType(IncomeGoldType.ARMY).negate())
                        .add(getIncomeGoldbyType(IncomeGoldType.DIPLOMACY).negate())
                        .add(getIncomeGoldbyType(IncomeGoldType.OFFICER).negate())
                        .subtract(new BigDecimal(playerCountry.getMainResources().getBudgetBonus()));

                // For each ministry but HOUSE_COMMUNAL, adds its gold spending minus its
                // department gold. If both ministry lookups return the same departments, this
                // department gold cancels the sum added into countryBonus.
                BigDecimal sumAllMinistries = BigDecimal.ZERO;
                Ministries ministries1 = MinistriesController.getPlayerCountryMinistries(String.valueOf(playerCountry.getId()));
                for (MinistriesType.Ministries ministry : MinistriesType.Ministries.values()) {
                    if (ministry == MinistriesType.Ministries.HOUSE_COMMUNAL) {
                        continue;
                    }
                    double ministrySalaryGold = getMinistryGold(ministry, ministries1.getMinistry(ministry));
                    sumAllMinistries = sumAllMinistries.subtract(BigDecimal.valueOf(ministrySalaryGold));
                    sumAllMinistries = sumAllMinistries.add(BigDecimal.valueOf(MinistriesController.getInstance().getGoldSpendingForMinistry(ministry)));
                }

                result = result.add(sumAllMinistries);

                // Subtracting the attitude bonus again cancels the one added into
                // countryBonusJust, so for any id the result does not depend on attitudes.
                if (playerCountry.getId() != 0) {
                    int bonus = 0;
                    for (int i = CountryAttitudes.getLength() - 1; i >= 0; i--) {
                        if (CountryAttitudes.getAttitudes(playerCountry.getId(), i) == 1) {
                            bonus += 10;
                        }
                    }
                    return result.subtract(BigDecimal.valueOf(bonus)).add(countryBonus);
                } else {
                    return result.add(countryBonus);
                }

            case ARMY:
                // Drill, embassy and bandit amounts are returned negated as expenses.
                return DrillLevelController.getInstance().calculateTotalDrillCost().negate();

            case DIPLOMACY:
                return DiplomacyController.getInstance().calculateTotalEmbassyMaintainCost().negate();

            case BANDITS:
                result = new BigDecimal(playerCountry.getMainResources().getRobbersBudgetMinus());
                return result.negate();

            case TRIBUTE:
                // Tribute and shop income are returned as positive values.
                return TributeController.getInstance().calculateTaxesIncome();

            case SHOP:
                return new BigDecimal(InAppShopController.getInstance().getDailyIncome());

            default:
                // Any other type falls back to the gold-mine income computed with true.
                return FossilResourcesController.getInstance().calculateGoldMinesIncome(true);
        }
    }

    /**
     * Returns false only when the current context is a MinistryActivity already showing this
     * ministry, so that row stays untappable there.
     */
    private boolean onMinistryActive(MinistriesType.Ministries type) {
        Context context = GameEngineController.getContext();
        return !(context instanceof MinistryActivity && ((MinistryActivity) context).getMinistry() == type);
    }

    /**
     * Multiplies each department count in the map by its unit price, looked up by key; counts 3
     * and 5 at prices 10 and 2 give 40. HOUSE_COMMUNAL returns 0 without reading the map.
     */
    private double getMinistryGold(MinistriesType.Ministries type, Map<String, Short> map) {
        double totalPrice = 0;
        if (type == MinistriesType.Ministries.HOUSE_COMMUNAL) return 0;
        for (Map.Entry<String, Short> entry : map.entrySet()) {
            double unitPrice = MinistriesType.departmentFromString(type, entry.getKey()).getPrice();
            totalPrice += entry.getValue() * unitPrice;
        }
        return totalPrice;
    }

    /**
     * Holds the views of a data row; blackLines is the divider toggled in configureViewHolder.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        OpenSansTextView itemAmount;
        OpenSansTextView itemName;
        LinearLayout layoutStatistics;
        LinearLayout blackLines;

        private ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iconStatistic);
            itemAmount = view.findViewById(R.id.resultStatistic);
            itemName = view.findViewById(R.id.nameStatistic);
            layoutStatistics = view.findViewById(R.id.layoutStatistics);
            blackLines = view.findViewById(R.id.blackLines);
        }
    }

    /**
     * Main header holder, titled only with the money statistics string.
     */
    private class VHHeader extends RecyclerView.ViewHolder {
        OpenSansTextView headerTitle;

        public VHHeader(View itemView) {
            super(itemView);
            this.headerTitle = itemView.findViewById(R.id.headerTitle);
        }
    }

    /**
     * Secondary header holder, used at positions 1 and 6 with the same headerTitle id.
     */
    private class VHSecondaryHeader extends RecyclerView.ViewHolder {

        OpenSansTextView headerTitle;

        public VHSecondaryHeader(View itemView) {
            super(itemView);
            this.headerTitle = itemView.findViewById(R.id.headerTitle);
        }
    }

}
