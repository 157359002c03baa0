package com.garvavo.modernagepremium.enums;

/**
 * Items of the nuclear screen. IndustryType.getInd maps MBR and NUCLEAR_PROGRAM to their own
 * industries.
 */
public enum NuclearDialogType {
    NUCLEAR_PROGRAM,
    MBR,
    NUCLEAR_WAR;

    /**
     * Unknown names yield null, but a null argument still throws NullPointerException.
     */
    public static NuclearDialogType fromString(String type) {
        try {
            return NuclearDialogType.valueOf(type);
        } catch (IllegalArgumentException e) {
            // NOT FOUND IN ENUM
        }
        return null;
    }
}
