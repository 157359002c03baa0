/*
 * Builds the research-branch cards from a fixed array of branch types, so an adapter position is
 * an index into that array and the item count never changes. Each bind reads live game state from
 * BigResearchController and PlayerCountry. It loads or reuses the branch's ring picture and counts
 * the branch's finished researches. It shows the player's current research, with its progress,
 * only on the card of the branch that research belongs to. A click hands the card's branch type to
 * the OnClickListener given at construction.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.enums.BigResearchGdxType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.factories.BigResearchFactory;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.EnumMap;
import java.util.List;

/**
 * One card per big research branch: its name, how many of its researches are finished and, when
 * the current research belongs to it, that research's progress.
 */
public class FourResearchAdapter extends RecyclerView.Adapter<FourResearchAdapter.ViewHolder> {

    /**
     * Card order: position 0 is economy, 1 military and 2 diplomacy; getItemCount returns this
     * array's length.
     */
    private static final BigResearchGdxType[] branches = {
            BigResearchGdxType.ECONOMY_GDX,
            BigResearchGdxType.MILITARY_GDX,
            BigResearchGdxType.DIPLOMACY_GDX
    };

    private final LayoutInflater mInflater;
    private final Context context;
    /**
     * Receives the branch type of a clicked card.
     */
    private final OnClickListener mListener;
    /**
     * Ring pictures read from the assets once per branch.
     */
    private final EnumMap<BigResearchGdxType, Bitmap> rings = new EnumMap<>(BigResearchGdxType.class);

    public interface OnClickListener {
        void partyItemClicked(BigResearchGdxType type);
    }

    public FourResearchAdapter(Context context, OnClickListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.rv_item_four_research, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position comes from RecyclerView and stays below branches.length, because that is the
        // item count.
        BigResearchGdxType type = branches[position];
        BigResearchController controller = BigResearchController.getInstance();

        // The first bind of a branch builds the asset path from BigResearchFactory.getRingResearch
        // and decodes the picture; later binds, including rebinds of recycled holders, reuse the
        // stored bitmap for as long as this adapter lives.
        if (!rings.containsKey(type)) {
            rings.put(type, IconFactory.getAssetsBitmap(
                    String.format("research/line_background/%s.png", BigResearchFactory.getRingResearch(type))));
        }
        holder.researchRing.setImageBitmap(rings.get(type));
        holder.researchTitle.setText(getTitle(type));

        // The finished count is recomputed on every bind; for example, 2 of a branch's 5
        // researches finished passes 2 and 5 to research_finished_amount.
        List<BigResearchType> researches = BigResearchFactory.getResearches(type);
        int finished = 0;
        for (BigResearchType research : researches) {
            if (controller.isFinish(research)) {
                finished++;
            }
        }
        holder.researchInfo.setText(context.getString(R.string.research_finished_amount, finished, researches.size()));

        // Only one research is current at a time, so at most one card shows the progress row; with
        // none (null) every card hides it.
        BigResearchType current = PlayerCountry.getInstance().getCurrentResearch();
        if (current != null && BigResearchFactory.getResearchGdx(current) == type) {
            holder.researchCurrent.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.researchCurrent.setText(context.getString(BigResearchFactory.getTitleText(current)));
            holder.progressBar.setProgress(controller.getProcentProgress(current));
        } else {
            holder.researchCurrent.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so it captures this card's type rather than the one
        // the holder showed before.
        holder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                mListener.partyItemClicked(type);
                delayedReset();
            }
        });
    }

    /**
     * The title depends only on the branch; ECONOMY_GDX falls to the default case along with any
     * other value.
     */
    private int getTitle(BigResearchGdxType type) {
        switch (type) {
            case MILITARY_GDX:
                return R.string.research_military;
            case DIPLOMACY_GDX:
                return R.string.research_diplomacy;
            default:
                return R.string.research_economy;
        }
    }

    @Override
    public int getItemCount() {
        return branches.length;
    }

    /**
     * Looks up the card's views once per inflated row, so binds only set their contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView researchRing;
        OpenSansTextView researchTitle;
        OpenSansTextView researchInfo;
        OpenSansTextView researchCurrent;
        ProgressBar progressBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            researchRing = itemView.findViewById(R.id.researchRing);
            researchTitle = itemView.findViewById(R.id.researchTitle);
            researchInfo = itemView.findViewById(R.id.researchInfo);
            researchCurrent = itemView.findViewById(R.id.researchCurrent);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
