/*
 * Robolectric tests that drive whole wars through the countries screen and the game's singleton
 * controllers. Each test declares war with declareWarOnTheWeakest, which sorts the attack list,
 * sends every unit against row 0 and confirms both dialogs. It then runs days with
 * InvasionController.dayChangedEvent until a war-end item appears, picks retreat, annex or plunder
 * in the WAR_END dialog, and runs more days until the returning invasion leaves the controller.
 * newInvasion and newWar find what a step added by comparing the controller's lists with copies
 * taken before that step. PlayerCountry and the controllers hold all state between these steps.
 */
package com.garvavo.modernagepremium.activities;

import static com.garvavo.modernagepremium.activities.CountriesActivityTest.dialog;
import static com.garvavo.modernagepremium.activities.CountriesActivityTest.open;
import static com.garvavo.modernagepremium.activities.CountriesActivityTest.row;
import static com.garvavo.modernagepremium.activities.CountriesActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.CaravanController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.InvasionController;
import com.garvavo.modernagepremium.controllers.MessagesController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.OrderCountryType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.WarWinMessage;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.Caravan;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.WarEndDialogItem;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Wars declared from the staff's attack list. The game outlives each test, so every war is ended and
 * its army brought home before the test ends.
 */
@RunWith(RobolectricTestRunner.class)
// A tablet screen holds every row of the army to send, as the player sees them side by side.
@Config(qualifiers = "w720dp-h1280dp")
public class CountriesWarTest {

    @Test
    public void warDeclaredFromTheListMarchesFightsAndComesHomeWithItsLosses() {
        // Opens the attack list on a paused game, so days pass only when the test calls
        // dayChangedEvent.
        CountriesActivity countries = open(GameTestSupport.startPausedGame(), OrderCountryType.ATTACK_COUNTRY);
        PlayerCountry player = PlayerCountry.getInstance();
        // Per-type army at home before the war; it later gives both the number sent and the number
        // expected back.
        Map<ArmyUnitType, BigDecimal> home = new EnumMap<>(ArmyUnitType.class);
        for (ArmyUnitType type : ArmyUnitType.values()) {
            home.put(type, player.getArmyByTypeWithoutInv(type));
        }
        // A copy, so the invasion the war adds is not in it and newInvasion can pick that invasion
        // out.
        List<Invasion> before = new ArrayList<>(InvasionController.getInstance().getInvasions());
        String shownDays = declareWarOnTheWeakest(countries);

        Invasion invasion = newInvasion(before);
        Country enemy = CountriesController.getInstance().getCountryById(invasion.getTargetCountryId());
        // The travel days the attack dialog showed must match the new invasion's countdown.
        assertEquals(shownDays, String.valueOf(invasion.getDaysLeft()));
        assertTrue(InvasionController.getInstance().isPlayerInWarWithCountry(enemy.getId()));
        // Declaring war drops the target's relationship to exactly zero.
        assertEquals(0.0, enemy.getRelationship(), 0.0);
        assertNotNull(dialog(countries, EventType.BASE_INFO));
        // Every whole unit marched; only fractions stay at home.
        for (ArmyUnitType type : ArmyUnitType.land()) {
            // A type counts as fully sent when less than one unit is left, e.g. 12.4 at home
            // leaves 0.4.
            assertTrue(type.name(), player.getArmyByTypeWithoutInv(type).compareTo(BigDecimal.ONE) < 0);
        }

        int total = invasion.getDaysLeft();
        // Each day lowers the countdown by exactly one; with 5 days, after day 3 it reads 2 and
        // after day 5 it reads 0.
        for (int day = 1; day <= total; day++) {
            InvasionController.getInstance().dayChangedEvent(new Date());
            assertEquals(total - day, invasion.getDaysLeft());
        }
        // The message list and the war-end list are read before the battle day, so the first
        // message after index read is the win and newWar can find the added war.
        List<Message> messages = MessagesController.getInstance().getAllMessages();
        int read = messages.size();
        List<WarEndDialogItem> wars = new ArrayList<>(InvasionController.getInstance().getWarEndDialogItem());
        // With the countdown at zero, this extra day fights the battle.
        InvasionController.getInstance().dayChangedEvent(new Date());
        GameTestSupport.idle(100);

        // The weakest country is beaten: the survivors turn home and the war-end dialog shows the losses.
        WarWinMessage win = (WarWinMessage) messages.get(read);
        assertEquals(enemy.getId(), win.countryId);
        assertEquals(0, invasion.getIsAttack());
        // The countdown is reset to the full travel time for the march home.
        assertEquals(invasion.getTotalDays(), invasion.getDaysLeft());
        WarEndDialogItem war = newWar(wars);
        assertEquals(enemy.getId(), war.getCountryId());
        View warEnd = dialog(countries, EventType.WAR_END).getView();
        RecyclerView casualties = warEnd.findViewById(R.id.casualtiesRecView);
        // The casualty table has one row for every unit type, not only the land types.
        assertEquals(ArmyUnitType.values().length, casualties.getAdapter().getItemCount());
        // Sent is the whole part of the home count; e.g. 12 sent with 3 lost leaves 9 in the
        // invasion.
        BigInteger sent = home.get(ArmyUnitType.SWORDSMAN).toBigInteger();
        BigInteger lost = win.playerCasualties.get(ArmyUnitType.SWORDSMAN);
        assertEquals(sent, lost.add(invasion.getAmountByType(ArmyUnitType.SWORDSMAN)));
        // The row reads as losses then the number sent, e.g. "-3 (12)".
        assertEquals("-" + lost + " (" + sent + ")", text(row(casualties, 0).findViewById(R.id.playerWarCasualties)));

        // Retreating leaves the country as it is; the army walks home and is back without its losses.
        warEnd.findViewById(R.id.retreatButton).performClick();
        // Lets the main looper run what the retreat posted before the war-end entry is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(InvasionController.getInstance().getWarEndById(war.getWarId()));
        assertNotNull(CountriesController.getInstance().getCountryById(enemy.getId()));
        bringTheArmyHome(invasion);
        for (ArmyUnitType type : ArmyUnitType.land()) {
            // home minus losses for each land type, compared with compareTo so differing
            // BigDecimal scales still match.
            BigDecimal expected = home.get(type).subtract(new BigDecimal(win.playerCasualties.get(type)));
            assertEquals(type.name(), 0, expected.compareTo(player.getArmyByTypeWithoutInv(type)));
        }
    }

