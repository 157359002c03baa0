/*
 * Shows the nuclear screen as a three-column grid and turns each item click into a dialog, popup,
 * engine event or the country list, chosen by the item's type and its status number. On create it
 * first advances the nuclear program controller to the calendar's current date, then builds the
 * grid and hands the content view to the highlight controller. The adapter and the build popup
 * call back through the listener interfaces. nuclearProgramUpdated and mbrUpdated refresh both the
 * grid and the open popup, and the popup's draft flag comes from the MBR queue count.
 */
package com.garvavo.modernagepremium.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.NuclearAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.controllers.NuclearProgramController;
import com.garvavo.modernagepremium.controllers.PopupController;
import com.garvavo.modernagepremium.dialogs.NuclearProgramDialog;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.NuclearDialogType;
import com.garvavo.modernagepremium.enums.OrderCountryType;
import com.garvavo.modernagepremium.enums.PopupType;
import com.garvavo.modernagepremium.updated.BuildCancelClicked;
import com.garvavo.modernagepremium.updated.BuildClicked;
import com.garvavo.modernagepremium.updated.BuildDismissClicked;
import com.garvavo.modernagepremium.updated.BuildInstantClicked;
import com.garvavo.modernagepremium.updated.NuclearUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.math.BigInteger;

public class NuclearActivity extends BaseActivity implements NuclearAdapter.OnClickListener, BuildDismissClicked, BuildCancelClicked, BuildInstantClicked, BuildClicked, NuclearUpdated {

