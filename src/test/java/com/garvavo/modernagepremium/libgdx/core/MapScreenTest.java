/*
 * Opens the world map and the big research view the way the player does. It gives their libgdx
 * fragments a surface through HeadlessGl and runs a few frames so the data loads. Taps start from
 * world coordinates, which are projected through the screen's camera into pixels with y flipped.
 * They are then sent to the GestureDetector that the screen installed as Gdx's input processor,
 * and the dialogs they open are looked up by fragment tag. openMap sets map, fragment and gdxMap
 * for the map tests. Private GdxMap fields are read by reflection, while the countries, polygons
 * and borders come from static fields and singleton controllers.
 */
package com.garvavo.modernagepremium.libgdx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BigResearchActivity;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.activities.MapActivity;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.InvasionController;
import com.garvavo.modernagepremium.controllers.MapController;
import com.garvavo.modernagepremium.dialogs.CountryInfoAllDialog;
import com.garvavo.modernagepremium.dialogs.MovementOnMapDialog;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BigResearchGdxType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.MapFilterType;
import com.garvavo.modernagepremium.enums.MovementType;
import com.garvavo.modernagepremium.fragments.BigResearchFragment;
import com.garvavo.modernagepremium.fragments.MapFragment;
import com.garvavo.modernagepremium.libgdx.model.CountryOnMap;
import com.garvavo.modernagepremium.libgdx.model.FlagpoleOnMap;
import com.garvavo.modernagepremium.libgdx.model.MovementLineOnMap;
import com.garvavo.modernagepremium.libgdx.model.ResearchOnMap;
import com.garvavo.modernagepremium.libgdx.model.SpriteIsRender;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The world map and the research view, opened as the player opens them; libgdx's GL thread is played
 * by HeadlessGl, so the screens load their data and handle taps as on a device, drawing nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HeadlessGl.ShadowGLES20Status.class)
public class MapScreenTest {

    /**
     * openMap sets these three fields. The research test never calls openMap, so they stay null
     * there.
     */
    private MapActivity map;
    private MapFragment fragment;
    private GdxMap gdxMap;

    @Test
    public void mapOpensFromTheFrameAndBuildsCountriesBordersAndFilters() {
        openMap();
        // countriesLoaded is checked first, because every later assertion reads data that the
        // loading fills in.
        assertTrue(gdxMap.countriesLoaded);
        assertNull("the loading dialog is gone", map.getSupportFragmentManager().findFragmentByTag("loadingMapDialog"));

        // Countries of the game stand on the map with their centres, borders are built and kept.
        CountryOnMap player = CountriesController.getInstance().getCountriesOnMap().get("0" + PlayerCountry.getInstance().getId());
        assertNotNull(player);
        assertTrue(player.getCenterX() > 0 && player.getCenterY() > 0);
        assertFalse(GdxMap.polygons.isEmpty());
        assertFalse(GdxMap.seasOnMap.isEmpty());
        assertFalse(MapController.getInstance().getBordersOnMap().isEmpty());
        // Border names join two map keys with a dash, as in 05-012. The assertion requires the
        // smallest type among the player's borders to be 1.
        assertEquals(1, MapController.getInstance().getBordersOnMap().values().stream()
                .filter(b -> b.getName().startsWith("0" + player.getCountryId() + "-")
                        || b.getName().endsWith("-0" + player.getCountryId())).mapToInt(b -> b.getType()).min().getAsInt());

        // The resources tab switches the filter: resource icons show.
        map.findViewById(R.id.mapTabResources).performClick();
        GameTestSupport.idle(50);
        // The selected tab becomes fully opaque, and the landscape tab fades to 0.7.
        assertEquals(1f, map.findViewById(R.id.mapTabResources).getAlpha(), 0f);
        assertEquals(0.7f, map.findViewById(R.id.mapTabLandscape).getAlpha(), 0.001f);
        // mapRenderer is private to GdxMap, so field reads it by reflection.
        OrthogonalTiledMapRendererWithSprites renderer = field(gdxMap, "mapRenderer");
        assertEquals(MapFilterType.RESOURCES, renderer.currentFilter);
        assertFalse(renderer.resource.isEmpty());
        // Under the RESOURCES filter, no resource sprite may carry isNoRender.
        for (SpriteIsRender sprite : renderer.resource.values()) {
            assertFalse(sprite.isNoRender);
        }
    }

