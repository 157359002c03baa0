/*
 * Orders Territory items by translated name for the two name sort types and returns the input
 * untouched for any other type. For Ukrainian or French default locales, names starting with І, Ґ,
 * Є or É are set apart, each group sorted case-insensitively, and spliced back into the main list
 * after it is sorted with the alphanumeric comparator. Each group goes just before the first name
 * greater than its anchor letter. The ascending result is reversed for NAME_UP.
 */
package com.garvavo.modernagepremium.utils;

import com.garvavo.modernagepremium.enums.SortCountyType;
import com.garvavo.modernagepremium.interfaces.Territory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SortNamesHelper {

    public List<? extends Territory> sortNames(List<? extends Territory> inputList, SortCountyType sortCountyType){

        // Any other sort type gets the same list object back; the name types always get a new
        // list.
        if (!sortCountyType.equals(SortCountyType.NAME_UP) && !sortCountyType.equals(SortCountyType.NAME_DOWN)) {
            return inputList;
        }

        List<Territory> firstList = new ArrayList<>();
        String loc = Locale.getDefault().getLanguage();


        List<Territory> sortI = new ArrayList<>();
        List<Territory> sortG = new ArrayList<>();
        List<Territory> sortYe = new ArrayList<>();
        List<Territory> sortE = new ArrayList<>();

        // Only the language part of the default locale is checked, so every Ukrainian or French
        // region takes this branch, while other locales send all names through the alphanumeric
        // comparator.
        if (loc.equals("uk") || loc.equals("fr")){
            // The reverse walk only affects the order of names that compare equal, since the later
            // sorts are stable.
            for (int i = inputList.size() - 1; i >= 0; i--){
                Territory territory = inputList.get(i);

                if (territory.getNameTrans().indexOf("І") == 0){
                    sortI.add(territory);
                }else if (territory.getNameTrans().indexOf("Ґ") == 0){
                    sortG.add(territory);
                }else if (territory.getNameTrans().indexOf("Є") == 0){
                    sortYe.add(territory);
                }else if (territory.getNameTrans().indexOf("É") == 0){
                    sortE.add(territory);
                }else {
                    firstList.add(territory);
                }
            }
        } else{
            for (int i = inputList.size() - 1; i >= 0; i--){
                firstList.add(inputList.get(i));
            }
        }

        Collections.sort(firstList, new AlphanumComparator());
        // The split-off groups use a plain case-insensitive comparison, so digits inside these
        // names compare by character, not by number.
        Collections.sort(sortI, (territory, territory1) -> territory.getNameTrans().compareToIgnoreCase(territory1.getNameTrans()));
        Collections.sort(sortG, (territory, territory1) -> territory.getNameTrans().compareToIgnoreCase(territory1.getNameTrans()));
        Collections.sort(sortYe, (territory, territory1) -> territory.getNameTrans().compareToIgnoreCase(territory1.getNameTrans()));
        Collections.sort(sortE, (territory, territory1) -> territory.getNameTrans().compareToIgnoreCase(territory1.getNameTrans()));

        // Order matters: each call inserts into firstList, so later anchor searches also see names
        // already spliced in.
        addBadSymbols(firstList, sortI, "И");
        addBadSymbols(firstList, sortYe, "Ж");
        addBadSymbols(firstList, sortG, "Д");
        addBadSymbols(firstList, sortE, "E");

        // Sorting and splicing leave the list ascending, so NAME_UP reverses it and NAME_DOWN
        // keeps it.
        if (sortCountyType == SortCountyType.NAME_UP) {
            Collections.reverse(firstList);
        }

        return firstList;
    }

    /**
     * The first entry goes just before the first name that compares greater than the letter,
     * ignoring case, or is appended if there is none; each next entry follows the one before.
     */
    private void addBadSymbols(List<Territory> firstList, List<Territory> badSymbolList,  String letter){
        // last is the index of the latest insert, or -1 before the first. Example: main list Вода,
        // Київ with letter И and block Ізюм, Ірпінь: Київ is the first name greater than И, so
        // Ізюм goes to index 1 and Ірпінь to 2.
        int last = -1;
        for (int i = 0; i < badSymbolList.size(); i++) {

            if (last >= 0){
                firstList.add(++last, badSymbolList.get(i));
            }else if (firstList.size() != 0){
                for (int j = 0; j < firstList.size(); j++) {
                    if (firstList.get(j).getNameTrans().compareToIgnoreCase(letter) > 0){
                        firstList.add(j, badSymbolList.get(i));
                        last = j;
                        break;
                    }else if (j == firstList.size() - 1){
                        firstList.add(firstList.size(), badSymbolList.get(i));
                        last = firstList.size() - 1;
                        break;
                    }
                }
            }else{
                // With an empty main list the block is simply appended in its own order.
                firstList.add(firstList.size(), badSymbolList.get(i));
                last = firstList.size() - 1;
            }
        }
    }

    /**
     * Compares names chunk by chunk when both contain a digit, so Район 9 sorts before Район 12.
     * Otherwise it uses compareToIgnoreCase, and a null on either side compares equal.
     */
    public class AlphanumComparator implements Comparator<Territory> {
        private boolean isDigit(char ch) {
            // Only ASCII 0 to 9 count as digits; other characters join text chunks.
            return ch >= 48 && ch <= 57;
        }

        /**
         * Length of string is passed in for improved efficiency (only need to calculate it once)
         **/
        private String getChunk(String s, int slength, int marker) {
            // Builds the longest run from marker made only of digits or only of non-digits, chosen
            // by the first character; the caller advances its marker by the chunk length.
            StringBuilder chunk = new StringBuilder();
            char c = s.charAt(marker);
            chunk.append(c);
            marker++;
            if (isDigit(c)) {
                while (marker < slength) {
                    c = s.charAt(marker);
                    if (!isDigit(c))
                        break;
                    chunk.append(c);
                    marker++;
                }
            } else {
                while (marker < slength) {
                    c = s.charAt(marker);
                    if (isDigit(c))
                        break;
                    chunk.append(c);
                    marker++;
                }
            }

            return chunk.toString();
        }

        @Override
        public int compare(Territory s1, Territory s2) {
            String str1 = s1.getNameTrans();
            String str2 = s2.getNameTrans();
            if (str1 != null && str2 != null) {
                if (str1.matches(".*\\d.*") && str2.matches(".*\\d.*")) {
                    int result = 0, thisMarker = 0, thatMarker = 0;
                    int s1Length = str1.length(), s2Length = str2.length();

                    while (thisMarker < s1Length && thatMarker < s2Length) {
                        String thisChunk = getChunk(str1, s1Length, thisMarker);
                        thisMarker += thisChunk.length();

                        String thatChunk = getChunk(str2, s2Length, thatMarker);
                        thatMarker += thatChunk.length();

                        // If both chunks contain numeric characters, sort them numerically
                        int compareResult = 0;
                        // Digit runs compare first by length, so 12 beats 9, and equal lengths
                        // compare digit by digit. Leading zeros add length, so 007 sorts after 7.
                        if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0))) {
                            // Simple chunk comparison by length
                            int thisChunkLength = thisChunk.length();
                            compareResult = thisChunkLength - thatChunk.length();
                            // If equal, the first different number counts
                            if (compareResult == 0) {
                                for (int i = 0; i < thisChunkLength; i++) {
                                    compareResult = thisChunk.charAt(i) - thatChunk.charAt(i);
                                    if (compareResult != 0) {
                                        break;
                                    }
                                }
                            }
                        } else {
                            // If either chunk is text the two compare case-insensitively, which
                            // also orders a digit chunk against a text chunk by char value.
                            compareResult = thisChunk.compareToIgnoreCase(thatChunk);
                        }
                        if (compareResult != 0) {
                            result = compareResult;
                            break;
                        }
                    }

                    // When every compared chunk matched, the shorter name sorts first, e.g. Зона 1
                    // before Зона 1а.
                    if (result == 0 && s1Length != s2Length) {
                        result = s1Length - s2Length;
                    }

                    return result;
                } else {
                    return str1.compareToIgnoreCase(str2);
                }
            } else {
                return 0;
            }
        }
    }
}
