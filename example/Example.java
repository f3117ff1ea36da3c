/*
 * A demo game that draws an orange square centred on the mouse pointer and logs each key event.
 * The constructor registers a one-pixel texture under the name "square", which render2D looks up
 * every frame. pollMouse keeps the latest pointer position in two fields that render2D reads to
 * place the square.
 */
import static org.lwjgl.opengl.GL11.*;

import com.jallelia.twod.Twod;
import com.jallelia.twod.texture.TextureManager;

import java.awt.Color;

import org.lwjgl.input.Keyboard;

/**
 * A small Two-D game: a square follows the mouse, keys are printed, and Escape quits.
 * Its first argument, if given, is the logic timer in milliseconds.
 */
public class Example extends Twod {
  /**
   * Last pointer position passed to pollMouse, in the same coordinates render2D draws in.
   */
  private int mouseX = 0;
  private int mouseY = 0;

  public Example() {
    super("Two-D Example", 640, 480, false, true, 60);
    TextureManager.getInstance().addTexture("square", Color.ORANGE);
  }

  @Override
  public void render2D() {
    TextureManager.getInstance().getTexture("square").bind();
    glBegin(GL_QUADS);
    glTexCoord2f(0, 0);
    // The corners sit 16 pixels either side of the pointer, giving a 32x32 square; with the
    // pointer at (100, 50) it spans (84, 34) to (116, 66).
    glVertex2f(mouseX - 16, mouseY - 16);
    glTexCoord2f(1, 0);
    glVertex2f(mouseX + 16, mouseY - 16);
    glTexCoord2f(1, 1);
    glVertex2f(mouseX + 16, mouseY + 16);
    glTexCoord2f(0, 1);
    glVertex2f(mouseX - 16, mouseY + 16);
    glEnd();
  }

  @Override
  public void renderOverlay(final int lastFrameCount, final int lastUpdateCount) {
  }

  @Override
  public void pollMouse(final int mouseXPosition, final int mouseYPosition) {
    mouseX = mouseXPosition;
    mouseY = mouseYPosition;
  }

  @Override
  public void pollKeyboard(final int keyboardKey,
      final boolean keyboardKeyState,
      final boolean keyboardRepeat) {
    // Prints every event, including releases and repeats, but quits only on a press of Escape.
    System.out.println("Key " + Keyboard.getKeyName(keyboardKey)
        + (keyboardKeyState ? " pressed" : " released"));
    if (keyboardKey == Keyboard.KEY_ESCAPE && keyboardKeyState) {
      shutdown();
    }
  }

  @Override
  public void handleResize(final int width, final int height) {
  }

  @Override
  public void processLogic(final long currentTime) {
  }

  public static void main(final String[] args) {
    // A non-numeric first argument makes parseLong throw before the game starts.
    new Example().run(args.length > 0 ? Long.parseLong(args[0]) : 0);
  }
}
