package com.garvavo.modernagepremium.libgdx.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garvavo.modernagepremium.libgdx.MapConstants;

/**
 * A sprite the renderers skip while isNoRender is set, so map objects can be hidden and shown
 * again without being removed.
 */
public class SpriteIsRender extends Sprite {

    public boolean isNoRender;

    public SpriteIsRender(Texture texture) {
        super(texture);
    }

    public SpriteIsRender(TextureRegion region) {
        super(region);
    }

    /**
     * Tints the sprite in the colour of foreign borders; the alpha is kept.
     */
    public void setDefaultColor() {
        tint(MapConstants.BORDER_DEFAULT_COLOR);
    }

    /**
     * Tints the sprite in the colour of the player's realm; the alpha is kept.
     */
    public void setPlayerColor() {
        tint(MapConstants.BORDER_PLAYER_COLOR);
    }

    private void tint(Color color) {
        setColor(color.r, color.g, color.b, getColor().a);
    }
}
