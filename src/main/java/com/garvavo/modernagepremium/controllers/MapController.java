package com.garvavo.modernagepremium.controllers;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.badlogic.gdx.math.Vector2;
import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MovementType;
import com.garvavo.modernagepremium.libgdx.MapConstants;
import com.garvavo.modernagepremium.libgdx.model.BorderOnMap;
import com.garvavo.modernagepremium.libgdx.model.CountryOnMap;
import com.garvavo.modernagepremium.libgdx.model.FlagpoleOnMap;
import com.garvavo.modernagepremium.libgdx.model.MovementLineOnMap;
import com.garvavo.modernagepremium.libgdx.model.Point;
import com.garvavo.modernagepremium.libgdx.model.SpearOnMap;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.Bandits;
import com.garvavo.modernagepremium.models.MapNameGroupsAndLines;
import com.garvavo.modernagepremium.models.MilitaryAction;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;
import com.garvavo.modernagepremium.repository.MapBordersRepository;
import com.garvavo.modernagepremium.repository.MapCountriesRepository;
import com.garvavo.modernagepremium.repository.MapNameGroupsAndLinesRepository;
import com.garvavo.modernagepremium.updated.MovementUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.ParserForMovementLines;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Keeps the stored state of the world map (countries, borders, name groups) and the movements the
 * map shows. Movements are the military actions of the campaign list: each one gets a flagpole
 * where it starts, a spear where it ends and an arrowed line between them. They are laid out only
 * while a map is open (from collectMovementsOnMap to clearMovements); in between, add, update and
 * delete calls leave nothing to do, because the next collect reads every action afresh.
 */
public class MapController {

    private static MapController ourInstance;

    private HashMap<Integer, CountryOnMap> countriesOnMap;
    private HashMap<String, BorderOnMap> bordersOnMap;
    private HashMap<String, BorderOnMap> bordersOutsideOnMap;
    private MapNameGroupsAndLines mapNameGroupsAndLines;

    private ParserForMovementLines parser;
    private HashMap<String, Point> movementPoints;
    private List<Pair<String, Integer>> movementLines;
    /**
     * "<fromPoint>,<toPoint>" -> rank, built from movementLines; only rank 1 matters.
     */
    private final HashMap<String, Integer> lineRanks = new HashMap<>();
    private int indexedLines;

    private boolean movementsCollected;
    private final List<Movement> movements = new ArrayList<>();
    private final LinkedHashMap<String, FlagpoleOnMap> flagpoles = new LinkedHashMap<>();
    private final LinkedHashMap<String, SpearOnMap> spears = new LinkedHashMap<>();

    /**
     * One action laid out on the map. Stationary actions (an army staying abroad) have only a
     * flagpole.
     */
    private static class Movement {
        MilitaryAction action;
        MovementType movementType;
        String flagpoleKey;
        String spearKey;
        MovementLineOnMap line;
    }

    public static synchronized MapController getInstance() {
        if (ourInstance == null) {
            ourInstance = new MapController();
        }
        return ourInstance;
    }

    private MapController() {
    }

    /**
     * The next getInstance builds a new controller, which reads the stored map state again.
     */
    public void reset() {
        synchronized (MapController.class) {
            ourInstance = null;
        }
    }

    // ---------------------------------------------------------------- countries

    private synchronized HashMap<Integer, CountryOnMap> getCountries() {
        if (countriesOnMap == null) {
            countriesOnMap = new HashMap<>();
            List<CountryOnMap> list = new MapCountriesRepository().loadAll();
            if (list != null) {
                for (CountryOnMap countryOnMap : list) {
                    countryOnMap.setMapId("0" + countryOnMap.getCountryId());
                    countriesOnMap.put(countryOnMap.getCountryId(), countryOnMap);
                }
            }
            // Countries without a row (a new game) get one, all stored in one batch.
            List<CountryOnMap> missing = new ArrayList<>();
            for (int id = 0; id < CountryConstants.names.length; id++) {
                if (!countriesOnMap.containsKey(id)) {
                    CountryOnMap countryOnMap = new CountryOnMap(id);
                    countriesOnMap.put(id, countryOnMap);
                    missing.add(countryOnMap);
                }
            }
            if (!missing.isEmpty()) {
                new MapCountriesRepository().saveAll(missing);
            }
        }
        return countriesOnMap;
    }