    @Test
    public void annexingAfterTheWarTakesTheCountryAndFreeingItGivesItBack() {
        MainActivity main = GameTestSupport.startPausedGame();
        CountriesActivity countries = open(main, OrderCountryType.ATTACK_COUNTRY);
        PlayerCountry player = PlayerCountry.getInstance();
        // Leaves the WAR_END dialog open on the won war, which the annex button below answers.
        WarEndDialogItem war = winWarOnTheWeakest(countries);
        int enemyId = war.getCountryId();
        // Area and votes before the annexation; freeing the country must bring both back to these
        // values.
        BigInteger area = player.getArea();
        int votes = player.getVotes();
        int enemyVotes = CountriesController.getInstance().getCountryById(enemyId).getVotes();

        dialog(countries, EventType.WAR_END).getView().findViewById(R.id.annexButton).performClick();
        GameTestSupport.idle(200);

        assertNotNull(dialog(countries, EventType.TROPHY));
        assertNull(countries.getSupportFragmentManager().findFragmentByTag(EventType.WAR_END.name()));
        // The annexed country is gone from the independent countries and is held by
        // AnnexationController instead.
        assertNull(CountriesController.getInstance().getCountryById(enemyId));
        AnnexedCountry annexed = AnnexationController.getInstance().getAnnexedCountryById(enemyId);
        assertEquals(player.getId(), annexed.getAnnexedById());
        assertTrue(annexed.isPayingTribute());
        // The gain is the annexed country's entry in CountryConstants.areas, indexed by its id.
        assertEquals(area.add(BigInteger.valueOf(CountryConstants.areas[enemyId])), player.getArea());
        assertEquals(votes + enemyVotes, player.getVotes());
        // The army that won is back at once.
        assertNull(InvasionController.getInstance().getInvasionById(war.getInvasionId()));
        // Closes the attack list before the free-country list is opened from the same main screen.
        countries.finish();

        // The annexed country is managed from the staff's free-country list.
        CountriesActivity free = open(main, OrderCountryType.FREE_COUNTRY);
        RecyclerView list = free.findViewById(R.id.countriesRecView);
        int count = list.getAdapter().getItemCount();
        View annexedRow = null;
        // Stops at the first row whose name matches; annexedRow stays null if no row matches.
        for (int i = 0; i < count && annexedRow == null; i++) {
            if (annexed.getName().equals(text(row(list, i).findViewById(R.id.countryName)))) {
                annexedRow = row(list, i);
            }
        }
        assertNotNull("the annexed country is not listed", annexedRow);
        annexedRow.findViewById(R.id.sendButton).performClick();
        GameTestSupport.idle(100);
        RecyclerView menu = dialog(free, EventType.ANNEXED_COUNTRY).getView().findViewById(R.id.rvMenuContainer);

        // Released from tribute, the country is then offered hope, which calms it by 2 to 4.
        tapAndConfirm(free, menu, 2);
        assertTrue(!annexed.isPayingTribute());
        assertEquals(free.getString(R.string.title_obligate_to_taxes), text(row(menu, 2).findViewById(R.id.title)));
        double tension = annexed.getTensityLevel();
        // Menu row 6 offers hope; the tension read just before gives the size of the drop.
        tapAndConfirm(free, menu, 6);
        double calmed = tension - annexed.getTensityLevel();
        assertTrue("hope calmed by " + calmed, calmed >= 2 && calmed <= 4);
        // Hope is offered once a year.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A second hope in the same year opens an information dialog instead of a confirmation.
        row(menu, 6).findViewById(R.id.itemContainer).performClick();
        GameTestSupport.idle(100);
        assertNotNull(dialog(free, EventType.BASE_INFO));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Menu row 0 frees the country; it asks for its own FREE_COUNTRY confirmation, not the
        // diplomacy one.
        row(menu, 0).findViewById(R.id.itemContainer).performClick();
        GameTestSupport.idle(100);
        dialog(free, EventType.FREE_COUNTRY).getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);

