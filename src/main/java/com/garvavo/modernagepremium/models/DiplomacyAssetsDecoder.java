/*
 * Mirrors every field of DiplomacyAssets as a flat holder with getters only. It is either filled
 * from an existing DiplomacyAssets by the copying constructor or left at defaults by the empty
 * one. DiplomacyAssets(DiplomacyAssetsDecoder) reads each getter back, so the pair round-trips all
 * 18 values. The short field names are paired with their DiplomacyAssets fields only through those
 * two constructors.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;

public class DiplomacyAssetsDecoder {

    private int cId;

    private int hasE;
    private int eBDays;

    private int pTTerm;
    private int pTRDay;

    private int hTAgr;
    private int tARDay;

    private int rPTy;
    private int rPAm;

    /**
     * These enum fields are null whenever the source assets never set them. The reference is
     * shared rather than copied, which needs no care because enum constants are single instances.
     */
    private MilitaryBuildingType rMPr;
    private FossilBuildingType rFPr;
    private DomesticBuildingType rDPr;

    private int peaceTreatyTotalDays;
    private int tradeAgreementTotalDays;
    private int hasDefensiveAlliance;
    private int defensiveAllianceRequestDays;
    private int defensiveAllianceTotalDays;

    private int hasResearchContract;

    public int getcId() {
        return cId;
    }

    public int getHasE() {
        return hasE;
    }

    public int geteBDays() {
        return eBDays;
    }

    public int getpTTerm() {
        return pTTerm;
    }

    public int getpTRDay() {
        return pTRDay;
    }

    public int gethTAgr() {
        return hTAgr;
    }

    public int gettARDay() {
        return tARDay;
    }

    public int getrPTy() {
        return rPTy;
    }

    public int getrPAm() {
        return rPAm;
    }

    public MilitaryBuildingType getrMPr() {
        return rMPr;
    }

    public FossilBuildingType getrFPr() {
        return rFPr;
    }

    public DomesticBuildingType getrDPr() {
        return rDPr;
    }

    public int getPeaceTreatyTotalDays() {
        return peaceTreatyTotalDays;
    }

    public int getTradeAgreementTotalDays() {
        return tradeAgreementTotalDays;
    }

    public int getHasDefensiveAlliance() {
        return hasDefensiveAlliance;
    }

    public int getDefensiveAllianceRequestDays() {
        return defensiveAllianceRequestDays;
    }

    public int getDefensiveAllianceTotalDays() {
        return defensiveAllianceTotalDays;
    }

    public int getHasResearchContract() {
        return hasResearchContract;
    }

    /**
     * Every int is 0 and every enum is null, so a DiplomacyAssets built from this instance gets
     * countryId 0.
     */
    public DiplomacyAssetsDecoder() {
    }

    /**
     * Copies each value in the same order as the reverse constructor, so keep both lists in step
     * when fields change. Example: assets with countryId 3 and hasEmbassy 1 give getcId() 3 and
     * getHasE() 1.
     */
    public DiplomacyAssetsDecoder(DiplomacyAssets assets) {
        this.cId = assets.getCountryId();
        this.hasE = assets.getHasEmbassy();
        this.eBDays = assets.getEmbassyBuildDays();
        this.pTTerm = assets.getPeaceTreatyTerm();
        this.pTRDay = assets.getPeaceTreatyRequestDays();
        this.hTAgr = assets.getHasTradeAgreement();
        this.tARDay = assets.getTradeAgreementRequestDays();
        this.rPTy = assets.getRequestedProductType();
        this.rPAm = assets.getRequestedProductAmount();
        this.rMPr = assets.getRequestedMilitaryProduct();
        this.rFPr = assets.getRequestedFossilProduct();
        this.rDPr = assets.getRequestedDomesticProduct();
        this.peaceTreatyTotalDays = assets.getPeaceTreatyTotalDays();
        this.tradeAgreementTotalDays = assets.getTradeAgreementTotalDays();
        this.hasDefensiveAlliance = assets.getHasDefensiveAlliance();
        this.defensiveAllianceRequestDays = assets.getDefensiveAllianceRequestDays();
        this.defensiveAllianceTotalDays = assets.getDefensiveAllianceTotalDays();
        this.hasResearchContract = assets.getHasResearchContract();
    }
}
