/*
 * Lists five tax types in a fixed order, each with a SeekBar for its tax level and a label for its
 * income per day. The levels map is held by reference and written directly when the user releases
 * a slider. The hosting Context must implement TributeChangedListener. Its tributeChanged result
 * decides whether the new level stays: on false, an info event is raised, the slider returns to
 * the level it had at touch start, and the listener is told again. The updateTributePerDay
 * overloads replace the amounts and post notifyDataSetChanged on the UI thread.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.TaxesType;
import com.garvavo.modernagepremium.interfaces.TributeChangedListener;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

public class TributeAdapter extends RecyclerView.Adapter<TributeAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Map<TaxesType, Integer> taxes;
    private Map<TaxesType, BigDecimal> taxesPerDay;
    /**
     * This fixed order defines which tax each row position shows, and its size is the row count.
     */
    private static final ArrayList<TaxesType> menuItemTypes;
    /**
     * The context is cast to TributeChangedListener in the slider callback, so it must implement
     * that interface.
     */
    private Context context;

    static {
        menuItemTypes = new ArrayList<>();
        menuItemTypes.add(TaxesType.VALUE_ADDED);
        menuItemTypes.add(TaxesType.CORPORATE);
        menuItemTypes.add(TaxesType.INCOME);
        menuItemTypes.add(TaxesType.EXCISE);
        menuItemTypes.add(TaxesType.ECO);
    }

    public TributeAdapter(Context context, Map<TaxesType, Integer> taxes, Map<TaxesType, BigDecimal> taxesPerDay) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.taxes = taxes;
        this.taxesPerDay = taxesPerDay;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_tribute, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TaxesType type = menuItemTypes.get(position);
        // The type is stored on the holder at bind time, so a recycled holder's slider writes to
        // the tax its row now shows.
        holder.type = type;
        holder.taxLevel.setThumb(context.getResources().getDrawable(getResourceIconForType(type)));
        holder.taxLevel.setThumbOffset(12);
        // The first call always sets a value different from the level (level 3 sets 2, then 3), so
        // the second call is always a real change. taxes must hold every listed type, or unboxing
        // fails here.
        holder.taxLevel.setProgress(Math.abs(taxes.get(type) - 1));
        holder.taxLevel.setProgress(taxes.get(type));

        holder.segmentTitle.setText(getResourceStringForType(type));

        // taxesPerDay must hold every listed type; a missing one makes compareTo fail.
        BigDecimal perDay = taxesPerDay.get(type);
        String taxPerDay;
        // For example, 0.4 shows "<1" in green, 2.5 rounds half-up to "+3", and 0 or any negative
        // amount shows "0" in grey.
        if (perDay.compareTo(BigDecimal.ZERO) > 0) {
            if (perDay.compareTo(BigDecimal.ONE) < 0) {
                taxPerDay = "<1";
            } else {
                taxPerDay = "+" + perDay.setScale(0, BigDecimal.ROUND_HALF_UP);
            }
            holder.taxPerDay.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorDarkGreen));
        } else {
            taxPerDay = "0";
            holder.taxPerDay.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorDarkGrey));
        }
        holder.taxPerDay.setText(taxPerDay);
    }

    @Override
    public int getItemCount() {
        return menuItemTypes.size();
    }

    /**
     * Replaces one type's amount in the shared map, then refreshes every row on the UI thread.
     */
    public void updateTributePerDay(BigDecimal value, TaxesType type) {
        taxesPerDay.remove(type);
        taxesPerDay.put(type, value);
        GameEngineController.runOnUiThread(this::notifyDataSetChanged);
    }

    /**
     * Swaps in a new map reference; later single-type updates write into this new map.
     */
    public void updateTributePerDay(Map<TaxesType, BigDecimal> taxesPerDay) {
        this.taxesPerDay = taxesPerDay;
        GameEngineController.runOnUiThread(this::notifyDataSetChanged);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        OpenSansTextView segmentTitle, taxPerDay;
        SeekBar taxLevel;
        /**
         * The slider level captured at touch start, used to revert a rejected change.
         */
        int currentPos;
        TaxesType type;

        public ViewHolder(View itemView) {
            super(itemView);
            segmentTitle = itemView.findViewById(R.id.segmentTitle);
            taxLevel = itemView.findViewById(R.id.tributeLevel);
            taxPerDay = itemView.findViewById(R.id.tributeValue);

            taxLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    currentPos = seekBar.getProgress();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int progress = seekBar.getProgress();
                    // The new level goes into the shared taxes map before the listener is asked,
                    // so a rejection must be undone below.
                    taxes.remove(type);
                    taxes.put(type, progress);
                    TributeChangedListener listener = (TributeChangedListener) context;
                    // On false, the previous level is restored in both the slider and the map, and
                    // the listener is called again with it; the result of that second call is
                    // ignored.
                    if (!listener.tributeChanged(progress, type)) {
                        GameEngineController.onEvent(EventType.EVENT_INFO, new BundleUtil().mes(R.string.dialog_negative_budget_growth).get());
                        seekBar.setProgress(currentPos);
                        int pos = seekBar.getProgress();
                        taxes.remove(type);
                        taxes.put(type, pos);
                        listener.tributeChanged(pos, type);
                    }
                }
            });
        }
    }

    /**
     * VALUE_ADDED, like any type not listed, falls through to the value-added-tax string.
     */
    private int getResourceStringForType(TaxesType type) {
        switch (type) {
            case CORPORATE:    return R.string.taxes_corporate_tax;
            case INCOME:       return R.string.taxes_income_tax;
            case EXCISE:       return R.string.taxes_excise_tax;
            case ECO:          return R.string.taxes_ecotax;
        }
        return R.string.taxes_value_added_tax;
    }

    /**
     * VALUE_ADDED, like any type not listed, falls through to the value-added-tax thumb drawable.
     */
    private int getResourceIconForType(TaxesType type) {
        switch (type) {
            case CORPORATE:    return R.drawable.sl_corporate_tax;
            case INCOME:       return R.drawable.sl_income_tax;
            case EXCISE:       return R.drawable.sl_excise_tax;
            case ECO:          return R.drawable.sl_eco_tax;
        }
        return R.drawable.sl_value_added_tax;
    }

}
