/*
 * Collects candidate connection lines between countries, each with a point string, a distance and
 * a list of crossed countries, plus a set of country ids. Lines arrive one at a time, from another
 * list with duplicate point strings skipped, or from a JSON array filtered by neighbours and a
 * rising distance threshold. getSuitableConnectionLine then picks the longest stored line above a
 * given distance, doubling distances when HD graphics are on.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.libgdx.core.GdxMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryConnectionLinesModel {

    private List<Line> lines;
    private Set<String> countries;

    public CountryConnectionLinesModel() {
        lines = new ArrayList<>();
        countries = new HashSet<>();
    }

    /**
     * Joins the ids with a dash on both ends: {"3","12"} gives "-3-12-" and an empty set gives
     * "-". HashSet order leaves the sequence of ids unspecified.
     */
    public String getCountryIdsFromList() {
        StringBuilder res = new StringBuilder();
        res.append("-");
        for (String id : countries) {
            res.append(id).append("-");
        }
        return res.toString();
    }

    public List<Line> getLines() {
        return lines;
    }

    public Set<String> getCountries() {
        return countries;
    }

    public void setCountries(Set<String> countries) {
        this.countries = countries;
    }

    public void addCountry(String id){
        countries.add(id);
    }

    public void addLine(String points, String distance, String crossed){
        Line line = new Line(points, distance, crossed);
        lines.add(line);
    }

    /**
     * An incoming line is skipped when any stored line has an equal points string; each check
     * scans the whole stored list.
     */
    public void addLines(List<Line> list){
        for(Line line : list){
            boolean add = true;
            for(Line ourLine : lines){
                if(line.getPoints().equals(ourLine.getPoints())){
                    add = false;
                }
            }
            if(add){
                lines.add(line);
            }
        }
    }

    public float addLinesFromJSONArray(JSONArray array, float maxDistance,
                                       Set<String> neighbor) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject line;
            try {
                line = (JSONObject) array.get(i);
                String distance = line.getString("distance");
                String crossed = line.getString("crossed");
                String[] pack = crossed.split(",");
                // a line is usable only if it crosses none of the neighbour countries
                boolean crossedOK = true;
                for (String p : pack) {
                    // Neighbour ids are matched with a leading "0", so a crossed id "7" is looked
                    // up as "07".
                    if (neighbor.contains("0" + p)) {
                        crossedOK = false;
                        break;
                    }
                }
                // An empty crossed string is accepted on its own, even though splitting it yields
                // one empty element that is checked as "0".
                if (Float.valueOf(distance) > maxDistance && (crossedOK ||
                        crossed.equals(""))) {
                    maxDistance = Float.valueOf(distance);
                    addLine(line.getString("points"), distance, crossed);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return maxDistance;
    }

    public void addCounties(Set<String> counties) {
        countries.addAll(counties);
    }

    public Line getSuitableConnectionLine(float maxDistance) {
        // Returns null when no line beats the threshold. With HD graphics a distance of "40"
        // counts as 80, so it wins over a maxDistance of 60.
        double maxValue = maxDistance;
        Line result = null;
        for (Line line : lines) {
            double value = GdxMap.HDGraphics ?
                    Double.valueOf(line.getDistance()) * 2 :
                    Double.valueOf(line.getDistance());
            if (value > maxValue) {
                result = line;
                maxValue = value;
            }
        }
        return result;
    }

    /**
     * As an inner class, each line holds a reference to its model. Distance stays a string and is
     * parsed where it is used.
     */
    public class Line{

        String points;
        String distance;
        String crossed;

        public Line(String points, String distance, String crossed) {
            this.points = points;
            this.distance = distance;
            this.crossed = crossed;
        }

        public String getPoints() {
            return points;
        }

        public String getDistance() {
            return distance;
        }

        public String getCrossed() {
            return crossed;
        }
    }
}
