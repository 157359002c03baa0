/*
 * Builds the graphics a map or research view needs and moves an orthographic camera over a map of
 * mapPixelWidth by mapPixelHeight pixels. loadAllPixmap creates the font, outline shaders and an
 * offscreen frame buffer on the calling thread. It then submits five background tasks that parse
 * Tiled map layers into static collections on GdxMap and GdxResearch and decode images into the
 * static pixmap maps. Label drawing needs the GL thread, so tasks post createSea and createName
 * back with postRunnable; the fifth task waits on a volatile flag set by the first. getTexturePix
 * later turns pixmaps into cached textures, while pan, zoom and setUpCamera keep the view inside
 * the map.
 */
package com.garvavo.modernagepremium.libgdx.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES10;
import android.os.Bundle;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncResult;
import com.garvavo.modernagepremium.Constants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.LineResearchGdxType;
import com.garvavo.modernagepremium.libgdx.MapConstants;
import com.garvavo.modernagepremium.libgdx.fontUtils.ArFont;
import com.garvavo.modernagepremium.libgdx.fontUtils.ArUtils;
import com.garvavo.modernagepremium.libgdx.model.LineResearchOnMap;
import com.garvavo.modernagepremium.libgdx.model.Point;
import com.garvavo.modernagepremium.libgdx.model.ResearchOnMap;
import com.garvavo.modernagepremium.libgdx.model.ResourceOnMap;
import com.garvavo.modernagepremium.libgdx.model.SeaOnMap;
import com.garvavo.modernagepremium.libgdx.model.SpriteIsRender;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.ResByName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Only pan and zoom act on gestures; every other GestureListener callback returns false, so the
 * detector treats the gesture as not consumed and other listeners can still receive it.
 */
