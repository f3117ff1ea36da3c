package com.jallelia.twod;

/**
 * The Twod class provides the basics to run a 2D application.
 */
public abstract class Twod {
  /**
   * The Engine running this application
   */
  private final Engine engine;

  /**
   * Constructor. Initializes the application.
   *
   * @param windowName Window Name
   * @param displayWidth Window Width
   * @param displayHeight Window Height
   * @param fullscreen Should this application be full screen?
   * @param vsync Should this application use vsync?
   * @param requestedFrameCount Number of frames requested
   */
  public Twod(final String windowName,
      final int displayWidth,
      final int displayHeight,
      final boolean fullscreen,
      final boolean vsync,
      final int requestedFrameCount) {
    // The Engine is created with this object before the subclass constructor body runs.
    // setDisplayProperties does not call back into it, and anti-aliasing 0 means a plain display
    // is created.
    engine = new Engine(this);
    engine.setDisplayProperties(windowName,
        displayWidth,
        displayHeight,
        fullscreen,
        vsync,
        requestedFrameCount,
        0);
  }

  /**
   * Constructor. Initializes the application.
   *
   * @param windowName Window Name
   * @param displayWidth Window Width
   * @param displayHeight Window Height
   * @param fullscreen Should this application be full screen?
   * @param vsync Should this application use vsync?
   * @param requestedFrameCount Number of frames requested
   * @param antiAliasing Level of anti-aliasing to be used
   */
  public Twod(final String windowName,
      final int displayWidth,
      final int displayHeight,
      final boolean fullscreen,
      final boolean vsync,
      final int requestedFrameCount,
      final int antiAliasing) {
    // The requested anti-aliasing is clamped to the hardware maximum and falls back to none when
    // unsupported. Read the actual level from Engine.getAntiAliasingLevel().
    engine = new Engine(this);
    engine.setDisplayProperties(windowName,
        displayWidth,
        displayHeight,
        fullscreen,
        vsync,
        requestedFrameCount,
        antiAliasing);
  }

  /**
   * Constructor. Initializes the application. This constructor should be used when the application
   * is created with nothing but an AWT Canvas.
   *
   * @param requestedFrameCount Number of frames requested
   */
  public Twod(final int requestedFrameCount) {
    // No display is created here, so the caller must create it before run().
    engine = new Engine(this, requestedFrameCount);
  }

  /**
   * Runs the application.
   */
  public void run(final long logicTimer) {
    // This blocks the caller: the process loop runs on the calling thread until it ends.
    engine.run(logicTimer);
  }

  /**
   * Renders the 2D layer
   */
  public abstract void render2D();

  /**
   * Renders the 2D overlay layer
   */
  public abstract void renderOverlay(int lastFrameCount, int lastUpdateCount);

  /**
   * Passes in polled mouse information.
   *
   * @param mouseXPosition The mouse's current x position
   * @param mouseYPosition The mouse's current y position
   */
  public abstract void pollMouse(int mouseXPosition, int mouseYPosition);

  /**
   * Passes in polled keyboard information.
   *
   * @param keyboardKey The key number pressed or released
   * @param keyboardKeyState The state of the currently captured key
   * @param keyboardRepeat Is the key being repeated?
   */
  public abstract void pollKeyboard(int keyboardKey,
      boolean keyboardKeyState,
      boolean keyboardRepeat);

  /**
   * When the window is resized, update the projection matrix and perform any other operations
   * required. This will only be called when the application is processing.
   *
   * @param width The new window width
   * @param height The new window height
   */
  public abstract void handleResize(int width, int height);

  /**
   * Passes in milliseconds to update logic within the application. This is called during each tick
   * of the video engine.
   *
   * @param currentTime Current time in milliseconds
   */
  public abstract void processLogic(long currentTime);

  /**
   * Gets the state of the Video Engine
   *
   * @return Is the Engine currently running?
   */
  public boolean running() {
    // Calling this before run() fails, since the Engine has no processor yet.
    return engine.running();
  }

  /**
   * Shuts-down the application.
   */
  public void shutdown() {
    // This exits the JVM, so code after this call does not run.
    engine.shutdown();
  }
}
