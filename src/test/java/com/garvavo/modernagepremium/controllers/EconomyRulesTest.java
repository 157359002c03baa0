/*
 * Checks the economy rules on a started game: trade prices, sell and buy deals, caravans, taxes,
 * rating, population growth and epidemics. Days are passed by calling each controller's
 * dayChangedEvent directly, so the results do not depend on the calendar running. Small helpers
 * find or make a trade partner, read the message list and set all five taxes at once. Several
 * tests change shared laws, religion, ideology or taxes, and some of them set those back at the
 * end.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.IdeologyType;
import com.garvavo.modernagepremium.enums.LawEconomicType;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.ResourcesType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.enums.TaxesType;
import com.garvavo.modernagepremium.factories.TradeRatesFactory;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.TradeOfferMessage;
import com.garvavo.modernagepremium.messages.WarningFoodMessage;
import com.garvavo.modernagepremium.models.Caravan;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.models.Ideology;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.Religion;
import com.garvavo.modernagepremium.models.Taxes;
import com.garvavo.modernagepremium.models.TradeDeal;
import com.garvavo.modernagepremium.repository.TradeDealsRepository;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

/**
 * The rules the trade, caravan, tribute and population screens rest on, run on a started game.
 */
@RunWith(RobolectricTestRunner.class)
public class EconomyRulesTest {

    /** A game whose player has chosen a country (so the missions run), tutorial off. */
    @Before
    public void startGame() {
        GameTestSupport.returningPlayer();
        GameTestSupport.startGame();
    }

    /** A country the player trades with; the first country signs an agreement if none has. */
    private static Country tradePartner() {
        // The fallback below uses the first country, so the list must hold at least one.
        List<Country> countries = CountriesController.getInstance().getCountryNonSort();
        for (Country country : countries) {
            // A country that already has an agreement is preferred, so diplomacy is changed only
            // when none has one.
            if (DiplomacyController.getInstance().countryHasActiveTradeAgreement(country.getId())) {
                return country;
            }
        }
        DiplomacyAssets asset = DiplomacyController.getInstance().getDiplomacyAsset(countries.get(0).getId());
        // The embassy and the trade agreement flags are both set to 1 on the first country.
        asset.setHasEmbassy(1);
        asset.setHasTradeAgreement(1);
        return countries.get(0);
    }

    private static List<Message> messages() {
        return MessagesController.getInstance().getAllMessages();
    }

    private static Message lastMessage() {
        // This reads the newest message, and would throw on an empty list.
        return messages().get(messages().size() - 1);
    }

    private static void assertClose(double expected, BigDecimal actual) {
        // The tolerance is relative to the expected value plus a tiny absolute term, so large
        // prices and zero both compare with room for rounding; for 1000 it is about 1e-6.
        assertEquals(expected, actual.doubleValue(), Math.abs(expected) * 1e-9 + 1e-9);
    }

    private static void setTaxes(int valueAdded, int corporate, int income, int excise, int eco) {
        Taxes taxes = PlayerCountry.getInstance().getTaxes();
        taxes.setTaxByType(TaxesType.VALUE_ADDED, valueAdded);
        taxes.setTaxByType(TaxesType.CORPORATE, corporate);
        taxes.setTaxByType(TaxesType.INCOME, income);
        taxes.setTaxByType(TaxesType.EXCISE, excise);
        taxes.setTaxByType(TaxesType.ECO, eco);
    }

