/*
 * Shows the order form for MBR: a cost list priced at 40000 gold and 500 of the uranium-mine
 * resource, a quantity field, a max button and a days-needed label. Typing a quantity updates the
 * cost list's count and asks the nuclear program controller for the days needed. Confirming a
 * positive quantity goes through the gems-instant controller with the cost list. Its callback
 * processes the current day, queues the quantity, tells the activity MBR changed and closes the
 * dialog. Day changes re-run the quantity field's text update on the UI thread.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.NuclearProgramController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.updated.NuclearUpdated;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.TextChangedListener;
import com.garvavo.modernagepremium.widgets.OpenSansEditText;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

public class NuclearMbrDialog extends BaseCloseableDialog implements OnDayChanged {

    private OpenSansTextView timeNeeded;
    private OpenSansEditText quantity;
    /**
     * Shared by the quantity listener and the confirm handler, so the cost charged is the one
     * built from the typed count.
     */
    private ResourceCostAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        Context context = GameEngineController.getContext();
        if (context instanceof  BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            // The dialog closes itself on resume if isNoFragment reports false for either the
            // instant-build or the cancel-build event.
            if (!baseActivity.isNoFragment(EventType.INSTANT_BUILD) ||
                    !baseActivity.isNoFragment(EventType.CANCEL_BUILD)
            ) {
                dismiss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View v = super.onCreateView(layoutInflater, DialogImageType.LARGE_50, R.layout.dialog_draft_and_build, true);
        // A null view from the base class means the dialog could not be built, so it closes and
        // returns null instead of showing an empty window.
        if (v == null) {
            dismiss();
            return null;
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        setTextButton(R.string.hire);
        configureResourcesView(v);
        return v;
    }

    private void configureResourcesView(View view) {
        NuclearProgramController controller = GameEngineController.getInstance().getNuclearProgramController();
        // The draft-and-build layout is reused here, so its unit-specific parts (desertion cost,
        // power, info message, instant-build row) are hidden.
        view.findViewById(R.id.desertionCost).setVisibility(View.GONE);
        view.findViewById(R.id.unitPower).setVisibility(View.GONE);
        view.findViewById(R.id.infoMessage).setVisibility(View.GONE);
        view.findViewById(R.id.layoutWithInstant).setVisibility(View.GONE);
        ImageView image = view.findViewById(R.id.typeDraftImage);
        OpenSansTextView unitTitle = view.findViewById(R.id.typeName);
        unitTitle.setText(R.string.nuclear_title_mbr);
        image.setImageResource(R.drawable.ic_build_nuclear_mbr);

        adapter = new ResourceCostAdapter(getContext());
        adapter.addResource(OtherResourceType.GOLD, 40000);
        adapter.addResource(FossilBuildingType.URANIUM_MINE, 500);
        adapter.setRecyclerView((RecyclerView) view.findViewById(R.id.resourceRecView));
        adapter.notifyDataSetChanged();

        timeNeeded = view.findViewById(R.id.timeNeeded);
        quantity = view.findViewById(R.id.quantity);
        // Removes any transformation the widget applies, so the number shows exactly as typed.
        quantity.setTransformationMethod(null);
        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                BigDecimal quantityNumber = quantity.getTextDecimal();
                // Zero or negative quantities start no purchase; only delayedReset below runs.
                if (quantityNumber.compareTo(BigDecimal.ZERO) > 0) {
                    // The day processing, queuing, activity notice and dismissal all happen inside
                    // this callback, while delayedReset runs straight away.
                    GemsInstantController.getInstance().buyResourceOnGems(adapter, () -> {
                        controller.dayChangedEvent(CalendarController.getInstance().getCurrentDateTime());
                        KievanLog.user("NuclearMbrDialog -> ordered MBR " + quantityNumber);
                        // The quantity is queued as its decimal string, e.g. "3".
                        controller.addItemsToQueue(quantityNumber.toString());
                        Context context = GameEngineController.getContext();
                        if (context instanceof NuclearUpdated) {
                            ((NuclearUpdated) context).mbrUpdated();
                        }
                        dismiss();
                    });
                }
                delayedReset();
            }
        });
        quantity.addTextChangedListener(new TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Text events can arrive after the fragment is detached; then the dialog just
                // closes instead of touching views.
                if (!isAdded()) {
                    dismiss();
                    return;
                }
                BigDecimal typedValue = quantity.getTextDecimal();
                // The typed value becomes the cost list's count before it is redrawn.
                adapter.setCount(typedValue);
                adapter.notifyDataSetChanged();
                // The day count for the whole integer part of the typed quantity is turned into a
                // string and then trimmed below.
                String forTimeText = String.valueOf(controller.calculateDays(typedValue.toBigInteger()));
                // If the string is non-empty, does not start with '0' and its second-to-last
                // character is not '0', its last character is cut; otherwise a trailing '0' is
                // cut.
                if (forTimeText.length() > 0 && forTimeText.charAt(0) != '0' && forTimeText.charAt(forTimeText.length() - 2) != '0') {
                    forTimeText = forTimeText.substring(0, forTimeText.length() - 1);
                } else if (forTimeText.charAt(forTimeText.length() - 1) == '0') {
                    forTimeText = forTimeText.substring(0, forTimeText.length() - 1);
                }
                timeNeeded.setText(forTimeText);
            }
        });
        ImageButton maxQuantity = view.findViewById(R.id.maxQuantity);
        maxQuantity.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // setText fires the text listener, so costs and days follow the max value;
                // setSelection moves the cursor past the last digit.
                BigInteger forCalculate = controller.calculateMaxAmount();
                quantity.setText(String.valueOf(forCalculate));
                quantity.setSelection(quantity.getText().toString().length());
                delayedReset();
            }
        });
        // Runs after the listener is attached, so any text it sets also fills in costs and days.
        quantity.setDefaultTextOne();
    }

    @Override
    public void onDayChanged(Date currentDate) {
        // Day events may come off the UI thread, so the widget is touched only through
        // runOnUiThread; quantity is null until the view is built.
        GameEngineController.runOnUiThread(() -> {
            if (quantity != null) {
                quantity.updateText();
            }
        });
    }
}