    /**
     * Never null: a country without a stored row gets a new one, not annexed.
     */
    public synchronized CountryOnMap getCountryOnMapById(int countryId) {
        HashMap<Integer, CountryOnMap> countries = getCountries();
        CountryOnMap countryOnMap = countries.get(countryId);
        if (countryOnMap == null) {
            countryOnMap = new CountryOnMap(countryId);
            countryOnMap.setAnnexedById(-1);
            countries.put(countryId, countryOnMap);
            new MapCountriesRepository().saveAll(Collections.singletonList(countryOnMap));
        }
        return countryOnMap;
    }

    /**
     * Marks the country's map state, as its caller has just set it, as drawn and stores it.
     */
    public void update(int countryId) {
        CountryOnMap countryOnMap = getCountryOnMapById(countryId);
        countryOnMap.setUpdated(true);
        new DatabaseRepositoryImpl().update(countryOnMap);
    }

    /**
     * Drops every stored drawing state: countries are recomputed from the annexations, borders
     * and name groups are built again when the map next loads.
     */
    public void updateAll() {
        List<String> statements = new ArrayList<>();
        synchronized (this) {
            for (CountryOnMap countryOnMap : getCountries().values()) {
                countryOnMap.setUpdated(false);
                statements.add(countryOnMap.getUpdateString());
            }
        }
        if (!statements.isEmpty()) {
            new DatabaseRepositoryImpl().update(statements);
        }
        setBordersOnMap(new ArrayList<>());
        new MapBordersRepository().dropTable();
        deleteAllMapNameGroups();
    }

    // ---------------------------------------------------------------- borders

    private synchronized void loadBorders() {
        if (bordersOnMap == null || bordersOutsideOnMap == null) {
            setBordersOnMap(new MapBordersRepository().loadAll());
        }
    }

    /**
     * Borders shared by two countries, keyed "a-b". The map fills this same map on its first
     * load.
     */
    public synchronized HashMap<String, BorderOnMap> getBordersOnMap() {
        loadBorders();
        return bordersOnMap;
    }

    /**
     * Outer borders of one country, keyed "a_n".
     */
    public synchronized HashMap<String, BorderOnMap> getBordersOutsideOnMap() {
        loadBorders();
        return bordersOutsideOnMap;
    }

    /**
     * Replaces all borders; names with "-" are shared borders, the others outer ones.
     */
    public synchronized void setBordersOnMap(List<BorderOnMap> borders) {
        bordersOnMap = new HashMap<>();
        bordersOutsideOnMap = new HashMap<>();
        if (borders == null) {
            return;
        }
        for (BorderOnMap border : borders) {
            putBorder(border);
        }
    }

    public synchronized void setBorderOnMap(BorderOnMap border) {
        loadBorders();
        putBorder(border);
    }

    private void putBorder(BorderOnMap border) {
        if (border == null || border.getName() == null) {
            return;
        }
        if (border.getName().contains("-")) {
            bordersOnMap.put(border.getName(), border);
        } else {
            bordersOutsideOnMap.put(border.getName(), border);
        }
    }

    // ---------------------------------------------------------------- name groups

    /**
     * The map keeps and edits these collections directly; the methods below store them.
     */
    public synchronized MapNameGroupsAndLines getMapNameGroupsAndLines() {
        if (mapNameGroupsAndLines == null) {
            mapNameGroupsAndLines = new MapNameGroupsAndLinesRepository().load();
            if (mapNameGroupsAndLines == null) {
                mapNameGroupsAndLines = new MapNameGroupsAndLines();
            }
        }
        return mapNameGroupsAndLines;
    }

    /**
     * Stores one group's name line, replacing a stored line of the same group.
     */
    public void saveMapNameGroup(String groupName, Vector2[] line) {
        if (groupName == null || line == null || line.length < 2) {
            return;
        }
        MapNameGroupsAndLinesRepository repository = new MapNameGroupsAndLinesRepository();
        repository.delete(groupName);
        repository.save(groupName, line);
    }

    public void deleteMapNameGroup(String groupName) {
        new MapNameGroupsAndLinesRepository().delete(groupName);
    }

