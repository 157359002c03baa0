/*
 * Turns each news entry into a row with the flag of its first country and a sentence built from a
 * string resource chosen by news type and filled with country names. updateNewspaperNewsList swaps
 * the list without notifying, so the caller triggers the refresh. Names come from getCountryName,
 * which gives the player's country its chosen name.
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
import com.garvavo.modernagepremium.models.NewspaperNews;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Newspaper rows: the flag of the first country and the news text made from the news type and
 * its countries.
 */
public class NewspaperAdapter extends RecyclerView.Adapter<NewspaperAdapter.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<NewspaperNews> newsList;

    public NewspaperAdapter(Context context, List<NewspaperNews> newsList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes empty, so getItemCount and binding need no null check.
        this.newsList = newsList == null ? new ArrayList<>() : newsList;
    }

    /**
     * Only swaps the list; the caller notifies the change.
     */
    public void updateNewspaperNewsList(List<NewspaperNews> newsList) {
        this.newsList = newsList == null ? new ArrayList<>() : newsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.rv_item_newspaper, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NewspaperNews news = newsList.get(position);
        holder.flag.setImageResource(ResByName.mipmapIdByCountryId(news.getCountryOneId()));
        holder.text.setText(getNewsText(news));
    }

    private String getNewsText(NewspaperNews news) {
        String countryOne = getCountryName(news.getCountryOneId());
        // Both names are resolved up front, even for types that use only the first.
        String countryTwo = getCountryName(news.getCountryTwoId());
        // With no type, the row shows just the first country's name.
        if (news.getType() == null) {
            return countryOne;
        }
        switch (news.getType()) {
            case MILITARY_WAR_START:
                return context.getString(R.string.news_countries_war, countryOne, countryTwo);
            case MILITARY_WAR_WIN_PLUNDER:
                return context.getString(R.string.newspaper_war_plunder, countryOne, countryTwo);
            case MILITARY_WAR_LOOSE_PLUNDER:
                return context.getString(R.string.newspaper_war_plunder_repelled, countryOne, countryTwo);
            // The annexation text and every type not listed share this branch, which uses only the
            // first country.
            case MILITARY_WAR_ANNEX:
            default:
                return context.getString(R.string.news_annexation, countryOne);
        }
    }

    /**
     * The player's country may carry a name of the player's own choosing.
     */
    private String getCountryName(int countryId) {
        // A negative id yields an empty string, so a missing second country leaves a blank in the
        // text instead of failing a lookup.
        if (countryId < 0) {
            return "";
        }
        // Compared on every call, so a renamed player country shows its new name on the next bind.
        if (countryId == PlayerCountry.getInstance().getId()) {
            return PlayerCountry.getInstance().getResByNameCountry();
        }
        return ResByName.stringById(countryId);
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView flag;
        final OpenSansTextView text;

        ViewHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.newsFlag);
            text = itemView.findViewById(R.id.newsText);
        }
    }
}
