package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.MinistriesType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Funding level of every department of every ministry, kept as MINISTRIES rows (ministry,
 * department name, level). Departments are keyed by their enum name.
 */
public class Ministries {

    private final Map<MinistriesType.Ministries, Map<String, Short>> ministries = new EnumMap<>(MinistriesType.Ministries.class);

    /**
     * The departments of one ministry with their levels. The map is the live one, so a put
     * changes this model.
     */
    public Map<String, Short> getMinistry(MinistriesType.Ministries ministry) {
        Map<String, Short> departments = ministries.get(ministry);
        if (departments == null) {
            departments = new LinkedHashMap<>();
            ministries.put(ministry, departments);
        }
        return departments;
    }

    public void setMinistry(MinistriesType.Ministries ministry, String department, short value) {
        getMinistry(ministry).put(department, value);
    }

    /**
     * Loading form: the ministry comes as its stored name. An unknown ministry name is skipped.
     */
    public void setMinistry(String ministry, String department, short value) {
        MinistriesType.Ministries type;
        try {
            type = MinistriesType.Ministries.valueOf(ministry);
        } catch (IllegalArgumentException | NullPointerException e) {
            return;
        }
        setMinistry(type, department, value);
    }

    public Map<String, Short> getSport() {
        return getMinistry(MinistriesType.Ministries.SPORT);
    }

    public void setSport(MinistriesType.Sport.Departments department, short value) {
        setMinistry(MinistriesType.Ministries.SPORT, department.name(), value);
    }

    public Map<String, Short> getEnvironment() {
        return getMinistry(MinistriesType.Ministries.ENVIRONMENT);
    }

    public void setEnvironment(MinistriesType.Environment.Departments department, short value) {
        setMinistry(MinistriesType.Ministries.ENVIRONMENT, department.name(), value);
    }

    public Map<String, Short> getDisasters() {
        return getMinistry(MinistriesType.Ministries.DISASTERS);
    }

    public void setDisasters(MinistriesType.Disasters.Departments department, short value) {
        setMinistry(MinistriesType.Ministries.DISASTERS, department.name(), value);
    }

    public Map<String, Short> getCulture() {
        return getMinistry(MinistriesType.Ministries.CULTURE);
    }

    /**
     * One UPDATE per department of the ministry, writing its current level.
     */
    public List<String> getUpdateMinistryString(MinistriesType.Ministries ministry) {
        List<String> statements = new ArrayList<>();
        for (Map.Entry<String, Short> entry : getMinistry(ministry).entrySet()) {
            statements.add(String.format(Locale.US,
                    "UPDATE MINISTRIES SET VALUE = %d WHERE MINISTRY = '%s' AND DEPARTMENT = '%s'",
                    entry.getValue(), ministry.toString(), entry.getKey().replace("'", "''")));
        }
        return statements;
    }
}
