/*
 * Lists one rate for each statistic item of a ministry. onCreateView reads the ministry from the
 * arguments and asks MinistryBuildingFactory for its statistic enums. It fills two lists in that
 * same order: SportItem rows, built from two resource lookups plus the rate, and the raw
 * BigInteger rates. statisticUpdated later refills the same rate list object that was handed to
 * the adapter and then notifies the adapter.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MinistryStatisticAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MinistriesController;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.factories.MinistryBuildingFactory;
import com.garvavo.modernagepremium.factories.MinistryResourcesFactory;
import com.garvavo.modernagepremium.models.SportItem;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class MinistryStatisticFragment extends BaseFragment implements MinistriesController.MinistryStatisticsUpdated {

    private View view;

    private List<BigInteger> statisticItems;
    private List<SportItem> sportItemList;
    private MinistryStatisticAdapter adapter;

    /**
     * Default used only if the arguments are missing; in that case onCreateView returns early and
     * the value stays POLICE.
     */
    private MinistriesType.Ministries ministriesType = MinistriesType.Ministries.POLICE;

    public MinistryStatisticFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);
        Bundle bundle = getArguments();

        if (bundle != null) {
            ministriesType = MinistriesType.Ministries.valueOf(bundle.getString("ministriesType"));
        } else {
            // Without arguments, the base class's view is returned, and no lists or adapter are
            // built.
            return super.onCreateView(inflater, container, null);
        }

        statisticItems = new ArrayList<>();
        sportItemList = new ArrayList<>();
        List<Enum> statisticTypes = MinistryBuildingFactory.getStatisticItems(ministriesType);

        for (int i = 0; i < statisticTypes.size(); i++) {
            // getStatisticType is called once with true and once with false for the same enum,
            // giving the row its two resource values.
            SportItem item = new SportItem(
                    MinistryResourcesFactory.getStatisticType(statisticTypes.get(i), true),
                    MinistryResourcesFactory.getStatisticType(statisticTypes.get(i), false),
                    MinistriesController.getInstance().getRate(ministriesType, statisticTypes.get(i)));
            sportItemList.add(item);
        }

        // Index i here refers to the same statistic enum as index i in sportItemList.
        for (Enum anEnum : MinistryBuildingFactory.getStatisticItems(ministriesType)) {
            statisticItems.add(MinistriesController.getInstance().getRate(ministriesType, anEnum));
        }

        adapter = new MinistryStatisticAdapter(
                MinistryBuildingFactory.getStatisticItems(ministriesType), statisticItems,
                sportItemList, getContext());
        RecyclerView rvStats = view.findViewById(R.id.emptyRecView);

        // The 8 dp resource is converted to pixels and truncated to an int. The cast requires the
        // RecyclerView's parent in fragment_empty_recycler_view to be a FrameLayout.
        int margin = (int) GameEngineController.getContext().getResources().getDimension(R.dimen.margin_8_dp);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rvStats.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);

        rvStats.setHasFixedSize(true);
        rvStats.setLayoutManager(new LinearLayoutManager(getContext()));
        rvStats.setAdapter(adapter);
        return view;
    }

    @Override
    public void statisticUpdated(MinistriesType.Ministries ministryType) {
        // Only refresh for this fragment's ministry, otherwise the list would grow with duplicates
        if (getActivity() == null || ministryType != ministriesType) {
            return;
        }
        // Clearing before refilling keeps exactly one rate per statistic enum, at the same index
        // as in sportItemList.
        statisticItems.clear();
        for (Enum anEnum : MinistryBuildingFactory.getStatisticItems(ministriesType)) {
            statisticItems.add(MinistriesController.getInstance().getRate(ministriesType, anEnum));
        }

        // Adapter notifications must run on the UI thread, so the call is posted to the activity's
        // thread.
        getActivity().runOnUiThread(() -> adapter.notifyDataSetChanged());
    }
}
