/*
 * Draws the research screen from lists filled by callers rather than from map layers: render opens
 * the batch, walks five lists in a fixed order and closes it, so each later list, and each later
 * part of a node, lands on top. Progress overlays are cut from the blue frame set by the caller;
 * until it is set, none are drawn.
 */
package com.garvavo.modernagepremium.libgdx.core;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.garvavo.modernagepremium.libgdx.model.LineResearchOnMap;
import com.garvavo.modernagepremium.libgdx.model.ResearchOnMap;
import com.garvavo.modernagepremium.libgdx.model.SpriteIsRender;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the research view: background tiles, group backgrounds with their titles, connecting
 * lines, then every research node with its progress.
 */
public class OrthogonalTiledResearch extends OrthogonalTiledMapRenderer {

    private static final float PROGRESS_RED = 0.2f;
    private static final float PROGRESS_GREEN = 0.45f;
    private static final float PROGRESS_BLUE = 1f;
    private static final float PROGRESS_ALPHA = 0.55f;

    /**
     * Draw order within each list is insertion order; the add methods only append.
     */
    private final List<SpriteIsRender> tileSprites = new ArrayList<>();
    private final List<LineResearchOnMap> backgroundSprites = new ArrayList<>();
    private final List<SpriteIsRender> titleTextSprites = new ArrayList<>();
    private final List<LineResearchOnMap> lineSprites = new ArrayList<>();
    private final List<ResearchOnMap> researchSprites = new ArrayList<>();
    /**
     * A research frame; a blue-tinted slice of it, as high as the research's share of days done,
     * marks the progress over each icon.
     */
    private TextureRegion blueTexture;
    /**
     * Reused for every node and overwritten before each draw, so drawing progress allocates
     * nothing.
     */
    private final TextureRegion progressRegion = new TextureRegion();

    public OrthogonalTiledResearch(TiledMap map) {
        super(map);
    }

    public void addTileSprites(SpriteIsRender sprite) {
        tileSprites.add(sprite);
    }

    public void addBackgroundSprites(LineResearchOnMap background) {
        backgroundSprites.add(background);
    }

    public void addTitleTextSpritesSprites(SpriteIsRender sprite) {
        titleTextSprites.add(sprite);
    }

    public void addLineSprites(LineResearchOnMap line) {
        lineSprites.add(line);
    }

    public void addResearchSprites(ResearchOnMap research) {
        researchSprites.add(research);
    }

    /**
     * Returns the live list, so a caller's changes show in the next render.
     */
    public List<ResearchOnMap> getResearchSprites() {
        return researchSprites;
    }

    public TextureRegion getBlueTexture() {
        return blueTexture;
    }

    public void setBlueTexture(TextureRegion blueTexture) {
        this.blueTexture = blueTexture;
    }

    @Override
    public void render() {
        beginRender();
        for (SpriteIsRender sprite : tileSprites) {
            drawSprite(sprite);
        }
        for (LineResearchOnMap background : backgroundSprites) {
            drawPatch(background);
        }
        for (SpriteIsRender sprite : titleTextSprites) {
            drawSprite(sprite);
        }
        for (LineResearchOnMap line : lineSprites) {
            drawPatch(line);
        }
        // Per node the progress fill sits above the icon and below the status mark and title.
        for (ResearchOnMap research : researchSprites) {
            drawSprite(research.background);
            drawSprite(research.ring);
            drawSprite(research.icon);
            drawProgress(research);
            drawSprite(research.iconStatus);
            drawSprite(research.titleText);
        }
        endRender();
    }

    private void drawSprite(SpriteIsRender sprite) {
        if (sprite != null && !sprite.isNoRender) {
            sprite.draw(batch);
        }
    }

    /**
     * Entries must not be null; only a missing drawable is skipped.
     */
    private void drawPatch(LineResearchOnMap line) {
        if (line.patchDrawable != null) {
            line.patchDrawable.draw(batch, line.getX(), line.getY(), line.getWidth(), line.getHeigth());
        }
    }

    /**
     * Fills the icon from the bottom up to the research's share of days done.
     */
    private void drawProgress(ResearchOnMap research) {
        float progress = research.getProgress();
        if (blueTexture == null || research.icon == null || progress <= 0f) {
            return;
        }
        int regionHeight = blueTexture.getRegionHeight();
        // A positive progress fills at least one row: with a 64-pixel frame, 0.005 rounds to 0 and
        // becomes 1, while 0.3 gives 19.
        int filled = Math.max(1, Math.round(regionHeight * progress));
        progressRegion.setTexture(blueTexture.getTexture());
        // Texture rows grow downward, so starting at regionY + height - filled keeps the frame's
        // lowest rows; a height of 64 with 19 filled starts at regionY + 45.
        progressRegion.setRegion(blueTexture.getRegionX(), blueTexture.getRegionY() + regionHeight - filled,
                blueTexture.getRegionWidth(), filled);
        float width = research.icon.getWidth();
        // Scales by the rows actually cut, so the slice is not stretched; a 48-unit icon with 19
        // of 64 rows gets 14.25.
        float height = research.icon.getHeight() * filled / regionHeight;
        batch.setColor(PROGRESS_RED, PROGRESS_GREEN, PROGRESS_BLUE, PROGRESS_ALPHA);
        batch.draw(progressRegion, research.icon.getX(), research.icon.getY(), width, height);
        // Restores white so later draws that take the batch colour, such as next frame's
        // nine-patches, are not tinted.
        batch.setColor(1f, 1f, 1f, 1f);
    }
}
