/*
 * Extends the libGDX orthogonal tiled renderer to draw the map's own layers in a fixed
 * back-to-front order inside one batch. The tile layer supplies only the grid size. Tile images
 * come from pixmaps or, in HD, from files, and are cached by tile number. Other classes feed
 * sprites, movement lines and bandit groups through the add methods and the public collections,
 * and render reads them on every frame. initMapRender must run once after pixmapMapList is filled;
 * until then arrows, bandits and relation numbers are skipped. dispose frees every texture and the
 * font this class created.
 */
package com.garvavo.modernagepremium.libgdx.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.garvavo.modernagepremium.controllers.BanditsController;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.MapFilterType;
import com.garvavo.modernagepremium.libgdx.MapConstants;
import com.garvavo.modernagepremium.libgdx.model.BanditsOnMap;
import com.garvavo.modernagepremium.libgdx.model.MovementLineOnMap;
import com.garvavo.modernagepremium.libgdx.model.RelationOnMap;
import com.garvavo.modernagepremium.libgdx.model.SpriteIsRender;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Draws the world map: the landscape tiles, then borders, sea and country names, capital flags,
 * the objects of the current filter (resources or relation shields), movements and bandits. The
 * collections are filled from worker threads and from the GL thread, so they are concurrent;
 * textures are created only in initMapRender and render, which run on the GL thread.
 */
public class OrthogonalTiledMapRendererWithSprites extends OrthogonalTiledMapRenderer {

    /**
     * The map's tile layer; only its size and tile size are read, the images come from the tiles
     * folder.
     */
    public static TiledMapTileLayer tiledMapTileLayer;
    /**
     * Landscape tiles "map-1".."map-60" (SD only), arrows and bandit images, decoded by
     * GdxBase.loadAllPixmap.
     */
    public static HashMap<String, Pixmap> pixmapMapList;

    /**
     * Seconds per animation frame. A four-frame strip therefore loops every 0.6 s.
     */
    private static final float BANDITS_FRAME_DURATION = 0.15f;

    /**
     * Keyed maps, so putting a sprite under an existing key replaces the old one. Resources are
     * drawn only under the RESOURCES filter.
     */
    public final Map<String, SpriteIsRender> resource = new ConcurrentHashMap<>();
    public final List<SpriteIsRender> seaNameS = new CopyOnWriteArrayList<>();
    public final Map<String, SpriteIsRender> borderS = new ConcurrentHashMap<>();
    public final Map<String, SpriteIsRender> shieldsS = new ConcurrentHashMap<>();
    /**
     * Relation numbers are drawn as text over shieldsS, and only under the RELATIONS filter.
     */
    public final Map<String, RelationOnMap> relations = new ConcurrentHashMap<>();
    /**
     * Volatile, so a filter set from another thread is seen by the next render.
     */
    public volatile MapFilterType currentFilter = MapFilterType.LANDSCAPE;

    private final List<SpriteIsRender> textSprites = new CopyOnWriteArrayList<>();
    private final List<SpriteIsRender> countryFlagSprites = new CopyOnWriteArrayList<>();
    private final List<SpriteIsRender> flagPoleSprites = new CopyOnWriteArrayList<>();
    private final List<SpriteIsRender> spearSprites = new CopyOnWriteArrayList<>();
    private final List<MovementLineOnMap> movementLines = new CopyOnWriteArrayList<>();
    private final List<BanditsOnMap> bandits = new CopyOnWriteArrayList<>();

    /**
     * Plain HashMaps, because only the GL-thread methods (initMapRender, render, dispose) touch
     * them.
     */
    private final Map<Integer, Texture> tileTextures = new HashMap<>();
    private final Map<String, Texture> textures = new HashMap<>();
    private final Map<String, Animation<TextureRegion>> banditsAnimations = new HashMap<>();
    /**
     * Reused for every tile so that no Rectangle is allocated per frame.
     */
    private final Rectangle tileBounds = new Rectangle();
    private BitmapFont relationFont;
    /**
     * Seconds accumulated by renderBandits; it picks the current animation frame.
     */
    private float stateTime;

