/*
 * A test game whose main picks one of three setups from its argument: an AWT canvas, full screen,
 * or a 320x240 window with a given logic timer. Each callback prints a line starting with a fixed
 * word, such as "overlay", "mouse", "key" or "resize", that TwodTest waits for. processLogic
 * records its thread, and renderOverlay compares that thread with its own.
 */
package com.jallelia.twod;

import static org.lwjgl.opengl.GL11.*;

import java.awt.Canvas;
import java.awt.EventQueue;
import java.awt.Frame;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

/**
 * The game that TwodTest runs in a child JVM, since shutdown() ends the JVM. It fills its window
 * with green and prints what the engine hands it.
 */
public class TestGame extends Twod {
  /**
   * Set only in canvas mode; renderOverlay resizes it to trigger handleResize.
   */
  private static Canvas canvas;

  /**
   * Written by processLogic and read by renderOverlay, which may run on another thread.
   */
  private volatile Thread logicThread;

  private int overlays = 0;

  public TestGame(final boolean fullscreen) {
    super("Test", 320, 240, fullscreen, false, 60, 4);
  }

  public TestGame() {
    super(60);
  }

  @Override
  public void render2D() {
    glColor3f(0, 1, 0);
    glRecti(0, 0, Display.getWidth(), Display.getHeight());
  }

  @Override
  public void renderOverlay(final int lastFrameCount, final int lastUpdateCount) {
    // Only the 150th call prints. The thread field reads "render" when logic last ran on this
    // thread, and "logic" otherwise, including before processLogic has run.
    if (++overlays == 150) {
      System.out.println("overlay " + lastFrameCount + " " + lastUpdateCount + " "
          + (logicThread == Thread.currentThread() ? "render" : "logic") + " "
          + Display.getX() + " " + Display.getY() + " " + Display.getWidth() + " "
          + Display.isFullscreen());
      if (canvas != null) {
        // The resize runs later on the AWT event thread.
        EventQueue.invokeLater(() -> canvas.setSize(200, 100));
      }
    }
  }

  @Override
  public void pollMouse(final int mouseXPosition, final int mouseYPosition) {
    System.out.println("mouse " + mouseXPosition + " " + mouseYPosition);
  }

  @Override
  public void pollKeyboard(final int keyboardKey,
      final boolean keyboardKeyState,
      final boolean keyboardRepeat) {
    if (keyboardKeyState) {
      System.out.println("key " + keyboardKey);
    }
    // Escape quits on its press and on its release.
    if (keyboardKey == Keyboard.KEY_ESCAPE) {
      shutdown();
    }
  }

  @Override
  public void handleResize(final int width, final int height) {
    System.out.println("resize " + width + " " + height);
    // Shutting down here ends canvas mode with no key press.
    shutdown();
  }

  @Override
  public void processLogic(final long currentTime) {
    logicThread = Thread.currentThread();
  }

  /**
   * @param args "canvas", "fullscreen", or the logic timer of a 320x240 window
   */
  public static void main(final String[] args) throws Exception {
    // With no argument, args[0] throws before anything starts.
    if (args[0].equals("canvas")) {
      final Frame frame = new Frame();
      frame.add(canvas = new Canvas());
      canvas.setSize(320, 240);
      frame.pack();
      frame.setVisible(true);
      // The display is bound to the canvas and created before run.
      Display.setParent(canvas);
      Display.create();
      new TestGame().run(0);
    } else if (args[0].equals("fullscreen")) {
      new TestGame(true).run(0);
    } else {
      new TestGame(false).run(Long.parseLong(args[0]));
    }
  }
}
