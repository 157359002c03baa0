/*
 * Holds one country's diplomatic state and renders it as an SQL UPDATE for the DIPLOMACY table.
 * The state covers embassy, peace treaty, trade agreement, defensive alliance and research
 * contract counters, plus a requested product given as an int type, an int amount and three
 * optional enum choices. Values arrive through the setters, through the country-id constructor, or
 * in bulk from a DiplomacyAssetsDecoder, whose own constructor reads them back out, so the two
 * classes convert into each other field for field. Every flag and counter is a plain int with no
 * range check in this class; callers choose the values.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

public class DiplomacyAssets implements Savable {

    /**
     * getUpdateString writes this id both in the SET list and as the WHERE key, so it also decides
     * which row is overwritten.
     */
    private int countryId;

    /**
     * The has-fields are stored as int, not boolean, and written out as numbers; no value is
     * checked here.
     */
    private int hasEmbassy;
    private int embassyBuildDays;

    private int peaceTreatyTerm;
    private int peaceTreatyRequestDays;

    private int hasTradeAgreement;
    private int tradeAgreementRequestDays;

    /**
     * The requested product is kept as an int code with an int amount; nothing in this class links
     * it to the three enum fields below.
     */
    private int requestedProductType;
    private int requestedProductAmount;

    public int getRequestedProductAmount() {
        return requestedProductAmount;
    }

    public void setRequestedProductAmount(int requestedProductAmount) {
        this.requestedProductAmount = requestedProductAmount;
    }

    public int getRequestedProductType() {
        return requestedProductType;
    }

    public void setRequestedProductType(int requestedProductType) {
        this.requestedProductType = requestedProductType;
    }

    /**
     * These three may stay null, because the empty and country-id constructors never set them.
     * getUpdateString prints them with %s inside quotes, and String.format renders a null argument
     * as the text null.
     */
    private MilitaryBuildingType requestedMilitaryProduct;
    private FossilBuildingType requestedFossilProduct;
    private DomesticBuildingType requestedDomesticProduct;

    /**
     * The total-day counters sit beside the request-day counters, but this class only stores and
     * writes them; nothing here computes one from the other.
     */
    private int peaceTreatyTotalDays;
    private int tradeAgreementTotalDays;
    private int hasDefensiveAlliance;
    private int defensiveAllianceRequestDays;
    private int defensiveAllianceTotalDays;

    private int hasResearchContract;

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getHasEmbassy() {
        return hasEmbassy;
    }

    public void setHasEmbassy(int hasEmbassy) {
        this.hasEmbassy = hasEmbassy;
    }

    public int getEmbassyBuildDays() {
        return embassyBuildDays;
    }

    public void setEmbassyBuildDays(int embassyBuildDays) {
        this.embassyBuildDays = embassyBuildDays;
    }

    public int getPeaceTreatyTerm() {
        return peaceTreatyTerm;
    }

    public void setPeaceTreatyTerm(int peaceTreatyTerm) {
        this.peaceTreatyTerm = peaceTreatyTerm;
    }

    public int getPeaceTreatyRequestDays() {
        return peaceTreatyRequestDays;
    }

    public void setPeaceTreatyRequestDays(int peaceTreatyRequestDays) {
        this.peaceTreatyRequestDays = peaceTreatyRequestDays;
    }

    public int getHasTradeAgreement() {
        return hasTradeAgreement;
    }

    public void setHasTradeAgreement(int hasTradeAgreement) {
        this.hasTradeAgreement = hasTradeAgreement;
    }

    public int getTradeAgreementRequestDays() {
        return tradeAgreementRequestDays;
    }

    public void setTradeAgreementRequestDays(int tradeAgreementRequestDays) {
        this.tradeAgreementRequestDays = tradeAgreementRequestDays;
    }

    public MilitaryBuildingType getRequestedMilitaryProduct() {
        return requestedMilitaryProduct;
    }

    public void setRequestedMilitaryProduct(MilitaryBuildingType requestedMilitaryProduct) {
        this.requestedMilitaryProduct = requestedMilitaryProduct;
    }

    public FossilBuildingType getRequestedFossilProduct() {
        return requestedFossilProduct;
    }

    public void setRequestedFossilProduct(FossilBuildingType requestedFossilProduct) {
        this.requestedFossilProduct = requestedFossilProduct;
    }

    public DomesticBuildingType getRequestedDomesticProduct() {
        return requestedDomesticProduct;
    }

    public void setRequestedDomesticProduct(DomesticBuildingType requestedDomesticProduct) {
        this.requestedDomesticProduct = requestedDomesticProduct;
    }

    public int getPeaceTreatyTotalDays() {
        return peaceTreatyTotalDays;
    }

    public void setPeaceTreatyTotalDays(int peaceTreatyTotalDays) {
        this.peaceTreatyTotalDays = peaceTreatyTotalDays;
    }

    public int getTradeAgreementTotalDays() {
        return tradeAgreementTotalDays;
    }

    public void setTradeAgreementTotalDays(int tradeAgreementTotalDays) {
        this.tradeAgreementTotalDays = tradeAgreementTotalDays;
    }

    public int getHasDefensiveAlliance() {
        return hasDefensiveAlliance;
    }

    public void setHasDefensiveAlliance(int hasDefensiveAlliance) {
        this.hasDefensiveAlliance = hasDefensiveAlliance;
    }

    public int getDefensiveAllianceRequestDays() {
        return defensiveAllianceRequestDays;
    }

    public void setDefensiveAllianceRequestDays(int defensiveAllianceRequestDays) {
        this.defensiveAllianceRequestDays = defensiveAllianceRequestDays;
    }

    public int getDefensiveAllianceTotalDays() {
        return defensiveAllianceTotalDays;
    }

    public void setDefensiveAllianceTotalDays(int defensiveAllianceTotalDays) {
        this.defensiveAllianceTotalDays = defensiveAllianceTotalDays;
    }

    public int getHasResearchContract() {
        return hasResearchContract;
    }

    public void setHasResearchContract(int hasResearchContract) {
        this.hasResearchContract = hasResearchContract;
    }

    /**
     * Every int starts at 0 and the three enum fields start null, countryId included, so set the
     * id before building an update string.
     */
    public DiplomacyAssets() {
    }

    /**
     * Sets only the id; all other state starts at 0 or null, as with the empty constructor.
     */
    public DiplomacyAssets(int countryId) {
        this.countryId = countryId;
    }

    /**
     * Copies all 18 fields from the decoder, in the same order that
     * DiplomacyAssetsDecoder(DiplomacyAssets) reads them, so converting to a decoder and back
     * gives equal values. A new field must be added to both constructors, or the round trip drops
     * it.
     */
    public DiplomacyAssets(DiplomacyAssetsDecoder decoder) {
        this.countryId = decoder.getcId();
        this.hasEmbassy = decoder.getHasE();
        this.embassyBuildDays = decoder.geteBDays();
        this.peaceTreatyTerm = decoder.getpTTerm();
        this.peaceTreatyRequestDays = decoder.getpTRDay();
        this.hasTradeAgreement = decoder.gethTAgr();
        this.tradeAgreementRequestDays = decoder.gettARDay();
        this.requestedProductType = decoder.getrPTy();
        this.requestedProductAmount = decoder.getrPAm();
        this.requestedMilitaryProduct = decoder.getrMPr();
        this.requestedFossilProduct = decoder.getrFPr();
        this.requestedDomesticProduct = decoder.getrDPr();
        this.peaceTreatyTotalDays = decoder.getPeaceTreatyTotalDays();
        this.tradeAgreementTotalDays = decoder.getTradeAgreementTotalDays();
        this.hasDefensiveAlliance = decoder.getHasDefensiveAlliance();
        this.defensiveAllianceRequestDays = decoder.getDefensiveAllianceRequestDays();
        this.defensiveAllianceTotalDays = decoder.getDefensiveAllianceTotalDays();
        this.hasResearchContract = decoder.getHasResearchContract();
    }

    /**
     * Formats under Locale.US, so %d numbers come out in ASCII digits whatever the default locale
     * is.
     */
    @Override
    public String getUpdateString() {
        // The 19 arguments must match the placeholders one to one: countryId is first, for the SET
        // list, and last, for the WHERE clause. The column order differs from the field order;
        // PEACE_TREATY_TOTAL_DAYS comes before REQUESTED_PRODUCT_TYPE, so move an argument only
        // together with its placeholder. Example: countryId 7 with everything else 0 or null
        // yields COUNTRY_ID = 7, HAS_EMBASSY = 0, and so on, REQUIRED_MILITARY_PRODUCT = 'null',
        // and finally WHERE COUNTRY_ID = 7.
        return String.format(Locale.US, "UPDATE DIPLOMACY SET " +
                        " COUNTRY_ID = %d, HAS_EMBASSY = %d, EMBASSY_BUILD_DAYS = %d, PEACE_TREATY_TERM = %d, PEACE_TREATY_REQUEST_DAYS = %d, " +
                        "HAS_TRADE_AGREEMENT = %d, TRADE_AGREEMENT_REQUEST_DAYS = %d, PEACE_TREATY_TOTAL_DAYS = %d, " +
                        "TRADE_AGREEMENT_TOTAL_DAYS = %d, REQUESTED_PRODUCT_TYPE = %d, REQUESTED_PRODUCT_AMOUNT = %d, " +
                // null values
                        "REQUIRED_MILITARY_PRODUCT = '%s', " +
                        " REQUIRED_FOSSIL_PRODUCT = '%s', " +
                        " REQUIRED_DOMESTIC_PRODUCT = '%s', " +
                        " HAS_DEFENSIVE_ALLIANCE = %d, DEFENSIVE_ALLIANCE_REQUEST_DAYS = %d, " +
                        "DEFENSIVE_ALLIANCE_TOTAL_DAYS = %d, HAS_RESEARCH_CONTRACT = %d WHERE COUNTRY_ID = %d",
                getCountryId(), getHasEmbassy(), getEmbassyBuildDays(), getPeaceTreatyTerm(),
                getPeaceTreatyRequestDays(), getHasTradeAgreement(), getTradeAgreementRequestDays(),
                getPeaceTreatyTotalDays(), getTradeAgreementTotalDays(), getRequestedProductType(),
                getRequestedProductAmount(), getRequestedMilitaryProduct(),
                getRequestedFossilProduct(), getRequestedDomesticProduct(), hasDefensiveAlliance,
                defensiveAllianceRequestDays, defensiveAllianceTotalDays, hasResearchContract, getCountryId());
    }

}