    @Test
    public void pricesFollowTheCountryRateTheEconomicLawAndTheStateReligion() {
        Country country = tradePartner();
        String sword = MilitaryBuildingType.SWORD.name();
        BigDecimal rate = country.getTradeRatesNew().getMilitary().getAmountByType(MilitaryBuildingType.SWORD);
        BigDecimal thousand = new BigDecimal(1000);
        // Both laws are cleared so neither changes the base price.
        LawsController.getInstance().getLaws().setNoEconomicLaw();
        LawsController.getInstance().getLaws().setNoMilitaryLaw();
        Religion religion = ReligionController.getInstance().getReligion();
        ReligionType kept = religion.getCurrentReligion();
        int keptDays = religion.getDaysToReligionChange();
        // Orthodoxy with no days left to change gives the base prices the ratios below are
        // measured against.
        religion.setCurrentReligion(ReligionType.ORTHODOXY);
        religion.setDaysToReligionChange(0);

        // The base price is the amount times the factory's sword constant times the partner's
        // sword rate.
        double sell = 1000 * TradeRatesFactory.SELL_SWORD * rate.doubleValue();
        double buy = 1000 * TradeRatesFactory.BUY_SWORD * rate.doubleValue();
        assertClose(sell, TradeController.calculatePrice(country, sword, thousand, true));
        assertClose(buy, TradeController.calculatePrice(country, sword, thousand, false));

        LawsController.getInstance().getLaws().setCurrentEconomicLaw(LawEconomicType.IMPROVED_EXPORT);
        // Improved export raises both the sell and the buy price by 20%.
        assertClose(sell * 1.2, TradeController.calculatePrice(country, sword, thousand, true));
        assertClose(buy * 1.2, TradeController.calculatePrice(country, sword, thousand, false));
        LawsController.getInstance().getLaws().setNoEconomicLaw();

        // Judaism sells dearer and buys cheaper, but only once its adoption is over.
        religion.setCurrentReligion(ReligionType.JUDAISM);
        religion.setDaysToReligionChange(1);
        // With a day of adoption still left, the sell price stays at base.
        assertClose(sell, TradeController.calculatePrice(country, sword, thousand, true));
        religion.setDaysToReligionChange(0);
        assertClose(sell * 1.05, TradeController.calculatePrice(country, sword, thousand, true));
        assertClose(buy * 0.95, TradeController.calculatePrice(country, sword, thousand, false));

        // The religion and its countdown are put back for later tests.
        religion.setCurrentReligion(kept);
        religion.setDaysToReligionChange(keptDays);
    }

    @Test
    public void aSaleSettlesAtOnceAndAPurchaseWaitsForItsCaravan() {
        TradeController trade = TradeController.getInstance();
        Country country = tradePartner();
        PlayerCountry player = PlayerCountry.getInstance();
        String wood = "SAWMILL";
        // The 1000 is added first so the sale has the stock it sells.
        player.addResourcesByType(wood, new BigDecimal(1000));
        BigDecimal held = player.getResourcesByType(wood);
        BigDecimal gold = player.getResourcesByType(OtherResourceType.GOLD);
        BigDecimal theirs = country.getResourcesByType(wood);

        // Selling 1000 for 90 gold moves the goods and the gold immediately.
        trade.makeSellDeal(country.getId(), wood, new BigDecimal(1000), new BigDecimal(90));
        assertEquals(0, held.subtract(new BigDecimal(1000)).compareTo(player.getResourcesByType(wood)));
        assertEquals(0, gold.add(new BigDecimal(90)).compareTo(player.getResourcesByType(OtherResourceType.GOLD)));
        // The buyer keeps a tenth to a half of what it bought.
        BigDecimal received = country.getResourcesByType(wood).subtract(theirs);
        // received.toString() is the failure message, so a failure shows the actual amount.
        assertTrue(received.toString(), received.compareTo(new BigDecimal(100)) >= 0 && received.compareTo(new BigDecimal(500)) <= 0);
        TradeDeal sale = trade.getSellDeals().get(trade.getSellDeals().size() - 1);
        // A sale has no caravan, marked by -1, and no receipt date.
        assertEquals(-1, sale.getCaravanId());
        assertNull(sale.getDateOfReceipt());

        // A purchase takes a third of the travelling days, at least one.
        int caravanId = trade.makeBuyDeal(country.getId(), wood, new BigDecimal(10), new BigDecimal(5));
        Caravan caravan = CaravanController.getInstance().getCaravanById(caravanId);
        // For example, 10 travelling days give 3, and 2 days give 0, raised to 1.
        int days = Math.max(1, country.getSummaryTravellingDays() / 3);
        assertEquals(days, caravan.getDaysLeft());
        // The receipt date is the calendar's formatted date that many days ahead.
        assertEquals(CalendarController.getInstance().getFormatTime(days), trade.getTradeByCaravanId(caravanId).getDateOfReceipt());
        // An unknown country id makes makeBuyDeal return 0 instead of a caravan id.
        assertEquals(0, trade.makeBuyDeal(-7, wood, BigDecimal.TEN, BigDecimal.ONE));
    }

