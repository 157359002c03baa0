package com.garvavo.modernagepremium.models;

/**
 * A country's trade rates (TRADE_RATES row): for every military, fossil and domestic good a
 * factor, around 1, applied to the base buy and sell price of that good. The three groups reuse
 * the resource holders, so each rate is read and set by the good's building type.
 */
public class TradeRates {

    private int countryId;
    private MilitaryResourcesDecoder military = new MilitaryResourcesDecoder();
    private FossilResourcesDecoder fossil = new FossilResourcesDecoder();
    private DomesticResourcesDecoder domestic = new DomesticResourcesDecoder();

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
        military.setCountryId(countryId);
        fossil.setCountryId(countryId);
        domestic.setCountryId(countryId);
    }

    public MilitaryResourcesDecoder getMilitary() {
        return military;
    }

    public void setMilitary(MilitaryResourcesDecoder military) {
        this.military = military;
    }

    public FossilResourcesDecoder getFossil() {
        return fossil;
    }

    public void setFossil(FossilResourcesDecoder fossil) {
        this.fossil = fossil;
    }

    public DomesticResourcesDecoder getDomestic() {
        return domestic;
    }

    public void setDomestic(DomesticResourcesDecoder domestic) {
        this.domestic = domestic;
    }
}
