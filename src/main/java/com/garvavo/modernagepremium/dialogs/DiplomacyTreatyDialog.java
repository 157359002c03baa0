/*
 * Shows a dialog where the player picks a peace-treaty length from a spinner and sends the offer
 * to one country. onCreateView reads the country id from the arguments, builds the spinner, then
 * wires the send button. The spinner listener stores the chosen position in selectedTreaty, and
 * the send handler later maps it to a term in days. Sending writes the term and a travel-based
 * delay into the country's DiplomacyAssets and saves it. It then notifies relation listeners,
 * posts an info event and adds a map action before closing.
 */
package com.garvavo.modernagepremium.dialogs;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.PeaceTermsSpinnerAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.repository.DiplomacyRepository;
import com.garvavo.modernagepremium.updated.RelationsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.SpinnerWithHeader;

import java.util.ArrayList;
import java.util.Arrays;

public class DiplomacyTreatyDialog extends BaseCloseableDialog {

    /**
     * Index preselected in the spinner. It equals the initial value of selectedTreaty, so sending
     * without touching the spinner uses the first term.
     */
    private static final int DEFAULT_SELECTED_ITEM = 0;
    /**
     * Spinner position last chosen, read by the send handler's switch. Positions 0 to 6 map to
     * terms; any other position leaves the asset's term unchanged.
     */
    private int selectedTreaty;

    /**
     * Id of the target country, taken from the arguments and looked up again on each send.
     */
    private int selectedCountry;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle extras = getArguments();
        View rootView = super.onCreateView(inflater, DialogImageType.LARGE_40, R.drawable.bg_diplomat, R.layout.dialog_diplomacy_treaty, true);
        // Without a view or arguments there is no country to address, so the dialog closes and
        // returns no view.
        if (rootView == null || extras == null) {
            dismiss();
            return null;
        }

        setCancelable(true);
        //noinspection ConstantConditions
        getDialog().setCanceledOnTouchOutside(true);

        setTextButton(R.string.espionage_btn_title_send);

        // The id must be set before configureViews, which dismisses the dialog if no country
        // matches it.
        selectedCountry = BundleUtil.getCountyId(extras);
        configureSpinner(rootView);

        configureViews();
        return rootView;
    }

    private void configureSpinner(View rootView) {

        if (rootView == null) {
            return;
        }

        // Spinner titles come from a string array, and their order must match the positions
        // handled in the send switch.
        String[] itemsTitles = getResources().getStringArray(R.array.peace_terms_titles);

        final ArrayList<String> dataList = new ArrayList<>(Arrays.asList(itemsTitles));
        final PeaceTermsSpinnerAdapter adapter = new PeaceTermsSpinnerAdapter(getContext(),
                R.layout.spinner_main_item, dataList);

        final SpinnerWithHeader spinner = rootView.findViewById(R.id.diplimacyTreatyDialogSpinner);

        spinner.setAdapter(adapter);
        spinner.setSelection(DEFAULT_SELECTED_ITEM);
        spinner.setHeader("");
        // After each layout pass the popup rect keeps the spinner's global left and top. Right and
        // bottom become the gaps to the screen edges, less 30 and 200 pixels, clamped at zero; a
        // 1080-wide screen with the spinner ending at 900 gives a right value of 150.
        spinner.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect globalRect = new Rect();
            spinner.getGlobalVisibleRect(globalRect);
            globalRect.right = Math.max(DisplayMetricsHelper.getScreenWidth() - globalRect.right - 30, 0);
            globalRect.bottom = Math.max(DisplayMetricsHelper.getScreenHeight() - globalRect.bottom - 200, 0);
            spinner.setPopupRect(globalRect);
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On the UI thread, a position past the adapter's count reloads the full title
                // list; otherwise the adapter marks the position as current. In both cases the
                // position becomes the chosen treaty.
                GameEngineController.runOnUiThread(() -> {
                    if (adapter.getItemsCount() < position) {
                        adapter.setItems(dataList);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.setCurrentTopic(position);
                    }

                    selectedTreaty = position;
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });
    }

    private void configureViews() {
        // The country captured here is reused by the click handler for its travel days.
        Country country = GameEngineController.getInstance().getCountriesController().getCountryById(selectedCountry);
        if (country == null) {
            dismiss();
            return;
        }

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // Re-checked on each click, so a country that has gone since the dialog opened
                // makes the send stop silently.
                Country countryToAct = GameEngineController.getInstance().getCountriesController().getCountryById(selectedCountry);
                if (countryToAct == null) {
                    return;
                }

                final DiplomacyController diplomacyController = DiplomacyController.getInstance();
                DiplomacyAssets asset = diplomacyController.getDiplomacyAsset(selectedCountry);

                // Maps the spinner position to a term in days, counting 30 days per month and 360
                // per year.
                switch (selectedTreaty) {
                    //01 месяц
                    case 0:
                        asset.setPeaceTreatyTerm(30);
                        break;
                    //02 месяца
                    case 1:
                        asset.setPeaceTreatyTerm(60);
                        break;
                    //06 месяцев
                    case 2:
                        asset.setPeaceTreatyTerm(180);
                        break;
                    //09 месяцев
                    case 3:
                        asset.setPeaceTreatyTerm(270);
                        break;
                    //01 год
                    case 4:
                        asset.setPeaceTreatyTerm(360);
                        break;
                    //02 года
                    case 5:
                        asset.setPeaceTreatyTerm(720);
                        break;
                    //03 года
                    case 6:
                        asset.setPeaceTreatyTerm(1080);
                        break;
                }

                // The offer's delay is a quarter of the travel days by integer division, at least
                // 1. For example, 10 days give 2, and 3 days give 0, which becomes 1. Request and
                // total days start equal.
                int days = country.getTravellingDays() / 4;
                if (days == 0) {
                    days = 1;
                }
                asset.setPeaceTreatyRequestDays(days);
                asset.setPeaceTreatyTotalDays(days);

                // The asset is saved before listeners and the event hear of it, so they see the
                // new term.
                new DiplomacyRepository().update(asset);
                UpdatesListener.update(RelationsUpdated.class);
                // The info event shows the sent message followed by the delay as formatted by the
                // calendar controller.
                GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil().res(R.drawable.bg_diplomat)
                        .mes(GameEngineController.getString(R.string.diplomacy_treaty_dialog_sent_message) +
                                "\n(" + CalendarController.getInstance().getFormatTime(days) + ")").get());

                diplomacyController.addNewActionOnMap(asset, MilitaryActionType.DIPLOMACY_ASSET);

                dismiss();
            }
        });
    }

}
