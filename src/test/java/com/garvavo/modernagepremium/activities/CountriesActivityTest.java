/*
 * Robolectric tests of CountriesActivity in four OrderCountryType modes: attack, free country,
 * espionage and sabotage. Each test opens the screen with the intent built by open, reads rows
 * through row, which scrolls and idles until a holder is laid out, and finds order dialogs by the
 * fragment tag equal to their EventType name. The espionage and sabotage tests then advance days
 * by calling the controllers' dayChangedEvent directly rather than through the clock, and check
 * the divisions, cooldowns, gold, spies and messages the orders leave behind. The tests share game
 * state through the singletons, so the free-country test gives its annexed country back and
 * restores the rating before it ends.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.MessagesController;
import com.garvavo.modernagepremium.controllers.SaboteurController;
import com.garvavo.modernagepremium.controllers.SpiesController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.OrderCountryType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Division;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;
import com.garvavo.modernagepremium.utils.ResByName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountriesActivityTest {

    @Test
    public void attackListSortsByNameOrPowerBelowThePlayersPinnedRow() {
        CountriesActivity countries = open(GameTestSupport.startPausedGame(), OrderCountryType.ATTACK_COUNTRY);
        RecyclerView list = countries.findViewById(R.id.countriesRecView);
        List<Country> all = CountriesController.getInstance().getCountryNonSort();
        // The adapter holds one item for each country returned by getCountryNonSort.
        assertEquals(all.size(), list.getAdapter().getItemCount());

        // The pinned row comes before the list and shows the player with a tenth of its potential.
        PlayerCountry player = PlayerCountry.getInstance();
        // findViewById on the activity returns the first countryName in the view hierarchy, which
        // is the pinned row's because it comes before the list.
        assertEquals(player.getResByNameCountry(), text(countries.findViewById(R.id.countryName)));
        // The pinned value is a tenth of the potential, compared after number strips the group
        // separators. BigInteger division truncates, so 12345 shows as 1234.
        assertEquals(player.getMilitaryTotalPotential().divide(BigInteger.TEN), number(countries.findViewById(R.id.potentialValue)));

        // Opened by name: the alphabetically first country leads.
        Country firstByName = all.stream()
                .min(Comparator.comparing(c -> ResByName.stringById(c.getId()), String.CASE_INSENSITIVE_ORDER)).get();
        assertEquals(ResByName.stringById(firstByName.getId()), text(row(list, 0).findViewById(R.id.countryName)));

        // One tap on the power column sorts strongest first, a second tap weakest first.
        countries.findViewById(R.id.textPotential).performClick();
        GameTestSupport.idle(50);
        assertEquals(View.VISIBLE, countries.findViewById(R.id.arrowPotential).getVisibility());
        // Only the first three rows are compared, which is enough to show a descending order
        // without laying out the whole list.
        assertTrue(rowPower(list, 0).compareTo(rowPower(list, 1)) >= 0);
        assertTrue(rowPower(list, 1).compareTo(rowPower(list, 2)) >= 0);
        countries.findViewById(R.id.textPotential).performClick();
        GameTestSupport.idle(50);
        // After the second tap, the row that leads must show the weakest country's potential
        // divided by ten.
        BigInteger weakest = all.stream().map(Country::getMilitaryTotalPotential).min(BigInteger::compareTo).get();
        assertEquals(weakest.divide(BigInteger.TEN), rowPower(list, 0));
        assertTrue(rowPower(list, 1).compareTo(rowPower(list, 2)) <= 0);

        // A row's button opens the order's dialog for that country.
        row(list, 0).findViewById(R.id.sendButton).performClick();
        GameTestSupport.idle(100);
        assertNotNull(dialog(countries, EventType.ATTACK_COUNTRY));
    }

    @Test
    public void freeCountryListShowsAnnexedCountriesAndOpensTheirDialog() {
        MainActivity main = GameTestSupport.startPausedGame();
        int player = PlayerCountry.getInstance().getId();
        // Counted before the test annexes another country, which should add exactly one row.
        int annexedBefore = AnnexationController.getInstance().getAnnexedByCountryId(player).size();
        CountriesActivity before = open(main, OrderCountryType.FREE_COUNTRY);
        assertEquals(annexedBefore, ((RecyclerView) before.findViewById(R.id.countriesRecView)).getAdapter().getItemCount());
        // The empty-list text is visible only when no country is annexed.
        assertEquals(annexedBefore == 0 ? View.VISIBLE : View.GONE, before.findViewById(R.id.noCountries).getVisibility());
        // The free list has no pinned player row and shows tension in its second column.
        assertEquals(before.getString(R.string.title_tension_level), text(before.findViewById(R.id.textPotential)));
        // fixedAttack is still a ViewStub, so the pinned row was never inflated in this mode.
        assertTrue(before.findViewById(R.id.fixedAttack) instanceof ViewStub);
        before.finish();

        // The smallest country is annexed as after a won war.
        Country country = CountriesController.getInstance().getCountryNonSort().stream()
                .min(Comparator.comparingInt(c -> CountryConstants.areas[c.getId()])).get();
        // Saved so it can be put back when the test ends.
        double rating = PlayerCountry.getInstance().getMainResources().getRating();
        // annexCountry followed by deleteCountry moves the country from the countries list to the
        // annexed ones.
        AnnexationController.getInstance().annexCountry(country, -1, -1);
        CountriesController.getInstance().deleteCountry(country.getId());
        AnnexedCountry annexed = AnnexationController.getInstance().getAnnexedCountryById(country.getId());

        CountriesActivity free = open(main, OrderCountryType.FREE_COUNTRY);
        RecyclerView list = free.findViewById(R.id.countriesRecView);
        assertEquals(annexedBefore + 1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, free.findViewById(R.id.noCountries).getVisibility());
        View row = null;
        // Rows are matched by name rather than by position, and the loop stops at the first match.
        for (int i = 0; i < list.getAdapter().getItemCount() && row == null; i++) {
            if (annexed.getName().equals(text(row(list, i).findViewById(R.id.countryName)))) {
                row = row(list, i);
            }
        }
        assertNotNull("the annexed country is not listed", row);
        // In this mode the second column shows the rounded tension level.
        assertEquals(String.valueOf(annexed.getRoundedTensityLevel()), text(row.findViewById(R.id.potentialValue)));

        row.findViewById(R.id.sendButton).performClick();
        GameTestSupport.idle(100);
        DialogFragment dialog = dialog(free, EventType.ANNEXED_COUNTRY);
        assertEquals(annexed.getName(), text(dialog.getView().findViewById(R.id.tvCountryName)));

        // The game goes on in the next test: the country is given back its independence.
        AnnexationController.getInstance().freeCountry(country.getId(), false);
        PlayerCountry.getInstance().getMainResources().setRating(rating);
    }

    @Test
    public void spiesSentFromTheEspionageListReportBackAsAMessage() {
        MainActivity main = GameTestSupport.startPausedGame();
        PlayerCountry player = PlayerCountry.getInstance();
        // Twenty spies are added so that five can be sent whatever the save held; the hired count
        // read next includes them and is the baseline for losses.
        player.addResourcesByType(PopulationSegmentType.SPIES, new BigDecimal(20));
        BigDecimal spiesHired = player.getSegmentByType(PopulationSegmentType.SPIES).getCount();
        BigDecimal working = SpiesController.getInstance().getWorkingSpies();
        CountriesActivity espionage = open(main, OrderCountryType.ESPIONAGE);
        RecyclerView list = espionage.findViewById(R.id.countriesRecView);

        row(list, 0).findViewById(R.id.sendButton).performClick();
        GameTestSupport.idle(100);
        View dialog = dialog(espionage, EventType.SPY_SABOTAGE).getView();
        ((EditText) dialog.findViewById(R.id.quantity)).setText("5");
        // Read after the quantity is typed; the assertion on gold below requires this value to
        // equal what the order charges.
        BigDecimal cost = new BigDecimal(text(dialog.findViewById(R.id.espionageCost)));
        BigDecimal gold = player.getResourcesByType(OtherResourceType.GOLD);
        int messages = MessagesController.getInstance().getAllMessages().size();
        dialog.findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);

        SpiesController spies = SpiesController.getInstance();
        // The new division is taken as the last one in the list.
        Division division = spies.getSpyDivisions().get(spies.getSpyDivisions().size() - 1);
        assertEquals(firstByName().getId(), division.getTargetCountryId());
        assertEquals("5", division.getAmount());
        assertEquals(working.add(new BigDecimal(5)), spies.getWorkingSpies());
        // Compared as doubles within 1e-6, so a difference in BigDecimal scale alone does not fail
        // the test.
        assertEquals(gold.subtract(cost).doubleValue(), player.getResourcesByType(OtherResourceType.GOLD).doubleValue(), 1e-6);
        assertNotNull(dialog(espionage, EventType.BASE_INFO));

        // Each call stands for one day. The loop ends once the division has left the list, or
        // after three times its total days plus three (at most 33 calls for 10 days), so a mission
        // that never returns fails the assertion instead of looping forever.
        for (int day = 0; day < 3 * division.getTotalDays() + 3 && spies.getSpyDivisions().contains(division); day++) {
            spies.dayChangedEvent(new Date());
        }
        assertTrue("the spies never came back", !spies.getSpyDivisions().contains(division));
        // A failed mission lowers relations, which may also end an alliance or embassy with a message of its own.
        List<Message> added = newMessages(messages, MessageType.SPIES_SUCCEED, MessageType.SPIES_FAILED);
        assertEquals(1, added.size());
        Message report = added.get(0);
        assertEquals(division.getTargetCountryId(), report.countryId);
        BigDecimal spiesLeft = player.getSegmentByType(PopulationSegmentType.SPIES).getCount();
        // On success the spy count is unchanged, and on failure it is lower by exactly
        // report.dead; compareTo ignores BigDecimal scale, which equals would not.
        if (report.type == MessageType.SPIES_SUCCEED) {
            assertTrue(((com.garvavo.modernagepremium.messages.SpiesSucceedMessage) report).report.size() > 0);
            assertEquals(0, spiesHired.compareTo(spiesLeft));
        } else {
            assertEquals(MessageType.SPIES_FAILED, report.type);
            assertEquals(0, spiesHired.subtract(new BigDecimal(report.dead)).compareTo(spiesLeft));
        }
    }

    @Test
    public void saboteursSentFromTheSabotageListBlockTheCountryUntilTheirCooldownEnds() {
        MainActivity main = GameTestSupport.startPausedGame();
        PlayerCountry.getInstance().addResourcesByType(PopulationSegmentType.SABOTEURS, new BigDecimal(20));
        CountriesActivity sabotage = open(main, OrderCountryType.SABOTAGE);
        RecyclerView list = sabotage.findViewById(R.id.countriesRecView);

        row(list, 0).findViewById(R.id.sendButton).performClick();
        GameTestSupport.idle(100);
        View dialog = dialog(sabotage, EventType.SPY_SABOTAGE).getView();
        ((EditText) dialog.findViewById(R.id.quantity)).setText("5");
        int messages = MessagesController.getInstance().getAllMessages().size();
        dialog.findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);

        SaboteurController saboteurs = SaboteurController.getInstance();
        Division division = saboteurs.getSaboteurDivisions().get(saboteurs.getSaboteurDivisions().size() - 1);
        int target = firstByName().getId();
        assertEquals(target, division.getTargetCountryId());
        // Right after sending, the target's cooldown is 30.
        assertEquals(30, saboteurs.getCooldownTime(target));
        assertNotNull(dialog(sabotage, EventType.BASE_INFO));
        // The row is dimmed while the cooldown runs, and its button then only shows the wait.
        assertEquals(0.5f, row(list, 0).findViewById(R.id.sendButton).getAlpha(), 0.001f);
        // The main looper runs for 700 ms so that pending UI work finishes before the dimmed
        // button is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        row(list, 0).findViewById(R.id.sendButton).performClick();
        GameTestSupport.idle(100);
        // Tapping during the cooldown opens SABOTAGE_INFO instead of the order dialog.
        assertNotNull(dialog(sabotage, EventType.SABOTAGE_INFO));

        // 31 days run one day past the 30-day cooldown.
        for (int day = 0; day < 31; day++) {
            saboteurs.dayChangedEvent(new Date());
        }
        List<Message> added = newMessages(messages, MessageType.SABOTEURS_SUCCEED, MessageType.SABOTEURS_FAILED);
        assertEquals(1, added.size());
        assertEquals(target, added.get(0).countryId);
        assertEquals(0, saboteurs.getCooldownTime(target));
        assertTrue(!saboteurs.getSaboteurDivisions().contains(division));
        // An alpha of 1 shows the row is no longer dimmed.
        assertEquals(1f, row(list, 0).findViewById(R.id.sendButton).getAlpha(), 0.001f);
    }

    /** Opens the list as the staff's order buttons do. */
    static CountriesActivity open(BaseActivity from, OrderCountryType order) {
        // The mode travels in the "OrderCountryType" extra.
        Intent intent = new Intent(from, CountriesActivity.class).putExtra("OrderCountryType", order);
        CountriesActivity activity = Robolectric.buildActivity(CountriesActivity.class, intent).setup().get();
        GameTestSupport.idle(100);
        return activity;
    }

    static DialogFragment dialog(BaseActivity activity, EventType type) {
        // Each order dialog is looked up by the fragment tag equal to its EventType name.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.name());
        assertNotNull(type + " was not shown", dialog);
        return dialog;
    }

    static View row(RecyclerView list, int position) {
        // RecyclerView creates holders only for rows it has laid out, so the list scrolls and
        // idles first; a missing holder fails and names its position.
        list.scrollToPosition(position);
        GameTestSupport.idle(20);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not laid out", holder);
        return holder.itemView;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A number as NumberHelp shows it, with its group separators. */
    static BigInteger number(View view) {
        // Everything except digits and the minus sign is removed, so "1 234 567" becomes 1234567.
        return new BigInteger(text(view).replaceAll("[^0-9-]", ""));
    }

    private static BigInteger rowPower(RecyclerView list, int position) {
        return number(row(list, position).findViewById(R.id.potentialValue));
    }

    /**
     * Uses the same comparison as the attack test, so it names the country in row 0 of the default
     * sort.
     */
    private static Country firstByName() {
        return CountriesController.getInstance().getCountryNonSort().stream()
                .min(Comparator.comparing(c -> ResByName.stringById(c.getId()), String.CASE_INSENSITIVE_ORDER)).get();
    }

    /** The messages of the given types added since the list held {@code before} of them. */
    private static List<Message> newMessages(int before, MessageType... types) {
        List<Message> all = MessagesController.getInstance().getAllMessages();
        List<Message> added = new ArrayList<>();
        // Only the part of the list after before is scanned, so older messages of the same types
        // are not counted; this relies on new messages being appended at the end.
        for (Message message : all.subList(before, all.size())) {
            if (Arrays.asList(types).contains(message.type)) {
                added.add(message);
            }
        }
        return added;
    }
}
