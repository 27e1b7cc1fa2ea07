package Untitled.StarBugs;

import Untitled.common.Collage;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.LinkedList;

/** Remaining lives indicator.
 */

public class LifeCounter extends Sprite {

  /**
   * Remaining lives shown as a row of small ships in the top-left corner.
   */
  private static int kScreenLayer = 25;

  // Collages:
  private static Collage kCounterCollage = null;

  // Predrawns:
  private static SpriteFrame kPredrawnCounter = null;

  private static float kCounterScale = 0.5f;
  private static int kMarginX = 15, kMarginY = 19;
  private static int kStepX = 16;  // Px between ships indicating lives remaining.

  private int mNumber;

  public static void initialize() {
    loadResources();
    predrawFrames();
  }

  public static void dispose() {
    kPredrawnCounter = null;
  }

  // Load all the resources we might need before we actually need them.
  protected static void loadResources() {
    if (kCounterCollage != null) return;

    // Ship art turned a quarter turn and shrunk to half size for the counter icons.
    AffineTransform at = AffineTransform.getRotateInstance(-1 * Math.PI / 2.0);
    at.scale(kCounterScale, kCounterScale);
    Collage col = Env.resources().getCollage(0, "basic ship");
    kCounterCollage = col.makeTransformedCollage(at);
  }


  // Frames that can be drawn directly (assuming they're not
  // transformed).
  // Call this once after all collages have been made.
  public static void predrawFrames() {
    if (kPredrawnCounter != null) return; // already done.
    kPredrawnCounter = kCounterCollage.makeSpriteFrame(true);
  }

    public LifeCounter() {

      super(kScreenLayer);

      initialize();

      mNumber = 0;
    }

    public void set(int n) {
      mNumber = n;
    }

    public int get() {
      return mNumber;
    }

    public void increment() {
      ++mNumber;
    }

    public void decrement() {
      --mNumber;
    }

    /**
     * True only at exactly zero; a count decremented below zero does not report none left.
     */
    public boolean noneLeft() {
      if (mNumber == 0) return true;
      return false;
    }

    // Sprite advancement behavior:
    @Override
    public void advance(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents) {
      // Nothing to do for now.
    }

    // Draw the object to the screen.
    @Override
    public void draw(Graphics2D g2) {
      assert(mNumber >= 0);
      for (int k = 0; k < mNumber; ++ k) {
        drawCounter(g2, kMarginX + k * kStepX, kMarginY);
      }
    }

    private void drawCounter(Graphics2D g2, int x, int y) {
      // The predrawn frame is bypassed while the camera is active or before predrawFrames has run,
      // so the collage is drawn directly.
      if (kPredrawnCounter == null || Env.camera().isActive()) {
        kCounterCollage.draw(g2, x, y, true);
      } else {
        kPredrawnCounter.display(g2, x, y);
      }
    }

}
