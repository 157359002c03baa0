/*
 * Picks a flagpole kind for a military action.
 */
package com.garvavo.modernagepremium.enums;

public enum FlagpoleType {
    MILITARY,
    NOT_MILITARY,
    RETURN;

    /**
     * Ordinals 2, 3, 5 give MILITARY; 4, 10, 11, 18, 21 give RETURN; others NOT_MILITARY.
     * Reordering MilitaryActionType changes results.
     */
    public static FlagpoleType getFlagpoleTypeByActionType(MilitaryActionType type) {
        // matched by the ordinal of the action type
        switch (type.ordinal()) {
            case 2:
            case 3:
            case 5:
                return FlagpoleType.MILITARY;
            case 4:
            case 10:
            case 11:
            case 18:
            case 21:
                return FlagpoleType.RETURN;
        }
        return FlagpoleType.NOT_MILITARY;
    }

}
