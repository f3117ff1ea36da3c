/*
 * Keeps one shared registry of named OpenGL textures, each made from a single solid colour.
 * addTexture paints the colour into a 1x1 image, upload copies its pixels into a new OpenGL
 * texture, and the resulting Texture is stored under its name for getTexture.
 */
package com.jallelia.twod.texture;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class TextureManager {

    /**
     * Created on first use by getInstance.
     */
    private static TextureManager instance;

    private final Map<String, Texture> textures = new HashMap<String, Texture>();

    private TextureManager() {
    }

    public static TextureManager getInstance() {
        if (instance == null) {
            instance = new TextureManager();
        }
        return instance;
    }

    public void addTexture(String name, Color color) {
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, color.getRGB());
        // A second call with the same name replaces the stored entry. getTexture returns null for
        // a name never added.
        textures.put(name, new Texture(name, image, upload(image)));
    }

    public Texture getTexture(String name) {
        return textures.get(name);
    }

    private int upload(BufferedImage image) {
        int width = image.getWidth(), height = image.getHeight();
        // Four bytes per pixel, one each for red, green, blue and alpha.
        ByteBuffer pixels = BufferUtils.createByteBuffer(width * height * 4);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = image.getRGB(x, y);
                // Reorders packed ARGB into RGBA bytes: Color.RED (0xFFFF0000) becomes FF, 00, 00,
                // FF.
                pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >> 24));
            }
        }
        // Sets the limit to the bytes written and rewinds to zero, so OpenGL reads the pixels from
        // the start.
        pixels.flip();
        int textureId = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
        // Nearest filtering keeps the single texel a flat colour however large the quad it covers.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        return textureId;
    }

}
