/*
 * Carries one news item whose fields are all set by the single constructor. Afterwards only
 * active, type and days have setters. getUpdateString writes back active, category and days for
 * the row with this newsId. The countries, goods, law types, treaty date and amount are read-only
 * after construction and do not appear in the update; a type changed through setType is not
 * written by it either.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.LawEconomicType;
import com.garvavo.modernagepremium.enums.LawMilitaryType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.NewspaperNewsType;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

/**
 * One row of NEWSPAPER: a piece of news of some type about one or two countries (-1 when there is
 * no second), with the goods, laws, treaty date or amount the type speaks of. ACTIVE tells a shown
 * item, DAYS how long it has been kept.
 */
public class NewspaperNews implements Savable {

    /**
     * Used as the key in the update's WHERE clause; it has no setter, so it cannot change after
     * construction.
     */
    private int newsId;
    private int active;
    private int category;
    private NewspaperNewsType type;
    private int days;
    /**
     * A reader of a news item uses these ids to find the one or two countries concerned.
     */
    private int countryOneId;
    private int countryTwoId;
    private MilitaryBuildingType militaryGoodsType;
    private FossilBuildingType fossilGoodsType;
    private DomesticBuildingType domesticGoodsType;
    private String peaceTreatyDate;
    private int goodsAmount;
    private LawMilitaryType militaryLawType;
    private LawEconomicType economicLawType;

    /**
     * No argument is checked, so null goods types, null law types and a null treaty date are kept
     * exactly as given. Every column has to be supplied at once because there is no no-arg
     * constructor.
     */
    public NewspaperNews(int newsId, int active, int category, NewspaperNewsType type, int days,
                         int countryOneId, int countryTwoId, MilitaryBuildingType militaryGoodsType,
                         FossilBuildingType fossilGoodsType, DomesticBuildingType domesticGoodsType,
                         String peaceTreatyDate, int goodsAmount, LawMilitaryType militaryLawType,
                         LawEconomicType economicLawType) {
        this.newsId = newsId;
        this.active = active;
        this.category = category;
        this.type = type;
        this.days = days;
        this.countryOneId = countryOneId;
        this.countryTwoId = countryTwoId;
        this.militaryGoodsType = militaryGoodsType;
        this.fossilGoodsType = fossilGoodsType;
        this.domesticGoodsType = domesticGoodsType;
        this.peaceTreatyDate = peaceTreatyDate;
        this.goodsAmount = goodsAmount;
        this.militaryLawType = militaryLawType;
        this.economicLawType = economicLawType;
    }

    public int getNewsId() {
        return newsId;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getCategory() {
        return category;
    }

    public NewspaperNewsType getType() {
        return type;
    }

    public void setType(NewspaperNewsType type) {
        this.type = type;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getCountryOneId() {
        return countryOneId;
    }

    public int getCountryTwoId() {
        return countryTwoId;
    }

    public MilitaryBuildingType getMilitaryGoodsType() {
        return militaryGoodsType;
    }

    public FossilBuildingType getFossilGoodsType() {
        return fossilGoodsType;
    }

    public DomesticBuildingType getDomesticGoodsType() {
        return domesticGoodsType;
    }

    public String getPeaceTreatyDate() {
        return peaceTreatyDate;
    }

    public int getGoodsAmount() {
        return goodsAmount;
    }

    public LawMilitaryType getMilitaryLawType() {
        return militaryLawType;
    }

    public LawEconomicType getEconomicLawType() {
        return economicLawType;
    }

    @Override
    public String getUpdateString() {
        // category has no setter, so the update rewrites the value given at construction; only
        // active and days can differ from that value.
        return String.format(Locale.US, "UPDATE NEWSPAPER SET ACTIVE = %d, CATEGORY = %d, DAYS = %d WHERE NEWS_ID = %d",
                active, category, days, newsId);
    }
}
