/*
 * Shows the resources a player lacks for an action together with their gem price, and lets the
 * player pay that price in gems instead. The cost rows and the price come from the adapter shared
 * through GemsInstantController.currentAdapter, which must be set, like the positive listener,
 * before the dialog is shown; onDestroyView clears it again and runs the optional destroy
 * listener. When a country id is given, onResume closes the dialog if that country, ordinary or
 * annexed according to countryType, no longer exists.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.interfaces.ConfirmPositive;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.widgets.NewsTextView;

import java.util.Date;

public class NotResourceDialog extends BaseCloseableDialog implements OnDayChanged {
    /**
     * Values for setCountryType, which choose the controller onResume asks about the country.
     */
    public static final int COUNTRY = 0;
    public static final int ANNEXED_COUNTRY = 1;

    /**
     * -1 means no country was set, and onResume then skips its existence check.
     */
    private int countryId = -1;
    private int countryType = -1;

    private ResourceCostAdapter adapter;

    protected ConfirmPositive listener;
    protected ConfirmPositive listenerDestroy;

    @Override
    public void onResume() {
        super.onResume();
        if (countryId != -1) {
            // Any type other than ANNEXED_COUNTRY, including the unset -1, is looked up among
            // ordinary countries.
            if (countryType != ANNEXED_COUNTRY) {
                if (CountriesController.getInstance().getCountryById(countryId) == null) {
                    dismiss();
                }
            } else {
                if (AnnexationController.getInstance().getAnnexedCountryById(countryId) == null) {
                    dismiss();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listenerDestroy != null) {
            listenerDestroy.onPositive();
        }
        // The shared adapter is cleared after each dialog, so the next one must be given a new
        // adapter or it closes at once.
        GemsInstantController.getInstance().currentAdapter = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        adapter = GemsInstantController.getInstance().currentAdapter;
        if (adapter == null) {
            dismiss();
            return null;
        }

        View view;
        // More than four cost rows get the taller LARGE_50 frame; four or fewer get LARGE_40.
        if (adapter.getItemCount() > 4) {
            view = super.onCreateView(inflater, DialogImageType.LARGE_50, R.layout.dialog_not_resource, true);
        } else {
            view = super.onCreateView(inflater, DialogImageType.LARGE_40, R.layout.dialog_not_resource, true);
        }
        if (view == null) {
            dismiss();
            return null;
        }

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        NewsTextView ok = view.findViewById(R.id.okButton);
        // The label shows the gem cost followed by a gem icon tag.
        ok.setText(String.format(" %s [img src=ic_resources_gems/] ", adapter.getCostGems()));
        ok.setOnClickListener(v -> {
            // With enough gems the positive listener runs, so it must have been set, and the
            // dialog closes; otherwise a NOT_GEMS event is raised and this dialog stays open.
            if (PlayerCountry.getInstance().getHaveResourcesByType(IndustryType.GEMS, adapter.getCostGems())) {
                listener.onPositive();
                dismiss();
            } else {
                GameEngineController.onEvent(EventType.NOT_GEMS, null);
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.resourceRecView);
        // The shared adapter is bound to this dialog's list and switched to green text before the
        // redraw.
        adapter.setRecyclerView(recyclerView);
        adapter.setGreenText(true);
        adapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onDayChanged(Date currentDate) {
        // Redraws the cost rows on the UI thread each game day so they show that day's values.
        GameEngineController.runOnUiThread(() -> adapter.notifyDataSetChanged());
    }

    public void setListener(ConfirmPositive listener) {
        this.listener = listener;
    }

    public void setDestroyListener(ConfirmPositive listenerDestroy) {
        this.listenerDestroy = listenerDestroy;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setCountryType(int countryType) {
        this.countryType = countryType;
    }
}
