package com.garvavo.modernagepremium.observer;

import java.util.Date;

/**
 * A game controller that GameEngineController tells of each new game day, through
 * updateGameData(date), in the order in which the engine registered it.
 */
public interface GameControllerObserver {
    void dayChangedEvent(Date date);
}