    @Test
    public void tapOnAnotherCountryOpensItsDialog() {
        openMap();
        int playerId = PlayerCountry.getInstance().getId();
        for (Map.Entry<String, Polygon> poly : GdxMap.polygons.entrySet()) {
            String key = poly.getKey();
            // Polygon keys start with 0 and may carry an underscore suffix. The id is the digits
            // in between, so 012_2 gives 12.
            int id = Integer.parseInt(key.substring(1, key.contains("_") ? key.indexOf('_') : key.length()));
            CountryOnMap country = CountriesController.getInstance().getCountriesOnMap().get("0" + id);
            Rectangle box = poly.getValue().getBoundingRectangle();
            Vector3 screen = toScreen(box.x + box.width / 2, box.y + box.height / 2);
            // The loop skips the player's own land, polygons with no country or an annexed
            // country, centres projected off screen, and boxes whose centre falls outside the
            // polygon itself.
            if (id == playerId || country == null || country.isAnnexed() || !onScreen(screen)
                    || !poly.getValue().contains(box.x + box.width / 2, box.y + box.height / 2)) {
                continue;
            }
            // The first country that passes the checks is tapped and must open
            // CountryInfoAllDialog with its own id, and then the test ends.
            tap(screen);
            DialogFragment dialog = shown("COUNTRY_ON_MAP");
            assertTrue(dialog instanceof CountryInfoAllDialog);
            assertEquals(id, dialog.getArguments().getInt("countryId"));
            return;
        }
        // This line is reached only when no polygon passed the checks, so the starting camera view
        // has to show at least one other country.
        throw new AssertionError("no other country is in view");
    }

    @Test
    public void renamingThePlayersCountryShowsOnTheMapAndInTheGame() {
        openMap();
        PlayerCountry player = PlayerCountry.getInstance();
        // 1000 gems cover the rename, which costs 600 as asserted below.
        player.setGems(1000);
        String mapId = "0" + player.getId();
        Polygon own = GdxMap.polygons.get(mapId);
        Rectangle box = own.getBoundingRectangle();
        // A tap on the centre of the player's own polygon opens the player's info dialog, not the
        // dialog used for other countries.
        tap(toScreen(box.x + box.width / 2, box.y + box.height / 2));
        DialogFragment info = shown("PLAYER_COUNTRY_INFO");
        info.getView().findViewById(R.id.editName).performClick();
        GameTestSupport.idle(100);

        DialogFragment rename = shown("CHANGE_PLAYER_COUNTRY_NAME");
        ((TextView) rename.getView().findViewById(R.id.quantity)).setText("Freeland");
        rename.getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);
        // One frame runs after the rename, so the map side has processed it before the checks
        // below.
        HeadlessGl.frame(fragment);
        GameTestSupport.idle(50);

