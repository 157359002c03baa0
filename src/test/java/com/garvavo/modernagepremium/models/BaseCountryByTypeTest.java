/*
 * Reads and changes a country's resources by type name, given either as an enum constant or as a
 * plain string, and checks where each change lands and that it reaches the database. The first
 * test sets, adds and subtracts in the fossil, domestic, military, main, nuclear and army blocks,
 * and expects every subtraction to stop at zero. It then writes the game state out with
 * executeUpdateToDB and reads each value back through new repositories by the country's id. The
 * second test rebuilds a country from a CountryDecoder snapshot and turns a TradesRatesOld
 * name-to-rate map into TradeRates blocks.
 */
package com.garvavo.modernagepremium.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.NuclearDialogType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.repository.ArmyUnitRepository;
import com.garvavo.modernagepremium.repository.DomesticResourcesRepository;
import com.garvavo.modernagepremium.repository.FossilResourcesRepository;
import com.garvavo.modernagepremium.repository.MainResourcesRepository;
import com.garvavo.modernagepremium.repository.MilitaryResourcesRepository;
import com.garvavo.modernagepremium.repository.NuclearProgramRepository;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A country's resources read and changed by the name of their type, as costs, trades and wars
 * change them, and kept in the save.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseCountryByTypeTest {

    /**
     * The first country of getCountryNonSort, taken again before each test once the shared
     * start-up routine has run.
     */
    private Country country;

    @Before
    public void createGame() {
        GameTestSupport.runSplash();
        country = CountriesController.getInstance().getCountryNonSort().get(0);
    }

    @Test
    public void eachTypeReachesItsBlockNothingDropsBelowZeroAndTheSaveFollows() {
        int id = country.getId();
        BigDecimal sheep = country.getDomesticResources().getSheeps();

        // Setting the QUARRY type writes the stone amount of the fossil block, which the next line
        // reads directly.
        country.setResourcesByType(FossilBuildingType.QUARRY, new BigDecimal(40));
        assertEquals(40, country.getFossilResources().getStone().intValue());
        // The string form names the same type as the enum. 40 minus 100 would be -60, but the
        // amount must end at zero, as read back through the enum.
        country.decResourcesByType("QUARRY", new BigDecimal(100));
        assertEquals(0, country.getResourcesByType(FossilBuildingType.QUARRY).signum());
        country.addResourcesByType(DomesticBuildingType.SHEEP, BigDecimal.TEN);
        // assertEquals uses BigDecimal.equals, which also compares scale, so the stored sheep
        // count must keep the scale of the sum.
        assertEquals(sheep.add(BigDecimal.TEN), country.getDomesticResources().getSheeps());
        country.setResourcesByType(MilitaryBuildingType.HELMET, new BigDecimal(7));
        assertEquals(7, country.getMilitaryResources().getHelmets().intValue());
        // The check is inclusive: holding exactly 7 counts as having 7, while asking for 8 fails.
        assertTrue(country.getHaveResourcesByType(MilitaryBuildingType.HELMET, new BigDecimal(7)));
        assertFalse(country.getHaveResourcesByType(MilitaryBuildingType.HELMET, new BigDecimal(8)));
        country.setResourcesByType(OtherResourceType.GOLD, new BigDecimal(123));
        // Budget is a double compared with a delta of zero, so 123 must come back exactly.
        assertEquals(123.0, country.getMainResources().getBudget(), 0);
        country.setResourcesByType(OtherResourceType.POPULATION, new BigDecimal(5000));
        assertEquals(BigInteger.valueOf(5000), country.getMainResources().getPopulation());
        country.setResourcesByType(NuclearDialogType.MBR, new BigDecimal(3));
        assertEquals(3, country.getNuclearProgram().getMbr().intValue());
        country.setResourcesByType(ArmyUnitType.ARCHER, new BigDecimal(30));
        // Taking 50 from 30 archers stops at zero, and because the unit amount is a String, zero
        // reads as "0".
        country.decResourcesByType(ArmyUnitType.ARCHER, new BigDecimal(50));
        assertEquals("0", country.getArmyUnitByType(ArmyUnitType.ARCHER).getAmount());
        // only the units at home can be taken away
        BigDecimal swordsmen = new BigDecimal(country.getArmyUnitByType(ArmyUnitType.SWORDSMAN).getAmount());
        // The return value is the number actually taken. Asking for the held count plus ten, say
        // 30 of 20 held, gives back just 20 and leaves the unit at "0".
        assertEquals(swordsmen, country.getDecArmyByTypeWithoutInv(ArmyUnitType.SWORDSMAN, swordsmen.add(BigDecimal.TEN)));
        assertEquals("0", country.getArmyUnitByType(ArmyUnitType.SWORDSMAN).getAmount());
        // a name that is no resource of a country is nothing and changes nothing
        country.setResourcesByType("NO_SUCH_THING", BigDecimal.ONE);
        assertEquals(0, country.getResourcesByType("NO_SUCH_THING").signum());

        // From here every check reads through a new repository by the country's id, so the values
        // come from the saved rows and not from the country object.
        GameEngineController.executeUpdateToDB();
        assertEquals(0, new FossilResourcesRepository().findById(id).getStone().signum());
        assertEquals(sheep.add(BigDecimal.TEN), new DomesticResourcesRepository().findById(id).getSheeps());
        assertEquals(7, new MilitaryResourcesRepository().findById(id).getHelmets().intValue());
        MainResources main = new MainResourcesRepository().findById(id);
        assertEquals(123.0, main.getBudget(), 0);
        assertEquals(BigInteger.valueOf(5000), main.getPopulation());
        assertEquals(3, new NuclearProgramRepository().findById(id).getMbr().intValue());
        // Rows of this country's units, filtered by the COUNTRY_ID column. Only the two emptied
        // types are checked, with the type name as the failure message.
        for (ArmyUnit unit : new ArmyUnitRepository().listAll("COUNTRY_ID", id)) {
            if (unit.getType() == ArmyUnitType.ARCHER || unit.getType() == ArmyUnitType.SWORDSMAN) {
                assertEquals(unit.getType().name(), "0", unit.getAmount());
            }
        }
    }

    @Test
    public void aSnapshotRebuildsTheCountryAndOldRatesTakeTheCurrentForm() {
        // A CountryDecoder snapshot passed back into the Country constructor must reproduce the
        // resources, the army count and the current trade rates.
        Country copy = new Country(new CountryDecoder(country));
        assertEquals(country.getFossilResources().getIron(), copy.getFossilResources().getIron());
        assertEquals(country.getDomesticResources().getSheeps(), copy.getDomesticResources().getSheeps());
        assertEquals(country.getMilitaryResources().getSwords(), copy.getMilitaryResources().getSwords());
        assertEquals(country.getMainResources().getPopulation(), copy.getMainResources().getPopulation());
        assertEquals(country.getArmyCount(), copy.getArmyCount());
        assertEquals(country.getTradeRatesNew().getFossil().getStone(), copy.getTradeRatesNew().getFossil().getStone());

        // Old-form rates are keyed by type name, and getTrade sorts each key into its block: SWORD
        // goes to military swords, IRON_MINE to fossil iron and SHEEP to domestic sheep.
        TradesRatesOld old = new TradesRatesOld();
        old.setCountryId(5);
        old.getRates().put("SWORD", new BigDecimal("1.2"));
        old.getRates().put("IRON_MINE", new BigDecimal("0.9"));
        old.getRates().put("SHEEP", new BigDecimal("1.1"));
        old.getRates().put("GOLD", new BigDecimal("7"));
        TradeRates rates = old.getTrade();
        assertEquals(new BigDecimal("1.2"), rates.getMilitary().getSwords());
        assertEquals(new BigDecimal("0.9"), rates.getFossil().getIron());
        assertEquals(new BigDecimal("1.1"), rates.getDomestic().getSheeps());
        // goods the old form lacks trade at the base price
        assertEquals(BigDecimal.ONE, rates.getMilitary().getBows());
        assertEquals(BigDecimal.ONE, rates.getDomestic().getSalt());
        // The old form's country id is copied to the whole rates object and also to its fossil
        // block.
        assertEquals(5, rates.getCountryId());
        assertEquals(5, rates.getFossil().getCountryId());
    }
}
