package com.jallelia.twod.util;

import org.lwjgl.opengl.GL11;

public class Graphics {
	/**
	 * Private, so this static helper class is never instantiated.
	 */
	private Graphics() {
	}

	// Sets the colour that OpenGL clears the screen to
	public static void setClearColor(float red, float green, float blue, float alpha) {
		GL11.glClearColor(red, green, blue, alpha);
	}
}