    public OrthogonalTiledMapRendererWithSprites(TiledMap map) {
        super(map);
    }

    /**
     * Creates the textures of arrows and bandits and the font of relation numbers. Must run on the
     * GL thread after the pixmaps are loaded.
     */
    public void initMapRender() {
        for (String name : new String[]{"arrow_gray", "arrow_red", "arrow_blue",
                "ic_pirates_defeated", "ic_robbers_defeated"}) {
            // A missing pixmap just leaves its texture out. The draw code checks for null and
            // skips that image.
            Texture texture = createTexture(name);
            if (texture != null) {
                textures.put(name, texture);
            }
        }
        addAnimation("pirates-animation");
        addAnimation("robbers-animation");
        relationFont = new BitmapFont();
        // In HD the scale is 2, matching the doubled shield size.
        relationFont.getData().setScale(MapConstants.getRelationFontScale());
        relationFont.setColor(0f, 0f, 0f, 1f);
    }

    private Texture createTexture(String name) {
        // Returns null when the pixmaps are not loaded yet, when the name is absent or when the
        // pixmap has been disposed. Every caller treats null as "nothing to draw".
        Pixmap pixmap = pixmapMapList == null ? null : pixmapMapList.get(name);
        if (pixmap == null || pixmap.isDisposed()) {
            return null;
        }
        Texture texture = new Texture(pixmap);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    /**
     * An animation strip holds its frames side by side, each as wide as a bandits icon.
     */
    private void addAnimation(String name) {
        Texture texture = createTexture(name);
        if (texture == null) {
            return;
        }
        textures.put(name, texture);
        // With the SD icon width of 52, a 208-pixel strip splits into 4 frames. The cap at the
        // texture width keeps a strip narrower than one icon as a single frame instead of none.
        int frameWidth = Math.min(MapConstants.getBanditsWidth(), texture.getWidth());
        TextureRegion[][] split = TextureRegion.split(texture, frameWidth, texture.getHeight());
        // split returns rows of regions; a strip is one row high, so only row 0 holds frames.
        Array<TextureRegion> frames = new Array<>(split[0]);
        banditsAnimations.put(name, new Animation<>(BANDITS_FRAME_DURATION, frames, Animation.PlayMode.LOOP));
    }

    public void addAllBanditsOnMap(List<BanditsOnMap> list) {
        if (list == null) {
            return;
        }
        for (BanditsOnMap banditsOnMap : list) {
            addBanditsOnMap(banditsOnMap);
        }
    }

    public void addBanditsOnMap(BanditsOnMap banditsOnMap) {
        // Null and already-present groups (by equals) are ignored, so repeated loads do not draw a
        // group twice.
        if (banditsOnMap != null && !bandits.contains(banditsOnMap)) {
            bandits.add(banditsOnMap);
        }
    }

    public void deleteBanditsOnMap(BanditsOnMap banditsOnMap) {
        if (banditsOnMap != null) {
            bandits.remove(banditsOnMap);
        }
    }

    public void changeBanditsStatus(int banditsId, int status) {
        // Every group with a matching id is updated, not just the first.
        for (BanditsOnMap banditsOnMap : bandits) {
            if (banditsOnMap.getBanditsId() == banditsId) {
                banditsOnMap.setStatus(status);
            }
        }
    }

    public void addMovementLine(MovementLineOnMap line) {
        if (line != null && !movementLines.contains(line)) {
            movementLines.add(line);
        }
    }

    public void addTextSprites(SpriteIsRender sprite) {
        // Unlike bandits and movement lines, these lists accept a sprite even if it is already
        // present.
        textSprites.add(sprite);
    }

    public void addCountryFlagSprites(SpriteIsRender sprite) {
        countryFlagSprites.add(sprite);
    }

    public void addFlagPoleSprites(SpriteIsRender sprite) {
        flagPoleSprites.add(sprite);
    }

    public void addSpearSprite(SpriteIsRender sprite) {
        spearSprites.add(sprite);
    }

    @Override
    public void render() {
        // beginRender and endRender bracket all drawing in one batch. Later calls paint over
        // earlier ones, so this order is the layer order.
        beginRender();
        renderTiles();
        renderSprites(borderS.values());
        renderSprites(seaNameS);
        renderSprites(textSprites);
        renderSprites(countryFlagSprites);
        // Under LANDSCAPE, or any other filter, neither resources nor shields are drawn.
        if (currentFilter == MapFilterType.RESOURCES) {
            renderSprites(resource.values());
        } else if (currentFilter == MapFilterType.RELATIONS) {
            renderSprites(shieldsS.values());
            // Numbers come after the shields so that they appear on top of them.
            renderRelations();
        }
        renderMovementLines();
        renderSprites(spearSprites);
        renderSprites(flagPoleSprites);
        renderBandits();
        endRender();
    }

    /**
     * Tiles are numbered row by row from the top left, "map-1" to "map-60". SD tiles come from the
     * loaded pixmaps; HD tiles are read from their files when they come into view and released
     * when they leave it.
     */
    private void renderTiles() {
        // The MapConstants defaults are used only when the tile layer is absent.
        int columns = MapConstants.getTileColumns();
        int rows = MapConstants.getTileRows();
        float tileWidth = MapConstants.getTileWidth();
        float tileHeight = MapConstants.getTileHeight();
        if (tiledMapTileLayer != null) {
            columns = tiledMapTileLayer.getWidth();
            rows = tiledMapTileLayer.getHeight();
            tileWidth = tiledMapTileLayer.getTileWidth();
            tileHeight = tiledMapTileLayer.getTileHeight();
        }
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                // With 12 columns, row 1 and column 2 give index 1*12+2+1 = 15, that is "map-15".
                // Row 0 is the top row: with 5 rows it sits at y = 4*tileHeight, because y grows
                // upward.
                int index = row * columns + column + 1;
                float x = column * tileWidth;
                float y = (rows - 1 - row) * tileHeight;
                tileBounds.set(x, y, tileWidth, tileHeight);
                // Off-screen HD tiles are disposed so that only visible ones stay in memory. SD
                // textures stay cached once made.
                if (!viewBounds.overlaps(tileBounds)) {
                    if (GdxBase.HDGraphics) {
                        releaseTile(index);
                    }
                    continue;
                }
                Texture texture = getTileTexture(index);
                if (texture != null) {
                    batch.draw(texture, x, y, tileWidth, tileHeight);
                }
            }
        }
    }

    private Texture getTileTexture(int index) {
        Texture texture = tileTextures.get(index);
        if (texture != null) {
            return texture;
        }
        // The pixmap is tried first. HD tiles are not among the pixmaps, so they are read as jpg
        // files from the tiles folder.
        Texture created = createTexture("map-" + index);
        if (created == null && GdxBase.HDGraphics) {
            FileHandle file = Gdx.files.internal(MapConstants.getDirMTiles() + "map-" + index + ".jpg");
            if (file.exists()) {
                created = new Texture(file);
                created.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
        }
        // A failed lookup is not cached, so the tile is tried again on the next frame.
        if (created != null) {
            tileTextures.put(index, created);
        }
        return created;
    }

    private void releaseTile(int index) {
        // Removing before disposing means the cache never hands out a disposed texture.
        Texture texture = tileTextures.remove(index);
        if (texture != null) {
            texture.dispose();
        }
    }

    private void renderSprites(Iterable<SpriteIsRender> sprites) {
        for (SpriteIsRender sprite : sprites) {
            // isNoRender hides a sprite without removing it. Sprites outside the view are culled.
            if (!sprite.isNoRender && sprite.getBoundingRectangle().overlaps(viewBounds)) {
                sprite.draw(batch);
            }
        }
    }

    private void renderRelations() {
        if (relationFont == null) {
            return;
        }
        for (RelationOnMap relation : relations.values()) {
            // Culling tests the text's anchor point, not a bounding box.
            if (!relation.isNoRender && relation.relationLevel != null
                    && viewBounds.contains(relation.getX(), relation.getY())) {
                relationFont.draw(batch, relation.relationLevel, relation.getX(), relation.getY());
            }
        }
    }

    /**
     * Arrows are laid along the line one and a half arrow widths apart, turned to its direction.
     * Those on the travelled part use the movement's colour, the rest are grey.
     */
    private void renderMovementLines() {
        Texture gray = textures.get("arrow_gray");
        // The CopyOnWriteArrayList iterator walks a snapshot, so removing deleted lines inside the
        // loop does not disturb it.
        Iterator<MovementLineOnMap> iterator = movementLines.iterator();
        while (iterator.hasNext()) {
            MovementLineOnMap line = iterator.next();
            if (line.isDeleted) {
                movementLines.remove(line);
                continue;
            }
            Texture colour = textures.get(line.getArrowName());
            if (line.start == null || line.end == null || colour == null || gray == null) {
                continue;
            }
            float dx = line.end.x - line.start.x;
            float dy = line.end.y - line.start.y;
            float length = (float) Math.sqrt(dx * dx + dy * dy);
            // Lines shorter than a pixel are skipped, which also keeps the divisions by length
            // below away from zero.
            if (length < 1f) {
                continue;
            }
            float width = colour.getWidth();
            float height = colour.getHeight();
            // For a 20-pixel arrow the step is 30, so on a 100-pixel line arrows sit at 10, 40 and
            // 70. With a progress of 0.5, the first two (0.1 and 0.4 of the length) are coloured
            // and the third (0.7) is grey.
            float step = width * 1.5f;
            // The rotation origin is the arrow's centre, so each arrow turns in place along the
            // line.
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
            float progress = line.getProgress();
            for (float distance = step / 2f; distance < length; distance += step) {
                float x = line.start.x + dx * distance / length;
                float y = line.start.y + dy * distance / length;
                if (!viewBounds.contains(x, y)) {
                    continue;
                }
                // Progress is compared with the fraction of the line covered so far, a value from
                // 0 to 1.
                Texture arrow = distance / length <= progress ? colour : gray;
                batch.draw(arrow, x - width / 2f, y - height / 2f, width / 2f, height / 2f, width, height,
                        1f, 1f, angle, 0, 0, arrow.getWidth(), arrow.getHeight(), false, false);
            }
        }
    }

    /**
     * Active groups are animated, defeated ones show their defeated icon; pending and hidden ones
     * are not drawn.
     */
    private void renderBandits() {
        // Time advances once per frame, before the loop, so all groups share one clock. Without
        // Gdx.graphics the animations stand still.
        stateTime += Gdx.graphics == null ? 0f : Gdx.graphics.getDeltaTime();
        for (BanditsOnMap banditsOnMap : bandits) {
            // Groups without a point are skipped before their rectangle is read.
            if (banditsOnMap.getPoint() == null) {
                continue;
            }
            Rectangle rectangle = banditsOnMap.getRectangle();
            if (!rectangle.overlaps(viewBounds)) {
                continue;
            }
            boolean robbers = banditsOnMap.getType() == BanditType.ROBBERS;
            if (banditsOnMap.getStatus() == BanditsController.BANDITS_ACTIVE) {
                Animation<TextureRegion> animation = banditsAnimations.get(robbers ? "robbers-animation" : "pirates-animation");
                if (animation != null) {
                    batch.draw(animation.getKeyFrame(stateTime), rectangle.x, rectangle.y, rectangle.width, rectangle.height);
                }
            } else if (banditsOnMap.getStatus() == BanditsController.BANDITS_DEFEATED) {
                Texture defeated = textures.get(robbers ? "ic_robbers_defeated" : "ic_pirates_defeated");
                if (defeated != null) {
                    batch.draw(defeated, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
                }
            }
        }
    }

    @Override
    public void dispose() {
        for (Texture texture : tileTextures.values()) {
            texture.dispose();
        }
        tileTextures.clear();
        for (Texture texture : textures.values()) {
            texture.dispose();
        }
        textures.clear();
        // The animations refer to strip textures disposed just above, so they are dropped too.
        banditsAnimations.clear();
        if (relationFont != null) {
            relationFont.dispose();
            // Set to null so that renderRelations skips drawing instead of using a disposed font.
            relationFont = null;
        }
        super.dispose();
    }
}
