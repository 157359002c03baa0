/*
 * Robolectric tests of the two news views of a paused game: the newspaper screen with its filter
 * buttons, and the news line in the main frame. Both tests create news through startForeignWar. In
 * the newspaper, each filter button toggles its code. The list then has as many items as the
 * controller's filtered list for the codes that are on, and every active news item when none are
 * on. The news line shows the top queued message, with image tags turned into image spans.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.InvasionController;
import com.garvavo.modernagepremium.controllers.NewsController;
import com.garvavo.modernagepremium.controllers.NewspaperController;
import com.garvavo.modernagepremium.support.GameTestSupport;
import com.garvavo.modernagepremium.widgets.NewsTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewspaperActivityTest {

    /** Filter codes of the newspaper: military 0, diplomacy 1, party 2. */
    private static final int MILITARY = 0;

    @Test
    public void warNewsComeOutWithTheEditionAndAreNarrowedByTheFilters() {
        MainActivity main = GameTestSupport.startPausedGame();
        NewspaperController newspaper = NewspaperController.getInstance();
        // Count taken before the war, so the assertions below can tell that the edition added
        // items.
        int before = newspaper.getNewspaperActiveNewsList().size();
        startForeignWar();
        // The news waits for the next weekly edition.
        assertEquals(before, newspaper.getNewspaperActiveNewsList().size());
        // Publishing an edition moves the waiting news into the active list the newspaper screen
        // shows.
        newspaper.makeNewNewspaperEdition();
        int active = newspaper.getNewspaperActiveNewsList().size();
        assertTrue(active > before);

        main.findViewById(R.id.newspaperButton).performClick();
        NewspaperActivity screen = GameTestSupport.openNext(main, NewspaperActivity.class).get();
        RecyclerView list = screen.findViewById(R.id.newspaperRecView);
        assertEquals(active, list.getAdapter().getItemCount());
        // Position 0 is laid out when the screen opens, so its view holder is available without
        // scrolling.
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.newsText);
        assertTrue(first.getText().length() > 0);

        screen.findViewById(R.id.newspaperFilterMilitary).performClick();
        GameTestSupport.idle(50);
        // With only the military filter on, the list matches the controller's list for code 0 and
        // is not empty, since the war news are military.
        assertEquals(newspaper.getNewspaperNewsFilteredList(MILITARY).size(), list.getAdapter().getItemCount());
        assertTrue(list.getAdapter().getItemCount() > 0);
        // Military and diplomacy together, then diplomacy alone: the war news are military only.
        screen.findViewById(R.id.newspaperFilterDiplomacy).performClick();
        GameTestSupport.idle(50);
        assertEquals(newspaper.getNewspaperNewsFilteredList(MILITARY, 1).size(), list.getAdapter().getItemCount());
        screen.findViewById(R.id.newspaperFilterMilitary).performClick();
        GameTestSupport.idle(50);
        assertEquals(newspaper.getNewspaperNewsFilteredList(1).size(), list.getAdapter().getItemCount());
        // Strictly fewer than all active news, because the military war news drop out when only
        // diplomacy is on.
        assertTrue(list.getAdapter().getItemCount() < active);
        // With no filter on, every news is listed again.
        screen.findViewById(R.id.newspaperFilterDiplomacy).performClick();
        GameTestSupport.idle(50);
        assertEquals(active, list.getAdapter().getItemCount());
    }

    @Test
    public void newsLineOfTheFrameShowsTheNewsWithItsIcons() {
        MainActivity main = GameTestSupport.startPausedGame();
        startForeignWar();
        GameTestSupport.idle(50);
        NewsTextView line = main.findViewById(R.id.newsView);
        // The line shows the controller's top message, which the war has just set.
        assertEquals(NewsController.getInstance().getTopMessage(), line.getText().toString());
        assertTrue(line.getText().length() > 0);

        NewsController.getInstance().addNews("Caravan [img src=ic_timer/] late", 500);
        GameTestSupport.idle(50);
        CharSequence shown = line.getText();
        // The text keeps the image tag, while a single ImageSpan covers it, so the icon is drawn
        // in place of the tag.
        assertEquals("Caravan [img src=ic_timer/] late", shown.toString());
        assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
        // Removing the news shows the one queued before it again.
        NewsController.getInstance().removeTopMessage();
        GameTestSupport.idle(50);
        assertEquals(NewsController.getInstance().getTopMessage(), line.getText().toString());
        assertTrue(!line.getText().toString().contains("Caravan"));
    }

    /** Two other countries go to war, as the daily foreign-war event makes them. */
    private static void startForeignWar() {
        boolean started = false;
        // Retries up to 20 times because makeRandomForeignWar returns false when no war starts.
        for (int i = 0; i < 20 && !started; i++) {
            started = InvasionController.getInstance().makeRandomForeignWar();
        }
        assertTrue("no foreign war could start", started);
    }
}
