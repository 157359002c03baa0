/*
 * Round-trips every kind of saved record through its repository. Each record gets a distinct value
 * through every setter by reflection, is saved and loaded back, and then both copies are turned
 * into JSON by Gson and compared key by key. Mismatches and exceptions go into a list instead of
 * failing at once, so one run reports every broken kind, and the list must be empty at the end.
 * All game tables are copied to TEMP tables before each test and put back after it, because the
 * checks drop tables in the shared database. Two more tests cover trade rates recreated for a
 * country that lost them, and the fractions kept in a nuclear program.
 */
package com.garvavo.modernagepremium.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.PartyType;
import com.garvavo.modernagepremium.enums.QueueItemType;
import com.garvavo.modernagepremium.models.AlliedArmy;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.ArmyBuilding;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.Bandits;
import com.garvavo.modernagepremium.models.Caravan;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.models.Division;
import com.garvavo.modernagepremium.models.DomesticBuilding;
import com.garvavo.modernagepremium.models.DomesticResources;
import com.garvavo.modernagepremium.models.DrillLevelQueueItem;
import com.garvavo.modernagepremium.models.Events;
import com.garvavo.modernagepremium.models.FossilBuilding;
import com.garvavo.modernagepremium.models.FossilResources;
import com.garvavo.modernagepremium.models.GameTime;
import com.garvavo.modernagepremium.models.Ideology;
import com.garvavo.modernagepremium.models.InAppShopPurchases;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.Laws;
import com.garvavo.modernagepremium.models.MainResources;
import com.garvavo.modernagepremium.models.Meeting;
import com.garvavo.modernagepremium.models.MeetingHistory;
import com.garvavo.modernagepremium.models.Mercenaries;
import com.garvavo.modernagepremium.models.MilitaryResources;
import com.garvavo.modernagepremium.models.Ministries;
import com.garvavo.modernagepremium.models.MinistryBuildingQueueItem;
import com.garvavo.modernagepremium.models.Mission;
import com.garvavo.modernagepremium.models.NewspaperNews;
import com.garvavo.modernagepremium.models.NuclearProgram;
import com.garvavo.modernagepremium.models.Officer;
import com.garvavo.modernagepremium.models.Party;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.PopulationSegment;
import com.garvavo.modernagepremium.models.Religion;
import com.garvavo.modernagepremium.models.Research;
import com.garvavo.modernagepremium.models.SellOutInfo;
import com.garvavo.modernagepremium.models.Settings;
import com.garvavo.modernagepremium.models.SocialVisited;
import com.garvavo.modernagepremium.models.Storage;
import com.garvavo.modernagepremium.models.Taxes;
import com.garvavo.modernagepremium.models.TradeDeal;
import com.garvavo.modernagepremium.models.TradeRates;
import com.garvavo.modernagepremium.models.WarEndDialogItem;
import com.garvavo.modernagepremium.models.WarHistory;
import com.garvavo.modernagepremium.support.GameTestSupport;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Each kind of record gets a value of its own through every setter, is saved through its
 * repository into the game's database and loaded back: every field must come back as it was
 * saved, except those named as kept elsewhere or derived.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoryRoundTripTest {

    /** Enum-typed fields (a building of any ministry) are written by their name. */
    private static final Gson GSON = new GsonBuilder().registerTypeHierarchyAdapter(Enum.class,
            (JsonSerializer<Enum<?>>) (value, type, context) -> new JsonPrimitive(value.name())).create();

    /**
     * The text of every mismatch or exception across all checks, joined into the single assertion
     * message at the end.
     */
    private final List<String> failures = new ArrayList<>();
    /**
     * Counter behind the fill values. It is reset to zero for each check and rises by one per
     * setter, so no two fields of a record share a value and a column loaded into the wrong field
     * shows up as the wrong number.
     */
    private int next;

    /**
     * Names of the game tables found before the test; each one gets a KEPT_ copy to restore from.
     */
    private final List<String> tables = new ArrayList<>();
    private SQLiteDatabase db;

    @Before
    public void createGame() {
        GameTestSupport.runSplash();
        // the game's database outlives this test in the shared helper: its rows are put back after
        db = DatabaseHelper.getInstance().getWritableDatabase();
        Cursor names = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite%' AND name != 'android_metadata'", null);
        while (names.moveToNext()) {
            tables.add(names.getString(0));
        }
        names.close();
        for (String table : tables) {
            // A TEMP table belongs to this connection only, so the copies stay out of
            // sqlite_master and out of the game's schema.
            db.execSQL("CREATE TEMP TABLE KEPT_" + table + " AS SELECT * FROM " + table);
        }
    }

    @After
    public void restoreGame() {
        for (String table : tables) {
            // INSERT ... SELECT * matches columns by position, so the rows go back as copied only
            // while the table keeps the column order it had when it was copied.
            db.execSQL("DELETE FROM " + table);
            db.execSQL("INSERT INTO " + table + " SELECT * FROM KEPT_" + table);
            // The copy is dropped so that the next test's createGame can create KEPT_ tables with
            // the same names again.
            db.execSQL("DROP TABLE KEPT_" + table);
        }
    }

    @Test
    public void everyKindOfRecordComesBackAsSaved() {
        // the player's country and its yearly records
        PlayerCountryRepository player = new PlayerCountryRepository();
        // The loader ignores the saved record and reads the player country back as row 1.
        check(player, new PlayerCountry(), player::save, o -> player.findById(1));
        GameTimeRepository time = new GameTimeRepository();
        // The extra arguments name JSON keys that are left out of the comparison.
        check(time, new GameTime(), time::save, o -> time.load(), "sideButton");
        TaxesRepository taxes = new TaxesRepository();
        check(taxes, new Taxes(), taxes::save, o -> taxes.load());
        LawsRepository laws = new LawsRepository();
        check(laws, new Laws(), laws::save, o -> laws.load());
        IdeologyRepository ideology = new IdeologyRepository();
        check(ideology, new Ideology(), ideology::save, o -> ideology.load());
        EventRepository events = new EventRepository();
        check(events, new Events(), events::save, o -> events.load());
        ResearchRepository research = new ResearchRepository();
        check(research, new Research(), research::save, o -> research.load());
        InAppShopPurchasesRepository purchases = new InAppShopPurchasesRepository();
        check(purchases, new InAppShopPurchases(), purchases::save, o -> purchases.load());
        SellOutInfoRepository sellOut = new SellOutInfoRepository();
        check(sellOut, new SellOutInfo(), sellOut::save, o -> sellOut.load());
        SocialVisitedRepository social = new SocialVisitedRepository();
        check(social, new SocialVisited(), social::save, o -> social.load());
        SettingsRepository settings = new SettingsRepository();
        // Wherever a setter exists, fill overwrites the value given to the constructor.
        check(settings, new Settings(0, "", 0), settings::save, o -> settings.load());
        MinistriesRepository ministries = new MinistriesRepository();
        // Ministry levels are set through a three-argument method, which fill never calls, so two
        // are set here by name before the check.
        Ministries levels = new Ministries();
        levels.setMinistry(MinistriesType.Ministries.HEALTH, "HOSPITALS", (short) 7);
        levels.setMinistry(MinistriesType.Ministries.SPORT, "STADIUMS", (short) 9);
        // one adapts saveAll, which returns no id, to a Saver. The loaded copy has getMinistry
        // called once for each ministry before it is compared.
        check(ministries, levels, one(ministries::saveAll), o -> {
            Ministries loaded = ministries.loadAll();
            for (MinistriesType.Ministries ministry : MinistriesType.Ministries.values()) {
                loaded.getMinistry(ministry);
            }
            return loaded;
        });

        // what every country holds
        CountryRepository countries = new CountryRepository();
        // a country's resources are rows of their own tables, checked below
        check(countries, new Country(), countries::save, o -> countries.listAll().get(0), "isUpateLastDateArmy",
                "mainResources", "militaryResources", "fossilResources", "domesticResources");
        MainResourcesRepository main = new MainResourcesRepository();
        // The loader receives the saved record, so it looks the row up by the country id that fill
        // gave it.
        check(main, new MainResources(), main::save, o -> main.findById(o.getCountryId()));
        DomesticResourcesRepository domestic = new DomesticResourcesRepository();
        check(domestic, new DomesticResources(), domestic::save, o -> domestic.findById(o.getCountryId()));
        FossilResourcesRepository fossil = new FossilResourcesRepository();
        check(fossil, new FossilResources(), fossil::save, o -> fossil.findById(o.getCountryId()));
        MilitaryResourcesRepository military = new MilitaryResourcesRepository();
        check(military, new MilitaryResources(), military::save, o -> military.findById(o.getCountryId()));
        NuclearProgramRepository nuclear = new NuclearProgramRepository();
        check(nuclear, new NuclearProgram(), nuclear::save, o -> nuclear.findById(o.getCountryId()));
        TradeRatesRepository rates = new TradeRatesRepository();
        check(rates, new TradeRates(), rates::save, o -> rates.loadAll().get(0));
        ReligionRepository religion = new ReligionRepository();
        check(religion, new Religion(), religion::save, o -> religion.load().get(0));
        DiplomacyRepository diplomacy = new DiplomacyRepository();
        check(diplomacy, new DiplomacyAssets(), diplomacy::save, o -> diplomacy.loadAll().get(0));
        ArmyUnitRepository units = new ArmyUnitRepository();
        // the strength of a unit comes from its type
        check(units, new ArmyUnit(), list(units::saveAll), o -> units.listAll("COUNTRY_ID", o.getCountryId()).get(0),
                "strength");
        PopulationSegmentRepository segments = new PopulationSegmentRepository();
        // list wraps the single record in a one-element list for saveAll.
        check(segments, new PopulationSegment(), list(segments::saveAll),
                o -> segments.listAll("COUNTRY_ID", o.getCountryId()).get(0));
        AnnexationRepository annexed = new AnnexationRepository();
        HashMap<FossilBuildingType, Integer> mines = new HashMap<>();
        // Every fossil building except GOLD_MINE and URANIUM_MINE gets its ordinal plus one, so
        // the counts differ from each other and none is zero: ordinal 0 is stored as 1.
        for (FossilBuildingType mine : FossilBuildingType.values()) {
            if (mine != FossilBuildingType.GOLD_MINE && mine != FossilBuildingType.URANIUM_MINE) {
                mines.put(mine, mine.ordinal() + 1);
            }
        }
        HashMap<DomesticBuildingType, Integer> farms = new HashMap<>();
        for (DomesticBuildingType farm : DomesticBuildingType.values()) {
            // Every domestic building gets its ordinal plus one in the same way.
            farms.put(farm, farm.ordinal() + 1);
        }
        check(annexed, new AnnexedCountry(7, 1, "", mines, farms), one(annexed::save), o -> annexed.load().get(0),
                "tensityLevel");

        // buildings and what is queued
        DomesticBuildingRepository domesticBuildings = new DomesticBuildingRepository();
        check(domesticBuildings, new DomesticBuilding(), domesticBuildings::save,
                o -> domesticBuildings.listAll("COUNTRY_ID", o.getCountryId()).get(0));
        FossilBuildingRepository fossilBuildings = new FossilBuildingRepository();
        check(fossilBuildings, new FossilBuilding(), fossilBuildings::save,
                o -> fossilBuildings.listAll("COUNTRY_ID", o.getCountryId()).get(0));
        ArmyBuildingRepository armyBuildings = new ArmyBuildingRepository();
        check(armyBuildings, new ArmyBuilding(), list(armyBuildings::saveAll),
                o -> armyBuildings.listAll("COUNTRY_ID", o.getCountryId()).get(0));
        QueueItemRepository queue = new QueueItemRepository();
        // Both kinds of queue item share one repository. Each is saved with its QueueItemType and
        // listed back by that same type.
        check(queue, new DrillLevelQueueItem(ArmyUnitType.ARCHER, BigInteger.ONE, BigInteger.ONE, 0),
                o -> queue.save(o, QueueItemType.DRILL_LEVEL),
                o -> queue.listAll("COUNTRY_ID", o.getCountryId(), QueueItemType.DRILL_LEVEL).get(0));
        // check drops the table again, so the drill item saved above is gone and get(0) finds the
        // ministry item.
        check(queue, new MinistryBuildingQueueItem(MinistriesType.Health.Build.values()[0], BigInteger.ONE, BigInteger.ONE, 0),
                o -> queue.save(o, QueueItemType.MINISTRY_PRODUCTION),
                o -> queue.listAll("COUNTRY_ID", o.getCountryId(), QueueItemType.MINISTRY_PRODUCTION).get(0));

        // movements, deals and the records of wars
        CaravanRepository caravans = new CaravanRepository();
        check(caravans, new Caravan(), caravans::save, o -> caravans.listAll().get(0));
        TradeDealsRepository deals = new TradeDealsRepository();
        check(deals, new TradeDeal(), deals::save, o -> deals.listAll().get(0));
        InvasionRepository invasions = new InvasionRepository();
        check(invasions, new Invasion(), invasions::save, o -> invasions.listAll().get(0));
        AlliedArmyRepository allied = new AlliedArmyRepository();
        check(allied, new AlliedArmy(), allied::save, o -> allied.listAll().get(0));
        BanditsRepository bandits = new BanditsRepository();
        check(bandits, new Bandits(), bandits::save, o -> bandits.listAll().get(0));
        WarHistoryRepository wars = new WarHistoryRepository();
        check(wars, new WarHistory(), wars::save, o -> wars.listAll().get(0));
        WarEndDialogRepository warEnd = new WarEndDialogRepository();
        // This record is kept in the fixed row WarEndDialogItem.ROW_ID.
        check(warEnd, new WarEndDialogItem(), warEnd::save, o -> warEnd.findById(WarEndDialogItem.ROW_ID));
        DivisionRepository divisions = new DivisionRepository();
        // Divisions are listed by type, which is taken from the saved record.
        check(divisions, new Division(), divisions::save, o -> divisions.listAll(o.getType()).get(0),
                "isDeletedMovementLine");
        MercenariesRepository mercenaries = new MercenariesRepository();
        check(mercenaries, new Mercenaries(), mercenaries::save, o -> mercenaries.listAll().get(0));
        MeetingsRepository meetings = new MeetingsRepository();
        check(meetings, new Meeting(), meetings::save, o -> meetings.listAll().get(0));
        MeetingsHistoryRepository meetingHistory = new MeetingsHistoryRepository();
        check(meetingHistory, new MeetingHistory(), meetingHistory::save, o -> meetingHistory.listAll().get(0));
        MissionsRepository missions = new MissionsRepository();
        // Rewards are added inside the saver, after fill. Because the expected JSON is taken after
        // saving, both rewards are compared as well.
        check(missions, new Mission(), o -> {
            o.addReward(OtherResourceType.GOLD.toString(), 7);
            o.addReward(IndustryType.GEMS.toString(), 9);
            return missions.save(o);
        }, o -> missions.loadAll().get(0));
        OfficersRepository officers = new OfficersRepository();
        check(officers, new Officer(), officers::save, o -> officers.loadAll().get(0));
        PartyRepository parties = new PartyRepository();
        // Party takes its first type and zero in the constructor, and the setters then overwrite
        // whatever they reach.
        check(parties, new Party(PartyType.values()[0], 0), parties::save, o -> parties.loadAll().get(0));
        StoragesRepository storages = new StoragesRepository();
        check(storages, new Storage(), storages::save, o -> storages.loadAll().get(0));
        NewspaperRepository newspaper = new NewspaperRepository();
        check(newspaper, new NewspaperNews(0, 0, 0, null, 0, 0, 0, null, null, null, null, 0, null, null),
                newspaper::save, o -> newspaper.listAll().get(0));

        // Every kind has run by this point; the message lists each mismatch on its own line.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    @Test
    public void aCountryWhoseRatesAreMissingGetsNewOnesUnderItsOwnId() throws ReflectiveOperationException {
        CountriesController world = CountriesController.getInstance();
        // not country 0, under which rates without an id would land
        int id = world.getCountryNonSort().get(1).getId();
        // Removes the saved rates of that country before the controller rebuilds the world.
        new TradeRatesRepository().delete(id);
        try {
            world.reset();
            // The rebuilt country must carry rates tagged with its own id.
            assertEquals(id, CountriesController.getInstance().getCountryById(id).getTradeRatesNew().getCountryId());
            boolean saved = false;
            // The new rates must also be saved: any loaded row with this id counts.
            for (TradeRates rates : new TradeRatesRepository().loadAll()) {
                saved |= rates.getCountryId() == id;
            }
            assertTrue(saved);
        } finally {
            // the other controllers keep the countries they know
            Field instance = CountriesController.class.getDeclaredField("ourInstance");
            instance.setAccessible(true);
            instance.set(null, world);
        }
    }

    @Test
    public void aNuclearProgramComesBackWithTheFractionsOfItsStatusAndMissiles() {
        NuclearProgramRepository nuclear = new NuclearProgramRepository();
        // Starting from a dropped table, this is the only row, so findById(7) and listAll().get(0)
        // reach the same record.
        nuclear.dropTable();
        NuclearProgram program = new NuclearProgram();
        program.setCountryId(7);
        program.setNuclearProgramStatus(new BigDecimal("2.5"));
        program.setMbr(new BigDecimal("10.5"));
        nuclear.save(program);

        // Both load paths are checked. BigDecimal.equals compares scale, so 2.5 must not come back
        // as 2.50 or as 3.
        for (NuclearProgram loaded : Arrays.asList(nuclear.findById(7), nuclear.listAll().get(0))) {
            assertEquals(new BigDecimal("2.5"), loaded.getNuclearProgramStatus());
            assertEquals(new BigDecimal("10.5"), loaded.getMbr());
        }
    }

    /**
     * Adapts a save that returns nothing to a Saver. The 0 it returns is used only in failure
     * messages and in the id fallback of check.
     */
    private static <T> Saver<T> one(Consumer<T> save) {
        return record -> {
            save.accept(record);
            return 0;
        };
    }

    /**
     * Works like one, but for repositories that save lists: the record goes in as a one-element
     * list.
     */
    private static <T> Saver<T> list(Consumer<List<T>> save) {
        return record -> {
            save.accept(Collections.singletonList(record));
            return 0;
        };
    }

    /**
     * Saves one record and returns its row id, which check accepts as the loaded id when it
     * differs from the filled one.
     */
    private interface Saver<T> {
        int save(T record);
    }

    /**
     * Drops the table, fills the record, saves and loads it, then compares the JSON of both copies
     * key by key, skipping the keys in notSaved. A mismatch or an exception becomes a line in
     * failures instead of stopping the test.
     */
    private <T> void check(DatabaseRepositoryImpl repository, T record, Saver<T> saver, Function<T, Object> loader,
                           String... notSaved) {
        String kind = record.getClass().getSimpleName();
        try {
            // Each kind starts from a dropped table, so loaders that take the first row meet the
            // record just saved.
            repository.dropTable();
            // Numbering restarts for each record, so the first setter in name order gets 1.
            next = 0;
            fill(record, false);
            int id = saver.save(record);
            // The loader gets the record so it can look the row up by the record's country id,
            // type or other key.
            Object loaded = loader.apply(record);
            // The expected JSON is built after saving, so anything the saver set on the record
            // counts too.
            JsonObject expected = GSON.toJsonTree(record).getAsJsonObject();
            JsonObject actual = GSON.toJsonTree(loaded).getAsJsonObject();
            // Only keys of the saved record are walked. Gson leaves null fields out, so a field
            // that is still null is not checked, and extra keys in the loaded copy are ignored. A
            // key the loaded copy lacks reads as null and is reported.
            for (String key : expected.keySet()) {
                if (Arrays.asList(notSaved).contains(key)) {
                    continue;
                }
                JsonElement want = expected.get(key);
                JsonElement got = actual.get(key);
                // A different id still passes when the loaded one equals the row id the saver
                // returned: filled with id 3 and saved as row 1, a loaded id of 1 matches.
                if (!want.equals(got) && !(key.equals("id") && got != null && got.equals(new JsonPrimitive(id)))) {
                    failures.add(kind + "." + key + ": saved " + want + ", loaded " + got + " (row " + id + ")");
                }
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            // Only the exception and its top frame are kept, so the remaining kinds still get
            // checked.
            failures.add(kind + ": " + e + " at " + e.getStackTrace()[0]);
            // a load that failed half way leaves its cursor's transaction open
            while (repository.getDb().inTransaction()) {
                repository.getDb().endTransaction();
            }
        }
    }

    /**
     * Calls every one-value setter of the record with a value of its own; of a nested block
     * (resources of a caravan, rates of a country) only the amounts are set.
     */
    private void fill(Object record, boolean amountsOnly) throws ReflectiveOperationException {
        // getMethods includes inherited public setters in no set order. Sorting by name makes each
        // setter get the same value from run to run.
        Method[] setters = record.getClass().getMethods();
        Arrays.sort(setters, Comparator.comparing(Method::getName));
        for (Method setter : setters) {
            // Only instance methods named set... with one parameter are filled.
            if (!setter.getName().startsWith("set") || setter.getParameterCount() != 1
                    || Modifier.isStatic(setter.getModifiers())) {
                continue;
            }
            Class<?> type = setter.getParameterTypes()[0];
            // The counter rises for every setter, even one that is then skipped, and nested blocks
            // filled from here share it.
            int n = ++next;
            Object value = null;
            if (type == BigDecimal.class) {
                value = BigDecimal.valueOf(n);
            } else if (type == BigInteger.class) {
                value = BigInteger.valueOf(n);
            } else if (amountsOnly) {
                // In nested blocks, fields of other types keep their values, and blocks inside
                // them are not entered.
                continue;
            } else if (type == int.class || type == Integer.class) {
                value = n;
            } else if (type == long.class || type == Long.class) {
                value = (long) n;
            } else if (type == double.class || type == Double.class) {
                // A half is added so that a value cut down to a whole number shows up: 4 becomes
                // 4.5.
                value = n + 0.5;
            } else if (type == float.class || type == Float.class) {
                value = n + 0.5f;
            } else if (type == boolean.class || type == Boolean.class) {
                // true differs from the default false, so a boolean that is not saved shows up.
                value = true;
            } else if (type == short.class) {
                value = (short) n;
            } else if (type == String.class) {
                value = String.valueOf(n);
            } else if (type == Date.class) {
                // A fixed base plus n seconds, so each Date differs.
                value = new Date(1_600_000_000_000L + n * 1000L);
            } else if (type.isEnum()) {
                Object[] values = type.getEnumConstants();
                // The constant chosen depends on n: with n of 5 and 3 constants, index 2 is taken.
                value = values[n % values.length];
            } else if (type.getName().startsWith("com.garvavo.modernagepremium.models")) {
                // A model-typed field is filled in place through its getter and its setter is not
                // called; a null block stays null.
                Method getter = getter(record, setter.getName().substring(3));
                Object nested = getter == null ? null : getter.invoke(record);
                if (nested != null) {
                    fill(nested, true);
                }
                continue;
            } else {
                // A field of any other type keeps its value.
                continue;
            }
            try {
                setter.invoke(record, value);
            } catch (InvocationTargetException e) {
                // a setter that needs more of the game than the record (a screen, a country)
                // leaves its field as it was
            }
        }
    }

    /**
     * Looks up a public getX, then isX, and returns null when neither exists.
     */
    private static Method getter(Object record, String property) {
        for (String prefix : new String[]{"get", "is"}) {
            try {
                return record.getClass().getMethod(prefix + property);
            } catch (NoSuchMethodException e) {
                // try the next form
            }
        }
        return null;
    }
}