    @Test
    public void dealsStayListedForTheirDaysThenLeaveTheListAndTheSave() {
        TradeController trade = TradeController.getInstance();
        Country country = tradePartner();
        PlayerCountry.getInstance().addResourcesByType("QUARRY", BigDecimal.TEN);
        trade.makeSellDeal(country.getId(), "QUARRY", BigDecimal.TEN, BigDecimal.ONE);
        TradeDeal deal = trade.getSellDeals().get(trade.getSellDeals().size() - 1);

        // After DEAL_DAYS - 1 day events the deal is still listed.
        for (int day = 1; day < TradeDeal.DEAL_DAYS; day++) {
            trade.dayChangedEvent(new Date());
        }
        assertTrue(trade.getTradeDeals().contains(deal));
        // Day DEAL_DAYS removes the deal.
        trade.dayChangedEvent(new Date());
        assertFalse(trade.getTradeDeals().contains(deal));
        // The repository is read again to show the deal also left the save; a null list counts as
        // having no deals.
        List<TradeDeal> stored = new TradeDealsRepository().listAll();
        for (int i = 0; stored != null && i < stored.size(); i++) {
            assertTrue(stored.get(i).getDealId() != deal.getDealId());
        }
    }

    @Test
    public void aRandomOfferProposesAtMostAThousandOfAGoodTheCountryHolds() {
        // Every country holds a little of every good.
        for (Country country : CountriesController.getInstance().getCountryNonSort()) {
            for (int i = 0; i < ResourcesType.size(); i++) {
                // With 5 of every good, whichever good the offer picks is held, so its amount must
                // be at most 5.
                country.setResourcesByType(ResourcesType.get(i), new BigDecimal(5));
            }
        }
        int before = messages().size();
        // true means an offer was made, which adds exactly one message.
        assertTrue(TradeController.getInstance().makeRandomTradeOffer());
        assertEquals(before + 1, messages().size());
        // The new message is cast to TradeOfferMessage to read its amount, good and country.
        TradeOfferMessage offer = (TradeOfferMessage) lastMessage();
        assertTrue(offer.amount.signum() > 0 && offer.amount.compareTo(new BigDecimal(1000)) <= 0);
        Country seller = CountriesController.getInstance().getCountryById(offer.countryId);
        assertTrue(offer.amount.compareTo(seller.getResourcesByType(offer.resType)) <= 0);
    }

