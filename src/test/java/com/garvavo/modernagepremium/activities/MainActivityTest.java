/*
 * Walks every entry of the main screen's menu grid and checks what each tap opens against the MENU
 * table. For each position the test scrolls the RecyclerView, waits on the main looper, taps the
 * entry, and reads the intent Robolectric recorded as the next started activity. Header entries
 * span the grid's three columns and start nothing. The other entries span one column, show a title
 * and start the listed activity, also carrying the ministriesType extra where MENU gives a second
 * element.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The menu from top to bottom: the screen each entry opens, null for a header. */
    private static final Object[][] MENU = {
            {null},
            {TradeActivity.class}, {ProductionActivity.class}, {TributeActivity.class}, {LawsActivity.class},
            {IdeologyActivity.class}, {StorageActivity.class}, {MinistryActivity.class, "EDUCATION"},
            {MinistryActivity.class, "SCIENCE"}, {MinistryActivity.class, "INFRASTRUCTURE"},
            {null},
            {StaffActivity.class}, {DraftActivity.class}, {MinistryActivity.class, "NATIONAL_GUARD"},
            {MinistryActivity.class, "DEFENCE"}, {MinistryActivity.class, "POLICE"}, {MinistryActivity.class, "SECURITY"},
            {null},
            {MeetingsActivity.class}, {MinistryActivity.class, "FOREIGN"}, {ReligionActivity.class},
            {null},
            {MinistryActivity.class, "HEALTH"}, {MinistryActivity.class, "CULTURE"}, {MinistryActivity.class, "SPORT"},
            {MinistryActivity.class, "HOUSE_COMMUNAL"}, {MinistryActivity.class, "ENVIRONMENT"},
            {StatisticsActivity.class}, {PopulationActivity.class},
    };

    @Test
    public void menuGridOpensTheScreenOfEachEntry() {
        MainActivity main = GameTestSupport.startGame().get();
        RecyclerView menu = main.findViewById(R.id.emptyRecView);
        GridLayoutManager grid = (GridLayoutManager) menu.getLayoutManager();
        // Three columns: a header entry takes all three, any other entry takes one.
        assertEquals(3, grid.getSpanCount());
        // The adapter must hold exactly as many entries as MENU has rows (29), so that each row
        // index lines up with an adapter position.
        assertEquals(MENU.length, menu.getAdapter().getItemCount());

        for (int position = 0; position < MENU.length; position++) {
            // Scrolling brings the entry into the laid-out range so the lookup that follows finds
            // its holder.
            menu.scrollToPosition(position);
            // Each entry lets one tap through every half second.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            RecyclerView.ViewHolder holder = menu.findViewHolderForAdapterPosition(position);
            assertNotNull("entry " + position + " is shown", holder);
            holder.itemView.performClick();
            // getNextStartedActivity removes the recorded intent as it returns it, so each pass
            // sees only what its own tap started, or null when nothing was started.
            Intent opened = shadowOf(main).getNextStartedActivity();

            if (MENU[position][0] == null) {
                // A header takes all 3 spans of its row and must start no activity.
                assertEquals("a header spans the row", 3, grid.getSpanSizeLookup().getSpanSize(position));
                assertNull("a header opens nothing", opened);
                continue;
            }
            assertEquals(1, grid.getSpanSizeLookup().getSpanSize(position));
            TextView title = holder.itemView.findViewById(R.id.title);
            assertTrue("entry " + position + " has a title", title.getText().length() > 0);
            assertNotNull("entry " + position + " opens a screen", opened);
            // The intent's component holds a class name, so the expected class is compared by
            // getName.
            assertEquals("entry " + position, ((Class<?>) MENU[position][0]).getName(), opened.getComponent().getClassName());
            if (MENU[position].length > 1) {
                // Ministry entries share one activity and differ only by this extra, e.g.
                // "SCIENCE".
                assertEquals(MENU[position][1], opened.getStringExtra("ministriesType"));
            }
        }
    }
}