    /**
     * Also empties the groups the map holds, so the next load regroups every name.
     */
    public void deleteAllMapNameGroups() {
        new MapNameGroupsAndLinesRepository().dropTable();
        MapNameGroupsAndLines groups = getMapNameGroupsAndLines();
        synchronized (groups) {
            groups.getAnnexedCountriesIds().clear();
            groups.getLines().clear();
        }
    }

    /**
     * Rewrites the stored groups from the ones the map holds now.
     */
    public void saveAllMapNameGroups() {
        MapNameGroupsAndLinesRepository repository = new MapNameGroupsAndLinesRepository();
        repository.dropTable();
        repository.save(getMapNameGroupsAndLines());
    }

    // ---------------------------------------------------------------- movement points

    /**
     * Movement points of every country and the lines of the player's realm; lines of other
     * countries are added by updateCountryPoints, and pairs without a line take their nearest
     * points.
     */
    private synchronized void ensurePointsLoaded() {
        if (movementPoints != null) {
            return;
        }
        int playerId = PlayerCountry.getInstance().getId();
        Set<String> countryIds = new HashSet<>();
        countryIds.add(String.valueOf(playerId));
        List<AnnexedCountry> annexed = AnnexationController.getInstance().getAnnexedByCountryId(playerId);
        if (annexed != null) {
            for (AnnexedCountry annexedCountry : annexed) {
                countryIds.add(String.valueOf(annexedCountry.getCountryId()));
            }
        }
        parser = new ParserForMovementLines();
        movementPoints = parser.loadPointsFromTxt(playerId, UserSettingsController.isHighQualityGraphics(), countryIds);
        movementLines = parser.getLines();
        indexedLines = 0;
        lineRanks.clear();
    }

    /**
     * Moves the movement points to the current graphics quality and lays out again what the map
     * shows.
     */
    public synchronized void updateMovementPoint() {
        if (movementPoints == null) {
            return;
        }
        parser.updateCoordinatesOfPoints(UserSettingsController.isHighQualityGraphics(), movementPoints);
        if (movementsCollected) {
            List<MilitaryAction> actions = new ArrayList<>();
            for (Movement movement : movements) {
                actions.add(movement.action);
            }
            clearLayout();
            for (MilitaryAction action : actions) {
                layOut(action);
            }
        }
    }

    /**
     * Adds the movement lines of one more country, such as a new ally. Runs in the background,
     * because the parser waits for its workers.
     */
    public void updateCountryPoints(int countryId) {
        final ParserForMovementLines currentParser;
        final List<Pair<String, Integer>> lines;
        synchronized (this) {
            if (parser == null || movementLines == null) {
                return;
            }
            currentParser = parser;
            lines = movementLines;
        }
        new Thread(() -> currentParser.updatePointsList(lines, countryId, null)).start();
    }

    /**
     * Candidate points of a country ("<id>_0".."<id>_2") or of a bandits group (its own point).
     */
    private List<Point> getCandidatePoints(int id) {
        List<Point> result = new ArrayList<>();
        if (id >= BanditsController.BANDITS_ID_INDICATOR) {
            Bandits bandits = BanditsController.getInstance().getBanditsById(id);
            if (bandits != null && bandits.getPoint() != null) {
                Point point = bandits.getPoint().pointId == null ? null : movementPoints.get(bandits.getPoint().pointId);
                if (point == null) {
                    // Bandits points are the lower left corner of their icon; movements aim at its
                    // middle.
                    point = new Point(bandits.getPoint().pointId,
                            bandits.getPoint().x + MapConstants.getBanditsWidth() / 2,
                            bandits.getPoint().y + MapConstants.getBanditsHeight() / 2);
                }
                result.add(point);
            }
            return result;
        }
        for (int i = 0; i < 3; i++) {
            Point point = movementPoints.get(id + "_" + i);
            if (point != null) {
                result.add(point);
            }
        }
        return result;
    }

    private void indexLines() {
        if (movementLines == null) {
            return;
        }
        synchronized (movementLines) {
            if (movementLines.size() == indexedLines) {
                return;
            }
            for (int i = indexedLines; i < movementLines.size(); i++) {
                Pair<String, Integer> line = movementLines.get(i);
                Integer known = lineRanks.get(line.first);
                if (known == null || line.second < known) {
                    lineRanks.put(line.first, line.second);
                }
            }
            indexedLines = movementLines.size();
        }
    }

