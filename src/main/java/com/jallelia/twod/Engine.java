package com.jallelia.twod;

import static org.lwjgl.opengl.GL11.*;

import com.jallelia.twod.texture.TextureManager;
import com.jallelia.twod.thread.Processor;
import com.jallelia.twod.util.Graphics;

import java.awt.Color;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GLContext;
import org.lwjgl.opengl.Pbuffer;
import org.lwjgl.opengl.PixelFormat;

/**
 * The Engine class provides the basics to run a 2D application.
 */
public class Engine {
  /** The application running in this Engine */
  private final Twod twod;

  /** The processor managing the processing of this Engine */
  private Processor processor;

  /** Name of the window */
  private String windowName = "Two-D";

  /** Desired framerate */
  private int requestedFrameCount = 120;

  /** Flag specifying whether a canvas is being used instead of a {@link Display }*/
  private final boolean usingCanvas;

  /** The manager that handles the textures */
  private TextureManager textureManager;

  /** The current anti-aliasing level */
  private static int antiAliasingLevel = 0;

  /**
   * @param twod The application running in this Engine
   */
  protected Engine(final Twod twod) {
    // This path is the windowed one: setDisplayProperties must still be called to create the
    // display, and run() will set the window title.
    this.twod = twod;
    usingCanvas = false;
  }

  /**
   * @param twod The application running in this Engine
   * @param requestedFrameCount Desired framerate
   */
  public Engine(final Twod twod, final int requestedFrameCount) {
    // Canvas path: no display properties are set here, so the display must already exist before
    // run(), and run() leaves the title alone.
    this.twod = twod;
    this.requestedFrameCount = requestedFrameCount;
    usingCanvas = true;
  }

  /**
   * Sets the properties to use for this application.
   *
   * @param windowName Window name to be used
   * @param displayWidth Window width to be used
   * @param displayHeight Window height to be used
   * @param fullscreen Should the application be run full screen?
   */
  public void setDisplayProperties(final String windowName,
      final int displayWidth,
      final int displayHeight,
      final boolean fullscreen,
      final boolean vsync,
      final int requestedFrameCount,
      final int antiAliasing) {
    this.windowName = windowName;
    this.requestedFrameCount = requestedFrameCount;

    try {
      Display.setTitle("Loading..");
      Display.setResizable(false);
      Display.setVSyncEnabled(vsync);
      // The mode must be set before the fullscreen search, because initializeFullScreenDisplay
      // reads Display.getDisplayMode() as the requested size.
      Display.setDisplayMode(new DisplayMode(displayWidth, displayHeight));

      if (fullscreen) {
        initializeFullScreenDisplay();
        Display.setFullscreen(true);
      }

      // Create the display and use anti-aliasing if available
      try {
        // A throwaway Pbuffer gives a current GL context, so GL_MAX_SAMPLES can be queried before
        // the real display exists.
        final PixelFormat format = new PixelFormat(32, 0, 24, 0, 0);
        final Pbuffer pb = new Pbuffer(displayWidth, displayHeight, format, null);
        pb.makeCurrent();
        final boolean supported = GLContext.getCapabilities().GL_ARB_multisample;
        int MAX_SAMPLES = 0;
        if (supported) {
          MAX_SAMPLES = glGetInteger(GL30.GL_MAX_SAMPLES);
        }
        pb.destroy();

        // Recreate the display with the requested antialiasing, up to the maximum number of samples
        final int samples = Math.min(antiAliasing, MAX_SAMPLES);
        if (samples == 0) {
          Display.create();
        } else {
          Display.create(new PixelFormat(32, 0, 24, 0, samples));
        }
        // This field is static, so the last Engine to create a display sets it for all. If the
        // probe throws, it keeps its previous value.
        antiAliasingLevel = samples;
      } catch (final LWJGLException ignore) {
        // Could not enable anti-aliasing, so just create the display without it
        Display.create();
      }

      Mouse.create();
      Keyboard.create();
      Keyboard.enableRepeatEvents(true);

      System.out.println("OpenGL Version: " + glGetString(GL_VERSION));
    } catch (final LWJGLException e) {
      e.printStackTrace();
      System.err.println("Error initializing Engine! Exception: " + e.toString());
      // Any LWJGL failure during setup ends the whole JVM with status 1 instead of returning.
      System.exit(1);
    }
  }

  /**
   * Runs the application.
   */
  protected void run(final long logicTimer) {
    if (!usingCanvas) {
      Display.setTitle(windowName);
    }

    // This must run after the display exists, since it issues GL calls and reads the display size.
    initGL2D();

    // Create and run the process loop on the calling thread
    new Thread(processor = new Processor(this, requestedFrameCount, logicTimer)).run();
  }

  /*
   * -------------------
   * Process Methods
   * -------------------
   */

  /**
   * Grabs input events and delegates them to the application.
   */
  public void pollInput() {
    pollMouse();
    pollKeyboard();
  }

  /**
   * Passes in milliseconds to update the logic of the application.
   *
   * @param currentTime Milliseconds to update the logic
   */
  public void process(final long currentTime) {
    twod.processLogic(currentTime);
  }

  /*
   * -------------------
   * Render Methods
   * -------------------
   */

