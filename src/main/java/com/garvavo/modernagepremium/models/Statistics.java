package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.MinistriesType;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ministry statistics (MINISTRIES_STATISTIC rows): per ministry, a value for each statistic name,
 * and the month and year they were last updated.
 */
public class Statistics {

    public int month;
    public int year;

    private final Map<MinistriesType.Ministries, Map<String, Long>> statistics = new EnumMap<>(MinistriesType.Ministries.class);

    /**
     * The statistics of one ministry; the live map, so a put changes this model.
     */
    public Map<String, Long> getStatistic(MinistriesType.Ministries ministry) {
        Map<String, Long> values = statistics.get(ministry);
        if (values == null) {
            values = new LinkedHashMap<>();
            statistics.put(ministry, values);
        }
        return values;
    }

    public void setStatistic(MinistriesType.Ministries ministry, String statistic, long value) {
        getStatistic(ministry).put(statistic, value);
    }

    /**
     * Loading form: the ministry comes as its stored name (unknown names are skipped), and the
     * update date replaces the current one.
     */
    public void setStatistic(String ministry, String statistic, long value, int month, int year) {
        this.month = month;
        this.year = year;
        try {
            setStatistic(MinistriesType.Ministries.valueOf(ministry), statistic, value);
        } catch (IllegalArgumentException | NullPointerException e) {
            // not a ministry of this version
        }
    }
}
