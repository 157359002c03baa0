/*
 * Requires implementers to report electricity consumption as a double.
 */
package com.garvavo.modernagepremium.interfaces;

public interface BuildingController {

    double getElectricityConsumption();
}
