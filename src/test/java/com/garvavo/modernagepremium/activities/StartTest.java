package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartCreatesGameAndOpensMainMenuWithToolbar() {
        Intent next = GameTestSupport.runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        GameTestSupport.idle(200);
        TextView date = main.findViewById(R.id.phDate);
        assertTrue(date.getText().length() > 0);
        TextView population = main.findViewById(R.id.phPopulation);
        assertTrue(population.getText().length() > 0);
    }
}
