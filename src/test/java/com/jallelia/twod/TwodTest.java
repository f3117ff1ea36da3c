/*
 * Each test starts TestGame in its own JVM with a mode argument, reads the child's merged output,
 * and checks the space-separated fields of the lines it prints. Most tests end by pressing Escape
 * over the window and asserting exit status 0. The @After step kills the child in any case.
 */
package com.jallelia.twod;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * Runs TestGame in a child JVM, drives it with java.awt.Robot, and reads what it prints.
 */
public class TwodTest {
  /**
   * With an auto delay of 50 ms, each Robot event is followed by a pause.
   */
  private final Robot robot;

  private Process game;

  private BufferedReader output;

  /**
   * PATH handed to the child; the full-screen test puts its own directory first.
   */
  private String path = System.getenv("PATH");

  public TwodTest() throws Exception {
    robot = new Robot();
    robot.setAutoDelay(50);
  }

  @After
  public void destroy() {
    game.destroyForcibly();
  }

  @Test(timeout = 60000)
  public void gameLoopDrawsEachFrameAndShutdownEndsIt() throws Exception {
    start("0");
    expect("OpenGL Version: ");
    final String[] overlay = expect("overlay");
    // Frame and update counts must each fall between 50 and 70.
    assertEquals(60, Integer.parseInt(overlay[1]), 10);
    assertEquals(60, Integer.parseInt(overlay[2]), 10);
    assertEquals("render", overlay[3]);
    final int x = Integer.parseInt(overlay[4]);
    final int y = Integer.parseInt(overlay[5]);
    // Adding (160, 120) to the window's position reaches the centre of the 320x240 window.
    assertEquals(Color.GREEN, robot.getPixelColor(x + 160, y + 120));
    pressEscapeAt(x + 160, y + 120);
  }

  @Test(timeout = 60000)
  public void inputReachesTheGameCountedFromTheTop() throws Exception {
    start("0");
    final String[] overlay = expect("overlay");
    final int x = Integer.parseInt(overlay[4]);
    final int y = Integer.parseInt(overlay[5]);
    robot.mouseMove(x + 50, y + 60);
    // Coordinates are relative to the window with y counted from the top, so (319, 239) is the
    // bottom-right pixel.
    assertArrayEquals(new String[] {"mouse", "50", "60"}, expect("mouse"));
    robot.mouseMove(x + 319, y + 239);
    assertArrayEquals(new String[] {"mouse", "319", "239"}, expect("mouse"));
    robot.keyPress(KeyEvent.VK_A);
    robot.keyRelease(KeyEvent.VK_A);
    // 30 is the code the game receives for A; the release prints nothing.
    assertArrayEquals(new String[] {"key", "30"}, expect("key"));
    pressEscapeAt(x + 160, y + 120);
  }

  @Test(timeout = 60000)
  public void logicTimerRunsLogicOnItsOwnThread() throws Exception {
    // A 20 ms timer gives 1000 / 20 = 50 updates a second, checked to within 5.
    start("20");
    expect("Using duel threads.");
    final String[] overlay = expect("overlay");
    assertEquals(50, Integer.parseInt(overlay[2]), 5);
    // "logic" means processLogic ran on a thread other than the one rendering.
    assertEquals("logic", overlay[3]);
    pressEscapeAt(Integer.parseInt(overlay[4]) + 160, Integer.parseInt(overlay[5]) + 120);
  }

  @Test(timeout = 60000)
  public void fullScreenUsesTheModeOfTheRequestedSize() throws Exception {
    // An xrandr that offers a 320x240 mode after the screen's own
    final Path bin = Files.createTempDirectory("xrandr");
    // The wrapper prints the real mode list, then an extra 320x240 line; for any argument other
    // than -q it does nothing.
    Files.write(bin.resolve("xrandr"), Arrays.asList("#!/bin/sh",
        "if [ \"$1\" = -q ]; then /usr/bin/xrandr -q; echo '   320x240  0.00'; fi"));
    bin.resolve("xrandr").toFile().setExecutable(true);
    path = bin + ":" + path;
    start("fullscreen");
    final String[] overlay = expect("overlay");
    assertEquals("true", overlay[7]);
    assertEquals("320", overlay[6]);
    // A full-screen window covers (100, 100), so no window position is needed.
    pressEscapeAt(100, 100);
  }

  @Test(timeout = 60000)
  public void canvasResizeReachesHandleResize() throws Exception {
    start("canvas");
    expect("overlay");
    // At the 150th overlay the canvas is resized to 200x100, and handleResize prints that size and
    // shuts down, so no Escape is needed.
    assertArrayEquals(new String[] {"resize", "200", "100"}, expect("resize"));
    assertEquals(0, game.waitFor());
  }

  private void start(final String mode) throws IOException {
    // The child uses the same Java executable and class path as this test run.
    final ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"), TestGame.class.getName(), mode);
    builder.environment().put("PATH", path);
    // Error output is merged, so expect also sees lines the child writes to stderr.
    game = builder.redirectErrorStream(true).start();
    output = new BufferedReader(new InputStreamReader(game.getInputStream()));
  }

  private String[] expect(final String prefix) throws IOException {
    // Lines read and skipped are lost, so expect calls must follow the order the child prints in.
    for (String line; (line = output.readLine()) != null;) {
      if (line.startsWith(prefix)) {
        return line.split(" ");
      }
    }
    // A null line means the child closed its output.
    throw new AssertionError("The game ended before printing " + prefix);
  }

  private void pressEscapeAt(final int x, final int y) throws Exception {
    robot.mouseMove(x, y);
    robot.keyPress(KeyEvent.VK_ESCAPE);
    robot.keyRelease(KeyEvent.VK_ESCAPE);
    // waitFor blocks until the child exits.
    assertEquals(0, game.waitFor());
  }
}
