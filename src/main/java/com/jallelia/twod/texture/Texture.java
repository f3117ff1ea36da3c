/*
 * Pairs an OpenGL texture handle, created elsewhere, with its source image, and can mark it as a
 * sprite sheet described by a grid and a frame size. bind and unload act on the handle through
 * GL11, while the image only supplies width and height.
 */
package com.jallelia.twod.texture;

import java.awt.image.BufferedImage;

import org.lwjgl.opengl.GL11;

public class Texture {

    private final String name;

    private final BufferedImage bufferedImage;

    private final int textureId;

    private boolean isSpriteSheet = false;

    protected int columns, rows;

    protected int frameWidth, frameHeight;

    public Texture(String name, BufferedImage bufferedImage, int textureId) {
        this.name = name;
        this.bufferedImage = bufferedImage;
        this.textureId = textureId;
    }

    /**
     * No member clears this flag once set, and the grid and frame sizes are stored without any
     * checks.
     */
    public void configureSpriteSheet(int columns, int rows, int frameWidth, int frameHeight) {
        isSpriteSheet = true;
        this.columns = columns;
        this.rows = rows;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /**
     * Only the GL texture is deleted; the image stays referenced, so getImage and the size getters
     * keep working.
     */
    public void unload() {
        GL11.glDeleteTextures(textureId);
    }


    public String getName() {
        return name;
    }

    public BufferedImage getImage() {
        return bufferedImage;
    }

    public int getTextureId() {
        return textureId;
    }

    /**
     * This is the full image size, not the frame size set for a sprite sheet.
     */
    public int getWidth() {
        return bufferedImage.getWidth();
    }

    public int getHeight() {
        return bufferedImage.getHeight();
    }

    public void bind() {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
    }

    public boolean isSpriteSheet() {
        return isSpriteSheet;
    }

    public float getColumns() {
        return columns;
    }

    public float getRows() {
        return rows;
    }

    public float getFrameWidth() {
        return frameWidth;
    }

    public float getFrameHeight() {
        return frameHeight;
    }

}
