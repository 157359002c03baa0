/*
 * Shows one ministry's buildings in a RecyclerView and turns clicks on its rows into game events.
 * onCreateView reads the ministry from the fragment arguments. It also uses that ministry to
 * choose the header text and the list layout. Info, build and instant-build clicks pass cantBuild
 * first, then go to GameEngineController.onEvent or to the popup controller; cancel clicks go
 * straight to an event. The enum from the last build click is kept in a field, so later resource
 * updates can refresh the open popup with that type's queue state.
 */
package com.garvavo.modernagepremium.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MinistryProductionAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MinistriesController;
import com.garvavo.modernagepremium.controllers.MinistryProductionController;
import com.garvavo.modernagepremium.controllers.PopupController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.PopupType;
import com.garvavo.modernagepremium.factories.MinistryResourcesFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.widgets.NewsTextView;

import java.math.BigInteger;

public class MinistryProductionFragment extends BaseFragment implements MinistryProductionAdapter.OnClickListener, MinistriesController.MinistryStatisticsUpdated {

    private NewsTextView header;

    private MinistryProductionAdapter adapter;
    /**
     * Parsed with valueOf from the "ministriesType" argument string, so the argument must be the
     * exact name of a Ministries constant.
     */
    private MinistriesType.Ministries ministry;

    /**
     * Set by buildButtonClicked and read by isDraftInProcess, so the popup refresh always reflects
     * the most recently clicked build type.
     */
    private Enum type;

