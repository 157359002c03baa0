/*
 * Shows the meetings list with a button that starts a new meeting. onCreateView wires the add
 * button, attaches a MeetingsManageAdapter with a linear layout and calls refresh, which reloads
 * the adapter's lists and switches between the list and an empty-state icon. refresh runs again on
 * every resume and whenever a MeetingsUpdated notification arrives.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.MeetingsActivity;
import com.garvavo.modernagepremium.adapters.MeetingsManageAdapter;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.MeetingsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class MeetingsManageFragment extends BaseFragment implements MeetingsUpdated {

    private MeetingsManageAdapter adapter;

    private RecyclerView agreementsRecView;
    private ImageView noMeetingIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_meetings_manage, container, false);

        RelativeLayout addAgreement = rootView.findViewById(R.id.addAgreement);
        noMeetingIcon = rootView.findViewById(R.id.noMeetingIcon);

        OpenSansTextView textManageAdd = rootView.findViewById(R.id.textManageAdd);
        // Uppercases whatever text the layout set on the label, using the default locale.
        textManageAdd.setText(textManageAdd.getText().toString().toUpperCase());

        addAgreement.setOnClickListener(v -> {
            // Three outcomes: a positive cooldown shows a BASE_INFO message, an empty country list
            // shows a notice, and otherwise the add-meeting dialog opens with no arguments.
            if (PlayerCountry.getInstance().getMeetingsCooldown() > 0) {
                Bundle bundle = new BundleUtil()
                        .res(R.drawable.bg_diplomat)
                        .mes(GameEngineController.getString(R.string.meetings_cooldown_error, Integer.valueOf(30)))
                        .get();
                GameEngineController.onEvent(EventType.BASE_INFO, bundle);
            } else {
                if (CountriesController.getInstance().getCountryNonSort().size() == 0) {
                    showNoCountriesDialog();
                } else {
                    GameEngineController.onEvent(EventType.MEETINGS_ADD_DIALOG, null);
                }
            }
        });

        agreementsRecView = rootView.findViewById(R.id.emptyRecView);

        adapter = new MeetingsManageAdapter(getContext());
        agreementsRecView.setAdapter(adapter);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setAutoMeasureEnabled(false);
        agreementsRecView.setLayoutManager(lm);
        // Fills the list once when the view is created; onResume refreshes it again.
        refresh();

        if (getContext() instanceof MeetingsActivity) {
            ((MeetingsActivity) getContext()).changeTitle(R.string.meetings_tabhost_tab_title_manage);
        }
        HighlightController.getInstance().uiLoaded((ViewGroup) rootView);

        return rootView;
    }

    private void showNoCountriesDialog() {
        GameEngineController.onEvent(EventType.EVENT_INFO, new BundleUtil()
                .mes(R.string.dialog_no_countries)
                .get()
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        // adapter is null until onCreateView, so a meetings update that arrives earlier is
        // ignored.
        if (adapter != null) {
            GameEngineController.runOnUiThread(() -> {
                adapter.updateLists();
                // Three or fewer items count as empty: with 3 items the list is hidden and the
                // icon shown, with 4 the list is shown.
                if (adapter.getItemCount() <= 3) {
                    agreementsRecView.setVisibility(View.GONE);
                    noMeetingIcon.setVisibility(View.VISIBLE);
                } else {
                    agreementsRecView.setVisibility(View.VISIBLE);
                    noMeetingIcon.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            });
        }
    }

    @Override
    public void onMeetingsUpdated() {
        refresh();
    }
}
