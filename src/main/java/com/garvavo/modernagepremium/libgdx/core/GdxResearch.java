/*
 * Builds and draws one research tree map, picked by the BigResearchGdxType in the bundle. create()
 * waits for async pixmap loading, then builds the font, background tiles, research nodes and
 * connecting lines. It registers all of them with the OrthogonalTiledResearch renderer and reports
 * progress to the listener as it goes. Text labels are drawn into the bound frame buffer and
 * copied out as sprites by getTextSprite. The first render() call finishes setup. After that,
 * updateResearch and researchDayChange refresh icons, line alpha and day counts in the shared
 * static maps, and tap() opens the dialog for a touched node.
 */
package com.garvavo.modernagepremium.libgdx.core;

import android.opengl.GLES10;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.ScreenUtils;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.enums.BigResearchGdxType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.factories.BigResearchFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.libgdx.model.LineResearchOnMap;
import com.garvavo.modernagepremium.libgdx.model.Point;
import com.garvavo.modernagepremium.libgdx.model.ResearchOnMap;
import com.garvavo.modernagepremium.libgdx.model.SpriteIsRender;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GdxResearch extends GdxBase {

    private OrthogonalTiledResearch tiledMapRenderer;
    private GlyphLayout glyphLayout;
    private SpriteBatch batch;
    private BitmapFont font;
    /**
     * Line spacing for wrapped labels: the measured height of the pause string plus one third of
     * it.
     */
    private static float textHeight;
    private boolean researchLoaded;
    private long tStart;

    /**
     * Keyed by the String.valueOf of a research or line type. These are static, so every instance
     * shares them, and both must be filled before create() runs because it reads them directly.
     */
    public static HashMap<String, ResearchOnMap> researchOnMap;
    public static HashMap<String, LineResearchOnMap> lineOnMapHashMap;

    private BigResearchGdxType gdxType;
    /**
     * Set to true by the first render() of any instance, and never reset here.
     */
    public static boolean firstLoadingSucces;

    public interface OnMapActionListener {

        void dataLoaded();
        /**
         * create() passes 5, 10, 15, 10 and 5 in that order, so each value is a step to add rather
         * than a running total.
         */
        void loadingProgress(int progressAdd);
        void onLog(int logRIGHT, String message);
    }

    private OnMapActionListener listener;

    /**
     * The bundle must hold a serializable "BigResearchGdxType"; a "mission" string is optional and
     * only selects where the camera centres.
     */
    public GdxResearch(OnMapActionListener l, Bundle params) {
        listener = l;
        this.params = params;
    }

    @Override
    public void create() {
        // Stays in the loading state until the first render() call clears it.
        setLoading(true);
        tStart = System.currentTimeMillis();
        loadAllPixmap(null);
        // Busy-waits on the calling thread in 50 ms steps, because the pixmaps read below must
        // exist before any texture is built from them.
        while (!isAsyncFinished()) {
            /*
             * wait until async finishes
             */
            sleep(50);
        }
        listener.onLog(2,"GdxResearch loading -> create() initializing Research started...");
        listener.loadingProgress(5);
        textureList = new HashMap<>();
        fontShaderNoOutline =getShader("font-no-outline.frag");
        listener.loadingProgress(10);
        // World size of the research map in pixels; the tile grid below spans about this area.
        mapPixelWidth = 7720;
        mapPixelHeight = 4000;

        gdxType = (BigResearchGdxType) params.getSerializable("BigResearchGdxType");
        BigResearchType mission = null;
        if (params.containsKey("mission")) {
            mission = BigResearchType.fromString(params.getString("mission"));
        }

        // Routes gestures to this class, so tap() below receives touches.
        Gdx.input.setInputProcessor(new GestureDetector(this));
        batch = new SpriteBatch();
        locale = GameEngineController.getContext().getString(R.string.curent_locale);
        Texture texture = new Texture(getFontTexture(locale));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font = new BitmapFont(getBitmapFont(locale), new TextureRegion(texture), false);
        font.setColor(Color.BLACK);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        glyphLayout = new GlyphLayout();
        glyphLayout.setText(font, GameEngineController.getContext().getString(R.string.pause));
        // Measure once, then reset, so the layout object can be reused for title widths later.
        textHeight = glyphLayout.height + glyphLayout.height / 3;
        glyphLayout.reset();
        frameBuffer = getFrameBuffer();
        tiledMapRenderer = new OrthogonalTiledResearch(null);

        listener.loadingProgress(15);

        // Lays out a 4 by 2 grid of tiles, each scaled twice. For example, i = 5 gives x = 2 and y
        // = 1, so tile "research-3-2" goes at (4342, 2500).
        for (int i = 0; i < 8; i++) {
            int x = i / 2;
            int y = i % 2;
            SpriteIsRender sprite = getSpriteTexture("research-" + (x + 1) + "-" + (y + 1));
            sprite.setPosition(482 + x * 1930, 500 + y * 2000);
            sprite.setScale(2);
            tiledMapRenderer.addTileSprites(sprite);
        }

        // Keeps the enum order of the types in this tree; each type's index in this list later
        // picks its icon cell in the atlas.
        ArrayList<BigResearchType> types = new ArrayList<>();
        for (int j = 0; j < BigResearchType.values().length; j++) {
            if (gdxType == BigResearchFactory.getResearchGdx(BigResearchType.values()[j])) {
                types.add(BigResearchType.values()[j]);
            }
        }

        // Loads the three status sprites up front, so the lookups in the node loop and in
        // updateResearch reuse them.
        getSpriteTexture("circle_close");
        getSpriteTexture("circle_current_play");
        getSpriteTexture("circle_pause");
        Texture textureAtlas;
        int col;
        // Each tree has its own icon atlas. Diplomacy and military atlases have 4 columns per row;
        // every other tree uses the economic atlas with 5.
        switch (gdxType) {
            case DIPLOMACY_GDX:
                textureAtlas  = new Texture(pixmapList.get("diplomacy_frame"));
                col = 4;
                break;
            case MILITARY_GDX:
                textureAtlas  = new Texture(pixmapList.get("military_frame"));
                col = 4;
                break;
            default:
                textureAtlas  = new Texture(pixmapList.get("economic_frame"));
                col = 5;
                break;
        }
        textureAtlas .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Cuts the atlas into 285 by 285 cells, indexed [row][column].
        TextureRegion[][] frames = TextureRegion.split(textureAtlas , 285, 285);
        BigResearchController.getInstance().setBitmapFrame(BigResearchFactory.getFrame(gdxType));
        // The batch keeps the no-outline shader, and the frame buffer stays bound until the end of
        // create(), so every getTextSprite call below draws into it.
        batch.setShader(fontShaderNoOutline);
        frameBuffer.begin();

        for (int i = 0; i < types.size(); i++) {
            // Maps the list index to a grid cell. For example, i = 6 with col = 5 gives row 1,
            // column 1.
            TextureRegion frameRegion = frames[i / col][i % col];
            frameRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
             // Types with no entry in the shared map are skipped, but they still use up an atlas
             // cell index.
             ResearchOnMap res = researchOnMap.get(String.valueOf(types.get(i)));
            if (res != null) {
                res.background = getSpriteTexture(BigResearchFactory.getIconBackground(res.type));
                res.background.setPosition(res.getX() + 256, res.getY() + 82);
                res.ring = getSpriteTexture(BigResearchFactory.getRingResearch(BigResearchFactory.getResearchGdx(res.type)));
                res.ring.setPosition(res.getX() + 9, res.getY() + 31);
                // Status priority: requirements not met shows the closed icon; the current
                // research shows the play icon; days already spent shows pause; with no days spent
                // it also uses pause but hides it.
                boolean needIsInvisible = false;
                if (BigResearchFactory.isRequirementsDisable(res.type)) {
                    res.iconStatus = getSpriteTexture("circle_close");
                } else if (PlayerCountry.getInstance().getCurrentResearch() == res.type) {
                    res.iconStatus = getSpriteTexture("circle_current_play");
                } else if (BigResearchController.getInstance().getDays(res.type) > 0 && PlayerCountry.getInstance().getCurrentResearch() != res.type) {
                    res.iconStatus = getSpriteTexture("circle_pause");
                } else {
                    res.iconStatus = getSpriteTexture("circle_pause");
                    needIsInvisible = true;
                }
                res.iconStatus.setPosition(res.getX() + 17, res.getY() + 38);
                res.iconStatus.isNoRender = needIsInvisible;

                res.icon = new SpriteIsRender(frameRegion);
                // The first node's frame region becomes the renderer's blue texture.
                if (tiledMapRenderer.getBlueTexture() == null){
                    tiledMapRenderer.setBlueTexture(frameRegion);
                }
                res.icon.setPosition(res.getX() + 20, res.getY() + 38);
                res.titleText = getTextSprite(GameEngineController.getContext().getString(BigResearchFactory.getTitleText(res.type)), Color.WHITE, false);
                // Titles run vertically. The position subtracts the sprite height so the text ends
                // at 528 above the node's y.
                res.titleText.setRotation(270);
                res.titleText.scale(0.6f);
                res.titleText.setPosition(res.getX() + 830, res.getY() + 528 - res.titleText.getHeight());

                res.days = BigResearchController.getInstance().getDays(res.type);
                res.maxDays = BigResearchFactory.getTotalDays(res.type);

                if (mission != null && mission.equals(res.type)) {
                    // The camera target is the node's background, shifted right by a third of its
                    // width, at the background's y.
                    mapTargetCenter = new Point((int)(res.getX() + 256 + res.background.getWidth() / 3), (int) (res.getY() + 82));
                }

                tiledMapRenderer.addResearchSprites(res);
            }
        }

        listener.loadingProgress(10);

        // Only lines whose type belongs to this tree get a drawable here; updateResearch relies on
        // that by skipping entries whose patchDrawable is null.
        for (Map.Entry<String, LineResearchOnMap> entry : lineOnMapHashMap.entrySet()) {
            LineResearchOnMap lineSpriteResearch = entry.getValue();
            if (gdxType == BigResearchFactory.getResearchGdx(lineSpriteResearch.type)) {
                String it = BigResearchFactory.getTypeLineSprite(lineSpriteResearch.type);
                // Group backgrounds are faint nine-patch boxes with a large title. The continue
                // skips the line alpha rules below, so their 0.1 alpha is kept.
                if (it.equals("rectangle_background")) {
                    lineSpriteResearch.patchDrawable = new NinePatchDrawable(new NinePatch(getTexturePix(it), 20, 20, 20, 20));
                    lineSpriteResearch.patchDrawable.getPatch().getColor().a = 0.1f;
                    tiledMapRenderer.addBackgroundSprites(lineSpriteResearch);
                    String title = BigResearchFactory.getTitleBackground(lineSpriteResearch.type);
                    glyphLayout.setText(font, title);
                    float textLenth = glyphLayout.width;
                    glyphLayout.reset();
                    // The colour components are fractions of 255 as sRGB-style floats, with full
                    // opacity.
                    SpriteIsRender fontSprite = getTextSprite(title, new Color(0.35546875f, 0.1328125f, 0.05859375f, 1f), true);
                    fontSprite.setRotation(270);
                    fontSprite.setScale(2);
                    // Shifts the title left by its measured unscaled width from an offset of 1300,
                    // and places it 200 above the box top minus the sprite height.
                    fontSprite.setPosition(lineSpriteResearch.getX() + 1300 - textLenth, lineSpriteResearch.getY() + lineSpriteResearch.getHeigth() + 200 - fontSprite.getHeight());
                    tiledMapRenderer.addTitleTextSpritesSprites(fontSprite);
                    continue;
                } else if (it.equals("horizontal_line") || it.equals("all_line")) {
                    // NinePatch borders are given as left, right, top and bottom. These styles
                    // only keep 20-pixel end caps horizontally, angle lines keep all four, and the
                    // remaining style keeps only top and bottom.
                    lineSpriteResearch.patchDrawable = new NinePatchDrawable(new NinePatch(getTexturePix(it), 20, 20, 0, 0));
                } else if (it.equals("angle_line")) {
                    lineSpriteResearch.patchDrawable = new NinePatchDrawable(new NinePatch(getTexturePix(it), 20, 20, 20, 20));
                } else {
                    lineSpriteResearch.patchDrawable = new NinePatchDrawable(new NinePatch(getTexturePix(it), 0, 0, 20, 20));
                }
                // Lines flagged invisible by the factory are drawn at 0.3 alpha instead of being
                // removed.
                if (BigResearchFactory.isLineInvisible(lineSpriteResearch.type)) {
                    lineSpriteResearch.patchDrawable.getPatch().getColor().a = 0.3f;
                } else {
                    lineSpriteResearch.patchDrawable.getPatch().getColor().a = 1;
                }
                tiledMapRenderer.addLineSprites(lineSpriteResearch);
            }
        }

        listener.loadingProgress(5);
        // getTextSprite draws with this font, so every text sprite has to be built before this
        // point.
        if (font != null)
            font.dispose();
        // Unbinds the frame buffer only after every label has been drawn and copied from it.
        frameBuffer.end();
    }

    private String locale;

    /**
     * Draws the title into the currently bound buffer, then reads a fixed region back as a new
     * sprite. It is synchronized on this instance because each call clears and reuses the same
     * target area.
     */
    public SpriteIsRender getTextSprite(String title, Color color, boolean isRotate) {
        synchronized (this) {
            // Clearing to transparent black means only this call's text ends up in the captured
            // region.
            GLES10.glClearColor(0, 0, 0, 0f);
            GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);

            // For Arabic, the characters are reversed before the text is wrapped and drawn.
            if (locale.equals("ar")) {
                StringBuilder b = new StringBuilder(title);
                b = b.reverse();
                title = b.toString();
            }

            // Wrap width in characters, chosen by locale; any unlisted locale falls back to 20.
            int colSize;
            switch (locale){
                case "en":
                    colSize = 20;
                    break;
                case "zh":
                case "ja":
                    colSize = 14;
                    break;
                case "tr":
                    colSize = 22;
                    break;
                case "ar":
                    colSize = 30;
                    break;
                default:
                    colSize = 20;
                    break;
            }

            // Rotated background titles always wrap at 35, whatever the locale.
            if (isRotate) {
                colSize = 35;
            }

            ArrayList<String> items = StringsFactory.getSmallDivideText(colSize, title, null);
            // At most three wrapped lines are drawn; any further lines are dropped.
            int lines = 3;
            if (items.size() <= 3) {
                lines = items.size();
            }

            font.setColor(color);
            batch.begin();
            Matrix4 matrix4 = new Matrix4();
            // Rotates the batch 90 degrees around z and translates by (1, -1), so the text comes
            // out rotated in the captured image.
            matrix4.setToRotation(0, 0, 1, 90);
            Vector3 pos = new Vector3(1, -1, 0);
            matrix4.translate(pos);
            batch.setTransformMatrix(matrix4);
            for (int i = 0; i < lines; i++) {
                // Draws the lines last-first with offsets from the centre. For three lines, item 2
                // goes at y = -2 times textHeight, item 1 at -textHeight and item 0 at 0.
                font.draw(batch, items.get(lines - i -1), 0, (int) (textHeight * (i - (lines * 0.5 + 0.5))));
            }
            batch.end();
            TextureRegion region;
            // The captured width of 3.3 times textHeight fits the three lines; the height is a
            // fixed 700 pixels starting from the origin.
            region = ScreenUtils.getFrameBufferTexture(0, 0, (int)(textHeight * 3.3), 700);
            TextureRegion regionNew = new TextureRegion(region);
            regionNew.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            return new SpriteIsRender(regionNew);
        }
    }

    /**
     * Refreshes state after research progress changes, without rebuilding sprites or text. Node
     * entries of other trees are skipped by type.
     */
    public void updateResearch() {
        for (Map.Entry<String, ResearchOnMap> entry : researchOnMap.entrySet()) {
            ResearchOnMap res = entry.getValue();
            if (gdxType == BigResearchFactory.getResearchGdx(res.type)) {
                boolean needIsInvisible = false;
                // Uses the same status priority as create(), so icons stay consistent after an
                // update.
                if (BigResearchFactory.isRequirementsDisable(res.type)) {
                    res.iconStatus = getSpriteTexture("circle_close");
                } else if (PlayerCountry.getInstance().getCurrentResearch() == res.type) {
                    res.iconStatus = getSpriteTexture("circle_current_play");
                } else if (BigResearchController.getInstance().getDays(res.type) > 0 && PlayerCountry.getInstance().getCurrentResearch() != res.type) {
                    res.iconStatus = getSpriteTexture("circle_pause");
                } else {
                    res.iconStatus = getSpriteTexture("circle_pause");
                    needIsInvisible = true;
                }
                res.iconStatus.setPosition(res.getX() + 17, res.getY() + 38);
                res.iconStatus.isNoRender = needIsInvisible;
                res.days = BigResearchController.getInstance().getDays(res.type);
                res.maxDays = BigResearchFactory.getTotalDays(res.type);
            }
        }

        for (Map.Entry<String, LineResearchOnMap> entry : lineOnMapHashMap.entrySet()) {
            LineResearchOnMap lineSpriteResearch = entry.getValue();
            if (lineSpriteResearch != null && lineSpriteResearch.patchDrawable != null) {
                if (gdxType == BigResearchFactory.getResearchGdx(lineSpriteResearch.type)) {
                    String it = BigResearchFactory.getTypeLineSprite(lineSpriteResearch.type);
                    // Group backgrounds keep their fixed 0.1 alpha; only connecting lines switch
                    // between 0.3 and 1.
                    if (!it.equals("rectangle_background")) {
                        if (BigResearchFactory.isLineInvisible(lineSpriteResearch.type)) {
                            lineSpriteResearch.patchDrawable.getPatch().getColor().a = 0.3f;
                        } else {
                            lineSpriteResearch.patchDrawable.getPatch().getColor().a = 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates only the day count; the status icon keeps its old value until updateResearch runs.
     */
    public void researchDayChange(BigResearchType type) {
        ResearchOnMap res = researchOnMap.get(String.valueOf(type));
        if (res != null) {
            res.days = BigResearchController.getInstance().getDays(res.type);
        }
    }

    @Override
    public void render() {
        // Camera setup and the loaded callback wait for the first frame, so they run on the render
        // thread after create() has finished.
        if (!researchLoaded) {
            setUpCamera();
            firstLoadingSucces = true;
            researchLoaded = true;
            listener.dataLoaded();
            setLoading(false);
            // Logs the time elapsed since create() started, in seconds.
            listener.onLog(2,"GdxResearch -> create() finished! Loading time: " + (System.currentTimeMillis() - tStart) / 1000d + " seconds");
        }
        if (researchLoaded) {
            // Clears to a dark red before the tiles and sprites are drawn.
            Gdx.gl.glClearColor(.2f, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            camera.update();
            tiledMapRenderer.setView(camera);
            tiledMapRenderer.render();
        }
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        // Converts screen coordinates to world coordinates when a camera exists; otherwise the raw
        // screen point is tested.
        Vector3 vector3 = new Vector3(x, y, 0);
        if (camera != null){
            camera.unproject(vector3);
        }
        // While clicked is set, taps open no dialog; this method never clears it.
        if (!clicked) {
            // Searches from the last-added node to the first and stops at the first node whose
            // background or icon contains the point.
            for (int i = tiledMapRenderer.getResearchSprites().size() - 1; i >= 0; i--) {
                ResearchOnMap res = (ResearchOnMap) tiledMapRenderer.getResearchSprites().get(i);
                if (res.background.getBoundingRectangle().contains(vector3.x, vector3.y) || res.icon.getBoundingRectangle().contains(vector3.x, vector3.y)) {
                    clicked = true;
                    GameEngineController.onEvent(EventType.BIG_RESEARCH_DIALOG, new BundleUtil().type(res.type.name()).get());
                    break;
                }
            }
        }
        // Redraws at once, then starts the click timer; returning false leaves the gesture
        // unconsumed.
        render();
        TimerController.getInstance().startGdxClick();
        return false;
    }
}
