/*
 * Lists three research industries in a fixed order, each row showing its icon, its title and its
 * current level from the shared ResearchController. A row whose research still has days left shows
 * its end date and an instant-build button; any other row shows the research button. The research
 * button forwards the industry to the listener given at construction. The instant-build button,
 * and a tap on the body of a running row, post an INSTANT_BUILD event to GameEngineController with
 * the industry name and a true flag. Row state is read from the controller at bind time, so rows
 * reflect changes only after rebinding.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.ResearchController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;

public class ResearchAdapter extends RecyclerView.Adapter<ResearchAdapter.ViewHolder> {

    /**
     * Shared by every instance and filled once in the static block. Positions 0, 1 and 2 map to
     * MILITARY, FOSSIL and FOOD, and getItemCount is always 3.
     */
    private static final ArrayList<IndustryType> menuItemTypes;
    private LayoutInflater mInflater;
    private OnClickListener mListener;

    static {
        menuItemTypes = new ArrayList<>();
        menuItemTypes.add(IndustryType.MILITARY);
        menuItemTypes.add(IndustryType.FOSSIL);
        menuItemTypes.add(IndustryType.FOOD);
    }

    public ResearchAdapter(Context context, OnClickListener clickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mListener = clickListener;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_research, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The Handler is made on the calling thread, which is the UI thread when holders are
        // created. About 100 ms after the holder is built, the button label is set to the improve
        // title, replacing the layout's label; binding never changes it.
        new Handler().postDelayed(() -> holder.researchButton.setText(R.string.research_btn_title_improve),100);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final IndustryType type = menuItemTypes.get(position);
        // The title is set about 20 ms later and also right away below, and both write the same
        // text for this type.
        new Handler().postDelayed(() -> holder.industryTitle.setText(StringsFactory.getResearch(type)),20);
        final ResearchController controller = GameEngineController.getInstance().getResearchController();
        holder.industryIcon.setImageResource(getResourceIconForType(type));
        holder.industryTitle.setText(StringsFactory.getResearch(type));
        holder.levelInfo.setText(String.valueOf(controller.getLevelForType(type)));
        // A positive day count marks research in progress; zero or less shows the idle state.
        if (controller.getDaysLeftForType(type) > 0) {
            holder.researchButton.setVisibility(View.GONE);
            holder.buildTime.setText(controller.getEndDate(type));
            holder.buildTime.setVisibility(View.VISIBLE);
            holder.buildInstantButton.setVisibility(View.VISIBLE);
        } else {
            holder.researchButton.setVisibility(View.VISIBLE);
            holder.buildTime.setVisibility(View.GONE);
            holder.buildInstantButton.setVisibility(View.GONE);
        }
        // The listener is attached in both states, but in the running state the button is GONE.
        holder.researchButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                mListener.researchItemClicked(type);
                delayedReset();
            }
        });
        // The row body re-reads the days left at tap time, so a tap after the research has
        // finished only calls delayedReset.
        holder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (controller.getDaysLeftForType(type) > 0) {
                    // The event carries the industry's enum name as its type and a true boolean;
                    // GameEngineController.onEvent decides what follows.
                    GameEngineController.onEvent(EventType.INSTANT_BUILD,
                            new BundleUtil().type(type.name()).bool(true).get());
                }
                delayedReset();
            }
        });
        holder.buildInstantButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Unlike the row body, this sends the event without checking the days left. The
                // button is visible only if research was running at the last bind.
                GameEngineController.onEvent(EventType.INSTANT_BUILD,
                        new BundleUtil().type(type.name()).bool(true).get());
                delayedReset();
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuItemTypes.size();
    }

    /**
     * FOSSIL and MILITARY have their own icons; FOOD and any other type fall through to the food
     * icon.
     */
    private int getResourceIconForType(IndustryType type) {
        switch (type) {
            case FOSSIL:
                return R.drawable.ic_production_mountain;
            case MILITARY:
                return R.drawable.ic_production_military;
            default:
                return R.drawable.ic_production_food;
        }
    }

    /**
     * Callback fired by the research button with the row's industry.
     */
    public interface OnClickListener {
        void researchItemClicked(IndustryType type);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView industryIcon;
        OpenSansTextView industryTitle;
        OpenSansButton researchButton;
        OpenSansTextView levelInfo;
        OpenSansTextView buildTime;
        ImageView buildInstantButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            industryIcon = itemView.findViewById(R.id.storageIcon);
            industryTitle = itemView.findViewById(R.id.industryTitle);
            researchButton = itemView.findViewById(R.id.researchButton);
            levelInfo = itemView.findViewById(R.id.levelInfo);
            buildTime = itemView.findViewById(R.id.buildTime);
            buildInstantButton = itemView.findViewById(R.id.buildInstantButton);
        }
    }
}
