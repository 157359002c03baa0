package com.garvavo.modernagepremium.enums;

/**
 * How a movement shows on the map. ACTIVE movements were sent out by the player, DEFENCES come
 * towards the player or are foreign moves the player watches, RETURN movements head home.
 * Flagpole and spear keys on the map are built as "<MovementType>_<id>".
 */
public enum MovementType {
    ACTIVE,
    DEFENCES,
    RETURN;

    /**
     * Classifies a military action. Every action that is neither a return nor coming at the player
     * counts as ACTIVE; a null action gives null.
     */
    public static MovementType getType(MilitaryActionType actionType) {
        if (actionType == null) {
            return null;
        }
        switch (actionType) {
            case RETURN:
            case ESPIONAGE_RETURN:
            case SABOTEUR_RETURN:
            case ALLIED_ARMY_RETURN:
            case ALLIED_ARMY_RETURN_BOT:
                return RETURN;
            case DEFENCE:
            case INVASION_BOT:
            case INSURRECTION:
            case ROBBERY_CARAVAN:
            case ALLIED_ARMY_BOT:
            case ALLIED_ARMY_CAME:
            case ALLIED_ARMY_CAME_BOT:
                return DEFENCES;
            default:
                return ACTIVE;
        }
    }
}
