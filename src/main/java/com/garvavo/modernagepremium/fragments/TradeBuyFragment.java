/*
 * Lists the buy-side trade deals from the engine's trade controller in a single-column
 * RecyclerView. It turns button presses and row taps into game events. A row tap checks, in order,
 * that the deal's country still exists and that it has an active trade agreement before calling
 * showTradeDealDialog. That method has its own gates: some country must remain and some trade
 * agreement must be available, or an info event is sent instead of the buy dialog. The adapter is
 * refilled from the trade controller on resume and whenever trade deals are reported updated.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.TradeActivity;
import com.garvavo.modernagepremium.adapters.TradeBuyAdapter;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.models.TradeDeal;
import com.garvavo.modernagepremium.updated.TradeDealsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.ResByName;

import java.util.List;

public class TradeBuyFragment extends BaseFragment implements TradeDealsUpdated {

    private RecyclerView tradeView;
    private TradeBuyAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_trade_buy, container, false);

        tradeView = contentView.findViewById(R.id.tradeRecView);
        // The adapter starts with the current buy deals; refresh later swaps in a fresh list from
        // the same controller.
        adapter = new TradeBuyAdapter(getContext(), GameEngineController.getInstance().getTradeController().getBuyDeals());
        tradeView.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        tradeView.setLayoutManager(manager);
        manager.setAutoMeasureEnabled(false);

        contentView.findViewById(R.id.noButton).setOnClickListener(view -> {
            KievanLog.user("TradeBuyFragment -> trade clicked");
            // The noButton asks for a dialog for the resource of the last deal in the list with
            // onTrade true, so no country id is sent. With no deals, it asks for a bare buy
            // dialog.
            List<TradeDeal> deals = GameEngineController.getInstance().getTradeController().getBuyDeals();
            if (deals.size() > 0) {
                showTradeDealDialog(deals.get(deals.size() - 1), true);
            } else {
                showTradeDealDialog(null, false);
            }
            // When the interactive controller is past step 0, this click is approved as the
            // awaited action, after the dialog event has already been sent.
            if (InteractiveController.getInstance().getStep() > 0) {
                InteractiveController.getInstance().approveAction();
            }
        });

        contentView.findViewById(R.id.yesButton).setOnClickListener(view -> {
            KievanLog.user("TradeBuyFragment -> stock clicked");
            // The stock dialog opens only while the fragment is visible.
            if (isVisible()) {
                showStockDialog();
            }
        });

        // The title changes to the buy tab text only when the fragment is hosted directly by
        // TradeActivity; any other context keeps its title.
        if (getContext() instanceof TradeActivity) {
            TradeActivity activity = (TradeActivity) getContext();
            activity.changeTitle(R.string.tabhost_tab_title_buy);
        }

        adapter.setOnTradeClickListener((position, tradeDeal) -> {
            KievanLog.user("TradeBuyFragment -> item clicked");
            // When getCountryById returns null, an info event with the trade_annexed_country_name
            // message is sent instead of any dialog.
            if (GameEngineController.getInstance().getCountriesController().getCountryById(tradeDeal.getCountryId()) == null) {
                GameEngineController.onEvent(EventType.BASE_INFO,
                        new BundleUtil().res(R.drawable.bg_trade).mes(R.string.trade_annexed_country_name).get());
            } else if (!DiplomacyController.getInstance().countryHasActiveTradeAgreement(tradeDeal.getCountryId())) {
                // Without an active agreement, an options event carries the country id, a false
                // flag and a message formatted with the country's name, looked up by that id.
                GameEngineController.onEvent(EventType.TRADE_INFO_WITH_OPTIONS, new BundleUtil()
                        .id(tradeDeal.getCountryId())
                        .bool(false)
                        .mes(GameEngineController.getString(R.string.dialog_no_trade_agreement_message,
                                ResByName.stringById(tradeDeal.getCountryId()))).get());
            } else {
                showTradeDealDialog(tradeDeal, false);
            }
        });
        return contentView;
    }

    private void showTradeDealDialog(TradeDeal deal, boolean onTrade) {
        // Gates run in this order: no countries at all, then no trade agreement available, then
        // the buy dialog itself.
        if (CountriesController.getInstance().getCountryNonSort().size() == 0) {
            showNoCountriesDialog();
        } else if (!DiplomacyController.getInstance().countriesWithTradeAgreementAvailable()) {
            if (CountriesController.getInstance().getCountryNonSort().size() > 0) {
                // This options event has no country id and a true flag, unlike the per-country one
                // sent from a row tap.
                GameEngineController.onEvent(EventType.TRADE_INFO_WITH_OPTIONS,
                        new BundleUtil().bool(true).mes(R.string.trade_no_countries).get());
            } else {
                GameEngineController.onEvent(EventType.BASE_INFO,
                        new BundleUtil().res(R.drawable.bg_trade).mes(R.string.trade_no_countries).get());
            }
        } else {
            // The bundle depends on the caller. A row tap (onTrade false) sends country id and
            // resource type, the noButton (onTrade true) sends only the type, and a null deal
            // sends neither. Every TRADE_DEAL_BUYSELL event here sends false, where the sell
            // fragment sends true.
            if (deal != null) {
                if (onTrade) {
                    GameEngineController.onEvent(EventType.TRADE_DEAL_BUYSELL,
                            new BundleUtil().type(deal.getResType()).bool(false).get());
                } else {
                    GameEngineController.onEvent(EventType.TRADE_DEAL_BUYSELL,
                            new BundleUtil().id(deal.getCountryId()).type(deal.getResType()).bool(false).get());
                }
            } else {
                GameEngineController.onEvent(EventType.TRADE_DEAL_BUYSELL, new BundleUtil().bool(false).get());
            }
        }
    }

    private void showNoCountriesDialog() {
        GameEngineController.onEvent(EventType.EVENT_INFO, new BundleUtil()
                .mes(R.string.dialog_no_countries).get());
    }

    private void showStockDialog() {
        // The stock event is sent with no bundle at all.
        GameEngineController.onEvent(EventType.TRADE_STOCK, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void tradeDealsUpdated() {
        refresh();
    }

    public void refresh() {
        // Both the data swap and the notification run on the UI thread. The adapter must already
        // have been created by onCreateView.
        GameEngineController.runOnUiThread(() -> {
            adapter.refreshTradeDeals(GameEngineController.getInstance().getTradeController().getBuyDeals());
            adapter.notifyDataSetChanged();
        });
    }
}
