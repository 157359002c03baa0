/*
 * Shows a list of religions, one row each with its icon, title and bonus text. A choose button
 * appears only while the religion controller reports zero days until the next change. Tapping that
 * button hands the row's religion to the listener given at construction. changeReligion edits the
 * backing list and then rebinds every row, so the list contents and the button's visibility follow
 * the game state.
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
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;

public class ReligionAdapter extends RecyclerView.Adapter<ReligionAdapter.ViewHolder> {

    private ArrayList<ReligionType> mReligions;
    private LayoutInflater mInflater;
    private OnClickListener mListener;

    public ReligionAdapter(Context context, ArrayList<ReligionType> rows, OnClickListener clickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mListener = clickListener;
        // The list is kept by reference, so changeReligion also alters the caller's list.
        this.mReligions = rows;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_religion, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ReligionType type = mReligions.get(position);
        holder.religionIcon.setImageResource(IconFactory.getReligion(type));
        holder.religionTitle.setText(StringsFactory.getReligionTitle(type));
        // getReligionBonus fills the text view itself instead of returning a string.
        StringsFactory.getReligionBonus(type, holder.religionBonus);
        // The days counter is read only at bind time, so a change in it shows only after the rows
        // are bound again, for instance through notifyDataSetChanged.
        if (GameEngineController.getInstance().getReligionController().getDaysToReligionChange() == 0) {
            holder.religionChoose.setVisibility(View.VISIBLE);
            holder.religionChoose.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    mListener.chooseReligionClicked(type);
                    delayedReset();
                }
            });
        } else {
            // GONE also frees the button's space in the row.
            holder.religionChoose.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mReligions.size();
    }

    /**
     * Removes the first occurrence of currentType and, if newType differs, appends newType at the
     * end. If the two are equal, the list just loses that entry. Example: [A, B, C] with newType D
     * and currentType B becomes [A, C, D].
     */
    public void changeReligion(ReligionType newType, ReligionType currentType) {
        mReligions.remove(currentType);
        if (currentType != newType) {
            mReligions.add(newType);
        }
        // A full rebind is used because positions shift after the removal.
        notifyDataSetChanged();
    }

    /**
     * Callback through which the host reacts to a chosen religion.
     */
    public interface OnClickListener {
        void chooseReligionClicked(ReligionType type);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView religionIcon;
        OpenSansTextView religionTitle;
        OpenSansTextView religionBonus;
        OpenSansButton religionChoose;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            religionIcon = itemView.findViewById(R.id.religionIcon);
            religionTitle = itemView.findViewById(R.id.religionTitle);
            religionBonus = itemView.findViewById(R.id.religionBonus);
            religionChoose = itemView.findViewById(R.id.religionChooseButton);
        }
    }

}