    /**
     * Stays null until onCreate runs; the refresh and build callbacks check it and do nothing
     * while it is null.
     */
    private NuclearAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_empty_recycler_view);

        Glide.with(this)
                .load(R.drawable.ic_staff_background)
                .into(backgroundView);

        // Runs before the adapter exists, so the first bind of the grid already sees the status
        // for the current game date.
        GameEngineController.getInstance().getNuclearProgramController()
                .dayChangedEvent(CalendarController.getInstance().getCurrentDateTime());

        RecyclerView recyclerView = findViewById(R.id.emptyRecView);
        adapter = new NuclearAdapter(this, this);
        recyclerView.setAdapter(adapter);
        // Three items per row; auto-measure is turned off on the layout manager before it is
        // attached.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // Called last, once the grid and its adapter are in place inside the content view.
        HighlightController.getInstance().uiLoaded((ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    public void nuclearItemClicked(NuclearDialogType nuclearDialogType, BigInteger status, int slotIndex) {
        // A dialog type not named in these cases falls through the switch and nothing happens.
        switch (nuclearDialogType) {
            case NUCLEAR_PROGRAM:
                showNuclearProgramDialog(status);
                break;
            case MBR:
                showNuclearMbrDialog(status, slotIndex);
                break;
            case NUCLEAR_WAR:
                showNuclearWarfareDialog(status);
                break;
        }
    }

    /**
     * Status 0 opens the program dialog, status 1 sends an instant-build event for the program,
     * and any other value (for example 5) is ignored.
     */
    private void showNuclearProgramDialog(BigInteger status) {
        if (status.compareTo(BigInteger.ZERO) == 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            NuclearProgramDialog nuclearProgramDialog = new NuclearProgramDialog();
            nuclearProgramDialog.show(fragmentManager, "dialog");
        } else if (status.compareTo(BigInteger.ONE) == 0) {
            showInstantBuildDialog(NuclearDialogType.NUCLEAR_PROGRAM);
        }
    }

    /**
     * Below 10 (for example 7) the click is routed to the nuclear program resource handler
     * instead; at 10 or more the NUCLEAR popup opens for this slot with the current draft flag.
     */
    private void showNuclearMbrDialog(BigInteger status, int slotIndex) {
        if (status.compareTo(BigInteger.TEN) < 0) {
            UpdatesListener.onResourceClicked(NuclearDialogType.NUCLEAR_PROGRAM, false);
        } else {
            PopupController.getInstance().showPopupDialog(PopupType.NUCLEAR, slotIndex, isDraftInProcess(), false);
        }
    }

    /**
     * Status 1 routes to the program resource handler, 0 shows the warfare access hint, and any
     * other value (for example 2) opens the country list in NUCLEAR mode.
     */
    private void showNuclearWarfareDialog(BigInteger status) {
        if (status.compareTo(BigInteger.ONE) == 0) {
            UpdatesListener.onResourceClicked(NuclearDialogType.NUCLEAR_PROGRAM, false);
        } else if (status.compareTo(BigInteger.ZERO) == 0) {
            GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                    .mes(R.string.nuclear_access_to_nuclear_warfare_hint)
                    .get()
            );
        } else {
            KievanLog.user("NuclearActivity -> attack country clicked");
            showCountries(OrderCountryType.NUCLEAR);
        }
    }

    /**
     * The dialog type travels as its enum name string, so the program and MBR instant builds share
     * this one event.
     */
    private void showInstantBuildDialog(NuclearDialogType nuclearDialogType) {
        GameEngineController.onEvent(EventType.INSTANT_BUILD, new BundleUtil()
                .type(nuclearDialogType.name())
                .get()
        );
    }

    /**
     * The cancel event carries the MBR type only; the clicked slot index is not passed along.
     */
    private void showCancelBuildDialog() {
        GameEngineController.onEvent(EventType.CANCEL_BUILD, new BundleUtil()
                .type(NuclearDialogType.MBR.name())
                .get()
        );
    }

    /**
     * The enum is stored under the key "OrderCountryType", its simple class name, so the receiving
     * screen must read that same key.
     */
    private void showCountries(OrderCountryType orderCountryType) {
        Intent intent = new Intent(this, CountriesActivity.class);
        intent.putExtra(OrderCountryType.class.getSimpleName(), orderCountryType);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes on every start, so changes made while another screen such as the country list
        // was on top are shown on return.
        mbrUpdated();
    }

    @Override
    public void nuclearProgramUpdated() {
        // The work is posted to the UI thread, and the null check sits inside the lambda because
        // it runs later than the call.
        GameEngineController.runOnUiThread(() -> {
            if (adapter == null) {
                return;
            }
            // When the program status equals BigDecimal.TEN the adapter is told the program is
            // finished before the grid is redrawn.
            if (GameEngineController.getInstance()
                    .getNuclearProgramController()
                    .getNuclearProgramStatus().equals(BigDecimal.TEN)) {
                adapter.finishProgram();
            }
            adapter.notifyDataSetChanged();
            PopupController.getInstance().updatePopupDialog(isDraftInProcess());
        });
    }

    @Override
    public void mbrUpdated() {
        // Unlike nuclearProgramUpdated, this refresh runs directly on the calling thread.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        PopupController.getInstance().updatePopupDialog(isDraftInProcess());
    }

    private boolean isDraftInProcess() {
        // True when at least one MBR is queued: a count of 2 gives true, 0 gives false.
        return NuclearProgramController.getInstance().getMbrInQueue().compareTo(BigInteger.ZERO) > 0;
    }

    @Override
    public void onBuildClicked(int itemPosition) {
        if (adapter != null) {
            // The item position is not used; the event is sent with no bundle.
            GameEngineController.onEvent(EventType.NUCLEAR_MBR, null);
        }
    }

    @Override
    public void onBuildInstantClicked(NuclearDialogType nuclearDialogType) {
        if (adapter != null) {
            showInstantBuildDialog(nuclearDialogType);
        }
    }

    @Override
    public void onBuildInstantClicked(int slotIndex) {
        if (adapter != null) {
            showInstantBuildDialog(NuclearDialogType.MBR);
        }
    }

    @Override
    public void onBuildDismissClicked(int slotIndex) {
    }

    @Override
    public void onBuildCancelClicked(int slotIndex) {
        // The slot index is dropped; cancelling goes through the MBR cancel event.
        if (adapter != null) {
            showCancelBuildDialog();
        }
    }
}
