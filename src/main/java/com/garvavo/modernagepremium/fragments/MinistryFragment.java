/*
 * Lists the departments of one ministry in a single-column RecyclerView. The ministry comes from
 * the "ministriesType" argument, and MinistryAdapter receives that ministry's departments from
 * MinistryResourcesFactory together with the player's state for the same ministry.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MinistryAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.factories.MinistryResourcesFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;

import java.util.List;

public class MinistryFragment extends BaseFragment {

    private MinistriesType.Ministries ministry;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);

        Bundle arguments = getArguments();
        // valueOf throws IllegalArgumentException for any name that is not exactly a Ministries
        // constant, including the empty fallback, so callers must always pass this argument.
        String name = arguments != null ? arguments.getString("ministriesType", "") : "";
        ministry = MinistriesType.Ministries.valueOf(name);

        List<Enum> departmentsList = MinistryResourcesFactory.getDepartmentsList(ministry);

        RecyclerView departmentRecView = view.findViewById(R.id.emptyRecView);
        // A grid with a single span lays the departments out as a plain vertical list.
        departmentRecView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        departmentRecView.setAdapter(new MinistryAdapter(
                GameEngineController.getContext(),
                departmentsList,
                ministry,
                PlayerCountry.getInstance().getMinistries().getMinistry(ministry)
        ));

        HighlightController.getInstance().uiLoaded((ViewGroup) view);

        return view;
    }

}
