/*
 * Serialises each country pair's connection lines to JSON and saves the result in the app's
 * private file CountryBorders.txt. toJSON builds a single object keyed by each model's id string
 * and then hands the text to writeToFile, which replaces whatever the file held before.
 */
package com.garvavo.modernagepremium.utils;

import android.app.Activity;

import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.models.CountryConnectionLinesModel;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteJSONConnectionLinesFile {

    /**
     * For example, one model with key K and two lines produces
     * {"K":[{"points":…,"distance":…,"crossed":…},{…}]}. An empty list writes "{}". JSONObject.put
     * replaces an existing key, so a later model with the same id string overwrites an earlier
     * one.
     */
    public static void toJSON(List<CountryConnectionLinesModel> connections) {
        JSONArray jsonLines;
        JSONObject json = new JSONObject();
        JSONObject countriesIdsAndCoordinates;

        try {
            for (CountryConnectionLinesModel model: connections) {
                jsonLines = new JSONArray();

                for (CountryConnectionLinesModel.Line line: model.getLines()) {
                    countriesIdsAndCoordinates = new JSONObject();
                    countriesIdsAndCoordinates.put("points", line.getPoints());
                    countriesIdsAndCoordinates.put("distance", line.getDistance());
                    countriesIdsAndCoordinates.put("crossed", line.getCrossed());
                    jsonLines.put(countriesIdsAndCoordinates);
                }

                json.put(model.getCountryIdsFromList(), jsonLines);
            }

        } catch (JSONException ex) {
            // A JSONException stops the loop, but the object built so far is still written below,
            // so the file can hold partial data.
            ex.printStackTrace();
        }

        writeToFile(json.toString());
    }

    private static void writeToFile(String data) {
        try {
            // MODE_PRIVATE truncates and rewrites the file instead of appending to it.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(GameEngineController.getContext().openFileOutput("CountryBorders.txt", Activity.MODE_PRIVATE));
            try {
                outputStreamWriter.write(data);
            } finally {
                // Runs even when write throws, so the stream is not left open.
                outputStreamWriter.close();
            }
        } catch (IOException e) {
            // Any IOException, including failure to open the file, is logged and swallowed, and
            // the caller gets no signal.
            KievanLog.error("WriteJSONConnectionLinesFile -> " + "Exception" + "File write failed: " + e.toString());
        }
    }
}