  /**
   * Sets up OpenGL for a 2D orthographic view
   */
  private void initGL2D() {
    textureManager = TextureManager.getInstance();
    // preRender binds this texture by the exact same name every frame, so the two strings must
    // stay identical.
    textureManager.addTexture("Two-D_integrated_white_texture", Color.WHITE);

    glMatrixMode(GL_PROJECTION);
    glLoadIdentity();
    // Passing the height as bottom and 0 as top puts the origin at the top-left, with y growing
    // downward, one unit per pixel.
    glOrtho(0, Display.getWidth(), Display.getHeight(), 0, -1, 1);
    glMatrixMode(GL_MODELVIEW);
    glDisable(GL_DEPTH_TEST);

    // Enable transparency and set blending options
    glEnable(GL_BLEND);
    // Standard alpha blending: the result is src times alpha plus dst times (1 - alpha).
    glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

    // Poly-Line Anti-Alias
    glEnable(GL_LINE_SMOOTH);
    glHint(GL_LINE_SMOOTH_HINT, GL_NICEST);

    Graphics.setClearColor(0, 0, 0, 0);
  }

  /**
   * Called before rendering graphics.
   */
  public void preRender() {
    // Rebuild the viewport and projection at the new size so drawing stays one unit per pixel. The
    // application is told only after the GL state matches.
    if (Display.wasResized()) {
      glClear();
      final int width = Display.getWidth();
      final int height = Display.getHeight();

      glViewport(0, 0, width, height);
      glMatrixMode(GL_PROJECTION);
      glLoadIdentity();
      glOrtho(0, width, height, 0, -1, 1);
      glMatrixMode(GL_MODELVIEW);
      glLoadIdentity();

      twod.handleResize(width, height);
    }

    glClear();
    // White, so the bound white texture does not tint what is drawn next.
    glColor3f(1, 1, 1);

    // Bind the integrated texture
    textureManager.getTexture("Two-D_integrated_white_texture").bind();
  }

  /**
   * Renders 2D components.
   */
  public void render2D(final int lastFrameCount, final int lastUpdateCount) {
    glEnable(GL_TEXTURE_2D);
    twod.render2D();
    twod.renderOverlay(lastFrameCount, lastUpdateCount);
    glDisable(GL_TEXTURE_2D);

    Display.update();
    Display.sync(requestedFrameCount);
  }

  /**
   * Clears the 2D view and loads the matrix.
   */
  private void glClear() {
    GL11.glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

    glMatrixMode(GL_MODELVIEW);
    glLoadIdentity();
  }

  /*
   * -------------------
   * Polling Methods
   * -------------------
   */

  /**
   * Grabs mouse events and sends them to the application
   */
  private void pollMouse() {
    while (Mouse.next()) {
      // LWJGL reports y from the bottom edge, but the projection's origin is top-left. For
      // example, with a height of 600, a raw y of 0 becomes 599.
      twod.pollMouse(Mouse.getX(), Display.getHeight() - 1 - Mouse.getY());
    }
  }

  /**
   * Grabs keyboard events and sends them to the application
   */
  private void pollKeyboard() {
    while (Keyboard.next()) {
      twod.pollKeyboard(Keyboard.getEventKey(),
          Keyboard.getEventKeyState(),
          Keyboard.isRepeatEvent());
    }
  }

  /*
   * -------------------
   * Other Methods
   * -------------------
   */

  /**
   * Gets the state of the Video Engine
   *
   * @return Is the Engine currently running?
   */
  public boolean running() {
    // Only valid after run(), because processor is null until then.
    return processor.isAlive();
  }

  /**
   * Shuts-down the application by de-allocating resources and closing the Display.
   */
  public void shutdown() {
    // The loop is stopped before the input and display it uses are destroyed. The JVM then exits
    // with status 0, so this never returns.
    processor.terminate();

    Keyboard.destroy();
    Display.destroy();

    Runtime.getRuntime().runFinalization();
    Runtime.getRuntime().exit(0);
  }

  /*
   * -------------------
   * Setup Methods
   * -------------------
   */

  /**
   * Searches through all possible displays and uses the correct display mode of the requested size.
   */
  private void initializeFullScreenDisplay() {
    try {
      DisplayMode targetDisplayMode = null;

      final DisplayMode[] modes = Display.getAvailableDisplayModes();
      final DisplayMode requested = Display.getDisplayMode();
      int freq = 0;

      for (int i = 0; i < modes.length; i++) {
        final DisplayMode current = modes[i];
        if (current.getWidth() != requested.getWidth()
            || current.getHeight() != requested.getHeight()) {
          continue;
        }

        // Among modes of the requested size, a later mode replaces the pick only if its frequency
        // is at least as high and its bpp is strictly greater. The first size match is always
        // taken.
        if ((targetDisplayMode == null
            || current.getFrequency() >= freq)
            && (targetDisplayMode == null
                || current.getBitsPerPixel() > targetDisplayMode.getBitsPerPixel())) {
          targetDisplayMode = current;
          freq = targetDisplayMode.getFrequency();
        }

        // If we've found a match for bpp and frequency against the
        // original display mode then it's probably best to go for this
        // one since it's most likely compatible with the monitor
        if (current.getBitsPerPixel() == Display.getDesktopDisplayMode().getBitsPerPixel()
            && current.getFrequency() == Display.getDesktopDisplayMode().getFrequency()) {
          targetDisplayMode = current;
          break;
        }
      }

      // If no mode has the requested size, the JVM exits with status 1.
      if (targetDisplayMode == null) {
        System.err.println("Unable to create fullscreen display mode!");
        System.exit(1);
        return;
      }

      Display.setDisplayMode(targetDisplayMode);
      Display.setFullscreen(true);
    } catch (final LWJGLException e) {
      e.printStackTrace();
    }
  }

  /*
   * -------------------
   * Getters and Setters
   * -------------------
   */

  /**
   * @return The current application registered to this Engine
   */
  public Twod getApplication() {
    return twod;
  }

  /**
   * @return The current anti-aliasing level
   */
  public static int getAntiAliasingLevel() {
    return antiAliasingLevel;
  }
}