    @Test
    public void aRobbedCaravanLosesItsGoodsOnTheDayOfTheAttack() {
        CaravanController caravans = CaravanController.getInstance();
        Country country = tradePartner();
        PlayerCountry player = PlayerCountry.getInstance();
        BigDecimal held = player.getResourcesByType("IRON_MINE");
        Caravan caravan = caravans.createTradeCaravan("IRON_MINE", new BigDecimal(50), country, BigDecimal.ONE);
        caravan.setIsTrade(1);
        caravan.setDaysLeft(5);
        // Attack type 1 marks the caravan to be attacked. With 2 days left to the check, it
        // survives two day events and is gone after the third.
        caravan.setAttackType(1);
        caravan.setDaysLeftToCheck(2);
        caravans.sendCaravan(caravan);
        int messagesBefore = messages().size();

        caravans.dayChangedEvent(new Date());
        caravans.dayChangedEvent(new Date());
        assertNotNull(caravans.getCaravanById(caravan.getCaravanId()));
        caravans.dayChangedEvent(new Date());
        assertNull(caravans.getCaravanById(caravan.getCaravanId()));
        boolean reported = false;
        for (Message message : messages().subList(messagesBefore, messages().size())) {
            // For this message type, the targetCountryName field holds the resource name.
            reported |= message.type == MessageType.CARAVAN_ATTACK && "IRON_MINE".equals(message.targetCountryName)
                    && new BigDecimal(50).compareTo(message.amount) == 0;
        }
        assertTrue(reported);
        // Five more days, past the caravan's 5 days left, show that the iron never arrives.
        for (int day = 0; day < 5; day++) {
            caravans.dayChangedEvent(new Date());
        }
        assertEquals(0, held.compareTo(player.getResourcesByType("IRON_MINE")));
    }

    @Test
    public void anArrivedCaravanPaysItsCargoAndWaitsForItsMessage() {
        CaravanController caravans = CaravanController.getInstance();
        Caravan caravan = caravans.createTradeCaravan("QUARRY", new BigDecimal(40), tradePartner(), BigDecimal.ONE);
        // Attack type 0 sends the caravan with no attack.
        caravan.setAttackType(0);
        caravan.setDaysLeft(1);
        caravan.setGoldResources("100");
        caravan.setGems("3");
        // Binding the caravan to its message keeps it after arrival until that message is deleted.
        caravan.setBindToMessage(true);
        caravans.sendCaravan(caravan);
        PlayerCountry player = PlayerCountry.getInstance();
        BigDecimal quarry = player.getResourcesByType("QUARRY");
        BigDecimal gold = player.getResourcesByType(OtherResourceType.GOLD);
        int gems = player.getGems();

        // With 1 day left, the first event does not yet deliver the cargo; the second does.
        caravans.dayChangedEvent(new Date());
        assertEquals(0, quarry.compareTo(player.getResourcesByType("QUARRY")));
        caravans.dayChangedEvent(new Date());
        assertEquals(0, quarry.add(new BigDecimal(40)).compareTo(player.getResourcesByType("QUARRY")));
        assertEquals(0, gold.add(new BigDecimal(100)).compareTo(player.getResourcesByType(OtherResourceType.GOLD)));
        assertEquals(gems + 3, player.getGems());
        // The arrived caravan is kept with -1 days left.
        assertEquals(-1, caravan.getDaysLeft());
        assertNotNull(caravans.getCaravanById(caravan.getCaravanId()));
        // Deleting the bound message removes the caravan.
        caravans.boundedMessageDeleted(caravan.getCaravanId());
        assertNull(caravans.getCaravanById(caravan.getCaravanId()));
    }

