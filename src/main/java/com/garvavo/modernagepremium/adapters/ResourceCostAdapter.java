/*
 * Holds resource costs, each a type name and a positive amount, all scaled by one shared
 * multiplier count, and shows them as grid cells. Each cell shows the player's current stock and
 * the signed required amount. The same list drives game actions: checking affordability, deducting
 * or adding scaled amounts in PlayerCountry, finding how often the cost fits into stock, pricing
 * it in gems and building an adapter of shortfalls. Callers add resources first and then call
 * setRecyclerView, which picks the column count and may pad the list with empty placeholders.
 * Every method that reads a type or amount skips placeholders.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.factories.TradeRatesFactory;
import com.garvavo.modernagepremium.models.CostBuild;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class ResourceCostAdapter extends RecyclerView.Adapter<ResourceCostAdapter.ViewHolder>  {

    private ArrayList<ResourceCost> resourceCosts;
    /**
     * Multiplier applied to every amount when it is shown, checked, deducted, added or priced; the
     * stored amounts stay unscaled.
     */
    private BigDecimal count = BigDecimal.ZERO;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Static, so one computed size is shared by all instances; zero means it has not been computed
     * yet.
     */
    private static float textSize;
    private boolean spanSizeAdapter;
    private boolean isGreenText;

    public static float getTextSize() {
        if (textSize == 0) {
            // The text size in pixels is 60% of the drawable's minimum height, e.g. a 50 px height
            // gives 30 px. It is computed once, on the first call, through the game context.
            textSize = GameEngineController.getContext().getResources().getDrawable(R.drawable.ic_resources_black_wall).getMinimumHeight() * 0.6f;
        }
        return textSize;
    }

    public ArrayList<ResourceCost> getResourceCosts() {
        // Returns the live list, so changes made by the caller affect what is bound and summed.
        return resourceCosts;
    }

    /**
     * Takes its context from GameEngineController; getHalfAdapter uses this form.
     */
    public ResourceCostAdapter (int count) {
        setInitAdapter(GameEngineController.getContext(), count);
    }

    /**
     * Count starts at 0, so every scaled amount is zero until setCount supplies a multiplier.
     */
    public ResourceCostAdapter (Context context) {
        setInitAdapter(context, 0);
    }

    public ResourceCostAdapter (Context context, int count) {
        setInitAdapter(context, count);
    }

    public ResourceCostAdapter (Context context, BigDecimal count) {
        setInitAdapter(context, count);
    }

    /**
     * Both setInitAdapter forms replace the list with an empty one, dropping any resources added
     * earlier.
     */
    public void setInitAdapter(Context context, int count) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        resourceCosts = new ArrayList<>();
        this.count = new BigDecimal(count);
    }

    public void setInitAdapter(Context context, BigDecimal count) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        resourceCosts = new ArrayList<>();
        this.count = count;
    }

    public void addResource(String type, BigDecimal amount) {
        // Only strictly positive amounts are kept, and zero or negative costs are dropped. This
        // also keeps the later divisions by amount from dividing by zero.
        if (amount.compareTo(BigDecimal.ZERO) > 0) {
            ResourceCost resourceCost = new ResourceCost();
            resourceCost.type = type;
            resourceCost.amount = amount;
            resourceCosts.add(resourceCost);
        }
    }

    public void addResource(Enum type, int amount) {
        // Goes through the Enum, BigDecimal overload, which stores String.valueOf(type) as the
        // type name.
        addResource(type, new BigDecimal(amount));
    }

    public void addResource(Enum type, double amount) {
        // BigDecimal.valueOf uses the double's shortest decimal form, so 0.1 stays 0.1 in later
        // products.
        addResource(type, BigDecimal.valueOf(amount));
    }

    public void addResource(CostBuild costBuilder) {
        for (Map.Entry<Enum, BigDecimal> o : costBuilder.getCostBuild().entrySet()) {
            addResource(o.getKey(), o.getValue());
        }
    }

    public void addResource(CostBuild costBuilder, double count) {
        for (Map.Entry<Enum, BigDecimal> o : costBuilder.getCostBuild().entrySet()) {
            Enum resourceType = o.getKey();
            // new BigDecimal(double) keeps the double's exact binary value, so whole counts such
            // as 2 scale exactly.
            BigDecimal resourceAmount = o.getValue().multiply(new BigDecimal(count));
            addResource(resourceType, resourceAmount);
        }
    }

    public void addResourceCancel(Enum type, int amount) {
        // Refunds 70% of the amount, e.g. 10 becomes 7.0; a non-positive result is dropped by
        // addResource.
        addResource(type, new BigDecimal(amount).multiply(BigDecimal.valueOf(0.7)));
    }

    public void addResourceCancel(CostBuild costBuilder) {
        for (Map.Entry<Enum, BigDecimal> o : costBuilder.getCostBuild().entrySet()) {
            // intValue truncates any fraction before the 70% is taken, e.g. 12.9 becomes 12 and
            // then 8.4.
            addResourceCancel(o.getKey(), o.getValue().intValue());
        }
    }

    public void addResource(Enum type, BigDecimal amount) {
        if (amount.compareTo(BigDecimal.ZERO) > 0) {
            ResourceCost resourceCost = new ResourceCost();
            // Types are compared later against strings such as "GOLD" and "GOLD_PER_DAY", so this
            // text must match those names.
            resourceCost.type = String.valueOf(type);
            resourceCost.amount = amount;
            resourceCosts.add(resourceCost);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_resource_cost, parent, false);
        return new ViewHolder(view);
    }

    public static void setTextSize(OpenSansTextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ResourceCost resourceCost = resourceCosts.get(position);
        // INVISIBLE keeps the placeholder's grid slot while drawing nothing, which is what centres
        // padded rows.
        if (resourceCost.isEmpty) {
            holder.resourceCostBlock.setVisibility(View.INVISIBLE);
        } else {
            setTextSize(holder.resourceCount);
            setTextSize(holder.resourceName);

            holder.resourceCostBlock.setVisibility(View.VISIBLE);
            holder.resourceName.setText(StringsFactory.getProduction(resourceCost.type));
            holder.resourceIcon.setImageResource(IconFactory.getResourceTrade(resourceCost.type));
            // For GOLD_PER_DAY the cell shows the player's daily budget growth instead of a stored
            // stock.
            if (IndustryType.getOther(resourceCost.type) == OtherResourceType.GOLD_PER_DAY) {
                double d = PlayerCountry.getInstance().getMainResources().getBudgetGrowth().doubleValue();
                // RoundingMode.DOWN truncates toward zero, e.g. 12.7 shows 12 and -3.5 shows -3.
                holder.resourceCount.setText(String.valueOf(new BigDecimal(d).setScale(0, RoundingMode.DOWN)));
            } else {
                holder.resourceCount.setText(String.valueOf(PlayerCountry.getInstance().getResourcesByType(resourceCost.type).setScale(0, RoundingMode.DOWN)));
            }
            HighlightController.getInstance().setImageViewListener(holder.resourceBlock, resourceCost.type);
            String sign;
            // Green mode presents the amounts as a gain with a plus sign and skips the
            // affordability test.
            if (isGreenText) {
                holder.currentCountText.setTextColor(ContextCompat.getColor(GameEngineController.getContext(), R.color.colorDarkGreen));
                sign = "+";
            }
            else {
                // The text is grey when the player holds amount × count of this type and red when
                // not.
                if (PlayerCountry.getInstance().getHaveResourcesByType(resourceCost.type, resourceCost.amount.multiply(count))) {
                    holder.currentCountText.setTextColor(ContextCompat.getColor(GameEngineController.getContext(), R.color.colorDarkGrey));
                }
                else {
                    holder.currentCountText.setTextColor(ContextCompat.getColor(GameEngineController.getContext(), R.color.colorRed));
                }
                sign = "-";
            }
            // The shown requirement is rounded half up, e.g. 2.5 × 3 = 7.5 shows "-8", or "+8" in
            // green mode.
            holder.currentCountText.setText(sign.concat(NumberHelp.get(resourceCost.amount.multiply(count), 0, RoundingMode.HALF_UP)));
        }
    }

    /**
     * Placeholders are removed as well, but spanSizeAdapter keeps its value.
     */
    public void removeAllResources() {
        resourceCosts.clear();
    }

    public boolean isHaveAllResource() {
        // Starts true, so an empty list, or one holding only placeholders, counts as affordable.
        // The loop stops at the first shortfall.
        boolean isHave = true;
        for (ResourceCost resourceCost : resourceCosts) {
            if (!resourceCost.isEmpty && !PlayerCountry.getInstance().getHaveResourcesByType(resourceCost.type, resourceCost.amount.multiply(count))) {
                isHave = false;
                break;
            }
        }
        return isHave;
    }

    public void decAllResource() {
        for (ResourceCost resourceCost : resourceCosts) {
            // Nothing is deducted unless InteractiveController reports step 0.
            if (!resourceCost.isEmpty && InteractiveController.getInstance().getStep() == 0) {
                // GOLD keeps two decimals and other types keep whole units, both truncated. For
                // example, 2.5 × 3 = 7.5 deducts 7.50 gold or 7 units of another type.
                int afterPoint = resourceCost.type.equals("GOLD") ? 2 : 0;
                PlayerCountry.getInstance().decResourcesByType(resourceCost.type, resourceCost.amount.multiply(count).setScale(afterPoint, RoundingMode.DOWN));
            }
        }
    }

    public void addAllResource() {
        for (ResourceCost resourceCost : resourceCosts) {
            if (!resourceCost.isEmpty) {
                int afterPoint = resourceCost.type.equals("GOLD") ? 2 : 0;
                // Uses the same scaling and truncation as decAllResource, without the step check.
                PlayerCountry.getInstance().addResourcesByType(resourceCost.type, resourceCost.amount.multiply(count).setScale(afterPoint, RoundingMode.DOWN));
            }
        }
    }

    public BigDecimal maxAmountCount() {
        ArrayList<BigDecimal> allCountMax = new ArrayList<>();
        for (ResourceCost resourceCost : resourceCosts) {
            if (!resourceCost.isEmpty) {
                // Each entry gives how many whole times its unscaled amount fits into current
                // stock; count is not applied here.
                allCountMax.add(PlayerCountry.getInstance().getResourcesByType(resourceCost.type).divide(resourceCost.amount, 0, RoundingMode.DOWN));
            }
        }
        if (allCountMax.size() == 0) {
            return BigDecimal.ZERO;
        }
        // The smallest value limits the whole cost. For example, stock 50 against cost 10 gives 5
        // and stock 30 against cost 20 gives 1, so the result is 1. An empty list returns 0.
        Collections.sort(allCountMax);
        return allCountMax.get(0);
    }

    public BigDecimal getGoldPrice() {
        for (ResourceCost resourceCost : resourceCosts) {
            if (!resourceCost.isEmpty) {
                if (resourceCost.type.equals("GOLD")) {
                    // Only the first GOLD entry is counted.
                    return resourceCost.amount.multiply(count);
                }
            }
        }
        return BigDecimal.ZERO;
    }

    public void setBonusGoldPerDay() {
        for (ResourceCost resourceCost : resourceCosts) {
            if (!resourceCost.isEmpty) {
                if (resourceCost.type.equals(OtherResourceType.GOLD_PER_DAY.name())) {
                    BigDecimal bd = resourceCost.amount.multiply(count);
                    // intValue drops the fraction, e.g. 2.9 adds 2; only the first GOLD_PER_DAY
                    // entry is applied.
                    PlayerCountry.getInstance().getMainResources().addBudgetBonus(bd.intValue());
                    break;
                }
            }
        }
    }

    /**
     * Turns the scaled cost into a gold-equivalent sum, takes 0.002 of it plus half of
     * costForHalf, and floors the result. Any non-zero total costs at least one gem.
     */
    public BigDecimal getCostGems(BigDecimal costForHalf) {
        TradeRatesFactory tradeRatesFactory = new TradeRatesFactory();
        BigDecimal allCost = BigDecimal.ZERO;
        for (ResourceCost resourceCost : resourceCosts) {
            if (!resourceCost.isEmpty) {
                switch (resourceCost.type) {
                    case "GOLD":
                        allCost = allCost.add(resourceCost.amount.multiply(count));
                        break;
                    case "GOLD_PER_DAY":
                        // Each unit of daily gold counts as 250 gold, and each warrior below
                        // counts as 3 gold.
                        allCost = allCost.add(resourceCost.amount.multiply(count).multiply(new BigDecimal(250)));
                        break;
                    case "WARRIORS":
                        allCost = allCost.add(resourceCost.amount.multiply(count).multiply(new BigDecimal(3)));
                        break;
                    default:
                        // Other types are valued at the trade factory's buy price per unit.
                        allCost = allCost.add(tradeRatesFactory.getBuyPriceForType(resourceCost.type).multiply(count).multiply(resourceCost.amount));
                        break;
                }
            }
        }
        // Example with costForHalf zero: 1000 gold gives about 2, floored to 2 gems, while 100
        // gold gives about 0.2, which becomes 1.
        allCost = allCost.multiply(new BigDecimal(0.002)).add(costForHalf.multiply(new BigDecimal(0.5)));
        if (allCost.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        }
        // Values up to and including one, and negative values, fall through to one gem; exactly
        // zero already returned 0.
        if (allCost.compareTo(BigDecimal.ONE) > 0) {
            return allCost.setScale(0, RoundingMode.DOWN);
        }
        return BigDecimal.ONE;
    }

    public BigDecimal getCostGems() {
        return  getCostGems(BigDecimal.ZERO);
    }

    public String getTextCostGems(BigDecimal costForHalf) {
        // Puts an inline image tag naming the gems icon before the count.
        return String.format("[img src=ic_resources_gems/] %s", getCostGems(costForHalf));
    }

    /**
     * Builds a count-1 adapter holding the missing amount for each cost the player cannot cover.
     * For example, 120 stone needed with 45.8 held gives 120 - 45 = 75.
     */
    public ResourceCostAdapter getHalfAdapter() {
        ResourceCostAdapter halfAdapter = new ResourceCostAdapter(1);
        PlayerCountry player = PlayerCountry.getInstance();
        for (ResourceCost resourceCost : resourceCosts) {
            if (!resourceCost.isEmpty && !PlayerCountry.getInstance().getHaveResourcesByType(resourceCost.type, resourceCost.amount.multiply(count))) {
                if (resourceCost.type.equals("GOLD_PER_DAY")) {
                    // Daily gold is measured against budget growth rather than a stock; a
                    // non-positive difference is dropped by addResource.
                    halfAdapter.addResource(resourceCost.type, resourceCost.amount.multiply(count).subtract(new BigDecimal(player.getMainResources().getBudgetGrowth().doubleValue())));
                }
                else {
                    halfAdapter.addResource(resourceCost.type, resourceCost.amount.multiply(count).subtract(player.getResourcesByType(resourceCost.type).setScale(0, RoundingMode.DOWN)));
                }
            }
        }
        return halfAdapter;
    }

    /**
     * Returns the grid's span count; for two or five entries it first inserts placeholders so that
     * rows come out centred. The list is changed here, so this must run after all resources are
     * added.
     */
    public int getGridSpawnCount() {
        if (getItemCount() == 1 || getItemCount() == 3 || getItemCount() == 4) {
            return getItemCount();
        }
        else if (getItemCount() == 2) {
            // Two entries a and b become [empty, a, b, empty] across four columns.
            resourceCosts.add(0, new ResourceCost(true));
            resourceCosts.add(3, new ResourceCost(true));
            return getItemCount();
        }
        else if (getItemCount() == 5) {
            // Five entries a to e become [a, b, c, empty, d, e, empty] on a 12-span grid.
            // SpanSizeFive makes the first three cells 4 spans wide and the rest 3, giving a row
            // of three cells and a row of four.
            resourceCosts.add(3, new ResourceCost(true));
            resourceCosts.add(6, new ResourceCost(true));
            spanSizeAdapter = true;
            return 12;
        }
        else if (getItemCount() == 6) {
            // Six entries fill two rows of three.
            return 3;
        }
        else {
            // Seven or more entries, and an empty list, use four columns.
            return 4;
        }
    }

    public boolean isSpanSizeAdapter() {
        return spanSizeAdapter;
    }

    @Override
    public int getItemCount() {
        return resourceCosts.size();
    }

    public BigDecimal getCount() {
        return count;
    }

    public void setCount(BigDecimal count) {
        this.count = count;
    }

    public void setGreenText(boolean isGreenText) {
        this.isGreenText = isGreenText;
    }

    /**
     * Sets the adapter before the layout manager. getGridSpawnCount runs here and may pad the
     * list, so resources must be added beforehand.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, getGridSpawnCount());
        // Only the five-entry case sets spanSizeAdapter, so only that case gets the custom span
        // lookup.
        if (isSpanSizeAdapter()) {
            gridLayoutManager.setSpanSizeLookup(new SpanSizeFive());
        }
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    public static class SpanSizeFive extends GridLayoutManager.SpanSizeLookup {

        public SpanSizeFive() {
        }

        @Override
        public int getSpanSize(int position) {
            // Positions 0 to 2 form the first row of three; later positions fill a row of four.
            if (position < 3) {
                return 4;
            } else {
                return 3;
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView resourceIcon;
        OpenSansTextView currentCountText;
        OpenSansTextView resourceCount;
        OpenSansTextView resourceName;
        RelativeLayout resourceCostBlock;
        View resourceBlock;
        ImageView blackWall;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            resourceIcon = itemView.findViewById(R.id.resourceIcon);
            currentCountText = itemView.findViewById(R.id.currentCountText);
            resourceCount = itemView.findViewById(R.id.resourceCount);
            resourceName = itemView.findViewById(R.id.resourceName);
            resourceCostBlock = itemView.findViewById(R.id.resourceCostBlock);
            resourceBlock = itemView.findViewById(R.id.resourceBlock);
            blackWall = itemView.findViewById(R.id.blackWall);
        }
    }

    /**
     * Inner, non-static class; a placeholder built with isEmpty true has a null type and amount.
     */
    public class ResourceCost {
        public String type;
        public BigDecimal amount;
        boolean isEmpty;

        public ResourceCost() {
        }

        public ResourceCost(boolean isEmpty) {
            this.isEmpty = isEmpty;
        }
    }

}
