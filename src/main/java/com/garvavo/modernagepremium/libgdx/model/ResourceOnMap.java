package com.garvavo.modernagepremium.libgdx.model;

/**
 * A resource icon of the map. fullName is the map object name "<resource>_<territoryId>", for
 * example "oil_12", split into name and territoryId.
 */
public class ResourceOnMap {

    public String fullName;
    public String name;
    public String territoryId;
    public float x;
    public float y;
}