public class GdxBase extends ApplicationAdapter implements ApplicationListener,
GestureDetector.GestureListener {

    /**
     * Static and keyed by asset name, so every instance sees the pixmaps decoded by the background
     * tasks; loadAllPixmap replaces it with a new map, and worker threads add to it only through
     * the synchronized putPixmap.
     */
    public static HashMap<String, Pixmap> pixmapList;

    /**
     * Per-instance cache so each name's GPU texture is built from its pixmap only once;
     * textureRegionList is keyed the same way.
     */
    protected HashMap<String, Texture> textureList = new HashMap<>();
    protected HashMap<String, TextureRegion> textureRegionList = new HashMap<>();
    protected BitmapFont font;
    protected ShaderProgram fontShaderNoOutline;
    protected ShaderProgram fontShaderThinOutline;
    protected ShaderProgram fontShaderThickOutline;
    protected ShaderProgram fontShaderExtraThickOutline;
    protected OrthographicCamera camera;

    /**
     * Offscreen target that createSea and createName draw labels into before reading the pixels
     * back; its height also caps how long a rotated label may be.
     */
    protected FrameBuffer frameBuffer;

    /**
     * Both values are whole megabytes, written by countMemoryAvailable.
     */
    protected double memoryAvailable;
    protected double memoryTotal;
    /**
     * Lower bound for zooming in, set by setUpCamera: 2.4 for GdxResearch, 0.8 otherwise; zoom
     * never increases the camera past 5.
     */
    protected float minZoom;

    protected int mapPixelWidth;
    protected int mapPixelHeight;
    /**
     * setUpCamera centres on mapPlayerCenter only when mapTargetCenter is null; a target centre
     * always takes priority.
     */
    protected Point mapPlayerCenter;
    protected Point mapTargetCenter;
    /**
     * setUpCamera reads the saved camera zoom from this bundle under the key "Zoom" when a GdxMap
     * opens on the player's centre.
     */
    protected Bundle params;
    /**
     * While true, loadAllPixmap returns immediately, so the loading tasks are submitted at most
     * once while this flag stays set.
     */
    public static boolean isLoadAllPixmap;
    public static boolean alreadyStop;
    /**
     * When true, task two skips the sixty standard map tiles, and getPaddingY shifts labels by -2
     * instead of -1.
     */
    public static boolean HDGraphics;
    public static boolean clicked;
    /**
     * Static so another thread can release loadAllPixmap, which polls it every 50 ms before it
     * submits any task.
     */
    private static boolean isLoadingSettings;
    /**
     * Built with four threads while five tasks are submitted, so at least one task waits in the
     * queue until a thread frees up.
     */
    protected AsyncExecutor asyncExecutor;
    protected AsyncResult<Void> loadTask1;
    protected AsyncResult<Void> loadTask2;
    protected AsyncResult<Void> loadTask3;
    protected AsyncResult<Void> loadTask4;
    protected AsyncResult<Void> loadTask5;
    /**
     * Written by the first task's thread and polled by the fifth task's thread; volatile makes the
     * write visible across threads without a lock.
     */
    private volatile boolean isCountryPointsLoaded;
    protected boolean loading;
    /**
     * Records that createName doubled every glyph's xadvance, so the same call halves them again
     * afterwards.
     */
    protected boolean isFontSpaceChanged;
    /**
     * Created only for the "ar" locale in initFont; it reshapes Arabic text before drawing.
     */
    protected ArFont arFont;

    // it creates and adds to the texture hashmap
    public Texture getTexturePix(String name) {
        Texture texture = textureList.get(name);
        // A name with no pixmap gets a 1x1 RGB888 placeholder that is cached like a real texture,
        // so later calls return that placeholder even if a pixmap with the name arrives
        // afterwards.
        if (texture == null) {
            Pixmap pix = pixmapList.get(name);
            if (pix != null) {
                texture = new Texture(pix);
            } else {
                texture = new Texture(1, 1, Pixmap.Format.RGB888);
            }
            textureList.put(name, texture);
        }
        // The linear filter is applied on every call, not only when the texture is created.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    public SpriteIsRender getSpriteTexture(String name) {
        // Each call returns a new wrapper, but all wrappers for one name share the single cached
        // texture.
        return new SpriteIsRender(getTexturePix(name));
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        if (camera != null && camera.position != null) {
            float translateX = deltaX;
            float translateY = deltaY;
            // The next centre is checked against half the visible width (viewportWidth / 2 *
            // zoom). Example: viewport 550 and zoom 2 give a half-width of 550; with position.x at
            // 560 and deltaX 20, 560 - 20 = 540 < 550, so x snaps to 550 and this axis does not
            // move.
            if (-deltaX + camera.position.x < camera.viewportWidth / 2 * camera.zoom) {
                camera.position.x = camera.viewportWidth / 2 * camera.zoom;
                translateX = 0f;
            } else if (-deltaX + camera.position.x > mapPixelWidth - camera.viewportWidth / 2 * camera.zoom) {
                camera.position.x = mapPixelWidth - camera.viewportWidth / 2 * camera.zoom;
                translateX = 0f;
            }
            // Screen y grows downward while world y grows upward, so the vertical check adds
            // deltaY where the horizontal one subtracts deltaX.
            if (deltaY + camera.position.y < camera.viewportHeight / 2 * camera.zoom) {
                camera.position.y = camera.viewportHeight / 2 * camera.zoom;
                translateY = 0f;
            } else if (deltaY + camera.position.y > mapPixelHeight - camera.viewportHeight / 2 * camera.zoom) {
                camera.position.y = mapPixelHeight - camera.viewportHeight / 2 * camera.zoom;
                translateY = 0f;
            }
            // The drag is scaled by zoom so a swipe covers more world units when the view is
            // zoomed out; an axis that hit the edge contributes 0.
            camera.translate(-translateX * camera.zoom, translateY * camera.zoom);
            camera.update();
            // Returns false even after moving, so the pan is not consumed.
            return false;
        }
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        if (camera != null && camera.position != null) {
            // distance stays in use only while the camera is inside the map; if any edge is
            // crossed it becomes 0, so delta equals initialDistance and the step below zooms out.
            float translateZoom = distance;
            if (camera.position.x < camera.viewportWidth / 2 * camera.zoom) {
                camera.position.x = camera.viewportWidth / 2 * camera.zoom;
                translateZoom = 0f;
            } else if (camera.position.x > mapPixelWidth - camera.viewportWidth / 2 * camera.zoom) {
                camera.position.x = mapPixelWidth - camera.viewportWidth / 2 * camera.zoom;
                translateZoom = 0f;
            }
            if (camera.position.y < camera.viewportHeight / 2 * camera.zoom) {
                camera.position.y = camera.viewportHeight / 2 * camera.zoom;
                translateZoom = 0f;
            } else if (camera.position.y > mapPixelHeight - camera.viewportHeight / 2 * camera.zoom) {
                camera.position.y = mapPixelHeight - camera.viewportHeight / 2 * camera.zoom;
                translateZoom = 0f;
            }
            // delta is initialDistance minus the current finger distance. Spreading the fingers
            // makes it negative and lowers zoom (closer view); pinching makes it positive and
            // raises zoom. Each callback moves zoom by a fixed 0.02, however far the fingers
            // travel.
            float delta = initialDistance - translateZoom;
            if (delta < 0f && camera.zoom > minZoom) {
                camera.zoom += -0.02;
            }
            if (delta > 0f && camera.zoom < 5f) {
                // Zooming out is refused when the next step would show more than the map's height.
                // Example: viewport height 300 and zoom 4.6 give 300 * 4.62 = 1386, which is below
                // a 1400-pixel map, so the step is taken.
                if (camera.viewportHeight * (camera.zoom + 0.02) < mapPixelHeight) {
                    camera.zoom += 0.02;
                }
            }
            camera.update();
            // Only GdxMap instances persist the zoom, under "Zoom" in the "SharedPrefs2"
            // preferences; apply() writes asynchronously, and this happens on every zoom callback.
            if (this instanceof GdxMap) {
                SharedPreferences preferences2 = GameEngineController.getContext().getApplicationContext()
                        .getSharedPreferences("SharedPrefs2", Context.MODE_PRIVATE);
                preferences2.edit().putFloat("Zoom", camera.zoom).apply();
            }
        }

        return false;
    }

    @Override
    public void pinchStop() {

    }

    @Override
    public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer,
                         Vector2 secondPointer) {
        return false;
    }

    public static void setLoadingSettings(boolean loadingSettings) {
        isLoadingSettings = loadingSettings;
    }

    protected void setUpCamera() {
        // The viewport is always 550 world units wide, and its height follows the screen's aspect
        // ratio. Example: 1920x1080 gives an aspect of about 1.78 and a height of about 309.4.
        float aspectRatio = Gdx.graphics.getWidth() / (float) Gdx.graphics.getHeight();
        camera = new OrthographicCamera(550, 550 / aspectRatio);
        if (this instanceof GdxMap) {
            // If neither centre is set, the camera keeps its default zoom of 1 and position at the
            // origin, and the clamping below moves the view to the map's lower-left corner.
            if (mapTargetCenter == null && mapPlayerCenter != null) {
                // params must be non-null here.
                camera.zoom = params.getFloat("Zoom");
                camera.position.set(mapPlayerCenter.x, mapPlayerCenter.y, 0);
            } else if (mapTargetCenter != null) {
                camera.zoom = 0.9f;
                camera.position.set(mapTargetCenter.x, mapTargetCenter.y, 0);
            }
        } else {
            if (mapTargetCenter != null) {
                camera.zoom = 2.5f;
                camera.position.set(mapTargetCenter.x, mapTargetCenter.y, 0);
            } else {
                // Chooses the zoom at which the view shows the whole map height minus a small
                // margin. Example: a 1400-pixel map with a 309.4-unit viewport gives 4.525 - 0.02
                // = 4.505. The cap of 4.98 keeps it under the limit of 5 that zoom() respects.
                camera.zoom = mapPixelHeight / camera.viewportHeight - 0.02f;
                if (camera.zoom >= 5f) {
                    camera.zoom = 4.98f;
                }
                // The starting point is then pulled inside the map by the edge checks below.
                camera.position.set(0, 2000, 0);
            }
        }
        if (this instanceof GdxResearch) {
            minZoom = 2.4f;
        } else {
            minZoom = 0.8f;
        }
        // keep the visible area inside the map
        if (camera.position.x - camera.viewportWidth * camera.zoom / 2 < 0) {
            camera.translate(Math.abs(camera.position.x - camera.viewportWidth * camera.zoom/ 2f), 0);
        }
        if (camera.position.y - camera.viewportHeight * camera.zoom / 2f < 0) {
            camera.translate(0, Math.abs(camera.position.y - camera.viewportHeight * camera.zoom/ 2f));
        }
        if (camera.position.x + camera.viewportWidth * camera.zoom / 2f > mapPixelWidth) {
            camera.translate(-Math.abs(camera.position.x + camera.viewportWidth * camera.zoom/ 2f - mapPixelWidth), 0);
        }
        if (camera.position.y + camera.viewportHeight * camera.zoom / 2f > mapPixelHeight) {
            camera.translate(0, -Math.abs(camera.position.y + camera.viewportHeight * camera.zoom / 2f - mapPixelHeight));
        }

        camera.update();
    }

    public static TiledMap loadTiledMap(boolean isResearch) {
        TiledMap map = null;
        // Returns null on any platform other than Android.
        if (Gdx.app.getType() == ApplicationType.Android) {
            if (isResearch) {
                map = new TmxMapLoader().load("research/research.tmx");
            } else {
                map = new TmxMapLoader().load(MapConstants.getMapFile());
            }
        }
        return map;
    }

    /**
     * loading is read and written only through these synchronized accessors, so threads see each
     * other's updates.
     */
    public synchronized boolean isLoading() {
        return loading;
    }

    public synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }

    protected FileHandle getBitmapFont(String locale) {
        FileHandle fileHandle = null;
        if (Gdx.app.getType() == ApplicationType.Android) {
            // Locales are matched by substring and the first match wins, checked in the order zh,
            // ja, ar; this order must match getFontTexture so the .fnt and its page image come
            // from the same font.
            if (locale.contains("zh")) {
                fileHandle = Gdx.files.internal("map/fonts/adobe-heiti-std-r-zh-3.fnt");
            } else if (locale.contains("ja")) {
                fileHandle = Gdx.files.internal("map/fonts/adobe_heiti_std_r_ja.fnt");
            } else if (locale.contains("ar")) {
                fileHandle = Gdx.files.internal("map/fonts/ae_al_arabiya.fnt");
            } else {
                fileHandle = Gdx.files.internal("map/fonts/roboto_32.fnt");
            }
        }
        return fileHandle;
    }

    protected FileHandle getFontTexture(String locale) {
        FileHandle fileHandle = null;
        if (Gdx.app.getType() == ApplicationType.Android) {
            // Must pick the same font family as getBitmapFont for the same locale; returns null
            // off Android.
            if (locale.contains("zh")) {
                fileHandle = Gdx.files.internal("map/fonts/adobe-heiti-std-r-zh-3.png");
            } else if (locale.contains("ja")) {
                fileHandle = Gdx.files.internal("map/fonts/adobe_heiti_std_r_ja.png");
            } else if (locale.contains("ar")) {
                fileHandle = Gdx.files.internal("map/fonts/ae_al_arabiya.png");
            } else {
                fileHandle = Gdx.files.internal("map/fonts/roboto_32.png");
            }
        }
        return fileHandle;
    }

    public static ShaderProgram getShader(String fileName) {
        // Every variant shares one vertex shader and differs only in the fragment file; each call
        // compiles a new program that the caller owns.
        return new ShaderProgram(Gdx.files.internal("map/fonts/font.vert"), Gdx.files.internal("map/fonts/" + fileName));
    }

    public void createSea() {
        // Must run on the GL thread with frameBuffer bound, because it clears, draws and reads
        // pixels from whatever frame buffer is current.
        String locale = GameEngineController.getContext().getString(R.string.curent_locale);
        SpriteBatch spriteBatch = new SpriteBatch();
        GlyphLayout layout = new GlyphLayout();
        // Replaces the map created in loadAllPixmap, so only the names drawn in this call remain.
        GdxMap.pixmapSeaNames = new HashMap<>();
        for (SeaOnMap item : GdxMap.seasOnMap) {
            String seaName = ResByName.stringByName(item.getName()).toUpperCase();
            float width = item.getWidth();
            float height = item.getHeight();
            // Clears to transparent before each sea so the pixels read back for one name hold
            // nothing from the previous one.
            GLES10.glClearColor(0f, 0f, 0f, 0f);
            GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
            font.getData().setScale(1f);
            if (item.getType() == 0) {
                // Type 0 seas put each word on its own line.
                seaName = seaName.replace(" ", "\n");
            }
            layout.setText(font, seaName);
            // Line height is padded by a quarter for spacing, and the padded value also sets the
            // height of the region read back.
            float height2 = layout.height + layout.height / 4f;
            float width2 = layout.width;
            layout.reset();
            // font scale
            float scaleForName = width / width2;
            // Uses the smaller of the width and height ratios so the name fits the sea's box on
            // both axes. Example: a 200x60 box and text measuring 400 by 30 (37.5 padded) give 0.5
            // and 1.6, so the scale is 0.5.
            if (scaleForName >= height / height2) {
                scaleForName = height / height2;
            }
            font.getData().setScale(scaleForName);
            // one more check
            { /* Shrink the name if it is wider than the frame buffer */
                layout.setText(font, seaName);
                height2 = layout.height + layout.height / 4f;
                width2 = layout.width;
                layout.reset();
                // The text is drawn rotated by 90 degrees, so its width lies along the buffer's
                // vertical axis; if it is longer than the buffer height it is scaled down to fit
                // and then shrunk another 20 percent.
                if (width2 > frameBuffer.getHeight()) {
                    float scaleForName2 = frameBuffer.getHeight() / width2;
                    scaleForName2 = scaleForName * scaleForName2;
                    font.getData().setScale(scaleForName2 * 0.8f);
                    layout.setText(font, seaName);
                    height2 = layout.height + layout.height / 4f;
                    width2 = layout.width;
                    layout.reset();
                }
            }

            spriteBatch.begin();
            // start for rotation
            Matrix4 rotation = new Matrix4();
            rotation.setToRotation(0, 0, 1, 90);
            rotation.translate(new Vector3(2.5f, getPaddingY(locale, width2), 0));
            spriteBatch.setTransformMatrix(rotation);
            // Arabic text is reshaped and drawn with the default shader, because its font already
            // carries a generated border.
            if (locale.equals("ar")) {
                seaName = arFont.getText(seaName);
            } else {
                spriteBatch.setShader(getShaderForSeas(locale, width2, seaName));
            }

            // The x and y offsets come from per-locale bias factors; the target width is the sea
            // width plus 8 percent, halign 1 centres the text, and wrapping is off.
            font.draw(spriteBatch, seaName, width * getXBias(locale), height2 * calculateDividerForNames(locale),
                    width * 1.08f, 1, false);
            spriteBatch.setShader(null);
            spriteBatch.end();
            // Rows and columns are swapped relative to the text because of the rotation: the read
            // width comes from the padded text height and the read height from the sea's width.
            Pixmap pixSeaName = ScreenUtils.getFrameBufferPixmap(0, 0, (int) (height2 * 1.25), (int) (width * 1.08f));

            GdxMap.pixmapSeaNames.put(item.getName(), pixSeaName);
        }
        spriteBatch.dispose();
    }

    public void createName(String name, String countryId, Vector2 baseDrawingPoint[], String regionId) {
        String locale = GameEngineController.getContext().getString(R.string.curent_locale);
        SpriteBatch spriteBatch = new SpriteBatch();
        GlyphLayout layout = new GlyphLayout();
        // The label's length is the distance between its two base points, and its height is 22
        // percent of that.
        float length = baseDrawingPoint[0].dst(baseDrawingPoint[1]);
        float height = length * 0.22f;
        float angle = getAngle(baseDrawingPoint[0], baseDrawingPoint[1]);
        float letterForDraw = 1f;
        // The per-letter budget decides whether a name is drawn at all and which outline it gets.
        // Example: length 40 for "FRANCE" gives about 6.67, above the minimum of 5, so it is
        // drawn; a zh locale needs 12.
        float distanceForOneLetter = length / name.length();
        if (distanceForOneLetter < getSmallestSymbolWidth(locale)) {
            // A name too small to read produces no pixmap, so nothing is stored for this country
            // or region.
            spriteBatch.dispose();
            return;
        }
        GLES10.glClearColor(0f, 0f, 0f, 0f);
        GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
        font.getData().setScale(letterForDraw);
        /* widen the letter spacing of long-spaced names, except for Chinese, Japanese and Arabic */
        if (!(locale.contains("zh") || locale.contains("ja") || locale.contains("ar"))) {
            if (distanceForOneLetter > 50) {
                for (BitmapFont.Glyph[] row : font.getData().glyphs) {
                    if (row != null) {
                        for (BitmapFont.Glyph glyphAlses : row) {
                            if (glyphAlses != null) {
                                // Doubling and later halving the int xadvance restores the exact
                                // original value; the font is shared, so this call must restore it
                                // before anything else draws with it.
                                glyphAlses.xadvance += glyphAlses.xadvance;
                            }
                        }
                    }
                }
                isFontSpaceChanged = true;
            }
        }
        String text = name;
        if (locale.equals("ar")) {
            text = arFont.getText(text);
        } else {
            spriteBatch.setShader(getShaderForCountries(locale, distanceForOneLetter));
        }

        layout.setText(font, text);
        float width2 = layout.width;
        // Height is padded by half for the fit below, more than the quarter createSea uses.
        float height2 = layout.height + layout.height / 2f;//height
        layout.reset();
        // The label is drawn rotated, so its length runs along the buffer's height. A longer label
        // is trimmed evenly from both ends by moving the start point inward along the angle.
        // Example: length 1200 and a buffer height of 1000 move the start 100 units.
        if (length > frameBuffer.getHeight()) { // size test
            float offDistance = length - frameBuffer.getHeight();
            offDistance /= 2;
            // Mutates the caller's array; getBaseDrawingPoint supplies copies, so the points
            // cached in countryPointOnMap stay unchanged.
            baseDrawingPoint[0].x += offDistance * Math.cos(angle * Math.PI / 180);
            baseDrawingPoint[0].y += offDistance * Math.sin(angle * Math.PI / 180);
            length = frameBuffer.getHeight();
            height = length * 0.22f;
        }

        // Latin-script names are fitted to the length alone; zh, ja and ar names are also limited
        // by the height ratio, boosted by 1.85 or 1.65 for those scripts.
        float scaleForName = length / width2;
        float scaleHeigtForName = height / height2;
        if (locale.contains("ar")) {
            scaleHeigtForName *= 1.65f;
        } else if (locale.contains("zh") || locale.contains("ja")) {
            scaleHeigtForName *= 1.85f;
        }
        if ((locale.contains("zh") || locale.contains("ja") || locale.contains("ar"))
                && (scaleForName >= scaleHeigtForName)) {
            scaleForName = scaleHeigtForName;
        }

        float scaleForName2;
        // Short non-Arabic names are drawn at 70 percent of the fitted size and others at 98
        // percent, after the fit itself is capped at 5.2. Example: length 300 and a width of 100
        // at scale 1 give 3.0, so "PERU" is drawn at 2.1.
        if (text.length() < 5 && !(locale.equals("ar"))) {
            scaleForName2 = 0.7f;
        } else {
            scaleForName2 = 0.98f;
        }
        if (scaleForName > 5.2f) {
            scaleForName = 5.2f;
        }
        font.getData().setScale(scaleForName * scaleForName2);
        layout.setText(font, text);
        width2 = layout.width;
        height2 = layout.height + layout.height / 2f;
        layout.reset();
        spriteBatch.begin();
        // start for rotation
        Matrix4 rotation = new Matrix4();
        rotation.setToRotation(0, 0, 1, 90);
        rotation.translate(new Vector3(length * 0.02f, getPaddingY(locale, width2), 0));
        spriteBatch.setTransformMatrix(rotation);

        font.draw(spriteBatch, text, length * getXBias(locale),
                height2 * calculateDividerForNames(locale), length, 1, false);
        spriteBatch.setShader(null);
        spriteBatch.end();
        spriteBatch.dispose();

        // The read height adds 4 pixels to the length, and the read width is the padded text
        // height plus 12 percent.
        Pixmap pixCountryName = ScreenUtils.getFrameBufferPixmap(0, 0, (int) (height2 * 1.12), (int)length + 4);
        // Region labels are keyed by region id and country labels by country id, in the same map.
        if (regionId == null) {
            GdxMap.pixmapCountryList.put(countryId, pixCountryName);
        } else {
            GdxMap.pixmapCountryList.put(regionId, pixCountryName);
        }
        /* change font back */
        if (!(locale.contains("zh") || locale.contains("ja") || locale.contains("ar"))) {
            if (isFontSpaceChanged) {
                for (BitmapFont.Glyph[] row : font.getData().glyphs) {
                    if (row != null) {
                        for (BitmapFont.Glyph glyphAlses : row) {
                            if (glyphAlses != null) {
                                glyphAlses.xadvance /= 2;
                            }
                        }
                    }
                }
                isFontSpaceChanged = false;
            }
        }
    }

    protected Vector2[] getBaseDrawingPoint(String countryId, String regionId[]) {
        // Returns copies of the cached points, so callers may change them freely; returns null
        // when either point is absent.
        Vector2 baseDrawingPoint[] = new Vector2[2];
        if (regionId == null) {
            // Country keys add ".0" and ".1" to the given id; callers already pass the id with its
            // "0" prefix, matching how the first task stores name points.
            Vector2 point1 = GdxMap.countryPointOnMap.get(countryId + ".0");
            Vector2 point2 = GdxMap.countryPointOnMap.get(countryId + ".1");
            if (point1 == null || point2 == null) {
                return null;
            }
            baseDrawingPoint[0] = new Vector2(point1);
            baseDrawingPoint[1] = new Vector2(point2);
        } else {
            // Region keys take the "0" prefix here, in the same way the first task stores name
            // points.
            Vector2 point1 = GdxMap.countryPointOnMap.get("0" + regionId[0]);
            Vector2 point2 = GdxMap.countryPointOnMap.get("0" + regionId[1]);
            if (point1 == null || point2 == null) {
                return null;
            }
            baseDrawingPoint[0] = new Vector2(point1);
            baseDrawingPoint[1] = new Vector2(point2);
        }
        return baseDrawingPoint;
    }

    protected float getAngle(Vector2 point1, Vector2 point2) {
        // Angle in degrees counterclockwise from the positive x axis, in the range -180 to 180.
        // Example: from (0,0) to (1,1) gives 45.
        return (float) (Math.atan2(point2.y - point1.y, point2.x - point1.x) * 180 / Math.PI);
    }

    protected ShaderProgram getShaderForSeas(String locale, float width, String name1) {
        // The per-letter budget uses the longest line, because a name split by newlines is only as
        // wide as its longest line.
        String stringArray[] = name1.split("\n");
        int maxNameLength = 0;
        for (String string : stringArray) {
            if (string.length() > maxNameLength) {
                maxNameLength = string.length(); // the width is determined by the largest word
            }
        }
        if (locale.contains("zh") || locale.contains("ja")) {
            return fontShaderNoOutline;
        } else if (locale.contains("ar")) {
            if (width / maxNameLength > 45) {
                return fontShaderThinOutline;
            } else {
                return fontShaderNoOutline;
            }
        } else {
            // Example: a measured width of 600 and a longest line of 10 letters give 60 per
            // letter, so the thin outline is used; 30 per letter gets the extra-thick outline.
            float distanceForOneLetter = width / maxNameLength;
            if (distanceForOneLetter > 50) {
                return fontShaderThinOutline;
            } else if (distanceForOneLetter > 11) {
                return fontShaderExtraThickOutline;
            } else {
                return fontShaderNoOutline;
            }
        }
    }

    protected ShaderProgram getShaderForCountries(String locale, float distanceForOneLetter) {
        // zh and ja always get no outline. Otherwise, more room per letter gives a thinner
        // outline, and labels below the last threshold get none. Example: 30 per letter chooses
        // the thick outline for both Arabic and Latin scripts.
        if (locale.contains("zh") || locale.contains("ja")) {
            return fontShaderNoOutline;
        } else if (locale.contains("ar")) {
            if (distanceForOneLetter > 46) {
                return fontShaderThinOutline;
            } else if (distanceForOneLetter > 22) {
                return fontShaderThickOutline;
            } else if (distanceForOneLetter > 14) {
                return fontShaderExtraThickOutline;
            } else {
                return fontShaderNoOutline;
            }
        } else {
            if (distanceForOneLetter > 54) {
                return fontShaderThinOutline;
            } else if (distanceForOneLetter > 22) {
                return fontShaderThickOutline;
            } else if (distanceForOneLetter > 8) {
                return fontShaderExtraThickOutline;
            } else {
                return fontShaderNoOutline;
            }
        }
    }

    protected float getPaddingY(String locale, float width) {
        if (Gdx.app.getType() == ApplicationType.Android) {
            // zh and ja shift by a fraction of the text width; every other locale uses a fixed
            // shift that depends on HDGraphics, and any platform other than Android gets 0.
            if (locale.contains("zh")) {
                return -width * 0.065f;
            } else if (locale.contains("ja")) {
                return -width * 0.035f;
            }
            return HDGraphics ? -2.0f : -1.0f;
        }
        return 0;
    }

    protected float getSmallestSymbolWidth(String locale) {
        if (Gdx.app.getType() == ApplicationType.Android) {
            if (locale.contains("zh") || locale.contains("ja")) {
                return 12f;
            }
            // These minimum per-letter widths are compared in createName against label length
            // divided by character count.
            return locale.contains("ar") ? 6 : 5;
        }
        return 0;
    }

    protected float calculateDividerForNames(String locale) {
        // The result multiplies the padded text height to give the draw's y offset. Substring
        // checks run in order, so es, uk, pt and fr win over later rules; Arabic keeps 0.
        float divider = 0;
        if (Gdx.app.getType() == ApplicationType.Android) {
            if (locale.contains("es") || locale.contains("uk") || locale.contains("pt") || locale.contains("fr")) {
                divider = -0.10f;
            } else if (locale.contains("zh") || locale.contains("ja")) {
                divider = 0.075f;
            } else if (!locale.contains("ar")) {
                divider = -0.06f;
            }
        }
        return divider;
    }

    /**
     * Multiplies the label length or sea width to give the starting x of the draw.
     */
    private float getXBias(String locale) {
        if (Gdx.app.getType() == ApplicationType.Android) {
            if (locale.contains("ar")) {
                return -0.007f;
            }
            return -0.014f;
        }
        return 0;
    }

    protected FrameBuffer getFrameBuffer() {
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        int width2 = Gdx.graphics.getBackBufferWidth();
        int height2 = Gdx.graphics.getBackBufferHeight();
        KievanLog.main("GdxLoaded -> create() Gdx.graphics w/h, buffer w/h: " + width + "/" + height
                + ", " + width2 + "/" + height2);
        // When the logical size reads 0, the back-buffer size is used instead. Example: width 0
        // with a back buffer 1080 wide gives 1080.
        if (width == 0) {
            width = width2;
        }
        if (height == 0) {
            height = height2;
        }
        // RGBA so cleared areas stay transparent in the pixmaps read back; no depth buffer.
        return new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
    }

    protected void initShaders() {
        fontShaderThickOutline = getShader("font-thick-outline.frag");
        fontShaderThinOutline = getShader("font-thin-outline.frag");
        fontShaderNoOutline = getShader("font-no-outline.frag");
        fontShaderExtraThickOutline = getShader("font-extra-thick-outline.frag");
    }

    protected void initFont(String locale) {
        // Arabic uses a FreeType font generated at size 90 with a one-pixel black border, and its
        // character set is extended with every Arabic form from ArUtils.
        if (locale.equals("ar")) {
            FileHandle fontFile =  Gdx.files.internal("map/fonts/jf_flat.ttf");
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(fontFile);
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.characters += ArUtils.getAllChars().toString("");
            parameter.size = 90;
            parameter.color = Color.BLACK;
            parameter.borderWidth = 1;
            parameter.borderColor = Color.BLACK;
            parameter.minFilter = Texture.TextureFilter.Linear;
            parameter.magFilter = Texture.TextureFilter.Linear;
            font = generator.generateFont(parameter);
            arFont = new ArFont();
            // The generated BitmapFont keeps its own texture, so the generator can be released at
            // once.
            generator.dispose();
        } else {
            Texture fontTexture = new Texture(getFontTexture(locale));
            fontTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // The final false keeps y pointing up, the same as the camera and the sprite batch.
            font = new BitmapFont(getBitmapFont(locale), new TextureRegion(fontTexture), false);
            font.setColor(Color.BLACK);
        }
    }

    public void loadAllPixmap(final Context context) {
        if (isLoadAllPixmap) {
            return;
        }
        final String locale;
        // With a null context, the locale comes from GameEngineController's context.
        if (context == null) {
            locale = GameEngineController.getContext().getString(R.string.curent_locale);
        } else {
            locale = context.getString(R.string.curent_locale);
        }
        // disposePixmaps does nothing while any loading task is still running. The maps are then
        // replaced: pixmapList here and the renderer's map by task two.
        disposePixmaps(pixmapList);
        disposePixmaps(OrthogonalTiledMapRendererWithSprites.pixmapMapList);
        pixmapList = new HashMap<>();

        asyncExecutor = new AsyncExecutor(4);
        // Font, shaders and frame buffer are GL objects, so this method must be called on the
        // thread that owns the GL context.
        initFont(locale);
        initShaders();

        frameBuffer = getFrameBuffer();
        // wait until the settings are loaded
        while (isLoadingSettings) {
            // This blocks the calling thread, which is also the GL thread, until
            // setLoadingSettings(false) is called.
            sleep(50);
            KievanLog.main("GdxBase -> loadAllPixmap() - wait til setting loaded");
        }
        loadTask1 = asyncExecutor.submit(() -> {
            TiledMap tiledMap = loadTiledMap(false);
            // If several visible tile layers exist, the last one in layer order becomes the
            // renderer's tile layer.
            for (int i = 0; i < tiledMap.getLayers().getCount(); i++) {
                MapLayer mapLayer = tiledMap.getLayers().get(i);
                if (mapLayer.isVisible()) {
                    if (mapLayer instanceof TiledMapTileLayer) {
                        OrthogonalTiledMapRendererWithSprites.tiledMapTileLayer = (TiledMapTileLayer)mapLayer;
                    }
                }
            }

            GdxMap.countryPointOnMap = new HashMap<>();
            MapLayer namePointsLayer = tiledMap.getLayers().get("name_points");
            MapObjects namePointObjects = namePointsLayer.getObjects();
            for (int i = 0; i < namePointObjects.getCount(); i++) {
                MapObject namePoint = namePointObjects.get(i);
                float x = Float.valueOf(namePoint.getProperties().get("x").toString());
                float y = Float.valueOf(namePoint.getProperties().get("y").toString());
                Vector2 offsetPoint = new Vector2(x, y);
                // Keys are "0" plus the object name, which is the format getBaseDrawingPoint looks
                // up.
                GdxMap.countryPointOnMap.put("0" + namePoint.getName(), offsetPoint);
            }
            // Set only after every name point is stored, because task five starts building country
            // names as soon as it sees this flag.
            isCountryPointsLoaded = true;
            MapLayer polygonsLayer = tiledMap.getLayers().get("polygons");
            MapObjects polygonObjects = polygonsLayer.getObjects();
            MapLayer seasLayer = tiledMap.getLayers().get("seas_and_oceans");
            MapObjects seaObjects = seasLayer.getObjects();
            MapLayer resourcesLayer = tiledMap.getLayers().get("resources");
            MapObjects resourceObjects = resourcesLayer.getObjects();
            MapLayer capitalsLayer = tiledMap.getLayers().get("capitals");
            MapObjects capitalObjects = capitalsLayer.getObjects();
            MapLayer borderMapLayer = tiledMap.getLayers().get("borders");
            MapObjects bordersMapObjects = borderMapLayer.getObjects();
            MapLayer centerMapLayer = tiledMap.getLayers().get("centers");
            MapObjects centerMapObjects = centerMapLayer.getObjects();
            GdxMap.bordersObjects = bordersMapObjects;
            GdxMap.centerObjects = centerMapObjects;
            {
                // The static collections are recreated before filling, so data from a previous
                // load does not mix in.
                GdxMap.resourcesOnMap = new ArrayList<>();
                GdxMap.seasOnMap = new ArrayList<>();
                GdxMap.countryCapitalPointOnMap = new HashMap<>();
                GdxMap.polygons = new HashMap<>();
                GdxMap.pixmapSeaNames = new HashMap<>();
                GdxMap.pixmapCountryList = new HashMap<>();

                /** Seas_and_oceans */
                for (int i = 0; i < seaObjects.getCount(); i++) {
                    MapObject mapObjects = seaObjects.get(i);
                    SeaOnMap seaOnMap = new SeaOnMap();
                    int type = Integer.valueOf(mapObjects.getProperties().get("type").toString());
                    seaOnMap.setName(mapObjects.getName());
                    seaOnMap.setType(type);
                    seaOnMap.setWidth(Float.valueOf(mapObjects.getProperties().get("width").toString()));
                    seaOnMap.setHeight(Float.valueOf(mapObjects.getProperties().get("height").toString()));
                    seaOnMap.setX(Float.valueOf(mapObjects.getProperties().get("x").toString()));
                    seaOnMap.setY(Float.valueOf(mapObjects.getProperties().get("y").toString()));
                    // Rotation is optional in the map file; seas without it keep SeaOnMap's
                    // default.
                    if (mapObjects.getProperties().containsKey("rotation")) {
                        seaOnMap.setRotation(Float.valueOf(mapObjects.getProperties().get("rotation").toString()));
                    }
                    GdxMap.seasOnMap.add(seaOnMap);
                }
                // Posted only after seasOnMap is complete; the render thread binds the frame
                // buffer around createSea because the drawing reads from whatever buffer is bound.
                Gdx.app.postRunnable(() -> {
                    frameBuffer.begin();
                    createSea();
                    frameBuffer.end();
                    KievanLog.log((System.currentTimeMillis() - Constants.firstStartGame)/1000.0 + " seconds after all endFour");
                });
                /** Resources */
                for (int i = 0; i < resourceObjects.getCount(); i++) {
                    MapObject mapObjects = resourceObjects.get(i);
                    String name = mapObjects.getName();
                    // The name is split at its first underscore. Example: "oil_12" gives resource
                    // "oil" and territory "12".
                    int underScoreIndex = name.indexOf("_");
                    String resourceName = name.substring(0, underScoreIndex);
                    String regionId = name.substring(underScoreIndex + 1);
                    ResourceOnMap resourcesOnMap = new ResourceOnMap();
                    resourcesOnMap.fullName = name;
                    resourcesOnMap.name = resourceName;
                    resourcesOnMap.territoryId = regionId;
                    resourcesOnMap.x = Float.valueOf(mapObjects.getProperties().get("x").toString());
                    resourcesOnMap.y = Float.valueOf(mapObjects.getProperties().get("y").toString());
                    GdxMap.resourcesOnMap.add(resourcesOnMap);
                }
                /** Polygons */
                if (polygonObjects != null) {
                    // Walks the objects in reverse, so when two polygons share a name, the one
                    // with the lower index is stored last and kept.
                    for (int i = polygonObjects.getCount() - 1; i >= 0; i--) {
                        MapObject mapObject = polygonObjects.get(i);
                        PolygonMapObject polygonMapObject = (PolygonMapObject) mapObject;
                        // getTransformedVertices bakes the object's position, scale and rotation
                        // into plain vertices for the new Polygon.
                        GdxMap.polygons.put(mapObject.getName(), new Polygon(polygonMapObject.getPolygon().getTransformedVertices()));
                    }
                }
                /** Capitals */
                for (int i = 0; i < capitalObjects.getCount(); i++) {
                    MapObject mapObjects = capitalObjects.get(i);
                    float x = Float.valueOf(mapObjects.getProperties().get("x").toString());
                    float y = Float.valueOf(mapObjects.getProperties().get("y").toString());
                    Vector2 offsetPoint = new Vector2(x, y);
                    GdxMap.countryCapitalPointOnMap.put(mapObjects.getName(), offsetPoint);
                }
                /** Borders */
                for (int i = 0; i < bordersMapObjects.getCount(); i++) {
                    MapObject mapObject = bordersMapObjects.get(i);
                    // Each border object's name selects a PNG of the same name in the borders
                    // directory; it is stored in the shared pixmapList.
                    Pixmap pix = new Pixmap(Gdx.files.internal(MapConstants.getDirBorders() + mapObject.getName() + ".png"));
                    putPixmap(mapObject.getName(), pix);
                }
            }
            // The map can be released because every value used later has been copied out;
            // bordersObjects and centerObjects still refer to its object lists.
            tiledMap.dispose();
            KievanLog.log((System.currentTimeMillis() - Constants.firstStartGame)/1000.0 + " seconds after all endFirst");
            return null;
        });
        loadTask2 = asyncExecutor.submit(() -> {
            OrthogonalTiledMapRendererWithSprites.pixmapMapList = new HashMap<>();
            HashMap<String, Pixmap> pixmapMapList = OrthogonalTiledMapRendererWithSprites.pixmapMapList;
            // Without HD graphics, 5 rows of 12 give 60 tiles, loaded as map-1 to map-60 in row
            // order.
            if (!HDGraphics) {
                int i = 1;
                for (int y = 1; y < 6; y++) {
                    for (int x = 1; x < 13; x++) {
                        Pixmap mapTexture = new Pixmap(Gdx.files.internal(MapConstants.getDirMTiles() + "map-" + i + ".jpg"));
                        pixmapMapList.put("map-" + i, mapTexture);
                        i++;
                    }
                }
            }
            Pixmap arrow = new Pixmap(Gdx.files.internal(MapConstants.getDirMovements() + "arrow_gray.png"));
            pixmapMapList.put("arrow_gray", arrow);
            arrow = new Pixmap(Gdx.files.internal(MapConstants.getDirMovements() + "arrow_red.png"));
            pixmapMapList.put("arrow_red", arrow);
            arrow = new Pixmap(Gdx.files.internal(MapConstants.getDirMovements() + "arrow_blue.png"));
            pixmapMapList.put("arrow_blue", arrow);

            Pixmap animationFile;
            animationFile = new Pixmap(Gdx.files.internal(MapConstants.getDirBandits() + "pirates-animation.png")); // pirates icon
            pixmapMapList.put("pirates-animation", animationFile);
            animationFile = new Pixmap(Gdx.files.internal(MapConstants.getDirBandits() + "robbers-animation.png")); // robbers icon
            pixmapMapList.put("robbers-animation", animationFile);
            animationFile = new Pixmap(Gdx.files.internal(MapConstants.getDirBandits() + "ic_pirates_defeated.png")); // pirates defeated icon
            pixmapMapList.put("ic_pirates_defeated", animationFile);
            animationFile = new Pixmap(Gdx.files.internal(MapConstants.getDirBandits() + "ic_robbers_defeated.png")); // robbers defeated icon
            pixmapMapList.put("ic_robbers_defeated", animationFile);
            KievanLog.log((System.currentTimeMillis() - Constants.firstStartGame)/1000.0 + " seconds after all endTwo");
            return null;
        });
        loadTask3 = asyncExecutor.submit(() -> {
            TiledMap tiledMap = loadTiledMap(true);
            // Each research branch has an icon layer and a line layer in the research map.
            MapObjects economicResearch = tiledMap.getLayers().get("economy_icon").getObjects();
            MapObjects economicLinesResearch = tiledMap.getLayers().get("economy_line").getObjects();
            MapObjects militaryResearch = tiledMap.getLayers().get("military_icon").getObjects();
            MapObjects militaryLinesResearch = tiledMap.getLayers().get("military_line").getObjects();
            MapObjects diplomaticResearch = tiledMap.getLayers().get("diplomacy_icon").getObjects();
            MapObjects diplomaticLinesResearch = tiledMap.getLayers().get("diplomacy_line").getObjects();

            /** Пиксельные картинки */
            addToPixmapList("common_background");
            addToPixmapList("rare_background");
            addToPixmapList("circle_pause");
            addToPixmapList("circle_close");
            addToPixmapList("circle_current_play");
            addToPixmapList("vertical_line");
            addToPixmapList("horizontal_line");
            addToPixmapList("all_line");
            addToPixmapList("angle_line");
            addToPixmapList("ring_economy");
            addToPixmapList("ring_military");
            addToPixmapList("ring_diplomacy");
            addToPixmapList("rectangle_background");
            /** Текстурные плитки */
            addTileSetPixmap("research-1-1");
            addTileSetPixmap("research-1-2");
            addTileSetPixmap("research-2-1");
            addTileSetPixmap("research-2-2");
            addTileSetPixmap("research-3-1");
            addTileSetPixmap("research-3-2");
            addTileSetPixmap("research-4-1");
            addTileSetPixmap("research-4-2");

            long s = System.currentTimeMillis();
            Pixmap pix = new Pixmap(Gdx.files.internal("research/line_background/military_frame.png"));
            putPixmap("military_frame", pix);
            pix = new Pixmap(Gdx.files.internal("research/line_background/diplomacy_frame.png"));
            putPixmap("diplomacy_frame", pix);
            pix = new Pixmap(Gdx.files.internal("research/line_background/economic_frame.png"));
            putPixmap("economic_frame", pix);
            KievanLog.log((System.currentTimeMillis()-s)/1000.0 + " seconds after all BigResearchType endThree");

            // Reset before the three addResearch calls; any name repeated across branches keeps
            // the last one added.
            GdxResearch.researchOnMap = new HashMap<>();
            GdxResearch.lineOnMapHashMap = new HashMap<>();
            addResearch(economicResearch, economicLinesResearch);
            addResearch(militaryResearch, militaryLinesResearch);
            addResearch(diplomaticResearch, diplomaticLinesResearch);

            // clear and dispose
            tiledMap.dispose();
            KievanLog.log((System.currentTimeMillis() - Constants.firstStartGame)/1000.0 + " seconds after all endThree");
            return null;
        });
        loadTask4 = asyncExecutor.submit(() -> {
            // Frames and movement icons go into the shared pixmapList. isAsyncFinishedNotFour
            // leaves this task out, so the other four can be reported finished first.
            Pixmap pix = new Pixmap(Gdx.files.internal(MapConstants.getDirFrame() + "emblem_frame.png"));
            putPixmap("emblem_frame", pix);
            pix = new Pixmap(Gdx.files.internal(MapConstants.getDirFrame() + "flagpoles_frame.png"));
            putPixmap("flagpoles_frame", pix);
            pix = new Pixmap(Gdx.files.internal(MapConstants.getDirFrame() + "relation_frame.png"));
            putPixmap("relation_frame", pix);
            pix = new Pixmap(Gdx.files.internal(MapConstants.getDirFrame() + "resource_frame.png"));
            putPixmap("resource_frame", pix);

            addMovementsPixmap("military_icon");
            addMovementsPixmap("return_icon");
            addMovementsPixmap("end_point");
            return null;
        });
        loadTask5 = asyncExecutor.submit(() -> {
            // wait until the first game and the country name points are loaded
            while (AnnexationController.isNotLoadedFirstGame() || !isCountryPointsLoaded) {
                sleep(50);
            }
            AnnexationController annexationController = AnnexationController.getInstance();
            List<Country> countries = CountriesController.getInstance().getCountryNonSort();
            /** Названия стран */
            for (int i = countries.size() - 1; i >= 0; i--) {
                Country country = countries.get(i);
                if (annexationController.getAnnexedByCountryId(countries.get(i).getId()).size() != 0) {
                    continue;
                }
                // Country ids take the "0" prefix to match the keys the first task stores.
                final Vector2 baseDrawingPoint[] = getBaseDrawingPoint("0" + country.getId(), null);
                if (baseDrawingPoint == null) {
                    continue;
                }
                // Usually, the first point should be label base point, but it could be inverted, so we check and swap them
                if (baseDrawingPoint[0].x > baseDrawingPoint[1].x) {
                    Vector2 middle = baseDrawingPoint[0];
                    baseDrawingPoint[0] = baseDrawingPoint[1];
                    baseDrawingPoint[1] = middle;
                }
                // Each country gets its own runnable on the render thread, and its drawing points
                // are captured per iteration; countries without two name points were skipped
                // above.
                Gdx.app.postRunnable(() -> {
                    frameBuffer.begin();
                    createName(ResByName.stringById(country.getId()).toUpperCase(),
                            "0" + country.getId(), baseDrawingPoint, null);
                    frameBuffer.end();
                });
            }
            KievanLog.log((System.currentTimeMillis() - Constants.firstStartGame)/1000.0 + " seconds after all endFive");
            return null;
        });

        // AsyncExecutor.dispose shuts the pool down and waits for it to terminate, so running it
        // on a new thread keeps this method from blocking on the five tasks.
        new Thread(asyncExecutor::dispose).start();
        // Set after all tasks are submitted; the executor is disposed in the background once they end.
        isLoadAllPixmap = true;
    }

    // disposed all pixmaps
    private synchronized void disposePixmaps(Map<String, Pixmap> pixList) {
        // Pixmaps are not disposed while any task may still be writing them. Entries stay in the
        // map, and already disposed pixmaps are skipped, so a repeat call does no harm.
        if (pixList == null || !isAsyncFinishedNotPixmap()) {
            return;
        }
        Iterator it = pixList.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            if (!((Pixmap)pair.getValue()).isDisposed()) {
                ((Pixmap) pair.getValue()).dispose();
            }
        }
    }

    public boolean isAsyncFinished() {
        // Before loadAllPixmap runs, every task is null and counts as finished, so the static flag
        // is what keeps this false until loading has begun.
        return isAsyncFinishedNotPixmap() && isLoadAllPixmap;
    }

    public boolean isAsyncFinishedNotPixmap() {
        // Adds task four, the frames and movement icons, to the other four.
        return isAsyncFinishedNotFour() && (loadTask4 == null || loadTask4.isDone());
    }

    public boolean isAsyncFinishedNotFour() {
        // A task that was never submitted counts as done.
        return (loadTask1 == null || loadTask1.isDone())
                && (loadTask2 == null || loadTask2.isDone())
                && (loadTask3 == null || loadTask3.isDone())
                && (loadTask5 == null || loadTask5.isDone());
    }

    /** Research pixmap */

    public void addMovementsPixmap(String name) {
        // Movement icons are PNGs read from the movements directory.
        Pixmap pix = new Pixmap(Gdx.files.internal(MapConstants.getDirMovements() + name + ".png"));
        putPixmap(name, pix);
    }

    public void addToPixmapList(String name) {
        // Research backgrounds and frames are PNGs; research tiles are read as JPGs.
        Pixmap pix = new Pixmap(Gdx.files.internal("research/line_background/" + name + ".png"));
        putPixmap(name, pix);
    }

    public void addTileSetPixmap(String name) {
        Pixmap pix = new Pixmap(Gdx.files.internal("research/tiles/" + name + ".jpg"));
        putPixmap(name, pix);
    }

    /**
     * Static synchronized, so tasks one, three and four lock the class while they add to the
     * shared HashMap at the same time.
     */
    private static synchronized void putPixmap(String name, Pixmap pix) {
        pixmapList.put(name, pix);
    }

    public void addResearch(MapObjects researchResearchMapObject, MapObjects lineResearch) {
        /** Research icons */
        for (int i = 0; i < researchResearchMapObject.getCount(); i++) {
            MapObject mapObjects = researchResearchMapObject.get(i);
            // The icon's enum value is parsed from the map object's name, and the same name is the
            // map key, so a repeated name keeps the last entry.
            ResearchOnMap research = new ResearchOnMap(BigResearchType.fromString(mapObjects.getName()));
            research.setX(Float.valueOf(mapObjects.getProperties().get("x").toString()));
            research.setY(Float.valueOf(mapObjects.getProperties().get("y").toString()));
            GdxResearch.researchOnMap.put(mapObjects.getName(), research);
        }
        /** Lines */
        for (int i = 0; i < lineResearch.getCount(); i++) {
            MapObject mapObjects = lineResearch.get(i);
            LineResearchOnMap lineOnMap = new LineResearchOnMap();
            // Line types are parsed from the object name in the same way; width and height size
            // the line's graphic.
            lineOnMap.type = LineResearchGdxType.fromString(mapObjects.getName());
            lineOnMap.setX(Float.valueOf(mapObjects.getProperties().get("x").toString()));
            lineOnMap.setY(Float.valueOf(mapObjects.getProperties().get("y").toString()));
            lineOnMap.setWidth(Float.valueOf(mapObjects.getProperties().get("width").toString()));
            lineOnMap.setHeigth(Float.valueOf(mapObjects.getProperties().get("height").toString()));
            GdxResearch.lineOnMapHashMap.put(mapObjects.getName(), lineOnMap);
        }
    }

    public void countMemoryAvailable() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) GameEngineController.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
            // Dividing by 1048576 turns bytes into whole megabytes before widening to double.
            // Example: 3,221,225,472 bytes give 3072.
            memoryAvailable = mi.availMem / 1048576L; // megabyte
            memoryTotal = mi.totalMem / 1048576L; // megabyte
        } else {
            Runtime runtime = Runtime.getRuntime();
            // Without the system service, the values describe this process's heap: maxMemory -
            // totalMemory + freeMemory is the heap the process can still obtain.
            memoryAvailable = (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) / 1048576L;
            memoryTotal = runtime.totalMemory() / 1048576L; // megabyte
        }
    }

    public void sleep(long sleep) {
        try {
            Thread.sleep(sleep);
        } catch (InterruptedException e) {
            e.printStackTrace();
            KievanLog.error(KievanLog.getJumpMethod() + " error: " + e.getLocalizedMessage());
        }
    }
}
