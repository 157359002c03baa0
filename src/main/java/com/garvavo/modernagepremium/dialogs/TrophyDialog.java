/*
 * Shows the spoils the player has gained in a single-column list, taking its content from one of
 * three sources selected by the arguments. The free flag lists the factories of the given country;
 * the annexation flag lists the bundled fossil and domestic maps plus gold and captured
 * population; otherwise the list shows the contents of the caravan with the bundled id. A list
 * with one item or fewer closes the dialog. The days-until-return line is visible only in the
 * caravan case with a positive day count.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.TrophyAdapter;
import com.garvavo.modernagepremium.controllers.CaravanController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.HashMap;

public class TrophyDialog extends BaseCloseableDialog {

    private int countryId;
    private int daysReturn;
    private int caravanId;

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onAttach(@NonNull Context activity) {
        super.onAttach(activity);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, DialogImageType.LARGE_50, R.layout.dialog_trophy, true);
        final Bundle args = getArguments();
        if (null != view && null != args) {
            setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            countryId = BundleUtil.getCountyId(args);
            daysReturn = args.getInt("daysReturn");
            double gold = args.getDouble("gold");
            int capturedPopulation = args.getInt("capturedPopulation");

            RecyclerView recyclerView = view.findViewById(R.id.trophiesView);
            OpenSansTextView daysLeftView = view.findViewById(R.id.daysLeft);
            OpenSansTextView titleView = view.findViewById(R.id.titleView);

            TrophyAdapter adapter;
            boolean annexation = args.getBoolean("annexation");
            boolean free = args.getBoolean("free");
            caravanId = args.getInt("caravanId");

            // The free flag is checked first, so it wins when both flags are set.
            if (free) {
                adapter = new TrophyAdapter(GameEngineController.getContext(), TrophyAdapter.getCountry(countryId), true);
                recyclerView.setAdapter(adapter);
                daysLeftView.setVisibility(View.GONE);
                titleView.setText(R.string.trophy_dialog_title_factories);

            } else if (annexation) {
                // The bundled maps are read as raw HashMaps and passed on with the gold and
                // captured population.
                adapter = new TrophyAdapter(GameEngineController.getContext(), TrophyAdapter.getAnnex(
                        (HashMap) args.getSerializable("fossil"),
                        (HashMap) args.getSerializable("domestic"), gold, capturedPopulation
                ), true);
                recyclerView.setAdapter(adapter);
                daysLeftView.setVisibility(View.GONE);
                titleView.setText(R.string.trophy_dialog_title_factories);

            } else {
                adapter = new TrophyAdapter(GameEngineController.getContext(), TrophyAdapter.getCaravan(
                        CaravanController.getInstance().getCaravanById(caravanId)
                ));
                recyclerView.setAdapter(adapter);
            }

            // A list of one item or none counts as nothing to show, so the dialog closes and no
            // view is returned.
            if (adapter.getItemCount() <= 1) {
                dismiss();
                return null;
            }

            // In the free and annexation branches the view is already GONE, so setting the text
            // here does not make it visible.
            if (daysReturn > 0) {
                daysLeftView.setText(GameEngineController.getString(R.string.trophy_dialog_days, daysReturn));
            } else {
                daysLeftView.setVisibility(View.GONE);
            }

            // A one-column grid whose auto-measure is turned off, like the other fixed-size lists
            // in these dialogs.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
            layoutManager.setAutoMeasureEnabled(false);
            recyclerView.setLayoutManager(layoutManager);

            return view;

        } else {
            dismiss();
            return null;
        }
    }
}