    public MinistryProductionFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ministry_production, container, false);
        Bundle bundle = getArguments();
        ministry = MinistriesType.Ministries.valueOf(bundle != null ? bundle.getString("ministriesType", "") : "");
        Context context = GameEngineController.getContext();

        header = view.findViewById(R.id.header);
        // INFRASTRUCTURE has no rate header. Every other ministry shows its current rate,
        // formatted into a string resource chosen per ministry and prefixed with the literal "[img
        // src=graph/]" tag.
        if (ministry == MinistriesType.Ministries.INFRASTRUCTURE) {
            header.setVisibility(View.GONE);
        } else {
            header.setVisibility(View.VISIBLE);
            header.setText(String.format("[img src=graph/] %s", getString(
                    MinistryResourcesFactory.getRatePositionInfo(ministry),
                    MinistriesController.getInstance().getRate(ministry))));
        }

        RecyclerView rvMinistry = view.findViewById(R.id.emptyRecView);
        // Every ministry except HOUSE_COMMUNAL gets a three-column grid. HOUSE_COMMUNAL gets a
        // single vertical list.
        if (ministry != MinistriesType.Ministries.HOUSE_COMMUNAL) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions 0 to 5 fill two rows of three. Position 6 takes all three spans,
                    // so it sits alone on its own row, and later positions return to one span
                    // each.
                    if (position == 6) {
                        return 3;
                    }
                    return 1;
                }
            });
            rvMinistry.setLayoutManager(gridLayoutManager);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            rvMinistry.setLayoutManager(linearLayoutManager);
        }

        adapter = new MinistryProductionAdapter(context, this,
                MinistriesController.getInstance().getBuildingList(ministry));
        rvMinistry.setAdapter(adapter);
        return view;
    }

    /**
     * Only SEA_PORT can be blocked, and only when the country has no sea access. In that case a
     * BASE_INFO event with the diplomat image and the sea-access message is posted, and true makes
     * the caller stop. Any other type returns false.
     */
    private boolean cantBuild(Enum enumType) {
        if ((enumType == MinistriesType.Infrastructure.Build.SEA_PORT) &&
                !PlayerCountry.getInstance().isSeaAccess()) {
            GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                    .res(R.drawable.bg_diplomat)
                    .mes(R.string.countries_sea_access).get());
            return true;
        }
        return false;
    }

    public void onBuildClicked(int position) {
        if (adapter != null) {
            // Opens the construction dialog for the type at that adapter position.
            showBuildDialog(adapter.getMinistryType(position));
        }
    }

    private void showBuildDialog(Enum enumType) {
        KievanLog.user("MinistryProductionFragment -> showBuildDialog(" + enumType + ")");
        Bundle bundle = new Bundle();
        // The enum itself goes into the bundle as a Serializable under "MinistryBuildType". The
        // instant and cancel events below carry only the enum's name string.
        bundle.putSerializable("MinistryBuildType", enumType);
        GameEngineController.onEvent(EventType.MINISTRY_BUILD_CONSTRUCTION, bundle);
    }

    private void showBuildInstantDialog(int position) {
        Enum type = adapter.getMinistryType(position);
        if (cantBuild(type)) return;
        KievanLog.user("MinistryProductionFragment -> instant build clicked - " + type);
        GameEngineController.onEvent(EventType.INSTANT_BUILD, new BundleUtil().type(type.name()).get());
    }

    private void showCancelDialog(int position) {
        Enum type = adapter.getMinistryType(position);
        KievanLog.user("ProductionMinistryFragment -> cancel build clicked - " + type);
        GameEngineController.onEvent(EventType.CANCEL_BUILD, new BundleUtil().type(type.name()).get());
    }

    @Override
    public void infoButtonClicked(Enum enumType) {
        if (cantBuild(enumType)) return;
        KievanLog.user("MinistryProductionFragment -> showInfoDialog(" + enumType + ")");
        Bundle bundle = new Bundle();
        bundle.putSerializable("MinistryBuildType", enumType);
        GameEngineController.onEvent(EventType.MINISTRY_BUILD_INFO, bundle);
    }

    @Override
    public void buildButtonClicked(Enum enumType, int position) {
        if (cantBuild(enumType)) return;
        // Stored before branching, so isDraftInProcess sees this type even when the popup path is
        // taken.
        type = enumType;
        // The three housing types skip the popup and open the construction dialog directly.
        if (enumType == MinistriesType.HouseCommunal.Build.DISREPAIR_HOUSE ||
                enumType == MinistriesType.HouseCommunal.Build.HOUSE ||
                enumType == MinistriesType.HouseCommunal.Build.APARTMENT_HOUSE) {
            showBuildDialog(enumType);
        } else {
            // The popup gets the row position and whether this type's building queue holds more
            // than zero items.
            PopupController.getInstance().showPopupDialog(PopupType.MINISTRY, position,
                    MinistryProductionController.getInstance()
                            .getMinistryBuildingQueueSizeItemsByType(enumType).compareTo(BigInteger.ZERO) > 0,
                    true);
        }
    }

    private boolean isDraftInProcess() {
        return MinistryProductionController.getInstance()
                .getQueueSize(type)
                .compareTo(BigInteger.ZERO) > 0;
    }


    @Override
    public void instantButtonClicked(int position) {
        if (adapter != null) {
            showBuildInstantDialog(position);
        }
    }

    @Override
    public void cancelButtonClicked(int position) {
        if (adapter != null) {
            showCancelDialog(position);
        }
    }

    /**
     * Posted to the UI thread because the adapter and popup are view objects. End dates are
     * recalculated before the full redraw so the rows show current times, then the popup is told
     * whether the last clicked type still has a queue.
     */
    public void ministryResourcesUpdated() {
        GameEngineController.runOnUiThread(() -> {
            adapter.updateEndDate();
            adapter.notifyDataSetChanged();
            PopupController.getInstance().updatePopupDialog(isDraftInProcess());
        });
    }

    @Override
    public void statisticUpdated(MinistriesType.Ministries ministriesType) {
        // Rebuilds the header from this fragment's own ministry in the same way onCreateView does.
        header.setText(String.format("[img src=graph/] %s", getString(
                MinistryResourcesFactory.getRatePositionInfo(ministry),
                MinistriesController.getInstance().getRate(ministry))));
    }
}
