/*
 * One parameterless void method; implementers receive no argument data.
 */
package com.garvavo.modernagepremium.interfaces;

public interface LawsUpdated {
    void lawsUpdated();
}
