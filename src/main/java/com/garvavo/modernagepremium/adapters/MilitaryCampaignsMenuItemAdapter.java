/*
 * Feeds a RecyclerView with one row per campaign category, each showing a title and an icon chosen
 * by type and sized to the pixel dimensions given to the constructor. The constructor fills a
 * fixed list with eighteen entries, made of three full runs of the five categories plus
 * AMBASSADORS, ALL and ARMY. It then removes every entry equal to the selected type, so that
 * category never appears as a choice. Tapping a row passes that row's type to the listener.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.CampaignItemType;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;

public class MilitaryCampaignsMenuItemAdapter extends
		RecyclerView.Adapter<MilitaryCampaignsMenuItemAdapter.ViewHolder> {

	public interface OnClickListener {
		void actionButtonClicked(CampaignItemType type);
	}

	private LayoutInflater mInflater;
	private OnClickListener mListener;
	/**
	 * Pixel sizes used by each ViewHolder: the icon is iconWidth by iconHeight, and the whole row
	 * is iconSelectedWidth wide.
	 */
	private int iconWidth, iconHeight, iconSelectedWidth;
	private final ArrayList<CampaignItemType> itemTypesList;

	public MilitaryCampaignsMenuItemAdapter(Context context, OnClickListener listener,
											int iconWidth, int iconHeight, int iconSelectedWidth, CampaignItemType selectedType) {
		this.mInflater = LayoutInflater.from(context);
		this.mListener = listener;
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
		this.iconSelectedWidth = iconSelectedWidth;

		// Insertion order is row order. Duplicates are deliberate entries, and each one becomes
		// its own row.
		itemTypesList = new ArrayList<>();

		itemTypesList.add(CampaignItemType.AMBASSADORS);
		itemTypesList.add(CampaignItemType.ALL);
		itemTypesList.add(CampaignItemType.ARMY);
		itemTypesList.add(CampaignItemType.AGENTS);
		itemTypesList.add(CampaignItemType.ENEMY_ARMIES);

		itemTypesList.add(CampaignItemType.AMBASSADORS);
		itemTypesList.add(CampaignItemType.ALL);
		itemTypesList.add(CampaignItemType.ARMY);
		itemTypesList.add(CampaignItemType.AGENTS);
		itemTypesList.add(CampaignItemType.ENEMY_ARMIES);

		itemTypesList.add(CampaignItemType.AMBASSADORS);
		itemTypesList.add(CampaignItemType.ALL);
		itemTypesList.add(CampaignItemType.ARMY);
		itemTypesList.add(CampaignItemType.AGENTS);
		itemTypesList.add(CampaignItemType.ENEMY_ARMIES);

		itemTypesList.add(CampaignItemType.AMBASSADORS);
		itemTypesList.add(CampaignItemType.ALL);
		itemTypesList.add(CampaignItemType.ARMY);

		// Walking backwards means a removal only shifts indices that were already checked. For
		// example, with ARMY selected its four copies go and 14 rows remain; with AGENTS selected,
		// 15 remain. A null selection matches nothing and keeps all 18.
		for(int i = itemTypesList.size() - 1; i>=0; i--){
			if(itemTypesList.get(i).equals(selectedType)){
				itemTypesList.remove(i);
			}
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = mInflater.inflate(R.layout.spinner_campaigns_item, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.itemTitle.setText(getNameForType(itemTypesList.get(position)));
		holder.itemIcon.setImageResource(getIconForType(itemTypesList.get(position)));
		// The lambda captures the position from bind time. This is sound because the list is never
		// changed after the constructor.
		holder.campaignItem.setOnClickListener(view ->
				mListener.actionButtonClicked(itemTypesList.get(position))
		);
	}

	@Override
	public int getItemCount() {
		return itemTypesList.size();
	}

	/**
	 * Maps a type to its title string resource. Any type not listed falls back to the ALL title.
	 */
	private int getNameForType(CampaignItemType type) {
		switch (type) {
			case ALL:
				return R.string.campaign_item_all;
			case ARMY:
				return R.string.campaign_item_armies;
			case AGENTS:
				return R.string.campaign_item_agents;
			case ENEMY_ARMIES:
				return R.string.campaign_item_enemy_army;
			case AMBASSADORS:
				return R.string.campaign_item_ambassadors;
		}
		return R.string.campaign_item_all;
	}

	/**
	 * Same mapping as getNameForType, but for drawables, with the ALL icon as the fallback.
	 */
	private int getIconForType(CampaignItemType type) {
		switch (type) {
			case ALL:
				return R.drawable.btn_campaign_all;
			case ARMY:
				return R.drawable.btn_campaign_army;
			case AGENTS:
				return R.drawable.btn_campaign_agent;
			case ENEMY_ARMIES:
				return R.drawable.btn_campaign_enemy_army;
			case AMBASSADORS:
				return R.drawable.btn_campaign_ambassador;
		}
		return R.drawable.btn_campaign_all;
	}

	/**
	 * This is an inner class so it can read the adapter's icon sizes while building the row.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		View campaignItem;
		OpenSansTextView itemTitle;
		ImageView itemIcon;

		public ViewHolder(View itemView) {
			super(itemView);

			campaignItem = itemView.findViewById(R.id.campaignItem);
			itemTitle = itemView.findViewById(R.id.itemTitle);
			itemIcon = itemView.findViewById(R.id.campaignItemIcon);

			// FIT_XY stretches the image to exactly iconWidth by iconHeight, whatever its aspect
			// ratio.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
			itemIcon.setLayoutParams(params);
			itemIcon.setScaleType(ImageView.ScaleType.FIT_XY);

			// The row's width is fixed to iconSelectedWidth and its height wraps the content.
			params = new RelativeLayout.LayoutParams(iconSelectedWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			campaignItem.setLayoutParams(params);
		}
	}
}
