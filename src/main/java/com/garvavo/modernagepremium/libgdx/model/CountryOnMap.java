/*
 * Holds one country's map state as plain fields and turns the stored subset into an SQL update.
 * The map id is derived from the country id only when none is set yet, so construction order
 * decides it; the name, the annexed-countries flag and the centre stay in memory and are not
 * written.
 */
package com.garvavo.modernagepremium.libgdx.model;

import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

/**
 * A country as the map draws it: its map id ("0" + country id), its name, its annexation state and
 * its centre, where the relation shield stands. The annexation flags are stored in MAP_COUNTRY,
 * one row per country id; updated marks a state the map has already drawn.
 */
public class CountryOnMap implements Savable {

    private int countryId;
    private String mapId;
    private String fullName;
    private boolean annexed;
    /**
     * -1 until an annexor is set; written unchanged into ANNEXED_BY_ID.
     */
    private int annexedById = -1;
    private boolean annexorNameVisible;
    private boolean updated;
    private boolean hasAnnexedCountries;
    private float centerX;
    private float centerY;

    /**
     * Leaves mapId null until setCountryId or setMapId runs.
     */
    public CountryOnMap() {
    }

    public CountryOnMap(int countryId) {
        this.countryId = countryId;
        // Example: country 7 gets map id "07", country 12 gets "012".
        this.mapId = "0" + countryId;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
        // Only fills a missing map id, so a later change of country id keeps the old map id.
        if (mapId == null) {
            mapId = "0" + countryId;
        }
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public boolean isAnnexed() {
        return annexed;
    }

    public void setAnnexed(boolean annexed) {
        this.annexed = annexed;
    }

    public int getAnnexedById() {
        return annexedById;
    }

    public void setAnnexedById(int annexedById) {
        this.annexedById = annexedById;
    }

    public boolean isAnnexorNameVisible() {
        return annexorNameVisible;
    }

    public void setAnnexorNameVisible(boolean annexorNameVisible) {
        this.annexorNameVisible = annexorNameVisible;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public boolean isHasAnnexedCountries() {
        return hasAnnexedCountries;
    }

    public void setHasAnnexedCountries(boolean hasAnnexedCountries) {
        this.hasAnnexedCountries = hasAnnexedCountries;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    /**
     * Flags are written as 1 or 0, matching MapCountriesRepository.
     */
    @Override
    public String getUpdateString() {
        // Locale.US keeps %d in ASCII digits under any device locale; annexed by 3, name hidden,
        // not updated, id 5 gives ANNEXED = 1, ANNEXED_BY_ID = 3, ANNEXOR_NAME_VISIBLE = 0,
        // UPDATED = 0 WHERE COUNTRY_ID = 5.
        return String.format(Locale.US, "UPDATE MAP_COUNTRY SET ANNEXED = %d, ANNEXED_BY_ID = %d, "
                        + "ANNEXOR_NAME_VISIBLE = %d, UPDATED = %d WHERE COUNTRY_ID = %d",
                annexed ? 1 : 0, annexedById, annexorNameVisible ? 1 : 0, updated ? 1 : 0, countryId);
    }

    @Override
    public String toString() {
        // Shows only the map id and the annexation state, not the name, centre or other flags.
        return "CountryOnMap{" + mapId + ", annexed=" + annexed + ", by=" + annexedById + "}";
    }
}