        assertEquals("Freeland", player.getCountryName());
        assertEquals(1000 - 600, player.getGems());
        assertTrue(GdxMap.isPlayerCountryNameChanged);
        // The open info dialog already shows the new name, without being opened again.
        assertEquals("Freeland", ((TextView) info.getView().findViewById(R.id.countryName)).getText().toString());
        assertEquals("Freeland", CountriesController.getInstance().getCountriesOnMap().get(mapId).getFullName());
    }

    @Test
    public void runningInvasionShowsItsFlagpoleAndLineAndItsDialog() {
        openMap();
        int playerId = PlayerCountry.getInstance().getId();
        CountryOnMap target = null;
        // The target is the first country that is neither the player's nor annexed.
        for (CountryOnMap country : CountriesController.getInstance().getCountriesOnMap().values()) {
            if (country.getCountryId() != playerId && !country.isAnnexed()) {
                target = country;
                break;
            }
        }
        Map<ArmyUnitType, String> army = new EnumMap<>(ArmyUnitType.class);
        // Each of the six listed unit types starts at 0 so the army map has an entry for all of
        // them. Then ten swordsmen are set.
        for (ArmyUnitType type : new ArmyUnitType[]{ArmyUnitType.SWORDSMAN, ArmyUnitType.SPEARMAN, ArmyUnitType.ARCHER,
                ArmyUnitType.HORSEMAN, ArmyUnitType.WARSHIP, ArmyUnitType.SIEGE_WEAPON}) {
            army.put(type, "0");
        }
        army.put(ArmyUnitType.SWORDSMAN, "10");
        InvasionController invasions = InvasionController.getInstance();
        // The invasion is given 12 days, so its line must show 12 now and 11 after one day change.
        Invasion invasion = invasions.createInvasion(army, playerId, target.getCountryId(), 12, false);
        invasions.startInvasion(invasion);
        // A frame lets the map build the flagpole and the line for the invasion that has just
        // started.
        HeadlessGl.frame(fragment);

        FlagpoleOnMap flagpole = MapController.getInstance().getFlagpoleByMovement(MovementType.ACTIVE, playerId);
        assertNotNull("the army's flagpole stands at home", flagpole);
        MovementLineOnMap line = null;
        for (MovementLineOnMap l : MapController.getInstance().getMovementLinesOnMap()) {
            if (l.uniqueId == invasion.getInvasionId()) line = l;
        }
        assertNotNull("a line runs to the target", line);
        assertEquals(12, line.daysLeft);
        Map<String, SpriteIsRender> flagpoles = field(gdxMap, "flagpoleSprites");
        // Flagpole sprites are keyed by the movement type and the country id joined with an
        // underscore.
        SpriteIsRender sprite = flagpoles.get(MovementType.ACTIVE + "_" + playerId);
        assertNotNull("the flagpole is drawn", sprite);

        // A tap on the flagpole lists the player's movements.
        Rectangle box = sprite.getBoundingRectangle();
        // The camera is centred on the sprite first, so its projected point lands inside the
        // screen.
        gdxMap.camera.position.set(box.x + box.width / 2, box.y + box.height / 2, 0);
        gdxMap.camera.update();
        tap(toScreen(box.x + box.width / 2, box.y + box.height / 2));
        DialogFragment dialog = shown("MOVEMENT");
        assertTrue(dialog instanceof MovementOnMapDialog);
        assertEquals("multiple", dialog.getArguments().getString("dialog"));

        // The line follows the invasion's days.
        invasions.dayChangedEvent(new java.util.Date());
        assertEquals(invasion.getDaysLeft(), line.daysLeft);
        assertEquals(11, line.daysLeft);
    }

    @Test
    public void researchViewOpensAndATapOnANodeOpensItsDialog() {
        // This test does not call openMap, because it opens the research view instead of the map.
        MainActivity main = startGame();
        main.openBigResearch(BigResearchGdxType.ECONOMY_GDX, null);
        // The main looper runs for 150 ms so that the request from openBigResearch is handled
        // before openNext looks for the activity.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        BigResearchActivity tree = GameTestSupport.openNext(main, BigResearchActivity.class).get();
        BigResearchFragment view = (BigResearchFragment) tree.getSupportFragmentManager().findFragmentByTag("mapFragment");
        HeadlessGl.surfaceReady(view);
        GdxResearch research = (GdxResearch) view.getApplicationListener();
        for (int i = 0; i < 5; i++) {
            HeadlessGl.frame(view);
            GameTestSupport.idle(50);
        }
        assertNull("the loading dialog is gone", tree.getSupportFragmentManager().findFragmentByTag("loadingMapDialog"));
        // researchOnMap is static and keyed by the name of the research type.
        ResearchOnMap node = GdxResearch.researchOnMap.get(BigResearchType.ECONOMY_ONE_TREASURY.name());
        assertNotNull(node);
        assertNotNull("the node is drawn", node.icon);

        Rectangle box = node.icon.getBoundingRectangle();
        research.camera.position.set(box.x + box.width / 2, box.y + box.height / 2, 0);
        research.camera.update();
        Vector3 screen = new Vector3(box.x + box.width / 2, box.y + box.height / 2, 0);
        research.camera.project(screen);
        // The test projects with the research camera itself, because toScreen reads gdxMap, which
        // stays null in this test.
        screen.y = Gdx.graphics.getHeight() - screen.y;
        tap(screen);
        DialogFragment dialog = shown(tree, "BIG_RESEARCH_DIALOG");
        assertEquals(BigResearchType.ECONOMY_ONE_TREASURY.name(), dialog.getArguments().getString("type"));
    }

    private static MainActivity startGame() {
        GameTestSupport.returningPlayer();
        return GameTestSupport.startGame().get();
    }

    /** The frame's map button, then the map's GL surface: the map loads as on a device. */
    private void openMap() {
        MainActivity main = startGame();
        main.findViewById(R.id.mapButton).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Robolectric records the started intent instead of launching it, so the test builds
        // MapActivity from that intent itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        GameTestSupport.idle(200);
        fragment = (MapFragment) map.getSupportFragmentManager().findFragmentByTag("mapFragment");
        assertNotNull(fragment);
        // The surface gets 800 by 480 pixels, which sets the screen size used by onScreen and by
        // the y flip.
        HeadlessGl.surfaceReady(fragment);
        gdxMap = (GdxMap) fragment.getApplicationListener();
        // Five frames, each followed by idling the main looper, give the loading work and its UI
        // posts turns to run until the loading dialog closes.
        for (int i = 0; i < 5; i++) {
            HeadlessGl.frame(fragment);
            GameTestSupport.idle(50);
        }
    }

    private Vector3 toScreen(float x, float y) {
        Vector3 v = new Vector3(x, y, 0);
        gdxMap.camera.project(v);
        // Projection counts y from the bottom and touch input counts from the top, so y is flipped
        // against the screen height. At height 480, a projected y of 100 becomes 380.
        v.y = Gdx.graphics.getHeight() - v.y;
        return v;
    }

    private static boolean onScreen(Vector3 v) {
        // A one-pixel margin keeps points on the very edge of the screen out.
        return v.x > 1 && v.y > 1 && v.x < Gdx.graphics.getWidth() - 1 && v.y < Gdx.graphics.getHeight() - 1;
    }

    /** A finger down and up, through the input processor the screen gave libgdx. */
    private static void tap(Vector3 screen) {
        // GdxBase.clicked is reset before each tap so that state from an earlier tap does not
        // carry over.
        GdxBase.clicked = false;
        GestureDetector detector = (GestureDetector) Gdx.input.getInputProcessor();
        // A down and an up at the same point with pointer 0 and button 0 reach the detector as a
        // tap.
        detector.touchDown((int) screen.x, (int) screen.y, 0, 0);
        detector.touchUp((int) screen.x, (int) screen.y, 0, 0);
        // Idling lets the tap's posted work show its dialog before callers look it up.
        GameTestSupport.idle(100);
    }

    private DialogFragment shown(String tag) {
        return shown(map, tag);
    }

    private static DialogFragment shown(androidx.fragment.app.FragmentActivity activity, String tag) {
        // No looper runs here, so callers idle before the lookup.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is shown", dialog);
        return dialog;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            // Only fields declared in GdxMap itself are searched. A name that is not found there,
            // including one inherited from a superclass, ends in IllegalStateException.
            Field f = GdxMap.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