    @Test
    public void taxIncomeGrowsWithTheRateTheIdeologyAndTheReligionAndFeedsTheBudgetGrowth() {
        TributeController tribute = TributeController.getInstance();
        Ideology ideology = IdeologyController.getInstance().getIdeology();
        Religion religion = ReligionController.getInstance().getReligion();
        // With zero days left to change, ideology and religion take effect at once. Anarchism and
        // orthodoxy give the base rate that the ratios below are measured from.
        ideology.setDaysToIdeologyChange(0);
        ideology.setCurrentIdeology(IdeologyType.ANARCHISM);
        religion.setDaysToReligionChange(0);
        religion.setCurrentReligion(ReligionType.ORTHODOXY);

        BigDecimal ten = tribute.calculateTaxPerDay(TaxesType.INCOME, 10);
        assertTrue(ten.signum() > 0);
        // Daily tax grows in proportion to the rate, so 20% gives twice what 10% gives.
        assertEquals(ten.doubleValue() * 2, tribute.calculateTaxPerDay(TaxesType.INCOME, 20).doubleValue(), 0.0002);
        ideology.setCurrentIdeology(IdeologyType.LIBERALISM);
        // Liberalism doubles income tax at the same rate.
        assertEquals(ten.doubleValue() * 2, tribute.calculateTaxPerDay(TaxesType.INCOME, 10).doubleValue(), 0.0002);
        ideology.setCurrentIdeology(IdeologyType.ANARCHISM);
        religion.setCurrentReligion(ReligionType.CONFUCIANISM);
        // Confucianism adds 10% to the base.
        assertEquals(ten.doubleValue() * 1.1, tribute.calculateTaxPerDay(TaxesType.INCOME, 10).doubleValue(), 0.0002);

        setTaxes(5, 0, 10, 0, 0);
        // With only value-added tax at 5 and income tax at 10, the total is the sum of those two
        // alone.
        BigDecimal taxes = tribute.calculateTaxPerDay(TaxesType.VALUE_ADDED, 5).add(tribute.calculateTaxPerDay(TaxesType.INCOME, 10));
        assertEquals(0, taxes.compareTo(tribute.calculateTaxesIncome()));
        // Budget growth is the country's base income plus the shop's daily income plus taxes,
        // rounded half up to whole gold.
        double growth = new BigDecimal(CountryConstants.incomes[PlayerCountry.getInstance().getId()])
                .add(new BigDecimal(InAppShopController.getInstance().getDailyIncome()))
                .add(taxes).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
        tribute.dayChangedEvent(new Date());
        assertEquals(growth, PlayerCountry.getInstance().getMainResources().getOnlyBudgetGrowth(), 0);
        religion.setCurrentReligion(ReligionType.ORTHODOXY);
    }

    @Test
    public void theAttitudeToATaxWorsensAboveTenAndTwentyAndIsIgnoredAboveFifty() {
        TributeController tribute = TributeController.getInstance();
        // Pairs of tax rate and expected opinion: 0 up to 10, 1 from 11 to 20, 2 from 21 to 50,
        // and 0 again above 50.
        int[][] bands = {{10, 0}, {11, 1}, {20, 1}, {21, 2}, {50, 2}, {51, 0}};
        for (int[] band : bands) {
            PlayerCountry.getInstance().getTaxes().setTaxByType(TaxesType.EXCISE, band[0]);
            assertEquals("tax " + band[0], band[1], (int) tribute.calculateTaxesOpinion(TaxesType.EXCISE));
        }
    }

    @Test
    public void theRatingFallsEachDayByTheCubicOfTheTaxSumAndWarnsOnce() {
        RatingController rating = RatingController.getInstance();
        PlayerCountry player = PlayerCountry.getInstance();
        // The fall at zero tax is the baseline, so any other daily effects on the rating cancel
        // out in the difference.
        setTaxes(0, 0, 0, 0, 0);
        double start = player.getMainResources().getRating();
        rating.dayChangedEvent(new Date());
        double fallAtZero = start - player.getMainResources().getRating();

        setTaxes(10, 10, 10, 0, 0);
        player.setWarnedRating(0);
        int messagesBefore = messages().size();
        double before = player.getMainResources().getRating();
        rating.dayChangedEvent(new Date());
        double fallAtThirty = before - player.getMainResources().getRating();
        // At a tax sum of 30 this is -0.0054 + 0.0951 - 0.1136 + 0.0071, about -0.0167, so about
        // 0.0167 in absolute value, about 0.0095 more than at zero tax.
        double cubic30 = Math.abs(-2e-7 * 27000 + .000105714 * 900 - .00378571 * 30 + .00714286);
        double cubic0 = .00714286;
        assertEquals(cubic30 - cubic0, fallAtThirty - fallAtZero, 1e-9);

        // The warning checks run only if the rating actually fell.
        if (fallAtThirty > 0) {
            assertEquals(1, player.getWarnedRating());
            assertEquals(messagesBefore + 1, messages().size());
            // While warnedRating is 1, another day brings no second message.
            rating.dayChangedEvent(new Date());
            assertEquals(messagesBefore + 1, messages().size());
        }
        setTaxes(0, 0, 0, 0, 0);
    }

