/*
 * Lets the player choose how many units of one army type to dismiss, showing the army size and a
 * savings figure as the amount changes. The unit type comes from the arguments. The quantity
 * field, the max button and daily ticks all lead into updateCountArmy, which refreshes the labels
 * and enables the confirm button only for a valid amount. Confirming hands the type and amount to
 * ReallyDismissArmyDialog, which can close this dialog through its listener. The dialog also
 * closes itself on resume when certain build or draft dialogs are open.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.TextChangedListener;
import com.garvavo.modernagepremium.widgets.NewsTextView;
import com.garvavo.modernagepremium.widgets.OpenSansEditText;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Locale;

public class DismissArmyDialog extends BaseCloseableDialog implements OnDayChanged {

    /**
     * Unit type parsed from the arguments. It fixes the icon, title, maintenance cost and army
     * size used throughout.
     */
    private ArmyUnitType type;
    private ImageButton maxQuantity;
    private ImageView typeDraftImage;
    private OpenSansTextView typeName;
    private OpenSansEditText quantity;
    private NewsTextView measureDismissCost;
    /**
     * Amount entered in the field. It starts at zero and is replaced only by the text watcher.
     */
    private BigDecimal count;

    @Override
    public void onResume() {
        super.onResume();
        Context context = GameEngineController.getContext();
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            // Closes if isNoFragment reports false for any one of these four event types.
            if (!activity.isNoFragment(EventType.INSTANT_BUILD) ||
                    !activity.isNoFragment(EventType.CANCEL_BUILD) ||
                    !activity.isNoFragment(EventType.DRAFT_PEASANTS) ||
                    !activity.isNoFragment(EventType.DRAFT_MERCENARIES)) {
                dismiss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle extras = getArguments();
        View rootView = super.onCreateView(inflater, DialogImageType.LARGE_40, R.layout.dialog_dissmis_army, true);
        if (rootView == null || extras == null) {
            dismiss();
            return null;
        }

        setCancelable(true);
        //noinspection ConstantConditions
        getDialog().setCanceledOnTouchOutside(true);

        setTextButton(R.string.war_end_dialog_btn_title_dismiss, R.string.gems_dismiss);

        type = ArmyUnitType.fromString(BundleUtil.getType(extras));

        maxQuantity = rootView.findViewById(R.id.maxQuantity);
        quantity = rootView.findViewById(R.id.quantity);
        quantity.setTransformationMethod(null);
        // Zero must be set before the first updateCountArmy call below, which multiplies and
        // compares it.
        count = BigDecimal.ZERO;

        measureDismissCost = rootView.findViewById(R.id.measureDismissCost);

        typeDraftImage = rootView.findViewById(R.id.typeDraftImage);
        typeDraftImage.setImageResource(IconFactory.getResourceAttack(type));
        typeName = rootView.findViewById(R.id.typeName);
        typeName.setAllCaps(false);

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                ReallyDismissArmyDialog reallyDismissArmyDialog = new ReallyDismissArmyDialog();
                FragmentManager fragmentManager = getFragmentManager();
                // The amount is passed as an int, so any fraction in the entered value is dropped.
                // The listener dismisses this dialog when the confirmation dialog invokes it.
                Bundle args = new BundleUtil().type(type.name()).get();
                args.putInt("ArmyCount", count.intValue());
                reallyDismissArmyDialog.setArguments(args);
                reallyDismissArmyDialog.show(fragmentManager, "ReallyDismissArmyDialog");
                reallyDismissArmyDialog.setListener(() -> dismiss());
                delayedReset();
            }
        });
        // Filling the field with the whole army fires the text watcher, which updates count and
        // the button state.
        maxQuantity.setOnClickListener(view -> quantity.setText(String.valueOf(PlayerCountry.getInstance().getArmyByTypeWithoutInv(type))));
        quantity.addTextChangedListener(new TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Once the fragment is detached, the dialog closes instead of reading resources
                // and updating views.
                if (!isAdded()) {
                    dismiss();
                    return;
                }
                count = quantity.getTextDecimal();
                updateCountArmy();
            }
        });

        updateCountArmy();
        return rootView;
    }

    public void updateCountArmy() {
        Context context = GameEngineController.getContext();
        // Savings are count times the per-unit maintenance cost times 180, shown with one decimal
        // and rounded half-even. For example, 10 units at a cost of 2 give 3600.0.
        BigDecimal money = count.multiply(BigDecimal.valueOf(ArmyUnitFactory.getMaintenanceCost(type) * 180.0));

        Spanned measureDismissCostFrom1Unit = Html.fromHtml(String.format(
                Locale.US,
                "%s: %s [img src=ic_toolbar_money/]",
                context.getString(R.string.title_savings_for_6_months),
                "<font color='#20C27E'>" + NumberHelp.get(money.setScale(1, RoundingMode.HALF_EVEN)) + "</font>"));

        String typeNameTemp = String.format(
                Locale.US,
                "%s(%s)",
                context.getString(StringsFactory.getDraftTitle(type)),
                NumberHelp.get(PlayerCountry.getInstance().getArmyByTypeWithoutInv(type)));

        //чтобы не долбить на перерисовку
        if (!typeName.getText().toString().equals(typeNameTemp)) {
            typeName.setText(typeNameTemp);
        }
        if (!measureDismissCost.getText().toString().equals(measureDismissCostFrom1Unit.toString())) {
            measureDismissCost.setText(measureDismissCostFrom1Unit);
        }

        // The button is enabled when count is nonzero and not above the army size. With 50 units,
        // an amount of 50 enables it, while 51 and 0 disable it.
        if ((count.compareTo(PlayerCountry.getInstance().getArmyByTypeWithoutInv(type)) <= 0)
                && (count.compareTo(BigDecimal.ZERO) != 0)) {
            yesButton.setEnabled(true);
        } else {
            yesButton.setEnabled(false);
        }
    }

    @Override
    public void onDayChanged(Date currentTime) {
        // The refresh is posted to the UI thread, and only while the dialog is attached, so the
        // army count in the title follows daily changes.
        if (getActivity() != null && isAdded()) {
            GameEngineController.runOnUiThread(this::updateCountArmy);
        }
    }
}
