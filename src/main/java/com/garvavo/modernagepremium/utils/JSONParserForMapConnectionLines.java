package com.garvavo.modernagepremium.utils;

import com.garvavo.modernagepremium.controllers.GameEngineController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the connection lines of neighbouring countries from the asset map/CountryBorders.txt. The
 * file is one JSON object keyed "a-b" by the two country ids without the "0" prefix, each value an
 * array of lines {"points": "<namePoint>-<namePoint>", "distance": "<length>", "crossed":
 * "<comma separated ids the line crosses>"}. A country group's name may be drawn along such a line
 * instead of along one member's own name line.
 */
public class JSONParserForMapConnectionLines {

    private static final String PATH = "map/CountryBorders.txt";

    /**
     * Parsed once and shared: the file never changes while the app runs.
     */
    private static JSONObject connectionLines;

    /**
     * An unreadable or malformed file gives an empty object, so no connection line is found.
     */
    public JSONObject getConnectionLines() {
        synchronized (JSONParserForMapConnectionLines.class) {
            if (connectionLines == null) {
                connectionLines = load();
            }
            return connectionLines;
        }
    }

    private JSONObject load() {
        try {
            InputStream inputStream = GameEngineController.getContext().getAssets().open(PATH);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            return new JSONObject(builder.toString());
        } catch (IOException | JSONException e) {
            KievanLog.error("JSONParserForMapConnectionLines -> " + PATH + " not read: " + e.getMessage());
            return new JSONObject();
        }
    }
}