    @Test
    public void populationGrowthFallsWithTaxesStaysWithinItsDailyBorderAndWarnsOnce() {
        PopulationController population = PopulationController.getInstance();
        assertEquals(0.02, population.calculatePopulationTributeGrowth(0), 1e-12);
        // These two points fall by 0.000128 per point, so a straight line through them crosses
        // zero at 156.25, which the next two checks bracket.
        assertEquals(0.0136, population.calculatePopulationTributeGrowth(50), 1e-12);
        assertTrue(population.calculatePopulationTributeGrowth(156) > 0);
        assertTrue(population.calculatePopulationTributeGrowth(157) < 0);

        PlayerCountry player = PlayerCountry.getInstance();
        // Every tax is set to 100 to bring the tax warning.
        setTaxes(100, 100, 100, 100, 100);
        player.setWarnedTaxes(0);
        int messagesBefore = messages().size();
        BigDecimal border = population.getBorderPopulationGrowth();
        BigDecimal before = player.getResourcesByType(OtherResourceType.POPULATION);
        population.dayChangedEvent(new Date());
        BigDecimal change = player.getResourcesByType(OtherResourceType.POPULATION).subtract(before);
        // The day's change stays within the border and equals what getDailyPopulationGrowth
        // reports.
        assertTrue(change + " within " + border, change.abs().compareTo(border) <= 0);
        assertEquals(0, change.compareTo(population.getDailyPopulationGrowth()));
        assertEquals(1, player.getWarnedTaxes());
        // The tax warning arrives as a WarningFoodMessage.
        assertTrue(messages().get(messagesBefore) instanceof WarningFoodMessage);
        population.dayChangedEvent(new Date());
        assertEquals(messagesBefore + 1, messages().size());

        setTaxes(0, 0, 0, 0, 0);
        population.dayChangedEvent(new Date());
        // Back at zero taxes, a day clears the warned flag, so the warning can come again.
        assertEquals(0, player.getWarnedTaxes());
    }

    @Test
    public void everyGoodInSurplusAddsItsSmallShareToThePopulationGrowth() {
        PlayerCountry player = PlayerCountry.getInstance();
        for (DomesticBuildingType type : DomesticBuildingType.values()) {
            // A billion of each good is far beyond a day's need.
            player.setResourcesByType(type, new BigDecimal(1000000000));
        }
        // Each good held beyond what the people need for a day adds 0.0003.
        assertEquals(DomesticBuildingType.values().length * 0.0003,
                DomesticResourcesController.getInstance().calculatePopulationGrowth(), 1e-9);
    }

    @Test
    public void anEpidemicTakesNoMoreThanItsToll() {
        PlayerCountry player = PlayerCountry.getInstance();
        BigDecimal before = player.getResourcesByType(OtherResourceType.POPULATION);
        // 10000 is the toll asked for; the return value is the number who died.
        BigInteger dead = PopulationController.getInstance().epidemyDecrease(10000);
        BigDecimal lost = before.subtract(player.getResourcesByType(OtherResourceType.POPULATION));
        assertTrue(dead.compareTo(BigInteger.valueOf(10000)) <= 0);
        // At least 9990 die, so at most 10 fewer than the toll.
        assertTrue(dead.compareTo(BigInteger.valueOf(9990)) >= 0);
        // The population lost may differ from the reported dead by at most the number of
        // population segments.
        assertEquals(dead.doubleValue(), lost.doubleValue(), player.getPopulationSegments().size());
    }
}
