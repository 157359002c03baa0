/*
 * Shows a fixed six-row list of laws, economic or military depending on the flag given to the
 * constructor, and reports taps to the caller through OnClickListener. The row at position p binds
 * the enum constant at ordinal p + 1, so ordinal 0 of either enum is never listed. On bind, each
 * row reads the adopted law from the LawsController singleton and compares its ordinal with p + 1
 * to choose full or dimmed styling. The info button builds a two-part advantage and disadvantage
 * text and passes it to infoClicked. A tap on the whole row passes the row's enum constant to
 * chooseLawClicked.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.LawsController;
import com.garvavo.modernagepremium.enums.LawEconomicType;
import com.garvavo.modernagepremium.enums.LawMilitaryType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;

public class LawAdapter extends RecyclerView.Adapter<LawAdapter.ViewHolder> {

    /**
     * Callback for the hosting screen. infoClicked receives the finished description text.
     * chooseLawClicked receives a LawEconomicType or a LawMilitaryType constant, depending on
     * isEconomic.
     */
    public interface OnClickListener {
        void infoClicked(String string);
        void chooseLawClicked(Enum aEnum);
    }

    private OnClickListener mListener;
    private LayoutInflater mInflater;
    /**
     * Set once in the constructor; it decides which enum, icons, titles and current-law getter
     * every row uses.
     */
    private boolean isEconomic;
    private Context mContext;

    public LawAdapter(Context context, boolean isEconomic, OnClickListener listener) {
        this.mInflater = LayoutInflater.from(context);

        this.mListener = listener;
        this.mContext = context;
        this.isEconomic = isEconomic;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the building-round row layout; the ViewHolder constructor hides the parts of it
        // that laws do not use.
        View view = mInflater.inflate(R.layout.rv_item_build_round, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Enum lawChosen;
        if (isEconomic) {
            // Offset by one: position 0 maps to ordinal 1, and position 5, the last since
            // getItemCount returns 6, maps to ordinal 6.
            final LawEconomicType economicBasedLaw = LawEconomicType.values()[position + 1];
            holder.buildTypeIcon.setImageResource(IconFactory.getLaw(economicBasedLaw));
            holder.storageTitle.setText(StringsFactory.getTitleEconomic(economicBasedLaw));
            lawChosen = LawsController.getInstance().getLaws().getCurrentEconomicLaw();
            holder.infoButton.setOnClickListener(v -> {
                String info;
                // Only this law's advantage string is formatted, with the "+30" argument; the
                // other economic laws use their resource strings unformatted.
                if (economicBasedLaw.equals(LawEconomicType.IMPROVED_GOODS_PRODUCTION)) {
                    String advantage = String.format(mContext.getString(StringsFactory.getDialogEconomicAdvantage(economicBasedLaw)),"+30");
                    String disadvantage = mContext.getString(StringsFactory.getDialogEconomicDisadvantage(economicBasedLaw));
                    info = advantage.concat(", \n").concat(disadvantage);
                    // Turns any "%+" in the joined text into "+%", so the percent sign ends up
                    // after the plus sign.
                    info = info.replace("%+", "+%");
                }
                else {
                    String advantage = mContext.getString(StringsFactory.getDialogEconomicAdvantage(economicBasedLaw));
                    String disadvantage = mContext.getString(StringsFactory.getDialogEconomicDisadvantage(economicBasedLaw));
                    info = advantage.concat(", \n").concat(disadvantage);
                }
                mListener.infoClicked(info);
            });
            // Holders are recycled, so both listeners are set again on every bind; that way the
            // captured constant always matches the row's current position.
            holder.itemView.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    mListener.chooseLawClicked(economicBasedLaw);
                    delayedReset();
                }
            });
        } else {
            final LawMilitaryType lawMilitaryType = LawMilitaryType.values()[position + 1];
            holder.buildTypeIcon.setImageResource(IconFactory.getLaw(lawMilitaryType));
            holder.storageTitle.setText(StringsFactory.getTitleMilitaryImproved(lawMilitaryType));
            lawChosen = LawsController.getInstance().getLaws().getCurrentMilitaryLaw();
            holder.infoButton.setOnClickListener(v -> mListener.infoClicked(getStringForType(lawMilitaryType)));
            holder.itemView.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    mListener.chooseLawClicked(lawMilitaryType);
                    delayedReset();
                }
            });
        }

        // One comparison serves both branches, because lawChosen holds whichever current law
        // matches isEconomic. Both arms set the alpha, the info icon and the label, so a recycled
        // holder never keeps the previous row's look. Example: if the current military law has
        // ordinal 3, only position 2 is fully opaque with the chosen label; every other row is at
        // 0.5 and shows the lower-cased select label.
        if (position + 1 == lawChosen.ordinal()) {
            holder.setAlpha(1);
            holder.storageTitle.setAlpha(1);
            holder.infoButton.setImageResource(R.drawable.btn_info);
            holder.buildCount.setText(R.string.law_choose_item_chosen);
        } else {
            holder.setAlpha(0.5f);
            holder.storageTitle.setAlpha(0.5f);
            holder.infoButton.setImageResource(R.drawable.btn_info_grey);
            holder.buildCount.setText(mContext.getString(R.string.law_dialog_btn_title_select).toLowerCase());
        }
    }

    /**
     * Builds the military info text from fixed factors: each value is (factor − 1) × 100,
     * truncated by intValue. For IMPROVED_MILITARY_PRODUCTION_TWO, 1.15 gives 15 and 0.8 gives
     * −20; for SIX, 1.5 gives 50 and 0.4 gives −60. A constant not listed in the switch keeps both
     * values at zero.
     */
    private String getStringForType(LawMilitaryType type) {
        BigDecimal advantage = BigDecimal.ZERO;
        BigDecimal disadvanrage = BigDecimal.ZERO;
        switch (type) {
            case IMPROVED_MILITARY_PRODUCTION_ONE:
                advantage = BigDecimal.valueOf(1.05).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                disadvanrage = BigDecimal.valueOf(0.95).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                break;
            case IMPROVED_MILITARY_PRODUCTION_TWO:
                advantage = BigDecimal.valueOf(1.15).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                disadvanrage = BigDecimal.valueOf(0.8).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                break;
            case IMPROVED_MILITARY_PRODUCTION_THREE:
                advantage = BigDecimal.valueOf(1.25).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                disadvanrage = BigDecimal.valueOf(0.7).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                break;
            case IMPROVED_MILITARY_PRODUCTION_FOUR:
                advantage = BigDecimal.valueOf(1.35).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                disadvanrage = BigDecimal.valueOf(0.6).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                break;
            case IMPROVED_MILITARY_PRODUCTION_FIVE:
                advantage = BigDecimal.valueOf(1.45).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                disadvanrage = BigDecimal.valueOf(0.5).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                break;
            case IMPROVED_MILITARY_PRODUCTION_SIX:
                advantage = BigDecimal.valueOf(1.5).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                disadvanrage = BigDecimal.valueOf(0.4).subtract(BigDecimal.ONE).multiply(new BigDecimal("100"));
                break;
        }
        // The advantage is passed as an int and the disadvantage as the string of its int, such as
        // "-20". The final replace turns any "%-" into "-%".
        String strAdv = mContext.getString(R.string.law_dialog_military_advantage, advantage.intValue());
        String strDeadv = mContext.getString(R.string.law_dialog_military_disadvantage, String.valueOf(disadvanrage.intValue()));

        String finalString = strAdv.concat(", \n").concat(strDeadv);
        return finalString.replace("%-", "-%");
    }

    @Override
    public int getItemCount() {
        return 6;
    }

    /**
     * Holds the row's views. buildRound is only dimmed here and never filled.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView buildTypeIcon;
        ImageView infoButton;
        ImageView buildRound;
        OpenSansTextView buildCount;
        OpenSansTextView storageTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            buildTypeIcon = itemView.findViewById(R.id.buildTypeIcon);
            buildRound = itemView.findViewById(R.id.buildRound);
            storageTitle = itemView.findViewById(R.id.storageTitle);
            infoButton = itemView.findViewById(R.id.infoButton);
            buildCount = itemView.findViewById(R.id.buildCount);
            // Removes the instant-build button of the shared layout, and forces count and title
            // visible because they carry the law's label and title.
            itemView.findViewById(R.id.buildInstantButton).setVisibility(View.GONE);
            buildCount.setVisibility(View.VISIBLE);
            storageTitle.setVisibility(View.VISIBLE);
        }

        /**
         * Dims only the icon and its round background; the title's alpha is set separately in
         * onBindViewHolder.
         */
        public void setAlpha(float alpha) {
            buildTypeIcon.setAlpha(alpha);
            buildRound.setAlpha(alpha);
        }
    }

}
