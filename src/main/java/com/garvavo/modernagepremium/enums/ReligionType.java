package com.garvavo.modernagepremium.enums;

/**
 * Religions. CountryConstants.religions holds each country's starting religion as an ordinal of
 * this enum, so the declaration order must not change.
 */
public enum ReligionType {
    ORTHODOXY,
    CATHOLICS,
    PROTESTANTISM,
    ISLAM,
    JUDAISM,
    BUDDHISM,
    HINDUISM,
    CONFUCIANISM,
    DAOISM,
    SHINTOISM,
    SCIENTIFIC_ATHEISM;

    /**
     * Unknown names and null yield null.
     */
    public static ReligionType fromString(String type) {
        if (type == null) {
            return null;
        }
        try {
            return ReligionType.valueOf(type);
        } catch (IllegalArgumentException e) {
            // NOT FOUND IN ENUM
        }
        return null;
    }
}
