/*
 * Shows a fixed list of four in-app sale offers, each with its own layout. The order set in the
 * constructor defines each position, and getItemViewType returns the position, so a position, a
 * view type and an offer always match. onCreateViewHolder picks the layout and sets the arc's top
 * margin from the parent width. onBindViewHolder fills in prices from StringsFactory and routes
 * buy and info taps to the OnClickListener. When DisplayMetricsHelper.sellHeightsArc is nonzero,
 * it also rescales heights and margins for each position.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.CircleArcTextView;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;

public class InAppShopSellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Positions 0 to 3 index into this list, and the same numbers serve as view types and as the
     * per-position cases in both create and bind.
     */
    private ArrayList<InAppPurchaseType> itemTypes;
    private OnClickListener mListener;
    /**
     * Width passed in by the caller and compared with DisplayMetricsHelper.easyStartWidth to
     * decide how far the arc is pushed down.
     */
    private int parentWidth;

    public InAppShopSellAdapter(Context context, OnClickListener listener, int width) {
        mInflater = LayoutInflater.from(context);
        mListener = listener;
        itemTypes = new ArrayList<>();
        itemTypes.add(InAppPurchaseType.EASY_START);
        itemTypes.add(InAppPurchaseType.GEMS_MADNESS);
        itemTypes.add(InAppPurchaseType.ROYAL_SET);
        itemTypes.add(InAppPurchaseType.TOP_3_SALES);
        parentWidth=width;
    }

    
    /**
     * View types 0 to 2 select their own layouts, and any other value, in practice 3, gets the
     * top-sales layout.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view;
        if (viewType == 0) {
            view = mInflater.inflate(R.layout.rv_item_in_sell_easy_start, parent, false);
        } else if (viewType == 1) {
            view = mInflater.inflate(R.layout.rv_item_in_sell_gems_madness, parent, false);
        } else if (viewType == 2) {
            view = mInflater.inflate(R.layout.rv_item_in_sell_royal_set, parent, false);
        } else {
            view = mInflater.inflate(R.layout.rv_item_in_sell_top_sales, parent, false);
        }
        VHItem viewHolder = new VHItem(view);

        // The cast requires circleArc's parent to be a RelativeLayout in every one of the four
        // layouts.
        RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) viewHolder.circleArc.getLayoutParams());
        // The arc moves down by a multiple of the width shortfall. For example, if the parent is
        // 10 px narrower, the royal set gets 10*3.3 = 33 px and every other offer gets 10*0.5 = 5
        // px. At full width, only the royal set gets a fixed margin; the others keep their XML
        // margin.
        if (parentWidth<DisplayMetricsHelper.easyStartWidth){
            if (viewType==2){
                lp.topMargin=(int) (( DisplayMetricsHelper.easyStartWidth-parentWidth)*3.3);
            }else {
                lp.topMargin=(int) (( DisplayMetricsHelper.easyStartWidth-parentWidth)*0.5);
            }
        }else {
            if (viewType==2){
                lp.topMargin=(int) GameEngineController.getContext().getResources().getDimension(R.dimen.margin_38_dp);
            }
        }

        return viewHolder;
    }

    
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final InAppPurchaseType type = itemTypes.get(position);

        // Every view type is built as a VHItem in onCreateViewHolder, so this cast always holds.
        final VHItem item = ((VHItem) holder);
        Context context = GameEngineController.getContext();

        item.oldPrice.setText(StringsFactory.getOldPrice(type));
        item.buySellText.setText(StringsFactory.getBuyPrice(type));

        // Position 2 is ROYAL_SET. The line count is known only after layout, so it is read just
        // before drawing. If the count never exceeds two, the listener stays attached and checks
        // again on each draw. Returning true lets the frame draw.
        if (position == 2) {
            // Switch a description longer than two lines to a single scrolling line
            ViewTreeObserver vto = item.tvDescription1.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int lineCount = item.tvDescription1.getLineCount();
                    if (lineCount > 2){
                        item.tvDescription1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        item.tvDescription1.setSingleLine(true);
                        // A repeat limit of -1 makes the marquee scroll without end, and
                        // setSelected(true) starts it.
                        item.tvDescription1.setMarqueeRepeatLimit(-1);
                        item.tvDescription1.setSelected(true);
                        item.tvDescription1.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    return true;
                }
            });
        }

        item.newPrice.setText(context.getString(R.string.gems_sell, StringsFactory.getSellProcent(type)));
        // The buy tap sends the offer's enum to the listener and then calls delayedReset; the info
        // tap below calls them in the reverse order.
        item.buySellButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                mListener.buyItemClicked(type);
                delayedReset();
            }
        });

        // The EASY_START info button shows the premium info text for EPIDEMIES, resolved to a
        // string here before it reaches the listener.
        if (type.equals(InAppPurchaseType.EASY_START)) {
            item.infoButton.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    delayedReset();
                    mListener.infoButtonClicked(
                            context.getResources().getString(
                                    StringsFactory.getPremiumInfo(InAppPurchaseType.EPIDEMIES)));
                }
            });
        } else if (type.equals(InAppPurchaseType.ROYAL_SET)) {
            configureRoyalCard(item );

        }

            // Position 1 is GEMS_MADNESS. Its title is rebuilt so that "50%" renders in green. The
            // +3 skips the three characters of "50%". For example, "Get 50% more" becomes "Get " +
            // green "50%" + " more".
            if (position==1){
                OpenSansTextView packedText= item.itemView.findViewById(R.id.packedTitle);
                if (packedText !=null){
                    String textFirst= packedText.getText().toString();
                    int indexOfSign= textFirst.indexOf("50%");
                    String firsPart= textFirst.substring(0, indexOfSign);
                    String secondPart= textFirst.substring(indexOfSign+3);
                    String codeColor="<font color='green'>";
                    String endCode="</font>";
                    String newText= firsPart+codeColor+"50%"+endCode+secondPart;
                    packedText.setText(Html.fromHtml(newText));
                }

            }

            // A zero value skips every size change below, so views keep the sizes from their
            // inflated layouts.
            if (DisplayMetricsHelper.sellHeightsArc!=0){
                item.background.getLayoutParams().height =(int) DisplayMetricsHelper.sellHeightsArc;
                item.circleArc.getLayoutParams().height =(int) DisplayMetricsHelper.sellHeightsArc;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) item.circleArc.getLayoutParams();
                // The margin set in onCreateViewHolder is scaled down. For example, a 100 px
                // margin becomes 31 px for the royal set and 29 px for the others; the int cast
                // truncates.
                if (position==2) {
                    layoutParams.topMargin=(int) (layoutParams.topMargin * 0.31);

                }else {
                    layoutParams.topMargin=(int) (layoutParams.topMargin * 0.29);
                }

                // Each position clears a margin on a different view that only its own layout is
                // looked up for, so each findViewById here targets that offer's layout.
                if (position==0){
                    ViewGroup.MarginLayoutParams lp = ((ViewGroup.MarginLayoutParams) item.itemView.findViewById(R.id.premiumCards).getLayoutParams());
                    lp.topMargin=0;
                }else if(position==1){
                    ViewGroup.MarginLayoutParams lp = ((ViewGroup.MarginLayoutParams) item.itemView.findViewById(R.id.sellTextLayout).getLayoutParams());
                    lp.topMargin=0;
                }else if(position==2){
                    // The royal set overrides the heights set above. With sellHeightsArc = 400,
                    // the background becomes 452 px and the arc 340 px.
                    item.background.getLayoutParams().height =(int) (DisplayMetricsHelper.sellHeightsArc*1.131);
                    item.circleArc.getLayoutParams().height =(int) (DisplayMetricsHelper.sellHeightsArc*0.85);
                }else if (position==3){
                    ViewGroup.MarginLayoutParams lp = ((ViewGroup.MarginLayoutParams) item.itemView.findViewById(R.id.linearPacked).getLayoutParams());
                    lp.bottomMargin=0;
                }
                // getDimension returns pixels, so the button height is the 38dp margin converted
                // for this screen and truncated to an int.
                item.buySellButton.getLayoutParams().height =(int) GameEngineController.getContext().getResources().getDimension(R.dimen.margin_38_dp);
            }

    }

    /**
     * The side cards fan out around the center card. The left card tilts -10 degrees and shifts 60
     * px right and 12 px down; the right card mirrors this. Translation values are in pixels.
     */
    private void configureRoyalCard(VHItem item ) {
        item.leftCardContainer.setRotation(-10);
        item.leftCardContainer.setTranslationX(60);
        item.leftCardContainer.setTranslationY(12);

        item.rightCardContainer.setRotation(10);
        item.rightCardContainer.setTranslationX(-60);
        item.rightCardContainer.setTranslationY(12);

        configureCard(item.leftCardContainer, 0);
        configureCard(item.centerCardContainer, 1);
        configureCard(item.rightCardContainer, 2);
    }

    /**
     * The index chooses both the icon and the amount, so the same index must be passed to both
     * lookups.
     */
    private void configureCard(RelativeLayout container, int position) {
        ImageView cardIcon = container.findViewById(R.id.ivIcon);
        cardIcon.setImageResource(getRoyalCardImage(position));
        OpenSansTextView cardAmount = container.findViewById(R.id.tvAmount);
        cardAmount.setText(getRoyalCardAmount(position));
    }

    public int getItemCount() {
        return itemTypes.size();
    }


    @NonNull
    private String getRoyalCardAmount(int position) {
        switch (position) {
            case 0:
                return "100 000";
            case 1:
                return "10 000";
            case 2:
                return "100 000";
        }
        return "100 000";
    }

    @DrawableRes
    private int getRoyalCardImage(int position) {
        switch (position) {
            case 0:
                return R.drawable.ic_in_sell_domestic ;
            case 1:
                return R.drawable.ic_in_sell_military;
            case 2:
                return R.drawable.ic_in_sell_fossil;
        }
        return R.drawable.ic_in_sell_domestic;
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView never reuses one
     * offer's layout for another.
     */
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * buyItemClicked gets the offer's enum; infoButtonClicked gets text that has already been
     * resolved from resources.
     */
    public interface OnClickListener {
        void buyItemClicked(InAppPurchaseType productId);

        void infoButtonClicked(String s);
    }

    /**
     * One holder class serves all four layouts. findViewById returns null for any id the inflated
     * layout lacks, which is why the card containers are used only in configureRoyalCard.
     */
    private class VHItem extends RecyclerView.ViewHolder {
        private OpenSansTextView oldPrice;
        private OpenSansTextView newPrice;
        private OpenSansTextView buySellText;
        private OpenSansTextView tvDescription1;
        private ImageView buySellButton;
        private ImageView infoButton;
        private ImageView background;
        private CircleArcTextView circleArc;
        private RelativeLayout leftCardContainer;
        private RelativeLayout centerCardContainer;
        private RelativeLayout rightCardContainer;

        public VHItem(View itemView) {
            super(itemView);
            oldPrice = itemView.findViewById(R.id.oldPrice);
            newPrice = itemView.findViewById(R.id.newPrice);
            buySellButton = itemView.findViewById(R.id.buySellButton);
            infoButton = itemView.findViewById(R.id.infoButton);
            buySellText = itemView.findViewById(R.id.buySellText);
            tvDescription1 = itemView.findViewById(R.id.tvDescription1);
            background= itemView.findViewById(R.id.background);
            circleArc=itemView.findViewById(R.id.circleArc);
            leftCardContainer = itemView.findViewById(R.id.leftCardContainer);
            centerCardContainer = itemView.findViewById(R.id.centerCardContainer);
            rightCardContainer = itemView.findViewById(R.id.rightCardContainer);
        }
    }
}