    /**
     * The pair of points a movement runs between: the best ranked line of the two, or else the
     * two nearest points. Returns null when either side has no point.
     */
    private Point[] findLine(int fromId, int toId) {
        List<Point> from = getCandidatePoints(fromId);
        List<Point> to = getCandidatePoints(toId);
        if (from.isEmpty() || to.isEmpty()) {
            return null;
        }
        indexLines();
        Point[] best = null;
        int bestRank = Integer.MAX_VALUE;
        for (Point a : from) {
            for (Point b : to) {
                Integer rank = lineRanks.get(a.pointId + "," + b.pointId);
                if (rank == null) {
                    rank = lineRanks.get(b.pointId + "," + a.pointId);
                }
                if (rank != null && rank < bestRank) {
                    bestRank = rank;
                    best = new Point[]{a, b};
                }
            }
        }
        if (best != null) {
            return best;
        }
        double bestDistance = Double.MAX_VALUE;
        for (Point a : from) {
            for (Point b : to) {
                double distance = Math.hypot(a.x - b.x, a.y - b.y);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Point[]{a, b};
                }
            }
        }
        return best;
    }

    // ---------------------------------------------------------------- movements on the map

    /**
     * Lays out every current action. Called by the map when it loads.
     */
    public synchronized void collectMovementsOnMap() {
        ensurePointsLoaded();
        clearLayout();
        movementsCollected = true;
        for (MilitaryAction action : collectActions()) {
            layOut(action);
        }
    }

    /**
     * Called when the map closes: its sprites are gone, and nothing is laid out until the next
     * collect.
     */
    public synchronized void clearMovements() {
        clearLayout();
        movementsCollected = false;
    }

    private void clearLayout() {
        for (Movement movement : movements) {
            if (movement.line != null) {
                movement.line.isDeleted = true;
            }
        }
        movements.clear();
        flagpoles.clear();
        spears.clear();
    }

    public synchronized List<FlagpoleOnMap> getFlagpolesOnMap() {
        return new ArrayList<>(flagpoles.values());
    }

    public synchronized List<SpearOnMap> getSpearsOnMap() {
        return new ArrayList<>(spears.values());
    }

    public synchronized List<MovementLineOnMap> getMovementLinesOnMap() {
        List<MovementLineOnMap> lines = new ArrayList<>();
        for (Movement movement : movements) {
            if (movement.line != null) {
                lines.add(movement.line);
            }
        }
        return lines;
    }

    public synchronized FlagpoleOnMap getFlagpoleByMovement(MovementType type, int locationCountryId) {
        return flagpoles.get(type + "_" + locationCountryId);
    }

    /**
     * Points of the flagpoles standing in the country, each carrying its movement type.
     */
    public synchronized List<Point> getPointsById(int countryId) {
        List<Point> points = new ArrayList<>();
        for (FlagpoleOnMap flagpole : flagpoles.values()) {
            if (flagpole.locationCountryId == countryId && flagpole.point != null) {
                points.add(flagpole.point);
            }
        }
        return points;
    }

    /**
     * Shows a new action on an open map. An action already shown with the same id and type is
     * replaced.
     */
    public void addMovement(MilitaryAction action) {
        if (action == null) {
            return;
        }
        deleteMovement(action.getUniqueId(), action.getType());
        FlagpoleOnMap newFlagpole;
        SpearOnMap newSpear;
        MovementLineOnMap line;
        synchronized (this) {
            if (!movementsCollected) {
                return;
            }
            int flagpolesBefore = flagpoles.size();
            int spearsBefore = spears.size();
            Movement movement = layOut(action);
            if (movement == null) {
                return;
            }
            newFlagpole = flagpoles.size() > flagpolesBefore ? flagpoles.get(movement.flagpoleKey) : null;
            newSpear = spears.size() > spearsBefore ? spears.get(movement.spearKey) : null;
            line = movement.line;
        }
        Context context = GameEngineController.getContext();
        if (context instanceof MovementUpdated) {
            ((MovementUpdated) context).displayMovement(newFlagpole, newSpear, line);
        }
    }

    /**
     * Advances a shown action: its days left, finish date and the travelled part of its line.
     */
    public synchronized void updateMovement(int uniqueId, MilitaryActionType type, int daysLeft) {
        Movement movement = findMovement(uniqueId, type);
        if (movement == null) {
            return;
        }
        movement.action.setDaysLeft(daysLeft);
        movement.action.setFinishDate(CalendarController.getInstance().getFormatTime(daysLeft));
        if (movement.line != null) {
            movement.line.daysLeft = daysLeft;
        }
    }

    /**
     * Removes a shown action. Its flagpole and spear go too once no other action shares them.
     */
    public void deleteMovement(int uniqueId, MilitaryActionType type) {
        FlagpoleOnMap removedFlagpole = null;
        SpearOnMap removedSpear = null;
        MovementType movementType;
        synchronized (this) {
            Movement movement = findMovement(uniqueId, type);
            if (movement == null) {
                return;
            }
            movements.remove(movement);
            movementType = movement.movementType;
            if (movement.line != null) {
                movement.line.isDeleted = true;
            }
            if (!isKeyUsed(movement.flagpoleKey, true)) {
                removedFlagpole = flagpoles.remove(movement.flagpoleKey);
                if (removedFlagpole != null) {
                    removedFlagpole.hide();
                }
            }
            if (movement.spearKey != null && !isKeyUsed(movement.spearKey, false)) {
                removedSpear = spears.remove(movement.spearKey);
                if (removedSpear != null) {
                    removedSpear.hide();
                }
            }
        }
        Context context = GameEngineController.getContext();
        if (context instanceof MovementUpdated) {
            if (removedFlagpole != null) {
                ((MovementUpdated) context).deleteFlagpole(movementType, type, removedFlagpole.locationCountryId);
            }
            if (removedSpear != null) {
                ((MovementUpdated) context).deleteSpear(movementType, removedSpear.locationCountryId);
            }
        }
    }

    private boolean isKeyUsed(String key, boolean flagpole) {
        for (Movement movement : movements) {
            if (key.equals(flagpole ? movement.flagpoleKey : movement.spearKey)) {
                return true;
            }
        }
        return false;
    }

    private Movement findMovement(int uniqueId, MilitaryActionType type) {
        for (Movement movement : movements) {
            if (movement.action.getUniqueId() == uniqueId && movement.action.getType() == type) {
                return movement;
            }
        }
        return null;
    }

    /**
     * Where an action starts and ends, and whose flag it carries. The player's own movements and
     * returns carry the player's flag, movements coming at the player the other country's. A bot
     * invasion runs from its invader (targetCountryId) to the attacked ally (countryId). An army
     * staying abroad stands where it stays.
     */
    private Movement layOut(MilitaryAction action) {
        MovementType movementType = MovementType.getType(action.getType());
        if (movementType == null) {
            return null;
        }
        int player = PlayerCountry.getInstance().getId();
        int other = action.getCountryId();
        int from;
        int to;
        int flagCountry;
        switch (action.getType()) {
            case INVASION_BOT:
                from = action.getTargetCountryId();
                to = other;
                flagCountry = from;
                break;
            case ALLIED_ARMY_CAME:
                from = other;
                to = other;
                flagCountry = player;
                break;
            case ALLIED_ARMY_CAME_BOT:
                from = player;
                to = player;
                flagCountry = other;
                break;
            default:
                if (movementType == MovementType.ACTIVE) {
                    from = player;
                    to = other;
                    flagCountry = player;
                } else if (movementType == MovementType.RETURN) {
                    from = other;
                    to = player;
                    flagCountry = player;
                } else {
                    from = other;
                    to = player;
                    flagCountry = other;
                }
                break;
        }
        // A flag is always a country's; a group of bandits carries none of its own.
        if (flagCountry >= BanditsController.BANDITS_ID_INDICATOR) {
            flagCountry = player;
        }

        Point start;
        Point end = null;
        if (from == to) {
            List<Point> points = getCandidatePoints(from);
            if (points.isEmpty()) {
                return null;
            }
            start = points.get(0);
        } else {
            Point[] pair = findLine(from, to);
            if (pair == null) {
                KievanLog.log("MapController -> no movement points between " + from + " and " + to);
                return null;
            }
            start = pair[0];
            end = pair[1];
        }

        Movement movement = new Movement();
        movement.action = action;
        movement.movementType = movementType;
        FlagpoleOnMap flagpole = new FlagpoleOnMap(flagCountry, from, start.copyWithType(movementType),
                movementType, action.getType());
        movement.flagpoleKey = flagpole.getKey();
        if (!flagpoles.containsKey(movement.flagpoleKey)) {
            flagpoles.put(movement.flagpoleKey, flagpole);
        }
        if (end != null) {
            SpearOnMap spear = new SpearOnMap(end.copyWithType(movementType), movementType, to);
            movement.spearKey = spear.getKey();
            if (!spears.containsKey(movement.spearKey)) {
                spears.put(movement.spearKey, spear);
            }
            movement.line = new MovementLineOnMap(start, end, movementType, action.getType(),
                    action.getUniqueId(), action.getDaysLeft(), action.getTotalDays());
        }
        movements.add(movement);
        return movement;
    }

    // ---------------------------------------------------------------- military actions

    /**
     * Every current action of the campaign list and the bot invasions of the player's allies,
     * read from their controllers.
     */
    private List<MilitaryAction> collectActions() {
        List<MilitaryAction> actions = new ArrayList<>();
        for (MilitaryAction action : CampaignsViewController.getInstance().getActionList()) {
            if (action != null) {
                actions.add(action);
            }
        }
        for (MilitaryAction action : InvasionController.getInstance().getBotActions()) {
            if (action != null) {
                actions.add(action);
            }
        }
        return actions;
    }

    public List<MilitaryAction> getAllMilitaryActions() {
        return collectActions();
    }

    /**
     * Actions of one movement type, for the movement dialog. A single dialog lists those of one
     * country, a multiple one those of every country. Bot invasions are left out: the player has
     * no information about foreign armies.
     */
    public List<MilitaryAction> getMilitaryActionsByType(MovementType type, int countryId, boolean isMultiple) {
        List<MilitaryAction> result = new ArrayList<>();
        for (MilitaryAction action : collectActions()) {
            if (action.getType() == MilitaryActionType.INVASION_BOT) {
                continue;
            }
            if (MovementType.getType(action.getType()) != type) {
                continue;
            }
            if (isMultiple || action.getCountryId() == countryId) {
                result.add(action);
            }
        }
        return result;
    }

    /**
     * The player's espionage on the given countries: those of the map (position -> country id)
     * or the single one.
     */
    public List<MilitaryAction> getEspionageForCountries(HashMap<Integer, Integer> countryIds, Integer countryId) {
        List<MilitaryAction> result = new ArrayList<>();
        for (MilitaryAction action : collectActions()) {
            if (action.getType() != MilitaryActionType.ESPIONAGE) {
                continue;
            }
            boolean inList = countryIds != null && countryIds.containsValue(action.getCountryId());
            boolean isCountry = countryId != null && action.getCountryId() == countryId;
            if (inList || isCountry) {
                result.add(action);
            }
        }
        return result;
    }

    /**
     * The action button of a movement: cancel it (armies and agents turn back, requests are
     * withdrawn), recall troops staying abroad, or send spies against an incoming army.
     */
    public void onCancelMovementClicked(MilitaryAction action) {
        if (action == null) {
            return;
        }
        switch (action.getType()) {
            case ESPIONAGE:
                SpiesController.getInstance().cancelMilitaryAction(action);
                break;
            case SABOTEUR:
                SaboteurController.getInstance().cancelMilitaryAction(action);
                break;
            case INVASION:
                InvasionController.getInstance().cancelMilitaryAction(action);
                break;
            case DIPLOMACY_ASSET:
            case TRADE_ASSET:
            case DEFENSIVE_ALLIANCE:
                DiplomacyController.getInstance().cancelMilitaryAction(action.getCountryId(), action.getType());
                break;
            case ALLIED_ARMY:
            case ALLIED_ARMY_BOT:
            case ALLIED_ARMY_CAME:
            case ALLIED_ARMY_CAME_BOT:
                AlliedArmyController.getInstance().cancelMilitaryAction(action.getUniqueId());
                break;
            case DEFENCE:
                Bundle bundle = new BundleUtil().id(action.getCountryId()).get();
                bundle.putBoolean("isSpy", true);
                bundle.putInt("InvasionId", action.getInvasionId());
                GameEngineController.onEvent(EventType.SPY_SABOTAGE, bundle);
                return;
            default:
                return;
        }
        CalendarController.getInstance().updateMovementOnMapDialog();
    }
}
