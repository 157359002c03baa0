/*
 * Exports map points, and ranked pairings between them, to app-private text files.
 * writePointsToTxtFile dumps each point with shifted coordinates to Points.txt.
 * writeMovementsToTxtFile turns every point id into a lookup key, writing the key and raw
 * coordinates to MovementPoints.txt and filling a key-to-Point map. It then pairs the three keys
 * of each country index (suffixes _0 to _2) with target keys and sorts each group by the distance
 * from getLength. writeLines appends each group with 1-based ranks to MovementLines.txt. An
 * IOException is logged through KievanLog and ends the export.
 */
package com.garvavo.modernagepremium.utils;

import android.content.Context;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.libgdx.model.Point;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WriteMovementLines {

    /**
     * Writes one "id,x,y" line per point, with x reduced by 26 and y by 31; MODE_PRIVATE replaces
     * any earlier Points.txt.
     */
    public static void writePointsToTxtFile(List<Point> points) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(GameEngineController.getContext().openFileOutput("Points.txt", Context.MODE_PRIVATE));
            for (Point point: points) {
                outputStreamWriter.write(point.pointId + "," + (point.x - 26)+ "," + (point.y - 31) + "\n");
            }
            outputStreamWriter.close();
        } catch (IOException e) {
            KievanLog.error("WriteMovementLines -> Exception" + "File write failed: " + e.toString());
        }
    }

    /**
     * Lines are only computed after every point is in the map, so a target that comes later in the
     * list than its sources is still found.
     */
    public static void writeMovementsToTxtFile(List<Point> points) {
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(GameEngineController.getContext().openFileOutput("MovementPoints.txt", Context.MODE_PRIVATE));
             OutputStreamWriter outputStreamWriter2Lines = new OutputStreamWriter(GameEngineController.getContext().openFileOutput("MovementLines.txt", Context.MODE_PRIVATE))) {
            HashMap<String, Point> pointsMap = new HashMap<>();
            Set<Line> linesSet = new LinkedHashSet<>();
            for (Point point: points) {
                // Numeric part of the id: the text before the first underscore if there is one,
                // otherwise the whole id; it only selects the branch below.
                int pointId = point.pointId.contains("_") ?
                        Integer.valueOf(point.pointId.substring(0, point.pointId.indexOf("_"))) :
                        Integer.valueOf(point.pointId);
                String lineToWrite;
                // Ids containing an exclamation mark are keyed by 300 plus the number after their
                // first two characters, always with suffix _0; a tail of 7 gives key 307_0.
                if(point.pointId.contains("!")) {
                    pointId = 300 + Integer.valueOf(point.pointId.substring(2));
                    lineToWrite = pointId + "_0" + "," + point.x + "," + point.y + "\n";
                    pointsMap.put(pointId + "_0", point);
                }else if(pointId < 500) {
                    lineToWrite = "" + point.pointId.substring(1) + "," + point.x + "," + point.y + "\n";
                    pointsMap.put(point.pointId.substring(1), point);
                }else {
                    lineToWrite = "" + point.pointId + "," + point.x + "," + point.y + "\n";
                    pointsMap.put(point.pointId, point);
                }

                outputStreamWriter.write(lineToWrite);
            }

            // First pass: for every country index and every target 501 to 527, sources i_0, i_1
            // and i_2 are ranked against the target's _0 key only; no presence check is made, so a
            // missing point gets length 0 from getLength.
            List<Line> linesList = new ArrayList<>();
            for(int i=0; i<CountryConstants.names.length; i++) {
                for(int j=501; j<=527; j++) {

                    // The list is reused, so without clearing, the previous target's lines would
                    // be sorted and ranked again.
                    linesList.clear();

                    linesList.add(new Line(i + "_0", j + "_0", getLength(pointsMap.get(i + "_0"), pointsMap.get(j + "_0"))));
                    linesList.add(new Line(i + "_1", j + "_0", getLength(pointsMap.get(i + "_1"), pointsMap.get(j + "_0"))));
                    linesList.add(new Line(i + "_2", j + "_0", getLength(pointsMap.get(i + "_2"), pointsMap.get(j + "_0"))));
                    // Ascending by truncated distance; lengths are non-negative ints, so the
                    // subtraction cannot overflow, and Collections.sort is stable, so equal
                    // lengths keep the _0, _1, _2 order.
                    Collections.sort(linesList, (l1, l2) -> l1.length - l2.length);
                    writeLines(outputStreamWriter2Lines, linesList);
                }
            }

            // Second pass over targets 600 to 782: a target without a _0 key is skipped, otherwise
            // each present variant _1 through _9 adds three more lines, so one group holds 3 to 30
            // lines ranked together.
            List<Line> linesList2 = new ArrayList<>();
            for(int i=0; i<CountryConstants.names.length; i++) {
                for(int j=600; j<=782; j++) {
                    if(!pointsMap.containsKey(j + "_0"))continue;

                    linesList2.clear();
                    linesList2.add(new Line(i + "_0", j + "_0", getLength(pointsMap.get(i + "_0"), pointsMap.get(j + "_0"))));
                    linesList2.add(new Line(i + "_1", j + "_0", getLength(pointsMap.get(i + "_1"), pointsMap.get(j + "_0"))));
                    linesList2.add(new Line(i + "_2", j + "_0", getLength(pointsMap.get(i + "_2"), pointsMap.get(j + "_0"))));

                    if(pointsMap.containsKey(j + "_1")) {
                        linesList2.add(new Line(i + "_0", j + "_1", getLength(pointsMap.get(i + "_0"), pointsMap.get(j + "_1"))));
                        linesList2.add(new Line(i + "_1", j + "_1", getLength(pointsMap.get(i + "_1"), pointsMap.get(j + "_1"))));
                        linesList2.add(new Line(i + "_2", j + "_1", getLength(pointsMap.get(i + "_2"), pointsMap.get(j + "_1"))));
                    }

                    if(pointsMap.containsKey(j + "_2")) {
                        linesList2.add(new Line(i + "_0", j + "_2", getLength(pointsMap.get(i + "_0"), pointsMap.get(j + "_2"))));
                        linesList2.add(new Line(i + "_1", j + "_2", getLength(pointsMap.get(i + "_1"), pointsMap.get(j + "_2"))));
                        linesList2.add(new Line(i + "_2", j + "_2", getLength(pointsMap.get(i + "_2"), pointsMap.get(j + "_2"))));
                    }

                    if(pointsMap.containsKey(j + "_3")) {
                        linesList2.add(new Line(i + "_0", j + "_3", getLength(pointsMap.get(i + "_0"), pointsMap.get(j + "_3"))));
                        linesList2.add(new Line(i + "_1", j + "_3", getLength(pointsMap.get(i + "_1"), pointsMap.get(j + "_3"))));
                        linesList2.add(new Line(i + "_2", j + "_3", getLength(pointsMap.get(i + "_2"), pointsMap.get(j + "_3"))));
                    }

                    if(pointsMap.containsKey(j + "_4")) {
                        linesList2.add(new Line(i + "_0", j + "_4", getLength(pointsMap.get(i + "_0"), pointsMap.get(j + "_4"))));
                        linesList2.add(new Line(i + "_1", j + "_4", getLength(pointsMap.get(i + "_1"), pointsMap.get(j + "_4"))));
                        linesList2.add(new Line(i + "_2", j + "_4", getLength(pointsMap.get(i + "_2"), pointsMap.get(j + "_4"))));
                    }

                    if(pointsMap.containsKey(j + "_5")) {
                        linesList2.add(new Line(i + "_0", j + "_5", getLength(pointsMap.get(i + "_0"), pointsMap.get(j + "_5"))));
                        linesList2.add(new Line(i + "_1", j + "_5", getLength(pointsMap.get(i + "_1"), pointsMap.get(j + "_5"))));
                        linesList2.add(new Line(i + "_2", j + "_5", getLength(pointsMap.get(i + "_2"), pointsMap.get(j + "_5"))));
                    }

                    if(pointsMap.containsKey(j + "_6")) {
                        linesList2.add(new Line(i + "_0", j + "_6", getLength(pointsMap.get(i + "_0"), pointsMap.get(j + "_6"))));
                        linesList2.add(new Line(i + "_1", j + "_6", getLength(pointsMap.get(i + "_1"), pointsMap.get(j + "_6"))));
                        linesList2.add(new Line(i + "_2", j + "_6", getLength(pointsMap.get(i + "_2"), pointsMap.get(j + "_6"))));
                    }

                    if(pointsMap.containsKey(j + "_7")) {
                        linesList2.add(new Line(i + "_0", j + "_7", getLength(pointsMap.get(i + "_0"), pointsMap.get(j + "_7"))));
                        linesList2.add(new Line(i + "_1", j + "_7", getLength(pointsMap.get(i + "_1"), pointsMap.get(j + "_7"))));
                        linesList2.add(new Line(i + "_2", j + "_7", getLength(pointsMap.get(i + "_2"), pointsMap.get(j + "_7"))));
                    }

                    if(pointsMap.containsKey(j + "_8")) {
                        linesList2.add(new Line(i + "_0", j + "_8", getLength(pointsMap.get(i + "_0"), pointsMap.get(j + "_8"))));
                        linesList2.add(new Line(i + "_1", j + "_8", getLength(pointsMap.get(i + "_1"), pointsMap.get(j + "_8"))));
                        linesList2.add(new Line(i + "_2", j + "_8", getLength(pointsMap.get(i + "_2"), pointsMap.get(j + "_8"))));
                    }

                    if(pointsMap.containsKey(j + "_9")) {
                        linesList2.add(new Line(i + "_0", j + "_9", getLength(pointsMap.get(i + "_0"), pointsMap.get(j + "_9"))));
                        linesList2.add(new Line(i + "_1", j + "_9", getLength(pointsMap.get(i + "_1"), pointsMap.get(j + "_9"))));
                        linesList2.add(new Line(i + "_2", j + "_9", getLength(pointsMap.get(i + "_2"), pointsMap.get(j + "_9"))));
                    }

                    // Ranks span all variants of the target, so a target with _0 and _1 gets ranks
                    // 1 to 6.
                    Collections.sort(linesList2, (l1, l2) -> l1.length - l2.length);
                    writeLines(outputStreamWriter2Lines, linesList2);
                }
            }

            outputStreamWriter.close();
            outputStreamWriter2Lines.close();
        } catch (IOException e) {
            KievanLog.error("WriteMovementLines -> Exception" + "File write failed: " + e.toString());
        }
    }

    /**
     * Candidate pairing of a source key, a target key and their distance truncated to int; only
     * the keys reach the file.
     */
    private static class Line {
        public Line(String sourceName, String destinationName, int length) {
            this.from = sourceName;
            this.to = destinationName;
            this.length = length;
        }

        String from;
        String to;
        int length;
    }

    /**
     * Euclidean distance cast to int, which truncates: (0,0) to (3,4) gives 5, (0,0) to (1,1)
     * gives 1. A key absent from the map arrives as null, the field access throws, and the catch
     * prints the trace and returns 0, which sorts that pairing first.
     */
    private static int getLength(Point point1, Point point2) {
        try {
            return (int)Math.sqrt(Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y - point2.y, 2));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Writes "from,to,rank" in list order, rank being the 1-based position, e.g. "3_1,505_0,1" for
     * the shortest; the distance itself is not written.
     */
    private static void writeLines (OutputStreamWriter outputStreamWriter, List<Line> lines) throws IOException{
        for(int i=0; i<lines.size(); i++) {
            outputStreamWriter.write(lines.get(i).from + "," + lines.get(i).to + "," + (i + 1) + "\n");
        }
    }
}
