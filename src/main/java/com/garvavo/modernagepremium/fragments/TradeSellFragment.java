/*
 * Lists the sell-side trade deals from the engine's trade controller in a single-column
 * RecyclerView and turns button presses and row taps into sell events. A row tap checks, in order,
 * that the deal's country exists, that it has an active trade agreement and that the player holds
 * at least one unit of the deal's resource. Only then does it call showTradeDealDialog, which runs
 * its own gates: some country must remain, some trade agreement must be available, and
 * isNoResources must report false. Each TRADE_DEAL_BUYSELL event sent here carries a true flag.
 * The list is refilled when trade deals are reported updated, and TradeActivity can ask for a sell
 * dialog through setTradeCountry.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.TradeActivity;
import com.garvavo.modernagepremium.adapters.TradeAdapter;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.PlayerCountryController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.TradeDeal;
import com.garvavo.modernagepremium.updated.TradeDealsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.ResByName;

import java.math.BigDecimal;
import java.util.List;

public class TradeSellFragment extends BaseFragment implements TradeActivity.TradeActivitySetCountry, TradeDealsUpdated {

    private RecyclerView tradeView;
    private TradeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_trade_sell, container, false);

        tradeView = contentView.findViewById(R.id.tradeRecView);
        // The adapter starts with the current sell deals; refresh swaps in a new list from the
        // same controller.
        adapter = new TradeAdapter(getContext(), GameEngineController.getInstance().getTradeController().getSellDeals());
        tradeView.setAdapter(adapter);

        adapter.setOnTradeClickListener((position, tradeDeal) -> {
            // When getCountryById returns null, an info event with the trade_annexed_country_name
            // message is sent instead of a dialog.
            if (GameEngineController.getInstance().getCountriesController().getCountryById(tradeDeal.getCountryId()) == null) {
                GameEngineController.onEvent(EventType.BASE_INFO,
                        new BundleUtil().res(R.drawable.bg_trade).mes(R.string.trade_annexed_country_name).get());
            } else if (!DiplomacyController.getInstance().countryHasActiveTradeAgreement(tradeDeal.getCountryId())) {
                // Without an active agreement, an options event carries the country id, a false
                // flag and a message formatted with the country's name, looked up by id.
                GameEngineController.onEvent(EventType.TRADE_INFO_WITH_OPTIONS, new BundleUtil()
                        .id(tradeDeal.getCountryId())
                        .bool(false)
                        .mes(GameEngineController.getString(R.string.dialog_no_trade_agreement_message,
                                ResByName.stringById(tradeDeal.getCountryId()))).get());
            } else {
                // The player's stock is looked up with the resource type turned into a string.
                // Anything under one unit, such as 0.5 (compareTo gives -1), shows the no-goods
                // info. Exactly 1 gives 0 and goes on to the dialog.
                BigDecimal countResources = PlayerCountry.getInstance().getResourcesByType(String.valueOf(tradeDeal.getResType()));
                if (countResources.compareTo(new BigDecimal(1)) < 0) {
                    GameEngineController.onEvent(EventType.BASE_INFO,
                            new BundleUtil().res(R.drawable.bg_trade).mes(R.string.trade_no_goods).get());
                } else {
                    showTradeDealDialog(tradeDeal, false);
                }
            }
        });

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        tradeView.setLayoutManager(manager);
        manager.setAutoMeasureEnabled(false);

        contentView.findViewById(R.id.noButton).setOnClickListener(view -> {
            KievanLog.user("TradeSellFragment -> trade clicked");
            // The noButton asks for a dialog for the resource of the last sell deal with onTrade
            // true, so no country id is sent. An empty list gives a bare sell dialog.
            List<TradeDeal> deals = GameEngineController.getInstance().getTradeController().getSellDeals();
            if (deals.size() > 0) {
                showTradeDealDialog(deals.get(deals.size() - 1), true);
            } else {
                showTradeDealDialog(null, false);
            }
        });

        contentView.findViewById(R.id.yesButton).setOnClickListener(view -> {
            KievanLog.user("TradeSellFragment -> stock clicked");
            showStockDialog();
        });

        if (getContext() instanceof TradeActivity) {
            TradeActivity activity = (TradeActivity) getContext();
            activity.changeTitle(R.string.tabhost_tab_title_sell);
        }

        // onInterceptTouchEvent always returns false, so the listener never takes touches from the
        // rows and their own click handling still runs.
        tradeView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        return contentView;
    }

    private void showTradeDealDialog(TradeDeal deal, boolean onTrade) {
        // Gates run in this order: no countries at all, then no trade agreement available, then no
        // resources to sell, then the sell dialog.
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
        } else if (PlayerCountryController.getInstance().isNoResources(false, true)) {
            showNoGoodsDialog();
        } else {
            // A row tap (onTrade false) sends country id and resource type, the noButton (onTrade
            // true) sends only the type, and a null deal sends neither. Each carries true, where
            // the buy fragment sends false.
            if (deal != null) {
                if (onTrade) {
                    GameEngineController.onEvent(EventType.TRADE_DEAL_BUYSELL,
                            new BundleUtil().type(deal.getResType()).bool(true).get());
                } else {
                    GameEngineController.onEvent(EventType.TRADE_DEAL_BUYSELL,
                            new BundleUtil().id(deal.getCountryId()).type(deal.getResType()).bool(true).get());
                }
            } else {
                GameEngineController.onEvent(EventType.TRADE_DEAL_BUYSELL, new BundleUtil().bool(true).get());
            }
        }
    }

    private void showNoCountriesDialog() {
        GameEngineController.onEvent(EventType.EVENT_INFO, new BundleUtil()
                .mes(R.string.dialog_no_countries).get());
    }

    private void showNoGoodsDialog() {
        // This sends the same message and background as the no-goods event from a row tap, built
        // in a different call order.
        GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                .mes(R.string.trade_no_goods).res(R.drawable.bg_trade).get());
    }

    private void showStockDialog() {
        // The stock event is sent with no bundle at all.
        GameEngineController.onEvent(EventType.TRADE_STOCK, null);
    }

    @Override
    public void tradeDealsUpdated() {
        refresh();
    }

    public void refresh() {
        // Both the data swap and the notification run on the UI thread. The adapter must already
        // exist from onCreateView.
        GameEngineController.runOnUiThread(() -> {
            adapter.refreshTradeDeals(GameEngineController.getInstance().getTradeController().getSellDeals());
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void setTradeCountry(int countryId) {
        // Sends the same bare sell event as the noButton with an empty deal list. countryId is not
        // placed in the bundle.
        GameEngineController.onEvent(EventType.TRADE_DEAL_BUYSELL, new BundleUtil().bool(true).get());
    }
}
