package com.garvavo.modernagepremium.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.garvavo.modernagepremium.libgdx.model.Point;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The map's point, line and border files as the map reads them. */
@RunWith(RobolectricTestRunner.class)
public class MapFilesParsingTest {

    @Test
    public void movementFilesKeepOnlyTheLinesOfTheGivenCountriesAndPiratesOfThePlayer() throws Exception {
        GameTestSupport.startGame();
        ParserForMovementLines parser = new ParserForMovementLines();
        Set<String> ids = new HashSet<>();
        ids.add("2");
        // "id_n,x,y": SD points; the player's id joins the given ones.
        HashMap<String, Point> points = parser.loadPointsFromTxt(1, false, ids);
        assertTrue(ids.contains("1"));
        Point first = points.get("0_0");
        assertEquals(248, first.x);
        assertEquals(2076, first.y);
        for (int i = 0; i < 1500 && !ParserForMovementLines.pointsLoaded; i++) {
            Thread.sleep(20);
        }
        assertTrue(ParserForMovementLines.pointsLoaded);

        // "a_n,b_m,rank": a line is kept when either end is a given country; pirate lines only for
        // the player's own country.
        List<Pair<String, Integer>> lines = parser.getLines();
        boolean countryLine = false;
        boolean playerPirates = false;
        for (Pair<String, Integer> line : lines) {
            String from = line.first.substring(0, line.first.indexOf('_'));
            String to = line.first.substring(line.first.indexOf(',') + 1, line.first.lastIndexOf('_'));
            assertTrue(line.first, ids.contains(from) || ids.contains(to));
            assertTrue(line.first, !line.first.startsWith("2_") || !to.equals("501"));
            countryLine |= line.first.equals("2_1,3_0") && line.second == 1;
            playerPirates |= line.first.equals("1_2,501_0") && line.second == 1;
        }
        assertTrue(countryLine);
        assertTrue(playerPirates);

        // Switching to HD graphics moves the same points to the HD file's places.
        parser.updateCoordinatesOfPoints(true, points);
        assertEquals(495, points.get("0_0").x);
        assertEquals(4151, points.get("0_0").y);

        // CountryBorders: "a-b" keys without the "0" prefix, each an array of name lines.
        JSONObject borders = new JSONParserForMapConnectionLines().getConnectionLines();
        assertEquals("0.0-1.1", borders.getJSONArray("0-1").getJSONObject(0).getString("points"));
        assertEquals(475.2, borders.getJSONArray("0-1").getJSONObject(0).getDouble("distance"), 1e-9);
    }
}
