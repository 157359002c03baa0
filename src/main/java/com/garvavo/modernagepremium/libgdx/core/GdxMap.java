/*
 * Builds and drives the libGDX world-map screen: create() loads pixmaps, then fans out four
 * background tasks that fill the renderer with bandits, flagpoles, spears, movement lines, sea
 * labels, resources, border sprites, capital flags and relation shields, posting every
 * texture-creating step to the rendering thread. The first render() call blocks until those tasks
 * finish, centres the camera and reports completion to the OnMapActionListener; later frames only
 * draw. Annexing or releasing a country changes border visibility and colour, capital flags and
 * grouped country-name labels, whose group ids and label lines live in static collections shared
 * across map instances and mirrored into MapController. tap() resolves a touch in a fixed order
 * (flagpoles, bandits, spears, relation shields, then country polygons) and turns it into a game
 * event or listener callback.
 */
package com.garvavo.modernagepremium.libgdx.core;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.activities.DraftActivity;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.controllers.BanditsController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MapController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.controllers.UserSettingsController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FlagpoleType;
import com.garvavo.modernagepremium.enums.MapFilterType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.MovementType;
import com.garvavo.modernagepremium.enums.RelationType;
import com.garvavo.modernagepremium.libgdx.MapConstants;
import com.garvavo.modernagepremium.libgdx.model.BanditsOnMap;
import com.garvavo.modernagepremium.libgdx.model.BorderOnMap;
import com.garvavo.modernagepremium.libgdx.model.CountryOnMap;
import com.garvavo.modernagepremium.libgdx.model.FlagpoleOnMap;
import com.garvavo.modernagepremium.libgdx.model.MovementLineOnMap;
import com.garvavo.modernagepremium.libgdx.model.Point;
import com.garvavo.modernagepremium.libgdx.model.RelationOnMap;
import com.garvavo.modernagepremium.libgdx.model.ResourceOnMap;
import com.garvavo.modernagepremium.libgdx.model.SeaOnMap;
import com.garvavo.modernagepremium.libgdx.model.SpearOnMap;
import com.garvavo.modernagepremium.libgdx.model.SpriteIsRender;
import com.garvavo.modernagepremium.models.Bandits;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.CountryConnectionLinesModel;
import com.garvavo.modernagepremium.models.MilitaryAction;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.JSONParserForMapConnectionLines;
import com.garvavo.modernagepremium.utils.StorageListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GdxMap extends GdxBase {

	/**
	 * Holds both country-name label sprites and capital-flag sprites. Names are keyed by map id or
	 * by group id, and flags are keyed by "flag_" plus the map id, so one lookup serves name
	 * hiding and flag swapping.
	 */
	private HashMap<String, SpriteIsRender> countryNameSprites = new HashMap<>();
	/**
	 * Country hit areas used by tap(); each key is a map id, optionally followed by "_" and a
	 * suffix. The part before "_" gives the country id.
	 */
	public static HashMap<String, Polygon> polygons;
	/**
	 * Tap targets for flagpoles, keyed by movement type, "_" and location country id, for example
	 * "ACTIVE_12"; tap() parses the key back into both parts.
	 */
	private HashMap<String, SpriteIsRender> flagpoleSprites = new HashMap<>();
	/**
	 * Tap targets for spear end-points, with the same "TYPE_id" key shape as flagpoleSprites.
	 */
	private HashMap<String, SpriteIsRender> spearsSprites = new HashMap<>();
	/**
	 * Own copy of the country models keyed by map id ("0" plus the country id). Every border,
	 * annexation and naming rule reads annex state from here.
	 */
	@SuppressWarnings("FieldCanBeLocal")
	private HashMap<String, CountryOnMap> countryOnGdxHashMap = new HashMap<>();
	public static Map<String, Vector2> countryPointOnMap;
	public static Map<String, Vector2> countryCapitalPointOnMap;
	private HashMap<String, BorderOnMap> bordersOnMap;
	private HashMap<String, BorderOnMap> bordersOutsideOnMap;
	public boolean countriesLoaded;
	private OrthogonalTiledMapRendererWithSprites mapRenderer;
	public static List<ResourceOnMap> resourcesOnMap;
	private List<BanditsOnMap> banditsOnMapList;
	/**
	 * True when either border map came in empty, so loadTask3 rebuilds every border and reports
	 * them in one batch rather than one by one.
	 */
	private boolean borderInit;
	private List<FlagpoleOnMap> flagpolesOnMap;
	private List<SpearOnMap> spearsOnMap;
	private List<MovementLineOnMap> movementLinesOnMap;
	public static List<SeaOnMap> seasOnMap;
	public static MapObjects bordersObjects;
	public static MapObjects centerObjects;
	private OnMapActionListener listener;
	public static HashMap<String, Pixmap> pixmapCountryList;
	public static HashMap<String, Pixmap> pixmapSeaNames;
	private long tStart;
	private int playerCountryId;
	/**
	 * Player id in map-id form, "0" plus playerCountryId; for example, id 12 gives "012". Border
	 * keys and CountryOnMap ids use this form.
	 */
	private String playerCountryMapId;
	/**
	 * Adjacency index from map id to every "a-b" border key that touches it. It is built once in
	 * loadTask3 on the first load and read by the connection and flag-redraw logic.
	 */
	private static HashMap<String, List<String>> countryAllBorders;
	/**
	 * Saved name-group ids of the form central map id, ".", member list. The code reads members as
	 * the text after the last dot with its first character dropped, split on "-".
	 */
	private static Set<String> annexedCountriesIds;
	/**
	 * Label line for each group id in annexedCountriesIds; the two collections are added to and
	 * removed from together.
	 */
	private static Map<String, Vector2[]> annexedCountriesLines;
	private String locale;
	/**
	 * Set once a load completes; later loads skip re-reading centres, border positions and saved
	 * groups and reuse the static data.
	 */
	public static boolean firstLoadingSucces = false;
	public static boolean isLanguageChanged = false;
	public static boolean isPlayerCountryNameChanged = false;
	/**
	 * Forces drawCountryName to re-render name pixmaps even when one is cached, because group
	 * membership just changed.
	 */
	public static boolean isAnnexedCountriesUpdated = false;
	/**
	 * Lets a tap that hit a relation shield skip the polygon search below; it is cleared again at
	 * the end of each tap and after filter changes.
	 */
	private static boolean isRelation = false;

	/**
	 * The country models are copied entry by entry into this instance's map, but the two border
	 * maps are kept by reference, so loadTask3 fills the caller's maps unless it has to replace an
	 * empty or null one.
	 */
	public GdxMap(HashMap<String, CountryOnMap> countries, HashMap<String, BorderOnMap> bordersOnMap, HashMap<String, BorderOnMap> bordersOutsideOnMap, OnMapActionListener listener, Bundle params) {
		this.countryOnGdxHashMap.putAll(countries);
		this.bordersOnMap = bordersOnMap;
		this.bordersOutsideOnMap = bordersOutsideOnMap;
		this.listener = listener;
		this.params = params;
	}

	/**
	 * Runs on the rendering thread. Loading stays flagged until the first render() sees all async
	 * tasks done, and annexCountry/restoreCountry wait on that flag through isLoadingStopTime.
	 */
	@Override
	public void create() {

		setLoading(true);

		listener.onLog(2, "GdxMap loading -> create() initializing started...");
		listener.loadingProgress(5);
		tStart = System.currentTimeMillis();
		// A changed quality setting makes the cached pixmaps and saved layout stale, so both cache
		// flags are cleared to force a full reload.
		if (HDGraphics != UserSettingsController.isHighQualityGraphics()) {
			HDGraphics = UserSettingsController.isHighQualityGraphics();
			isLoadAllPixmap = false;
			GdxMap.firstLoadingSucces = false;
		}
		countMemoryAvailable();
		// Low memory with HD on forces HD off and stores that choice. Movement and bandit points
		// are refreshed for the smaller map, and caches are cleared as above.
		if (memoryAvailable < 400 && HDGraphics && memoryTotal < 1000) {
			HDGraphics = false;
			UserSettingsController.setHighQualityGraphics(false);
			UserSettingsController.storeUserSettings();
			MapController.getInstance().updateMovementPoint();
			BanditsController.getInstance().loadAndSortPoints();
			isLoadAllPixmap = false;
			GdxMap.firstLoadingSucces = false;
		}
		GameEngineController.getInstance().getMapController().collectMovementsOnMap();
		flagpolesOnMap = GameEngineController.getInstance().getMapController().getFlagpolesOnMap();
		spearsOnMap = GameEngineController.getInstance().getMapController().getSpearsOnMap();
		movementLinesOnMap = GameEngineController.getInstance().getMapController().getMovementLinesOnMap();

		// Pixmaps must be ready before any texture is built, so this thread polls in 50 ms steps
		// until the async loaders report finished.
		loadAllPixmap(null);

		while (!isAsyncFinished()) {
			sleep(50);
		}

		// HD and standard maps use different pixel sizes; the camera setup later relies on these
		// bounds.
		mapPixelWidth = HDGraphics ? 9360 : 4680;
		mapPixelHeight = HDGraphics ? 4785 : 2394;

		banditsOnMapList = new ArrayList<>();
		// Saved group ids and lines are fetched from MapController only on a first load; on a
		// reload the static copies from the earlier load are kept.
		if (!firstLoadingSucces) {
			annexedCountriesIds = MapController.getInstance().getMapNameGroupsAndLines().getAnnexedCountriesIds();
			annexedCountriesLines = MapController.getInstance().getMapNameGroupsAndLines().getLines();
			countryAllBorders = new HashMap<>();
		}
		listener.loadingProgress(firstLoadingSucces ? 10 : 15);
		listener.onLog(0, "GdxMap loading -> after loadTiledMap(): " + (double) (System.currentTimeMillis() - (double) tStart) / 1000 + " seconds");

		playerCountryId = params.getInt("PlayerCountryId");
		playerCountryMapId = "0" + playerCountryId;

		// Five worker threads are enough for the four load tasks plus the extra name-drawing slot
		// used by runDrawingInAsyncTask.
		asyncExecutor = new AsyncExecutor(5);

		locale = GameEngineController.getContext().getString(R.string.curent_locale);

		initFont(locale);

		initShaders();

		frameBuffer = getFrameBuffer();

		Gdx.input.setInputProcessor(new GestureDetector(this));

		mapRenderer = new OrthogonalTiledMapRendererWithSprites(null);
		mapRenderer.initMapRender();

		// On a first load, centre coordinates from the tiled map's centre objects are copied into
		// the matching country by object name; objects with no matching country are ignored.
		if (!firstLoadingSucces) {
			for (int i = 0; i < centerObjects.getCount(); i++) {
				MapObject object = centerObjects.get(i);
				CountryOnMap existingCountry = countryOnGdxHashMap.get(object.getName());
				if (existingCountry != null) {
					existingCountry.setCenterX(Float.valueOf(object.getProperties().get("x").toString()));
					existingCountry.setCenterY(Float.valueOf(object.getProperties().get("y").toString()));
				}
			}
		}

		// loadTask1 collects bandit markers into the renderer; tap() later hit-tests the same
		// banditsOnMapList.
		loadTask1 = asyncExecutor.submit(() -> {
			banditsOnMapList = BanditsController.getInstance().getBanditsOnMapList();
			mapRenderer.addAllBanditsOnMap(banditsOnMapList);
			listener.onLog(0, "GdxMap loading -> end loadTask1: " + (double) (System.currentTimeMillis() - (double) tStart) / 1000 + " seconds");
			return null;
		});

		// loadTask2 builds textures inside postRunnable because libGDX textures need the GL
		// context of the rendering thread; spears and movement lines are queued from the worker.
		loadTask2 = asyncExecutor.submit(() -> {
			Gdx.app.postRunnable(() -> {
				// The flagpole sheet is a grid with 13 columns, so emblem index i maps to row i /
				// 13 and column i % 13; for example, i = 27 gives row 2, column 1. Regions are
				// keyed by the emblem value as a string.
				TextureRegion[][] tmpFlagpole = TextureRegion.split(new Texture(pixmapList.get("flagpoles_frame")), MapConstants.getFlagpoleWidth(), MapConstants.getFlagpoleHeigth());
				for (int i = 0; i < CountryConstants.emblems.length; i++) {
					textureRegionList.put(String.valueOf(CountryConstants.emblems[i]), tmpFlagpole[i / 13][i % 13]);
				}
				for (int i = 0; i < flagpolesOnMap.size(); i++) {
					displayFlagpole(flagpolesOnMap.get(i));
				}
				// Relation shields use a three-column sheet in RelationType declaration order; the
				// fourth value, index 3, lands at row 1, column 0. updateRelation looks them up by
				// enum name.
				TextureRegion[][] tmpRelations = TextureRegion.split(new Texture(pixmapList.get("relation_frame")), MapConstants.getShieldWidth(), MapConstants.getShielHeigth());
				for (int i = 0; i < RelationType.values().length; i++) {
					textureRegionList.put(String.valueOf(RelationType.values()[i]), tmpRelations[i / 3][i % 3]);
				}
				// Each resource name picks a fixed cell of the resource sheet; names not listed
				// fall back to the iron cell at row 0, column 0.
				TextureRegion[][] tmp = TextureRegion.split(new Texture(pixmapList.get("resource_frame")), MapConstants.getResourcesWidth(), MapConstants.getResourcesHeigth());
				for (ResourceOnMap resourceOnMap : resourcesOnMap) {
					SpriteIsRender sprite;
					switch (resourceOnMap.name) {
						case "gold":
							sprite = new SpriteIsRender(tmp[1][0]);
							break;
						case "wood":
							sprite = new SpriteIsRender(tmp[1][1]);
							break;
						case "stone":
							sprite = new SpriteIsRender(tmp[1][2]);
							break;
						case "oil":
							sprite = new SpriteIsRender(tmp[2][0]);
							break;
						case "aluminum":
							sprite = new SpriteIsRender(tmp[2][1]);
							break;
						case "rubber":
							sprite = new SpriteIsRender(tmp[2][2]);
							break;
						case "copper":
							sprite = new SpriteIsRender(tmp[0][1]);
							break;
						case "uranium":
							sprite = new SpriteIsRender(tmp[3][0]);
							break;
						case "plumbum":
							sprite = new SpriteIsRender(tmp[0][2]);
							break;
						case "iron":
						default:
							sprite = new SpriteIsRender(tmp[0][0]);
							break;
					}
					sprite.setPosition(resourceOnMap.x, resourceOnMap.y);
					// Resource icons start hidden; applyResourcesFilter turns them on when the
					// RESOURCES filter is chosen.
					sprite.isNoRender = true;
					mapRenderer.resource.put(resourceOnMap.fullName, sprite);
				}
			});
			for (int i = 0; i < spearsOnMap.size(); i++) {
				displaySpear(spearsOnMap.get(i));
			}
			for (int i = 0; i < movementLinesOnMap.size(); i++) {
				mapRenderer.addMovementLine(movementLinesOnMap.get(i));
			}
			Gdx.app.postRunnable(() -> {
				frameBuffer.begin();

				// A language change needs the sea-name pixmaps rebuilt before textures are made
				// from them.
				if (isLanguageChanged) createSea();

				for (SeaOnMap seaOnMap : seasOnMap) {
					Texture tex = new Texture(pixmapSeaNames.get(seaOnMap.getName()));
					tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					SpriteIsRender text = new SpriteIsRender(tex);
					text.flip(false, true);
					text.setPosition(seaOnMap.getX(), seaOnMap.getY());
					// The origin uses half the width on both axes, and the 270-degree turn plus
					// the sea's own angle, counted the other way, set the label's final direction.
					text.setOrigin(text.getWidth() / 2, text.getWidth() / 2);
					text.setRotation(270);

					if (seaOnMap.getRotation() != 0) {
						text.rotate(360 - seaOnMap.getRotation());
					}

					text.setAlpha(0.55f);
					mapRenderer.seaNameS.add(text);
				}
				frameBuffer.end();
			});
			listener.onLog(0, "GdxMap loading -> end loadTask2: " + (double) (System.currentTimeMillis() - (double) tStart) / 1000 + " seconds");
			return null;
		});

		// loadTask3 classifies every border object: keys with "-" join two countries, keys with
		// "_" and no "-" are outer borders. It sets type (1 = player colour, 0 = default) and
		// visibility.
		loadTask3 = asyncExecutor.submit(() -> {
			borderInit = false;
			// An empty or missing map means there is no stored state, so every border is computed
			// and later reported together.
			if (bordersOnMap == null || bordersOnMap.size() == 0) {
				borderInit = true;
				bordersOnMap = new HashMap<>();
			}
			if (bordersOutsideOnMap == null || bordersOutsideOnMap.size() == 0) {
				borderInit = true;
				bordersOutsideOnMap = new HashMap<>();
			}
			List<BorderOnMap> borders = new ArrayList<>();
			BorderOnMap borderOnMap;
			for (int i = 0; i < bordersObjects.getCount(); i++) {
				MapObject object = bordersObjects.get(i);
				String key = object.getName();
				if (key.contains("-")) {
					borderOnMap = bordersOnMap.get(key);
				} else {
					borderOnMap = bordersOutsideOnMap.get(key);
				}

				if (borderOnMap == null) {
					borderOnMap = new BorderOnMap();
				}
				// Name and position come from the tiled map only on a first load; stored borders
				// already carry them.
				if (!firstLoadingSucces) {
					borderOnMap.setName(key);
					borderOnMap.setX(Float.valueOf(object.getProperties().get("x").toString()));
					borderOnMap.setY(Float.valueOf(object.getProperties().get("y").toString()));
				}
				if (key.contains("-")) {
					int trueSeparator = key.indexOf("-");
					String country1 = key.substring(0, trueSeparator);
					String country2 = key.substring(trueSeparator + 1);

					// These four border keys still get sprites but are left out of the adjacency
					// index, so the grouping logic never walks across them.
					if (!firstLoadingSucces && !key.equals("040-!095") && !key.equals("040-!097") && !key.equals("040-041") && !key.equals("040-!0112")) {
						if (countryAllBorders.containsKey(country1)) {
							countryAllBorders.get(country1).add(key);
						} else {
							List<String> borderList = new ArrayList<>();
							borderList.add(key);
							countryAllBorders.put(country1, borderList);
						}

						if (countryAllBorders.containsKey(country2)) {
							countryAllBorders.get(country2).add(key);
						} else {
							List<String> borderList = new ArrayList<>();
							borderList.add(key);
							countryAllBorders.put(country2, borderList);
						}
					}

					// A border already marked updated keeps its stored type and visibility; only
					// unmarked ones are recomputed. A border touching the player or a
					// player-annexed country becomes type 1.
					boolean checkUpdate = borderOnMap.isUpdated();
					if ((!checkUpdate && country1.equals(playerCountryMapId)) ||
                            (!checkUpdate && country2.equals(playerCountryMapId)) ||
                            (!checkUpdate && checkForAnnexByPlayerStatus(country1, country2))) {
						borderOnMap.setType(1);
					} else if (!checkUpdate) {
						borderOnMap.setType(0);
					}

					// A border between an annexed country and its owner, or between two countries
					// with the same owner, is hidden because it lies inside one realm.
					if (!checkUpdate && checkForAnnexStatus(country1, country2)) {
						borderOnMap.setVisible(false);
					} else if (!checkUpdate) {
						borderOnMap.setVisible(true);
					}

					// On a partial load each newly computed border is marked and reported at once;
					// on a full init the marking happens below and the report is batched.
					if (!checkUpdate && !borderInit) {
						borderOnMap.setUpdated(true);
						listener.borderOnMapUpdated(borderOnMap);
					}

					if (borderInit) {
						borderOnMap.setUpdated(true);
						borders.add(borderOnMap);
					}
					BorderOnMap finalBorderOnMap = borderOnMap;
					// The final copy is needed because the lambda runs later on the rendering
					// thread, after borderOnMap has moved on to the next object.
					Gdx.app.postRunnable(() -> {
						SpriteIsRender sprite = getSpriteTexture(key);
						switch (finalBorderOnMap.getType()) {
							case 0:
								sprite.setDefaultColor();
								break;
							case 1:
								sprite.setPlayerColor();
								break;
						}
						sprite.setAlpha(finalBorderOnMap.isVisible() ? 1 : 0);
						sprite.isNoRender = !finalBorderOnMap.isVisible();
						sprite.setPosition(finalBorderOnMap.getX(), finalBorderOnMap.getY());
						mapRenderer.borderS.put(key, sprite);
					});
					bordersOnMap.put(key, borderOnMap);
				} else if (key.contains("_")) { // border Outside
					String country1 = key.substring(0, key.indexOf("_"));
					boolean checkUpdate = borderOnMap.isUpdated();

					if ((!checkUpdate && country1.equals(playerCountryMapId)) || (!checkUpdate && checkForAnnexByPlayerStatus(country1, null))) {
						borderOnMap.setType(1);
					} else if (!checkUpdate) {
						borderOnMap.setType(0);
					}

					if (!checkUpdate && !borderInit) {
						borderOnMap.setUpdated(true);
						listener.borderOnMapUpdated(borderOnMap);
					}

					if (borderInit) {
						borderOnMap.setUpdated(true);
						borders.add(borderOnMap);
					}

					// Only player-realm outer borders get a sprite now; the rest have no entry in
					// borderS until annexCountry draws them on demand.
					if (borderOnMap.getType() == 1) {
						borderOnMap.setVisible(true);
						BorderOnMap finalBorderOnMap = borderOnMap;
						Gdx.app.postRunnable(() -> {
							SpriteIsRender sprite = getSpriteTexture(key);
							sprite.setPlayerColor();
							sprite.isNoRender = !finalBorderOnMap.isVisible();
							sprite.setPosition(finalBorderOnMap.getX(), finalBorderOnMap.getY());
							mapRenderer.borderS.put(key, sprite);
						});
					}
					bordersOutsideOnMap.put(key, borderOnMap);
				}
			}

			if (borderInit) {
				listener.bordersOnMapInitialized(borders);
			}

			listener.onLog(0, "GdxMap loading -> end loadTask3: " + (double) (System.currentTimeMillis() - (double) tStart) / 1000 + " seconds");
			return null;
		});

		// loadTask4 builds capital flags from the emblem sheet, which uses the same 13-column
		// layout, keyed "flag_0" plus index, and then relation shields and name labels.
		loadTask4 = asyncExecutor.submit(() -> {
			Gdx.app.postRunnable(() -> {
				TextureRegion[][] tmpEmblems = TextureRegion.split(new Texture(pixmapList.get("emblem_frame")), MapConstants.getEmblemWidth(), MapConstants.getEmblemHeigth());
				for (int i = 0; i < CountryConstants.emblems.length; i++) {
					textureRegionList.put("flag_0" + i, tmpEmblems[i / 13][i % 13]);
				}
				for (Map.Entry<String, CountryOnMap> country : countryOnGdxHashMap.entrySet()) {
					drawFlagOnMap(country.getValue());
				}
			});

			// The player's country centre becomes the default camera target; it stays unset if the
			// player id has no map entry.
			CountryOnMap playerCountryOnMap = countryOnGdxHashMap.get(playerCountryMapId);
			if (playerCountryOnMap != null) {
				mapPlayerCenter = new Point((int) playerCountryOnMap.getCenterX(), (int) playerCountryOnMap.getCenterY());
			}
			// If loadTask2's posted split of the relation sheet hasn't run yet, this waits once
			// for 100 ms before queuing shields that use the NEUTRAL region.
			if (!textureRegionList.containsKey(String.valueOf(RelationType.HARMONY))) {
				sleep(100);
			}
			// Every country gets a hidden shield and a relation label whose hit rectangle matches
			// the shield; drawRelation shows them when the RELATIONS filter is on.
			for (Map.Entry<String, CountryOnMap> entry : countryOnGdxHashMap.entrySet()) {
				CountryOnMap country = entry.getValue();
				Gdx.app.postRunnable(() -> {
					SpriteIsRender textSprite = new SpriteIsRender(textureRegionList.get(String.valueOf(RelationType.NEUTRAL)));
					textSprite.isNoRender = true;
					textSprite.setPosition(country.getCenterX() - textSprite.getWidth() / 2, country.getCenterY());
					mapRenderer.shieldsS.put(country.getMapId(), textSprite);
					RelationOnMap relation = new RelationOnMap("150");
					Rectangle rec = new Rectangle();
					rec.setX(textSprite.getX());
					rec.setY(textSprite.getY());
					rec.setWidth(textSprite.getRegionWidth());
					rec.setHeight(textSprite.getRegionHeight());
					relation.setRectangle(rec);
					relation.setCountryId(country.getCountryId());
					relation.isNoRender = true;
					mapRenderer.relations.put(country.getMapId(), relation);
				});
			}

			// Name grouping reads countryAllBorders, which loadTask3 fills, so this task polls
			// until that future exists and is done.
			while (loadTask3 == null || !loadTask3.isDone()) {
				sleep(50);
			}

			nameDrawingFirstTime();

			listener.onLog(0, "GdxMap loading -> end loadTask4: " + (double) (System.currentTimeMillis() - (double) tStart) / 1000 + " seconds");
			return null;
		});

		// The camera target is chosen in priority order: mission bandits, then a given country or,
		// failing that, a bandit group with that id, then a bandit type.
		if (params.containsKey("mission")) {
			if (MissionType.fromString(params.getString("mission")).equals(MissionType.DESTROY_PIRATES)) {
				mapTargetCenter = BanditsController.getInstance().getCenterPointOnMapByType(BanditType.PIRATES_NEAR);
			} else if (MissionType.fromString(params.getString("mission")).equals(MissionType.DESTROY_ROBBERS)) {
				mapTargetCenter = BanditsController.getInstance().getCenterPointOnMapByType(BanditType.ROBBERS);
			}
		} else if (params.containsKey("countryId")) {
			int countryId = params.getInt("countryId");
			String countryDrawId = "0" + countryId;
			CountryOnMap countryOnMap = countryOnGdxHashMap.get(countryDrawId);
			if (countryOnMap != null) {
				mapTargetCenter = new Point((int) countryOnMap.getCenterX(), (int) countryOnMap.getCenterY());
			} else {
				Bandits bandits = BanditsController.getInstance().getBanditsById(countryId);
				if (bandits != null) {
					mapTargetCenter = bandits.getPoint();
				}
			}
		} else {
			getCenterByBanditsType(params.getString("banditsType"));
		}

		// Clears the bandit-point cursor so findPirates and related lookups start from the
		// beginning on this map.
		BanditsController.getInstance().resetLastChosenPoint();

		listener.onLog(0, "GdxMap loading -> after adding asyncTask: " + (double) (System.currentTimeMillis() - (double) tStart) / 1000 + " seconds");
		listener.loadingProgress(5);

	}

	/**
	 * A null type leaves the current target unchanged. A name that isn't a BanditType constant
	 * makes valueOf throw IllegalArgumentException.
	 */
	private void getCenterByBanditsType(String banditsType) {
		if (banditsType != null) {
			if (params.getBoolean("isBanditsInfluence")) {
				mapTargetCenter = BanditsController.getInstance().getBanditsWithInfluencePoint(BanditType.valueOf(banditsType));
			} else {
				mapTargetCenter = BanditsController.getInstance().getLastBanditsPoint(BanditType.valueOf(banditsType));
			}
		}
	}

	public void updateCamera(BanditType type) {
		getCenterByBanditsType(type.toString());
		setUpCamera();
	}

	/**
	 * True when the two countries share a realm: one annexed by the other, or both annexed by the
	 * same owner. An unknown map id on either side gives false.
	 */
	private boolean checkForAnnexStatus(String country1, String country2) {
		CountryOnMap countryOnMap1 = countryOnGdxHashMap.get(country1);
		CountryOnMap countryOnMap2 = countryOnGdxHashMap.get(country2);

		listener.onLog(0, "GdxMap checkForAnnexStatus(): " + countryOnMap1 + ", " + countryOnMap2);

		if (countryOnMap1 == null || countryOnMap2 == null) {
			return false;
		} else {
			return (countryOnMap1.isAnnexed() && countryOnMap1.getAnnexedById() == countryOnMap2.getCountryId()) ||
					(countryOnMap2.isAnnexed() && countryOnMap2.getAnnexedById() == countryOnMap1.getCountryId()) ||
					(countryOnMap1.isAnnexed() && countryOnMap2.isAnnexed() && countryOnMap1.getAnnexedById() == countryOnMap2.getAnnexedById());
		}
	}

	/**
	 * True when either side of a two-country border is annexed by the player. With country2 null,
	 * used for outer borders, only country1 is checked; a HashMap lookup of null simply returns
	 * null here.
	 */
	private boolean checkForAnnexByPlayerStatus(String country1, String country2) {
		listener.onLog(0, "GdxMap -> checkForAnnexByPlayerStatus " + country1 + ", " + (country2 != null ? country2 : "null"));

		// The player id is recovered from the map id by dropping the leading character; for
		// example, "012" gives 12.
		int playerCountryCode = Integer.valueOf(playerCountryMapId.substring(1));

		return ((countryOnGdxHashMap.get(country2) != null && countryOnGdxHashMap.get(country1) != null) && (
				(countryOnGdxHashMap.get(country1).isAnnexed() && countryOnGdxHashMap.get(country1).getAnnexedById() == playerCountryCode) ||
						(countryOnGdxHashMap.get(country2).isAnnexed() && countryOnGdxHashMap.get(country2).getAnnexedById() == playerCountryCode))) ||
				(country2 == null && countryOnGdxHashMap.get(country1) != null && (countryOnGdxHashMap.get(country1).getAnnexedById() == playerCountryCode && countryOnGdxHashMap.get(country1).isAnnexed()));
	}

	/**
	 * True only when the outer border joins centerCountry to possibleCountry and some border of
	 * the neighbour it reaches satisfies checkBorderForAnnex for the owner passed as
	 * playerCountry. Call sites pass the group's central country there, not necessarily the
	 * player.
	 */
	private boolean checkCountriesForConnection(String centerCountry, String possibleCountry, String playerCountry) {
		List<String> borders = countryAllBorders.get(centerCountry);

		if (borders == null)
			return false;

		boolean isCountryInBorder = false;
		for (int i = 0; i < borders.size(); i++) {
			String fullBorderName = borders.get(i);
			int trueSeparator = fullBorderName.indexOf("-");
			String trueName1 = fullBorderName.substring(0, trueSeparator);
			String trueName2 = fullBorderName.substring(trueSeparator + 1);
			String borderName;

			if (trueName1.equals(centerCountry)) {
				borderName = trueName2;
			} else {
				borderName = trueName1;
			}

			List<String> borders2 = countryAllBorders.get(borderName);

			for (int j = 0; j < borders2.size(); j++) {
				fullBorderName = borders2.get(j);
				if (((trueName1.equals(centerCountry) || trueName2.equals(centerCountry))) && (trueName1.equals(possibleCountry) || trueName2.equals(possibleCountry)) && checkBorderForAnnex(fullBorderName, playerCountry)) {
					isCountryInBorder = true;
					break;
				}
			}
		}
		return isCountryInBorder;
	}

	/**
	 * For border "a-b" and owner "012" (owner id 12), the result is true when both sides are
	 * annexed by 12, or one side is annexed by 12 and the other side is the owner itself.
	 */
	private boolean checkBorderForAnnex(String fullBorderName, String playerCountry) {
		int trueSeparator = fullBorderName.indexOf("-");
		String trueName1 = fullBorderName.substring(0, trueSeparator);
		String trueName2 = fullBorderName.substring(trueSeparator + 1);
		boolean secondAnnexedByOwner = false;
		boolean firstAnnexedByOwner = false;
		int country = Integer.valueOf(playerCountry.substring(1));

		CountryOnMap countryOnMap1 = countryOnGdxHashMap.get(trueName1);
		CountryOnMap countryOnMap2 = countryOnGdxHashMap.get(trueName2);

		if (countryOnMap1 != null && countryOnMap2 != null) {
			firstAnnexedByOwner = countryOnMap1.isAnnexed() && countryOnMap1.getAnnexedById() == country;
			secondAnnexedByOwner = countryOnMap2.isAnnexed() && countryOnMap2.getAnnexedById() == country;
			return (secondAnnexedByOwner && countryOnMap1.getMapId().equals(playerCountry)) || (firstAnnexedByOwner && countryOnMap2.getMapId().equals(playerCountry)) ||
					(firstAnnexedByOwner && secondAnnexedByOwner);
		}
		return false;
	}

	/**
	 * The first call blocks the rendering thread until every load task is done, which also drains
	 * the runnables those tasks posted earlier. It then centres the camera, sets the shared flags
	 * and reports dataLoaded.
	 */
	@Override
	public void render() {
		if (!countriesLoaded) {
			while (!isAsyncFinished()) {
				sleep(50);
			}

			setUpCamera();

			firstLoadingSucces = true;
			countriesLoaded = true;
			// Pixmaps built during loading are now cached, so forced re-rendering of names is
			// switched off.
			isAnnexedCountriesUpdated = false;

			listener.onLog(2, "GdxMap -> create() finished!");
			listener.dataLoaded();
			setLoading(false);
			listener.onLog(0, "GdxMap loading time: " + (double) (System.currentTimeMillis() - (double) tStart) / 1000 + " seconds");
		}

		if (countriesLoaded) {
			Gdx.graphics.getGL20().glClearColor(1, 1, 1, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
			camera.update();
			mapRenderer.setView(camera);
			mapRenderer.render();
		}
	}

	/**
	 * Hit tests run against world coordinates and stop at the first layer that claims the tap
	 * through the clicked flag.
	 */
	@SuppressWarnings("Convert2streamapi")
	@Override
	public boolean tap(float x, float y, int count, int button) {
		Vector3 touch = new Vector3(x, y, 0);
		if (camera != null) {
			camera.unproject(touch);
		}
		if (!clicked) {
			for (Map.Entry<String, SpriteIsRender> sprite : new HashMap<>(flagpoleSprites).entrySet()) {
				if (sprite.getValue().getBoundingRectangle().contains(touch.x, touch.y) && !sprite.getValue().isNoRender) {
					clicked = true;
					// The key "ACTIVE_12" splits at the first "_" into MovementType ACTIVE and
					// location id 12.
					int index = sprite.getKey().indexOf("_");
					MovementType type = MovementType.valueOf(sprite.getKey().substring(0, index));
					String locationCountryId = sprite.getKey().substring(index + 1);
					Bundle bundle = new BundleUtil().id(Integer.valueOf(locationCountryId)).get();
					if (type.equals(MovementType.ACTIVE)) {
						bundle.putString("type", MovementType.ACTIVE.toString());
						// An active movement located at the player's own country can hold several
						// armies, so the multiple-entry dialog is requested.
						if (Integer.valueOf(locationCountryId) == playerCountryId)
							bundle.putString("dialog", "multiple");
						else bundle.putString("dialog", "single");
						GameEngineController.onEvent(EventType.MOVEMENT, bundle);
					} else if (type.equals(MovementType.RETURN)) {
						bundle.putString("type", MovementType.RETURN.toString());
						bundle.putString("dialog", "single");
						GameEngineController.onEvent(EventType.MOVEMENT, bundle);
					} else {
						// Any other type is shown as a defence only if MapController still has a
						// matching flagpole; allied bot arrivals open the multiple-entry dialog.
						FlagpoleOnMap flagpole = MapController.getInstance().getFlagpoleByMovement(type, Integer.valueOf(locationCountryId));
						if (flagpole != null) {
							bundle.putString("type", MovementType.DEFENCES.toString());
							if (flagpole.actionType.equals(MilitaryActionType.ALLIED_ARMY_CAME_BOT)) {
								bundle.putString("dialog", "multiple");
							} else {
								bundle.putString("dialog", "single");
							}
							GameEngineController.onEvent(EventType.MOVEMENT, bundle);
						}
					}
					break;
				}
			}
		}
		if (!clicked) {
			for (int i = 0; i < banditsOnMapList.size(); i++) {
				BanditsOnMap banditsOnMap = banditsOnMapList.get(i);
				if (banditsOnMap.getRectangle().contains(touch.x, touch.y)) {
					// Only active bandits react. Robbers need land units, meaning the total minus
					// warships and siege weapons; other bandits need sea access and at least one
					// warship or siege weapon. Otherwise the player is offered the draft screen or
					// a sea-access notice.
					if (banditsOnMap.getStatus() == BanditsController.BANDITS_ACTIVE) {
						clicked = true;
						PlayerCountry player = PlayerCountry.getInstance();
						BigDecimal withoutInv = player.getArmyCountWithoutInv();
						BigDecimal withoutInvWarship = player.getArmyByTypeWithoutInv(ArmyUnitType.WARSHIP);
						BigDecimal withoutInvSiege = player.getArmyByTypeWithoutInv(ArmyUnitType.SIEGE_WEAPON);
						if (banditsOnMap.getType() == BanditType.ROBBERS) {
							BigDecimal lastArmy = withoutInv.subtract(withoutInvWarship).subtract(withoutInvSiege);
							if (lastArmy.compareTo(BigDecimal.ZERO) == 0) {
								GameEngineController.onEvent(EventType.BASE_CONFIRM_MILITARY,
										new BundleUtil()
												.mes(R.string.description_there_are_no_military_units)
												.no(R.string.war_end_dialog_btn_title_dismiss)
												.yes(R.string.hire)
												.confirm(StorageListener.put(() -> {
													// The draft screen is started from the current
													// context; the current activity is finished unless
													// it is MainActivity.
													GameEngineController.getContext().startActivity(new Intent(GameEngineController.getContext(), DraftActivity.class));
													if (!(GameEngineController.getContext() instanceof MainActivity)) {
														((BaseActivity) GameEngineController.getContext()).finish();
													}
												}))
												.get());

							} else {
								listener.onBanditsClicked(banditsOnMap.getBanditsId(), banditsOnMap.getType());
							}
						} else {
							if (player.isSeaAccess()) {
								if (withoutInvWarship.compareTo(BigDecimal.ZERO) == 0 && withoutInvSiege.compareTo(BigDecimal.ZERO) == 0) {
									GameEngineController.onEvent(EventType.BASE_CONFIRM_MILITARY,
											new BundleUtil()
													.mes(R.string.no_have_warships)
													.no(R.string.war_end_dialog_btn_title_dismiss)
													.yes(R.string.countries_go)
													.confirm(StorageListener.put(() -> {
														GameEngineController.getContext().startActivity(new Intent(GameEngineController.getContext(), DraftActivity.class));
														if (!(GameEngineController.getContext() instanceof MainActivity)) {
															((BaseActivity) GameEngineController.getContext()).finish();
														}
													}))
													.get());
								} else {
									listener.onBanditsClicked(banditsOnMap.getBanditsId(), banditsOnMap.getType());
								}
							} else {
								GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil().mes(R.string.countries_sea_access).get());
							}
						}
					}
				}
			}
		}
		// Spear taps map dialog kinds the other way round from flagpoles: ACTIVE opens single,
		// RETURN and defences open multiple.
		if (!clicked) {
			for (Map.Entry<String, SpriteIsRender> sprite : new HashMap<>(spearsSprites).entrySet()) {
				if (sprite.getValue().getBoundingRectangle().contains(touch.x, touch.y)) {
					clicked = true;
					int index = sprite.getKey().indexOf("_");
					MovementType type = MovementType.valueOf(sprite.getKey().substring(0, index));
					String locationCountryId = sprite.getKey().substring(index + 1);
					Bundle bundle = new BundleUtil().id(Integer.valueOf(locationCountryId)).get();
					if (type.equals(MovementType.ACTIVE)) {
						bundle.putString("type", MovementType.ACTIVE.toString());
						bundle.putString("dialog", "single");
					} else if (type.equals(MovementType.RETURN)) {
						bundle.putString("type", MovementType.RETURN.toString());
						bundle.putString("dialog", "multiple");
					} else {
						bundle.putString("type", MovementType.DEFENCES.toString());
						bundle.putString("dialog", "multiple");
					}
					GameEngineController.onEvent(EventType.MOVEMENT, bundle);
					break;
				}
			}
		}

		// The last layer always marks the tap handled. Relation labels are checked first, but only
		// while the RELATIONS filter is on.
		if (!clicked) {
			clicked = true;
			if (mapRenderer.currentFilter == MapFilterType.RELATIONS) {
				for (Map.Entry<String, RelationOnMap> sprite : mapRenderer.relations.entrySet()) {
					if (sprite.getValue().getRectangle() != null && sprite.getValue().getRectangle().contains(touch.x, touch.y)) {
						Country country = CountriesController.getInstance().getCountryById(sprite.getValue().getCountryId());
						if (country != null) {
							listener.onCountryClicked(country.getId());
							isRelation = true;
						}
						break;
					}
				}
			}
			if (!isRelation) {
				for (Map.Entry<String, Polygon> poly : polygons.entrySet()) {
					int touchId;
					// Key "012_3" gives id 12 from the text between the first character and "_";
					// key "012" gives 12 from everything after the first character.
					if (poly.getKey().substring(1).contains("_")) {
						touchId = Integer.valueOf(poly.getKey().substring(1, poly.getKey().indexOf("_")));
					} else {
						touchId = Integer.valueOf(poly.getKey().substring(1));
					}
					if (poly.getValue().contains(touch.x, touch.y)) {
						clicked = true;
						isRelation = false;
						// A tap on the player's country pauses the calendar before opening player
						// info.
						if (touchId == playerCountryId) {
							CalendarController.getInstance().stopGame();
							GameEngineController.onEvent(EventType.PLAYER_COUNTRY_INFO, null);
						} else {
							listener.onLog(0, "GdxMap polygon clicked, Country ID: " + touchId);
							// Every country model with the tapped id is checked: a free country
							// opens its own info, one annexed by someone else opens its owner's
							// info, and one annexed by the player raises ANNEXED_COUNTRY.
							for (Map.Entry<String, CountryOnMap> country : countryOnGdxHashMap.entrySet()) {
								if (!country.getValue().isAnnexed() && country.getValue().getCountryId() == touchId) {
									listener.onCountryClicked(touchId);
								} else if (country.getValue().isAnnexed() && country.getValue().getCountryId() == touchId && country.getValue().getAnnexedById() != playerCountryId) {
									listener.onCountryClicked(country.getValue().getAnnexedById());
								} else {
									if (country.getValue().isAnnexed() && country.getValue().getCountryId() == touchId && country.getValue().getAnnexedById() == playerCountryId) {
										GameEngineController.onEvent(EventType.ANNEXED_COUNTRY, new BundleUtil().id(country.getValue().getCountryId()).get());
									}
								}
							}
						}
						break;
					}
				}
			}
			isRelation = false;
		}
		// Rendering right away shows any changes the tap caused before the click timer starts.
		// Returning false reports the gesture as not consumed.
		render();
		TimerController.getInstance().startGdxClick();
		return false;
	}

	/**
	 * Shows an outer border in player colour, registers its sprite, then refreshes flags of
	 * countries sharing a border with its owner. Called on the rendering thread from annexCountry
	 * when no sprite exists yet.
	 */
	private synchronized void drawBorderOutsideOnMap(BorderOnMap border, String key) {
		border.setVisible(true);
		SpriteIsRender sprite = getSpriteTexture(key);
		sprite.setPlayerColor();
		sprite.setPosition(border.getX(), border.getY());
		mapRenderer.borderS.put(key, sprite);
		redrawFlagsOfClosestCountries(key);
		notify();
	}

	private synchronized void redrawFlagsOfClosestCountries(String key) {
		// The part of the key before "_" is the border's owning country, which is not always the
		// player.
		String playerCountry = key.substring(0, key.indexOf("_"));
		List<String> borders = countryAllBorders.get(playerCountry);

		if (borders == null)
			return;

		for (int i = 0; i < borders.size(); i++) {
			String fullBorderName = borders.get(i);
			int trueSeparator = fullBorderName.indexOf("-");
			String trueName1 = fullBorderName.substring(0, trueSeparator);
			String trueName2 = fullBorderName.substring(trueSeparator + 1);

			// For each border of that country, the flag on the far side is redrawn unless that
			// side is the player's country.
			if (!trueName1.equals(playerCountry) && !trueName1.equals(playerCountryMapId)) {
				changeFlagOfAnnexedCountry(countryOnGdxHashMap.get(trueName1));
			} else if (!trueName2.equals(playerCountryMapId)) {
				changeFlagOfAnnexedCountry(countryOnGdxHashMap.get(trueName2));
			}
		}
	}

	/**
	 * Blocks until loading ends, then for each newly annexed country hides borders inside the
	 * owner's realm and draws player-coloured borders where the player's realm meets outsiders.
	 * Name regrouping and filter refresh follow.
	 */
	public synchronized void annexCountry(List<CountryOnMap> countries) {
		for (CountryOnMap country : countries) {
			isLoadingStopTime("annexCountry");

			String mapId = country.getMapId();
			String annexedById = "0" + country.getAnnexedById();
			for (Map.Entry<String, BorderOnMap> entry : bordersOnMap.entrySet()) {
				String fullBorderName = entry.getKey();
				int trueSeparator = fullBorderName.indexOf("-");
				String trueName1 = fullBorderName.substring(0, trueSeparator);
				String trueName2 = fullBorderName.substring(trueSeparator + 1);
				CountryOnMap countryOnMap1 = countryOnGdxHashMap.get(trueName1);
				CountryOnMap countryOnMap2 = countryOnGdxHashMap.get(trueName2);

				if (countryOnMap1 != null && countryOnMap2 != null) {
					// A border is inside the realm when it joins the annexed country to its owner,
					// or to another country with the same owner.
					boolean addLinePlayerOrEnemy = ((annexedById.equals(trueName1) && mapId.equals(trueName2)) || ((annexedById.equals(trueName2) && mapId.equals(trueName1))
							|| (mapId.equals(trueName1) && countryOnMap2.isAnnexed() && ("0" + countryOnMap2.getAnnexedById()).equals(annexedById)) || (mapId.equals(trueName2) && countryOnMap1.isAnnexed() && ("0" + countryOnMap1.getAnnexedById()).equals(annexedById))));

					// A border is a player edge when the annexed country is owned by the player
					// and the neighbour is outside that country's owner group.
					boolean addLinePlayer = (mapId.equals(trueName1) && (!countryOnMap2.isAnnexed() || !("0" + countryOnMap2.getAnnexedById()).equals(annexedById))
							&& countryOnMap1.isAnnexed() && countryOnMap1.getAnnexedById() == playerCountryId) ||
							(mapId.equals(trueName2) && (!countryOnMap1.isAnnexed() || !("0" + countryOnMap1.getAnnexedById()).equals(annexedById))
							&& countryOnMap2.isAnnexed() && countryOnMap2.getAnnexedById() == playerCountryId);

					if (addLinePlayerOrEnemy) {
						listener.onLog(0, "GdxMap add borders ANNEXED: Country 1 mapId: " + trueName1 + "Country 2 mapId: " + trueName2);
						changeFlagOfAnnexedCountry(country);
						SpriteIsRender sprite = mapRenderer.borderS.get(fullBorderName);
						BorderOnMap border = bordersOnMap.get(fullBorderName);
						if (sprite != null && border != null) {
							sprite.isNoRender = true;
							sprite.setAlpha(0f);
							listener.onLog(0, "GdxMap borderOnMap annexCountry sprite name = " + border.getName() + " hidden!");
							border.setVisible(false);
							border.setUpdated(true);
						}
						// Reported even when the sprite or model was missing, in which case border
						// is null.
						listener.borderOnMapUpdated(border);
					} else if (addLinePlayer) { // line player
						changeFlagOfAnnexedCountry(country);
						SpriteIsRender sprite = mapRenderer.borderS.get(fullBorderName);
						BorderOnMap border = bordersOnMap.get(fullBorderName);
						if (sprite != null && border != null) {
							sprite.isNoRender = false;
							sprite.setPlayerColor();
							border.setType(1);
							border.setUpdated(true);
							listener.borderOnMapUpdated(border);
						}
					}
				}
			}

			// Outer borders of this country are switched to player colour only when the player is
			// the new owner. Sprites are made on the rendering thread, and missing ones are
			// created first by drawBorderOutsideOnMap.
			for (Map.Entry entry : bordersOutsideOnMap.entrySet()) {
				String fullBorderName = (String) entry.getKey();
				String trueName1 = fullBorderName.substring(0, fullBorderName.indexOf("_"));
				if (country.getMapId().equals(trueName1) && annexedById.equals(playerCountryMapId)) {
					Gdx.app.postRunnable(() -> {
						if (!mapRenderer.borderS.containsKey(fullBorderName))
							drawBorderOutsideOnMap((BorderOnMap) entry.getValue(), fullBorderName);

						SpriteIsRender sprite = mapRenderer.borderS.get(fullBorderName);
						if (sprite == null)
							return;
						BorderOnMap border = bordersOutsideOnMap.get(fullBorderName);
						sprite.isNoRender = false;
						sprite.setPlayerColor();
						listener.onLog(0, "GdxMap borderOnMap annexCountry sprite name = " + border.getName() + " hidden!");
						border.setType(1);
						border.setUpdated(true);
						listener.borderOnMapUpdated(border);
						changeFlagOfAnnexedCountry(country);
					});
				}
			}
		}
		// Name regrouping needs textures, so it runs on the rendering thread after the border
		// runnables queued above.
		Gdx.app.postRunnable(() -> drawNewAnnexedCountryName(countries));
		// The active overlay is rebuilt because annexation hides the shield of every annexed
		// country and shows the rest.
		if (mapRenderer != null) {
			switch (mapRenderer.currentFilter) {
				case RELATIONS:
					applyRelationsFilter(); // set relation count
					isRelation = false;
					break;
				case RESOURCES:
					applyResourcesFilter();
					isRelation = false;
					break;
			}
		}
	}

	/**
	 * Reverses annexCountry for one country: borders to former group members become visible again,
	 * other borders take player or default colour, and outer borders are hidden. The country's
	 * name group is then dissolved and redrawn.
	 */
	public synchronized void restoreCountry(CountryOnMap country) {
		isLoadingStopTime("restoreCountry");

		String mapId = country.getMapId();
		// Built from the country's current getAnnexedById value, so it must still name the former
		// owner when this is called.
		String annexedById = "0" + country.getAnnexedById();
		for (Map.Entry<String, BorderOnMap> entry : bordersOnMap.entrySet()) {
			String fullBorderName = entry.getKey();

			int trueSeparator = fullBorderName.indexOf("-");
			String trueName1 = fullBorderName.substring(0, trueSeparator);
			String trueName2 = fullBorderName.substring(trueSeparator + 1);
			CountryOnMap countryOnMap1 = countryOnGdxHashMap.get(trueName1);
			CountryOnMap countryOnMap2 = countryOnGdxHashMap.get(trueName2);

			if (countryOnMap1 != null && countryOnMap2 != null) {
				boolean addLinePlayerOrEnemy = ((mapId.equals(trueName1) && countryOnMap2.isAnnexed() && ("0" + countryOnMap2.getAnnexedById()).equals(annexedById))
						|| (mapId.equals(trueName2) && countryOnMap1.isAnnexed() && ("0" + countryOnMap1.getAnnexedById()).equals(annexedById)));

				boolean addLinePlayer = ((mapId.equals(trueName1) && (!countryOnMap2.isAnnexed() || !("0" + countryOnMap2.getAnnexedById()).equals(annexedById))) ||
						(mapId.equals(trueName2) && (!countryOnMap1.isAnnexed() || !("0" + countryOnMap1.getAnnexedById()).equals(annexedById))));

				if (addLinePlayerOrEnemy) {
					listener.onLog(0, "GdxMap add borders RELEASED: Country 1 mapId: " + trueName1 + "Country 2 mapId: " + trueName2);
					SpriteIsRender sprite = mapRenderer.borderS.get(fullBorderName);
					if (sprite != null) {
						sprite.isNoRender = false;
						sprite.setAlpha(1f);
						listener.onLog(0, "GdxMap borderOnMap releaseCountry sprite name = " + fullBorderName + " showed!");
					}
				} else if (addLinePlayer) { // line player
					SpriteIsRender sprite = mapRenderer.borderS.get(fullBorderName);
					if (sprite != null) {
						sprite.isNoRender = false;
						// A reappearing edge keeps player colour when the neighbour is the player
						// or is annexed by the player; otherwise it returns to default.
						if ((addLinePlayer && trueName1.equals(mapId) && (trueName2.equals(playerCountryMapId) || countryOnMap2.getAnnexedById() == playerCountryId)) ||
								(addLinePlayer && trueName2.equals(mapId) && (trueName1.equals(playerCountryMapId) || countryOnMap1.getAnnexedById() == playerCountryId))) {
							sprite.setPlayerColor();
						} else {
							sprite.setDefaultColor();
						}
						listener.onLog(0, "GdxMap borderOnMap releaseCountry sprite name = " + fullBorderName + " showed!");
					}
				}
			}
		}

		for (Map.Entry<String, BorderOnMap> entry : bordersOutsideOnMap.entrySet()) {
			String fullBorderName = entry.getKey();
			if (mapId.equals(fullBorderName.substring(0, fullBorderName.indexOf("_")))) {
				SpriteIsRender sprite = mapRenderer.borderS.get(fullBorderName);
				if (sprite != null) {
					sprite.isNoRender = true;
					sprite.setDefaultColor();
				}
			}
		}
		drawRestoredCountryName(country, false);

		switch (mapRenderer.currentFilter) {
			case RELATIONS:
				applyRelationsFilter(); // set relation count
				isRelation = false;
				break;
			case RESOURCES:
				applyResourcesFilter();
				isRelation = false;
				break;
		}
	}

	/**
	 * Finds the saved group holding this country by searching for "-" plus its map id plus "-". It
	 * removes that group from the id set, the line map and MapController and hides its label, then
	 * on the rendering thread redraws the released name and regroups the remaining members.
	 */
	private void drawRestoredCountryName(CountryOnMap country, boolean isNewAnnexed) {
		List<CountryOnMap> countries = new ArrayList<>();
		String deleteCountry = "";
		for (String set : annexedCountriesIds) {
			if (set.contains("-" + country.getMapId() + "-")) {
				deleteCountry = set;
				int index = deleteCountry.lastIndexOf(".");
				String[] countriesId = deleteCountry.substring(index + 2).split("-");
				for (String value : countriesId) {
					if (!value.equals(country.getMapId())) {
						// Collects the remaining members; a member id without a country model
						// would add a null here.
						countries.add(countryOnGdxHashMap.get(value));
					}
				}
				break;
			}
		}
		if (!deleteCountry.equals("")) {
			annexedCountriesIds.remove(deleteCountry);
			annexedCountriesLines.remove(deleteCountry);
			MapController.getInstance().deleteMapNameGroup(deleteCountry);
			if (countryNameSprites.containsKey(deleteCountry)) {
				countryNameSprites.get(deleteCountry).setAlpha(0);
			}
			pixmapCountryList.remove(deleteCountry);
		}
		Gdx.app.postRunnable(() -> {
			if (isNewAnnexed) {
				List<CountryOnMap> list = new ArrayList<>();
				list.add(country);
				drawNewAnnexedCountryName(list);
			} else {
				changeFlagOfAnnexedCountry(country);
				drawCountryName(country, null, null);
			}
			// A single remaining member that is no longer annexed gets its own plain name; two or
			// more are regrouped and relabelled.
			if (countries.size() == 1 && !countries.get(0).isAnnexed()) {
				drawCountryName(countries.get(0), null, null);
				isAnnexedCountriesUpdated = false;
			} else if (countries.size() > 0) {
				groupAndDrawCountriesWithCommonBorders(countries);
			}
		});
	}

	/**
	 * Polls in 500 ms steps on the calling thread, holding this object's monitor, until render()
	 * clears the loading flag.
	 */
	private synchronized void isLoadingStopTime(String method) {
		while (isLoading()) {
			listener.onLog(0, "GdxMap -> " + method + "() Map is loading, wait 500");
			sleep(500);
		}
	}

	/**
	 * Reselecting the current filter does nothing. LANDSCAPE only switches the filter; shields and
	 * resource icons keep the flags set by earlier filters.
	 */
	public void changeFilter(MapFilterType type) {
		if (mapRenderer != null && type != mapRenderer.currentFilter) {
			switch (type) {
				case RELATIONS:
					mapRenderer.currentFilter = MapFilterType.RELATIONS;
					applyRelationsFilter(); // set relation count
					isRelation = false;
					break;
				case RESOURCES:
					mapRenderer.currentFilter = MapFilterType.RESOURCES;
					applyResourcesFilter();
					isRelation = false;
					break;
				case LANDSCAPE:
					mapRenderer.currentFilter = MapFilterType.LANDSCAPE;
					break;
			}
		}
	}

	/**
	 * Annexed countries lose both shield and label; every other country is refreshed through
	 * drawRelation.
	 */
	private void applyRelationsFilter() {
		for (Map.Entry<String, CountryOnMap> country : countryOnGdxHashMap.entrySet()) {
			CountryOnMap countryOnMap = country.getValue();
			if (countryOnMap.isAnnexed()) {
				SpriteIsRender textSprite = mapRenderer.shieldsS.get(countryOnMap.getMapId());
				if (textSprite != null) {
					textSprite.isNoRender = true;
				}
				RelationOnMap relation = mapRenderer.relations.get(countryOnMap.getMapId());
				if (relation != null) {
					relation.isNoRender = true;
				}
			} else {
				drawRelation(countryOnMap);
			}
		}
	}

	private void drawRelation(CountryOnMap countryOnMap) {

		Country country = GameEngineController.getInstance().getCountriesController().getCountryById(countryOnMap.getCountryId());
		if (country == null)
			return;
		// The relationship value is rounded before its shield texture and label text are chosen.
		double relationValue = Math.round(country.getRelationship());

		SpriteIsRender textSprite = mapRenderer.shieldsS.get(countryOnMap.getMapId());
		RelationOnMap relation = mapRenderer.relations.get(countryOnMap.getMapId());

		if (textSprite != null && relation != null) {
			updateRelation(countryOnMap.getMapId(), relationValue);
			textSprite.isNoRender = false;
			relation.isNoRender = false;
		}
	}

	private void applyResourcesFilter() {
		for (ResourceOnMap resourceOnMap : resourcesOnMap) {
			SpriteIsRender resourceSprite = mapRenderer.resource.get(resourceOnMap.fullName);
			if (resourceSprite != null) {
				resourceSprite.isNoRender = false;
			}
		}
	}

	/**
	 * Annexed or unknown countries and a missing renderer are skipped. For others the shield
	 * texture follows the relation band, and the label is repositioned by its character count.
	 */
	public void updateRelation(String mapId, double relation) {
		CountryOnMap countryOnMap = countryOnGdxHashMap.get(mapId);
		if (countryOnMap == null || countryOnMap.isAnnexed() || mapRenderer == null) {
			return;
		}
		relation = Math.round(relation);
		SpriteIsRender textSprite = mapRenderer.shieldsS.get(countryOnMap.getMapId());
		RelationOnMap relationSprite = mapRenderer.relations.get(countryOnMap.getMapId());

		DiplomacyController diplomacyController = DiplomacyController.getInstance();
		RelationType relationType = diplomacyController.getRelationByRelationLevel(relation);
		TextureRegion textureRelation = textureRegionList.get(String.valueOf(relationType));

		if (textSprite != null && relationSprite != null && textureRelation != null) {
			textSprite.setRegion(textureRelation);
			// Values above 99 show as "100": 123.6 rounds to 124 and displays "100", while 42.4
			// shows "42". A negative value such as -5 has two characters and gets the two-symbol
			// offset.
			String level = String.valueOf(relation > 99 ? 100 : (int) relation);
			// An unchanged label keeps its position; the shield texture above has already been
			// swapped.
			if (level.equals(relationSprite.relationLevel)) {
				return;
			}
			relationSprite.relationLevel = level;
			switch (relationSprite.relationLevel.length()) {
				case 3:
					relationSprite.setPosition(countryOnMap.getCenterX() - textSprite.getWidth() / 2 + MapConstants.getRelationOffsetThreeSymbols(), countryOnMap.getCenterY() + MapConstants.getRelationVerticalBigNumberOffset());
					break;
				case 2:
					relationSprite.setPosition(countryOnMap.getCenterX() - textSprite.getWidth() / 2 + MapConstants.getRelationOffsetTwoSymbols(), countryOnMap.getCenterY() + MapConstants.getRelationVerticalOffset());
					break;
				case 1:
					relationSprite.setPosition(countryOnMap.getCenterX() - textSprite.getWidth() / 2 + MapConstants.getRelationOffsetOneSymbol(), countryOnMap.getCenterY() + MapConstants.getRelationVerticalOffset());
					break;
			}
		}
	}

	/**
	 * True when the saved groups no longer match the current annex state, which forces
	 * nameDrawingFirstTime to rebuild them. Both sides empty means nothing to compare.
	 */
	private boolean checkChangesInAnnexedCountries(HashMap<String, CountryOnMap> countriesOnMap) {
		if (annexedCountriesIds.size() == 0 && countriesOnMap.size() == 0) {
			return false;
		}

		if (checkIfLessAnnexedCountries(countriesOnMap)) {
			return true;
		}
		// Each country must appear in some saved group; annexed countries only match groups whose
		// id starts with their owner's map id and a dot.
		for (Map.Entry entry : countriesOnMap.entrySet()) {
			String mapId = ((CountryOnMap) entry.getValue()).getMapId();
			String annexedByField = "-" + mapId + "-";
			String annexedBy = "";
			boolean isAnnexed = false;
			if (((CountryOnMap) entry.getValue()).isAnnexed()) {
				isAnnexed = true;
				annexedBy = "0" + ((CountryOnMap) entry.getValue()).getAnnexedById();
			}
			boolean diff = true;

			for (String set : annexedCountriesIds) {
				if (!set.startsWith(annexedBy + ".") && isAnnexed) {
					continue;
				}
				if (set.contains(annexedByField)) {
					diff = false;
				}
			}
			if (diff) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds up the members of all saved groups; for an id of the form "05.-07-09" the part "07-09"
	 * counts two. More saved members than current annex-involved countries means something was
	 * released.
	 */
	private boolean checkIfLessAnnexedCountries(HashMap<String, CountryOnMap> countryOnMap) {
		int size = 0;
		for (String set : annexedCountriesIds) {
			int index = set.lastIndexOf(".");
			String[] countriesId = set.substring(index + 2).split("-");
			size += countriesId.length;
		}

		return countryOnMap.size() < size;
	}

	/**
	 * Drops a leading "-" so the first element isn't empty: "-07-09" gives {"07","09"}. An empty
	 * input would throw on charAt.
	 */
	private Set<String> splitCountryIds(String countryIds) {
		if (countryIds.charAt(0) == '-')
			countryIds = countryIds.substring(1);

		String[] ids = countryIds.split("-");
		return new HashSet<>(Arrays.asList(ids));
	}

	/**
	 * Redraws each saved group label from its stored line, anchored on the central country named
	 * before the dot.
	 */
	private void drawSavedAnnexedCountryGroups() {
		for (String annexedCountry : annexedCountriesIds) {
			Vector2[] line = annexedCountriesLines.get(annexedCountry);
			String[] dataCountries = annexedCountry.split("\\.");
			CountryOnMap country = countryOnGdxHashMap.get(dataCountries[0]);
			Gdx.app.postRunnable(() -> drawCountryName(country, line, annexedCountry));
		}
	}

	/**
	 * The central country is the owner of the first (or second) annexed member, or else the first
	 * country itself. Each country links to later list members reachable through
	 * checkCountriesForConnection; the link lists are merged, compared with saved groups, given
	 * connecting lines and labelled.
	 */
	private void groupAndDrawCountriesWithCommonBorders(List<CountryOnMap> countries) {
		CountryOnMap centralCountry;
		Map<String, CountryConnectionLinesModel> connectionsMap = new LinkedHashMap<>();

		if (countries.get(0).isAnnexed()) {
			centralCountry = countryOnGdxHashMap.get("0" + countries.get(0).getAnnexedById());
		} else {
			if (countries.size() > 1 && countries.get(1).isAnnexed()) {
				centralCountry = countryOnGdxHashMap.get("0" + countries.get(1).getAnnexedById());
			} else {
				centralCountry = countryOnGdxHashMap.get(String.valueOf(countries.get(0).getMapId()));
			}
		}

		for (CountryOnMap country : countries) {
			String countryMapId = country.getMapId();
			CountryConnectionLinesModel line = new CountryConnectionLinesModel();
			line.addCountry(countryMapId);
			boolean afterFound = false;
			for (CountryOnMap country2 : countries) {
				String mapId = country2.getMapId();
				if (country.getMapId().equals(country2.getMapId())) {
					afterFound = true;
					continue;
				}
				// Only countries after the current one are tested, so each pair is checked once.
				if (afterFound && checkCountriesForConnection(mapId, countryMapId, centralCountry.getMapId())) {
					line.addCountry(mapId);
				}
			}
			connectionsMap.put(countryMapId, line);
		}

		mergeGroups(connectionsMap);
		compareCountryGroupWithOldGroups(connectionsMap, centralCountry);

		// Stops here when every new group was absorbed into a saved group, which
		// compareCountryGroupWithOldGroups redraws through a recursive regroup.
		if (connectionsMap.size() == 0)
			return;

		addConnectingLines(connectionsMap);
		drawCountryGroupNames(connectionsMap, centralCountry);
	}

	/**
	 * Folds each group into a later group that has it as key or already lists one of its
	 * countries, then removes the earlier entry. With A:{A,B} and B:{B}, A's countries and lines
	 * move into B and A disappears.
	 */
	private void mergeGroups(Map<String, CountryConnectionLinesModel> connectionsMap) {
		if (connectionsMap.size() < 2) {
			return;
		}
		Iterator iterator = connectionsMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			boolean deleted = false;
			boolean isIt = false;
			for (Map.Entry entry2 : connectionsMap.entrySet()) {
				if (entry.getKey().equals(entry2.getKey())) {
					isIt = true;
					continue;
				}
				if (!isIt) {
					continue;
				}
				for (String arrayCountries : ((CountryConnectionLinesModel) entry.getValue()).getCountries()) {
					if (((String) entry2.getKey()).equals(arrayCountries)) {
						((CountryConnectionLinesModel) entry2.getValue()).addCounties(((CountryConnectionLinesModel) entry.getValue()).getCountries());
						((CountryConnectionLinesModel) entry2.getValue()).addLines(((CountryConnectionLinesModel) entry.getValue()).getLines());
						deleted = true;
						break;
					} else if (((CountryConnectionLinesModel) entry2.getValue()).getCountryIdsFromList().contains("-" + arrayCountries + "-")) {
						((CountryConnectionLinesModel) entry2.getValue()).addCounties(((CountryConnectionLinesModel) entry.getValue()).getCountries());
						((CountryConnectionLinesModel) entry2.getValue()).addLines(((CountryConnectionLinesModel) entry.getValue()).getLines());
						deleted = true;
						break;
					}
				}
				if (deleted) {
					break;
				}
			}
			// Removal goes through the iterator because removing through the map while iterating
			// it would throw ConcurrentModificationException.
			if (deleted) {
				iterator.remove();
			}
		}
	}

	/**
	 * Joins new groups to saved groups they border: each matching saved group is dropped along
	 * with its label and pixmap, the matched new groups are removed from the map, and the combined
	 * member set is regrouped recursively with re-rendering forced.
	 */
	@SuppressWarnings({"SuspiciousMethodCalls", "Convert2streamapi"})
	private void compareCountryGroupWithOldGroups(Map<String, CountryConnectionLinesModel> coordinatesOfNames, CountryOnMap centralCountry) {
		if (annexedCountriesIds.size() == 0 || !countriesLoaded) return;

		Set<String> newIds = new HashSet<>();
		Set<String> foundSet = new HashSet<>();
		Set<String> foundMapId = new HashSet<>();

		for (String el : annexedCountriesIds) {
			int index = el.lastIndexOf(".");
			String elCountryId = el.substring(index + 2);
			String[] old = elCountryId.split("-");

			boolean found = false;
			boolean continueFind;

			Set<String> newCountryIdSet = new HashSet<>();
			Set<String> ownerIds = new HashSet<>();

			for (String value : old) {
				continueFind = true;
				for (Map.Entry lineModel : coordinatesOfNames.entrySet()) {
					// A new group already joined to this saved group isn't tested again.
					if (ownerIds.contains(lineModel.getKey())) continue;

					for (String el2 : (((CountryConnectionLinesModel) lineModel.getValue()).getCountries())) {
						// Continent indexes come from each id's numeric value, for example "012"
						// gives 12. A mismatch ends the search for the whole saved group.
						if (CountryConstants.countryContinents[Integer.valueOf(value)] != CountryConstants.countryContinents[Integer.valueOf(el2)]) {
							continueFind = false;
							break;
						}

						if (checkCountriesForConnection(el2, value, centralCountry.getMapId())) {
							found = true;

							newCountryIdSet.addAll(splitCountryIds(elCountryId));
							newCountryIdSet.addAll(splitCountryIds(((CountryConnectionLinesModel) lineModel.getValue()).getCountryIdsFromList()));

							foundSet.add(elCountryId);
							foundMapId.add((String) lineModel.getKey());

							ownerIds.add((String) lineModel.getKey());
							break;
						}
					}
					if (!continueFind) {
						break;
					}
				}
				// countries on different continents end the search for this group
				if (!continueFind) {
					break;
				}
			}

			if (found) {
				newIds.addAll(newCountryIdSet);
			}
		}

		for (String key : foundMapId) {
			coordinatesOfNames.remove(key);
		}
		for (String key : foundSet) {
			// The saved id is rebuilt as central map id, ".-" and the member text, the reverse of
			// the substring(index + 2) taken above.
			String id = centralCountry.getMapId() + ".-" + key;
			annexedCountriesIds.remove(id);
			annexedCountriesLines.remove(id);
			MapController.getInstance().deleteMapNameGroup(id);
			pixmapCountryList.remove(id);
			if (countryNameSprites.containsKey(id)) {
				countryNameSprites.get(id).setAlpha(0);
			}
		}
		if (newIds.size() != 0) {
			List<CountryOnMap> list = new ArrayList<>();
			for (String key : newIds) {
				list.add(countryOnGdxHashMap.get(key));
			}
			isAnnexedCountriesUpdated = true;
			groupAndDrawCountriesWithCommonBorders(list);
		}
	}

	/**
	 * For each pair of members (second after first in list order), connection points are looked up
	 * in the JSON under "a-b" or "b-a" using ids without their first character. The direction
	 * returned by each call feeds the next one for the same group.
	 */
	private void addConnectingLines(Map<String, CountryConnectionLinesModel> coordinatesOfNames) {
		JSONObject connectionLines = new JSONParserForMapConnectionLines().getConnectionLines();
		for (Map.Entry entry : coordinatesOfNames.entrySet()) {
			float direction = 0;
			boolean isIt = false;
			for (String country1 : ((CountryConnectionLinesModel)entry.getValue()).getCountries()) {
				isIt = false;
				String presumablyCountry1 = country1.substring(1);
				for (String country2 : ((CountryConnectionLinesModel) entry.getValue()).getCountries()) {
					String presumablyCountry2 = country2.substring(1);
					if (presumablyCountry1.equals(presumablyCountry2)) {
						isIt = true;
						continue;
					}
					if (!isIt) {
						continue;
					}
					JSONArray array = null;
					try {
						if (connectionLines.has(presumablyCountry1 + "-" + presumablyCountry2)) {
							array = connectionLines.getJSONArray(presumablyCountry1 + "-" + presumablyCountry2);
						} else if (connectionLines.has(presumablyCountry2 + "-" + presumablyCountry1)) {
							array = connectionLines.getJSONArray(presumablyCountry2 + "-" + presumablyCountry1);
						}
						if (array != null) {
							direction = ((CountryConnectionLinesModel) entry.getValue()).addLinesFromJSONArray(array, direction, ((CountryConnectionLinesModel) entry.getValue()).getCountries());
						}
					} catch (JSONException e) {
						// A malformed entry is printed and skipped so the other pairs still load.
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Updates the player's full name, then redraws every group label centred on the player with
	 * its saved line; without such groups the plain label is redrawn only if one already exists.
	 */
	public void playerChangeName() {
		CountryOnMap playerChangeFullName = countryOnGdxHashMap.get(playerCountryMapId);
		playerChangeFullName.setFullName(PlayerCountry.getInstance().getResByNameCountry());

		boolean drawNewName = false;

		for (Map.Entry entry : annexedCountriesLines.entrySet()) {
			if (((String)entry.getKey()).startsWith(playerCountryMapId + ".")) {
				drawNewName = true;
				if (countryNameSprites.containsKey(entry.getKey())) {
					countryNameSprites.get(entry.getKey()).setAlpha(0);
				}
				Gdx.app.postRunnable(() -> drawCountryName(playerChangeFullName, (Vector2[]) entry.getValue(), (String)entry.getKey()));
			}
		}
		if (!drawNewName && countryNameSprites.containsKey(playerChangeFullName.getMapId())) {
			countryNameSprites.get(playerChangeFullName.getMapId()).setAlpha(0);
			Gdx.app.postRunnable(() -> drawCountryName(playerChangeFullName, null, null));
		}
	}

	/**
	 * Countries outside any annexation get plain labels straight away. Annex-involved ones reuse
	 * saved groups when nothing changed; otherwise all groups are cleared and rebuilt per owner
	 * and continent. Runs inside loadTask4 during create.
	 */
	@SuppressWarnings("SuspiciousMethodCalls")
	public void nameDrawingFirstTime() {
		HashMap<String, CountryOnMap> groupingWithBorders = new HashMap<>();
		Set<String> allAnnexedById = new HashSet<>();

		for (Map.Entry entry : countryOnGdxHashMap.entrySet()) {
			CountryOnMap country = ((CountryOnMap) entry.getValue());
			if (country.isAnnexed()) {
				// Owners are collected by name from CountryConstants.names, which
				// separateCountriesByContinents matches against.
				allAnnexedById.add(CountryConstants.names[country.getAnnexedById()]);
				groupingWithBorders.put(country.getMapId(), country);
			} else if (country.isHasAnnexedCountries()) {
				groupingWithBorders.put(country.getMapId(), country);
			} else {
				Gdx.app.postRunnable(() -> drawCountryName(country, null, null));
			}
		}

		if (!checkChangesInAnnexedCountries(groupingWithBorders) && !isLanguageChanged && !isPlayerCountryNameChanged) {
			drawSavedAnnexedCountryGroups();
		} else {
			annexedCountriesIds.clear();
			annexedCountriesLines.clear();
			MapController.getInstance().deleteAllMapNameGroups();
			for (String annexedById : allAnnexedById) {
				Map<Integer, List<CountryOnMap>> listCountries = separateCountriesByContinents(groupingWithBorders, annexedById, false);
				for (Map.Entry<Integer, List<CountryOnMap>> entry : listCountries.entrySet()) {
					isAnnexedCountriesUpdated = true;
					runDrawingInAsyncTask(entry.getValue());
				}
				// All grouping tasks for one owner must finish before its groups are saved to
				// MapController.
				while (!isAsyncFinishedNotFour()) {
					sleep(50);
				}
				MapController.getInstance().saveAllMapNameGroups();
			}
		}
	}

	/**
	 * The label line is the longest base segment among members, unless the group offers a
	 * connection line that suits that length. The result is registered under its group id in both
	 * static stores and MapController, then drawn.
	 */
	private void drawCountryGroupNames(Map<String, CountryConnectionLinesModel> coordinatesOfNames, CountryOnMap centralCountry) {
		for (Map.Entry entry : coordinatesOfNames.entrySet()) {
			float length = 0;
			Vector2[] coordinatesForDraw = null;
			for (String country : ((CountryConnectionLinesModel)entry.getValue()).getCountries()) {
				Vector2[] vectors = getBaseDrawingPoint(country, null);
				if (vectors == null) continue;
				float currentLength = vectors[0].dst(vectors[1]);
				if (currentLength > length) {
					coordinatesForDraw = vectors;
					length = currentLength;
				}
			}
			CountryConnectionLinesModel.Line line = ((CountryConnectionLinesModel) entry.getValue()).getSuitableConnectionLine(length);
			if (line != null) {
				coordinatesForDraw = getBaseDrawingPoint(null, line.getPoints().split("-"));
			}
			if (coordinatesForDraw != null) {
				String countryGroupName = centralCountry.getMapId() + "." + ((CountryConnectionLinesModel) entry.getValue()).getCountryIdsFromList();
				annexedCountriesIds.add(countryGroupName);
				annexedCountriesLines.put(countryGroupName, coordinatesForDraw);
				MapController.getInstance().saveMapNameGroup(countryGroupName, coordinatesForDraw);
				Vector2[] finalCoordinatesForDraw = coordinatesForDraw;
				Gdx.app.postRunnable(() -> drawCountryName(centralCountry, finalCoordinatesForDraw, countryGroupName));
			}
		}
	}

	/**
	 * Builds a name label along a two-point line: the line's own base points unless highVector is
	 * given, and the group id or map id as cache key.
	 */
	private void drawCountryName(CountryOnMap currentCountry, Vector2[] highVector, String countryIds) {
		String mapId = currentCountry.getMapId();
		String text = currentCountry.getFullName().toUpperCase();
		String id = countryIds != null ? countryIds : mapId;
		Vector2[] vectors;
		if (highVector == null) {
			vectors = getBaseDrawingPoint(mapId, null);
		} else {
			vectors = highVector;
		}

		if (vectors == null) return;

		// Points are ordered left to right so text never runs backwards; the swap is in place, so
		// a stored line array is reordered too.
		if (vectors[0].x > vectors[1].x) {
			Vector2 one = vectors[0];
			Vector2 two = vectors[1];
			vectors[0] = two;
			vectors[1] = one;
		}

		// Names too long for the line are skipped: a 120-unit line with a 10-letter name gives 12
		// units per letter, and if the smallest glyph is 14 wide, nothing is drawn.
		if (vectors[0].dst(vectors[1]) / text.length() < getSmallestSymbolWidth(locale)) {
			return;
		}

		float rotation = getAngle(vectors[0], vectors[1]);

		// A cached pixmap is reused unless it is missing or a language, name or grouping change
		// forces a re-render inside the frame buffer.
		if (pixmapCountryList.get(id) == null || isLanguageChanged || isAnnexedCountriesUpdated || isPlayerCountryNameChanged) {
			frameBuffer.begin();
			createName(text, mapId, vectors, countryIds);
			frameBuffer.end();
		}

		Texture tex = new Texture(pixmapCountryList.get(id));
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		SpriteIsRender textSprite = new SpriteIsRender(tex);
		// The pixmap is flipped vertically, turned 270 degrees around its top centre, then rotated
		// by the line angle and placed at the left point.
		textSprite.flip(false, true);
		float offset = textSprite.getWidth() / 2;
		textSprite.setOrigin(offset, 0);
		textSprite.setRotation(270);
		textSprite.setAlpha(0.55f);
		textSprite.rotate(rotation);
		textSprite.setPosition(vectors[0].x - offset, vectors[0].y);
		mapRenderer.addTextSprites(textSprite);
		countryNameSprites.put(id, textSprite);
	}

	/**
	 * Runs on the rendering thread after annexation. Until the first saved group centred on a list
	 * country is removed, each country's pixmap is dropped and its own and its owner's labels
	 * hidden. Owners without a saved group are added, then everything is regrouped per continent
	 * and capital flags refreshed.
	 */
	private synchronized void drawNewAnnexedCountryName(List<CountryOnMap> list) {
		HashMap<String, CountryOnMap> newGroupingWithBorders = new HashMap<>();
		boolean shouldCheck = true;
		for (CountryOnMap country2 : list) {
			if (shouldCheck) {
				pixmapCountryList.remove(country2.getMapId());
				if (countryNameSprites.containsKey(country2.getMapId())) {
					countryNameSprites.get(country2.getMapId()).setAlpha(0);
				}
				if (countryNameSprites.containsKey("0" + country2.getAnnexedById())) {
					countryNameSprites.get("0" + country2.getAnnexedById()).setAlpha(0);
				}
			}

			if (shouldCheck) {
				Iterator<String> iterator = annexedCountriesIds.iterator();
				while (iterator.hasNext()) {
					String value = iterator.next();
					if (value.startsWith(country2.getMapId() + ".")) {
						if (countryNameSprites.containsKey(value)) {
							countryNameSprites.get(value).setAlpha(0);
						}
						iterator.remove();
						annexedCountriesLines.remove(value);
						shouldCheck = false;
					}
				}
			}

			boolean diff = true;

			for (String set : annexedCountriesIds) {
				// The owner part of a group id is everything before the last dot.
				String byId = set.substring(0, set.lastIndexOf("."));
				if (byId.equals("0" + country2.getAnnexedById())) diff = false;
			}
			if (diff) {
				CountryOnMap newAnnexedCountry = countryOnGdxHashMap.get("0" + country2.getAnnexedById());
				newGroupingWithBorders.put(newAnnexedCountry.getMapId(), newAnnexedCountry);
			}
			newGroupingWithBorders.put(country2.getMapId(), country2);
		}
		// With forAll true the name filter is ignored and every collected country is split by
		// continent.
		Map<Integer, List<CountryOnMap>> newListCountries = separateCountriesByContinents(newGroupingWithBorders, "", true);
		isAnnexedCountriesUpdated = true;
		for (Map.Entry<Integer, List<CountryOnMap>> e : newListCountries.entrySet()) {
			if (e.getValue().size() > 0) {
				groupAndDrawCountriesWithCommonBorders(e.getValue());
			}
			for (CountryOnMap c : e.getValue()) {
				// The player's flag is left unchanged; every other country in the groups swaps to
				// its owner's flag.
				if (c.getCountryId() == playerCountryId) continue;
				changeFlagOfAnnexedCountry(c);
			}
		}
	}

	/**
	 * Shows the owner's flag for annexed countries, or the country's own flag otherwise, at the
	 * capital point; countries without a capital point get none. The sprite is always keyed by the
	 * country's own map id.
	 */
	private void drawFlagOnMap(CountryOnMap currentCountry) {
		Vector2 capital = countryCapitalPointOnMap.get(currentCountry.getMapId());
		if (capital == null) {
			return;
		}
		String mapId = currentCountry.isAnnexed() ? "0" + currentCountry.getAnnexedById() : currentCountry.getMapId();
		TextureRegion textureRegion = textureRegionList.get("flag_" + mapId);
		SpriteIsRender flag = new SpriteIsRender(textureRegion);
		flag.setPosition(capital.x, capital.y);
		if (!isDrawFlag(currentCountry.getCountryId()))
			flag.isNoRender = true;
		mapRenderer.addCountryFlagSprites(flag);
		countryNameSprites.put("flag_" + currentCountry.getMapId(), flag);
	}

	/**
	 * Returns false only when the country has a blocking movement point (an active one for the
	 * player, a defence for anyone else) and a military action also covers it. Allied arrivals
	 * never hide a flag; bot invasions match by target, active movements by being the player, and
	 * others by country id.
	 */
	private boolean isDrawFlag(int countryId) {
		boolean active = true;
		List<Point> allPoints = MapController.getInstance().getPointsById(countryId);
		for (Point point : allPoints) {
			if ((point.type.equals(MovementType.ACTIVE) && countryId == PlayerCountry.getInstance().getId()) ||
					(point.type.equals(MovementType.DEFENCES) && countryId != PlayerCountry.getInstance().getId())) {
				active = false;
				break;
			}
		}
		if (!active) {
			for (MilitaryAction militaryAction : MapController.getInstance().getAllMilitaryActions()) {
				if (militaryAction.getType() == MilitaryActionType.ALLIED_ARMY_CAME || militaryAction.getType() == MilitaryActionType.ALLIED_ARMY_CAME_BOT) {
					continue;
				}
				if (militaryAction.getType() == MilitaryActionType.INVASION_BOT) {
					if (countryId == militaryAction.getTargetCountryId()) {
						return false;
					}
				} else {
					if (MovementType.getType(militaryAction.getType()) == MovementType.ACTIVE) {
						if (countryId == PlayerCountry.getInstance().getId()) {
							return false;
						}
					} else {
						if (countryId == militaryAction.getCountryId()) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Hides and forgets the old capital flag before drawing the new one, so the renderer isn't
	 * left showing both.
	 */
	private void changeFlagOfAnnexedCountry(CountryOnMap country) {
		SpriteIsRender flagOld = countryNameSprites.get("flag_" + country.getMapId());
		if (flagOld != null) {
			flagOld.isNoRender = true;
		}
		countryNameSprites.remove("flag_" + country.getMapId());
		drawFlagOnMap(country);
	}

	/**
	 * Spreads grouping over free task slots 1, 2, 3 and 5, and runs it inline when all are busy.
	 * Slot 4 is never used here because nameDrawingFirstTime runs inside loadTask4.
	 */
	private void runDrawingInAsyncTask(List<CountryOnMap> countries) {
		if (loadTask1 == null || loadTask1.isDone()) {
			loadTask1 = asyncExecutor.submit(() -> {
				groupAndDrawCountriesWithCommonBorders(countries);
				return null;
			});
		} else if (loadTask2 == null || loadTask2.isDone()) {
			loadTask2 = asyncExecutor.submit(() -> {
				groupAndDrawCountriesWithCommonBorders(countries);
				return null;
			});
		} else if (loadTask3 == null || loadTask3.isDone()) {
			loadTask3 = asyncExecutor.submit(() -> {
				groupAndDrawCountriesWithCommonBorders(countries);
				return null;
			});
		} else if (loadTask5 == null || loadTask5.isDone()) {
			loadTask5 = asyncExecutor.submit(() -> {
				groupAndDrawCountriesWithCommonBorders(countries);
				return null;
			});
		} else {
			groupAndDrawCountriesWithCommonBorders(countries);
		}
	}

	/**
	 * The static change flags are cleared so the next map instance doesn't force re-rendering; all
	 * other static layout data is kept for reuse.
	 */
	@Override
	public void dispose() {
		super.dispose();
		isLanguageChanged = false;
		isPlayerCountryNameChanged = false;
		mapRenderer.dispose();
		font.dispose();
	}

	/**
	 * Groups countries by continent index. Unless forAll is set, only countries whose own name, or
	 * whose owner's name, equals the given name are kept, so the parameter carries a name rather
	 * than an id.
	 */
	private Map<Integer, List<CountryOnMap>> separateCountriesByContinents(HashMap<String, CountryOnMap> countriesOnMap, String annexedById, boolean forAll) {
		Map<Integer, List<CountryOnMap>> mapIdAndCountriesOnMap = new HashMap<>();
		for (Map.Entry entry : countriesOnMap.entrySet()) {
			String annexedByName = "";
			String countryName = "";
			if (((CountryOnMap) entry.getValue()).isAnnexed()) {
				annexedByName = CountryConstants.names[((CountryOnMap) entry.getValue()).getAnnexedById()];
			} else {
				countryName = CountryConstants.names[Integer.valueOf(((CountryOnMap) entry.getValue()).getMapId().substring(1))];
			}
			if (annexedById.equals(annexedByName) || annexedById.equals(countryName) || forAll) {
				short continent = CountryConstants.countryContinents[Integer.valueOf(((CountryOnMap) entry.getValue()).getMapId().substring(1))];
				if (mapIdAndCountriesOnMap.containsKey((int) continent)) {
					mapIdAndCountriesOnMap.get((int) continent).add((CountryOnMap) entry.getValue());
				} else {
					List<CountryOnMap> list = new ArrayList<>();
					list.add((CountryOnMap) entry.getValue());
					mapIdAndCountriesOnMap.put((int) continent, list);
				}
			}
		}
		return mapIdAndCountriesOnMap;
	}

	/**
	 * Places the emblem flag at the point with its type icon above it; types other than MILITARY
	 * and RETURN get a hidden icon. When the flag's country stands in its own location, the
	 * capital flag is hidden to avoid showing two flags.
	 */
	private void displayFlagpole(FlagpoleOnMap flagpoleOnMap) {
		int id = flagpoleOnMap.flagCountryId;
		TextureRegion textureRegion = textureRegionList.get(String.valueOf(CountryConstants.emblems[id]));
		SpriteIsRender flag = new SpriteIsRender(textureRegion);
		flag.setPosition(flagpoleOnMap.point.x - flag.getWidth() / 2, flagpoleOnMap.point.y);
		flagpoleOnMap.flagpoleSprite = flag;
		SpriteIsRender sword;
		if (flagpoleOnMap.type == FlagpoleType.MILITARY) {
			sword = getSpriteTexture("military_icon");
		} else if (flagpoleOnMap.type == FlagpoleType.RETURN) {
			sword = getSpriteTexture("return_icon");
		} else {
			sword = getSpriteTexture("military_icon");
			sword.isNoRender = true;
		}
		sword.setPosition(flagpoleOnMap.point.x - sword.getWidth() / 2, flagpoleOnMap.point.y + flag.getHeight());
		flagpoleOnMap.typeSprite = sword;
		mapRenderer.addFlagPoleSprites(sword);
		mapRenderer.addFlagPoleSprites(flag);
		String key = flagpoleOnMap.movementType + "_" + flagpoleOnMap.locationCountryId;
		flagpoleSprites.put(key, flag);
		if (id == flagpoleOnMap.locationCountryId) {
			flag = countryNameSprites.get("flag_0" + id);
			if (flag != null) {
				flag.isNoRender = true;
			}
		}
	}

	/**
	 * Spear sprites need a texture, so creation is posted to the rendering thread; the end-point
	 * sits centred on the point, raised by 4 units.
	 */
	private void displaySpear(SpearOnMap spearOnMap) {
		Gdx.app.postRunnable(() -> {
			SpriteIsRender end = getSpriteTexture("end_point");
			end.setPosition(spearOnMap.point.x - end.getWidth() / 2, spearOnMap.point.y - end.getHeight() / 2 + 4);
			spearOnMap.spearSprite = end;
			mapRenderer.addSpearSprite(end);
			String key = spearOnMap.type + "_" + spearOnMap.locationCountryId;
			spearsSprites.put(key, end);
		});
	}

	/**
	 * Removes the spear from the tap lookup so taps there no longer open its movement dialog.
	 */
	public void deleteSpear(MovementType type, int id) {
		spearsSprites.remove(type + "_" + id);
	}

	/**
	 * Entry point for a new movement; each part is optional and the line is added only once the
	 * renderer exists.
	 */
	public void displayMovement(FlagpoleOnMap flagpole, SpearOnMap spear, MovementLineOnMap line) {
		if (flagpole != null) {
			Gdx.app.postRunnable(() -> displayFlagpole(flagpole));
		}
		if (spear != null) {
			displaySpear(spear);
		}
		if (line != null && mapRenderer != null) {
			mapRenderer.addMovementLine(line);
		}
	}

	/**
	 * After the flagpole leaves the tap lookup, the capital flag's visibility is rechecked with
	 * isDrawFlag.
	 */
	public void deleteFlagpole(MovementType type, int id) {
		String key = type + "_" + id;
		flagpoleSprites.remove(key);
		SpriteIsRender sprite = countryNameSprites.get("flag_0" + id);
		if (sprite != null) {
			sprite.isNoRender = !isDrawFlag(id);
		}
	}

	public void addBanditsOnMap(int id) {
		if (mapRenderer != null) {
			mapRenderer.addBanditsOnMap(BanditsController.getInstance().getBanditsOnMapById(id));
		}
	}

	public void deleteBanditsFromMap(int id) {
		if (mapRenderer != null) {
			mapRenderer.deleteBanditsOnMap(BanditsController.getInstance().getBanditsOnMapById(id));
		}
	}

	public void changeBanditsStatus(int id, int status) {
		if (mapRenderer != null) {
			mapRenderer.changeBanditsStatus(id, status);
		}
	}

	/**
	 * Moves the camera to the next pirates point supplied by BanditsController.
	 */
	public void findPirates() {
		mapTargetCenter = BanditsController.getInstance().getNextPiratesPoint();
		setUpCamera();
	}

	/**
	 * Callbacks from the map to its host: border persistence, loading progress and logs, and taps
	 * on countries or bandits. Some are called from worker threads, such as the border reports
	 * from loadTask3.
	 */
	public interface OnMapActionListener {

		void borderOnMapUpdated(BorderOnMap borderOnMap);

		void bordersOnMapInitialized(List<BorderOnMap> borders);

		void onBanditsClicked(int banditsId, BanditType type);

		void onLog(int type, String msg);

		void loadingProgress(int progress);

		void dataLoaded();

		void onCountryClicked(int id);
	}
}
