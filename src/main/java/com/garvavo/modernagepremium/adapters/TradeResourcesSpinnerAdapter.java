/*
 * Backs a spinner for picking a tradable resource from three groups (military, fossil and
 * domestic), laid out as one flat list of header and item rows. setItems stores the three lists
 * and computes the two header positions, and getCount, getItem, setCurrentTopic and both view
 * builders turn a flat position into a group and an index through those positions. An empty group
 * still gets one placeholder row. While a munition embargo is active outside gift mode, the
 * military group shrinks to a single embargo row. The closed spinner is drawn by getHeaderView
 * from currentTopic, and the open list is drawn row by row by getItemView.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;
import java.util.List;

public class TradeResourcesSpinnerAdapter extends BaseAdapter {

    /**
     * When true, getItemView hides positions 0 and 1, which are the military header and the first
     * row under it.
     */
    private boolean goneMilitary;
    private int fossilHeaderPos, domesticHeaderPos;

    /**
     * Flat position of the chosen row shown in the closed spinner; 0 means nothing has been chosen
     * yet, so the first available item is shown instead.
     */
    private int currentTopic = 0;
    private List<MilitaryBuildingType> militaryTypes = new ArrayList<>();
    private List<FossilBuildingType> fossilTypes = new ArrayList<>();
    private List<DomesticBuildingType> domesticTypes = new ArrayList<>();
    /**
     * In gift mode the munition embargo is ignored and empty groups show the shipping message
     * instead of the trade message.
     */
    private boolean gift;

    /**
     * gift stays false here, so an active embargo collapses the military group.
     */
    public TradeResourcesSpinnerAdapter(List<List> list) {
        setItems(list);
    }

    public TradeResourcesSpinnerAdapter(List<List> list, boolean gift) {
        // This must be set before setItems, because fossilHeaderPos depends on it.
        this.gift = gift;
        setItems(list);
    }

    public void setGoneMilitary(boolean gone) {
        this.goneMilitary = gone;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, parent);
    }

    @Override
    public int getCount() {
        //1 + количество строк для 1-й группы + 1 + количество строк для 2-й группы + 1 + количество строк для 3-й группы
        return domesticHeaderPos + Math.max(domesticTypes.size(), 1) + 1;
    }

    @Override
    public Object getItem(int position) {
        // Military items start at position 1, so position p maps to index p - 1; header,
        // placeholder and embargo positions fall through to null.
        if (position > 0 && position < fossilHeaderPos && militaryTypes.size() > 0) {
            return militaryTypes.get(position - 1);
        } else if (position > fossilHeaderPos && position < domesticHeaderPos && fossilTypes.size() > 0) {
            return fossilTypes.get(position - fossilHeaderPos - 1);
        } else {
            // Domestic items map to index position - domesticHeaderPos - 1; for example, with the
            // domestic header at 6, position 7 gives index 0.
            if (position > domesticHeaderPos && position <= domesticHeaderPos + domesticTypes.size() && position != 0)
                return domesticTypes.get(position - domesticHeaderPos - 1);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed view ignores position; what it shows comes only from currentTopic.
        return getHeaderView(parent);
    }

    /**
     * The outer list must hold the military, fossil and domestic lists at indices 0, 1 and 2.
     * fossilHeaderPos and domesticHeaderPos are the positions of the fossil and domestic headers, and every row
     * mapping in this class depends on them, so call this again whenever the lists change.
     */
    public void setItems(List<List> list) {
        militaryTypes = list.get(0);
        fossilTypes = list.get(1);
        domesticTypes = list.get(2);

        // Under the embargo outside gift mode, only the header at 0 and one embargo row precede
        // the fossil header, so it sits at 2. Otherwise each military item takes a row, or one
        // placeholder takes a row when the list is empty; for example, 3 military items put the
        // fossil header at 4.
        fossilHeaderPos = GameEngineController.getInstance().getMeetingsController().getEmbargoMunitionTrade() && !gift
                ? 2 : Math.max(militaryTypes.size(), 1) + 1;
        // Example: fossilHeaderPos 4 with no fossil items gives 4 + 1 + 1 = 6.
        domesticHeaderPos = fossilHeaderPos + Math.max(fossilTypes.size(), 1) + 1;
    }

    public void setCurrentTopic(int topic) {
        //no groups
        if (topic == 0 || topic == fossilHeaderPos || topic == domesticHeaderPos || topic == 1 && (militaryTypes.size() == 0
                || GameEngineController.getInstance().getMeetingsController().getEmbargoMunitionTrade() && !gift)
                || topic == fossilHeaderPos + 1 && fossilTypes.size() == 0
                || topic == domesticHeaderPos + 1 && domesticTypes.size() == 0) {
            // Header rows, and the placeholder or embargo rows that carry no resource, leave the
            // selection unchanged; any other position is accepted as is.
            return;
        }
        currentTopic = topic;
        // The notification is posted through GameEngineController.runOnUiThread so the closed
        // header is rebuilt from the new topic.
        GameEngineController.runOnUiThread(this::notifyDataSetChanged);
    }

    public int getCurrentTopic() {
        return currentTopic;
    }

    /**
     * Builds the closed spinner face: the name and icon of the resource at currentTopic, or of a
     * fallback resource.
     */
    private View getHeaderView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) GameEngineController
                .getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater an empty View is returned, so the spinner shows nothing rather than
        // failing.
        if (inflater == null) {
            return new View(GameEngineController.getContext());
        }
        View view = inflater.inflate(R.layout.spinner_arrow_header, parent, false);

        OpenSansTextView header = view.findViewById(R.id.headerTitle);
        ImageView image = view.findViewById(R.id.headerImage);
        // The image starts visible; only the no-goods case below hides it.
        image.setVisibility(View.VISIBLE);

        // The left side equals getCount(), so a topic past the last row (one left over after
        // setItems shortened the lists, for example) falls back, just like 0, to the first item of
        // the first non-empty group. For example, with a count of 9, topic 9 falls back.
        if (domesticHeaderPos + Math.max(domesticTypes.size(), 1) + 1 <= currentTopic || currentTopic == 0) {
            if (militaryTypes.size() > 0) {
                header.setText(StringsFactory.getProduction(militaryTypes.get(0).name()));
                image.setImageResource(IconFactory.getResourceTrade(String.valueOf(militaryTypes.get(0))));
            } else if (fossilTypes.size() > 0) {
                header.setText(StringsFactory.getProduction(fossilTypes.get(0).name()));
                image.setImageResource(IconFactory.getResourceTrade(String.valueOf(fossilTypes.get(0))));
            } else if (domesticTypes.size() > 0) {
                header.setText(StringsFactory.getProduction(domesticTypes.get(0).name()));
                image.setImageResource(IconFactory.getResourceTrade(String.valueOf(domesticTypes.get(0))));
            } else {
                header.setText(getNoGoodsText());
                image.setVisibility(View.GONE);
            }
        } else if (currentTopic > 0 && currentTopic < fossilHeaderPos) {
            // Military rows start at 1; for example, topic 2 shows militaryTypes index 1.
            header.setText(StringsFactory.getProduction(militaryTypes.get(currentTopic - 1).name()));
            image.setImageResource(IconFactory.getResourceTrade(String.valueOf(militaryTypes.get(currentTopic - 1))));
        } else if (currentTopic > fossilHeaderPos && currentTopic < domesticHeaderPos) {
            // For example, with fossilHeaderPos 4, topic 6 shows fossilTypes index 1.
            header.setText(StringsFactory.getProduction(fossilTypes.get(currentTopic - fossilHeaderPos - 1).name()));
            image.setImageResource(IconFactory.getResourceTrade(String.valueOf(fossilTypes.get(currentTopic - fossilHeaderPos - 1))));
        } else {
            // What is left is treated as a domestic item row; this depends on setCurrentTopic
            // having rejected the domestic header and its placeholder position.
            header.setText(StringsFactory.getProduction(domesticTypes.get(currentTopic - domesticHeaderPos - 1).name()));
            image.setImageResource(IconFactory.getResourceTrade(String.valueOf(domesticTypes.get(currentTopic - domesticHeaderPos - 1))));
        }

        // Logs the chosen header text each time the closed view is built.
        KievanLog.log("Trade dialog - header text = " + header.getText().toString());

        return view;
    }

    /**
     * Builds one dropdown row: a group header at 0, fossilHeaderPos and domesticHeaderPos, otherwise an item,
     * embargo or placeholder row. Each row is inflated fresh; convertView is not reused.
     */
    private View getItemView(int position, ViewGroup parent) {
        // The system inflater is fetched through GameEngineController.getContext() rather than
        // from the parent's context.
        LayoutInflater inflater = (LayoutInflater) GameEngineController
                .getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Without an inflater an empty View stands in for the row.
        if (inflater == null) {
            return new View(GameEngineController.getContext());
        }

        View view;
        // This stays null for headers, placeholders and the embargo row, so only real item rows
        // get a stock amount filled in below.
        Enum resourceType = null;
        // Position 0 is always the military header, even while the embargo is active.
        if (position == 0) {
            view = inflater.inflate(R.layout.spinner_resources_group, parent, false);
            ImageView groupIcon = view.findViewById(R.id.imageTitle);
            groupIcon.setImageResource(R.drawable.ic_trade_equipment);
            OpenSansTextView groupName = view.findViewById(R.id.itemTitle);
            groupName.setText(R.string.production_type_military);
        } else if (position == fossilHeaderPos) {
            view = inflater.inflate(R.layout.spinner_resources_group, parent, false);
            ImageView groupIcon = view.findViewById(R.id.imageTitle);
            groupIcon.setImageResource(R.drawable.ic_trade_resources);
            OpenSansTextView groupName = view.findViewById(R.id.itemTitle);
            groupName.setText(R.string.production_type_fossil);
        } else if (position == domesticHeaderPos) {
            view = inflater.inflate(R.layout.spinner_resources_group, parent, false);
            ImageView groupIcon = view.findViewById(R.id.imageTitle);
            groupIcon.setImageResource(R.drawable.ic_trade_food);
            OpenSansTextView groupName = view.findViewById(R.id.itemTitle);
            groupName.setText(R.string.research_title_food);
        } else {
            view = inflater.inflate(R.layout.spinner_resource_item, parent, false);
            OpenSansTextView groupName = view.findViewById(R.id.itemTitle);

            if (position > 0 && position < fossilHeaderPos) {
                // Embargo row: the warning text plus the embargo finish date from the meetings
                // controller, shown muted. Its image, count and dividers are hidden because the
                // row offers nothing to trade.
                if (GameEngineController.getInstance().getMeetingsController().getEmbargoMunitionTrade() && !gift) {
                    groupName.setText(GameEngineController.getString(R.string.trade_military_embargo)
                            + " (" + GameEngineController.getInstance().getMeetingsController().getEmbargoFinishDate() + ")");
                    ImageView image = view.findViewById(R.id.itemImage);
                    image.setVisibility(View.GONE);
                    groupName.setTypeface(groupName.getTypeface(), Typeface.ITALIC);
                    groupName.setAlpha(0.50f);
                    View divider = view.findViewById(R.id.itemDivider);
                    divider.setVisibility(View.INVISIBLE);
                    OpenSansTextView count = view.findViewById(R.id.itemCount);
                    count.setVisibility(View.GONE);
                    View horizontalDivider = view.findViewById(R.id.horizontalDivider);
                    horizontalDivider.setVisibility(View.GONE);
                } else if (militaryTypes.size() == 0) {
                    groupName.setText(getNoGoodsText());
                    ImageView image = view.findViewById(R.id.itemImage);
                    image.setVisibility(View.GONE);
                    groupName.setTypeface(groupName.getTypeface(), Typeface.ITALIC);
                    groupName.setAlpha(0.50f);
                    View divider = view.findViewById(R.id.itemDivider);
                    divider.setVisibility(View.INVISIBLE);
                    View horizontalDivider = view.findViewById(R.id.horizontalDivider);
                    horizontalDivider.setVisibility(View.GONE);
                } else {
                    groupName.setText(StringsFactory.getProduction(militaryTypes.get(position - 1).name()));
                    ImageView image = view.findViewById(R.id.itemImage);
                    image.setImageResource(IconFactory.getResourceTrade(String.valueOf(militaryTypes.get(position - 1))));
                    resourceType = militaryTypes.get(position - 1);
                }
                // Military rows start at 1, so the last one sits at position militaryTypes.size();
                // its divider is hidden there.
                if (position == militaryTypes.size()) {
                    View divider = view.findViewById(R.id.itemDivider);
                    divider.setVisibility(View.INVISIBLE);
                }
            } else if (position > fossilHeaderPos && position < domesticHeaderPos) {
                // An empty fossil group shows one muted no-goods row at fossilHeaderPos + 1.
                if (fossilTypes.size() == 0) {
                    groupName.setText(getNoGoodsText());
                    ImageView image = view.findViewById(R.id.itemImage);
                    image.setVisibility(View.GONE);

                    groupName.setTypeface(groupName.getTypeface(), Typeface.ITALIC);
                    groupName.setAlpha(0.50f);

                    View divider = view.findViewById(R.id.itemDivider);
                    divider.setVisibility(View.INVISIBLE);

                    View horizontalDivider = view.findViewById(R.id.horizontalDivider);
                    horizontalDivider.setVisibility(View.GONE);
                } else {
                    groupName.setText(StringsFactory.getProduction(fossilTypes.get(position - fossilHeaderPos - 1).name()));
                    ImageView image = view.findViewById(R.id.itemImage);
                    image.setImageResource(IconFactory.getResourceTrade(String.valueOf(fossilTypes.get(position - fossilHeaderPos - 1))));

                    resourceType = fossilTypes.get(position - fossilHeaderPos - 1);
                }
                // The last fossil row sits at fossilHeaderPos + size.
                if (position == fossilHeaderPos + fossilTypes.size()) {
                    View divider = view.findViewById(R.id.itemDivider);
                    divider.setVisibility(View.INVISIBLE);
                }
            } else {
                // Every position past domesticHeaderPos lands here, so getCount must stop at the
                // last domestic row.
                if (domesticTypes.size() == 0) {
                    groupName.setText(getNoGoodsText());
                    ImageView image = view.findViewById(R.id.itemImage);
                    image.setVisibility(View.GONE);
                    groupName.setTypeface(groupName.getTypeface(), Typeface.ITALIC);
                    groupName.setAlpha(0.50f);
                    View divider = view.findViewById(R.id.itemDivider);
                    divider.setVisibility(View.INVISIBLE);
                    View horizontalDivider = view.findViewById(R.id.horizontalDivider);
                    horizontalDivider.setVisibility(View.GONE);
                } else {
                    groupName.setText(StringsFactory.getProduction(domesticTypes.get(position - domesticHeaderPos - 1).name()));
                    ImageView image = view.findViewById(R.id.itemImage);
                    image.setImageResource(IconFactory.getResourceTrade(String.valueOf(domesticTypes.get(position - domesticHeaderPos - 1))));

                    resourceType = domesticTypes.get(position - domesticHeaderPos - 1);
                }
                // The last domestic row sits at domesticHeaderPos + size.
                if (position == domesticHeaderPos + domesticTypes.size()) {
                    View divider = view.findViewById(R.id.itemDivider);
                    divider.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Real item rows show the player's current holding of that resource, read from
        // PlayerCountry.
        if (resourceType != null) {
            OpenSansTextView amount = view.findViewById(R.id.itemCount);
            NumberHelp.set(amount, PlayerCountry.getInstance().getResourcesByType(resourceType));
        }

        // Because position < 2, only the military header and the row at position 1 are hidden;
        // later military rows stay visible.
        if (goneMilitary && position < 2) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Returns a string resource id: the shipping message in gift mode, the trade message
     * otherwise.
     */
    private int getNoGoodsText() {
        if (gift) {
            return R.string.diplomacy_you_have_no_goods_to_ship;
        } else {
            return R.string.trade_no_goods;
        }
    }
}