        assertNull(AnnexationController.getInstance().getAnnexedCountryById(enemyId));
        Country freed = CountriesController.getInstance().getCountryById(enemyId);
        assertNotNull(freed);
        // A freed country starts at a relationship of exactly 75.
        assertEquals(75.0, freed.getRelationship(), 0.0);
        assertEquals(area, player.getArea());
        assertEquals(votes, player.getVotes());
        // The list keeps its adapter, so the count taken earlier shows the freed country's row has
        // gone.
        assertEquals(count - 1, list.getAdapter().getItemCount());
    }

    @Test
    public void plunderSendsTheEnemyStockHomeAsATrophyCaravan() {
        CountriesActivity countries = open(GameTestSupport.startPausedGame(), OrderCountryType.ATTACK_COUNTRY);
        WarEndDialogItem war = winWarOnTheWeakest(countries);
        Country enemy = CountriesController.getInstance().getCountryById(war.getCountryId());
        // 500 stone and a relationship of 50 are set so the plunder's take and the relationship
        // drop can be checked exactly.
        enemy.getFossilResources().setAmountByType(FossilBuildingType.QUARRY, new BigDecimal(500));
        enemy.setRelationship(50);
        // The list is not copied: its size after the plunder shows the trophy caravan added at
        // index sent.
        List<Caravan> caravans = CaravanController.getInstance().getCaravanList();
        int sent = caravans.size();

        dialog(countries, EventType.WAR_END).getView().findViewById(R.id.plunderButton).performClick();
        GameTestSupport.idle(200);

        assertNotNull(dialog(countries, EventType.TROPHY));
        assertEquals(sent + 1, caravans.size());
        Caravan trophy = caravans.get(sent);
        assertEquals(war.getInvasionId(), trophy.getInvasionId());
        // The trophy caravan carries the whole 500, and the enemy's stone falls to zero.
        assertEquals(0, new BigDecimal(500).compareTo(trophy.getFossilResources().getAmountByType(FossilBuildingType.QUARRY)));
        assertEquals(0, enemy.getFossilResources().getAmountByType(FossilBuildingType.QUARRY).signum());
        double drop = 50 - enemy.getRelationship();
        assertTrue("plunder costs 3 to 8 relationship, not " + drop, drop >= 3 && drop <= 8);
        assertNotNull("the country stays independent", CountriesController.getInstance().getCountryById(enemy.getId()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(InvasionController.getInstance().getWarEndById(war.getWarId()));

        // The winning army is still on its way home after a plunder, so it is walked back before
        // the test ends.
        bringTheArmyHome(InvasionController.getInstance().getInvasionById(war.getInvasionId()));
    }

    /** Taps a menu item of the annexed country's dialog and confirms what it asks. */
    private static void tapAndConfirm(CountriesActivity screen, RecyclerView menu, int position) {
        // Waits 600 ms first so the menu takes the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        row(menu, position).findViewById(R.id.itemContainer).performClick();
        GameTestSupport.idle(100);
        dialog(screen, EventType.DIPLOMACY_CONFIRM_DIALOG).getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);
    }

    /**
     * Sorts the list weakest first and sends every unit against the first row; returns the travel days
     * the dialog showed.
     */
    private static String declareWarOnTheWeakest(CountriesActivity countries) {
        // The test gives the player enough gold and oil that the attack dialog never refuses for
        // cost.
        PlayerCountry player = PlayerCountry.getInstance();
        // A war costs gold by the target's population and oil by the march; the test treasury holds both.
        player.addResourcesByType(OtherResourceType.GOLD, new BigDecimal(10_000_000));
        player.addResourcesByType(FossilBuildingType.OIL_MINE, new BigDecimal(1_000_000));
        RecyclerView list = countries.findViewById(R.id.countriesRecView);
        // Both taps on the potential header are needed to reach the order whose first row is the
        // weakest country.
        countries.findViewById(R.id.textPotential).performClick();
        countries.findViewById(R.id.textPotential).performClick();
        GameTestSupport.idle(50);
        row(list, 0).findViewById(R.id.sendButton).performClick();
        GameTestSupport.idle(100);

        View attack = dialog(countries, EventType.ATTACK_COUNTRY).getView();
        RecyclerView units = attack.findViewById(R.id.sendArmyRecView);
        // One tap on each row's up icon is enough, as the first test shows, to send every whole
        // unit of that type.
        for (int i = 0; i < units.getAdapter().getItemCount(); i++) {
            row(units, i).findViewById(R.id.upIcon).performClick();
        }
        // Read before confirming; the caller compares it with the new invasion's days left.
        String days = text(attack.findViewById(R.id.attackTime));

        // Declaring takes two confirmations: the attack dialog, then the military confirmation.
        attack.findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);
        dialog(countries, EventType.BASE_CONFIRM_MILITARY).getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);
        return days;
    }

    /**
     * Runs at most 200 days, stopping as soon as a war-end item is added; if none appears, newWar
     * fails the test.
     */
    private static WarEndDialogItem winWarOnTheWeakest(CountriesActivity countries) {
        List<WarEndDialogItem> wars = new ArrayList<>(InvasionController.getInstance().getWarEndDialogItem());
        declareWarOnTheWeakest(countries);
        for (int day = 0; day < 200 && InvasionController.getInstance().getWarEndDialogItem().size() == wars.size(); day++) {
            InvasionController.getInstance().dayChangedEvent(new Date());
        }
        GameTestSupport.idle(100);
        WarEndDialogItem war = newWar(wars);
        assertNotNull(dialog(countries, EventType.WAR_END));
        return war;
    }

    /**
     * Returns the first current invasion not in before, compared with equals; fails the test if
     * there is none.
     */
    private static Invasion newInvasion(List<Invasion> before) {
        for (Invasion invasion : InvasionController.getInstance().getInvasions()) {
            if (!before.contains(invasion)) {
                return invasion;
            }
        }
        throw new AssertionError("no army was sent");
    }

    /**
     * Same search as newInvasion, over the war-end items.
     */
    private static WarEndDialogItem newWar(List<WarEndDialogItem> before) {
        for (WarEndDialogItem war : InvasionController.getInstance().getWarEndDialogItem()) {
            if (!before.contains(war)) {
                return war;
            }
        }
        throw new AssertionError("the war against the weakest country was not won");
    }

    /** Runs the days until the returning army is home and disbanded. */
    private static void bringTheArmyHome(Invasion invasion) {
        // Gives up after the full travel time plus two days, and stops at once when the invasion
        // leaves the list.
        for (int day = 0; day <= invasion.getTotalDays() + 1 && InvasionController.getInstance().getInvasions().contains(invasion); day++) {
            InvasionController.getInstance().dayChangedEvent(new Date());
        }
        assertTrue("the army did not come home", !InvasionController.getInstance().getInvasions().contains(invasion));
    }
}
