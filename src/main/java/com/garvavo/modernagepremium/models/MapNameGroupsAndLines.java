/*
 * Keeps a set of annexed country ids and a map from each key to a two-point line that setLines
 * parses from text. The getters return the held collections themselves, so a caller that changes
 * them changes this object.
 */
package com.garvavo.modernagepremium.models;

import com.badlogic.gdx.math.Vector2;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapNameGroupsAndLines implements Savable {

    private Set<String> annexedCountriesIds = new HashSet<>();
    private Map<String, Vector2[]> lines = new HashMap<>();

    public Set<String> getAnnexedCountriesIds() {
        return annexedCountriesIds;
    }

    public void setAnnexedCountriesIds(Set<String> annexedCountriesIds) {
        this.annexedCountriesIds = annexedCountriesIds;
    }

    public Map<String, Vector2[]> getLines() {
        return lines;
    }

    public void setLines(Map<String, String> lines) {
        for (Map.Entry<String, String> item : lines.entrySet()) {
            String lineDataStr = item.getValue();
            // Each value must read x1-y1-x2-y2, so "10.5-20-30-40.25" gives start (10.5, 20) and
            // end (30, 40.25). Fewer than four parts throws ArrayIndexOutOfBoundsException, and a
            // part that is not a number throws NumberFormatException.
            String[] lineDataStrArray = lineDataStr.split("-");

            Vector2 start = new Vector2();
            Vector2 end = new Vector2();
            start.x = Float.valueOf(lineDataStrArray[0]);
            start.y = Float.valueOf(lineDataStrArray[1]);
            end.x = Float.valueOf(lineDataStrArray[2]);
            end.y = Float.valueOf(lineDataStrArray[3]);
            // Entries are added to the existing map without clearing it, and a repeated key
            // replaces the earlier line.
            this.lines.put(item.getKey(), new Vector2[]{start, end});
        }
    }

    @Override
    public String getUpdateString() {
        return null;
    }
}
