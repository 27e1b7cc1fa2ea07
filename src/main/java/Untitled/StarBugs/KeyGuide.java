/*
 * Shows the controls as two arrows and a bullet symbol around a given point, with LEFT, RIGHT and
 * SPACE labels that blink. advance runs once per frame and drives the blink timer. After
 * noLongerNeeded, advance also runs a 45-frame countdown, and readyToDie turns true when it
 * reaches zero.
 */
package Untitled.StarBugs;

import Untitled.common.ChunkyText;
import Untitled.common.Collage;
import Untitled.common.Env;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/** Displays a graphic illustrating how to play, until a countdown
 *  runs out once it is no longer needed.
 */

public class KeyGuide {

  // Collages:
  private static Collage kLeftArrowCollage = null;
  private static Collage kRightArrowCollage = null;
  private static Collage kFireSymbolCollage = null;

  // Here provide some information about the positioning & scale of things:
  private static final int kArrowOffsetX = 42;
  private static final int kArrowOffsetY = -7;
  private static final int kFireOffsetY = -48;

  private static final float kArrowScale = 2.1f;
  private static final float kFireSymbolScale = 2.5f;
  private static final float kTextScale = 0.8f;

  private static final int kFlashDuration = 30;
  private static final int kCountDownDuration = 45;  // Frames.

  private int mFlashTimer;
  private int mCountDown;

  public static void initialize() {
    ChunkyText.initialize();
    loadResources();
  }

  public static void dispose() {    
  }

  // Load all the resources we might need before we actually need them.
  protected static void loadResources() {
    if (kLeftArrowCollage != null) return;

    // The bullet image is turned a quarter revolution and enlarged.
    AffineTransform at = AffineTransform.getRotateInstance(-1 * Math.PI / 2.0);
    at.scale(kFireSymbolScale, kFireSymbolScale);
    Collage col = Env.resources().getCollage(0, "basic bullet");
    kFireSymbolCollage = col.makeTransformedCollage(at);

    // setToScale replaces the whole transform, dropping the rotation used for the bullet before
    // the arrows are made.
    at.setToScale(kArrowScale, kArrowScale);
    col = Env.resources().getCollage(3, "right arrow");
    kRightArrowCollage = col.makeTransformedCollage(at);
    at.rotate(-Math.PI);
    kLeftArrowCollage = col.makeTransformedCollage(at);
  }


  public KeyGuide() {

    initialize();

    mFlashTimer = kFlashDuration;
    // -1 means the countdown has not started; it then never reaches 0, so readyToDie stays false.
    mCountDown = -1;
  }

  public void noLongerNeeded() {
    // Only the first call starts the countdown; later calls do not restart it.
    if (mCountDown == -1) {
      mCountDown = kCountDownDuration;
    }
  }

  public boolean readyToDie() {
    if (mCountDown == 0) return true;
    return false;
  }

  public void advance() {
    if (-- mFlashTimer <= 0) {
      mFlashTimer = kFlashDuration;
    }

    if (mCountDown > 0) --mCountDown;
  }

  public void draw(Graphics2D g2, int xPos, int yPos) {

    kLeftArrowCollage.draw(g2, xPos - kArrowOffsetX, yPos + kArrowOffsetY, true);
    kRightArrowCollage.draw(g2, xPos + kArrowOffsetX, yPos + kArrowOffsetY, true);
    kFireSymbolCollage.draw(g2, xPos, yPos + kFireOffsetY, true);


    // The timer cycles from 30 down to 1, so the labels show while it is above 15, half of each
    // 30-frame cycle.
    if (mFlashTimer > kFlashDuration / 2) {
      ChunkyText.drawString(g2, xPos - kArrowOffsetX, yPos + kArrowOffsetY, "LEFT", kTextScale);
      ChunkyText.drawString(g2, xPos + kArrowOffsetX, yPos + kArrowOffsetY, "RIGHT", kTextScale);
      ChunkyText.drawString(g2, xPos, yPos + kFireOffsetY, "SPACE", kTextScale);
    }
  }

}
