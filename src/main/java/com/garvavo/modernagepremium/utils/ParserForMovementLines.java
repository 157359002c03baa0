/*
 * Reads map point coordinates and movement-line records from text assets. loadPointsFromTxt with a
 * country id fills points synchronously, then splits the two line files into chunks that a fixed
 * thread pool filters concurrently, appending matching records to lines. It returns before those
 * tasks end, and a watcher thread sets the static pointsLoaded flag to true once the pool
 * terminates. updatePointsList refills a caller's list from the first line file for one country
 * and waits briefly instead. The chunk parsers are synchronized on this instance, so only one
 * chunk writes into lines at a time.
 */
package com.garvavo.modernagepremium.utils;

import android.util.Pair;

import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.UserSettingsController;
import com.garvavo.modernagepremium.interfaces.ConfirmPositive;
import com.garvavo.modernagepremium.libgdx.model.Point;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ParserForMovementLines {

    private static final String PATH_LINES_1 = "map/MovementLines.txt";
    private static final String PATH_LINES_2 = "map/MovementLines2.txt";
    private static final String PATH_POINTS_HD = "map/hd/Points.txt";
    private static final String PATH_POINTS_SD = "map/sd/Points.txt";
    private static final String PATH_MOVEMENT_POINTS_HD = "map/hd/MovementPoints.txt";
    private static final String PATH_MOVEMENT_POINTS_SD = "map/sd/MovementPoints.txt";

    /**
     * Default pool size, replaced by getMaxThreads with the processor count whenever that count is
     * positive.
     */
    private int MAX_THREADS = 4;

    /**
     * Records stored as (text before the last comma, integer after it); pool threads append to it,
     * so it is complete only once pointsLoaded is true again or onPositive has run.
     */
    private List<Pair<String, Integer>> lines;
    private HashMap<String, Point> points;

    /**
     * Shared by all instances; false from the start of the asynchronous load until its pool has
     * terminated or the wait is interrupted.
     */
    public static volatile boolean pointsLoaded = true;

    public List<Pair<String, Integer>> getLines() {
        return lines;
    }

    /**
     * Moves points already in the map to the coordinates in the HD or SD MovementPoints file; read
     * failures are rethrown as Error, so callers cannot recover through catch (Exception).
     */
    public void updateCoordinatesOfPoints(boolean hd, HashMap<String, Point> points) {
        String path;
        if (hd) {
            path = PATH_MOVEMENT_POINTS_HD;
        } else {
            path = PATH_MOVEMENT_POINTS_SD;
        }
        try {
            InputStream inputStream = GameEngineController.getContext().getAssets().open(path);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                parseAndUpdatePoint(line, points);
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new Error(e);
        }
    }

    private void getMaxThreads() {
        int count = Runtime.getRuntime().availableProcessors();
        if (count > 0) {
            MAX_THREADS =  count;
        }
    }

    public HashMap<String, Point> loadPointsFromTxt() {
        // The user's graphics setting picks the file, and points is replaced by a new map, so maps
        // returned earlier keep their contents.
        String path = UserSettingsController.isHighQualityGraphics() ? PATH_POINTS_HD: PATH_POINTS_SD;
        points = new HashMap<>();
        try {
            InputStream inputStream = GameEngineController.getContext().getAssets().open(path);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                parsePoint(line);
            }
            bufferedReader.close();

        } catch (IOException e) {
            e.printStackTrace();
            throw new Error(e);
        }
        return points;
    }

    public HashMap<String, Point> loadPointsFromTxt(int currentCountryId, boolean hd, final Set<String> countryIds) {
        pointsLoaded = false;
        final String currentCountryIds = String.valueOf(currentCountryId);
        String path = hd ? PATH_MOVEMENT_POINTS_HD : PATH_MOVEMENT_POINTS_SD;
        points = new HashMap<>();
        lines = new ArrayList<>();
        getMaxThreads();
        final ExecutorService executorService = Executors.newFixedThreadPool(MAX_THREADS);
        try {
            InputStream inputStream = GameEngineController.getContext().getAssets().open(path);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                parsePoint(line);
            }
            bufferedReader.close();
            // Adds the current id to the caller's set, so that set must be mutable, and every pool
            // task for this load then reads it.
            countryIds.add(currentCountryIds);

            parseCountryPoints(countryIds, executorService);
            parsePiratesPoints(currentCountryIds, executorService);
            // shutdown lets the submitted chunks finish but accepts no new ones; the points map is
            // returned at once while lines may still be filling.
            executorService.shutdown();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocks a separate thread instead of the caller; the finally block sets
                        // pointsLoaded even if the wait is interrupted or the hour runs out.
                        executorService.awaitTermination(1, TimeUnit.HOURS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        pointsLoaded = true;
                    }
                }
            }).start();
        } catch (IOException e) {
            e.printStackTrace();
            throw new Error(e);
        }
        return points;
    }

    private void parseCountryPoints(final Set<String> countryIds, final ExecutorService executorService) throws IOException {
        InputStream inputStream1 = GameEngineController.getContext().getAssets().open(PATH_LINES_1);
        BufferedReader bufferedReader1 = new BufferedReader(new InputStreamReader(inputStream1));
        String line;
        int countLines = 0;
        List<String> temp = new ArrayList<>();
        while ((line = bufferedReader1.readLine()) != null) {
            countLines++;
            temp.add(line);
            // A chunk is handed off after 1001 lines, or when the reader has nothing more ready,
            // which flushes the last partial chunk at end of file; a 2500-line file read without
            // stalls yields chunks of 1001, 1001 and 498.
            if (countLines > 1000 || !bufferedReader1.ready()) {
                final List<String> listForThread = new ArrayList<>(temp);
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        parseLines(listForThread, countryIds);
                    }
                });
                countLines = 0;
                temp = new ArrayList<>();
            }

        }
        bufferedReader1.close();
    }

    private void parsePiratesPoints(final String myCurrentCountryIds, final ExecutorService executorService) throws IOException {
        InputStream inputStream = GameEngineController.getContext().getAssets().open(PATH_LINES_2);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        int countLines = 0;
        List<String> temp = new ArrayList<>();
        while ((line = bufferedReader.readLine()) != null) {
            countLines++;
            temp.add(line);
            if (countLines > 1000 || !bufferedReader.ready()) {
                final List<String> listForThread = new ArrayList<>(temp);
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        parsePirateLines(listForThread, myCurrentCountryIds);
                    }
                });
                countLines = 0;
                temp = new ArrayList<>();
            }

        }
        bufferedReader.close();
    }

    public void updatePointsList(List<Pair<String, Integer>> listLines, int myCurrentCountryIds, ConfirmPositive positive) {
        lines = listLines;
        getMaxThreads();
        ExecutorService executorService = Executors.newFixedThreadPool(MAX_THREADS);
        try {
            synchronized (listLines) {
                // Only the first line file is scanned, and only for the given id; parse appends
                // into listLines because lines was just pointed at it.
                parseCountryPoints(Collections.singleton(String.valueOf(myCurrentCountryIds)), executorService);
                executorService.shutdown();
                // The boolean result is not checked, so onPositive runs after at most about two
                // seconds even if some chunks are still being parsed.
                executorService.awaitTermination(2, TimeUnit.SECONDS);
                if (positive != null) {
                    positive.onPositive();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new Error(e);
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new Error(e);
        }

    }

    //Формат ввода Munich,396,512
    private void parsePoint(String input) {
        // Needs at least two commas: the key is the text before the first, x lies between the
        // first and the last, and y follows the last; with a single comma the x substring is empty
        // and Integer.valueOf throws NumberFormatException.
        int firstCommaPosition = input.indexOf(',');
        int lastCommaPosition = input.lastIndexOf(',');

        String key = input.substring(0, firstCommaPosition);
        int x = Integer.valueOf(input.substring(firstCommaPosition + 1, lastCommaPosition));
        int y = Integer.valueOf(input.substring(lastCommaPosition + 1));

        points.put(key, new Point(key, x, y));
    }

    private void parseAndUpdatePoint(String input, HashMap<String, Point> pointMap) {
        int firstCommaPosition = input.indexOf(',');
        int lastCommaPosition = input.lastIndexOf(',');

        String key = input.substring(0, firstCommaPosition);
        int x = Integer.valueOf(input.substring(firstCommaPosition + 1, lastCommaPosition));
        int y = Integer.valueOf(input.substring(lastCommaPosition + 1));

        // The key must already be in pointMap; the coordinates are written into the existing
        // Point, not a new one.
        Point point = pointMap.get(key);
        point.x = x;
        point.y = y;
    }

    /**
     * Synchronized on this instance so concurrent pool tasks append to the unsynchronized
     * ArrayList one chunk at a time; the order of chunks in lines follows task scheduling, not
     * file order.
     */
    private synchronized void parseLines(final List<String> lines1, final Set<String> myCurrentCountryIds) {
        for (String line : lines1) {
            parseLine(line, myCurrentCountryIds);
        }
    }

    // Keeps the line if the id before the first '_' or the id after the first ',' matches
    private void parseLine(String input, final Set<String> myCurrentCountryIds) {
        int firstCommaPosition = input.indexOf(',');

        // For "12_3,45_6,7", key1 is "12" and key2 is "45", taken from after the first comma up to
        // the last underscore; a line without '_' makes substring throw.
        String key1 = input.substring(0, input.indexOf('_'));
        String key2 = input.substring(firstCommaPosition + 1, input.lastIndexOf('_'));
        for (String id : myCurrentCountryIds) {
            if (key1.equals(id)) {
                parse(input);
                return;
            } else if (key2.equals(id)) {
                parse(input);
                return;
            }
        }
    }

    private synchronized void parsePirateLines(List<String> pirateLines, String myCurrentCountryIds) {
        for (String line : pirateLines) {
            parsePirateLine(line, myCurrentCountryIds);
        }
    }

    private void parsePirateLine(String input, String myCurrentCountryIds) {
        int firstCommaPosition = input.indexOf(',');

        String key1 = input.substring(0, input.indexOf('_'));

        // Same id test as parseLine but against a single id; key2 is computed only when key1 does
        // not match.
        if (key1.equals(myCurrentCountryIds)) {
            parse(input);
        } else {
            String key2 = input.substring(firstCommaPosition + 1, input.lastIndexOf('_'));
            if (key2.equals(myCurrentCountryIds)) {
                parse(input);
            }
        }
    }

    private void parse(String input) {
        int lastCommaPosition = input.lastIndexOf(',');
        // Continuing the example, "12_3,45_6,7" is stored as ("12_3,45_6", 7).
        String key = input.substring(0, lastCommaPosition);
        int value = Integer.valueOf(input.substring(lastCommaPosition + 1));
        lines.add(new Pair<>(key, value));
    }
}
