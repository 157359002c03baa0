package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ReligionAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.ReligionController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;

/**
 * The state religion tab: the current religion at the top, with the days left and an instant
 * button while its adoption counts down, and the other religions below to choose from.
 */
public class ReligionManageFragment extends BaseFragment implements ReligionAdapter.OnClickListener {

    private ImageView religionImage;
    private OpenSansTextView religionTitle;
    private OpenSansTextView religionBonus;
    private OpenSansTextView timeToChange;
    private ImageView buildInstantButton;

    private ReligionAdapter adapter;
    private ReligionType displayingReligion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_religion_manage, container, false);

        religionImage = view.findViewById(R.id.religionOfficialIcon);
        religionTitle = view.findViewById(R.id.religionOfficialTitle);
        religionBonus = view.findViewById(R.id.religionOfficialBonus);
        timeToChange = view.findViewById(R.id.religionTimeToChange);
        buildInstantButton = view.findViewById(R.id.buildInstantButton);

        buildInstantButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                GameEngineController.onEvent(EventType.INSTANT_BUILD,
                        new BundleUtil().type(MilitaryActionType.RELIGION_ACTIVITY.name()).get());
                delayedReset();
            }
        });

        displayingReligion = getController().getReligion().getCurrentReligion();

        // The list holds every religion except the one shown in the header.
        ArrayList<ReligionType> list = new ArrayList<>();
        for (ReligionType type : ReligionType.values()) {
            if (type != displayingReligion) {
                list.add(type);
            }
        }

        RecyclerView religionList = view.findViewById(R.id.religionRecView);
        religionList.setMotionEventSplittingEnabled(false);
        adapter = new ReligionAdapter(getContext(), list, this);
        religionList.setAdapter(adapter);
        religionList.setNestedScrollingEnabled(false);
        religionList.setLayoutManager(new LinearLayoutManager(getContext()));

        updateHeader();
        return view;
    }

    private ReligionController getController() {
        return GameEngineController.getInstance().getReligionController();
    }

    /**
     * Shows the displayed religion, and the days left with the instant button while its adoption
     * is still counting down.
     */
    private void updateHeader() {
        religionImage.setImageResource(IconFactory.getReligion(displayingReligion));
        religionTitle.setText(StringsFactory.getReligionTitle(displayingReligion));
        StringsFactory.getReligionBonus(displayingReligion, religionBonus);

        int days = getController().getDaysToReligionChange();
        if (days > 0) {
            timeToChange.setText(getString(R.string.research_days_left, String.valueOf(days)));
            timeToChange.setVisibility(View.VISIBLE);
            buildInstantButton.setVisibility(View.VISIBLE);
        } else {
            timeToChange.setVisibility(View.GONE);
            buildInstantButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void chooseReligionClicked(ReligionType type) {
        // The adapter offers the button only while no change is pending; checked again here
        // because a day may have passed since the row was drawn.
        if (getController().getDaysToReligionChange() == 0) {
            KievanLog.user("ReligionManageFragment -> religion clicked - " + type);
            GameEngineController.onEvent(EventType.RELIGION_SELECT, new BundleUtil().type(type.name()).get());
        }
    }

    /**
     * The player adopted a new religion (ReligionSelectionDialog): it moves to the header and the
     * previous one back to the list.
     */
    public void religionChosen(ReligionType type) {
        GameEngineController.runOnUiThread(() -> {
            if (adapter != null && isAdded()) {
                adapter.changeReligion(displayingReligion, type);
                displayingReligion = type;
                updateHeader();
            }
        });
    }

    /**
     * A day passed or the adoption ended: refreshes the countdown and the choose buttons.
     */
    public void religionUpdated() {
        GameEngineController.runOnUiThread(() -> {
            if (adapter != null && isAdded()) {
                updateHeader();
                adapter.notifyDataSetChanged();
            }
        });
    }
}
