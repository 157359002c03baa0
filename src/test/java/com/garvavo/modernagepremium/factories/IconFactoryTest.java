/*
 * Checks IconFactory by passing in each kind of key it accepts and comparing the drawable id it
 * returns with the R.drawable constant. The test covers resource names given as strings, including
 * the fallback for unknown and null names. It also covers the lookups keyed by enums (buildings,
 * religions, ideologies, laws, storage, population segments, gold income and campaigns) and the
 * numeric bands for tensity, relations and officer ranks.
 */
package com.garvavo.modernagepremium.factories;

import static org.junit.Assert.assertEquals;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.IdeologyType;
import com.garvavo.modernagepremium.enums.IncomeGoldType;
import com.garvavo.modernagepremium.enums.LawEconomicType;
import com.garvavo.modernagepremium.enums.LawMilitaryType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.OfficerType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.enums.StorageType;

import org.junit.Test;

public class IconFactoryTest {

    /**
     * One method holds every assertion, so the first mismatch stops the test and hides any later
     * mismatches.
     */
    @Test
    public void eachKindOfTypeGetsItsOwnIcon() {
        // resources by name, as costs, rewards and trade goods name them
        assertEquals(R.drawable.ic_resources_gold, IconFactory.getResourceTrade("GOLD"));
        assertEquals(R.drawable.ic_small_population, IconFactory.getResourceTrade("POPULATION"));
        assertEquals(R.drawable.ic_resources_sheep, IconFactory.getResourceTrade("SHEEP"));
        // QUARRY maps to the stone icon, so a resource name need not match the name of its
        // drawable.
        assertEquals(R.drawable.ic_resources_stone, IconFactory.getResourceTrade("QUARRY"));
        assertEquals(R.drawable.ic_report_helmet, IconFactory.getResourceTrade("HELMET"));
        assertEquals(R.drawable.ic_resources_gems, IconFactory.getResourceTrade("GEMS"));
        assertEquals(R.drawable.ic_population_merchants, IconFactory.getResourceTrade("MERCHANTS"));
        assertEquals(R.drawable.ic_unit_archer, IconFactory.getResourceTrade("ARCHER"));
        assertEquals(R.drawable.ic_build_forge, IconFactory.getResourceTrade("FORGE"));
        assertEquals(R.drawable.ic_nuclear_mbr, IconFactory.getResourceTrade("MBR"));
        // An unknown name and a null both return the unavailable icon instead of failing, so a
        // caller gets a drawable for any string.
        assertEquals(R.drawable.ic_resource_unavailable, IconFactory.getResourceTrade("NO_SUCH_THING"));
        assertEquals(R.drawable.ic_resource_unavailable, IconFactory.getResourceTrade(null));

        assertEquals(R.drawable.ic_build_stable, IconFactory.getBuild(ArmyBuildType.STABLE));
        assertEquals(R.drawable.ic_religion_islam, IconFactory.getReligion(ReligionType.ISLAM));
        assertEquals(R.drawable.ic_ideology_socialism, IconFactory.getIdeology(IdeologyType.SOCIALISM));
        // getLaw accepts both the economic and the military law enums, and the military NO_LAW has
        // its own empty icon.
        assertEquals(R.drawable.ic_law_export, IconFactory.getLaw(LawEconomicType.IMPROVED_EXPORT));
        assertEquals(R.drawable.ic_law_none, IconFactory.getLaw(LawMilitaryType.NO_LAW));
        assertEquals(R.drawable.ic_in_sell_fossil, IconFactory.getStorage(StorageType.FOSSIL));
        assertEquals(R.drawable.ic_menu_sabotage, IconFactory.getStatisticPopulation(PopulationSegmentType.SABOTEURS));
        assertEquals(R.drawable.ic_robber, IconFactory.getIncomeGold(IncomeGoldType.BANDITS));
        assertEquals(R.drawable.btn_campaign_agent, IconFactory.getCampaign(MilitaryActionType.ESPIONAGE));
        // ESPIONAGE and INVASION_BOT get different campaign buttons.
        assertEquals(R.drawable.btn_campaign_enemy_army, IconFactory.getCampaign(MilitaryActionType.INVASION_BOT));

        // tensity bands: below 34 low, below 67 medium; relations: below 40 bad, from 60 good
        assertEquals(R.drawable.ic_tensity_low, IconFactory.getTensityIcon(33));
        // The values 34 and 66 sit at the two edges of the medium band, and 33 and 67 test each
        // boundary from the other side.
        assertEquals(R.drawable.ic_tensity_medium, IconFactory.getTensityIcon(34));
        assertEquals(R.drawable.ic_tensity_medium, IconFactory.getTensityIcon(66));
        assertEquals(R.drawable.ic_tensity_high, IconFactory.getTensityIcon(67));
        assertEquals(R.drawable.ic_relation_bad, IconFactory.getTensityIconDiplomacy(39));
        // 59 is the last neutral value, so neutral covers 40 to 59 between the bad and good bands.
        assertEquals(R.drawable.ic_relation_neutral, IconFactory.getTensityIconDiplomacy(59));
        assertEquals(R.drawable.ic_relation_good, IconFactory.getTensityIconDiplomacy(60));
        // officer ranks out of range are clamped
        assertEquals(R.drawable.ic_officer_rank_1, IconFactory.getResourceOficer(-1, OfficerType.values()[0]));
        // A rank of -1 clamps to rank 1 and a rank of 9 clamps to rank 4, so 4 is the highest rank
        // icon. Both calls use the first OfficerType.
        assertEquals(R.drawable.ic_officer_rank_4, IconFactory.getResourceOficer(9, OfficerType.values()[0]));
    }
}
