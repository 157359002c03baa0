/*
 * Every getter defaults to zero, so implementers override only the values that apply and an empty
 * implementation compiles. The six material amounts and the day count are int, and the last two
 * values are float.
 */
package com.garvavo.modernagepremium.interfaces;

public interface Build {
    default int getWood(){
        return 0;
    }
    default int getStone(){
        return 0;
    }
    default int getIron(){
        return 0;
    }
    default int getAluminium(){
        return 0;
    }
    default int getCopper(){
        return 0;
    }
    default int getGold(){
        return 0;
    }
    default int getDays(){
        return 0;
    }
    default float getElectricConsumption(){
        return 0f;
    }
    default float getEffect(){
        return 0f;
    }
}
