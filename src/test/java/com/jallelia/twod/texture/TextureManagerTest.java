/*
 * Checks against a live OpenGL context that addTexture uploads its colour and that unload deletes
 * the texture.
 */
package com.jallelia.twod.texture;

import static org.junit.Assert.*;

import java.awt.Color;
import java.nio.ByteBuffer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

public class TextureManagerTest {

    @BeforeClass
    public static void createDisplay() throws Exception {
        // The texture calls below need this current context.
        Display.create();
    }

    @AfterClass
    public static void destroyDisplay() {
        Display.destroy();
    }

    @Test
    public void addTextureMakesAnOpenGLTextureOfThatColourThatUnloadFrees() {
        TextureManager.getInstance().addTexture("red", Color.RED);
        Texture texture = TextureManager.getInstance().getTexture("red");
        assertTrue(GL11.glIsTexture(texture.getTextureId()));

        texture.bind();
        ByteBuffer pixels = BufferUtils.createByteBuffer(texture.getWidth() * texture.getHeight() * 4);
        GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        // The read-back bytes are FF, 00, 00, FF, which a big-endian getInt gives as 0xFF0000FF.
        assertEquals(0xFF0000FF, pixels.getInt(0));

        texture.unload();
        assertFalse(GL11.glIsTexture(texture.getTextureId()));
    }

}
