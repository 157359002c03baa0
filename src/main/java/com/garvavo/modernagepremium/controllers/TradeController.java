/*
 * Keeps the game's list of trade deals and handles buying from and selling to other countries. The
 * singleton loads saved deals from the repository once and holds them in memory. Each new deal is
 * saved, added to the list, and announced with a TradeDealsUpdated notification. Buy deals also
 * send a trade caravan that takes the goods out of the seller's stock. Sell deals move gold and
 * goods between the player and the buyer at once. The daily event counts each deal down and drops
 * expired ones from both the list and storage. Static helpers compute prices with bonus
 * multipliers taken from laws, religion and research.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.CountryDistances;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.ResourcesType;
import com.garvavo.modernagepremium.factories.TradeRatesFactory;
import com.garvavo.modernagepremium.messages.TradeOfferMessage;
import com.garvavo.modernagepremium.models.Caravan;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.TradeDeal;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.TradeDealsRepository;
import com.garvavo.modernagepremium.updated.TradeDealsUpdated;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TradeController implements GameControllerObserver {

    /**
     * Lazily created by getInstance; reset clears it so the next getInstance builds a fresh
     * controller that reloads deals from storage.
     */
    private static TradeController ourInstance = null;

    /**
     * In-memory mirror of the TRADE_DEALS storage, never null after construction; every add and
     * remove here is paired with a repository save or delete.
     */
    private List<TradeDeal> tradeDeals;

    public static TradeController getInstance() {
        if (ourInstance == null) {
            ourInstance = new TradeController();
        }
        return ourInstance;
    }

    private TradeController() {
        // The repository may return null when nothing is stored, so an empty list is put in its
        // place.
        tradeDeals = new TradeDealsRepository().listAll();
        if (tradeDeals == null) {
            tradeDeals = new ArrayList<>();
        }
    }

    /**
     * Only drops the static reference; callers still holding the old instance keep its list.
     */
    public void reset() {
        ourInstance = null;
    }

    public List<TradeDeal> getTradeDeals() {
        return tradeDeals;
    }

    public List<TradeDeal> getBuyDeals() {
        List<TradeDeal> buyDeals = new ArrayList<>();
        for (TradeDeal tradeDeal : tradeDeals) {
            // A buySell value of 1 marks a deal in which the player buys; makeBuyDeal creates
            // these.
            if (tradeDeal.getBuySell() == 1) {
                buyDeals.add(tradeDeal);
            }
        }
        return buyDeals;
    }

    public TradeDeal getTradeByCaravanId(int caravanId) {
        // Scans from the end so the most recently added deal with this caravan wins; sell deals
        // carry caravan id -1.
        for (int i = tradeDeals.size() - 1; i >= 0; i--) {
            if (tradeDeals.get(i).getCaravanId() == caravanId) {
                return tradeDeals.get(i);
            }
        }
        return null;
    }

    public List<TradeDeal> getSellDeals() {
        List<TradeDeal> sellDeals = new ArrayList<>();
        for (TradeDeal tradeDeal : tradeDeals) {
            // A buySell value of 0 marks a sell deal, as created by makeSellDeal.
            if (tradeDeal.getBuySell() == 0) {
                sellDeals.add(tradeDeal);
            }
        }
        return sellDeals;
    }

    /**
     * Returns the new caravan's id, or 0 when the country is unknown. The price is the total for
     * the whole quantity.
     */
    public int makeBuyDeal(int countryId, String type, BigDecimal quality, BigDecimal price) {
        Country country = GameEngineController.getInstance().getCountriesController().getCountryById(countryId);
        if (country == null) {
            return 0;
        }
        CaravanController caravanController = GameEngineController.getInstance().getCaravanController();

        // The per-unit price is rounded to two decimals with banker's rounding, e.g. a price of
        // 250 for a quantity of 100 gives 2.50.
        BigDecimal unitPrice = price.divide(quality, 2, RoundingMode.HALF_EVEN);
        Caravan caravan = caravanController.createTradeCaravan(type, quality, country, unitPrice);
        caravan.setIsTrade(1);
        caravanController.sendCaravan(caravan);

        // The country's resources are refreshed before the quantity is taken away, so the decrease
        // applies to current stock.
        CountriesController.getInstance().updateCountryResources(country);
        country.decResourcesByType(type, quality);

        // Delivery takes a third of the travel days, cut by 20% with the trade-routes research,
        // e.g. 10 days gives 3.33, then 2.67, truncated to 2; anything under one day becomes 1.
        double waitTime = (double) country.getSummaryTravellingDays() / 3.0;
        if (BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_THREE_TRADE_ROUTES)) {
            waitTime *= 0.8;
        }

        TradeDeal tradeDeal = new TradeDeal(1, countryId, type, quality, price,
                caravanController.getArrivalDate(waitTime >= 1 ? (int) waitTime : 1), caravan.getCaravanId());
        // Each deal id is a random number that no held deal uses yet. The repository's returned
        // key is stored separately as the row id.
        tradeDeal.setDealId(this.generateUniqueId());
        tradeDeal.setId(new TradeDealsRepository().save(tradeDeal));
        this.tradeDeals.add(tradeDeal);

        UpdatesListener.update(TradeDealsUpdated.class);
        return caravan.getCaravanId();
    }

    /**
     * The player gets the gold and loses the goods at once, so no caravan or arrival date is set
     * (null and -1).
     */
    public void makeSellDeal(int countryId, String type, BigDecimal quality, BigDecimal price) {
        Country country = GameEngineController.getInstance().getCountriesController().getCountryById(countryId);
        if (country == null) {
            return;
        }

        TradeDeal tradeDeal = new TradeDeal(0, countryId, type, quality, price, null, -1);
        tradeDeal.setDealId(this.generateUniqueId());
        tradeDeal.setId(new TradeDealsRepository().save(tradeDeal));
        this.tradeDeals.add(tradeDeal);

        PlayerCountry player = PlayerCountry.getInstance();
        player.addResourcesByType(OtherResourceType.GOLD, price);
        player.decResourcesByType(type, quality);
        // The buyer keeps only a random 10 to 50 percent of the goods, rounded to whole units,
        // e.g. 100 units times 0.3 gives 30.
        country.addResourcesByType(type, quality.
                multiply(new BigDecimal(RandomHelper.randomBetween(0.1, 0.5)))
                .setScale(0, RoundingMode.HALF_EVEN));

        UpdatesListener.update(TradeDealsUpdated.class);
    }

    /**
     * Draws ids from 1 to 1000 and redraws until idNotUnique finds no held deal with that id.
     */
    public int generateUniqueId() {
        int id;
        do {
            id = RandomHelper.randomBetween(1, 1000);
        } while (idNotUnique(id));
        return id;
    }

    private boolean idNotUnique(int id) {
        boolean flag = false;
        for (int i = 0; i < this.tradeDeals.size(); i++) {
            if (id == this.tradeDeals.get(i).getDealId()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Recomputes every deal's receipt date from the distance between the deal's country and the
     * player, then writes each date back by DEAL_ID.
     */
    public void updateTradeDate() {
        TradeDealsRepository repository = new TradeDealsRepository();

        for (int i = tradeDeals.size() - 1; i >= 0; i--) {
            TradeDeal tradeDeal = tradeDeals.get(i);
            double waitTime = (double) CountryDistances.getDistance(tradeDeal.getCountryId(),
                    PlayerCountry.getInstance().getId()) / 3.0;

            if (BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_THREE_TRADE_ROUTES)) {
                waitTime *= 0.8;
            }

            waitTime = waitTime >= 1 ? (int) waitTime : 1;
            // The offset is the wait time minus 180 plus the days left, e.g. a wait of 4 with 200
            // days left gives 24. It is passed to the calendar formatter.
            int time = (int) (waitTime - 180 + tradeDeal.getDaysLeft());

            tradeDeal.setDateOfReceipt(CalendarController.getInstance().getFormatTime(time));
            // Locale.US keeps the integer id free of locale-specific digit grouping in the SQL
            // text.
            String sql = String.format(Locale.US,"UPDATE TRADE_DEALS " +
                            "SET  DATE_OF_RECEIPT = '%s' " +
                            "WHERE DEAL_ID = %d",
                    tradeDeal.getDateOfReceipt(), tradeDeal.getDealId());
            repository.update(sql);
        }
    }

    @Override
    public synchronized void dayChangedEvent(Date currDate) {
        if (this.tradeDeals != null) {
            int before = this.tradeDeals.size();
            // Walks backwards so that removing index i does not shift any entry still to be
            // visited.
            for (int i = this.tradeDeals.size() - 1; i >= 0; i--) {
                this.tradeDeals.get(i).decDays();
                if (this.tradeDeals.get(i).getDaysLeft() <= 0) {

                    new TradeDealsRepository()
                            .delete(this.tradeDeals.get(i).getDealId());
                    this.tradeDeals.remove(i);
                }
            }
            int after = this.tradeDeals.size();
            // Listeners hear only when at least one deal expired that day.
            if (before != after) {
                UpdatesListener.update(TradeDealsUpdated.class);
            }
        }
    }

    /**
     * Builds a trade-offer message from a random country for a random resource it holds at least
     * one unit of. Returns false when there are no countries or no such resource.
     */
    public boolean makeRandomTradeOffer() {
        CountriesController countriesController = GameEngineController.getInstance().getCountriesController();
        List<Country> countries = countriesController.getCountryNonSort();
        if (countries == null || countries.size() == 0) {
            return false;
        }
        Country country = countries.get(RandomHelper.randomBetween(0, countries.size() - 1));
        CountriesController.getInstance().updateCountryResources(country);
        List<Enum> allResources = new ArrayList<>();
        for (int i = 0; i < ResourcesType.size(); i++) {
            // While the munition-trade embargo is on, every resource whose name matches a
            // MilitaryBuildingType constant (ignoring case) is left out of the offer.
            if (GameEngineController.getInstance().getMeetingsController().getEmbargoMunitionTrade()) {
                boolean isEcological = false;
                MilitaryBuildingType[] values = MilitaryBuildingType.values();
                for (int j = 0; j < values.length; j++) {
                    if (ResourcesType.get(i).equalsIgnoreCase(String.valueOf(values[j]))) {
                        isEcological = true;
                    }
                }
                if (isEcological) {
                    continue;
                }
            }
            if (country.getResourcesByType(ResourcesType.get(i)).compareTo(BigDecimal.ONE) >= 0) {
                allResources.add(ResourcesType.getRaw(i));
            }
        }
        if (allResources.size() == 0) {
            return false;
        }
        Enum currentResource = allResources.get(RandomHelper.randomBetween(0, allResources.size() - 1));
        // The quantity is drawn between one and the country's full stock of that resource, then
        // rounded to a whole number.
        BigDecimal randomQuantity = RandomHelper.randomBetween(BigDecimal.ONE,
                country.getResourcesByType(String.valueOf(currentResource)));
        randomQuantity = randomQuantity.setScale(0, RoundingMode.HALF_UP);
        // The quantity is capped at 1000.
        if (randomQuantity.compareTo(new BigDecimal(1000)) > 0) {
            randomQuantity = new BigDecimal(1000);
        }
        GameEngineController.getInstance().getMessagesController().
                addMessage(new TradeOfferMessage(country, randomQuantity, String.valueOf(currentResource)));
        return true;
    }

    /**
     * For a player purchase the country's sell rate and the sell bonus are used. For a player sale
     * the country's buy rate and the buy bonus are used. For example, a quantity of 10 at rate 3
     * with bonus 1.1 gives 33. abs() keeps the result non-negative.
     */
    public static BigDecimal calculatePrice(Country country, String type, BigDecimal quality, boolean IsBuy) {
        TradeRatesFactory tradeRatesFactory = new TradeRatesFactory();
        BigDecimal unitPrice = IsBuy ?
                quality.multiply(tradeRatesFactory.getCountrySellPriceForType(country, type)) :
                quality.multiply(tradeRatesFactory.getCountryBuyPriceForType(country, type));
        return unitPrice.multiply(calculateBonusPrice(IsBuy)).abs();
    }

    private static BigDecimal calculateBonusPrice(boolean isBuy) {
        return isBuy ? calculateSellBonusPrice() : calculateBuyBonusPrice();
    }

    /**
     * The result is the product of the law and religion sell coefficients, times 1.1 once the
     * added-value research is done.
     */
    public static BigDecimal calculateSellBonusPrice() {
        BigDecimal bonusPrice = BigDecimal.ONE;
        LawsController lawsController = LawsController.getInstance();
        ReligionController religionController = GameEngineController.getInstance().getReligionController();
        bonusPrice = bonusPrice.
                multiply(lawsController.getBasePriceSellCoeff()).
                multiply(religionController.getBasePriceSellCoeff());
        if (BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_ONE_ADDED_VALUE)) {
            bonusPrice = bonusPrice.multiply(new BigDecimal(1.1));
        }
        return bonusPrice;
    }

    /**
     * The result is the product of the law and religion buy coefficients, times 0.9 once the
     * experienced-merchants research is done.
     */
    public static BigDecimal calculateBuyBonusPrice() {
        BigDecimal bonusPrice = BigDecimal.ONE;
        LawsController lawsController = LawsController.getInstance();
        ReligionController religionController = GameEngineController.getInstance().getReligionController();
        bonusPrice = bonusPrice
                .multiply(lawsController.getBasePriceBuyCoeff())
                .multiply(religionController.getBasePriceBuyCoeff());
        if (BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_TWO_EXPERIENCED_MERCHANTS)) {
            bonusPrice = bonusPrice.multiply(new BigDecimal(0.9));
        }
        return bonusPrice;
    }

}
