package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.IdeologyType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;

/**
 * Lists the ideologies other than the one shown in the header of the ideology screen. The row of
 * the ideology being adopted shows the days left and an instant button while the change counts
 * down; every row offers its choose button only while no change is pending.
 */
public class IdeologyAdapter extends RecyclerView.Adapter<IdeologyAdapter.ViewHolder> {

    public interface OnClickListener {
        void chooseIdeologyClicked(IdeologyType ideology);
        void instantIdeologyClicked(IdeologyType ideology);
    }

    private ArrayList<IdeologyType> mIdeologies;
    private LayoutInflater mInflater;
    private OnClickListener mListener;
    private Context mContext;
    private IdeologyType newIdeology;

    /**
     * The list is kept by reference, so changeIdeology also edits the caller's list.
     */
    public IdeologyAdapter(Context context, ArrayList<IdeologyType> rows, OnClickListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mIdeologies = rows;
        this.mListener = listener;
    }

    /**
     * Marks the ideology being adopted, so its row shows the countdown. Call notifyDataSetChanged to
     * redraw.
     */
    public void setNewIdeology(IdeologyType newIdeology) {
        this.newIdeology = newIdeology;
    }

    /**
     * Called when a change has ended: the adopted ideology moves to the header, so its row is
     * removed, and the one that left the header (prevIdeology) joins the list, Anarchism staying
     * last.
     */
    public void changeIdeology(IdeologyType prevIdeology) {
        mIdeologies.remove(newIdeology);
        if (prevIdeology != null && prevIdeology != newIdeology && !mIdeologies.contains(prevIdeology)) {
            mIdeologies.add(prevIdeology);
        }
        if (mIdeologies.remove(IdeologyType.ANARCHISM)) {
            mIdeologies.add(IdeologyType.ANARCHISM);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_religion, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final IdeologyType type = mIdeologies.get(position);
        holder.ideologyIcon.setImageResource(IconFactory.getIdeology(type));
        holder.ideologyTitle.setText(StringsFactory.getIdeologyTitle(type));
        holder.ideologyBonus.setText(StringsFactory.getIdeologyBonus(type, mContext));
        holder.ideologyBonus.setVisibility(holder.ideologyBonus.getText().length() > 0 ? View.VISIBLE : View.GONE);

        int daysToChange = GameEngineController.getInstance().getIdeologyController().getDaysToIdeologyChange();
        // Every branch sets all three views, so a recycled row never keeps a button from an
        // earlier bind.
        if (daysToChange > 0 && type == newIdeology) {
            holder.ideologyChoose.setVisibility(View.GONE);
            holder.timeToChange.setText(mContext.getString(R.string.research_days_left, String.valueOf(daysToChange)));
            holder.timeToChange.setVisibility(View.VISIBLE);
            holder.instantButton.setVisibility(View.VISIBLE);
            holder.instantButton.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    mListener.instantIdeologyClicked(type);
                    delayedReset();
                }
            });
        } else {
            holder.timeToChange.setVisibility(View.GONE);
            holder.instantButton.setVisibility(View.GONE);
            if (daysToChange == 0) {
                holder.ideologyChoose.setVisibility(View.VISIBLE);
                holder.ideologyChoose.setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        mListener.chooseIdeologyClicked(type);
                        delayedReset();
                    }
                });
            } else {
                holder.ideologyChoose.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mIdeologies.size();
    }

    /**
     * Reuses the religion row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ideologyIcon;
        ImageView instantButton;
        OpenSansTextView ideologyTitle;
        OpenSansTextView ideologyBonus;
        OpenSansTextView timeToChange;
        OpenSansButton ideologyChoose;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ideologyIcon = itemView.findViewById(R.id.religionIcon);
            ideologyTitle = itemView.findViewById(R.id.religionTitle);
            ideologyBonus = itemView.findViewById(R.id.religionBonus);
            ideologyChoose = itemView.findViewById(R.id.religionChooseButton);
            timeToChange = itemView.findViewById(R.id.religionTimeToChange);
            instantButton = itemView.findViewById(R.id.buildInstantButton);
        }
    }
}
