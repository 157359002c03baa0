/*
 * Shows the celebrations in a grid of three columns. A tap on a celebration with days left sends
 * an info message instead of opening its dialog; otherwise the party dialog event is sent with the
 * type's name. Updates redraw the grid on the UI thread.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.PartyAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.PartyController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.PartyType;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;

/**
 * The celebrations tab of the culture ministry: one item per kind of celebration. A tap on one
 * that is not under way opens its dialog to hold it.
 */
public class PartyFragment extends BaseFragment implements PartyAdapter.OnClickListener {

    /**
     * Set in onCreateView; partyUpdated does nothing while it is null.
     */
    private PartyAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.emptyRecView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new PartyAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void partyItemClicked(PartyType type) {
        // Any days left means the celebration is under way: for example, 2 days shows the info
        // message, while 0 opens the dialog.
        if (PartyController.getInstance().getDaysLeft(type) > 0) {
            GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                    .res(R.drawable.bg_diplomat)
                    .mes(R.string.party_already_running).get());
            return;
        }
        KievanLog.user("PartyFragment -> party clicked - " + type);
        // Reached only when no days are left for this type.
        GameEngineController.onEvent(EventType.PARTY_DIALOG, new BundleUtil().type(type.name()).get());
    }

    /**
     * A celebration has started or ended.
     */
    public void partyUpdated() {
        // Posted to the UI thread because the grid's views may only be changed there.
        GameEngineController.runOnUiThread(() -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
