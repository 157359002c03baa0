package com.garvavo.modernagepremium;

/**
 * How the peoples of two countries feel about each other at the start: 1 friendly, -1 hostile,
 * 0 neutral. Neighbours (capitals within FRIEND_KM on one continent) of the same faith are
 * friendly; close neighbours (within RIVAL_KM) of different faiths are hostile. Faiths are grouped:
 * the Christian churches together, Buddhism with the Chinese and Japanese faiths.
 */
public class CountryAttitudes {

    private static final double FRIEND_KM = 3000;
    private static final double RIVAL_KM = 2000;

    private static int[][] attitudes;

    /**
     * Number of countries, the size of each side of the table.
     */
    public static int getLength() {
        return CountryConstants.names.length;
    }

    /**
     * Attitude of the people of countryId towards otherId; the same both ways.
     */
    public static int getAttitudes(int countryId, int otherId) {
        if (countryId < 0 || otherId < 0 || countryId >= getLength() || otherId >= getLength()) {
            return 0;
        }
        return getTable()[countryId][otherId];
    }

    private static synchronized int[][] getTable() {
        if (attitudes == null) {
            int length = getLength();
            int[][] table = new int[length][length];
            for (int i = 0; i < length; i++) {
                for (int j = i + 1; j < length; j++) {
                    int attitude = calculate(i, j);
                    table[i][j] = attitude;
                    table[j][i] = attitude;
                }
            }
            attitudes = table;
        }
        return attitudes;
    }

    private static int calculate(int first, int second) {
        double km = CountryDistances.getKilometres(first, second);
        boolean sameFaith = faith(CountryConstants.religions[first]) == faith(CountryConstants.religions[second]);
        if (sameFaith && CountryConstants.countryContinents[first] == CountryConstants.countryContinents[second]
                && km < FRIEND_KM) {
            return 1;
        }
        if (!sameFaith && km < RIVAL_KM) {
            return -1;
        }
        return 0;
    }

    /**
     * Groups ReligionType ordinals into faiths.
     */
    private static int faith(int religion) {
        switch (religion) {
            case 0: // ORTHODOXY
            case 1: // CATHOLICS
            case 2: // PROTESTANTISM
                return 0;
            case 3: // ISLAM
                return 1;
            case 4: // JUDAISM
                return 2;
            case 5: // BUDDHISM
            case 7: // CONFUCIANISM
            case 8: // DAOISM
            case 9: // SHINTOISM
                return 3;
            case 6: // HINDUISM
                return 4;
            default: // SCIENTIFIC_ATHEISM
                return 5;
        }
    }
}
